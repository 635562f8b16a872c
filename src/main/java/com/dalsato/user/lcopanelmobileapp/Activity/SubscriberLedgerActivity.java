/*
 * Shows one subscriber's ledger: transactions over a chosen month range in a list, plus the
 * balance, with the option to save the ledger as a PDF. Picking a range in the spinner runs
 * getDateAndTime, which builds the fromDate and toDate strings and starts GetSubscriberLedgerTask.
 * That task calls the "SubscriberLedgerSelectAll" web method, fills transactionsList and refreshes
 * the adapter. The PDF icon reuses the same dates for an OkHttp POST, writes the reply into the
 * public Downloads folder and opens it in an external viewer. Subscriber, login and error state
 * all come from the shared Global objects.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.SubscriberLedgerAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.SubscriberTransactionsModel;
import com.dalsato.user.lcopanelmobileapp.R;
import com.dalsato.user.lcopanelmobileapp.utility.FontAwesomeRegular;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the spinner, the PDF icon and the row arrow, so each callback
 * separates its sources by position or view id.
 */
public class SubscriberLedgerActivity extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener, SubscriberLedgerAdapter.OnItemClickListener {

    // UI Components
    private AppCompatTextView tv_subscriber_name, tv_subs_balance;
    private MaterialSpinner spinner_month;
    private FontAwesomeRegular icon_pdf;
    private RecyclerView recycler_view;
    private LinearLayout lin_main;

    // Data
    private ArrayList<String> monthList;
    /**
     * The adapter holds this same list instance, so clearing and refilling it in the task changes
     * what the RecyclerView shows once it is notified.
     */
    private ArrayList<SubscriberTransactionsModel> transactionsList;
    private SubscriberLedgerAdapter adapter;

    // Date and Time Formatters
    private SimpleDateFormat dateFormat, timeFormat;

    // Constants
    private static final String END_TIME = "11:59";
    private static final String STARTING_TIME = "00:00";
    /**
     * Both stay empty until a spinner choice has gone through getDateAndTime, and onClick checks
     * for that before offering a download.
     */
    private String toDate = "", fromDate = ""; // Dates updated dynamically
    private String currentDate = "", currentTime = "", lastDate = "", lastTime = "";
    /**
     * Holds "am" or "pm" for the current hour and is set by getAMPM before toDate is built.
     */
    private String AMPM = "";
    private static final String AM = "am";
    private static final String PM = "pm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriber_ledger);
        // Set the default settings for the app
        Global.SetDefault(this);
        setTitle(Global.casObj.Title);
        // Initialize the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        // Initialize UI components
        lin_main = findViewById(R.id.lin_main);
        tv_subs_balance = findViewById(R.id.tv_subs_balance);
        icon_pdf = findViewById(R.id.icon_pdf);
        tv_subscriber_name = findViewById(R.id.tv_subscriber_name);
        spinner_month = findViewById(R.id.spinner_month);
        recycler_view = findViewById(R.id.recycler_view);

        // Set up RecyclerView
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // One list is created here and given to the adapter, and every later load reuses it rather
        // than replacing it.
        transactionsList = new ArrayList<>();
        adapter = new SubscriberLedgerAdapter(this);
        adapter.setItems(transactionsList);
        adapter.setOnItemClickListener(this);
        recycler_view.setAdapter(adapter);

        // Initialize date and time formatters
        dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        // Uses 24-hour "HH:mm", so currentTime runs from "00:00" to "23:59". getAMPM parses the
        // hour from that range.
        timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

        // Set initial data
        tv_subscriber_name.setText(Global.searchObj.SubscriberName);
        // Reads the balance Global.searchObj already holds, with no network call.
        setSubscriberBalance();

