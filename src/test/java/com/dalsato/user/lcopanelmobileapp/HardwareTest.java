/*
 * Covers hardware actions started from tiles on a subscriber's screen: pairing a card with a box
 * from stock and de-pairing it, refusing a de-pair for one CAS provider, replacing box and card,
 * and de-allocating to a store. Each test checks the `stbs`, `cards`, `connections` and `history`
 * rows in `server.model`. `click` presses a button and waits for an exact toast, `pick` sets a
 * spinner, and `hardware` reads the third page of the subscriber screen. The class runs with the
 * h2000dp screen qualifier.
 */
package com.dalsato.user.lcopanelmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.Deallocation;
import com.dalsato.user.lcopanelmobileapp.Activity.NewConnectionDetailsActivity;
import com.dalsato.user.lcopanelmobileapp.Activity.Pairing;
import com.dalsato.user.lcopanelmobileapp.Activity.STBVCReplace;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import lcoserver.Model;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pairing, de-pairing, replacing and de-allocating a set-top box and smart card. */
@Config(qualifiers = "h2000dp")
public class HardwareTest extends AppTest {

    private String hw(String table, String key, String no, String field) {
        // Reads one field of the first row whose key column matches the number.
        return Model.s(server.model.find(table, key, no), field);
    }

    /** Events of an STB or card: type, store, status. */
    private List<String> history(String key, String no) {
        // Formats each event as "InvDocTyp SubDeptID STBstsID", for example "Pairing 1 1", in the
        // order `where` returns them.
        return server.model.where("history", key, no).stream().map(h -> Model.s(h, "InvDocTyp") + " " + Model.s(h, "SubDeptID")
                + " " + Model.s(h, "STBstsID")).collect(Collectors.toList());
    }

    private static void click(Activity a, int id, String toast) {
        // Resetting first means only a toast raised by this click can satisfy the wait, even when
        // it repeats an earlier text.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void pick(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        waitUntil(() -> true);
    }

    /** Page 3 of the subscriber screen: STB and smart card. */
    private static String hardware(NewConnectionDetailsActivity a) {
        ViewPager p = a.findViewById(R.id.view_pager);
        // Index 2 is the third page; false skips the page animation.
        p.setCurrentItem(2, false);
        waitUntil(() -> true);
        View page = ((Fragment) p.getAdapter().instantiateItem(p, 2)).getView();
        // Gives box and card, for example "STB0102 VC0102".
        return text(page, R.id.tv_subscriber_id) + " " + text(page, R.id.tv_name);
    }

