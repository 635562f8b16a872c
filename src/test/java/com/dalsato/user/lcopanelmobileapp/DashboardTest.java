/*
 * Drives the Dashboard activity under Robolectric against the in-process server model, covering
 * the Home tiles, their drill-down screens, the connections pie with bulk deactivation, the
 * renewal reminder dialog, activity recreation during loads, the shortcut links, password change,
 * and logout/exit. ExpiringTest reuses the static helpers. `home` waits until Home's tile list,
 * balance label and loading are all complete. `tap` finds a tile by its permit key in
 * `Home.DashboardDataList`, scrolls the RecyclerView to it and clicks a view in its holder. To
 * simulate changes made elsewhere, tests edit rows of `server.model` directly, then trigger a
 * reload and wait for the screen to catch up. `Dashboard.SubOpid` is static, so it is reset before
 * every test.
 */
package com.dalsato.user.lcopanelmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.Activity.ActiveInActive;
import com.dalsato.user.lcopanelmobileapp.Activity.BulkRenewError;
import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.MainActivity;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.Login;
import com.dalsato.user.lcopanelmobileapp.Class.bulkRenewErrorModel;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.Fragment.BalanceTransfer;
import com.dalsato.user.lcopanelmobileapp.Fragment.CasCommand;
import com.dalsato.user.lcopanelmobileapp.Fragment.ConnectionDataFragment;
import com.dalsato.user.lcopanelmobileapp.Fragment.Home;
import com.dalsato.user.lcopanelmobileapp.Fragment.ManageSubs;
import com.dalsato.user.lcopanelmobileapp.Fragment.ProdExpiring;
import com.dalsato.user.lcopanelmobileapp.Fragment.RenewDialogFragment;
import com.dalsato.user.lcopanelmobileapp.Fragment.Reports;
import com.dalsato.user.lcopanelmobileapp.Fragment.StbDataFragment;
import com.dalsato.user.lcopanelmobileapp.Fragment.VcDataFragment;
import com.google.gson.JsonObject;

