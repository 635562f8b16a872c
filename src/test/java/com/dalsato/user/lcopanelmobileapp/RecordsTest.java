/*
 * Drives the app's subscriber screens under Robolectric against the in-process `server.model`,
 * covering detail edits, KYC document upload, the three-month ledger and the PDFs made from it.
 * Each test logs in and finds a subscriber by card number. It opens a screen from that
 * subscriber's tiles and waits with `waitUntil` for asynchronous loads before asserting. `toast`
 * checks one validation or result message per button press. `ledger` and `document` walk from the
 * ledger list into a single entry. `pdfHandedOn` follows the intent the app starts to the PDF file
 * on disk and reads its first page back.
 */
package com.dalsato.user.lcopanelmobileapp;

import static com.dalsato.user.lcopanelmobileapp.SubscriberTest.texts;
import static com.dalsato.user.lcopanelmobileapp.WalletTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.Activity.CreditNoteActivity;
import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.SubscriberLedgerActivity;
import com.dalsato.user.lcopanelmobileapp.Activity.UpdateSubsDetails;
import com.dalsato.user.lcopanelmobileapp.Activity.UploadDocument;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import lcoserver.Model;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A subscriber's records: details, KYC documents, the ledger and its documents. */
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordsTest extends AppTest {

    /**
     * Resets the shadow before clicking, so a matching toast left over from an earlier press
     * cannot satisfy the wait.
     */
    private static void toast(Activity a, int button, String expected) {
        ShadowToast.reset();
        a.findViewById(button).performClick();
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The address stays blank when the first name is blanked, yet the first-name message appears,
     * so first name is checked before address, and salutation is checked before both.
     */
    @Test
    public void updatedDetailsShowOnTheSubscriberScreenAndInANewSearch() {
        Dashboard d = login();
        tapTile(subscriber(d, "VC0004"), "Update Subscriber Details");
        UpdateSubsDetails u = next(UpdateSubsDetails.class);
        waitUntil(() -> text(u, R.id.tvFirstName).equals("Kavita"));
        assertEquals(3, ((Spinner) u.findViewById(R.id.MSSalutationList)).getSelectedItemPosition()); // Ms
        type(u, R.id.tvAddOne, "");
        toast(u, R.id.btnUpdateSubDetails, "Please enter address");
        type(u, R.id.tvFirstName, "");
        toast(u, R.id.btnUpdateSubDetails, "Please enter first name");
        // Position 0 of the salutation list counts as no choice.
        pick(u.findViewById(R.id.MSSalutationList), 0);
        toast(u, R.id.btnUpdateSubDetails, "Please select salutation");
        pick(u.findViewById(R.id.MSSalutationList), 4); // Dr
        type(u, R.id.tvFirstName, "Kavya");
        type(u, R.id.tvLastName, "Joshi-Rao");
        type(u, R.id.tvAddOne, "5 Lake View");
        type(u, R.id.tvMobNo, "9000000004");
        // A successful update finishes the edit screen.
        toast(u, R.id.btnUpdateSubDetails, "Subscriber details updated successfully");
        assertTrue(u.isFinishing());
        // A fresh search for the card is made, and `img_more` is clicked before the name, contact
        // and address are read. The expected address joins the new first line with the rest of the
        // address that was left unchanged.
        View s = subscriber(d, "VC0004").getWindow().getDecorView();
        s.findViewById(R.id.img_more).performClick();
        assertEquals("Dr Kavya Joshi-Rao|9000000004|5 Lake View, Karve Nagar, Pune",
                texts(s, R.id.tv_name).get(0) + "|" + texts(s, R.id.tv_contact_no).get(0) + "|" + texts(s, R.id.tv_address).get(0));
    }

    @Test
    public void kycDocumentFromTheGalleryIsStored() throws Exception {
        // The server model is changed before login, so the upload screen sees operator 101 with
        // property 596 set to YES.
        for (JsonElement p : server.model.find("operators", "OPID", 101).getAsJsonArray("PROPERTYDT")) // document number required
            if (Model.i(p.getAsJsonObject(), "PropID") == 596) p.getAsJsonObject().addProperty("Value", "YES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapTile(subscriber(login(), "VC0001"), "Upload KYC");
        UploadDocument u = next(UploadDocument.class);
        assertEquals("Upload KYC", String.valueOf(u.getSupportActionBar().getTitle()));
        // Three checks in turn: scanning without a category, scanning without a document number,
        // and saving without a picture.
        toast(u, R.id.BTNScanDocument, "Select Document Category");
        pick(u.findViewById(R.id.MSDocCat), 1); // ID Proof
        Spinner heads = u.findViewById(R.id.MSDocumentHead);
        // The document heads load after a category is picked; four entries means the list has
        // arrived.
        waitUntil(() -> heads.getCount() == 4);
        pick(heads, 2); // PAN Card
        toast(u, R.id.BTNScanDocument, "Please Enter Document Details");
        type(u, R.id.actv_doc_number, "ABCDE1234F");
        toast(u, R.id.BTNSaveDocument, "Please Scan Document");
        u.findViewById(R.id.BTNScanDocument).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Choose from Gallery
        IntentForResult pickIntent = shadowOf(u).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pickIntent.intent.getAction());
        // Writes a 64 by 48 JPEG into the cache and returns its file URI as the result of the pick
        // intent, standing in for the user choosing a picture.
        File image = new File(u.getCacheDir(), "pan.jpg"); // the gallery's picture
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", image);
        shadowOf(u).receiveResult(pickIntent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertTrue(u.findViewById(R.id.SelDocImage).isShown());
        toast(u, R.id.BTNSaveDocument, "Document Uploaded Successfully");
        // After a successful upload, saving again with only the number retyped is refused for lack
        // of a picture.
        type(u, R.id.actv_doc_number, "ABCDE1234F");
        toast(u, R.id.BTNSaveDocument, "Please Scan Document"); // the uploaded picture is not sent twice
        assertEquals(1, server.model.rows("documents").size());
        JsonObject doc = server.model.rows("documents").get(0);
        // `CatID` 1 and `HeadID` 2 match the spinner positions picked above in this data.
        assertEquals("1001 1 2 ABCDE1234F", Model.s(doc, "SubsID") + " " + Model.s(doc, "CatID") + " " + Model.s(doc, "HeadID") + " " + Model.s(doc, "DocumentNO"));
        // The image is stored as Base64; decoding it and getting a non-null `ImageIO` image shows
        // valid image bytes were sent.
        assertNotNull(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(Model.s(doc, "Image"))))); // a JPEG
    }

    /** The ledger of subscriber S0002 (card VC0002) over the last three months. */
    private SubscriberLedgerActivity ledger() {
        tapTile(subscriber(login(), "VC0002"), "Subscriber Transactions");
        SubscriberLedgerActivity l = next(SubscriberLedgerActivity.class);
        // Month choice 3, then a wait until four receipt numbers are listed, so every entry has
        // loaded before callers read rows.
        pick(l.findViewById(R.id.spinner_month), 3);
        waitUntil(() -> texts(l.findViewById(R.id.recycler_view), R.id.tv_receipt_no).size() == 4);
        return l;
    }

    /** Waits for the app to hand a PDF to another app and returns the PDF's text. */
    private static String pdfHandedOn(String action) throws Exception {
        Intent i = started();
        // A VIEW intent is started directly; for any other action the started intent carries the
        // real one in `EXTRA_INTENT`, as a chooser does.
        Intent target = action.equals(Intent.ACTION_VIEW) ? i : i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        assertEquals("application/pdf", target.getType());
        // The PDF URI sits in the data for VIEW and in `EXTRA_STREAM` for SEND.
        Uri uri = action.equals(Intent.ACTION_VIEW) ? target.getData() : target.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dalsato.user.lcopanelmobileapp.fileprovider", uri.getAuthority()); // the viewer reads the file the URI names
        // The provider path is mapped back to a file by dropping the leading `/external/` and
        // resolving the rest under external storage, e.g. `/external/a.pdf` becomes
        // `<external>/a.pdf`. Only page 1's text is returned.
        PdfReader pdf = new PdfReader(new File(Environment.getExternalStorageDirectory(), uri.getPath().replaceFirst("/external/", "")).getPath());
        return new PdfTextExtractor(pdf).getTextFromPage(1);
    }

    @Test
    public void ledgerListsTheEntriesWithTheBalanceAndItsPdfGoesToAViewer() throws Exception {
        SubscriberLedgerActivity l = ledger();
        View rows = l.findViewById(R.id.recycler_view);
        assertEquals("120.00 Dr", text(l, R.id.tv_subs_balance));
        assertEquals(List.of("CRN-0002", "DRN-0001", "RCT-0002", "INV-0002"), texts(rows, R.id.tv_receipt_no));
        assertEquals(List.of("₹ 30.00", "₹ 30.00", "₹ 250.00", "₹ 370.00"), texts(rows, R.id.tv_amount));
        // Newest entry first. Reading upward: invoice 370.00 gives 370.00, receipt 250.00 leaves
        // 120.00, debit note 30.00 makes 150.00, credit note 30.00 returns to 120.00, the header
        // balance.
        assertEquals(List.of("₹ 120.00", "₹ 150.00", "₹ 120.00", "₹ 370.00"), texts(rows, R.id.tv_closing_bal));
        l.findViewById(R.id.icon_pdf).performClick();
        // The PDF is made only after the confirm dialog is accepted.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        String pdf = pdfHandedOn(Intent.ACTION_VIEW);
        assertTrue(pdf, pdf.contains("Transaction History") && pdf.contains("S0002 Anita Deshpande") && pdf.contains("Debit Note DRN-0001")
                && pdf.contains("Balance: Rs. 120.00 Dr"));
    }

    /** Opens the document of the ledger row and returns its lines and total as shown. */
    private static List<String> document(SubscriberLedgerActivity l, int row, CreditNoteActivity[] opened) {
        RecyclerView rows = l.findViewById(R.id.recycler_view);
        // `getChildAt` counts laid-out children only; the tall h2000dp screen keeps all four rows
        // laid out.
        rows.getChildAt(row).findViewById(R.id.img_right_arrow).performClick();
        // The opened screen is handed back through the array, since the return value is the text
        // list.
        CreditNoteActivity c = opened[0] = next(CreditNoteActivity.class);
        waitUntil(() -> !text(c, R.id.tv_total).isEmpty());
        View root = c.getWindow().getDecorView();
        List<String> out = new ArrayList<>(List.of(text(c, R.id.title)));
        List<String> names = texts(root, R.id.tv_pack_name), amounts = texts(root, R.id.tv_pack_amount);
        // Names and amounts are paired by index.
        for (int i = 0; i < names.size(); i++) out.add(names.get(i) + " " + amounts.get(i));
        out.add(text(c, R.id.tv_total) + " " + text(c, R.id.tv_total_words));
        return out;
    }

    @Test
    public void aLedgerRowOpensItsDocumentWithItsLinesAndItsPdf() throws Exception {
        SubscriberLedgerActivity l = ledger();
        CreditNoteActivity[] c = new CreditNoteActivity[1];
        // 25.42 + 4.58 = 30.00.
        assertEquals(List.of("Debit Note No - DRN-0001", "Late payment charge ₹25.42", "GST ₹4.58", "₹30.00 (Thirty Rupees Only)"), document(l, 1, c));
        String cheque = "Received By Cheque No 000123 dated " + Model.day(-12) + ", State Bank";
        assertEquals(List.of("Receipt No - RCT-0002", cheque + " ₹250.00", "₹250.00 (Two Hundred Fifty Rupees Only)"), document(l, 2, c));
        // `c[0]` now holds the receipt screen opened by the previous call.
        assertEquals("By Cheque", text(c[0], R.id.tv_pay_mode));
        c[0].findViewById(R.id.lin_share).performClick();
        assertTrue(pdfHandedOn(Intent.ACTION_SEND).contains(cheque + ": Rs. 250.00"));
        // 250.00 + 19.00 + 44.56 + 56.44 = 370.00.
        assertEquals(List.of("Invoice No - INV-0002", "Family Super Pack ₹250.00", "Cinema HD ₹19.00", "NCF ₹44.56", "GST ₹56.44",
                "₹370.00 (Three Hundred Seventy Rupees Only)"), document(l, 3, c));
        c[0].findViewById(R.id.lin_view_pdf).performClick();
        String pdf = pdfHandedOn(Intent.ACTION_VIEW);
        assertTrue(pdf, pdf.contains("Invoice INV-0002") && pdf.contains("Cinema HD: Rs. 19.00") && pdf.contains("Total: Rs. 370.00"));
    }
}