    @Test
    public void cardInStoreIsPairedWithAFreeBoxThenDePaired() {
        Dashboard d = login();
        tapTile(subscriber(d, "VC0102"), "Pair");
        Pairing p = next(Pairing.class);
        assertEquals("STB No", text(p, R.id.txtStbVc));
        p.findViewById(R.id.BTNPairSearch).performClick();
        // An empty number is refused with a field error before any search.
        assertEquals("Enter STB Number", String.valueOf(((TextView) p.findViewById(R.id.ETBStbVc)).getError()));
        type(p, R.id.ETBStbVc, "STB0101");
        // STB0101 is refused as not found in stock.
        click(p, R.id.BTNPairSearch, "STB/VC not found in stock");
        type(p, R.id.ETBStbVc, "STB0102");
        p.findViewById(R.id.BTNPairSearch).performClick();
        // The save section shows only after a successful search.
        waitUntil(() -> p.findViewById(R.id.LLSaveParing).isShown());
        assertEquals("Sai Cable Network " + Model.day(-60), text(p, R.id.lblCompName) + " " + text(p, R.id.lblTransOn));
        click(p, R.id.BTNPairSave, "STB STB0102 paired with Smart Card VC0102");
        assertTrue(p.isFinishing());
        // Pairing writes the card number into the box's row.
        assertEquals("VC0102", hw("stbs", "STBNo", "STB0102", "VCNo"));

        NewConnectionDetailsActivity a = subscriber(d, "VC0102");
        assertEquals("STB0102 VC0102", hardware(a));
        tapTile(a, "De-Pair");
        Dialog[] dlg = new Dialog[1];
        waitUntil(() -> (dlg[0] = ShadowDialog.getLatestDialog()) != null && dlg[0].isShowing());
        // The confirmation is read and confirmed through the SweetAlert layout's own view ids.
        assertEquals("Do you want to De-Pair", ((TextView) dlg[0].findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        dlg[0].findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitUntil(a::isFinishing);
        // De-pairing empties the box's VCNo and adds a third history event.
        assertEquals("", hw("stbs", "STBNo", "STB0102", "VCNo"));
        assertEquals(List.of("Material Inward 1 1", "Pairing 1 1", "De-Pairing 1 1"), history("STBNo", "STB0102"));
    }

    @Test
    public void dePairingIsRefusedForACasProviderThatForbidsIt() {
        // Reassigns the card's CAS provider; the refusal toast names that provider and the pairing
        // stays.
        server.model.find("cards", "VCNo", "VC0101").addProperty("CASProviderID", 6);
        tapTile(subscriber(login(), "VC0101"), "De-Pair");
        assertEquals("De-Pairing Not Allow for CAS Provider : NovaCAS", ShadowToast.getTextOfLatestToast());
        assertEquals("VC0101", hw("stbs", "STBNo", "STB0101", "VCNo"));
    }

    /** Opens STB-VC Replace for the card, picks return store, status and replace type, searches the numbers. */
    private static STBVCReplace replace(Dashboard d, String card, int type, String stb, String vc) {
        tapTile(subscriber(d, card), "STB-VC Replace");
        STBVCReplace r = next(STBVCReplace.class);
        // Searching before a return store is chosen must give this toast.
        click(r, R.id.BTNStbVcSearch, "Select Return to store");
        pick(r, R.id.MSReturnToStore, 2);
        pick(r, R.id.MSReturnStatus, 2);
        pick(r, R.id.MSReplaceType, type);
        type(r, R.id.ETBSTBNumber, stb);
        type(r, R.id.ETBSmartCard, vc);
        r.findViewById(R.id.BTNStbVcSearch).performClick();
        waitUntil(() -> r.findViewById(R.id.saveStbVcLayout).isShown());
        return r;
    }

    @Test
    public void boxAndCardAreReplacedFromAStoreAndTheOldOnesReturnFaulty() {
        Dashboard d = login();
        // VC0001's hardware is replaced with box STB0101 and card VC0101, with replace type 1.
        STBVCReplace r = replace(d, "VC0001", 1, "STB0101", "VC0101");
        assertEquals("Sai Cable Network Main Store", text(r, R.id.lblStbVcComp) + " " + text(r, R.id.lblStbVcLocation));
        // Saving without a return reason only shows a toast.
        click(r, R.id.BTNStbVcReplaceSave, "Please select a return reason!!");
        pick(r, R.id.MSReturnToStore2, 1);
        type(r, R.id.ETBRemarks, "Box dead");
        click(r, R.id.BTNStbVcReplaceSave, "STB/Smart Card replaced successfully");
        assertTrue(r.isFinishing());
        assertEquals("STB0101 VC0101", hardware(subscriber(d, "VC0101")));
        assertEquals(List.of("Material Inward 1 1", "Replacement Issue 1 1"), history("VCNo", "VC0101"));
        // The old box STB0001 gets a Replacement Return event with store 2 and status 2.
        assertEquals(List.of("Material Inward 1 1", "Allocation 1 1", "Replacement Return 2 2"), history("STBNo", "STB0001"));
        // The old box moves to store 2 still carrying VC0001, and the old card also moves to store
        // 2.
        assertEquals("2 VC0001 2", hw("stbs", "STBNo", "STB0001", "SubDeptID") + " " + hw("stbs", "STBNo", "STB0001", "VCNo")
                + " " + hw("cards", "VCNo", "VC0001", "SubDeptID"));
    }

    @Test
    public void hardwareIsDeAllocatedToAStore() {
        Dashboard d = login();
        tapTile(subscriber(d, "VC0005"), "De-Allocate");
        Deallocation a = next(Deallocation.class);
        // The transaction date defaults to today.
        assertEquals(Model.day(0), text(a, R.id.ETBTransDate));
        click(a, R.id.BTNDeAllocate, "Select Return to store");
        pick(a, R.id.MSReturnToStore, 2);
        // Each required choice is checked in turn, store and then status, before the action
        // proceeds.
        click(a, R.id.BTNDeAllocate, "Select Return status");
        pick(a, R.id.MSReturnStatus, 1);
        type(a, R.id.ETBRemarks, "Shifted out");
        click(a, R.id.BTNDeAllocate, "De-allocated successfully");
        assertTrue(a.isFinishing());
        JsonObject c = server.model.find("connections", "ConnID", 2005);
        // STBNo and SmartCard become empty, hence two spaces before status 1.
        assertEquals("  1", Model.s(c, "STBNo") + " " + Model.s(c, "SmartCard") + " " + Model.s(c, "Active_DeAcive_Status"));
        // Store 2 now holds two boxes.
        assertEquals(2, server.model.where("stbs", "SubDeptID", 2).size());
        assertEquals(List.of("Allocation 1 1", "De-Allocation 2 1"), history("VCNo", "VC0005"));
        assertEquals("Shifted out", Model.s(server.model.where("history", "STBNo", "STB0005").get(1), "Remarks"));
        // After de-allocation the subscriber's tiles still include De-Pair.
        assertTrue(SubscriberTest.texts(subscriber(d, "VC0005").findViewById(R.id.recycler_view_vertical), R.id.tv_cas_item).contains("De-Pair"));
    }
}
