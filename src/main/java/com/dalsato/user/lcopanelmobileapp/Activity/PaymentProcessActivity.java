package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.Global;

/**
 * Started for result (121) once a gateway has left its response in PGatewayResponseStr. It saves
 * that response on the server, then shows the reply on Receipt and hands Receipt's result back.
 */
public class PaymentProcessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        new SaveReceiptTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
        finish();
    }

    private class SaveReceiptTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(PaymentProcessActivity.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            android.os.Process.setThreadPriority(9);
            Global.onlinePaymentObj.SaveReceipt(PaymentProcessActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            // Cleared in any case: the payment screens start this activity again while both are set.
            Global.onlinePaymentObj.IsFromAnyPaymentGateway = false;
            Global.onlinePaymentObj.PGatewayResponseStr = null;
            if (!Global.IsWebServiceError) {
                // Receipt reads the SaveOnlinePayment reply left in Global.WebServiceResult.
                startActivityForResult(new Intent(PaymentProcessActivity.this, Receipt.class), 121);
            } else {
                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
