/*
 * Exercises the tiles of the subscriber screen. Each test logs in, opens a connection by its card
 * number, taps a tile and answers the confirmation alert. It then checks the toast or alert shown,
 * along with the server's connection, subscription and casCommands rows. confirm() clears old
 * toasts before pressing OK, so toast() sees only the answer; alert() instead waits past the
 * confirmation and progress dialogs for the reply. Several tests change a seeded row before login
 * to reach another branch, and Robolectric runs every test on a 2000dp-tall screen.
 */
package com.dalsato.user.lcopanelmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalsato.user.lcopanelmobileapp.Activity.CasProvisioningLog;
import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.NewConnectionDetailsActivity;
import com.dalsato.user.lcopanelmobileapp.Activity.ProductRenewal;
import com.dalsato.user.lcopanelmobileapp.Activity.ReasonList;
import com.dalsato.user.lcopanelmobileapp.Activity.STBVCReplace;
import com.dalsato.user.lcopanelmobileapp.Activity.StbVcHistoryReport;
import com.dalsato.user.lcopanelmobileapp.Fragment.CasCommand;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import lcoserver.Model;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Deactivating, pausing, resending commands, refreshing, renewal settings, history and command log of a connection. */
@Config(qualifiers = "h2000dp")
public class ConnectionTest extends AppTest {

    private JsonObject conn(int id) { return server.model.find("connections", "ConnID", id); }

    /** Types and states of the commands queued for the card. */
    private List<String> commands(String vc) {
        // Rows come in stored order, each formatted like "Pause Pending". VC0001 already has a
        // command at index 0, so tests read new commands from index 1.
        return server.model.where("casCommands", "SmartCard", vc).stream().map(c -> Model.s(c, "InvDocTyp") + " " + Model.s(c, "CMDStatus")).collect(Collectors.toList());
    }

