/*
 * Tests Add Money and Add Balance for a subscriber, reached from the subscriber's tiles or from
 * the activation charges screen, and checks the toasts, the rows written to server.model and the
 * balances the screens show afterwards. keys types character by character so the amount field's
 * input filters run on each one, pick lets the spinner's selection listener run, and save clicks
 * Save and then waits for the button to be enabled again. texts comes from SubscriberTest, and the
 * activation steps come from PrepaidProductsTest and ProductsTest.
 */
package com.dalsato.user.lcopanelmobileapp;

import static com.dalsato.user.lcopanelmobileapp.SubscriberTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalsato.user.lcopanelmobileapp.Activity.AddBalance;
import com.dalsato.user.lcopanelmobileapp.Activity.AddMoney;
import com.dalsato.user.lcopanelmobileapp.Activity.AuthDeAuthPrepaid;
import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.NewConnectionDetailsActivity;
import com.dalsato.user.lcopanelmobileapp.Activity.SubscriberLedgerActivity;
import com.dalsato.user.lcopanelmobileapp.Activity.SubscriptionCharges;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;

import lcoserver.Model;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Money into a subscriber's wallet: add money and add balance from the LCO account. */
@Config(qualifiers = "h2000dp")
public class WalletTest extends AppTest {

    /** Types one key at a time, as a keyboard does, so the field's input filters see each key. */
    private static void keys(EditText e, String keys) {
        // Appending to the Editable runs the field's InputFilters on each character, which a
        // single setText of the whole string would not mimic key by key.
        for (char c : keys.toCharArray()) e.getText().append(c);
    }

    /** Picks the spinner row and lets the app see the choice. */
    static void pick(Spinner s, int position) {
        s.setSelection(position);
        // Idles the main looper for 100 ms so the posted onItemSelected callback runs before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void save(AddMoney a) {
        // Clears earlier toasts so the assertion sees only the toast from this save.
        ShadowToast.reset();
        a.findViewById(R.id.BTNAddMoneySave).performClick();
        waitUntil(() -> a.findViewById(R.id.BTNAddMoneySave).isEnabled());
    }

