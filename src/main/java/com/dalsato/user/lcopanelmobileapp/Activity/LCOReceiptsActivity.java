/*
 * Shows LCO receipts or bills held in Global.clsReportObj in a RecyclerView, chosen by the
 * "criteria_for" intent extra, with header labels for the account and the date range or record
 * type. The search box filters the active adapter only when the search button is pressed, and a
 * close icon inside the box clears the text. A bill preview tap first looks for
 * "Bill#<number>.pdf" in the public Downloads folder. If the file is not there, it posts a JSON
 * request to the service's GetLCOBillHTML endpoint, streams the response into that file on the
 * OkHttp callback thread, and then opens it in an external PDF viewer through FileProvider. The
 * rows come from JSON arrays that must already be in clsReportObj when this activity starts.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.LCOBillModel;
import com.dalsato.user.lcopanelmobileapp.Class.LCOBillsAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.LCOReceiptModel;
import com.dalsato.user.lcopanelmobileapp.Class.LCOReceiptsAdapter;
import com.dalsato.user.lcopanelmobileapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LCOReceiptsActivity extends AppCompatActivity implements TextWatcher, View.OnTouchListener, View.OnClickListener, LCOBillsAdapter.OnBillPreviewClickListener {
    private RecyclerView mRecyclerView;
    private ArrayList<LCOReceiptModel> lcoReceipts;
    private ArrayList<LCOBillModel> lcoBills;
    /**
     * A criteria_for equal to "receipt" selects receipts, and any other value, null included,
     * selects bills; TextUtils.equals accepts null, so a missing extra falls through to bills.
     */
    private String criteria_for, record_type;
    /**
     * Only one of the two adapters is built per launch, so onClick must test criteria_for the same
     * way onCreate did or it would reach a null adapter.
     */
    private LCOReceiptsAdapter lcoReceiptAdapter;
    private LCOBillsAdapter lcoBillAdapter;
    private LinearLayout lin_search, lin_to_date;
    private ImageButton btn_search;
    private EditText edit_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        setContentView(R.layout.activity_lco_ledger);
        Toolbar toobar = findViewById(R.id.toolbar);
        toobar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toobar);
        criteria_for = getIntent().getStringExtra("criteria_for");
        record_type = getIntent().getStringExtra("record_type");
        TextView lblLcoAcc = findViewById(R.id.lblLcoAcc);
        TextView lblToDate = findViewById(R.id.lblToDate);
        TextView lblFromDate = findViewById(R.id.lblFromDate);
        TextView VCs = findViewById(R.id.VCs);
        lin_search = findViewById(R.id.lin_search);
        edit_search = findViewById(R.id.edit_search);
        btn_search = findViewById(R.id.btn_search);
        mRecyclerView = findViewById(R.id.RVLcoLedger);
        lin_to_date = findViewById(R.id.lin_to_date);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // "Custom Date" shows both dates from clsReportObj; any other record_type hides the
        // to-date row and puts the record_type text itself in the from-date label, and only then
        // is the VCs caption set.
        if (TextUtils.equals(record_type, "Custom Date")) {
            lblToDate.setText(Global.clsReportObj.ToDate);
            lblFromDate.setText(Global.clsReportObj.FromDate);
        } else {
            lin_to_date.setVisibility(View.GONE);
            lblFromDate.setText(record_type);
            if (TextUtils.equals(criteria_for, "receipt"))
                VCs.setText("Show Receipt(s)");
            else
                VCs.setText("Show Bill(s)");
        }
        lblLcoAcc.setText(Global.clsReportObj.LcoAccountName);
        // This layout is the same one LcoLedger inflates; the search row is made visible here for
        // this screen.
        lin_search.setVisibility(View.VISIBLE);
        // The activity is its own text watcher, touch listener and click listener; each callback
        // checks which view fired before acting.
        edit_search.addTextChangedListener(this);
        edit_search.setOnTouchListener(this);
        btn_search.setOnClickListener(this);
        if (TextUtils.equals(criteria_for, "receipt")) {
            setTitle("My Receipt(s)");
            setReceiptsData();
        } else {
            setTitle("My Bill(s)");
            setBillsData();
        }

    }

    /**
     * Builds one LCOBillModel per element of lcoBillsArray; optString returns an empty string for
     * a missing key, so absent fields show as blanks rather than stopping the loop, and the "View"
     * key feeds the preview value.
     */
    private void setBillsData() {
        lcoBills = new ArrayList<>();
        for (int i = 0; i < Global.clsReportObj.lcoBillsArray.length(); i++) {
            JSONObject jsonObject = Global.clsReportObj.lcoBillsArray.optJSONObject(i);
            LCOBillModel lcoBillModel = new LCOBillModel();
            String BillId = jsonObject.optString("BillId");
            String Preview = jsonObject.optString("View");
            String BillNumber = jsonObject.optString("Bill Number");
            String BillDate = jsonObject.optString("Bill Date");
            String BillingAmount = jsonObject.optString("Billing Amount");
            String DueDate = jsonObject.optString("Due Date");
            lcoBillModel.setBillId(BillId);
            lcoBillModel.setBillDate(BillDate);
            lcoBillModel.setBillingAmount(BillingAmount);
            lcoBillModel.setDueDate(DueDate);
            lcoBillModel.setBillNumber(BillNumber);
            lcoBillModel.setPreview(Preview);
            lcoBills.add(lcoBillModel);
        }
        lcoBillAdapter = new LCOBillsAdapter(this, lcoBills);
        // Registering the activity routes preview taps from the adapter to onBillPreviewClick and
        // from there into the download-or-open path.
        lcoBillAdapter.setOnBillPreviewClickListener(this);
        mRecyclerView.setAdapter(lcoBillAdapter);
    }

    /**
     * Same mapping for receipts from lcoReceiptsArray; no preview listener is attached to the
     * receipts adapter.
     */
    private void setReceiptsData() {
        lcoReceipts = new ArrayList<>();
        for (int i = 0; i < Global.clsReportObj.lcoReceiptsArray.length(); i++) {
            JSONObject jsonObject = Global.clsReportObj.lcoReceiptsArray.optJSONObject(i);
            LCOReceiptModel lcoReceiptModel = new LCOReceiptModel();
            String ReceiptNo = jsonObject.optString("Receipt No");
            String ReceiptDate = jsonObject.optString("Receipt Date");
            String AmountPaid = jsonObject.optString("Amount Paid");
            String DiscountAmount = jsonObject.optString("Discount Amount");
            String PaymentMode = jsonObject.optString("Payment Mode");
            String DocumentDate = jsonObject.optString("Document Date");
            String DocumentNo = jsonObject.optString("Document No");
            String Remarks = jsonObject.optString("Remarks");
            String Preview = jsonObject.optString("Preview");
            String ReceiptID = jsonObject.optString("ReceiptID");
            lcoReceiptModel.setAmountPaid(AmountPaid);
            lcoReceiptModel.setDiscountAmount(DiscountAmount);
            lcoReceiptModel.setDocumentDate(DocumentDate);
            lcoReceiptModel.setPaymentMode(PaymentMode);
            lcoReceiptModel.setDocumentNo(DocumentNo);
            lcoReceiptModel.setPreview(Preview);
            lcoReceiptModel.setReceiptDate(ReceiptDate);
            lcoReceiptModel.setReceiptID(ReceiptID);
            lcoReceiptModel.setReceiptNo(ReceiptNo);
            lcoReceiptModel.setRemarks(Remarks);
            lcoReceipts.add(lcoReceiptModel);
        }
        lcoReceiptAdapter = new LCOReceiptsAdapter(this, lcoReceipts);
        mRecyclerView.setAdapter(lcoReceiptAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home arrow closes the screen, yet every item is reported as handled by
        // returning true.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The close icon sits in the right-hand compound drawable slot only while the box has text,
     * and onTouch relies on that slot being null when it is empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            edit_search.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_close_black_24dp), null);
        } else {
            edit_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * An ACTION_UP inside the right-hand icon clears the text. For example, with a width of 600
     * and an icon 48 wide, any x of 552 or more clears it. Returning true consumes that tap, and
     * false lets other touches position the cursor as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == edit_search) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (edit_search.getCompoundDrawables()[2] != null) {
                    if (event.getX() >= (edit_search.getWidth() - edit_search.getCompoundDrawables()[2].getBounds().width())) {
                        // Clearing triggers afterTextChanged, which removes the icon; the list
                        // filter is not reset until the search button is pressed again.
                        edit_search.setText("");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Filtering runs on the button press with the current text, not on each keystroke; an
        // empty string is passed through to the adapter's filter unchanged.
        if (v == btn_search) {
            String search = edit_search.getText().toString();
            if (TextUtils.equals(criteria_for, "receipt"))
                lcoReceiptAdapter.getFilter().filter(search);
            else
                lcoBillAdapter.getFilter().filter(search);
        }
    }

    @Override
    public void onBillPreviewClick(String id, String billNumber) {
        checkIfBillExists(id, billNumber);
    }

    private void checkIfBillExists(String id, String billNumber) {
        // The local file name depends only on the bill number, so a bill downloaded once is
        // reopened from disk on later taps and never fetched again while the file exists.
        String file_name = "Bill#" + billNumber + ".pdf";
        File file = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)) + "/" + file_name);
        if (file.exists()) {
            openPdfFileViewer(file);
        } else
            downloadPdf(id, file);
    }

    private void downloadPdf(String BillID, File file) {
        final SweetAlertDialog pDialog = Global.SetProgressBar(this, "Please Wait...");
        // The request carries the location, the login object, the bill id and RequestType "PDF";
        // for example, an id of "12.500" is sent as "12.5" and "12.000" as "12", while an id with
        // no dot is sent as is.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Location", Global.GetLocation());
            jsonObject.put("LoginObject", Global.GetLogin());
            // Strip trailing zeros and a trailing dot from decimal bill ids
            jsonObject.put("BillID", BillID.indexOf(".") >= 0 ? BillID.replaceAll("0*$", "").replaceAll("\\.$", "") : BillID);
            jsonObject.put("RequestType", "PDF");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The endpoint name is appended directly to ServiceUrl without adding any separator.
        final String url = Global.loginObj.ServiceUrl + "GetLCOBillHTML";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread, which is why
        // every toast and the viewer launch go through runOnUiThread or ToastMessageOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                pDialog.dismiss();
                Global.ToastMessageOnUiThread(LCOReceiptsActivity.this, "Failed to download file");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response closes the response and leaves the target file untouched, so
                // nothing partial is written.
                if (!response.isSuccessful()) {
                    pDialog.dismiss();
                    response.close();
                    throw new IOException("Failed to download file: " + response);
                }
                InputStream in = null;
                FileOutputStream fout = null;
                try {
                    in = response.body().byteStream();
                    Calendar.getInstance().getTime();
                    fout = new FileOutputStream(file);
                    in.available();
                    // Copies the body in 2048-byte chunks until read returns -1, writing only the
                    // i bytes actually read each time.
                    byte b[] = new byte[2048];
                    int i = 0;
                    while ((i = in.read(b)) != -1) {
                        fout.write(b, 0, i);
                    }
                    // The viewer is launched only after the whole body has been copied into the
                    // file.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Global.ToastMessage(LCOReceiptsActivity.this, "File Downloaded " + file.getAbsolutePath());
                            pDialog.dismiss();
                            openPdfFileViewer(file);
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Deleting the partial file matters because checkIfBillExists opens any
                    // existing file; without it, a truncated PDF would be shown on every later tap
                    // instead of a new download.
                    file.delete();
                    Global.ToastMessageOnUiThread(LCOReceiptsActivity.this, "Failed to download file");
                } finally {
                    // The dialog is dismissed here on both the success and error paths, and the
                    // streams are closed even when the copy fails partway.
                    pDialog.dismiss();
                    try {
                        if (in != null)
                            in.close();
                        if (fout != null)
                            fout.close();
                    } catch (Exception closeex) {
                        closeex.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * The FileProvider authority string must match the provider the app declares. The read-URI
     * grant lets the external viewer open the file, and NO_HISTORY keeps the viewer out of the
     * back stack. When no installed app handles application/pdf, startActivity throws
     * ActivityNotFoundException and a toast is shown instead.
     */
    private void openPdfFileViewer(File file) {
        try {
            Uri uri = FileProvider.getUriForFile(this, "com.dalsato.user.lcopanelmobileapp.fileprovider", file);
            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setDataAndType(uri, "application/pdf");
            target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(target);
        } catch (ActivityNotFoundException e) {
            Global.ToastMessage(LCOReceiptsActivity.this, "No PDF reader found to open this file.");
        }
    }
}