        // Initialize month list and functionality
        populateMonthList();
        icon_pdf.setOnClickListener(this);
    }

    // Method to set the subscriber balance and its color
    private void setSubscriberBalance() {
        // A "Cr" anywhere in the text means green, anything else red. Null or empty text skips the
        // colouring and sets the text unchanged.
        if (!TextUtils.isEmpty(Global.searchObj.Balance)) {
            if (Global.searchObj.Balance.contains("Cr")) {
                tv_subs_balance.setTextColor(getResources().getColor(R.color.green));
            } else {
                tv_subs_balance.setTextColor(getResources().getColor(R.color.red));
            }
            // Keeps only the part before the first "[". For example "1,200.00 Cr [x]" shows as
            // "1,200.00 Cr ".
            if (Global.searchObj.Balance.contains("[")) {
                String[] value = Global.searchObj.Balance.split("\\[");
                tv_subs_balance.setText(value[0]);
            } else {
                tv_subs_balance.setText(Global.searchObj.Balance);
            }
        } else {
            tv_subs_balance.setText(Global.searchObj.Balance);
        }
    }

    // Handle toolbar back navigation
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Populate month list for spinner
    private void populateMonthList() {
        spinner_month.setVisibility(View.VISIBLE);
        monthList = new ArrayList<>();
        monthList.add("Current Month");
        monthList.add("Last One Month");
        monthList.add("Last Three Months");
        monthList.add("Last Six Months");

        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this, R.layout.customspinnerlist, monthList);
        monthAdapter.setDropDownViewResource(R.layout.dropdownspinnerlist);
        spinner_month.setHint("Select Month");
        spinner_month.setAdapter(monthAdapter);
        Global.SetDropDownWidth(spinner_month);
        // The listener is attached before the default selection is set, so that selection calls
        // onItemSelected and starts the first ledger load.
        spinner_month.setOnItemSelectedListener(this);


        // Select default month
        spinner_month.setSelection(1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    // Handle month selection changes
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Maps positions 0–3 to a range of 0, 1, 3 or 6 months back. Any other position loads
        // nothing.
        if (i == 0) {
            getDateAndTime(0); // Current month
        } else if (i == 1) {
            getDateAndTime(1); // Last one month
        }
        if (i == 2) {
            getDateAndTime(3); // Last three months
        } else if (i == 3) {
            getDateAndTime(6); // Last six months
        }
    }

    // Calculate the date range for the selected month
    private void getDateAndTime(int monthsToSubtract) {
        // The start of the range is the first day of the month reached after going back
        // monthsToSubtract months, and the end is now. For example, 3 in mid-May gives a start of
        // February 1st and an end of today at the current time.
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        currentDate = dateFormat.format(date);
        currentTime = timeFormat.format(date);

        // Zero keeps the current month, so "Current Month" runs from the 1st of this month until
        // now.
        if (monthsToSubtract != 0) {
            calendar.add(Calendar.MONTH, -monthsToSubtract);
        }

        // DAY_OF_MONTH is set after the month shift, so the start is always the 1st. The hour and
        // minute of the moment the method ran are left in place.
        calendar.set(Calendar.DAY_OF_MONTH, 1); // Set to the first day of the month
        date = calendar.getTime();
        lastDate = dateFormat.format(date);
        lastTime = timeFormat.format(date);

        // Must run after currentTime is set, because it parses that field.
        getAMPM();

        // The start always gets "00:00 am". The end is the 24-hour time plus a suffix, for example
        // "14:30 pm".
        fromDate = lastDate + " " + STARTING_TIME + " " + AM;
        toDate = currentDate + " " + currentTime + " " + AMPM;

        // A new task is started on each spinner change, so fast changes can leave more than one
        // load in flight on the same list.
        new GetSubscriberLedgerTask().execute();
    }

    // Determine AM or PM based on current time
    private void getAMPM() {
        // Splits "HH:mm" and reads the hour, so 0–11 gives "am" and 12–23 gives "pm".
        String[] splitTime = currentTime.split(":");
        int hours = Integer.valueOf(splitTime[0]);
        if (hours >= 12) {
            AMPM = PM;
        } else {
            AMPM = AM;
        }
    }

    // Handle item clicks in the RecyclerView
    @Override
    public void onItemClick(int viewId, SubscriberTransactionsModel model) {
        // Only the arrow view opens a credit note. Rows that parsed TransNo or CustID as 0,
        // including rows missing those keys (optInt returns 0), do nothing.
        if (viewId == R.id.img_right_arrow) {
            if (model.getTransNo() != 0 && model.getCustID() != 0) {
                Intent navigateCreditNote = new Intent(SubscriberLedgerActivity.this, CreditNoteActivity.class);
                navigateCreditNote.putExtra("model", model);
                startActivity(navigateCreditNote);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == icon_pdf.getId()) {
            // Empty dates mean no range has been chosen yet. With a range set but an empty list,
            // the tap does nothing.
            if (TextUtils.isEmpty(fromDate) || TextUtils.isEmpty(toDate)) {
                Global.ToastMessage(this, "Please Select Month");
            } else if (transactionsList.size() > 0) {
                showDownloadDialog();
            }
        }
    }

    // Show download confirmation dialog
    private void showDownloadDialog() {
        // Only a confirm starts the download. Cancel just closes the dialog.
        new SweetAlertDialog(SubscriberLedgerActivity.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Download")
                .setContentText("Do you want to \ndownload this file?")
                .setConfirmText("Yes")
                .setCancelText("No")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        // The dialog is dismissed before the request so it is not left over the
                        // progress dialog.
                        createRequest();
                    }
                }).show();
    }

    // Generate a PDF file request
    private void createRequest() {
        // Uses the same range and customer as the list, so the PDF covers what the screen showed.
        String url = Global.loginObj.ServiceUrl + "SubscriberLedgerSelectAllpdf";
        SweetAlertDialog pDialog = Global.SetProgressBar(SubscriberLedgerActivity.this, "Please wait...");
        JSONObject postDataParams = new JSONObject();
        try {
            postDataParams.put("Location", Global.GetLocation());
            postDataParams.put("LoginObject", Global.GetLogin());
            postDataParams.put("CustomerID", Global.searchObj.CustomerID);
            postDataParams.put("Criteria", "");
            postDataParams.put("FromDate", fromDate);
            postDataParams.put("ToDate", toDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        // Sends the parameters as a UTF-8 JSON body. If a put failed, the object is sent with
        // whatever keys were added before the failure.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postDataParams.toString());

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue runs both callbacks on an OkHttp worker thread, so any UI work in them goes
        // through runOnUiThread or the Global helper for the UI thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                pDialog.dismiss();
                Global.ToastMessageOnUiThread(SubscriberLedgerActivity.this, "Failed to download file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply dismisses the progress dialog, closes the response and throws
                // out of the callback, so no file is written.
                if (!response.isSuccessful()) {
                    // Handle unsuccessful response
                    pDialog.dismiss();
                    response.close();
                    throw new IOException("Failed to download file: " + response);
                }

                InputStream inputStream = null;
                FileOutputStream outputStream = null;

                try {
                    inputStream = response.body().byteStream();
                    Date date = Calendar.getInstance().getTime();

                    // The name depends only on the day, so a second download on the same day
                    // writes over the same file in Downloads.
                    String invoiceDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
                    String name = "Transaction_History_" + invoiceDate + ".pdf";
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + name);

                    // FileOutputStream creates the file or truncates an existing one before the
                    // copy.
                    outputStream = new FileOutputStream(file);
                    int read;
                    byte[] bytes = new byte[2048];
                    inputStream.available();

                    // Copies in 2048-byte chunks until read returns -1 at end of stream. Only the
                    // first read bytes of each chunk are written.
                    while ((read = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, read);
                    }
                    // Use runOnUiThread to update UI components on the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The viewer is started from the UI thread after the whole body has
                            // been written.
                            Global.ToastMessage(SubscriberLedgerActivity.this, "File Downloaded " + file.getAbsolutePath());
                            pDialog.dismiss();
                            openPdfFileViewer(file);
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                    Global.ToastMessageOnUiThread(SubscriberLedgerActivity.this, "Failed to download file");
                } finally {
                    // Ensure resources are properly closed
                    pDialog.dismiss();
                    // Closing runs on success and on failure, and each stream is checked for null
                    // in case the failure came before it was opened.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Open the downloaded PDF file using a PDF viewer
    private void openPdfFileViewer(File file) {
        // getUriForFile returns a content URI under this authority. The library throws
        // IllegalArgumentException when the file is outside the provider's configured paths.
        try {
            // Get the file Uri using FileProvider
            Uri fileUri = FileProvider.getUriForFile(this,
                    "com.dalsato.user.lcopanelmobileapp.fileprovider", file);

            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(fileUri, "application/pdf");
            // NO_HISTORY keeps the viewer off the back stack. GRANT_READ_URI_PERMISSION lets the
            // viewer read the content URI.
            pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            Global.ToastMessage(this, "No PDF reader found to open this file.");
        }
    }

    // AsyncTask to get Subscriber Ledger data
    private class GetSubscriberLedgerTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute on the UI thread and dismissed in onPostExecute.
         */
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = Global.SetProgressBar(SubscriberLedgerActivity.this, "Please wait...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            Process.setThreadPriority(9);
            // Prepares the shared web-call state. From here Global.IsWebServiceError and
            // Global.WebServiceMessage carry any failure to onPostExecute.
            Global.ResetCallWebMethod();
            String result = "";
            JSONObject jsnobject = new JSONObject();
            try {
                jsnobject.put("CustomerID", Global.searchObj.CustomerID);
                jsnobject.put("Criteria", "");
                jsnobject.put("FromDate", fromDate);
                jsnobject.put("ToDate", toDate);
            } catch (Exception ex) {
                ex.printStackTrace();
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error in Subscribers Ledger data";
            }

            // Calling WebMethod
            if (!Global.IsWebServiceError) {
                // Runs synchronously on this background thread. The reply is read from
                // Global.WebServiceResult afterwards.
                Global.CallWebMethod("SubscriberLedgerSelectAll", jsnobject, SubscriberLedgerActivity.this);
                result = Global.WebServiceResult;
            }

            if (!Global.IsWebServiceError) {
                try {
                    // Cleared on the background thread before parsing, so a failed parse leaves
                    // the list empty or partly filled.
                    transactionsList.clear();
                    JSONObject obj = new JSONObject(result);
                    // Only status "S" fills the list and "E" reports the server's message. Any
                    // other status adds nothing and sets no error, which ends as "No Data
                    // Available".
                    if (obj.optString("Status").equalsIgnoreCase("S")) {
                        JSONArray descriptionArray = obj.optJSONArray("Description");
                        // Assumes "Description" is an array when status is "S". Each element
                        // becomes one row, in server order.
                        for (int i = 0; i < descriptionArray.length(); i++) {
                            JSONObject description = descriptionArray.optJSONObject(i);
                            SubscriberTransactionsModel subscriberTransactionsModel;
                            // The opt getters never throw on a missing key: ints become 0, strings
                            // become "", and doubles such as Amount and ClosingBal become NaN.
                            int TransNo = description.optInt("TransNo");
                            int CustID = description.optInt("CustID");
                            String DocDate = description.optString("DocDate");
                            String DocMonth = description.optString("DocMonth");
                            String DocDay = description.optString("DocDay");
                            String DocYear = description.optString("DocYear");
                            String DocTime = description.optString("DocTime");
                            String DocPeriod = description.optString("DocPeriod");
                            double Amount = description.optDouble("Amount");
                            int ActionType = description.optInt("ActionType");
                            String EntryType = description.optString("EntryType");
                            String DocShowID = description.optString("DocShowID");
                            int DocID = description.optInt("DocID");
                            int DocType = description.optInt("DocType");
                            String Smartcard = description.optString("Smartcard");
                            String DocCaption = description.optString("DocCaption");
                            String DocCaptionMob = description.optString("DocCaptionMob");
                            String Action = description.optString("Action");
                            double ClosingBal = description.optDouble("ClosingBal");
                            String DoNotShowVC = description.optString("DoNotShowVC");
                            subscriberTransactionsModel = new SubscriberTransactionsModel();
                            subscriberTransactionsModel.setTransNo(TransNo);
                            subscriberTransactionsModel.setCustID(CustID);
                            subscriberTransactionsModel.setDocDate(DocDate);
                            subscriberTransactionsModel.setDocMonth(DocMonth);
                            subscriberTransactionsModel.setDocDay(DocDay);
                            subscriberTransactionsModel.setDocYear(DocYear);
                            subscriberTransactionsModel.setDocTime(DocTime);
                            subscriberTransactionsModel.setDocPeriod(DocPeriod);
                            subscriberTransactionsModel.setAmount(Amount);
                            subscriberTransactionsModel.setActionType(ActionType);
                            subscriberTransactionsModel.setEntryType(EntryType);
                            subscriberTransactionsModel.setDocShowID(DocShowID);
                            subscriberTransactionsModel.setDocID(DocID);
                            subscriberTransactionsModel.setDocType(DocType);
                            subscriberTransactionsModel.setSmartCard(Smartcard);
                            subscriberTransactionsModel.setDocCaption(DocCaption);
                            subscriberTransactionsModel.setDocCaptionMob(DocCaptionMob);
                            subscriberTransactionsModel.setAction(Action);
                            subscriberTransactionsModel.setClosingBal(ClosingBal);
                            subscriberTransactionsModel.setDoNotShowVC(DoNotShowVC);
                            transactionsList.add(subscriberTransactionsModel);
                        }
                    } else if (obj.optString("Status").equalsIgnoreCase("E")) {
                        // getString here can throw JSONException if "Description" is absent, and
                        // the catch below then replaces the message.
                        Global.IsWebServiceError = true;
                        Global.WebServiceMessage = obj.getString("Description");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed before any toast, whatever the outcome.
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                // An empty list after a good call only shows a toast. The adapter is not notified,
                // so rows from an earlier range stay on screen.
                if (transactionsList.size() > 0) {
                    adapter.setItems(transactionsList);
                    adapter.notifyDataSetChanged();
                } else {
                    Global.ToastMessage(SubscriberLedgerActivity.this, "No Data Available");
                }
            } else {
                // Shows whatever message the input step, the web call or the parse stored last.
                Global.ToastMessage(SubscriberLedgerActivity.this, Global.WebServiceMessage);
            }
        }
    }
}
