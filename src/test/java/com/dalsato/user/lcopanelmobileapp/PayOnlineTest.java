/*
 * Exercises Pay Online end to end against the test server. open() logs in and shows the form,
 * fill() enters an amount and gateway, confirm() accepts the alert and modes() opens the pay-mode
 * screen. receipt() then brings the covered screen back, so the gateway answer is saved and the
 * receipt is shown. The dash controller is set by open() and later resumed by receipt(). Whether a
 * stubbed gateway answers paid is set through static flags that are reset before each test. The
 * tests then check the screens and the server's pgTransactions and accounts rows.
 */
package com.dalsato.user.lcopanelmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.PayUMode;
import com.dalsato.user.lcopanelmobileapp.Activity.PayUMoney;
import com.dalsato.user.lcopanelmobileapp.Activity.PaymentProcessActivity;
import com.dalsato.user.lcopanelmobileapp.Activity.Receipt;
import com.dalsato.user.lcopanelmobileapp.Activity.WebViewActivity;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.Login;
import com.dalsato.user.lcopanelmobileapp.Class.OnlinePayment;
import com.dalsato.user.lcopanelmobileapp.Fragment.Home;
import com.google.gson.JsonObject;
import com.paytm.pgsdk.TransactionManager;
import com.sslwireless.sslcommerzlibrary.view.singleton.IntegrateSSLCommerz;
import com.sydavik.sdk.PaymentOptions;

import device.Browser;
import java.util.concurrent.TimeUnit;

import lcoserver.Model;
import lcoserver.Payments;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = Browser.class)
public class PayOnlineTest extends AppTest {
    /**
     * Set by open(). The tests use it to stop the dashboard when a gateway screen covers it and to
     * resume it through receipt().
     */
    private ActivityController<Dashboard> dash;

    @Before
    public void freshPaymentState() { // as a new process of the app has it; the gateways answer unpaid
        Global.onlinePaymentObj = new OnlinePayment();
        IntegrateSSLCommerz.paid = TransactionManager.paid = Payments.paid = false;
    }

    /** Logs in and opens Pay Online; returns its form once loaded. */
    private View open() {
        // launch(null) starts the app with no extras, and the login goes through before the
        // dashboard is started by hand.
        submitLogin(launch(null), "LCO001", "admin", "admin123");
        dash = start(Dashboard.class);
        // Waits until a fragment sits in the frame and loaded() holds, so the button is pressed on
        // a populated screen.
        waitUntil(() -> dash.get().getSupportFragmentManager().findFragmentById(R.id.frame) != null && loaded());
        dash.get().findViewById(R.id.FABPayonline).performClick();
        // A one-element array lets the lambda keep the layout it finds, since a lambda cannot
        // assign a local variable.
        View[] f = new View[1];
        waitUntil(() -> (f[0] = dash.get().findViewById(R.id.paymentLayout)) != null && f[0].getVisibility() == View.VISIBLE);
        // The frame container is returned, not paymentLayout. The tests look up the form's fields
        // and the balance label by id under it.
        return dash.get().findViewById(R.id.frame);
    }

    /**
     * Both amount fields get the same text, so the amount and its confirmation match. The gateway
     * is the spinner entry whose text equals the name. If none matches, the selection is left as
     * it was; if several match, the last one wins.
     */
    private static void fill(View f, String gateway, String amount) {
        ((TextView) f.findViewById(R.id.ETBPayOnlineAmount)).setText(amount);
        ((TextView) f.findViewById(R.id.ETBPayOnlineConAmount)).setText(amount);
        Spinner pg = f.findViewById(R.id.PGlist);
        for (int i = 0; i < pg.getCount(); i++) if (gateway.equals(String.valueOf(pg.getItemAtPosition(i)))) pg.setSelection(i);
        waitUntil(() -> true);
        f.findViewById(R.id.BTNPayOnlineContinue).performClick();
    }

