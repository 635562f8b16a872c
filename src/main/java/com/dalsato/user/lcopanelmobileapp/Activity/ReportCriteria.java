/*
 * Builds the account and period pickers from Global.clsReportObj.LCOAccountList and checks the
 * choices when Show is pressed. It then writes FromDate, ToDate and, when an account is chosen,
 * AccID and LcoAccountName into the shared Global.clsReportObj. GetReportTask calls one of three
 * loaders with that object and reads the result array of the same kind from it. The fields must be
 * written before the task starts, because the loaders take them from the shared object and not as
 * arguments. The report screen is opened only when that array has rows.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Criteria of the LCO ledger, balance transfer, receipt and bill reports: the LCO account (not
 * asked for balance transfers) and a period or custom dates. Loads the report into
 * Global.clsReportObj and opens the screen that shows it. "criteria_for" is "receipt", "bill" or
 * absent (ledger and balance transfer, told apart by ISLcoLedger).
 */
public class ReportCriteria extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both the last entry of PERIODS and the text compared on Show, so the two must stay equal for
     * the custom branch to run.
     */
    private static final String CUSTOM_DATE = "Custom Date";
    // Months back of each period; the range starts on the 1st of that month and ends today.
    private static final String[] PERIODS = {"Current Month", "Last One Month", "Last Three Months", "Last Six Months", CUSTOM_DATE};
    /**
     * Indexed by the period index (spinner position minus 1). It has no entry for Custom Date,
     * which branches away before MONTHS is read. "Last Three Months" is index 2, which gives 3.
     */
    private static final int[] MONTHS = {0, 1, 3, 6};
    /**
     * Fixed to Locale.US so month abbreviations do not follow the device language. Picked and
     * computed dates share this one format, so FromDate and ToDate always have the same shape.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    private MaterialSpinner spinner_account, spinner_period;
    private LinearLayout lin_custom_date;
    private TextView txt_from_date, txt_to_date;
    /**
     * criteria_for is read once in onCreate, and record_type is the PERIODS name chosen on Show,
     * passed on to the report screen.
     */
    private String criteria_for, record_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        setContentView(R.layout.activity_report_criteria);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);
        // Read before the title and the account spinner visibility, both of which depend on it.
        criteria_for = getIntent().getStringExtra("criteria_for");
        // ISLcoLedger is tested first, so a ledger gets its title even though criteria_for is also
        // absent for it.
        if (Global.clsReportObj.ISLcoLedger)
            setTitle("Lco Ledger");
        else if (criteria_for == null)
            setTitle("Balance Transfer");
        else
            setTitle(TextUtils.equals(criteria_for, "receipt") ? "My Receipt(s)" : "My Bill(s)");
        spinner_account = findViewById(R.id.spinner_account);
        spinner_period = findViewById(R.id.spinner_period);
        lin_custom_date = findViewById(R.id.lin_custom_date);
        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);

        // Balance transfers are not asked for an account. Otherwise the operator's own account is
        // preselected (position 0 is the hint).
        ArrayList<String> accounts = new ArrayList<>();
        // Spinner position of the account whose AccID equals the login's LinkedSubOperatorID. If
        // the third account matches (i = 2), this is 3. With no match it stays 0, the hint, and
        // with several matches the last one wins.
        int selected = 0;
        JSONArray accountList = Global.clsReportObj.LCOAccountList;
        for (int i = 0; i < accountList.length(); i++) {
            accounts.add(accountList.optJSONObject(i).optString("Account"));
            if (TextUtils.equals(accountList.optJSONObject(i).optString("AccID"), Global.loginObj.LinkedSubOperatorID))
                selected = i + 1;
        }
        spinner_account.setHint("Select Account");
        setAdapter(spinner_account, accounts);
        // Set after the adapter, because the spinner needs its items before a position can be
        // selected.
        spinner_account.setSelection(selected);
        // Hiding the spinner keeps its preselection, so the check at Show can still store that
        // account for a balance transfer.
        if (!Global.clsReportObj.ISLcoLedger && criteria_for == null)
            spinner_account.setVisibility(View.GONE);

        spinner_period.setHint("Select Period");
        ArrayList<String> periods = new ArrayList<>();
        for (String period : PERIODS) periods.add(period);
        setAdapter(spinner_period, periods);
        spinner_period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The custom date row is visible only for position PERIODS.length - 1 and hidden
                // for every other position.
                lin_custom_date.setVisibility(position == PERIODS.length - 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        txt_from_date.setOnClickListener(this);
        txt_to_date.setOnClickListener(this);
        findViewById(R.id.btn_show).setOnClickListener(this);
    }

    /**
     * Shared styling for both spinners. The dropdown width is set only after the adapter is
     * attached.
     */
    private void setAdapter(MaterialSpinner spinner, ArrayList<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.customspinnerlist, items);
        adapter.setDropDownViewResource(R.layout.dropdownspinnerlist);
        spinner.setAdapter(adapter);
        Global.SetDropDownWidth(spinner);
    }

    @Override
    public void onClick(View v) {
        // Each picker opens on today's date, not on the date already shown, and writes the chosen
        // date into the field that was tapped.
        if (v == txt_from_date || v == txt_to_date) {
            final TextView target = (TextView) v;
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Starts from the current time, so only the formatted day, month and year are
                    // kept.
                    Calendar picked = Calendar.getInstance();
                    picked.set(year, month, dayOfMonth);
                    target.setText(dateFormat.format(picked.getTime()));
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v.getId() == R.id.btn_show) {
            // Positions count the hint row at 0.
            int account = spinner_account.getSelectedItemPosition() - 1;
            int period = spinner_period.getSelectedItemPosition() - 1;
            // An account is required only while its spinner is visible, which excludes balance
            // transfers.
            if (spinner_account.getVisibility() == View.VISIBLE && account < 0) {
                Global.ToastMessage(this, "Please Select Account");
                return;
            }
            if (period < 0) {
                Global.ToastMessage(this, "Please Select Period");
                return;
            }
            // period is 0 to 4 here, because negative values returned above.
            record_type = PERIODS[period];
            if (TextUtils.equals(record_type, CUSTOM_DATE)) {
                if (TextUtils.isEmpty(txt_from_date.getText())) {
                    Global.ToastMessage(this, "Please Select From Date");
                    return;
                }
                if (TextUtils.isEmpty(txt_to_date.getText())) {
                    Global.ToastMessage(this, "Please Select To Date");
                    return;
                }
                // The two texts are stored exactly as shown in the fields.
                Global.clsReportObj.FromDate = txt_from_date.getText().toString();
                Global.clsReportObj.ToDate = txt_to_date.getText().toString();
            } else {
                // ToDate is today and FromDate is the 1st of the month MONTHS[period] back. For
                // "Last Three Months" picked in month 7, the range runs from the 1st of month 4 to
                // today. "Current Month" subtracts 0 and so starts on the 1st of this month.
                Calendar c = Calendar.getInstance();
                Global.clsReportObj.ToDate = dateFormat.format(c.getTime());
                c.add(Calendar.MONTH, -MONTHS[period]);
                c.set(Calendar.DAY_OF_MONTH, 1);
                Global.clsReportObj.FromDate = dateFormat.format(c.getTime());
            }
            // Without an account, AccID and LcoAccountName keep whatever values they held before.
            if (account >= 0) {
                JSONObject row = Global.clsReportObj.LCOAccountList.optJSONObject(account);
                Global.clsReportObj.AccID = row.optString("AccID");
                Global.clsReportObj.LcoAccountName = row.optString("Account");
            }
            // Runs on the thread pool rather than AsyncTask's default serial executor.
            new GetReportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // true is returned for every item, not only for Home.
        return true;
    }

    /**
     * Loads the report off the UI thread. Its result is read back through Global.clsReportObj, not
     * returned.
     */
    private class GetReportTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            // The dialog is kept so onPostExecute can dismiss it.
            pDialog = Global.SetProgressBar(ReportCriteria.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Lowers this worker thread's priority.
            android.os.Process.setThreadPriority(9);
            // Ledger and balance transfer share one loader, which receives billingType.
            if (criteria_for == null) {
                Global.clsReportObj.GetLcoLedger(ReportCriteria.this, Global.clsReportObj.billingType);
                return null;
            }
            // Receipts and bills take the account and dates as one JSON text.
            JSONObject criteria = new JSONObject();
            // If a put fails, the trace is printed and the request still goes out with the keys
            // put so far.
            try {
                criteria.put("AccID", Global.clsReportObj.AccID);
                criteria.put("FromDate", Global.clsReportObj.FromDate);
                criteria.put("ToDate", Global.clsReportObj.ToDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any criteria_for other than "receipt" loads bills.
            if (TextUtils.equals(criteria_for, "receipt"))
                Global.clsReportObj.getLCOReceipts(ReportCriteria.this, criteria.toString());
            else
                Global.clsReportObj.getLCOBills(ReportCriteria.this, criteria.toString());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissed first, so the dialog closes on every outcome.
            pDialog.dismiss();
            // When the error flag is set, the service message is shown and no screen opens.
            if (Global.IsWebServiceError) {
                Global.ToastMessage(ReportCriteria.this, Global.WebServiceMessage);
                return;
            }
            // Picks the array that matches the loader called in doInBackground.
            JSONArray rows = criteria_for == null ? Global.clsReportObj.LcoLedgerData
                    : TextUtils.equals(criteria_for, "receipt") ? Global.clsReportObj.lcoReceiptsArray : Global.clsReportObj.lcoBillsArray;
            if (rows == null || rows.length() == 0) {
                Global.ToastMessage(ReportCriteria.this, "No Record Found");
                return;
            }
            // Receipts and bills share one screen, which tells them apart by the criteria_for
            // extra.
            Intent intent = new Intent(ReportCriteria.this, criteria_for == null ? LcoLedger.class : LCOReceiptsActivity.class);
            intent.putExtra("criteria_for", criteria_for);
            intent.putExtra("record_type", record_type);
            startActivity(intent);
        }
    }
}
