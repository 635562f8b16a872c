/*
 * Fills in and saves the Create Provisional Subscriber form reached from Manage Subscriber. It
 * checks what the server stores and the message each refused save shows. Helpers work the parts of
 * the form: pickStb() searches the stock STB list, capture() answers a camera request with a small
 * bitmap, sign() draws on the signature pad and bouquet() completes a pack from the dropdown.
 * prop() edits operator 101's login properties before login to turn the bouquet and CAF checks on.
 */
package com.dalsato.user.lcopanelmobileapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.Activity.CreateSubscriber;
import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.NewConnectionDetailsActivity;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageSubscriber;
import com.dalsato.user.lcopanelmobileapp.Fragment.ManageSubs;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import lcoserver.Model;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Manage Subscriber: create a provisional subscriber with hardware from stock. */
public class CreateSubscriberTest extends AppTest {
    @Before
    public void freshForm() {
        Global.clsManageSubscriberObj = new clsManageSubscriber(); // a new process of the app
    }

    /** Sets a property of LCO001's login settings. */
    private void prop(int id, String value) {
        // Sets Value on every entry whose PropID matches; an id with no entry changes nothing.
        for (JsonElement p : server.model.find("operators", "OPID", 101).getAsJsonArray("PROPERTYDT"))
            if (Model.i(p.getAsJsonObject(), "PropID") == id) p.getAsJsonObject().addProperty("Value", value);
    }

    /** Dashboard -> Manage Subscriber -> its create row; waits for the company's colonies. */
    private static CreateSubscriber open(Dashboard d) {
        d.findViewById(R.id.FABManageSubs).performClick();
        waitUntil(() -> d.findViewById(R.id.RLCreateSub) != null);
        assertEquals("Manage Subscriber", d.getSupportActionBar().getTitle());
        d.findViewById(R.id.RLCreateSub).performClick();
        CreateSubscriber c = next(CreateSubscriber.class);
        // Waits until the company list is enabled and the colony list has moved to position 1,
        // past position 0.
        waitUntil(() -> c.findViewById(R.id.MSCompList).isEnabled() && ((Spinner) c.findViewById(R.id.MSColonyList)).getSelectedItemPosition() == 1);
        return c;
    }

    /** The STB search list of the field's end icon: search for it, tap its row. */
    private static void pickStb(CreateSubscriber c, String stb) {
        c.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ((SearchView) list.findViewById(R.id.search_view)).setQuery(stb, false);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // setQuery with false filters the list without submitting. Exactly one row must remain,
        // and it must show the STB searched for.
        waitUntil(() -> rv.getChildCount() == 1);
        assertEquals(stb, text(rv.getChildAt(0), R.id.stb_number));
        rv.getChildAt(0).performClick();
    }

    /** The camera answers a capture with its thumbnail in the "data" extra. */
    private static void capture(CreateSubscriber c, int button) {
        c.findViewById(button).performClick();
        // The button must start an image capture. The test then returns RESULT_OK with a 64x48
        // bitmap as the camera's "data" extra.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        shadowOf(c).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
    }