    private static void confirm() {
        // Unlike ProductsTest.confirm, this does not check the title; it confirms whichever alert
        // is latest and showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** The pay-mode screen with its charges shown. */
    private ActivityController<PayUMode> modes() {
        // The test starts the pay-mode activity itself and stops the dashboard, as Android would
        // when the new screen covers it. The dashboard must stay stopped so receipt() can restart
        // it.
        ActivityController<PayUMode> p = start(PayUMode.class);
        dash.pause().stop();
        // The payable amount stays empty until the charges for the chosen gateway have loaded.
        waitUntil(() -> !text(p.get(), R.id.paymodePayAmt).isEmpty());
        return p;
    }

    /** Returns to Pay Online once the gateway is done; it has the answer saved and shows the receipt. */
    private Receipt receipt(ActivityController<?> from) {
        // The covered screen is restarted and resumed first, which is where the doc comment says
        // the answer is saved. Only after that are the processing and receipt screens started, in
        // that order.
        from.restart().resume();
        start(PaymentProcessActivity.class);
        return start(Receipt.class).get();
    }

    @Test
    public void amountChecksThenAnUnpaidPaymentIsRecordedAndShownAsFailed() {
        View f = open();
        // The opening balance shown as 1500.00Cr matches the account Balance of -1500 asserted
        // later. A credit therefore shows as a more negative Balance.
        assertEquals("1500.00Cr", text(f, R.id.LBLLcoBalance));
        // Pressing Continue while the amount is still empty sets the field error and shows no
        // alert.
        f.findViewById(R.id.BTNPayOnlineContinue).performClick();
        assertEquals("Please Input Amount", String.valueOf(((TextView) f.findViewById(R.id.ETBPayOnlineAmount)).getError()));
        fill(f, "Paytm", "0");
        // A zero amount still reaches the confirmation alert. The zero check comes after it and
        // shows as a toast.
        confirm();
        waitUntil(() -> "Amount should be greater than zero".equals(ShadowToast.getTextOfLatestToast()));

        fill(f, "SSLCommerz", "1000");
        ActivityController<PayUMode> p = modes();
        assertEquals("1000.00", text(p.get(), R.id.paymodeTotalAmt));
        // Before a pay mode is picked, the fee on 1000.00 is 25.00.
        assertEquals("25.00", text(p.get(), R.id.paymodeConFee));
        RecyclerView rv = p.get().findViewById(R.id.RVPayModes);
        // Picking position 1 changes the fee: 1000 plus a fee of 15 gives 1015.00, which is also
        // the figure saved as ConvenienceFee 15.0.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick(); // bKash
        waitUntil(() -> text(p.get(), R.id.paymodePayAmt).equals("1015.00"));
        p.get().findViewById(R.id.btnpayumode).performClick();
        confirm();
        waitUntil(() -> p.get().isFinishing());
        // The stubbed gateway's paid flag is false here, so the saved answer is a failure and the
        // receipt screen shows its error view.
        Receipt r = receipt(dash);
        assertEquals("Error", text(r, R.id.toolbar_title));
        assertTrue(text(r, R.id.recfailmsg).startsWith("Oops! Something went wrong."));
        JsonObject t = server.model.find("pgTransactions", "TransID", 1);
        assertEquals("Failed|bkash|15.0", Model.s(t, "Status") + "|" + Model.s(t, "CardType") + "|" + Model.s(t, "ConvenienceFee"));
        // The unpaid attempt leaves the account at its opening -1500.
        assertEquals(-1500, Model.d(server.model.find("accounts", "CompanyID", 11), "Balance"), 0);
    }

    @Test
    public void paidPaymentCreditsTheAccountAndShowsTheReceipt() {
        // Set before open() so the stubbed gateway answers paid in this test.
        IntegrateSSLCommerz.paid = true;
        View f = open();
        fill(f, "SSLCommerz", "1000");
        ActivityController<PayUMode> p = modes();
        p.get().findViewById(R.id.btnpayumode).performClick();
        confirm();
        waitUntil(() -> p.get().isFinishing());
        Receipt r = receipt(dash);
        assertEquals("Payment Receipt", text(r, R.id.toolbar_title));
        int[] ids = {R.id.rectransid, R.id.rectransnum, R.id.recpayamount, R.id.recconfee, R.id.rectotal, R.id.recpaymode, R.id.recbankrefnum};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) shown.append(text(r, id)).append('|');
        // The values are joined in ids order, each followed by '|': transaction id, document
        // number, amount, fee, total and pay mode, then bank reference. The total is 1000 + 25 =
        // 1025.
        assertEquals("1|PG11000001|1000.00|25.00|1025.00|SSLCommerz - Visa / Master Card|SSLBPG11000001|", shown.toString());
        assertTrue(text(r, R.id.recpaydate).startsWith(Model.day(0)));
        // -1500 less the 1000 paid gives -2500, so the account is credited by the amount without
        // the 25 fee.
        assertEquals(-2500, Model.d(server.model.find("accounts", "CompanyID", 11), "Balance"), 0);
        // The receipt row found by its paid amount carries the same document number that the
        // receipt screen shows.
        assertEquals("PG11000001", Model.s(server.model.find("lcoReceipts", "Amount Paid", "1000.00"), "Document No"));
        recorded("Success", "\"FIRSTNAME\":\"Ramesh Patil\""); // the payer fields stay with the gateway's answer
    }

