/*
 * Tests a postpaid connection's product screens against the test server. A dashboard tile leads to
 * My packs or the product editor, and flip() switches rows on its tabs. apply() then picks a
 * period and reaches the charges screen, where the toolbar action and confirm() save the change.
 * Each test checks the connection's subscriptions, end dates and balances in the server model.
 * findShown(), menu(), confirm() and months() are static, so PrepaidProductsTest reuses them.
 */
package com.dalsato.user.lcopanelmobileapp;

import static lcoserver.Model.d;
import static lcoserver.Model.s;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.ManageProduct;
import com.dalsato.user.lcopanelmobileapp.Activity.MyPacks;
import com.dalsato.user.lcopanelmobileapp.Activity.ReasonPicker;
import com.dalsato.user.lcopanelmobileapp.Activity.SubsPeriodRes;
import com.dalsato.user.lcopanelmobileapp.Activity.SubscriptionCharges;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.util.List;

import lcoserver.Model;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A connection's products: activation with products, my packs, managing and extending them. */
@Config(qualifiers = "h2000dp")
public class ProductsTest extends AppTest {

    @Before
    public void newProcess() { // the product screens' statics as a new app process has them
        clsManageProduct.ReasonId = "0";
        clsManageProduct.SubscriptionPeriod = 1;
        clsManageProduct.Isday = false;
    }

    /** Switches the product row on the tab (0 Recommended, 1 Broadcaster, 2 A-La-Carte). */
    private static void flip(ManageProduct a, int tab, String name) {
        ViewPager pager = a.findViewById(R.id.productViewPager);
        View[] row = new View[1];
        waitUntil(() -> { // the tabs come once the products are loaded
            if (pager.getAdapter() != null) pager.setCurrentItem(tab, false);
            // The name view's parent holds the row's switch.
            return (row[0] = findShown(a.getWindow().getDecorView(), R.id.childTv, name)) != null;
        });
        ((View) row[0].getParent()).findViewById(R.id.mySwitch).performClick();
    }

