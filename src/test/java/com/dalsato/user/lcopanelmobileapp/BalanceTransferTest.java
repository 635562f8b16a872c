/*
 * Drives the Dashboard's Balance Transfer screens in Robolectric against the test server, then
 * checks the balances the server stores. Both tests open a tile with open(), choose accounts with
 * pick() and submit with save(). Balances are read back by CompanyID from the server's "accounts"
 * rows. A negative Balance is shown as Cr, so -50000 reads as "50000.00 Cr".
 */
package com.dalsato.user.lcopanelmobileapp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.MsoToHub;
import com.google.gson.JsonObject;

import lcoserver.Model;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BalanceTransferTest extends AppTest {
    /**
     * Looks the row up again on every call, so a check made after a transfer sees the balance the
     * server now holds.
     */
    private double balance(int acc) { return Model.d(server.model.find("accounts", "CompanyID", acc), "Balance"); }

    /** The Balance Transfer section of the Dashboard, then its MSO-to-HUB or HUB-to-LCO tile. */
    private static MsoToHub open(Dashboard d, int tile) {
        // The FAB is clicked only while the tile is absent, so a second call with the section
        // already open goes straight to the tile.
        if (d.findViewById(tile) == null) d.findViewById(R.id.FABBalanceTransfer).performClick();
        waitUntil(() -> d.findViewById(tile) != null);
        d.findViewById(tile).performClick();
        return next(MsoToHub.class);
    }

    private static void pick(Activity a, int id, String item) {
        Spinner s = a.findViewById(id);
        // Items may still be loading. The lambda returns false until an item's text equals item,
        // then selects that position, so waitUntil keeps retrying.
        waitUntil(() -> { for (int i = 0; i < s.getCount(); i++) if (item.equals(String.valueOf(s.getItemAtPosition(i)))) { s.setSelection(i); return true; } return false; });
    }

    private static void save(MsoToHub t, String amount, String remark) {
        type(t, R.id.ETBAmount, amount);
        type(t, R.id.ETBRemark, remark);
        t.findViewById(R.id.BTNMsoToHubSave).performClick();
    }

    @Test
    public void transfersMsoToHubAndHubToLco() {
        Dashboard d = login();
        // RLLcoLedger leads to MSO To HUB and RLBalanceTransfer leads to HUB To LCO, as the title
        // checks show.
        MsoToHub t = open(d, R.id.RLLcoLedger);
        assertEquals("MSO To HUB", d.getSupportActionBar().getTitle());
        assertEquals("HUB To LCO", text(d, R.id.LBLBalanceTransfer));
        assertEquals("MSO To HUB", t.getTitle().toString());
        assertEquals("Star Digital MSO", text(t, R.id.ETBAccountName));
        pick(t, R.id.MSToAccount, "Pune Hub");
        save(t, "1000", "Monthly credit");
        waitUntil(t::isFinishing);
        assertEquals("Balance transferred successfully", ShadowToast.getTextOfLatestToast());
        // Account 2, Pune Hub, goes from -50000 to -51000, because the 1000 credited to it makes
        // its balance more negative.
        assertEquals(1000, balance(1), 0);
        assertEquals(-51000, balance(2), 0);

        t = open(d, R.id.RLBalanceTransfer);
        assertEquals("HUB To LCO", t.getTitle().toString());
        pick(t, R.id.MSToAccount, "Sai Cable Network");
        save(t, "500", "Top up");
        waitUntil(t::isFinishing);
        // The 500 moves from the hub to the LCO: the hub has -51000 + 500 = -50500, and account 11
        // has -1500 - 500 = -2000, which the CAS section shows as 2000.00Cr.
        assertEquals(-50500, balance(2), 0);
        assertEquals(-2000, balance(11), 0);
        // Index 1 is the second stored transfer, the HUB-to-LCO one.
        JsonObject row = server.model.rows("transfers").get(1);
        d.findViewById(R.id.FABCAS).performClick();
        waitUntil(() -> d.findViewById(R.id.LBLLcoBalance) != null && text(d, R.id.LBLLcoBalance).equals("2000.00Cr"));
        assertEquals("Pune Hub|Sai Cable Network|500.00|Top up", String.join("|", Model.s(row, "FromAccount"), Model.s(row, "ToAccount"), Model.s(row, "Amount"), Model.s(row, "Remark")));
    }

    @Test
    public void formChecksStopTheTransfer() {
        Dashboard d = login();
        MsoToHub t = open(d, R.id.RLLcoLedger);
        // The amount checks run in order: empty, then not a number, then zero. Only a valid amount
        // reaches the To Account check.
        save(t, "", "");
        assertEquals("Please enter amount", String.valueOf(((TextView) t.findViewById(R.id.ETBAmount)).getError()));
        save(t, ".", "");
        assertEquals("Please enter a valid amount", String.valueOf(((TextView) t.findViewById(R.id.ETBAmount)).getError()));
        save(t, "0", "");
        assertEquals("Please enter amount greater than 0", String.valueOf(((TextView) t.findViewById(R.id.ETBAmount)).getError()));
        save(t, "100", "");
        assertEquals("Select To Account", ShadowToast.getTextOfLatestToast());
        t.onBackPressed();

        t = open(d, R.id.RLBalanceTransfer);
        pick(t, R.id.MSToAccount, "Sai Cable Network");
        save(t, "60000", "");
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Insufficient"));
        // 60000 is more than the hub's -50000, shown as 50000.00 Cr, so the transfer is refused
        // and the screen stays open.
        assertEquals("Insufficient balance in Pune Hub (50000.00 Cr)", ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());
        // Setting the From spinner back to its placeholder entry makes the From Account check
        // refuse the save.
        pick(t, R.id.MSFromAccount, "Select Account");
        save(t, "100", "");
        assertEquals("Select From Account", ShadowToast.getTextOfLatestToast());
        // None of the refused saves moved money or stored a transfer row.
        assertEquals(-50000, balance(2), 0);
        assertEquals(-1500, balance(11), 0);
        assertEquals(0, server.model.rows("transfers").size());
    }
}