    @Test
    public void ccavenueFetchesTheKeyAndPostsTheEncryptedRequestToTheNamedGatewayUrl() {
        View f = open();
        fill(f, "CCAvenue", "500");
        ActivityController<PayUMode> p = modes();
        // 500 plus a fee of 10 gives 510.00, the amount later found in the saved gateway result.
        assertEquals("510.00", text(p.get(), R.id.paymodePayAmt));
        p.get().findViewById(R.id.btnpayumode).performClick();
        confirm();
        // The test starts the web view screen itself and stops the pay-mode screen. That screen is
        // the one resumed by receipt(p) below.
        ActivityController<WebViewActivity> w = start(WebViewActivity.class);
        p.pause().stop();
        // The shadow installed by @Config(shadows = Browser.class) records the URL the page posts
        // to, and the wait ends once that URL is set.
        Browser browser = (Browser) shadowOf((WebView) w.get().findViewById(R.id.webview));
        waitUntil(() -> browser.url != null);
        JsonObject t = server.model.find("pgTransactions", "TransID", 1);
        // A non-empty key on the transaction row shows that the key was fetched before the post.
        assertTrue(Model.s(t, "RsaPrivateKey").length() > 0);
        assertEquals("http://ccavenue.example/transaction/initTrans", browser.url);
        // The web view screen has already finished by the time the post is recorded.
        assertTrue(w.get().isFinishing());
        Receipt r = receipt(p);
        assertEquals("Error", text(r, R.id.toolbar_title));
        assertEquals("Failed", Model.s(t, "Status"));
        // Both parts are matched as substrings, so the check holds whatever other fields the saved
        // result carries.
        assertTrue(Model.s(t, "PGResult").contains("\"order_status\":\"Aborted\"") && Model.s(t, "PGResult").contains("\"amount\":\"510.00\""));
    }

    /** Asserts the saved transaction's status and that its gateway result holds the given text. */
    private void recorded(String status, String result) {
        // TransID 1 is the first transaction saved in a test. The second assert's failure message
        // prints the whole saved result.
        JsonObject t = server.model.find("pgTransactions", "TransID", 1);
        assertEquals(status, Model.s(t, "Status"));
        assertTrue(Model.s(t, "PGResult"), Model.s(t, "PGResult").contains(result));
    }

    @Test
    public void payUPageAnswerReachesTheSave() {
        View f = open();
        fill(f, "PayUMoney", "300");
        // No pay-mode screen here: after the alert, the test goes straight to the gateway's web
        // page activity.
        confirm();
        ActivityController<PayUMoney> w = start(PayUMoney.class);
        dash.pause().stop();
        Browser browser = (Browser) shadowOf((WebView) w.get().findViewById(R.id.webview));
        // This is checked without waiting, so the URL must already be set once the activity has
        // started.
        assertEquals("http://payu.example/_payment", browser.url);
        assertTrue(w.get().isFinishing());
        assertEquals("Error", text(receipt(dash), R.id.toolbar_title));
        recorded("Failed", "\"status\":\"failure\"");
    }

