/*
 * Shows the outcome of an online payment as a receipt screen by reading the JSON response that an
 * earlier web-service call left in Global.WebServiceResult. onCreate binds the views, wires the
 * Done button and hides the convenience-fee row when the login settings ask for it, then calls
 * setTransactionData, which parses the response and switches between the success and failure
 * layouts. Leaving through Done or Back clears Global.onlinePaymentObj.IsFromAnyPaymentGateway
 * before finishing. The inner SaveReceipt task fills the same views from
 * Global.onlinePaymentObj.PaymentReceiptResponseObj and then clears that shared state.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Receipt extends AppCompatActivity {
    TextView PGtransId, TransNo, PayDate, BankRefNo, PayAmt, PayMode, SuccessMsg, FailMsg, Confee, TotalAmt;
    ImageView Img;
    Button Done;
    LinearLayout SContentLL, FContentLL, llConvFees;
    RelativeLayout MainLayout;
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        Global.SetDefault(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The built-in title is hidden so that the custom toolbar_title TextView, set later to
        // "Payment Receipt" or "Error", is the only heading shown.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        PGtransId = (TextView) findViewById(R.id.rectransid);
        TransNo = (TextView) findViewById(R.id.rectransnum);
        PayDate = (TextView) findViewById(R.id.recpaydate);
        PayAmt = (TextView) findViewById(R.id.recpayamount);
        PayMode = (TextView) findViewById(R.id.recpaymode);
        BankRefNo = (TextView) findViewById(R.id.recbankrefnum);
        SuccessMsg = (TextView) findViewById(R.id.recsuccessmsg);
        FailMsg = (TextView) findViewById(R.id.recfailmsg);
        Confee = (TextView) findViewById(R.id.recconfee);
        TotalAmt = (TextView) findViewById(R.id.rectotal);
        Img = (ImageView) findViewById(R.id.recimage);
        Done = (Button) findViewById(R.id.btnrecdone);
        SContentLL = (LinearLayout) findViewById(R.id.success_ll);
        FContentLL = (LinearLayout) findViewById(R.id.fail_ll);
        MainLayout = findViewById(R.id.relllfirst);
        llConvFees = findViewById(R.id.llConvFees);

        Done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This clears the same flag as onBackPressed, so both ways out of the screen leave
                // the payment object in one state.
                Global.onlinePaymentObj.IsFromAnyPaymentGateway = false;
                Receipt.this.finish();
            }
        });

        // The setting is matched case-insensitively against "false" and "0" only; any other value,
        // such as "true" or "1", keeps the fee row visible.
        if (Global.loginObj.showConvFreeOnSuccess.equalsIgnoreCase("false") ||
                Global.loginObj.showConvFreeOnSuccess.equalsIgnoreCase("0"))
            llConvFees.setVisibility(View.GONE);

        setTransactionData();

    }

    private void setTransactionData() {
        MainLayout.setVisibility(View.VISIBLE);

        // When the web service reported an error, nothing is parsed and the layout is shown with
        // its default contents.
        if (!Global.IsWebServiceError) {
            String str_status;

            JSONObject rootObj;
            try {
                rootObj = new JSONObject(Global.WebServiceResult);
                // optString returns an empty string for a missing key, so a response with no
                // Status falls into the failure branch.
                str_status = rootObj.optString("Status");

                // The balance is copied for every parsed response, whether it succeeded or failed;
                // a missing key stores an empty string.
                Global.loginObj.LCOBalance = rootObj.optString("Balance");

                // The match is exact and case-sensitive, so "s" counts as a failure.
                if (TextUtils.equals(str_status, "S")) {
                    // The calling activity receives RESULT_OK only on success, and it does so even
                    // when Description turns out to be absent.
                    setResult(RESULT_OK);
                    JSONObject jsonObject = rootObj.optJSONObject("Description");

                    // With no Description object, the views keep their layout defaults even though
                    // the status was "S".
                    if (jsonObject != null) {
                        jsonObject.optString("ReceiptStatus");
                        String transID = jsonObject.optString("PGTransID");
                        String orderID = jsonObject.optString("OrderID");
                        String transDate = jsonObject.optString("TransDate");
                        String payAmount = jsonObject.optString("PayAmount");
                        String convFees = jsonObject.optString("ConvFees");
                        String payMode = jsonObject.optString("PayMode");
                        String bankRefNo = jsonObject.optString("BankRefNo");

                        SContentLL.setVisibility(View.VISIBLE);
                        FContentLL.setVisibility(View.GONE);
                        Img.setImageResource(R.drawable.correct);
                        SuccessMsg.setVisibility(View.VISIBLE);
                        SuccessMsg.setText("Your Payment is successful. Please quote your Transaction No for any queries to this transcation in future.");

                        PGtransId.setText(transID);
                        TransNo.setText(orderID);
                        PayAmt.setText(payAmount);
                        Confee.setText(convFees);

                        // For example, a payAmount of "100" and convFees of "2.5" give 102.5,
                        // shown as "102.50". An empty fee adds nothing. A non-numeric amount
                        // throws NumberFormatException, which the catch below handles after the
                        // earlier fields have already been filled in.
                        double temp;
                        if (TextUtils.isEmpty(convFees))
                            temp = Double.parseDouble(payAmount);
                        else
                            temp = Double.parseDouble(payAmount) + Double.parseDouble(convFees);

                        // Locale.US keeps a dot as the decimal separator, whatever the device
                        // locale is.
                        TotalAmt.setText(String.format(Locale.US, "%.2f", temp));

                        PayDate.setText(transDate);
                        PayMode.setText(payMode);
                        BankRefNo.setText(bankRefNo);

                        toolbar_title.setText("Payment Receipt");
                    }
                } else {
                    Img.setImageResource(R.drawable.icon_status_fail);
                    SuccessMsg.setVisibility(View.GONE);
                    SContentLL.setVisibility(View.GONE);
                    FContentLL.setVisibility(View.VISIBLE);
                    FailMsg.setText("Oops! Something went wrong. We could not complete your transaction. Please contact your service provider.");
                    FailMsg.setTextColor(getResources().getColor(R.color.red));
                    toolbar_title.setText("Error");
                    Done.setText("Dismiss");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(Receipt.this, "Unable to display the receipt details.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the same flag reset as the Done button instead of the default
        // behaviour.
        Global.onlinePaymentObj.IsFromAnyPaymentGateway = false;
        finish();
    }

    /**
     * This runs SaveReceipt on the payment object off the UI thread, then shows its response with
     * the same views that setTransactionData uses.
     */
    private class SaveReceipt extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            // The dialog is created on the UI thread before the background work starts and is
            // dismissed first thing in onPostExecute.
            pDialog = Global.SetProgressBar(Receipt.this, "Please wait...");

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Adding THREAD_PRIORITY_MORE_FAVORABLE (a negative step) raises the thread slightly
            // above plain background priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            // onPostExecute reads Global.IsWebServiceError and PaymentReceiptResponseObj once this
            // returns.
            Global.onlinePaymentObj.SaveReceipt(Receipt.this);
            return null;
        }

        // onPostExecute() method should set the Webservice result after parsing the data returned from webservice//
        @Override
        protected void onPostExecute(Void param) {
            pDialog.dismiss();

            if (!Global.IsWebServiceError) {
                try {
                    MainLayout.setVisibility(View.VISIBLE);
                    // getString throws JSONException for a missing key, unlike the optString calls
                    // in setTransactionData, so any absent field sends control to the catch below.
                    if (Global.onlinePaymentObj.PaymentReceiptResponseObj.getString("Status").equals("S")) {
                        // On success Description is an array and only its first element is shown;
                        // on failure the same key is read as a plain message string.
                        JSONArray dataArray = Global.onlinePaymentObj.PaymentReceiptResponseObj.getJSONArray("Description");
                        JSONObject SuccessobjData = dataArray.getJSONObject(0);
                        SContentLL.setVisibility(View.VISIBLE);
                        FContentLL.setVisibility(View.GONE);
                        Img.setImageResource(R.drawable.correct);
                        SuccessMsg.setVisibility(View.VISIBLE);
                        SuccessMsg.setText("Your Payment is successful. Please quote your Transaction No for any queries to this transcation in future.");
                        PGtransId.setText(SuccessobjData.getString("TXNID"));
                        TransNo.setText(SuccessobjData.getString("ORDERID"));
                        PayAmt.setText(SuccessobjData.getString("TXNAMOUNT"));
                        Confee.setText(SuccessobjData.getString("CONVIENCEFEE"));
                        TotalAmt.setText(SuccessobjData.getString("TOTALAMOUNT"));
                        PayDate.setText(SuccessobjData.getString("TXNDATE"));
                        PayMode.setText(SuccessobjData.getString("PAYMENTMODE"));
                        BankRefNo.setText(SuccessobjData.getString("BANKTXNID"));
                    } else {
                        SuccessMsg.setVisibility(View.GONE);
                        SContentLL.setVisibility(View.GONE);
                        FContentLL.setVisibility(View.VISIBLE);
                        Img.setImageResource(R.drawable.cancel);
                        FailMsg.setText(Global.onlinePaymentObj.PaymentReceiptResponseObj.getString("Description"));
                    }
                } catch (JSONException e) {
                    Toast.makeText(Receipt.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
                }

            }
            // Both response fields are cleared whether or not the call failed, so a later run
            // never shows a stale response.
            Global.onlinePaymentObj.PGatewayResponseStr = null;
            Global.onlinePaymentObj.PaymentReceiptResponseObj = null;
        }
    }
}