    /** The shown view under root with this id and text, or null. */
    static View findShown(View root, int id, String text) {
        // Searches depth-first in child order and returns the first match. The cast to TextView
        // happens only when the id matches, so the id must belong to a TextView. isShown() skips
        // matches hidden by an ancestor.
        if (root.getId() == id && root.isShown() && ((TextView) root).getText().toString().equals(text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = findShown(((ViewGroup) root).getChildAt(i), id, text);
            if (v != null) return v;
        }
        return null;
    }

    /** Turns the screen's number picker to the entry, as a swipe does. */
    private static void spin(Activity a, int entry) {
        // Passing true as the notify flag to setValueInternal fires the change listener, which
        // setValue does not do. The private method is reached by reflection.
        ReflectionHelpers.callInstanceMethod(a.findViewById(R.id.numberPicker), "setValueInternal", from(int.class, entry), from(boolean.class, true));
    }

    static void menu(Activity a) {
        // Clicks the toolbar item menu_right through the activity's shadow; each screen uses it to
        // go on.
        shadowOf(a).clickMenuItem(R.id.menu_right);
    }

    /** Waits for the alert with this title and confirms it; returns its message. */
    static String confirm(String title) {
        Dialog[] d = new Dialog[1];
        // The title must match too, so an older alert with another title is waited past. The array
        // carries the dialog out of the lambda.
        waitUntil(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && title.equals(((TextView) d[0].findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString()));
        String message = ((TextView) d[0].findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
        d[0].findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        return message;
    }

    /** The connection's products with their end dates. */
    private List<String> products(int conn) {
        return server.model.where("subscriptions", "ConnID", conn).stream().map(x -> s(x, "ProductID") + " " + s(x, "Enddate")).toList();
    }

    private double balance(String table, String key, int id) {
        // The accounts table keeps its figure in Balance, the subscribers table in SubsBalance.
        return d(server.model.find(table, key, id), table.equals("accounts") ? "Balance" : "SubsBalance");
    }

    static String months(int n, int from) {
        // Today plus from days plus n months, less a day. For example, months(2, 0) ends the day
        // before the same date two months on.
        return LocalDate.now().plusDays(from).plusMonths(n).minusDays(1).format(Model.DAY);
    }

    /** Editing the products of the postpaid subscriber S0002: the tile, My packs and its toolbar action. */
    private static ManageProduct editProducts(Dashboard d, String tile) {
        tapTile(subscriber(d, "VC0002"), tile);
        MyPacks packs = next(MyPacks.class);
        // My packs' toolbar action opens the editor.
        menu(packs);
        return next(ManageProduct.class);
    }

    /** Apply, the period (entry of Select Month, 1, 2, 3 ...) and the charges screen it leads to. */
    private static SubscriptionCharges apply(ManageProduct mp, int months) {
        menu(mp);
        SubsPeriodRes period = next(SubsPeriodRes.class);
        // Entry 0 is Select Month, so entry n picks n months.
        spin(period, months);
        period.findViewById(R.id.done).performClick();
        return next(SubscriptionCharges.class);
    }

    /** Extending S0002's pack, not its channel, for a month: its charges screen. */
    private static SubscriptionCharges extendPack() {
        ManageProduct mp = editProducts(login(), "Extend Product");
        assertEquals("Extend Product", mp.getTitle().toString());
        flip(mp, 2, "Cinema HD"); // both products come switched on
        return apply(mp, 1);
    }

    @Test
    public void activatingAnInactivePostpaidConnectionChargesTheChosenProductsForThePeriod() {
        for (JsonElement p : server.model.find("operators", "OPID", 101).getAsJsonArray("PROPERTYDT"))
            if (p.getAsJsonObject().get("PropID").getAsInt() == 248) p.getAsJsonObject().addProperty("Value", "yes");
        tapTile(subscriber(login(), "VC0004"), "Activate Connection");
        ManageProduct mp = next(ManageProduct.class);
        assertEquals("Activate Connection", mp.getTitle().toString());
        // Switching the preselected pack off leaves no product chosen, which the toolbar action
        // refuses.
        flip(mp, 0, "Value Base Pack"); // its current pack comes switched on
        menu(mp);
        assertEquals("Please select product", ShadowToast.getTextOfLatestToast());
        flip(mp, 0, "Family Super Pack");
        flip(mp, 2, "Cinema HD");
        SubscriptionCharges charges = apply(mp, 3);
        // 3 x (250 + 19) + 18% tax, NCF on 9 channels: 3 x 2 slabs x 20 + 18% tax
        assertEquals("1093.86", text(charges, R.id.GTsubscharge));
        assertEquals("NCF on(9) channel", text(charges, R.id.tvNcfChannel));
        menu(charges);
        ReasonPicker reason = next(ReasonPicker.class);
        spin(reason, 2); // Select reason, Payment received, New connection
        reason.findViewById(R.id.done).performClick();
        assertEquals("Connection activated successfully", confirm("Success"));
        assertEquals("0", s(server.model.find("connections", "ConnID", 2004), "Active_DeAcive_Status"));
        assertEquals("5", s(server.model.find("connections", "ConnID", 2004), "ReasonID"));
        assertEquals(List.of("32 " + months(3, 0), "43 " + months(3, 0)), products(2004));
        // The subscriber's balance rises by the full charge.
        assertEquals(1093.86, balance("subscribers", "CustomerID", 1004), 0.001);
        assertEquals(-1500 + 768.18, balance("accounts", "CompanyID", 11), 0.001); // the MSO share and its tax
        // The reason screen's result is handed to the charges screen, which then leads back to the
        // dashboard.
        shadowOf(charges).receiveResult(reason.getIntent(), shadowOf(reason).getResultCode(), null);
        next(Dashboard.class);
    }

    @Test
    public void myPacksGroupsTheProductsWithTheirChargesAndLeadsToEditingThem() {
        tapTile(subscriber(login(), "VC0002"), "Manage Products");
        MyPacks packs = next(MyPacks.class);
        View list = packs.findViewById(R.id.recyclerView_MyPacks);
        assertEquals("MyPacks", packs.getTitle().toString());
        assertEquals(List.of("Recommended Packs", "A-La-Carte"), SubscriberTest.texts(list, R.id.tvSelParent));
        assertEquals(List.of("Family Super Pack", "Cinema HD"), SubscriberTest.texts(list, R.id.TVPackname));
        assertEquals(List.of("₹250.00", "₹19.00"), SubscriberTest.texts(list, R.id.TVPackPrice));
        // 250 + 19 = 269, 18% of 269 is 48.42 and 18% of the 40 NCF is 7.20. The grand total is
        // 269 + 48.42 + 40 + 7.20 = 364.62.
        assertEquals(List.of("₹269.00", "₹48.42", "NCF on 9 channel", "₹40.00", "₹7.20", "₹364.62"), List.of(text(packs, R.id.SubTotal),
                text(packs, R.id.TaxOnProd), text(packs, R.id.lblNCF), text(packs, R.id.NCForChanel), text(packs, R.id.TaxOnNcf), text(packs, R.id.GrandTotal)));
        menu(packs);
        assertEquals("Manage Product", next(ManageProduct.class).getTitle().toString());
    }

    @Test
    public void managingProductsRemovesOneAfterConfirmingAndAddsOneWithItsCharges() {
        Dashboard d = login();
        ManageProduct mp = editProducts(d, "Manage Products");
        flip(mp, 2, "Cinema HD");
        menu(mp);
        // Removing a product asks first; the success alert follows.
        confirm("Remove Product");
        assertEquals("Products updated successfully", confirm("Success"));
        // Only product 32 remains, and its end date 5 days out is unchanged.
        assertEquals(List.of("32 " + Model.day(5)), products(2002));
        assertEquals(120 - 4.48, balance("subscribers", "CustomerID", 1002), 0.001); // 6 unused days of 19 a month back, with tax
        mp = editProducts(d, "Manage Products");
        flip(mp, 0, "Sports Add-on");
        SubscriptionCharges charges = apply(mp, 1);
        assertEquals("70.80", text(charges, R.id.GTsubscharge)); // 60 + 18% tax; 10 channels stay 2 NCF slabs
        menu(charges);
        confirm("Success");
        tapTile(subscriber(d, "VC0002"), "Manage Products");
        View list = next(MyPacks.class).findViewById(R.id.recyclerView_MyPacks);
        // The list is reloaded and shows the added pack in place of the removed one.
        assertEquals(List.of("Family Super Pack", "Sports Add-on"), SubscriberTest.texts(list, R.id.TVPackname));
        assertEquals(120 - 4.48 + 70.80, balance("subscribers", "CustomerID", 1002), 0.001);
    }

    @Test
    public void extendingProductsMovesTheirEndDatesByThePeriod() {
        SubscriptionCharges charges = extendPack();
        assertEquals("342.20", text(charges, R.id.GTsubscharge)); // 250 + NCF 2 slabs x 20, + 18% tax
        menu(charges);
        assertEquals("Products extended successfully", confirm("Success"));
        // The pack ended 5 days out, so the extension runs from day 6 for a month less a day.
        // Product 43 is unchanged.
        assertEquals(List.of("32 " + months(1, 6), "43 " + Model.day(5)), products(2002));
        assertEquals(120 + 342.20, balance("subscribers", "CustomerID", 1002), 0.001);
    }

    @Test
    public void extendingForDaysAfterMonthsWerePickedMovesTheEndDateByTheDays() {
        ManageProduct mp = editProducts(login(), "Extend Product");
        flip(mp, 2, "Cinema HD");
        menu(mp);
        SubsPeriodRes period = next(SubsPeriodRes.class);
        spin(period, 4); // 6 months
        period.findViewById(R.id.RBDayManageProd).performClick(); // the picker stays on its 5th entry: 4 days
        period.findViewById(R.id.done).performClick();
        menu(next(SubscriptionCharges.class));
        confirm("Success");
        // The pack ended at day(5); adding 4 days gives day(9).
        assertEquals("32 " + Model.day(9), products(2002).get(0));
    }

    @Test
    @Config(qualifiers = "de-rDE-h2000dp")
    public void chargesAddUpWhereTheDeviceWritesDecimalCommas() {
        tapTile(subscriber(login(), "VC0004"), "Activate Connection");
        ManageProduct mp = next(ManageProduct.class);
        flip(mp, 0, "Value Base Pack");
        flip(mp, 0, "Family Super Pack");
        flip(mp, 2, "Cinema HD");
        // Same products and period as the activation test; only the decimal separator of 1093.86
        // changes with the German locale.
        assertEquals("1093,86", text(apply(mp, 3), R.id.GTsubscharge));
    }

    @Test
    public void extendingWithoutProductsIsRefused() {
        // With no subscriptions for connection 2002, the Extend tile is refused with a toast.
        server.model.table("subscriptions").asList().removeIf(x -> s(x.getAsJsonObject(), "ConnID").equals("2002"));
        tapTile(subscriber(login(), "VC0002"), "Extend Product");
        waitUntil(() -> "No product to Extend".equals(ShadowToast.getTextOfLatestToast()));
    }
}