    @Test
    public void sydavikAnswerReachesTheSaveThroughTheCallBack() {
        View f = open();
        fill(f, "Sydavik", "300");
        confirm();
        // The test starts the SDK's options activity directly. The answer is then read back
        // through receipt(dash), as with the other gateways.
        start(PaymentOptions.class);
        dash.pause().stop();
        assertEquals("Error", text(receipt(dash), R.id.toolbar_title));
        recorded("Failed", "\"status\":\"CANCELLED\"");
    }

    @Test
    public void paytmSignedOrderOpensTheSdkAndAPaidAnswerCreditsTheAccount() {
        TransactionManager.paid = true;
        View f = open();
        fill(f, "Paytm", "700");
        confirm();
        // The test starts no gateway screen. The dashboard is stopped, and the wait ends once the
        // payment object is marked as coming from a gateway.
        dash.pause().stop();
        waitUntil(() -> Global.onlinePaymentObj.IsFromAnyPaymentGateway);
        Receipt r = receipt(dash);
        // This gateway adds no fee, so 700.00 is charged with 0.00 on top.
        assertEquals("Paytm|700.00|0.00", text(r, R.id.recpaymode) + "|" + text(r, R.id.recpayamount) + "|" + text(r, R.id.recconfee));
        recorded("Success", "\"STATUS\":\"TXN_SUCCESS\"");
        // -1500 less the 700 paid gives -2200.
        assertEquals(-2200, Model.d(server.model.find("accounts", "CompanyID", 11), "Balance"), 0);
    }

    @Test
    public void renewalReminderPayFillsInTheAmountAndTheAccount() {
        login("LCO002", "om", "om123");
        Global.loginObj = new Login(); // the next start, from the renewal notification
        // The SubOpid extra of 12 is the operator id later saved as the transaction's LcoID.
        launch(new Intent().putExtra("SubOpid", "12"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // it logs in after a second
        // The dashboard is only found once the delayed step above has run.
        Dashboard d = next(Dashboard.class);
        Fragment[] renew = new Fragment[1];
        // Polls until Home is in the frame, its child manager holds the renew dialog and that
        // dialog shows 520.00 remaining. The array keeps the fragment for the click below.
        waitUntil(() -> d.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof Home && (renew[0] = d.getSupportFragmentManager()
                .findFragmentById(R.id.frame).getChildFragmentManager().findFragmentByTag("dialog_renew")) != null
                && text(renew[0].getView(), R.id.tv_remaining_amount).contains("520.00"));
        renew[0].getView().findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> d.findViewById(R.id.paymentLayout) != null && d.findViewById(R.id.paymentLayout).getVisibility() == View.VISIBLE);
        // The renewal amount fills both fields and the layout compared with View.GONE is hidden.
        // The three values are joined into one string for a single assert.
        assertEquals("520.00 520.00 " + View.GONE, text(d, R.id.ETBPayOnlineAmount) + " " + text(d, R.id.ETBPayOnlineConAmount) + " " + d.findViewById(R.id.empamtlayout).getVisibility());
        Spinner lco = d.findViewById(R.id.LcoList);
        assertEquals("Om Vision Cable", lco.getSelectedItem());
        // The operator is preselected and the list disabled, so the payment stays with the account
        // from the reminder.
        assertFalse(lco.isEnabled());
        d.findViewById(R.id.BTNPayOnlineContinue).performClick();
        confirm();
        waitUntil(() -> server.model.find("pgTransactions", "TransID", 1) != null);
        JsonObject t = server.model.find("pgTransactions", "TransID", 1);
        // PayAmount is saved as the number 520.0, while the screen showed the text 520.00.
        assertEquals("12 520.0", Model.s(t, "LcoID") + " " + Model.s(t, "PayAmount"));
    }
}
