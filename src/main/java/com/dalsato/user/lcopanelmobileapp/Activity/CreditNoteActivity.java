/*
 * Shows the detail screen for one subscriber transaction document (invoice, debit note, credit
 * note or receipt) handed over as a serialized model under the intent extra "model". onCreate
 * binds the views and fills the header, then uses the model's mobile caption to pick a color
 * scheme and start one of three background tasks. Each task fetches totals and line rows through
 * the Global web-method helpers into shared fields, then binds them to the footer and RecyclerView
 * on the UI thread. The view-PDF and share rows go through checkIfFileExists, which reuses a PDF
 * already in the public Downloads folder or fetches it with OkHttp before opening a viewer or a
 * share chooser. Errors from the tasks travel through the static Global.IsWebServiceError flag and
 * Global.WebServiceMessage rather than through return values.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.ParticularDetailsAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.ParticularDetailsModel;
import com.dalsato.user.lcopanelmobileapp.Class.SubscriberTransactionsModel;
import com.dalsato.user.lcopanelmobileapp.R;
import com.dalsato.user.lcopanelmobileapp.utility.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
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

public class CreditNoteActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The document being shown. onCreate reads it without a null check, so the launching intent
     * must carry a SubscriberTransactionsModel under "model". Its caption, IDs, amount and date
     * feed the title, the tasks and the PDF file name.
     */
    private SubscriberTransactionsModel model;
    private ParticularDetailsAdapter adapter;
    /**
     * Written in doInBackground by whichever details task runs and read back in that task's
     * onPostExecute. They stay empty strings when the reply has no header row; an empty total
     * leaves the total view unset.
     */
    private String totalAmount = "", totalAmountInWords = "";
    /**
     * Only the receipt task writes this. An empty value makes that task hide the pay-mode view
     * after loading.
     */
    private String payMode = "";

    private AppCompatTextView tv_amount, tv_subscriber_name,
            tv_view_pdf,
            tv_mail,
            tv_print,
            tv_share,
            tv_doc_caption,
            tv_doc_number,
            tv_doc_time,
            tv_pay_mode,
            tv_particular_details,
            tv_ncf, tv_tax, tv_cgst,
            tv_sgst,
            tv_total,
            tv_total_words,
            label_ncf, label_tax, label_cgst,
            label_sgst,
            label_total;
    private LinearLayout lin_view_pdf, lin_mail, lin_print, lin_share,
            lin_ncf, lin_tax, lin_cgst,
            lin_sgst, lin_total,
            lin_top;
    private RecyclerView recycler_view;
    /**
     * Row source for the RecyclerView. It is created empty in onCreate before the task starts, and
     * the task only appends to it. Nothing in this class clears it.
     */
    private ArrayList<ParticularDetailsModel> packsList;
    /**
     * Compared with model.getDocCaptionMob() to choose colors, the details task, the PDF endpoint
     * and the request fields. A caption matching none of the four starts no task and leaves the
     * PDF endpoint name empty.
     */
    private static final String DOC_TYPE_INVOICE = "Invoice";
    private static final String DOC_TYPE_DEBIT_NOTE = "Debit Note";
    private static final String DOC_TYPE_CREDIT_NOTE = "Credit Note";
    private static final String DOC_TYPE_RECEIPT = "Receipt";
    /**
     * Action tokens passed from the click handler and the dialog down to checkIfFileExists and
     * downloadPdf. Any value other than ACTION_VIEW ends in sharePdfFile, not in the viewer.
     */
    private static final String ACTION_VIEW = "View";
    private static final String ACTION_MAIL = "Mail";
    private static final String ACTION_SHARE = "Share";

    /**
     * Binds every view first, because the value-setting and branch code below writes to them. The
     * details task is started last among the setup steps, so its callbacks find the views and
     * packsList ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_note);
        Global.SetDefault(this);
        // Everything after this dereferences model, so a missing extra fails here rather than
        // later in a task.
        model = (SubscriberTransactionsModel) getIntent().getSerializableExtra("model");


        Toolbar toolbar = findViewById(R.id.toolbar);
        AppCompatTextView title = toolbar.findViewById(R.id.title);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        // The title joins the full caption and the show ID, for example caption "Credit Note" with
        // show ID "CN-12" gives "Credit Note - CN-12". The other labels use the shorter mobile
        // caption.
        title.setText(model.getDocCaption() + " - " + model.getDocShowID());
        setSupportActionBar(toolbar);
        // Hides the action bar's own title so that only the custom title view inside the toolbar
        // shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        lin_top = findViewById(R.id.lin_top);
        tv_amount = findViewById(R.id.tv_amount);
        tv_subscriber_name = findViewById(R.id.tv_subscriber_name);
        lin_view_pdf = findViewById(R.id.lin_view_pdf);
        tv_view_pdf = findViewById(R.id.tv_view_pdf);
        lin_mail = findViewById(R.id.lin_mail);
        tv_mail = findViewById(R.id.tv_mail);
        lin_print = findViewById(R.id.lin_print);
        tv_print = findViewById(R.id.tv_print);
        lin_share = findViewById(R.id.lin_share);
        tv_share = findViewById(R.id.tv_share);
        tv_doc_caption = findViewById(R.id.tv_doc_caption);
        tv_doc_number = findViewById(R.id.tv_doc_number);
        tv_doc_time = findViewById(R.id.tv_doc_time);
        tv_pay_mode = findViewById(R.id.tv_pay_mode);
        tv_particular_details = findViewById(R.id.tv_particular_details);
        recycler_view = findViewById(R.id.recycler_view);
        //footer
        lin_ncf = findViewById(R.id.lin_ncf);
        label_ncf = findViewById(R.id.label_ncf);
        tv_ncf = findViewById(R.id.tv_ncf);
        lin_tax = findViewById(R.id.lin_tax);
        label_tax = findViewById(R.id.label_tax);
        tv_tax = findViewById(R.id.tv_tax);
        lin_cgst = findViewById(R.id.lin_cgst);
        label_cgst = findViewById(R.id.label_cgst);
        tv_cgst = findViewById(R.id.tv_cgst);
        lin_sgst = findViewById(R.id.lin_sgst);
        label_sgst = findViewById(R.id.label_sgst);
        tv_sgst = findViewById(R.id.tv_sgst);
        lin_total = findViewById(R.id.lin_total);
        label_total = findViewById(R.id.label_total);
        tv_total = findViewById(R.id.tv_total);
        tv_total_words = findViewById(R.id.tv_total_words);

        //set values
        tv_subscriber_name.setText(Global.searchObj.SubscriberName);
        // The rupee string resource is prefixed to the amount, which
        // Utilities.getTwoDigitsDecimalString formats to two decimal places.
        tv_amount.setText(getResources().getString(R.string.rupees) + Utilities.getTwoDigitsDecimalString(model.getAmount()));
        // The "\n" puts the second word of each action label on its own line.
        tv_view_pdf.setText("View \nPDF");
        tv_print.setText("Print \nPDF");
        tv_mail.setText("Email \n" + model.getDocCaptionMob());
        tv_share.setText("Share \n" + model.getDocCaptionMob());
        tv_doc_caption.setText(model.getDocCaptionMob() + " Summary");
        tv_doc_number.setText(model.getDocShowID());
        //document details
        packsList = new ArrayList<>();
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // The caption decides three things together: header color, section heading and which task
        // loads the rows. The tasks run asynchronously, so totals and rows appear only after their
        // onPostExecute. For a receipt the pay-mode view is shown up front, and its task later
        // hides it again when no pay mode comes back.
        if (TextUtils.equals(model.getDocCaptionMob(), DOC_TYPE_INVOICE)) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.cerulean));
            lin_top.setBackgroundColor(getResources().getColor(R.color.cerulean));
            tv_particular_details.setText("Subscription Details");
            new GetInvoiceDetailsTask().execute();
        } else if (TextUtils.equals(model.getDocCaptionMob(), DOC_TYPE_DEBIT_NOTE)) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.malibu));
            lin_top.setBackgroundColor(getResources().getColor(R.color.malibu));
            tv_particular_details.setText("Particular Details");
            // "Dr" and "Cr" are passed as CallBy, so one task and one endpoint serve both kinds of
            // note.
            new GetCrDrNoteTask("Dr").execute();
        } else if (TextUtils.equals(model.getDocCaptionMob(), DOC_TYPE_CREDIT_NOTE)) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.pastel_green));
            lin_top.setBackgroundColor(getResources().getColor(R.color.pastel_green));
            tv_particular_details.setText("Particular Details");
            new GetCrDrNoteTask("Cr").execute();
        } else if (TextUtils.equals(model.getDocCaptionMob(), DOC_TYPE_RECEIPT)) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.chateau_green));
            lin_top.setBackgroundColor(getResources().getColor(R.color.chateau_green));
            tv_pay_mode.setVisibility(View.VISIBLE);
            tv_particular_details.setText("Payment Details");
            new GetReceiptDetailsTask().execute();
        }
        //set time
        setDateAndTime();
        //click listener
        lin_view_pdf.setOnClickListener(this);
        lin_mail.setOnClickListener(this);
        lin_share.setOnClickListener(this);
    }

    /**
     * Parses the document date with seconds and prints it again without them. Both formats use
     * Locale.US so that English month abbreviations and AM/PM markers parse whatever the device
     * language is. If parsing fails, the raw string is shown unchanged and the trace is only
     * logged.
     */
    private void setDateAndTime() {
        String dateGiven = model.getDocDate();
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa",
                Locale.US);
        Date date;
        try {
            date = inputDateFormat.parse(dateGiven);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm aa",
                    Locale.US);
            String outputString = outputFormat.format(date);
            tv_doc_time.setText(outputString);
        } catch (ParseException e) {
            tv_doc_time.setText(model.getDocDate());
            e.printStackTrace();
        }
    }

    /**
     * The home id belongs to the toolbar navigation icon, so tapping the back arrow closes the
     * screen. The result from super is still returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches by comparing view references, which works because the listener is set on the row
     * layouts, not on the text views inside them. Viewing and sharing go straight to the file
     * check without the confirmation dialog.
     */
    @Override
    public void onClick(View v) {
        if (v == lin_view_pdf) {
            checkIfFileExists(ACTION_VIEW);
        } else if (v == lin_mail) {
            sendMailTask();
        } else if (v == lin_share) {
            checkIfFileExists(ACTION_SHARE);
        }
    }
    private void sendMailTask() {
        //not implemented yet
    }

    /**
     * Builds a Yes/No confirmation from the status; an unknown status gives an empty title and
     * text. On confirm it dismisses the dialog first, then sends ACTION_MAIL to sendMailTask and
     * every other status to checkIfFileExists with the same token.
     */
    private void showDialog(final String status) {
        String title = "", content = "";
        if (TextUtils.equals(status, ACTION_VIEW)) {
            title = "View PDF";
            content = "Do you want to \nview this PDF";
        } else if (TextUtils.equals(status, ACTION_MAIL)) {
            title = "Mail";
            content = "Do you want to \nsend mail";
        } else if (TextUtils.equals(status, ACTION_SHARE)) {
            title = "Share";
            content = "Do you want to \nshare this PDF";
        }
        new SweetAlertDialog(CreditNoteActivity.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText("Yes")
                .setCancelText("No")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        if (TextUtils.equals(status, ACTION_MAIL)) {
                            sendMailTask();
                        } else {
                            checkIfFileExists(status);
                        }
                    }
                })
                .show();
    }

    /**
     * The file name is the mobile caption, a "#" and the show ID, so caption "Invoice" with show
     * ID "INV-7" gives Invoice#INV-7.pdf in the public Downloads folder. A file already there is
     * opened or shared as is and no request is made. Otherwise downloadPdf writes to exactly this
     * path and then performs the same action.
     */
    private void checkIfFileExists(String action) {
        String fileName = model.getDocCaptionMob() + "#" + model.getDocShowID() + ".pdf";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/" + fileName);
        if (file.exists()) {
            if (TextUtils.equals(action, ACTION_VIEW)) {
                openPdfFileViewer(file);
            } else {
                sharePdfFile(file);
            }
        } else {
            downloadPdf(action, file);
        }
    }

    /**
     * Posts a JSON request to the service, streams the reply body into the given file, and then
     * views or shares it. OkHttp runs the callbacks on a background thread, so every toast and
     * activity start goes through runOnUiThread or Global.ToastMessageOnUiThread. The progress
     * dialog opened here is dismissed on each exit path: network failure, non-success status and
     * the finally block.
     */
    private void downloadPdf(final String action, final File file) {
        final SweetAlertDialog pDialog = Global.SetProgressBar(CreditNoteActivity.this, "Please Wait...");
        String action_API = "";
        JSONObject requestObject = new JSONObject();
        try {
            // Every PDF request carries location, login object and customer ID from Global, plus
            // the ID fields for its document type.
            requestObject.put("Location", Global.GetLocation());
            requestObject.put("LoginObject", Global.GetLogin());
            requestObject.put("CustomerID", Global.searchObj.CustomerID);
            // Each document type maps to its own endpoint and its own key names, for example
            // InvoiceID, DocID or RcptID, and "CallBy" versus "Callby". Each branch must keep its
            // own spelling. All four ask for RequestType "PDF".
            if (TextUtils.equals(model.getDocCaptionMob(), DOC_TYPE_INVOICE)) {
                action_API = "GetPrepaidInvoicePDFHTML";
                requestObject.put("InvoiceID", model.getDocID());
                requestObject.put("RequestType", "PDF");
            } else if (TextUtils.equals(model.getDocCaptionMob(), DOC_TYPE_DEBIT_NOTE)) {
                action_API = "GetDrCrNoteHTMLPDF";
                requestObject.put("DocID", model.getDocID());
                requestObject.put("CallBy", "Dr");
                requestObject.put("RequestType", "PDF");
            } else if (TextUtils.equals(model.getDocCaptionMob(), DOC_TYPE_CREDIT_NOTE)) {
                action_API = "GetDrCrNoteHTMLPDF";
                requestObject.put("DocID", model.getDocID());
                requestObject.put("CallBy", "Cr");
                requestObject.put("RequestType", "PDF");
            } else if (TextUtils.equals(model.getDocCaptionMob(), DOC_TYPE_RECEIPT)) {
                action_API = "GetAddMoneyRcptPDFHTML";

                requestObject.put("RcptID", model.getDocID());
                requestObject.put("Callby", "");
                requestObject.put("PGID", "0");
                requestObject.put("RequestType", "PDF");
                action_API = "GetAddMoneyRcptPDFHTML";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The method name is appended directly to Global.loginObj.ServiceUrl, so any trailing
        // separator must already be part of that base URL.
        String url = Global.loginObj.ServiceUrl + action_API;

        OkHttpClient client = new OkHttpClient();

        // This argument order, media type before content, is the OkHttp 3 form of
        // RequestBody.create.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestObject.toString());

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // enqueue returns at once, so downloadPdf ends before any bytes arrive. From here on only
        // the callbacks touch the dialog and the file.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                pDialog.dismiss();
                Global.ToastMessageOnUiThread(CreditNoteActivity.this, "Failed to download file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For a non-2xx status, the response is closed and the dialog dismissed before
                // throwing, so no file is created. The exception leaves the callback and no toast
                // is shown for this case.
                if (!response.isSuccessful()) {
                    response.close();
                    pDialog.dismiss();
                    throw new IOException("Failed to download file: " + response);
                }

                InputStream is = null;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();

                    Date date = Calendar.getInstance().getTime();

                    // Opening the stream creates or truncates the target path. If any read or
                    // write fails, the catch below deletes the partial file so that
                    // checkIfFileExists does not reuse it later.
                    fos = new FileOutputStream(file);

                    is.available();
                    // Copies the body in 2048-byte chunks until read returns -1. Each write uses
                    // only the count actually read, so the last short chunk is written without
                    // padding.
                    byte[] buff = new byte[2048];
                    int read = 0;

                    while ((read = is.read(buff)) != -1) {
                        fos.write(buff, 0, read);
                    }
                    // The success toast and the view or share step run on the UI thread. The
                    // action token chosen at click time is carried through the download unchanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Global.ToastMessage(CreditNoteActivity.this,
                                    "File Downloaded " + file.getAbsolutePath());
                            pDialog.dismiss();
                            if (TextUtils.equals(action, ACTION_VIEW)) {
                                openPdfFileViewer(file);
                            } else {
                                sharePdfFile(file);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                    Global.ToastMessageOnUiThread(CreditNoteActivity.this, "Failed to download file");
                } finally {
                    // Closes the network stream and the file on every path. A failure while
                    // closing is only logged.
                    pDialog.dismiss();
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException fe) {
                        fe.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Builds a content URI through FileProvider with the app's authority string. That authority
     * must match a provider declared in the manifest whose paths cover the Downloads folder, or
     * getUriForFile throws IllegalArgumentException. The read-permission flag lets the chosen app
     * open the PDF, and the chooser always asks the user to pick a target.
     */
    private void sharePdfFile(File file) {
        Uri fileUri = FileProvider.getUriForFile(this, "com.dalsato.user.lcopanelmobileapp.fileprovider", file);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("application/pdf");

        startActivity(Intent.createChooser(shareIntent, "Share via..."));
    }

    /**
     * Opens the PDF in an external viewer through the same FileProvider authority.
     * FLAG_ACTIVITY_NO_HISTORY keeps the viewer off the back stack once the user leaves it. Only
     * ActivityNotFoundException is caught here, and it becomes a toast.
     */
    private void openPdfFileViewer(File file) {
        try {
            Uri fileUri = FileProvider.getUriForFile(this, "com.dalsato.user.lcopanelmobileapp.fileprovider", file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Global.ToastMessage(this,
                    "No PDF reader found to open this file.");
        }
    }

    //tasks
    private class GetInvoiceDetailsTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = Global.SetProgressBar(CreditNoteActivity.this, "Please wait...");
        }

        protected Void doInBackground(Void... param) {
            // THREAD_PRIORITY_BACKGROUND is 10 and THREAD_PRIORITY_MORE_FAVORABLE is -1, so the
            // worker runs at 9, one step more favorable than plain background.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
                    + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            String WebServiceResult = "", WebMethodName = "";
            Global.ResetCallWebMethod();

            JSONObject obj = new JSONObject();
            try {
                WebMethodName = "GetInvoiceInfo";
                obj.put("InvoiceID", model.getDocID());
            } catch (Exception e) {
                e.printStackTrace();
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error in Subscribers Ledger Details";
            }

            // The web call runs only if building the request left the error flag clear, and
            // parsing runs only if the call left it clear too. The raw reply is read from
            // Global.WebServiceResult, not returned.
            if (!Global.IsWebServiceError) {
                Global.CallWebMethod(WebMethodName, obj, CreditNoteActivity.this);
                WebServiceResult = Global.WebServiceResult;
            }

            if (!Global.IsWebServiceError) {
                try {
                    JSONObject jCollectionObject = new JSONObject(WebServiceResult);
                    // On Status "S", Description is an object: Table's first row gives the total
                    // and its wording, and each Table1 row gives a pack name, count and amount.
                    // Status "E" copies Description into the error message. Any other status
                    // leaves the flag clear, so onPostExecute runs its success path with empty
                    // values.
                    if (jCollectionObject.optString("Status").equalsIgnoreCase("S")) {
                        JSONObject jsonObject = jCollectionObject.optJSONObject("Description");
                        JSONArray table = jsonObject.optJSONArray("Table");
                        JSONArray table1 = jsonObject.optJSONArray("Table1");
                        // Only the first header row is read, even if Table has more.
                        if (table != null && table.length() > 0) {
                            JSONObject objTable = table.optJSONObject(0);
                            totalAmount = objTable.optString("TOTAL_AMOUNT");
                            totalAmountInWords = objTable.optString("InWords");
                        }
                        if (table1 != null && table1.length() > 0) {
                            for (int i = 0; i < table1.length(); i++) {
                                // This local model shadows the activity's model field inside the
                                // loop body, so row setters here never touch the document being
                                // shown.
                                ParticularDetailsModel model = new ParticularDetailsModel();
                                JSONObject objTable = table1.optJSONObject(i);
                                String packName = objTable.optString("PDATA");
                                String count = objTable.optString("PackCount");
                                String amount = objTable.optString("Amount");
                                model.setPackName(packName);
                                model.setPackCount(count);
                                model.setPackAmount(amount);
                                packsList.add(model);
                            }
                        }
                    } else if (jCollectionObject.optString("Status").equalsIgnoreCase("E")) {
                        Global.IsWebServiceError = true;
                        Global.WebServiceMessage = jCollectionObject
                                .getString("Description");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                }
            }
            return null;
        }

        /**
         * An empty totalAmount leaves tv_total unset. The words are always wrapped in parentheses,
         * so missing words show as "()". The list becomes visible only when at least one row was
         * parsed.
         */
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                label_total.setText("Total");
                if (!TextUtils.isEmpty(totalAmount))
                    tv_total.setText(getResources().getString(R.string.rupees) +
                            Utilities.getTwoDigitsDecimalString(Double.valueOf(totalAmount))
                    );
                tv_total_words.setText("(" + totalAmountInWords + ")");
                if (packsList.size() > 0) {
                    recycler_view.setVisibility(View.VISIBLE);
                    adapter = new ParticularDetailsAdapter(CreditNoteActivity.this, packsList);
                    recycler_view.setAdapter(adapter);
                }

            } else {
                Global.ToastMessage(CreditNoteActivity.this, Global.WebServiceMessage);
            }
        }
    }

    /**
     * Loads debit or credit note rows through the GetDrCrNote method using the same flow as the
     * invoice task. The note reply uses TotalAmount and Amount_Inword for the header, and
     * ParticularName and ParticularAmt for rows, which carry no count.
     */
    private class GetCrDrNoteTask extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;
        private final String callBy;

        /**
         * callBy is "Dr" or "Cr", set by onCreate from the caption and sent unchanged as the
         * CallBy field.
         */
        public GetCrDrNoteTask(String callBy) {
            this.callBy = callBy;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = Global.SetProgressBar(CreditNoteActivity.this, "Please wait...");
        }

        protected Void doInBackground(Void... param) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
                    + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            String WebServiceResult = "", WebMethodName = "";
            Global.ResetCallWebMethod();

            JSONObject obj = new JSONObject();
            try {
                WebMethodName = "GetDrCrNote";
                obj.put("DocID", model.getDocID());
                obj.put("CallBy", callBy);
            } catch (Exception e) {
                e.printStackTrace();
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error in Subscribers Ledger Details";
            }

            if (!Global.IsWebServiceError) {
                Global.CallWebMethod(WebMethodName, obj, CreditNoteActivity.this);
                WebServiceResult = Global.WebServiceResult;
            }

            if (!Global.IsWebServiceError) {
                try {
                    JSONObject jCollectionObject = new JSONObject(WebServiceResult);
                    // Same reply layout as the invoice task: Description is an object holding
                    // Table for the header and Table1 for the rows.
                    if (jCollectionObject.optString("Status").equalsIgnoreCase("S")) {
                        JSONObject jsonObject = jCollectionObject.optJSONObject("Description");
                        JSONArray table = jsonObject.optJSONArray("Table");
                        JSONArray table1 = jsonObject.optJSONArray("Table1");
                        if (table != null && table.length() > 0) {
                            JSONObject objTable = table.optJSONObject(0);
                            totalAmount = objTable.optString("TotalAmount");
                            totalAmountInWords = objTable.optString("Amount_Inword");
                        }
                        if (table1 != null && table1.length() > 0) {
                            for (int i = 0; i < table1.length(); i++) {
                                // Shadows the activity's model field, as in the invoice task.
                                ParticularDetailsModel model = new ParticularDetailsModel();
                                JSONObject objTable = table1.optJSONObject(i);
                                String packName = objTable.optString("ParticularName");
                                String amount = objTable.optString("ParticularAmt");
                                model.setPackName(packName);
                                model.setPackAmount(amount);
                                packsList.add(model);
                            }
                        }
                    } else if (jCollectionObject.optString("Status").equalsIgnoreCase("E")) {
                        Global.IsWebServiceError = true;
                        Global.WebServiceMessage = jCollectionObject
                                .getString("Description");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                }
            }
            return null;
        }

        /**
         * Binds results exactly as the invoice task does. An empty total leaves the total view
         * unset, and the list appears only when rows exist.
         */
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                label_total.setText("Total");
                if (!TextUtils.isEmpty(totalAmount))
                    tv_total.setText(getResources().getString(R.string.rupees) +
                            Utilities.getTwoDigitsDecimalString(Double.valueOf(totalAmount))
                    );
                tv_total_words.setText("(" + totalAmountInWords + ")");
                if (packsList.size() > 0) {
                    recycler_view.setVisibility(View.VISIBLE);
                    adapter = new ParticularDetailsAdapter(CreditNoteActivity.this, packsList);
                    recycler_view.setAdapter(adapter);
                }

            } else {
                Global.ToastMessage(CreditNoteActivity.this, Global.WebServiceMessage);
            }
        }
    }

    /**
     * Loads receipt payment rows. Unlike the other two tasks, the reply's Description is read
     * directly as an array of rows, with no Table or Table1 wrapper.
     */
    private class GetReceiptDetailsTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = Global.SetProgressBar(CreditNoteActivity.this, "Please wait...");
        }

        protected Void doInBackground(Void... param) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
                    + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            String WebServiceResult = "", WebMethodName = "";
            Global.ResetCallWebMethod();

            JSONObject obj = new JSONObject();
            try {
                WebMethodName = "GetReciptDetail";
                obj.put("ReciptID", model.getDocID());
            } catch (Exception e) {
                e.printStackTrace();
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error in Subscribers Ledger Details";
            }

            if (!Global.IsWebServiceError) {
                Global.CallWebMethod(WebMethodName, obj, CreditNoteActivity.this);
                WebServiceResult = Global.WebServiceResult;
            }

            if (!Global.IsWebServiceError) {
                try {
                    JSONObject jCollectionObject = new JSONObject(WebServiceResult);
                    // If Description is not an array, optJSONArray returns null and the loop is
                    // skipped, so the screen shows empty totals without an error toast.
                    if (jCollectionObject.optString("Status").equalsIgnoreCase("S")) {
                        JSONArray table = jCollectionObject.optJSONArray("Description");
                        if (table != null && table.length() > 0) {
                            for (int i = 0; i < table.length(); i++) {
                                ParticularDetailsModel model = new ParticularDetailsModel();
                                JSONObject objTable = table.optJSONObject(i);
                                String packName = objTable.optString("PaymentText");
                                // Every row overwrites the totals and the pay mode, so after the
                                // loop they hold the last row's values. Each row's amount is that
                                // row's TotalAmount, for example two rows with totals 100 and 50
                                // show 100 and 50, and the footer shows 50.
                                totalAmount = objTable.optString("TotalAmount");
                                totalAmountInWords = objTable.optString("AmtInWord");
                                payMode = objTable.optString("PayMode");
                                model.setPackName(packName);
                                model.setPackAmount(totalAmount);
                                packsList.add(model);
                            }
                        }
                    } else if (jCollectionObject.optString("Status").equalsIgnoreCase("E")) {
                        Global.IsWebServiceError = true;
                        Global.WebServiceMessage = jCollectionObject
                                .getString("Description");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                }
            }
            return null;
        }

        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                label_total.setText("Total");
                if (!TextUtils.isEmpty(totalAmount))
                    tv_total.setText(getResources().getString(R.string.rupees) +
                            Utilities.getTwoDigitsDecimalString(Double.valueOf(totalAmount))
                    );
                tv_total_words.setText("(" + totalAmountInWords + ")");
                // The pay-mode view stays visible only when the reply gave a non-empty pay mode.
                // Otherwise it is removed from the layout with GONE.
                if (!TextUtils.isEmpty(payMode)) {
                    tv_pay_mode.setVisibility(View.VISIBLE);
                    tv_pay_mode.setText(payMode);
                } else {
                    tv_pay_mode.setVisibility(View.GONE);
                }
                if (packsList.size() > 0) {
                    recycler_view.setVisibility(View.VISIBLE);
                    adapter = new ParticularDetailsAdapter(CreditNoteActivity.this, packsList);
                    recycler_view.setAdapter(adapter);
                }

            } else {
                Global.ToastMessage(CreditNoteActivity.this, Global.WebServiceMessage);
            }
        }
    }

    /**
     * Sends the same endpoint and type-specific fields as downloadPdf, without the location, login
     * and customer fields, through Global.CallWebMethod. It only checks the reply status and
     * writes no file.
     */
    private class DownloadPDFTask extends AsyncTask<Void, Void, Void> {
        private SweetAlertDialog pDialog;
        private String action;

        public DownloadPDFTask(String action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = Global.SetProgressBar(CreditNoteActivity.this, "Downloading...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Same priority arithmetic as the detail tasks, 10 plus -1 gives 9.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
                    + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            String WebServiceResult = "", WebMethodName = "";
            Global.ResetCallWebMethod();

            JSONObject obj = new JSONObject();
            try {
                if (TextUtils.equals(model.getDocCaptionMob(), DOC_TYPE_INVOICE)) {
                    WebMethodName = "GetPrepaidInvoicePDFHTML";
                    obj.put("InvoiceID", model.getDocID());
                    obj.put("RequestType", "PDF");
                } else if (TextUtils.equals(model.getDocCaptionMob(), DOC_TYPE_DEBIT_NOTE)) {
                    WebMethodName = "GetDrCrNoteHTMLPDF";
                    obj.put("DocID", model.getDocID());
                    obj.put("CallBy", "Dr");
                    obj.put("RequestType", "PDF");
                } else if (TextUtils.equals(model.getDocCaptionMob(), DOC_TYPE_CREDIT_NOTE)) {
                    WebMethodName = "GetDrCrNoteHTMLPDF";
                    obj.put("DocID", model.getDocID());
                    obj.put("CallBy", "Cr");
                    obj.put("RequestType", "PDF");
                } else if (TextUtils.equals(model.getDocCaptionMob(), DOC_TYPE_RECEIPT)) {
                    WebMethodName = "GetAddMoneyRcptPDFHTML";
                    obj.put("RcptID", model.getDocID());
                    obj.put("Callby", "");
                    obj.put("PGID", "0");
                    obj.put("RequestType", "PDF");
                    WebMethodName = "GetAddMoneyRcptPDFHTML";
                }
            } catch (Exception e) {
                e.printStackTrace();
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error in Download PDF data";
            }

            if (!Global.IsWebServiceError) {
                Global.CallWebMethod(WebMethodName, obj, CreditNoteActivity.this);
                WebServiceResult = Global.WebServiceResult;
            }
            if (!Global.IsWebServiceError) {
                try {
                    JSONObject jCollectionObject = new JSONObject(WebServiceResult);
                    // A Status equal to "E" can never also equal "S", so this condition holds
                    // exactly when Status is "E", ignoring case.
                    if (!jCollectionObject.optString("Status").equalsIgnoreCase("S")
                            && jCollectionObject.optString("Status").equalsIgnoreCase("E")) {
                        Global.IsWebServiceError = true;
                        Global.WebServiceMessage = jCollectionObject
                                .getString("Description");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    e.printStackTrace();
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (Global.IsWebServiceError) {
                Global.ToastMessage(CreditNoteActivity.this, Global.WebServiceMessage);
            }
        }
    }
}