import lcoserver.Model;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTest {
    @Before
    public void freshStatics() { // as a new process of the app has them
        // The renewal reminder test leaves this as an empty string. Resetting it here keeps one
        // test's value from reaching the next.
        Dashboard.SubOpid = null;
    }

    /**
     * Gives the fragment currently in the Dashboard's frame container; tests compare its type to
     * know which screen is showing.
     */
    static Fragment shown(Dashboard d) { return d.getSupportFragmentManager().findFragmentById(R.id.frame); }

    /** Home with its tiles loaded. */
    static Dashboard home(Dashboard d) {
        // All four conditions must hold together, because Home appears before its tiles and
        // balance come back from the server.
        waitUntil(() -> shown(d) instanceof Home && !Home.DashboardDataList.isEmpty() && !text(d, R.id.LBLLcoBalance).isEmpty() && loaded());
        return d;
    }

    /**
     * Flattens the tile list into space-separated "permitBit=value" pairs, for example "Tile1=5
     * Tile2=3", so a whole dashboard is compared as one string in list order.
     */
    static String tiles() { return Home.DashboardDataList.stream().map(t -> t.getpermitBit() + "=" + t.getValue()).collect(Collectors.joining(" ")); }

    /** Taps a view of the tile with that permit key (txt_value = fetch now, else view more). */
    static void tap(Dashboard d, String bit, int viewId) {
        // Linear search for the first tile with that key. A repeated key such as the two Tile16
        // tiles always resolves to the first one, and a missing key runs past the end and throws
        // IndexOutOfBoundsException.
        int pos = 0;
        while (!Home.DashboardDataList.get(pos).getpermitBit().equals(bit)) pos++;
        RecyclerView rv = d.findViewById(R.id.RVDashboard);
        // A holder exists only once its row is laid out, so the list is scrolled first and the
        // test waits for it. `p` is a final copy because the lambda cannot capture the changing
        // `pos`.
        rv.scrollToPosition(pos);
        int p = pos;
        waitUntil(() -> rv.findViewHolderForAdapterPosition(p) != null);
        rv.findViewHolderForAdapterPosition(p).itemView.findViewById(viewId).performClick();
    }

    @Test
    public void homeShowsTilesCountsBalanceAndReloads() {
        Dashboard d = home(login());
        assertEquals("Home", d.getSupportActionBar().getTitle());
        // Tiles reading "fetch now" are not counted until tapped; the expected string fixes both
        // the order and the counts.
        assertEquals("Tile64=fetch now Tile16=fetch now Tile16=fetch now Tile1=5 Tile2=3 Tile4=3 Tile8192=1", tiles());
        assertEquals("1500.00Cr", text(d, R.id.LBLLcoBalance));
        tap(d, "Tile64", R.id.txt_value);
        // The trailing space in the prefix keeps a value like Tile64=10 from matching.
        waitUntil(() -> tiles().startsWith("Tile64=1 "));
        // Changing the account balance and moving one STB's store forces the refresh to show new
        // values: a balance of 200 shows as 200.00Dr, and the Tile2 count drops from 3 to 2.
        server.model.find("accounts", "CompanyID", 11).addProperty("Balance", 200);
        server.model.find("stbs", "STBNo", "STB0102").addProperty("SubDeptID", 0);
        d.findViewById(R.id.refreshConn).performClick();
        waitUntil(() -> text(d, R.id.LBLLcoBalance).equals("200.00Dr"));
        assertTrue(tiles().contains("Tile2=2"));
        shadowOf(d).clickMenuItem(R.id.dashboard_logout); // the next operator sees his own tiles
        MainActivity m = next(MainActivity.class);
        // After changing user, LCO002 must see their own counts, not the list left from the
        // previous login.
        m.findViewById(R.id.LBLChangeUser).performClick();
        submitLogin(m, "LCO002", "om", "om123");
        home(next(Dashboard.class));
        assertEquals("Tile64=fetch now Tile16=fetch now Tile16=fetch now Tile1=2 Tile2=1 Tile4=1 Tile8192=0", tiles());
    }

    static void tapPie(View pie, boolean lowerHalf) {
        // Taps at the horizontal center, a quarter of the height below or above the vertical
        // center. For a 400-pixel-tall view that is y=300 for the lower half or y=100 for the
        // upper half.
        float y = pie.getHeight() / 2f + (lowerHalf ? 1 : -1) * pie.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp and point, so the view sees a plain tap.
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pie.getWidth() / 2f, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, pie.getWidth() / 2f, y, 0));
    }

    @Test
    public void connectionsPieListsSubscribersAndBulkDeactivates() throws InterruptedException {
        Dashboard d = home(login());
        tap(d, "Tile1", R.id.viewmore_txt);
        // The active count of 3 and `loaded()` together make sure the chart holds its data before
        // a slice is tapped.
        waitUntil(() -> shown(d) instanceof ConnectionDataFragment && text(d, R.id.LBLActiveCon).equals("3") && loaded());
        assertEquals("2", text(d, R.id.LBLInActiveCon));
        ActiveInActive a;
        synchronized (server.model) { // the service answers nothing meanwhile: the reasons' load waits for the list's
            tapPie(d.findViewById(R.id.TotConchart), true); // the active slice starts at 3 o'clock, clockwise
            // The pie tap only records an intent; building ActiveInActive from that intent lets
            // the test drive the new screen.
            a = Robolectric.buildActivity(ActiveInActive.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // The pause gives a parallel task time to start. An active count of exactly 1 shows
            // the two loads run one after the other rather than together.
            Thread.sleep(200);
            assertEquals(1, ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount());
        }
        RecyclerView rv = a.findViewById(R.id.RVActiveInActive);
        // The list must hold 2 rows and the reason spinner 4 entries before any row can be
        // switched.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2 && ((Spinner) a.findViewById(R.id.MSReason)).getCount() == 4);
        // Switches on every row so both connections are selected for deactivation.
        for (int i = 0; i < 2; i++) {
            int p = i;
            rv.scrollToPosition(p);
            waitUntil(() -> rv.findViewHolderForAdapterPosition(p) != null);
            ((Switch) rv.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.switch_renew)).setChecked(true);
        }
        ((Spinner) a.findViewById(R.id.MSReason)).setSelection(2);
        server.model.find("connections", "ConnID", 2005).addProperty("SubsModifyTimeStamp", "1"); // changed by someone else meanwhile
        a.findViewById(R.id.BTNApply).performClick();
        // A one-element array lets the lambda hand back the dialog it found.
        SweetAlertDialog[] failed = new SweetAlertDialog[1];
        waitUntil(() -> (failed[0] = (SweetAlertDialog) ShadowDialog.getShownDialogs().stream().filter(x -> x.isShowing() && x instanceof SweetAlertDialog
                && ((SweetAlertDialog) x).getAlertType() == SweetAlertDialog.ERROR_TYPE).findFirst().orElse(null)) != null);
        // Connection 2001 takes status 1 with the chosen reason, while 2005, whose timestamp was
        // changed, stays at "0". The batch is therefore applied per connection, not all or
        // nothing.
        JsonObject c1 = server.model.find("connections", "ConnID", 2001);
        assertEquals("1 Non payment", Model.s(c1, "Active_DeAcive_Status") + " " + Model.s(c1, "AcDc_Status"));
        assertEquals("0", Model.s(server.model.find("connections", "ConnID", 2005), "Active_DeAcive_Status"));
        assertEquals("1 Connection(s)", failed[0].getTitleText());
        failed[0].getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // The error screen is told the failure came from deactivation, and the failed card VC0005
        // is held in the static `clsManageProduct.BulkRenewStatusList`.
        assertEquals("Deactivation", next(BulkRenewError.class).getIntent().getStringExtra("ErrorIn"));
        assertEquals("VC0005", ((bulkRenewErrorModel) clsManageProduct.BulkRenewStatusList.get(0)).getSmartCard());
        resume(d); // back on Connections
        // Each count moves by one: 3 active / 2 inactive becomes 2 / 3.
        waitUntil(() -> text(d, R.id.LBLActiveCon).equals("2") && text(d, R.id.LBLInActiveCon).equals("3"));
        // the deactivation queued a CAS command: pending commands show it
        d.onBackPressed();
        home(d);
        tap(d, "Tile8192", R.id.viewmore_txt);
        // Two pending commands here against one in `stockByStoreAndPendingCommands`; the extra one
        // is the deactivation's.
        waitUntil(() -> shown(d) instanceof CasCommand && text(d, R.id.LBLCommDpedng).equals("2"));
    }

    @Test
    public void stockByStoreAndPendingCommands() {
        Dashboard d = home(login());
        tap(d, "Tile2", R.id.viewmore_txt);
        waitUntil(() -> shown(d) instanceof StbDataFragment && text(d, R.id.LBLSTBInStock).equals("3"));
        assertEquals("STB In Stock", d.getSupportActionBar().getTitle());
        // Back returns to Home, which must finish loading again before the next tile is tapped.
        d.onBackPressed();
        tap(home(d), "Tile4", R.id.viewmore_txt);
        waitUntil(() -> shown(d) instanceof VcDataFragment && text(d, R.id.LBLVCInStock).equals("3"));
        d.onBackPressed();
        tap(home(d), "Tile8192", R.id.viewmore_txt);
        waitUntil(() -> shown(d) instanceof CasCommand && text(d, R.id.LBLCommDpedng).equals("1"));
    }

    /** The app started from a renewal reminder logs in with the remembered password; Home opens the renew dialog. */
    static View renewDialog() {
        // Logs in as LCO002 first, then replaces `Global.loginObj` with an empty Login, so the
        // relaunch starts without the in-memory login.
        login("LCO002", "om", "om123");
        Global.loginObj = new Login();
        // A SubOpid extra on the launch intent is how the reminder enters the app.
        launch(new Intent().putExtra("SubOpid", "12"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // it logs in after a second
        Home h = (Home) shown(home(next(Dashboard.class)));
        // Home adds the dialog as a child fragment tagged dialog_renew, some time after Home
        // itself is shown.
        waitUntil(() -> h.getChildFragmentManager().findFragmentByTag("dialog_renew") != null);
        View dialog = ((RenewDialogFragment) h.getChildFragmentManager().findFragmentByTag("dialog_renew")).getView();
        // The remaining amount is the value awaited before the dialog counts as filled.
        waitUntil(() -> text(dialog, R.id.tv_remaining_amount).contains("520.00"));
        return dialog;
    }

    @Test
    public void renewalReminderLogsInAndShowsTheAmounts() {
        View dialog = renewDialog();
        assertEquals("My Balance Amount " + dialog.getContext().getString(R.string.rupee_sign) + " 250.00 Dr", text(dialog, R.id.tv_my_balance));
        // The figures agree: 270.00 required on top of a 250.00 Dr balance matches the 520.00
        // remaining awaited in `renewDialog`.
        assertTrue(text(dialog, R.id.txt_required_amount).endsWith(" 270.00"));
        assertEquals("No. of Product(s) - 2 & No. of Connection(s) - 2", text(dialog, R.id.tv_product_connection_count));
        dialog.findViewById(R.id.tv_close).performClick();
        // Closing the dialog sets the static SubOpid to an empty string, not null.
        assertEquals("", Dashboard.SubOpid);
    }

    @Test
    public void aScreenRebuiltWhileItsLoadRunsDropsTheResult() { // a rotation: the old fragment is detached
        submitLogin(launch(null), "LCO001", "admin", "admin123");
        // Each `recreate` destroys the activity while a request is still running. The new instance
        // must come up normally, whatever the old fragment's late result does.
        ActivityController<Dashboard> c = start(Dashboard.class);
        c.recreate(); // Home's tiles are loading
        tap(home(c.get()), "Tile16", R.id.viewmore_txt);
        c.get().getSupportFragmentManager().executePendingTransactions(); // the expiring list loads
        c.recreate();
        waitUntil(AppTest::loaded);
        // Each pair is a floating button and a view in the section it opens. Clicking the second
        // view starts that section's load, and the activity is then rebuilt mid-load.
        for (int[] section : new int[][]{{R.id.FABManageSubs, R.id.RLCreateSub}, {R.id.FABBalanceTransfer, R.id.RLLcoLedger}, {R.id.FABReports, R.id.rel_my_receipt}}) {
            c.get().findViewById(section[0]).performClick();
            waitUntil(() -> c.get().findViewById(section[1]) != null && loaded());
            c.get().findViewById(section[1]).performClick();
            c.recreate();
            waitUntil(AppTest::loaded);
        }
        c.get().findViewById(R.id.FABChangePassword).performClick();
        waitUntil(() -> c.get().findViewById(R.id.BTNFpSave) != null && loaded());
        int[] fields = {R.id.ETBOldPassword, R.id.ETBNewPassword, R.id.ETBConPassword, R.id.ETBEnterAnswer};
        String[] values = {"admin123", "n1", "n1", "pune"};
        // Fills old, new and confirm password plus the security answer with values the password
        // test accepts.
        for (int i = 0; i < 4; i++) type(c.get(), fields[i], values[i]);
        ((Spinner) c.get().findViewById(R.id.MSQuestions)).setSelection(1);
        c.get().findViewById(R.id.BTNFpSave).performClick(); // no progress dialog: the user may leave at once
        c.recreate();
        // The success toast still appears after the rebuild, and no activity is started from the
        // dropped result, unlike the normal flow that opens a new Dashboard.
        waitUntil(() -> ShadowToast.showedToast("Password changed successfully"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shortcutLinksOpenTheirScreens() {
        Dashboard d = home(login());
        // Each pair is a link label and the fragment type it must open; both expiring links open
        // ProdExpiring.
        Object[][] links = {{"Manage Subscriber", ManageSubs.class}, {"Postpaid Expiring", ProdExpiring.class}, {"Prepaid Expiring", ProdExpiring.class},
                {"Reports", Reports.class}, {"Balance Transfer", BalanceTransfer.class}};
        for (Object[] l : links) {
            // Home is shown again after each back press, so the list is looked up afresh every
            // round.
            RecyclerView rv = home(d).findViewById(R.id.rv_useful_links);
            // All five links must be laid out before they are searched by label.
            waitUntil(() -> rv.getChildCount() == links.length);
            for (int i = 0; i < rv.getChildCount(); i++)
                if (text(rv.getChildAt(i), R.id.tv_useful_links).equals(l[0])) rv.getChildAt(i).findViewById(R.id.rel_main).performClick();
            waitUntil(() -> ((Class<?>) l[1]).isInstance(shown(d)) && loaded());
            // The action bar title must equal the link's label.
            assertEquals(l[0], d.getSupportActionBar().getTitle());
            d.onBackPressed();
        }
    }
    @Test
    public void changePasswordChecksEachFieldThenChangesIt() {
        Dashboard d = login();
        d.findViewById(R.id.FABChangePassword).performClick();
        waitUntil(() -> d.findViewById(R.id.BTNFpSave) != null && loaded());
        assertEquals("Change Password", d.getSupportActionBar().getTitle());
        assertEquals(5, ((Spinner) d.findViewById(R.id.MSQuestions)).getCount()); // the hint and the 4 questions, once each
        // old, new, confirm, question position (0 = hint), answer -> first failing message
        String[][] cases = {{"", "", "", "0", "", "Please Input Old Password"},
                {"admin123", "", "", "0", "", "Please Input New Password"},
                {"admin123", "n1", "", "0", "", "Please Input Confirm Password"},
                {"admin123", "n1", "n1", "0", "", "Select Question"},
                {"admin123", "n1", "n1", "1", "", "Please Input Answer"},
                {"admin123", "n1", "n2", "1", "pune", "New Password and Confirm Password are not same"},
                {"admin123", "admin123", "admin123", "1", "pune", "New Password should be different from Old Password"},
                {"admin123", "n1", "n1", "2", "pune", "Invalid Security Question"},
                {"admin123", "n1", "n1", "1", "delhi", "Invalid Answer"},
                {"admin123", "n1", "n1", "1", "pune", "Password changed successfully"}};
        int[] fields = {R.id.ETBOldPassword, R.id.ETBNewPassword, R.id.ETBConPassword};
        for (String[] c : cases) {
            // All three password fields are overwritten in every case, so a value from the
            // previous case cannot leak in.
            for (int i = 0; i < 3; i++) type(d, fields[i], c[i]);
            ((Spinner) d.findViewById(R.id.MSQuestions)).setSelection(Integer.parseInt(c[3]));
            type(d, R.id.ETBEnterAnswer, c[4]);
            // Cleared first so a toast from the previous case is never read as this case's result.
            ShadowToast.reset();
            d.findViewById(R.id.BTNFpSave).performClick();
            // The save button being enabled again marks the end of this attempt, including any
            // server round trip.
            waitUntil(() -> d.findViewById(R.id.BTNFpSave).isEnabled());
            // A field error wins over the toast. If several fields have errors, the last one in
            // loop order becomes the message compared.
            String shown = ShadowToast.getTextOfLatestToast();
            for (int id : new int[]{R.id.ETBOldPassword, R.id.ETBNewPassword, R.id.ETBConPassword, R.id.ETBEnterAnswer})
                if (((EditText) d.findViewById(id)).getError() != null) shown = ((EditText) d.findViewById(id)).getError().toString();
            assertEquals(c[5], shown);
            // Errors are cleared so the next case sees only its own.
            for (int id : new int[]{R.id.ETBOldPassword, R.id.ETBNewPassword, R.id.ETBConPassword, R.id.ETBEnterAnswer})
                ((EditText) d.findViewById(id)).setError(null);
        }
        // A successful change finishes this Dashboard and starts a new one. The new password n1
        // must then work for a fresh login.
        next(Dashboard.class);
        assertTrue(d.isFinishing());
        assertEquals("n1", Global.loginObj.NewPassword);
        Global.loginObj = new Login();
        assertNotNull(login("LCO001", "admin", "n1"));
    }

    @Test
    public void logoutReturnsToLoginAndExitCloses() {
        Dashboard d = login();
        shadowOf(d).clickMenuItem(R.id.dashboard_logout);
        next(MainActivity.class);
        assertTrue(d.isFinishing());
        Dashboard e = login();
        // Unlike logout, which opens MainActivity, exit finishes the activity and starts nothing.
        shadowOf(e).clickMenuItem(R.id.dashboard_exit);
        assertTrue(e.isFinishing());
        assertNull(shadowOf(e).getNextStartedActivity());
    }
}
