/*
 * Tests a prepaid subscriber's product screens against the test server. Each test opens a
 * subscriber from a dashboard tile and switches pack rows on the tabbed product screen with flip()
 * and row(). It then goes on through the toolbar action to the charges screen, confirms, and
 * checks the connection's subscriptions and the wallet in the server model. Tenure and filter
 * dialogs are found by type with dialog(). A negative SubsBalance is credit, so a charge raises
 * it. menu(), confirm() and months() are shared from ProductsTest.
 */
package com.dalsato.user.lcopanelmobileapp;

import static com.dalsato.user.lcopanelmobileapp.ProductsTest.confirm;
import static com.dalsato.user.lcopanelmobileapp.ProductsTest.menu;
import static com.dalsato.user.lcopanelmobileapp.ProductsTest.months;
import static lcoserver.Model.d;
import static lcoserver.Model.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalsato.user.lcopanelmobileapp.Activity.AddMoney;
import com.dalsato.user.lcopanelmobileapp.Activity.AuthDeAuthPrepaid;
import com.dalsato.user.lcopanelmobileapp.Activity.MyPacks;
import com.dalsato.user.lcopanelmobileapp.Activity.RenewProductActivity;
import com.dalsato.user.lcopanelmobileapp.Activity.SubscriptionCharges;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.Fragment.FilterDialogFragment;
import com.dalsato.user.lcopanelmobileapp.Fragment.ProductDetailsDialogFragment;
import com.dalsato.user.lcopanelmobileapp.Fragment.SetTenureDialog;
import com.dalsato.user.lcopanelmobileapp.Fragment.TenureFilterDialogFragment;

import java.util.List;

import lcoserver.Model;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A prepaid subscriber's products: activation with packs for their tenure, changing packs, renewal. */
@Config(qualifiers = "h2000dp")
public class PrepaidProductsTest extends AppTest {

    @Before
    public void newProcess() { // the product screens' statics as a new app process has them
        clsManageProduct.ReasonId = "0";
        clsManageProduct.Isday = false;
    }

    /** The row of the product policy on the tab (0 Recommended, 1 Broadcaster, 2 A-La-Carte), once the products are loaded. */
    private static View row(AuthDeAuthPrepaid a, int tab, String policy) {
        // Each poll selects the tab again, since the pager only gets its adapter once the products
        // are loaded. Passing false to setCurrentItem moves to the tab at once, without scrolling.
        ViewPager pager = a.findViewById(R.id.productViewPager);
        View[] v = new View[1];
        waitUntil(() -> {
            if (pager.getAdapter() != null) pager.setCurrentItem(tab, false);
            return (v[0] = ProductsTest.findShown(a.getWindow().getDecorView(), R.id.tv_policy_name_pre, policy)) != null;
        });
        // The policy name's grandparent is the whole row, holding its switch, add button, tenure
        // count and more link. The tests reach those by id under it.
        return (View) v[0].getParent().getParent();
    }

    private static void flip(AuthDeAuthPrepaid a, int tab, String policy) {
        row(a, tab, policy).findViewById(R.id.switch_policy_pre).performClick();
    }