    /** The open alert: its text checked, then answered Yes / OK. */
    private static void confirm(String text) {
        // A one-element array lets the lambda pass the dialog it found back out.
        Dialog[] d = new Dialog[1];
        waitUntil(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing());
        assertEquals(text, ((TextView) d[0].findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        // Clearing the toasts here means the next toast() returns only a toast raised by this
        // confirmation's answer.
        ShadowToast.reset();
        d[0].findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private static void tap(Activity a, String tile, String question) {
        tapTile(a, tile);
        confirm(question);
    }

    private static String toast() {
        // Waits only for some toast to exist, so it relies on confirm() or a reset to clear older
        // toasts first.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Page 2 of the subscriber screen: the connection's state. */
    private static String state(NewConnectionDetailsActivity a) {
        ViewPager p = a.findViewById(R.id.view_pager);
        // Index 1 is the second page; false skips the scroll animation.
        p.setCurrentItem(1, false);
        waitUntil(() -> true);
        // instantiateItem returns the adapter's fragment for position 1, whose tv_subscriber_id
        // holds the state text, such as "Active [Pause]".
        return text(((Fragment) p.getAdapter().instantiateItem(p, 1)).getView(), R.id.tv_subscriber_id);
    }

    @Test
    public void deactivationAsksForAReasonAndClosesTheScreen() {
        NewConnectionDetailsActivity a = subscriber(login(), "VC0001");
        tapTile(a, "DeActivate Connection");
        ReasonList l = next(ReasonList.class);
        // A save with no reason chosen is refused with a toast, and the reason screen stays up.
        l.findViewById(R.id.BTNReasonSave).performClick();
        assertEquals("Select Reason", ShadowToast.getTextOfLatestToast());
        Spinner reasons = l.findViewById(R.id.MSReasonList);
        assertEquals("Non payment", reasons.getAdapter().getItem(2));
        reasons.setSelection(2);
        waitUntil(() -> true);
        l.findViewById(R.id.BTNReasonSave).performClick();
        // Once a reason is saved, the reason screen closes. Tapping the same tile again then asks
        // for confirmation instead of opening the reason list.
        assertTrue(l.isFinishing());
        tap(a, "DeActivate Connection", "Do you want to DeActivate Connection Connection");
        waitUntil(a::isFinishing);
        assertEquals("Connection deactivated successfully", toast());
        // Connection 2001 stores status 1 and ReasonID 2, and a Deactivation command is queued
        // after the card's earlier one.
        assertEquals("1 2", Model.s(conn(2001), "Active_DeAcive_Status") + " " + Model.s(conn(2001), "ReasonID"));
        assertEquals("Deactivation Pending", commands("VC0001").get(1));
    }

    @Test
    public void temporaryDeactivationNeedsNoReasonWhereTheOperatorAsksNone() {
        // For LCO002 this tile goes straight to the confirmation, with no reason screen.
        NewConnectionDetailsActivity a = subscriber(login("LCO002", "om", "om123"), "VC0202");
        tap(a, "Temporary DeActivate", "Do you want to Temporary DeActivate Connection");
        waitUntil(a::isFinishing);
        assertEquals("Connection temporarily deactivated successfully", toast());
        assertEquals("2", Model.s(conn(2102), "Active_DeAcive_Status"));
        assertEquals(List.of("Temporary Deactivation Pending"), commands("VC0202"));
    }

    @Test
    public void temporaryDeactivationAfterAReplacementAsksForAReason() {
        NewConnectionDetailsActivity a = subscriber(login(), "VC0001");
        // Opening and closing the replace screen, then resuming the subscriber screen, makes the
        // same tile open the reason list for LCO001.
        tapTile(a, "STB-VC Replace");
        next(STBVCReplace.class).finish();
        resume(a);
        tapTile(a, "Temporary DeActivate");
        next(ReasonList.class);
    }

    @Test
    public void connectionIsPausedThenResumed() {
        Dashboard d = login();
        NewConnectionDetailsActivity a = subscriber(d, "VC0005");
        tap(a, "Pause", "Do you want to Pause Connection");
        waitUntil(a::isFinishing);
        assertEquals("Connection paused successfully", toast());
        a = subscriber(d, "VC0005");
        // The reopened screen shows the pause beside the state, and resuming clears it again.
        assertEquals("Active [Pause]", state(a));
        tap(a, "Resume", "Do you want to Resume Connection");
        waitUntil(a::isFinishing);
        assertEquals("Active", state(subscriber(d, "VC0005")));
        assertEquals(List.of("Pause Pending", "Resume Pending"), commands("VC0005"));
    }

    @Test
    public void eachOfferedCommandIsSentAgain() {
        // Changed before login, so the subscriber screen built afterwards sees this CAS provider
        // and offers the re-send tiles listed below.
        server.model.find("cards", "VCNo", "VC0001").addProperty("CASProviderID", 27);
        Dashboard d = login();
        NewConnectionDetailsActivity a = subscriber(d, "VC0001");
        List<String> sent = List.of("Re-Activate", "Re-Add Card", "Re-Pairing", "Re-Entitlement", "Re-Set PIN", "Pre-Activation");
        for (String c : sent) {
            tap(a, c, "Do you want to " + c);
            assertEquals(c + " command sent for Smart Card VC0001", toast());
            // Unlike deactivation, each re-send leaves the subscriber screen open, so the loop
            // reuses the same screen.
            assertFalse(a.isFinishing());
        }
        // Index 0 is the card's earlier command, so indexes 1 to 6 are the six commands sent here,
        // in order.
        assertEquals(sent, commands("VC0001").subList(1, 7).stream().map(c -> c.replace(" Pending", "")).collect(Collectors.toList()));
        // get(1) is the second Re-Entitlement row in the store, and it carries the card's pack
        // name.
        assertEquals("Value Base Pack", Model.s(server.model.where("casCommands", "InvDocTyp", "Re-Entitlement").get(1), "Bouquets"));
        tap(subscriber(d, "VC0003"), "Re-Deactivate", "Do you want to Re-Deactivate");
        assertEquals("Re-Deactivate command sent for Smart Card VC0003", toast());
        assertEquals("Re-Deactivate Pending", commands("VC0003").get(1));
        d.findViewById(R.id.FABDashboard).performClick(); // the dashboard's pending commands count them
        DashboardTest.tap(DashboardTest.home(d), "Tile8192", R.id.viewmore_txt);
        // The count of 8 is the seven commands sent in this test plus one that was already
        // pending.
        waitUntil(() -> DashboardTest.shown(d) instanceof CasCommand && text(d, R.id.LBLCommDpedng).equals("8"));
    }

    @Test
    public void refreshSendsTheCardItsProducts() {
        NewConnectionDetailsActivity a = subscriber(login(), "VC0005");
        tap(a, "Re-Fresh", "Do you want to Re-Fresh Connection");
        waitUntil(a::isFinishing);
        assertEquals("Smart Card VC0005 refreshed successfully", toast());
        // The refresh command carries the card's pack name in Bouquets.
        assertEquals("Refresh Value Base Pack", Model.s(server.model.find("casCommands", "SmartCard", "VC0005"), "InvDocTyp") + " "
                + Model.s(server.model.find("casCommands", "SmartCard", "VC0005"), "Bouquets"));
    }

    /** Title and text of the alert that answers the request. */
    private static String alert() {
        String[] s = new String[1];
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A missing or hidden dialog yields an empty string, so the wait goes on.
            s[0] = d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText() + " "
                    + ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText();
            // The confirmation and progress alerts are skipped, so only the reply alert ends the
            // wait.
            return !s[0].isEmpty() && !s[0].startsWith("Are you sure?") && !s[0].startsWith("Please wait...");
        });
        return s[0];
    }

    @Test
    public void smsRefreshIsAllowedOnceIn15MinutesAndNotWithACommandPending() {
        // Provider type 2 on these connections sends refresh down a path with the 15-minute and
        // pending-command checks. Its success toast differs from the one in
        // refreshSendsTheCardItsProducts.
        conn(2005).addProperty("RSMSProviderTypeID", 2);
        conn(2002).addProperty("RSMSProviderTypeID", 2);
        Dashboard d = login();
        NewConnectionDetailsActivity a = subscriber(d, "VC0005");
        tap(a, "Re-Fresh", "Do you want to Re-Fresh Connection");
        waitUntil(a::isFinishing);
        assertEquals("Service Refreshed Successfully !!", toast());
        assertEquals(List.of("Refresh Pending"), commands("VC0005"));
        tap(subscriber(d, "VC0005"), "Re-Fresh", "Do you want to Re-Fresh Connection");
        // A second refresh of the same card straight away is refused.
        assertEquals("Service already refreshed !! Next refresh is allowed after a gap of 15 minutes", alert());
        tap(subscriber(d, "VC0002"), "Re-Fresh", "Do you want to Re-Fresh Connection");
        assertEquals("Refresh Not Allowed !! Command is pending for selected smartcard", alert());
        // The refused refresh queued nothing, so the card keeps its single pending command.
        assertEquals(1, commands("VC0002").stream().filter(c -> c.endsWith("Pending")).count());
        conn(2003).addProperty("Active_DeAcive_Status", "0"); // active on the SMS, its card last deactivated on the CAS
        conn(2003).addProperty("RSMSProviderTypeID", 2);
        tap(subscriber(d, "VC0003"), "Re-Fresh", "Do you want to Re-Fresh Connection");
        assertEquals("Refresh Not Allowed !! Mismatch found in selected smartcard", alert());
    }

    @Test
    public void connectionIsSetToAutoThenManualRenewal() {
        Dashboard d = login();
        NewConnectionDetailsActivity a = subscriber(d, "VC0001");
        tap(a, "Set Auto Renewal", "You want to set this connection as Auto");
        waitUntil(a::isFinishing);
        assertEquals("Connection set to Auto renewal", toast());
        a = subscriber(d, "VC0001");
        // Read from the server between the two toggles: Auto after the first and Manual after the
        // second.
        assertEquals("Auto", Model.s(conn(2001), "RenewalStatus"));
        tap(a, "Set Manual Renewal", "You want to set this connection as Manual");
        waitUntil(a::isFinishing);
        assertEquals("Manual", Model.s(conn(2001), "RenewalStatus"));
    }

    @Test
    public void productIsSetToRenewAutomatically() {
        tapTile(subscriber(login("LCO002", "om", "om123"), "VC0201"), "Set Product Renewal");
        ProductRenewal p = next(ProductRenewal.class);
        // Waits until the radio buttons exist before reading the product list.
        waitUntil(() -> p.findViewById(R.id.rb_auto) != null);
        assertEquals(List.of("Value Base Pack"), SubscriberTest.texts(p.findViewById(R.id.my_recycler_view), R.id.tvProductName));
        // The pack starts on manual. Choosing auto and saving stores IsAutoReNew true on the
        // subscription of connection 2101.
        assertTrue(((RadioButton) p.findViewById(R.id.rb_manual)).isChecked());
        p.findViewById(R.id.rb_auto).performClick();
        ShadowToast.reset();
        p.findViewById(R.id.btnSave).performClick();
        assertEquals("Auto renewal status saved successfully", toast());
        assertTrue(p.isFinishing());
        assertEquals("true", Model.s(server.model.find("subscriptions", "ConnID", 2101), "IsAutoReNew"));
    }

    @Test
    public void historyListsTheBoxAndCardEvents() {
        Dashboard d = login();
        NewConnectionDetailsActivity a = subscriber(d, "VC0001");
        tapTile(a, "STB History");
        StbVcHistoryReport h = next(StbVcHistoryReport.class);
        assertEquals("STB History STB0001 HD STB", h.getTitle() + " " + text(h, R.id.lblStbVcNo) + " " + text(h, R.id.lblMaterial));
        assertEquals(List.of("Material Inward", "Allocation", "Activation"), SubscriberTest.texts(h.findViewById(R.id.stbvchistory_recycler_view), R.id.lblParticular));
        // The Activation event has an empty status.
        assertEquals(List.of("Working", "Working", ""), SubscriberTest.texts(h.findViewById(R.id.stbvchistory_recycler_view), R.id.lblStatus));
        tap(a, "Pause", "Do you want to Pause Connection");
        waitUntil(a::isFinishing);
        tapTile(subscriber(d, "VC0001"), "SmartCard History");
        h = next(StbVcHistoryReport.class);
        assertEquals("VC0001", text(h, R.id.lblStbVcNo));
        // The pause just sent appears at the end of the card's history.
        assertEquals(List.of("Material Inward", "Allocation", "Activation", "Pause"),
                SubscriberTest.texts(h.findViewById(R.id.stbvchistory_recycler_view), R.id.lblParticular));
    }

    @Test
    public void provisioningLogListsTheCommandsSentForTheCard() {
        NewConnectionDetailsActivity a = subscriber(login(), "VC0001");
        tap(a, "Re-Set PIN", "Do you want to Re-Set PIN");
        // Waits for the Re-Set PIN answer, so the command is stored before the log is opened.
        toast();
        tapTile(a, "Command Provisioning Log");
        CasProvisioningLog l = next(CasProvisioningLog.class);
        assertEquals("VC0001", text(l, R.id.lblStbVcNo));
        View rows = l.findViewById(R.id.casprolog_recycler_view);
        // The pending Re-Set PIN is listed above the earlier successful Activation.
        assertEquals(List.of("Re-Set PIN", "Activation"), SubscriberTest.texts(rows, R.id.lblCmdType));
        assertEquals(List.of("Pending", "Success"), SubscriberTest.texts(rows, R.id.lblCmdStatus));
    }
}
