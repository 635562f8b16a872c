/*
 * Drives the dashboard's Reports and Balance Transfer sections under Robolectric, from the
 * criteria screens through to the result lists, bill PDF and revenue totals. `section` shows a
 * dashboard fragment and taps one of its tiles, and `tile` builds on it to open a report screen.
 * `transfer` saves a transfer through `MsoToHub` so a report has a fresh entry to show. `show`
 * fills the period and dates and presses Show. `rows` and `texts` flatten a list's visible text
 * for substring checks. The report object in `Global` is static and is replaced before each test.
 */
package com.dalsato.user.lcopanelmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.LCOReceiptsActivity;
import com.dalsato.user.lcopanelmobileapp.Activity.LcoLedger;
import com.dalsato.user.lcopanelmobileapp.Activity.MsoToHub;
import com.dalsato.user.lcopanelmobileapp.Activity.ReportCriteria;
import com.dalsato.user.lcopanelmobileapp.Activity.ReportFilter;
import com.dalsato.user.lcopanelmobileapp.Activity.ReportTypeSelection;
import com.dalsato.user.lcopanelmobileapp.Activity.RevenueCollStatsReport;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.RevenueSummaryModel;
import com.dalsato.user.lcopanelmobileapp.Class.clsReport;
import com.dalsato.user.lcopanelmobileapp.Fragment.BalanceTransfer;
import com.dalsato.user.lcopanelmobileapp.Fragment.Reports;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * `rows` lays lists out by hand at 480 by 4000.
 */
@Config(qualifiers = "w480dp-h1600dp")
public class ReportsTest extends AppTest {
    @Before
    public void freshReports() {
        // The static report object would otherwise carry state such as `revenueSummaryList` from
        // one test into the next in the same JVM.
        Global.clsReportObj = new clsReport(); // a new process of the app
    }

    /**
     * Same dd-MMM-yyyy, US-locale form as the report headers, so `day(-45)` matches a From date
     * picked 45 days back.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(c.getTime());
    }

    /** Shows a dashboard section through its FAB or Home link and taps its tile. */
    private static void section(Dashboard d, View opener, Class<?> fragment, int tile) {
        opener.performClick();
        // The tile belongs to the fragment, so the fragment in `R.id.frame` must be of the
        // expected class before the tap.
        waitUntil(() -> fragment.isInstance(d.getSupportFragmentManager().findFragmentById(R.id.frame)));
        d.findViewById(tile).performClick();
    }

    /** Opens Reports on the dashboard and taps the tile; returns the screen it opens. */
    private static <T extends Activity> T tile(Dashboard d, int id, Class<T> type) {
        section(d, d.findViewById(R.id.FABReports), Reports.class, id);
        return next(type);
    }

    /** Moves an amount through the Balance Transfer section (tile RLLcoLedger MSO to HUB, RLBalanceTransfer HUB to LCO). */
    private static void transfer(Dashboard d, int tile, String to, String amount) {
        section(d, d.findViewById(R.id.FABBalanceTransfer), BalanceTransfer.class, tile);
        MsoToHub t = next(MsoToHub.class);
        Spinner s = t.findViewById(R.id.MSToAccount);
        // More than one entry means the accounts have loaded.
        waitUntil(() -> s.getCount() > 1);
        // Selects by displayed name. With several matches the last wins; with none the selection
        // stays.
        for (int i = 0; i < s.getCount(); i++) if (to.equals(String.valueOf(s.getItemAtPosition(i)))) s.setSelection(i);
        type(t, R.id.ETBAmount, amount);
        t.findViewById(R.id.BTNMsoToHubSave).performClick();
        // Returns only after the transfer screen finishes, before the caller opens a report.
        waitUntil(t::isFinishing);
    }

    /**
     * Logs in to a fresh dashboard first.
     */
    private static <T extends Activity> T tile(int id, Class<T> type) {
        return tile(login(), id, type);
    }

    /** Picks a day on the date picker a date field opens. */
    private static void pickDate(View field, int offset) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Sets the dialog to today moved by `offset` days and confirms with the positive button.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    /** Chooses the period (index in the list; 4 = Custom Date with the two day offsets) and taps Show. */
    private static void show(ReportCriteria c, int period, int... custom) {
        ((Spinner) c.findViewById(R.id.spinner_period)).setSelection(period + 1);
        // The spinner sits at `period` + 1, with its first entry left as no choice, which is why
        // Show on an untouched screen asks for a period.
        waitUntil(() -> true);
        // Dates are picked only when offsets are given, so `show(c, 4)` leaves Custom Date without
        // dates.
        if (custom.length > 0) {
            pickDate(c.findViewById(R.id.txt_from_date), custom[0]);
            pickDate(c.findViewById(R.id.txt_to_date), custom[1]);
        }
        c.findViewById(R.id.btn_show).performClick();
    }