    @Test
    public void addMoneySavesAReceiptThatTheWalletAndTheLedgerShow() {
        Dashboard d = login();
        tapTile(subscriber(d, "VC0001"), "Add Money");
        AddMoney a = next(AddMoney.class);
        EditText amount = a.findViewById(R.id.ETBAmountPaid);
        keys(amount, "1234567890123.1234567");
        // Traced: after twelve digits the thirteenth '3' is refused, '.' is taken, six decimals
        // are kept and the seventh '7' is refused, so the field allows at most 12 integer and 6
        // decimal digits.
        assertEquals("123456789012.123456", amount.getText().toString());
        amount.setText("");
        keys(amount, "100");
        pick(a.findViewById(R.id.MSPaymentMode), 1); // By Cheque: bank, number and date
        pick(a.findViewById(R.id.MSBank), 1);
        type(a, R.id.ETBDocNo, "000777");
        a.findViewById(R.id.ETBChqDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A cheque dated two days back.
        LocalDate day = LocalDate.now().minusDays(2);
        // DatePicker months count from zero, hence the minus one.
        picker.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date listener run so the cheque date field is filled before saving.
        shadowOf(Looper.getMainLooper()).idle();
        save(a);
        // The seed has five receipts, as the next test asserts, so this one is number 6.
        assertEquals("Amount received. Receipt No RCT-0006", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        JsonObject receipt = server.model.find("receipts", "RcptID", 6);
        assertEquals("000777 1 " + day.format(Model.DAY), Model.s(receipt, "ChqNo") + " " + Model.s(receipt, "BankCode") + " " + Model.s(receipt, "ChqDate"));

        tapTile(subscriber(d, "VC0001"), "Subscriber Transactions");
        SubscriberLedgerActivity l = next(SubscriberLedgerActivity.class);
        waitUntil(() -> !texts(l.findViewById(R.id.recycler_view), R.id.tv_receipt_no).isEmpty());
        // 250 Cr from before plus the 100 just received gives 350 Cr.
        assertEquals("350.00 Cr", text(l, R.id.tv_subs_balance));
        // The ledger shows the credit closing balance as a negative amount.
        assertEquals("RCT-0006 ₹ 100.00 ₹ -350.00", text(l, R.id.tv_receipt_no) + " " + text(l, R.id.tv_amount) + " " + text(l, R.id.tv_closing_bal));
    }

    @Test
    public void anEmptyZeroOrNonNumericAmountIsRefused() {
        tapTile(subscriber(login(), "VC0001"), "Add Money");
        AddMoney a = next(AddMoney.class);
        pick(a.findViewById(R.id.MSPaymentMode), 3); // Cash
        save(a);
        // An empty amount is caught as a field error, while the later cases are reported by toast.
        assertEquals("Please enter amount received", String.valueOf(((EditText) a.findViewById(R.id.ETBAmountPaid)).getError()));
        type(a, R.id.ETBAmountPaid, "0");
        save(a);
        assertEquals("Amount received should be greater than zero", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ETBAmountPaid, ".");
        save(a);
        assertEquals("Please enter a valid amount", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // None of the refused saves wrote a receipt, so the seed's five remain.
        assertEquals(5, server.model.rows("receipts").size());
    }

    @Test
    public void fromTheChargesScreenTheAmountLeftToPayIsFilledInAndPaysForTheActivation() {
        tapTile(subscriber(login(), "VC0003"), "Activate Connection"); // S0003's wallet is empty
        SubscriptionCharges charges = PrepaidProductsTest.activateWithCinema(next(AuthDeAuthPrepaid.class));
        charges.findViewById(R.id.btn_add_money).performClick();
        AddMoney a = next(AddMoney.class);
        // The amount still to pay, 46.02, is shown and also filled into the amount field.
        assertEquals("Payable Amount 46.02 46.02", text(a, R.id.label_payable_amount) + " " + text(a, R.id.tv_payable_amount) + " " + text(a, R.id.ETBAmountPaid));
        pick(a.findViewById(R.id.MSPaymentMode), 3); // Cash
        type(a, R.id.ETBAmountPaid, "40");
        save(a);
        // 40 paid plus no discount is below 46.02, so the save is refused.
        assertEquals("The total of Amount Received and Discount cannot be less than the Payable Amount", ShadowToast.getTextOfLatestToast());
        // 40 plus a 6.02 discount equals the 46.02 payable, so this save goes through.
        type(a, R.id.ETBDiscount, "6.02");
        save(a);
        // Robolectric does not hand a finished activity's result to its caller by itself, so
        // AddMoney's result code is given to the charges screen here.
        shadowOf(charges).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), null);
        // The wallet is credited with both parts, 40 paid and 6.02 discount.
        assertEquals("46.02 Cr", text(charges, R.id.txt_wallet_balance));
        ProductsTest.menu(charges);
        assertEquals("Connection activated successfully", ProductsTest.confirm("Success"));
        // The activation then spends the whole 46.02, leaving the wallet at zero.
        assertEquals(0, Model.d(server.model.find("subscribers", "CustomerID", 1003), "SubsBalance"), 0.001);
    }

    @Test
    public void addBalanceMovesLcoCreditToTheSubscribersWallet() {
        Dashboard d = login();
        tapTile(subscriber(d, "VC0005"), "Add Balance");
        AddBalance a = next(AddBalance.class);
        a.findViewById(R.id.BTNAddBalance).performClick();
        assertEquals("Please Input Paid Amount", String.valueOf(((EditText) a.findViewById(R.id.ETBAmountPaid)).getError()));
        // 2000 exceeds the LCO's 1500 and is refused; 200 then succeeds, and each click waits for
        // its request to end.
        for (String amount : new String[]{"2000", "200"}) {
            type(a, R.id.ETBAmountPaid, amount);
            a.findViewById(R.id.BTNAddBalance).performClick();
            waitUntil(() -> a.findViewById(R.id.BTNAddBalance).isEnabled());
        }
        assertEquals("Balance added successfully", ShadowToast.getTextOfLatestToast());
        // The latest toast is the success, so the earlier refusal is checked with showedToast.
        assertTrue(ShadowToast.showedToast("Insufficient LCO balance (1500.00 Cr)"));
        assertTrue(a.isFinishing());
        NewConnectionDetailsActivity s = subscriber(d, "VC0005");
        // 1500 minus the 200 moved gives 1300.
        assertEquals("₹1300.00 Cr", text(s, R.id.tv_my_balance));
        // The subscriber had 20 before, and 200 were added, giving 220.
        assertEquals("₹220.00 Cr", texts(s.getWindow().getDecorView(), R.id.tv_balance).get(0));
    }
}
