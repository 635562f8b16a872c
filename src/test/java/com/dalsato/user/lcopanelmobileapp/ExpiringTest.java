/*
 * Exercises the product-expiring list reached from Home's Tile16, the Prepaid Expiring link and
 * Tile64. It checks row contents, the results of bulk renewal in `server.model`, the failure
 * listing and the expiry-date filter. `list` waits for a loaded list of exactly n rows. `view` and
 * `row` read one row, `alert` finds a showing SweetAlertDialog of a given type, `renew` confirms a
 * renewal, and `failures` opens BulkRenewError and summarises it. `end`, `monthAfter` and
 * `balance` read back or predict end dates and balances so assertions can compare them.
 */
package com.dalsato.user.lcopanelmobileapp;

import static com.dalsato.user.lcopanelmobileapp.DashboardTest.home;
import static com.dalsato.user.lcopanelmobileapp.DashboardTest.shown;
import static com.dalsato.user.lcopanelmobileapp.DashboardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Activity.BulkRenewError;
import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.NewConnectionDetailsActivity;
import com.dalsato.user.lcopanelmobileapp.Fragment.CAS;
import com.dalsato.user.lcopanelmobileapp.Fragment.ProdExpiring;

import java.time.LocalDate;

import lcoserver.Model;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ExpiringTest extends AppTest {
    @Before
    public void freshStatics() { // as a new process of the app has them
        // Same reset as in DashboardTest, so a SubOpid left by another test cannot reach this one.
        Dashboard.SubOpid = null;
    }

    /** The expiring list once loaded with n rows. */
    static RecyclerView list(Dashboard d, int n) {
        // The item count must equal n exactly, so this also waits through reloads that change the
        // row count, such as going from 1 to 2 rows when switching to product-wise.
        waitUntil(() -> shown(d) instanceof ProdExpiring && loaded() && ((RecyclerView) d.findViewById(R.id.RVBulkRenew)).getAdapter() != null
                && ((RecyclerView) d.findViewById(R.id.RVBulkRenew)).getAdapter().getItemCount() == n);
        return d.findViewById(R.id.RVBulkRenew);
    }

    static View view(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        // A holder appears only after the scrolled-to row is laid out.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Card, bouquets/channels and amount of a row. */
    static String row(RecyclerView rv, int i) {
        View v = view(rv, i);
        // Gives for example "VC0002 Family Super Pack/Cinema HD 256.06"; a row without a bouquet
        // reads "VC0002 /Cinema HD 36.58".
        return text(v, R.id.lblVcNum) + " " + text(v, R.id.lblBouquet) + "/" + text(v, R.id.lblChannel) + " " + text(v, R.id.lblExpAmt);
    }

    static SweetAlertDialog alert(int type) {
        SweetAlertDialog[] a = new SweetAlertDialog[1];
        // Polls the shown dialogs for the first one that is both showing and of the requested
        // SweetAlert type.
        waitUntil(() -> (a[0] = (SweetAlertDialog) ShadowDialog.getShownDialogs().stream().filter(x -> x.isShowing() && x instanceof SweetAlertDialog
                && ((SweetAlertDialog) x).getAlertType() == type).findFirst().orElse(null)) != null);
        return a[0];
    }

    /** Taps Renew, checks the confirmation and says yes. */
    static void renew(Dashboard d, String amount, String what) {
        shadowOf(d).clickMenuItem(R.id.renew);
        SweetAlertDialog c = alert(SweetAlertDialog.WARNING_TYPE);
        // The prompt quotes the selection count and the total, for example "1 Product(s) selected
        // ₹36.58 will be deducted click yes to continue".
        assertEquals(what + " selected ₹" + amount + " will be deducted click yes to continue", c.getContentText());
        c.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
    }

    /** The failures listed on BulkRenewError after View. */
    static String failures(SweetAlertDialog failed) {
        failed.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        BulkRenewError e = next(BulkRenewError.class);
        RecyclerView rv = e.findViewById(R.id.RVBulkRenewError);
        waitUntil(() -> rv.getChildCount() > 0);
        // Returns the screen title, the first row's card and message, and the row count in
        // parentheses.
        return e.getTitle() + ": " + text(rv.getChildAt(0), R.id.lblSmartCard) + " " + text(rv.getChildAt(0), R.id.lblErrorMsg) + " (" + rv.getChildCount() + ")";
    }

    String end(int id) { return Model.s(server.model.find("subscriptions", "PolID", id), "Enddate"); }

    /**
     * The day before one month after day days+1 from today. For days=5: today+6, plus one month,
     * minus one day, formatted like `Model.day`.
     */
    static String monthAfter(int days) { return LocalDate.now().plusDays(days + 1).plusMonths(1).minusDays(1).format(Model.DAY); }

    /**
     * Account rows keep their balance in Balance; any other table's rows in SubsBalance.
     */
    double balance(String table, String key, int id) { return Model.d(server.model.find(table, key, id), table.equals("accounts") ? "Balance" : "SubsBalance"); }

    @Test
    public void postpaidExpiringRenewsChosenProductsAndListsFailures() {
        Dashboard d = home(login());
        tap(d, "Tile16", R.id.viewmore_txt);
        RecyclerView rv = list(d, 1); // by connection: the operator's setting
        assertEquals("Postpaid Expiring", d.getSupportActionBar().getTitle());
        assertEquals("VC0002 Family Super Pack/Cinema HD 256.06", row(rv, 0));
        shadowOf(d).clickMenuItem(R.id.renew);
        // Renewing with nothing selected only shows a toast.
        assertEquals("Please select connection", ShadowToast.getTextOfLatestToast());
        // Product-wise grouping splits the single connection row into its 2 products.
        d.findViewById(R.id.radioProductWise).performClick();
        list(d, 2);
        assertEquals("VC0002 /Cinema HD 36.58", row(rv, 1));
        ((Switch) view(rv, 1).findViewById(R.id.switch_renew)).setChecked(true);
        renew(d, "36.58", "1 Product(s)");
        SweetAlertDialog ok = alert(SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("Product(s) renewed successfully", ok.getContentText());
        // Only the chosen product 4 is extended to `monthAfter(5)`; product 3 keeps its end date 5
        // days ahead.
        assertEquals(monthAfter(5) + " " + Model.day(5), end(4) + " " + end(3));
        // A displayed 1500.00Cr is held as -1500 (a positive 200 shows as 200.00Dr in
        // DashboardTest), so the 36.58 charge leaves -1463.42.
        assertEquals(-1463.42, balance("accounts", "CompanyID", 11), 0.001);
        // A zero balance makes the next renewal fail for lack of operator funds.
        server.model.find("accounts", "CompanyID", 11).addProperty("Balance", 0);
        ok.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        list(d, 2);
        ((Switch) view(rv, 0).findViewById(R.id.switch_renew)).setChecked(true);
        renew(d, "238.36", "1 Product(s)");
        SweetAlertDialog failed = alert(SweetAlertDialog.ERROR_TYPE);
        assertEquals("1 Product(s) failed to renew", failed.getTitleText() + " " + failed.getContentText());
        assertEquals("Renewal Errors: VC0002 Insufficient LCO balance (0.00 Dr) (1)", failures(failed));
        // The failed renewal leaves product 3's end date unchanged.
        assertEquals(Model.day(5), end(3));
    }

    @Test
    public void prepaidExpiringRenewsFromTheWalletsAndListsWhatTheyCannotPay() {
        Dashboard d = home(login());
        RecyclerView links = d.findViewById(R.id.rv_useful_links);
        for (int i = 0; i < links.getChildCount(); i++)
            if (text(links.getChildAt(i), R.id.tv_useful_links).equals("Prepaid Expiring")) links.getChildAt(i).findViewById(R.id.rel_main).performClick();
        RecyclerView rv = list(d, 2);
        // Two connections, the second without a channel.
        assertEquals("VC0001 Value Base Pack/Cartoon Fun 160.48 VC0005 Value Base Pack/ 155.76", row(rv, 0) + " " + row(rv, 1));
        ((Switch) d.findViewById(R.id.switch_select_all)).setChecked(true);
        // The total 316.24 is 160.48 plus 155.76.
        renew(d, "316.24", "2 Connection(s)");
        SweetAlertDialog failed = alert(SweetAlertDialog.ERROR_TYPE);
        // Subscriptions 1 and 2 are extended; 6 keeps its end date 3 days ahead.
        assertEquals(monthAfter(10) + " " + monthAfter(10) + " " + Model.day(3), end(1) + " " + end(2) + " " + end(6));
        // The operator account moves from -1500 by 160.48 to -1339.52, only VC0001's row. The
        // subscriber wallets end at -19.90 and -20.00.
        assertEquals("-19.90 -20.00 -1339.52", Model.amt(balance("subscribers", "CustomerID", 1001)) + " "
                + Model.amt(balance("subscribers", "CustomerID", 1005)) + " " + Model.amt(balance("accounts", "CompanyID", 11)));
        assertEquals("Renewal Errors: VC0005 Insufficient balance. Available balance should be greater than the required amount (1)", failures(failed));
        // the date choice: till 12 days from now only VC0005 is left to renew
        d.findViewById(R.id.tv_exp_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate t = LocalDate.now().plusDays(12);
        // DatePicker months are 0-based, hence `getMonthValue() - 1`.
        picker.updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list(d, 1);
        // The date label shows the picked day, and the single remaining row is VC0005.
        assertEquals(Model.day(12) + " VC0005", text(d, R.id.tv_exp_date) + " " + text(view(rv, 0), R.id.lblVcNum));
    }

    @Test
    public void aRowOfTheExpiringListOpensItsSubscriberAndBackGoesToCas() {
        Dashboard d = home(login());
        for (int round = 0; round < 2; round++) { // each time, also after Home was shown again
            tap(home(d), "Tile64", R.id.viewmore_txt);
            view(list(d, 2), 1).findViewById(R.id.lblviewmore).performClick();
            NewConnectionDetailsActivity a = next(NewConnectionDetailsActivity.class);
            // The second row's subscriber is S0005.
            assertEquals("S0005", SubscriberTest.texts(a.getWindow().getDecorView(), R.id.tv_subscriber_id).get(0));
            a.onBackPressed();
            // Back from the subscriber screen resumes the Dashboard, which must land on CAS; the
            // floating button then returns to Home for the next round.
            resume(d);
            waitUntil(() -> shown(d) instanceof CAS && loaded());
            d.findViewById(R.id.FABDashboard).performClick();
        }
    }
}