    /** Signs with one stroke on the pad and saves it. */
    private static void sign(CreateSubscriber c) {
        c.findViewById(R.id.BTNAddSign).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Touches are sent only once the pad has a width, that is, after the dialog is laid out.
        waitUntil(() -> dialog.findViewById(R.id.signature_view).getWidth() > 0);
        View pad = dialog.findViewById(R.id.signature_view);
        long t = SystemClock.uptimeMillis();
        // Actions 0, 2 and 1 are MotionEvent's down, move and up. Together they make one stroke
        // from (10,10) to (200,60), with each event 30 ms after the last.
        for (float[] p : new float[][]{{0, 10, 10}, {2, 60, 40}, {2, 120, 30}, {2, 160, 70}, {1, 200, 60}})
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t += 30, (int) p[0], p[1], p[2], 0));
        dialog.findViewById(R.id.BTNSaveSign).performClick();
    }

    private static void bouquet(CreateSubscriber c, String name) {
        AutoCompleteTextView bq = c.findViewById(R.id.ATVBquetList);
        // Focus comes first, and the popup is awaited before the first suggestion is selected and
        // completed.
        bq.requestFocus();
        bq.setText(name);
        waitUntil(bq::isPopupShowing);
        bq.setListSelection(0);
        bq.performCompletion();
    }

    private static String save(CreateSubscriber c) {
        // Resetting first means the returned text comes only from this save.
        ShadowToast.reset();
        c.findViewById(R.id.BTNSave).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void createsPrepaidSubscriberWithStockHardwareDocumentsPhotoAndSignature() {
        prop(348, "True"); // bouquet mandatory
        prop(494, "true"); // CAF mandatory
        Dashboard d = login();
        CreateSubscriber c = open(d);
        assertEquals("Create Provisional Subscriber", c.getTitle().toString());
        ((Switch) c.findViewById(R.id.PrePostSwitch)).setChecked(true);
        ((Spinner) c.findViewById(R.id.MSMonthDayList)).setSelection(2); // hint, "1", "2" months
        // Typing "Family" completes to "Family Super Pack", the pack name later shown on the
        // subscriber screen.
        bouquet(c, "Family");
        type(c, R.id.ETBSubscriber, "Kiran Patil");
        type(c, R.id.ETBMobileNo, "9823012345");
        type(c, R.id.ETBAdd1, "5 Lake View");
        pickStb(c, "STB0103");
        // Picking STB0103 fills in its paired card, VC0103.
        assertEquals("VC0103", text(c, R.id.ETBStbVc2));
        type(c, R.id.CafNum, "CAF-778");
        capture(c, R.id.BTNAddCafNum);
        c.findViewById(R.id.BTNAddOtherDoc).performClick();
        capture(c, R.id.BTNAddPhoto);
        sign(c);
        // A successful save answers with an AlertDialog, not a toast.
        c.findViewById(R.id.BTNSave).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // S3002 is the new subscriber's number, stored with CustomerID 3002.
        assertEquals("Subscriber S3002 created successfully", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(c, R.id.ETBSubscriber).isEmpty()); // the form is reset
        c.onBackPressed();
        assertTrue(c.isFinishing());
        resume(d); // back on the Dashboard: navItemIndex 2
        waitUntil(() -> d.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ManageSubs);

        // found by its card on the CAS section, prepaid with its pack; the hardware has left the store
        NewConnectionDetailsActivity a = subscriber(d, "VC0103");
        waitUntil(() -> SubscriberTest.texts(a.getWindow().getDecorView(), R.id.tv_subscriber_id).contains("S3002"));
        assertEquals(List.of("Kiran Patil", "Family Super Pack"), SubscriberTest.texts(a.getWindow().getDecorView(), R.id.tv_name));
        Model m = server.model;
        JsonObject sub = m.find("subscribers", "Mno", "S3002"), conn = m.find("connections", "CustomerID", 3002);
        // The stored subscriber keeps the typed mobile number and address, ColonyID 1, SubsType 0
        // and a SubsBalance of 684.40.
        assertEquals("9823012345|5 Lake View|1|0|684.40", String.join("|", Model.s(sub, "PhMob"), Model.s(sub, "Add1"),
                Model.s(sub, "ColonyID"), Model.s(sub, "SubsType"), Model.amt(Model.d(sub, "SubsBalance"))));
        assertEquals("STB0103/VC0103", Model.s(conn, "STBNo") + "/" + Model.s(conn, "SmartCard"));
        assertEquals(0, Model.i(m.find("stbs", "STBNo", "STB0103"), "SubDeptID") + Model.i(m.find("cards", "VCNo", "VC0103"), "SubDeptID"));
        JsonObject pack = m.find("subscriptions", "ConnID", Model.s(conn, "ConnID"));
        // Two months were chosen, so the pack ends two months from today less one day, formatted
        // with Model.DAY. ProductID 32 is the pack that was picked.
        assertEquals("32 " + java.time.LocalDate.now().plusMonths(2).minusDays(1).format(Model.DAY), Model.s(pack, "ProductID") + " " + Model.s(pack, "Enddate"));
        List<String> docs = m.where("documents", "SubsID", 3002).stream().map(x -> Model.s(x, "HeadID") + ":" + !Model.s(x, "Image").isEmpty()).toList();
        assertEquals(List.of("-1:true", "4:true", "4:true"), docs); // CAF, photo, signature
    }

    @Test
    public void eachFormCheckShowsItsMessageAndSendsNothing() {
        prop(348, "True");
        prop(494, "true");
        CreateSubscriber c = open(login());
        ((Switch) c.findViewById(R.id.PrePostSwitch)).setChecked(true);
        // With prepaid on and no month chosen, this check fails first. Each later check is reached
        // only once the one before it passes.
        assertEquals("Please select a month!!", save(c));
        ((Spinner) c.findViewById(R.id.MSMonthDayList)).setSelection(1);
        assertEquals("Please enter subscriber name!!", save(c));
        type(c, R.id.ETBSubscriber, "Kiran Patil");
        assertEquals("Please enter STB number!!", save(c));
        TextView stb = c.findViewById(R.id.ETBStbVc1);
        stb.requestFocus();
        stb.setText("STB0001"); // with a subscriber, not in stock
        stb.clearFocus();
        // Clearing focus starts the lookup. An STB that isn't in stock gets "No VC found.", and
        // the next save refuses that STB.
        waitUntil(() -> text(c, R.id.ETBStbVc2).equals("No VC found."));
        assertEquals("Please enter a valid STB number!!", save(c));
        pickStb(c, "STB0101");
        System.setProperty("http.proxyPort", "1"); // the service is out of reach: the last list is not shown again
        ShadowToast.reset();
        c.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
        // Restored to the test server's port, so the rest of the test reaches the server again.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        type(c, R.id.ETBMobileNo, "98230");
        // A five-digit number fails the 10-digit length check.
        assertEquals("The length of the mobile number should be 10", save(c));
        type(c, R.id.ETBMobileNo, "9823012345");
        assertEquals("Please enter address!!", save(c));
        type(c, R.id.ETBAdd1, "5 Lake View");
        assertEquals("Please select a bouquet!!", save(c));
        ((TextView) c.findViewById(R.id.ATVBquetList)).setText("No such pack");
        // Text that wasn't taken from the suggestions is refused as an invalid bouquet.
        assertEquals("Please select a valid bouquet!!", save(c));
        bouquet(c, "Value");
        assertEquals("Please enter CAF number!!", save(c));
        type(c, R.id.CafNum, "CAF-778");
        assertEquals("Please select a CAF image!!", save(c));
        capture(c, R.id.BTNAddCafNum);
        c.findViewById(R.id.btn_closeCaf).performClick(); // removed again
        assertEquals("Please select a CAF image!!", save(c));
        capture(c, R.id.BTNAddCafNum);
        c.findViewById(R.id.BTNAddOtherDoc).performClick();
        type(c, R.id.ETBIDNo, "1234");
        // Once an ID number is typed, a document type and an ID image are both required.
        assertEquals("Please select a document type!!", save(c));
        ((Spinner) c.findViewById(R.id.MSIdProofList)).setSelection(1);
        assertEquals("Please scan an ID image!!", save(c));
        // After all the refusals, Save is still enabled, the create call never reached the server
        // and no connection exists for STB0101.
        assertTrue(c.findViewById(R.id.BTNSave).isEnabled());
        assertFalse(server.calls.contains("CreateDummySubscriberios"));
        assertNull(server.model.find("connections", "STBNo", "STB0101"));
    }
}
