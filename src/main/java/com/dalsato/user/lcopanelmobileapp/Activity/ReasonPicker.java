/*
 * Lists the reasons from clsMyPack.ProductReasonList in a NumberPicker and, on Done, runs
 * connection activation in the background. When the provider type ID is 2, an SMS data mismatch
 * check runs first and decides whether activation goes ahead. Scrolling the picker stores the
 * matching "ReasonId" in the static clsManageProduct.ReasonId. Results come back through Global
 * fields: the activation outcome ends in an alert whose confirm sets RESULT_OK or RESULT_CANCELED
 * and finishes the activity.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.Class.clsMyPack;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReasonPicker extends AppCompatActivity implements NumberPicker.OnValueChangeListener {
    Button Done;
    Button Cancel;
    NumberPicker loopView;
    ArrayList<String> Reason = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reason_picker);
        loopView = findViewById(R.id.numberPicker);
        Reason.clear();
        // An entry whose "Reason" can't be read is skipped and the loop goes on to the next one.
        for(int i =0;i< clsMyPack.ProductReasonList.length(); i++)
        {
            try {
                Reason.add(clsMyPack.ProductReasonList.getJSONObject(i).getString("Reason"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        loopView.setMinValue(0);
        // Picker values run from 0 to count-1, and each index displays the reason string at the
        // same position.
        loopView.setMaxValue(Reason.toArray(new String[0]).length - 1);
        loopView.setDisplayedValues(Reason.toArray(new String[0]));
        loopView.setOnValueChangedListener(this);
        Done = findViewById(R.id.done);
        Cancel= findViewById(R.id.cancel);

        Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Validate()) {
                    // Provider type 2 goes through the mismatch check, whose result may itself
                    // start ActivateConn; any other type activates directly on the thread pool.
                    if (Global.searchObj.RSMSProviderTypeID == 2) {
                        new ReasonPicker.chkOnnetSMSMismatch().execute();
                    } else {
                        new ReasonPicker.ActivateConn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
    private Boolean Validate()
    {
        // The picker starts at its minimum value 0 and index 0 is always rejected, so passing this
        // check means the user has scrolled and onValueChange has run at least once.
        if(loopView.getValue() == 0)
        {
            Toast.makeText(getApplicationContext(),"Please select reason",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        try {
            // newVal is used directly as the index into ProductReasonList to read that entry's
            // "ReasonId".
            clsManageProduct.ReasonId = clsMyPack.ProductReasonList.getJSONObject(newVal).getString("ReasonId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private class ActivateConn extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(ReasonPicker.this,"Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Runs at background priority, raised by one favourable step.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            // The call returns nothing; onPostExecute reads the outcome from
            // Global.IsWebServiceError, WebServiceMessage and WebServiceStatus.
            Global.clsManageProductObj.ActivateConn(ReasonPicker.this);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            // With no web-service error the status decides the alert type; on an error only a
            // toast shows and the activity stays open.
            if (Global.IsWebServiceError == false)
            {
                ShowAlert(Global.WebServiceMessage, Global.WebServiceStatus);
            }
            else
            {
                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void ShowAlert(String message, String Status) {
        int Type;
        String title;
        // Status "s" in any case counts as success; every other value, including an empty one,
        // shows as an error.
        if (Status.equalsIgnoreCase("s"))//s means success
        {
            title = "Success";
            Type = SweetAlertDialog.SUCCESS_TYPE;
        }
        else {
            title = "Error";
            Type = SweetAlertDialog.ERROR_TYPE;
        }

        new SweetAlertDialog(ReasonPicker.this, Type)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText("Ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        // The result is chosen from the title set above, and navItemIndex is reset
                        // to 0 on either path before finishing.
                        if (TextUtils.equals(title, "Success")) {
                            setResult(RESULT_OK);
                        }
                        else {
                            setResult(RESULT_CANCELED);
                        }
                        Global.loginObj.navItemIndex = 0;
                        finish();
                    }
                })
                .show();
    }

    private class chkOnnetSMSMismatch extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(ReasonPicker.this,"Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Builds the request from Global.loginObj and Global.searchObj; a JSON error is
            // rethrown as an unchecked exception on the worker thread.
            JSONObject obj = new JSONObject();
            try {
                obj.put("onnetOPID", Global.loginObj.OperatorID);
                obj.put("MerchantId", Global.searchObj.MerchantId);
                obj.put("MSOCode", Global.searchObj.MSOCode);
                obj.put("smartcard", Global.searchObj.SmartCard);
                obj.put("ThirdPartyApiUrl",Global.searchObj.ThirdPartyApiUrl);
                obj.put("RSMSProviderTypeID", Global.searchObj.RSMSProviderTypeID);
                obj.put("RSMSProviderID",Global.searchObj.RSMSProviderID);
                obj.put("CustId",Global.searchObj.CustomerID);
                obj.put("ConnID",Global.searchObj.ConnID);
                obj.put("LCOCode", Global.searchObj.PrvdrLCOCode);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            // The outcome is read in onPostExecute from Global.IsMismatch, MisMatchCode and
            // MisMatchDesc.
            Global.casObj.CheckSMSOnnetMisMatchData(ReasonPicker.this, obj, Global.searchObj.ServerUrl,"Mismatch");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            // The non-cancelable dialog is built every time but shown only in the branches that
            // call dialog.show().
            final Dialog dialog = new Dialog(ReasonPicker.this);
            dialog.setContentView(R.layout.dialog_smsmismatch_validation);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            TextView txtvwMSG1 = dialog.findViewById(R.id.txtvwMSG1);
            TextView txtvwMSG2 = dialog.findViewById(R.id.txtvwMSG2);
            Button buttonCancel = dialog.findViewById(R.id.buttonCancel);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);

            // With no mismatch, code "-102" shows a not-found message and stops; any other code
            // starts activation.
            if (!Global.IsMismatch) {
                if (Global.MisMatchCode.equals("-102")) {
                    txtvwMSG1.setText("Selected smartcard not found on MSO's SMS data !");
                    txtvwMSG2.setVisibility(View.GONE);
                    buttonCancel.setVisibility(View.GONE);
                    buttonOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    new ActivateConn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }else {
                // With a mismatch, only E0150, E0149 and Err show a message, and none of them
                // starts activation; any other code shows nothing.
                if (Global.MisMatchCode.equals("E0149") || Global.MisMatchCode.equals("E0150") || Global.MisMatchCode.equals("Err")) {
                    if (Global.MisMatchCode.equals("E0150")) {
                        txtvwMSG1.setText("Selected smartcard is having mismatched MSO's SMS Data!");
                        txtvwMSG2.setText("No commands related to integration will be generated until the mismatch is cleared.");
                        buttonCancel.setVisibility(View.GONE);
                        buttonOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    } else if (Global.MisMatchCode.equals("E0149") || Global.MisMatchCode.equals("Err")) {
                        buttonCancel.setVisibility(View.GONE);
                        if (Global.MisMatchCode.equals("E0149")){
                            txtvwMSG1.setVisibility(View.GONE);
                            txtvwMSG1.setText("");
                            // E0149 hides the first line and explains that earlier requests are
                            // still pending.
                            txtvwMSG2.setText("Previous activity request(s) of the selected smartcard is still pending at MSO's SMS side, please try after some time.");
                        }else{
                            txtvwMSG1.setVisibility(View.GONE);
                            txtvwMSG1.setText("");
                            // Err shows the description from Global.MisMatchDesc in place of a
                            // fixed text.
                            txtvwMSG2.setText(Global.MisMatchDesc);
                        }
                        buttonOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                    dialog.show();
                }
            }
        }
    }
}