    /** Every text the user sees in a list, rows joined by newlines. */
    private static String rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        waitUntil(() -> rv.getAdapter() != null);
        // Measuring and laying out by hand makes the RecyclerView create views for its rows; the
        // 4000 height leaves room for every row.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 4000);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) b.append(texts(rv.getChildAt(i))).append('\n');
        return b.toString();
    }

    private static String texts(View v) {
        // Hidden or gone views add nothing, including their children. Each TextView adds its text
        // and a `|`, so a label and value read "Paid Amount|2000.00|".
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    @Test
    public void lcoLedgerShowsTheEntriesBetweenOpeningAndClosingBalance() {
        Dashboard d = login();
        // 500 is transferred HUB to LCO today, giving the ledger a transfer entry.
        transfer(d, R.id.RLBalanceTransfer, "Sai Cable Network", "500"); // HUB to LCO today
        ReportCriteria c = tile(d, R.id.RLLcoLedger, ReportCriteria.class);
        assertEquals("Sai Cable Network", ((Spinner) c.findViewById(R.id.spinner_account)).getSelectedItem());
        show(c, 4, -45, 0);
        LcoLedger l = next(LcoLedger.class);
        assertEquals("Sai Cable Network", text(l, R.id.lblLcoAcc));
        assertEquals(day(-45), text(l, R.id.lblFromDate));
        String[] rows = rows(l, R.id.RVLcoLedger).split("\n");
        assertEquals(5, rows.length);
        assertTrue(rows[0], rows[0].contains("Opening Balance") && rows[0].contains("0.00 Dr"));
        // Balances run 0.00 Dr, +2000.00 = 2000.00 Cr, −500.00 = 1500.00 Cr, then +500.00 from the
        // transfer = 2000.00 Cr, which is also the closing balance.
        assertTrue(rows[1], rows[1].contains("Online payment") && rows[1].contains("2000.00") && rows[1].contains("2000.00 Cr"));
        assertTrue(rows[2], rows[2].contains("Renewal charges") && rows[2].contains("500.00") && rows[2].contains("1500.00 Cr"));
        assertTrue(rows[3], rows[3].contains("Balance transfer from Pune Hub") && rows[3].contains("2000.00 Cr"));
        assertTrue(rows[4], rows[4].contains("Closing Balance") && rows[4].contains("2000.00 Cr"));
    }

    @Test
    public void balanceTransferReportListsTheTransfersMade() {
        Dashboard d = login();
        transfer(d, R.id.RLLcoLedger, "Pune Hub", "1000");
        ReportCriteria c = tile(d, R.id.RLBalanceTransfer, ReportCriteria.class);
        // This report has no account choice, so the spinner is gone.
        assertEquals(View.GONE, c.findViewById(R.id.spinner_account).getVisibility());
        // Period 0 is the first listed period.
        show(c, 0);
        LcoLedger l = next(LcoLedger.class);
        assertEquals("Balance Transfer", l.getTitle());
        String rows = rows(l, R.id.RVLcoLedger);
        assertTrue(rows, rows.contains(day(0)) && rows.contains("Star Digital MSO") && rows.contains("Pune Hub") && rows.contains("1000.00"));
    }

    @Test
    public void aPeriodWithNothingInItShowsNoRecordFound() {
        ReportCriteria c = tile(R.id.rel_my_bill, ReportCriteria.class);
        // From 400 to 300 days back.
        show(c, 4, -400, -300);
        waitUntil(() -> "No Record Found".equals(ShadowToast.getTextOfLatestToast()));
        // No result screen is started when nothing is found.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void criteriaAreCheckedAndTheServiceRefusesAReversedRange() {
        ReportCriteria c = tile(R.id.rel_my_receipt, ReportCriteria.class);
        // Show is pressed before any period is chosen.
        c.findViewById(R.id.btn_show).performClick();
        assertEquals("Please Select Period", ShadowToast.getTextOfLatestToast());
        show(c, 4);
        assertEquals("Please Select From Date", ShadowToast.getTextOfLatestToast());
        // From today to 30 days back passes the screen's checks. Its toast is waited for rather
        // than read at once, since it comes after the request.
        show(c, 4, 0, -30);
        waitUntil(() -> "Invalid criteria".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void myReceiptsForCustomDatesFromHomesReportsLink() {
        Dashboard d = login();
        RecyclerView links = d.findViewById(R.id.rv_useful_links);
        View link = null;
        // `link` stays null if no entry is labelled Reports.
        for (int i = 0; i < links.getChildCount(); i++)
            if (text(links.getChildAt(i), R.id.tv_useful_links).equals("Reports")) link = links.getChildAt(i).findViewById(R.id.rel_main);
        section(d, link, Reports.class, R.id.rel_my_receipt);
        ReportCriteria c = next(ReportCriteria.class);
        show(c, 4, -45, 0);
        LCOReceiptsActivity r = next(LCOReceiptsActivity.class);
        assertEquals("My Receipt(s)", r.getTitle());
        assertEquals(day(-45), text(r, R.id.lblFromDate));
        assertEquals(day(0), text(r, R.id.lblToDate));
        String rows = rows(r, R.id.RVLcoLedger);
        // Labels and values alternate in the flattened row text.
        assertTrue(rows, rows.contains("Receipt: RC/0001|") && rows.contains("|Paid Amount|2000.00|Payment Mode|Online|Document Date|"));
    }

    @Test
    public void myBillsForAPeriodAndTheBillPdfOpensInAViewer() throws Exception {
        ReportCriteria c = tile(R.id.rel_my_bill, ReportCriteria.class);
        // Period 1 shows its name, "Last One Month", where a From date would be.
        show(c, 1);
        LCOReceiptsActivity r = next(LCOReceiptsActivity.class);
        assertEquals("My Bill(s)", r.getTitle());
        assertEquals("Last One Month", text(r, R.id.lblFromDate));
        String rows = rows(r, R.id.RVLcoLedger);
        // The `Cr|` check means no visible text in the bill rows ends in "Cr".
        assertTrue(rows, rows.startsWith("Bill: BL-0001|") && rows.contains("|Billing Amount|500.00|Due Date|") && !rows.contains("Cr|"));
        ((RecyclerView) r.findViewById(R.id.RVLcoLedger)).getChildAt(0).findViewById(R.id.img_preview).performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The bill PDF is read from the public Downloads folder under its bill number.
        File pdf = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "Bill#BL-0001.pdf");
        String page = new PdfTextExtractor(new PdfReader(Files.readAllBytes(pdf.toPath()))).getTextFromPage(1);
        assertTrue(page, page.contains("BL-0001") && page.contains("500.00") && page.contains("Sai Cable Network"));
    }

    /** The summary tiles' title: value texts. */
    private static String tiles() {
        StringBuilder b = new StringBuilder();
        // Read from the shared report object that the revenue screen fills, which is why
        // `freshReports` replaces it.
        for (RevenueSummaryModel m : Global.clsReportObj.revenueSummaryList) b.append(m.getTitle()).append(": ").append(m.getValue()).append('\n');
        return b.toString();
    }

    private static RevenueCollStatsReport revenue(ReportTypeSelection s) {
        s.findViewById(R.id.btn_show).performClick();
        RevenueCollStatsReport r = next(RevenueCollStatsReport.class);
        // A set adapter marks the report as loaded.
        waitUntil(() -> ((RecyclerView) r.findViewById(R.id.revenueReport_recyclerView)).getAdapter() != null);
        return r;
    }

    /** Opens the advance criteria, lets the test act on it, applies and hands the result back. */
    private static void advance(ReportTypeSelection s, java.util.function.Consumer<ReportFilter> act) {
        s.findViewById(R.id.btn_advance_criteria).performClick();
        ReportFilter f = next(ReportFilter.class);
        RecyclerView sub = f.findViewById(R.id.rv_sub_category);
        // The filter's sub-categories are loaded once three are listed.
        waitUntil(() -> sub.getAdapter().getItemCount() == 3);
        act.accept(f);
        f.findViewById(R.id.btn_apply).performClick();
        // The filter's result code and intent are handed back to the selection screen by hand, as
        // Robolectric does not deliver activity results on its own.
        shadowOf(s).receiveResult(f.getIntent(), shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
    }

    @Test
    public void revenueStatisticsAdvanceCriteriaChangeTheTotals() {
        ReportTypeSelection s = tile(R.id.RLRevenueStastics, ReportTypeSelection.class);
        // Only the From date is chosen, 60 days back.
        pickDate(s.findViewById(R.id.txt_from_date), -60);
        RevenueCollStatsReport r = revenue(s);
        assertEquals("Subscriber Count: 3\nReceipt Count: 3\nDiscount Amount: 0.00\nPaid Amount: 950.00\n", tiles());
        String rows = rows(r, R.id.revenueReport_recyclerView);
        assertTrue(rows, rows.contains("RCT-0001") && rows.contains("RCT-0002") && rows.contains("RCT-0003"));

        advance(s, f -> { // Employee: Sunita Jadhav only
            RecyclerView sub = f.findViewById(R.id.rv_sub_category);
            // Called only to lay the list out, so `getChildAt(2)` exists.
            rows(f, R.id.rv_sub_category);
            sub.getChildAt(2).findViewById(R.id.cb_sub_category).performClick();
        });
        revenue(s);
        assertEquals("Subscriber Count: 1\nReceipt Count: 1\nDiscount Amount: 0.00\nPaid Amount: 250.00\n", tiles());

        advance(s, f -> { // clear the filters
            shadowOf(f).clickMenuItem(R.id.menu_clear_filter);
            waitUntil(() -> true);
            // The clear-filter dialog is the first fragment in the filter screen's manager.
            DialogFragment clear = (DialogFragment) f.getSupportFragmentManager().getFragments().get(0);
            View box = ((RecyclerView) clear.getView().findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.cb_sub_category);
            box.performClick(); // Employee off and on again: it is still cleared
            box.performClick();
            clear.getView().findViewById(R.id.btn_clear).performClick();
            waitUntil(() -> true);
        });
        revenue(s);
        // With the filters cleared, the totals match the unfiltered run.
        assertEquals("Subscriber Count: 3\nReceipt Count: 3\nDiscount Amount: 0.00\nPaid Amount: 950.00\n", tiles());
    }
}