    /** The view of the shown dialog fragment of that type. */
    private static View dialog(AppCompatActivity a, Class<?> type) {
        View[] v = new View[1];
        // Scans all fragments on each poll. If several shown fragments of that type exist, the
        // view of the last one in the list wins.
        waitUntil(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) v[0] = f.getView();
            return v[0] != null;
        });
        return v[0];
    }

    private List<String> products(int conn) {
        // One entry per subscription row of the connection, as "ProductID Enddate", in table
        // order. The tests compare it with lists built from months() and Model.day().
        return server.model.where("subscriptions", "ConnID", conn).stream().map(x -> s(x, "ProductID") + " " + s(x, "Enddate")).toList();
    }

    private double wallet(int customer) {
        return d(server.model.find("subscribers", "CustomerID", customer), "SubsBalance");
    }

    /**
     * Overwrites the subscriber's SubsBalance. A negative value is credit; a positive one is shown
     * as Dr on the charges screen.
     */
    private void fund(int customer, double balance) {
        server.model.find("subscribers", "CustomerID", customer).addProperty("SubsBalance", balance);
    }

    /** S0003's activation with Cinema HD switched on: its charges screen. */
    static SubscriptionCharges activateWithCinema(AuthDeAuthPrepaid a) {
        // Tab 2 is A-La-Carte; menu() then moves on to the charges screen.
        flip(a, 2, "Cinema HD Monthly");
        menu(a);
        return next(SubscriptionCharges.class);
    }

    @Test
    public void activatingAnInactivePrepaidConnectionChargesTheWalletForEachPackAndItsTenure() {
        // A balance of -1000 gives the wallet enough credit to cover the 470.82 charge.
        fund(1003, -1000);
        tapTile(subscriber(login(), "VC0003"), "Activate Connection");
        AuthDeAuthPrepaid a = next(AuthDeAuthPrepaid.class);
        assertEquals("Activate Connection", a.getTitle().toString());
        flip(a, 0, "Value Base Pack Monthly");
        // The add button raises this pack's tenure from 1 to 2 months.
        row(a, 0, "Value Base Pack Monthly").findViewById(R.id.btn_add_pre).performClick();
        assertEquals("2", text(row(a, 0, "Value Base Pack Monthly"), R.id.txt_tenure_count_pre)); // months
        row(a, 0, "Value Base Pack Monthly").findViewById(R.id.txt_more_pre).performClick();
        View details = dialog(a, ProductDetailsDialogFragment.class);
        // The dialog's list loads after it opens, so the wait needs both the list shown and at
        // least one channel name.
        waitUntil(() -> details.findViewById(R.id.recycler_view).isShown() && !SubscriberTest.texts(details, R.id.tv_channel_name).isEmpty());
        assertEquals(List.of("GEC", "News", "Music", "Devotional"), SubscriberTest.texts(details, R.id.tv_package_name));
        assertEquals(List.of("Sunrise TV, Sunrise Gold", "Vista News, News 24", "Music Beats", "Bhakti One"), SubscriberTest.texts(details, R.id.tv_channel_name));
        details.findViewById(R.id.img_close).performClick();
        SubscriptionCharges charges = activateWithCinema(a);
        // 2 x 150 + 19, + 18% tax; NCF on 7 channels: 2 slabs x 20 for the 2 months, + 18% tax
        assertEquals("470.82", text(charges, R.id.GTsubscharge));
        menu(charges);
        assertEquals("Connection activated successfully", confirm("Success"));
        // Status 0 is the activated state; the refused-activation test expects it to stay 1.
        assertEquals("0", s(server.model.find("connections", "ConnID", 2003), "Active_DeAcive_Status"));
        // The base pack runs the 2 months it was set to, and Cinema HD the one month it came with.
        // months(n, 0) is today plus n months less a day.
        assertEquals(List.of("31 " + months(2, 0), "43 " + months(1, 0)), products(2003));
        // The charge is added to the wallet balance: -1000 + 470.82 = -529.18.
        assertEquals(-1000 + 470.82, wallet(1003), 0.001);
    }

    @Test
    public void activationIsRefusedWhenTheWalletIsShort() {
        tapTile(subscriber(login(), "VC0003"), "Activate Connection"); // S0003's wallet is empty
        // With no credit in the wallet, the charges screen refuses at its toolbar action.
        menu(activateWithCinema(next(AuthDeAuthPrepaid.class)));
        assertEquals("Available Balance should be greater than the required amount. Please add balance using the Add Money Button", ShadowToast.getTextOfLatestToast());
        // The connection stays at status 1, not the 0 that activation sets.
        assertEquals("1", s(server.model.find("connections", "ConnID", 2003), "Active_DeAcive_Status"));
    }

    @Test
    public void addingMoneyOnTheChargesScreenRecountsWhatIsLeftToPay() {
        fund(1001, 100); // a debit
        tapTile(subscriber(login(), "VC0001"), "Manage Products");
        menu(next(MyPacks.class));
        AuthDeAuthPrepaid a = next(AuthDeAuthPrepaid.class);
        // The master switch turns off every subscribed pack before Cinema HD is switched on.
        a.findViewById(R.id.switch_remove_all).performClick();
        flip(a, 2, "Cinema HD Monthly"); // the packs' unused days come back, more than Cinema HD's month costs
        menu(a);
        SubscriptionCharges charges = next(SubscriptionCharges.class);
        // 100.00 Dr owed, less the 68.24 coming back, leaves 31.76 Dr to pay.
        assertEquals("-68.24 100.00 Dr 31.76 Dr", text(charges, R.id.GTsubscharge) + " " + text(charges, R.id.txt_wallet_balance) + " " + text(charges, R.id.txt_remaining_amount));
        charges.findViewById(R.id.btn_add_money).performClick();
        AddMoney m = next(AddMoney.class); // the amount left to pay is filled in
        WalletTest.pick(m.findViewById(R.id.MSPaymentMode), 3); // Cash
        m.findViewById(R.id.BTNAddMoneySave).performClick();
        waitUntil(m::isFinishing);
        // Robolectric does not pass results between activities by itself, so AddMoney's result is
        // handed to the charges screen here.
        shadowOf(charges).receiveResult(m.getIntent(), shadowOf(m).getResultCode(), null);
        // Adding the 31.76 left brings the wallet from 100.00 Dr to 68.24 Dr. The refund covers
        // that, so 0.00 is left to pay.
        assertEquals("68.24 Dr 0.00 Dr", text(charges, R.id.txt_wallet_balance) + " " + text(charges, R.id.txt_remaining_amount));
    }

    @Test
    public void changingPacksAddsOneForTheDefaultTenureAndRemovesAnother() {
        tapTile(subscriber(login(), "VC0001"), "Manage Products");
        menu(next(MyPacks.class));
        AuthDeAuthPrepaid a = next(AuthDeAuthPrepaid.class);
        assertEquals("Manage Product", a.getTitle().toString());
        // Waits for the products to load before the default tenure is touched.
        row(a, 0, "Sports Add-on Monthly");
        a.findViewById(R.id.txt_default_tenure).performClick();
        View tenure = dialog(a, TenureFilterDialogFragment.class);
        // The add button raises the default tenure to 2, so a pack switched on afterwards is added
        // for 2 months.
        tenure.findViewById(R.id.btn_add).performClick();
        tenure.findViewById(R.id.btn_apply_tenure).performClick();
        a.findViewById(R.id.switch_remove_all).performClick(); // both subscribed packs off
        flip(a, 0, "Value Base Pack Monthly"); // kept after all
        // Turning one pack back on clears the remove-all switch.
        assertFalse(((android.widget.Switch) a.findViewById(R.id.switch_remove_all)).isChecked());
        flip(a, 0, "Sports Add-on Monthly");
        menu(a);
        SubscriptionCharges charges = next(SubscriptionCharges.class);
        assertEquals("139.44", text(charges, R.id.GTsubscharge)); // 2 x 60 + 18% tax, less 11 unused days of Cartoon Fun's 5 a month with tax
        menu(charges);
        assertEquals("Products updated successfully", confirm("Success"));
        // Value Base Pack keeps its end date 10 days out, and Sports Add-on (33) runs the 2-month
        // default. Cartoon Fun no longer appears.
        assertEquals(List.of("31 " + Model.day(10), "33 " + months(2, 0)), products(2001));
        assertEquals(-250 + 139.44, wallet(1001), 0.001);
    }

    @Test
    public void aPackOfTheDayOrMonthSchemeIsAddedForTheDaysSetOnIt() {
        server.model.find("products", "ProductID", 32).addProperty("MultiTermSubscription", "1"); // months offered: 1,2,3,6,12
        tapTile(subscriber(login(), "VC0001"), "Manage Products");
        menu(next(MyPacks.class));
        AuthDeAuthPrepaid a = next(AuthDeAuthPrepaid.class);
        flip(a, 0, "Family Super Pack Monthly");
        TextView link = row(a, 0, "Family Super Pack Monthly").findViewById(R.id.tv_tenure_type_count);
        assertEquals("No of Month(s): 1", link.getText().toString());
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        View months = dialog(a, SetTenureDialog.class);
        ((NumberPicker) months.findViewById(R.id.numberPicker)).setValue(4); // the fourth label, 6
        months.findViewById(R.id.tv_done).performClick();
        assertEquals("No of Month(s): 6", text(row(a, 0, "Family Super Pack Monthly"), R.id.tv_tenure_type_count));
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        View tenure = dialog(a, SetTenureDialog.class);
        // Reopening shows index 4 again, so the dialog keeps the month entry chosen before.
        assertEquals(4, ((NumberPicker) tenure.findViewById(R.id.numberPicker)).getValue());
        tenure.findViewById(R.id.rb_day).performClick();
        ((NumberPicker) tenure.findViewById(R.id.numberPicker)).setValue(10);
        tenure.findViewById(R.id.tv_done).performClick();
        assertEquals("No of Day(s): 10", text(row(a, 0, "Family Super Pack Monthly"), R.id.tv_tenure_type_count));
        menu(a);
        SubscriptionCharges charges = next(SubscriptionCharges.class);
        assertEquals("98.33", text(charges, R.id.GTsubscharge)); // 10 days of 250 a month + 18% tax; 9 channels stay 2 NCF slabs
        menu(charges);
        confirm("Success");
        // Ten days counting today end at day(9); the other two packs keep their end dates.
        assertEquals(List.of("31 " + Model.day(10), "41 " + Model.day(10), "32 " + Model.day(9)), products(2001));
    }

    @Test
    public void renewingFiltersTheProductsAndMovesTheChosenOnesEndDatesByTheirTenure() {
        fund(1001, -1000);
        tapTile(subscriber(login(), "VC0001"), "Renew Subscription");
        RenewProductActivity r = next(RenewProductActivity.class);
        // Before any filter, renewal lists both subscribed packs.
        waitUntil(() -> SubscriberTest.texts(r.getWindow().getDecorView(), R.id.tv_policy_name).equals(List.of("Value Base Pack Monthly", "Cartoon Fun Monthly")));
        r.findViewById(R.id.txt_filter).performClick();
        View filter = dialog(r, FilterDialogFragment.class);
        ((Spinner) filter.findViewById(R.id.spinner_product_type)).setSelection(1); // Recommended(Base Pack)
        shadowOf(Looper.getMainLooper()).idle(); // the selection reaches the dialog
        filter.findViewById(R.id.btn_apply_filter).performClick();
        // The add button raises the renewal tenure to the 2 shown on the row below.
        filter.findViewById(R.id.btn_add).performClick();
        filter.findViewById(R.id.btn_apply_tenure).performClick();
        filter.findViewById(R.id.img_close).performClick();
        waitUntil(() -> SubscriberTest.texts(r.getWindow().getDecorView(), R.id.tv_policy_name).equals(List.of("Value Base Pack Monthly")));
        assertEquals("2", text(r, R.id.txt_tenure_count));
        r.findViewById(R.id.switch_policy).performClick();
        menu(r);
        SubscriptionCharges charges = next(SubscriptionCharges.class);
        assertEquals("448.40", text(charges, R.id.GTsubscharge)); // 2 x 150, NCF 2 slabs x 20 x 2, + 18% tax
        menu(charges);
        assertEquals("Products renewed successfully", confirm("Success"));
        // The pack ended 10 days out, so the renewal starts at day 11 and runs 2 months less a
        // day. The filtered-out pack keeps its end date.
        assertEquals(List.of("31 " + months(2, 11), "41 " + Model.day(10)), products(2001));
        // The charge is added to the wallet: -1000 + 448.40 = -551.60.
        assertEquals(-1000 + 448.40, wallet(1001), 0.001);
    }

    @Test
    public void aSubscriptionWithoutProductsHasNothingToRenew() {
        // Removing every subscription row of connection 2001 leaves nothing to renew, so the tile
        // only shows a toast.
        server.model.table("subscriptions").asList().removeIf(x -> s(x.getAsJsonObject(), "ConnID").equals("2001"));
        tapTile(subscriber(login(), "VC0001"), "Renew Subscription");
        assertEquals("No Product To Renew", ShadowToast.getTextOfLatestToast());
    }
}
