/*
 * Lets the user pick a payment mode, shows the amount, convenience fee and payable total for it,
 * and hands off to the gateway the server selects. onCreate seeds the selected short codes from
 * the first entry of Global.onlinePaymentObj.PayModesListData and starts GetPayCharges.
 * OnItemClick reruns that task, and a failed run restores preShortCode and preMobShortCode. The
 * Proceed confirmation runs TranID, whose result branches on PgId to a gateway call or activity.
 * Once Global.onlinePaymentObj holds a gateway response, onResume or onActivityResult opens
 * PaymentProcessActivity under request code 121, and an OK result from it closes this screen.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.AdapterPayModes;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUMode extends AppCompatActivity {
    Button PayuMode;
    TextView TotalAmt,ConvFee,PayableAmt;
    /**
     * Amount taken from the "Payment_Amount" extra. It is passed unchanged to GetCharges on every
     * charge fetch.
     */
    String PaymentAmount;
    private RecyclerView mRecyclerView;
    private LinearLayout ConfeeLayout;
    private AdapterPayModes adapterPayModes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        setContentView(R.layout.activity_paymode);
        setTitle("Payment Mode");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        PaymentAmount  = getIntent().getStringExtra("Payment_Amount");

        PayuMode    = (Button) findViewById(R.id.btnpayumode);
        TotalAmt    = (TextView) findViewById(R.id.paymodeTotalAmt);
        ConfeeLayout= (LinearLayout) findViewById(R.id.ConfeeLL);
        ConvFee    = (TextView) findViewById(R.id.paymodeConFee);
        PayableAmt    = (TextView) findViewById(R.id.paymodePayAmt);
        mRecyclerView = (RecyclerView) findViewById(R.id.RVPayModes);

        // PayModesListData must hold at least one mode, since get(0) throws on an empty list. The
        // first mode becomes the initial selection.
        Global.onlinePaymentObj.ShortCode   = Global.onlinePaymentObj.PayModesListData.get(0).PayTypeShortCode;
        Global.onlinePaymentObj.MobShortCode= Global.onlinePaymentObj.PayModesListData.get(0).PayTypeMobShortCode;
        // The network call runs on the shared thread pool. The dialog and labels are touched only
        // in onPreExecute and onPostExecute, which run on the main thread.
        new GetPayCharges().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        adapterPayModes  = new AdapterPayModes(this, Global.onlinePaymentObj.PayModesListData,this);
        mRecyclerView.setAdapter(adapterPayModes);

        // Set layout manager to position the items
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
    public void onClick(View v)
    {
        if(v.getId() == R.id.btnpayumode)
        {
            // The amount asked about is PGAmount, the payable total last shown by GetPayCharges,
            // not PaymentAmount.
            ShowAlert("Do you want to proceed for the Payment of "+getString(R.string.rupees)+Global.onlinePaymentObj.PGAmount+"?");
        }
    }
    private void ShowAlert(String Msg)
    {
        new  SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirmation")
                .setCancelText("Cancel")
                .setContentText(Msg)
                .setConfirmText("Proceed")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The confirmation closes before TranID opens its own progress dialog.
                        sDialog.cancel();
                        new TranID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                })
                .show();
    }
    /**
     * Re-fetches charges for whatever ShortCode and MobShortCode now hold, so the labels and list
     * follow the new selection.
     */
    public void OnItemClick()
    {
        new GetPayCharges().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetPayCharges extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog  = null;
        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(PayUMode.this,  "Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            Process.setThreadPriority(9);
            // GetCharges runs off the main thread and leaves its results in
            // Global.onlinePaymentObj. Success or failure is read afterwards from
            // Global.IsWebServiceError and Global.WebServiceMessage.
            Global.onlinePaymentObj.GetCharges(PayUMode.this,PaymentAmount);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            pDialog.dismiss();
            if (Global.IsWebServiceError == false)
            {

                TotalAmt.setText(String.valueOf(Global.onlinePaymentObj.PayAmount));

                PayableAmt.setText(String.valueOf(Global.onlinePaymentObj.PGAmount));

                    ConvFee.setText(String.valueOf(Global.onlinePaymentObj.ConvenienceFee));
                    // Comparing from the literal keeps a null IsInclusive from throwing. Any value
                    // other than exactly "true" shows the fee row.
                    if ("true".equals(Global.onlinePaymentObj.IsInclusive))
                        ConfeeLayout.setVisibility(View.GONE);
                    else
                        ConfeeLayout.setVisibility(View.VISIBLE);

                adapterPayModes.notifyDataSetChanged();
            }
            else
            {
                Toast.makeText(PayUMode.this,Global.WebServiceMessage,Toast.LENGTH_SHORT).show();
                // A failed fetch puts the previous short codes back, so the earlier mode stays in
                // effect.
                Global.onlinePaymentObj.ShortCode   = Global.onlinePaymentObj.preShortCode;
                Global.onlinePaymentObj.MobShortCode= Global.onlinePaymentObj.preMobShortCode;
            }
        }
    }
    private class TranID extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog  = null;
        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(PayUMode.this,  "Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            Process.setThreadPriority(9);
            // Its outcome is read, as with GetCharges, from Global.IsWebServiceError and
            // Global.WebServiceMessage.
            Global.onlinePaymentObj.GetTransId(PayUMode.this);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            pDialog.dismiss();
            if (Global.IsWebServiceError == false)
            {
                // Dispatches on the gateway id. Any PgId other than 3, 8, 6, 10, 9, 4 or 11 does
                // nothing after the dialog closes.
                if(Global.onlinePaymentObj.PgId == 3){
                    Global.onlinePaymentObj.paytmChecksum(PayUMode.this);
                }else if(Global.onlinePaymentObj.PgId == 8) {
                    Global.onlinePaymentObj.SydaVik(PayUMode.this);
                }else if(Global.onlinePaymentObj.PgId == 6 || Global.onlinePaymentObj.PgId == 10) {
                    // PgId 6 and 10 both open the PayUMoney screen, and PgId 9 and 4 both go
                    // through CCAvenue.
                    Intent PayuMIntent = new Intent(PayUMode.this, PayUMoney.class);
                    startActivity(PayuMIntent);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

                }else if(Global.onlinePaymentObj.PgId == 9 || Global.onlinePaymentObj.PgId == 4){
                    Global.onlinePaymentObj.CCAvenue(PayUMode.this);
                }else if (Global.onlinePaymentObj.PgId == 11){
                    Global.onlinePaymentObj.sslCommerzPayment(PayUMode.this);
                }
            }
            else
            {
                Toast.makeText(PayUMode.this,Global.WebServiceMessage,Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Any menu item, including the toolbar's back arrow, closes the screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        finish();
        return true;
    }
    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated, so the options menu stays empty.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, including a return from a gateway screen. A response string
        // left by a gateway call starts processing.
        if(Global.onlinePaymentObj.IsFromAnyPaymentGateway == true &&
                !TextUtils.isEmpty(Global.onlinePaymentObj.PGatewayResponseStr)){
            startActivityForResult(new Intent(PayUMode.this, PaymentProcessActivity.class), 121);
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from PaymentProcessActivity closes this screen as well.
        if(requestCode == 121 && resultCode == RESULT_OK) {
            finish();
        }
        else if(requestCode == 197 && resultCode == RESULT_OK) {
            String jsonResponse = data.getStringExtra("response"),
                    merchantMsg = data.getStringExtra("nativeSdkForMerchantMessage");
            try {
                // The gateway's response gets the customer's name, email and phone, plus a fixed
                // product info, before it is stored. PaymentProcessActivity therefore receives one
                // string holding both. For example, a response "{}" becomes an object with just
                // FIRSTNAME, EMAIL, PHONE and PRODUCTINFO; put overwrites any existing keys with
                // those names.
                JSONObject object = new JSONObject(jsonResponse);
                object.put("FIRSTNAME",Global.onlinePaymentObj.Name);
                object.put("EMAIL",Global.onlinePaymentObj.Email);
                object.put("PHONE",Global.onlinePaymentObj.MobileNo);
                object.put("PRODUCTINFO","LCO Payment Mobile");

                Global.onlinePaymentObj.PGatewayResponseStr = object.toString();
                startActivityForResult(new Intent(PayUMode.this, PaymentProcessActivity.class), 121);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if(requestCode == 198 && resultCode == RESULT_OK){
            String jsonResponse = data.getStringExtra("response");
            try {
                JSONObject object = new JSONObject(jsonResponse);
                object.put("FIRSTNAME",Global.onlinePaymentObj.Name);
                object.put("EMAIL",Global.onlinePaymentObj.Email);
                object.put("PHONE",Global.onlinePaymentObj.MobileNo);
                object.put("PRODUCTINFO","LCO Payment Mobile");

                Global.onlinePaymentObj.PGatewayResponseStr = object.toString();
                startActivityForResult(new Intent(PayUMode.this, PaymentProcessActivity.class), 121);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
