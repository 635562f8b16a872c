/*
 * Depairs a box by an entered STB or smart card number. If Global.searchObj.STBNo is empty on
 * entry, the user types an STB number; otherwise the user types a smart card number. Search writes
 * a caller tag and criteria string to Global.searchObj and runs SearchStbVcTask. On success it
 * reveals the save panel with company name and transaction date. Save writes the typed number to
 * searchObj, sets document type 9 and runs DepairTask, which on success returns RESULT_OK and
 * closes.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

public class Pairing extends AppCompatActivity {

    Button Search, Save;
    AutoCompleteTextView StbVc;
    TextView txtStbVc, lblCompName, lblTransOn;
    LinearLayout LLSaveParing;
    /**
     * True only when STBNo was empty at creation; needed because Save fills STBNo in, which would
     * otherwise flip the mode checks.
     */
    boolean IsStbMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        setContentView(R.layout.activity_pairing);
        setTitle(Global.casObj.Title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        Search = (Button) findViewById(R.id.BTNPairSearch);
        Save = (Button) findViewById(R.id.BTNPairSave);
        StbVc = (AutoCompleteTextView) findViewById(R.id.ETBStbVc);
        txtStbVc = (TextView) findViewById(R.id.txtStbVc);
        lblCompName = (TextView) findViewById(R.id.lblCompName);
        lblTransOn = (TextView) findViewById(R.id.lblTransOn);
        LLSaveParing = (LinearLayout) findViewById(R.id.LLSaveParing);
        // Kept hidden until a search succeeds.
        LLSaveParing.setVisibility(View.GONE);

        if (Global.searchObj.STBNo.equals("")) {
            IsStbMode = true;
            txtStbVc.setText("STB No");
            StbVc.setHint("Enter STB Number");
        } else {
            txtStbVc.setText("Smart Card No");
            StbVc.setHint("Enter Smart Card Number");
        }

        Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled while searching; it is enabled again on validation failure or when
                // SearchStbVcTask finishes.
                Search.setEnabled(false);

                if (Validate()) {

                    // Quotes are doubled so the entered number stays inside the SQL string literal
                    if (Global.searchObj.STBNo.equals("")) {
                        // Caller and CriteriaString are set on the shared searchObj before the
                        // task starts; input AB'1 gives " AND ISNULL(L.STBNo,'') = 'AB''1'".
                        Global.searchObj.Caller = "STBList";
                        Global.searchObj.CriteriaString = " AND ISNULL(L.STBNo,'') = '" + StbVc.getText().toString().trim().replace("'", "''") + "'";
                    } else {
                        Global.searchObj.Caller = "VCList";
                        Global.searchObj.CriteriaString = " AND ISNULL(L.VCNo,'') = '" + StbVc.getText().toString().trim().replace("'", "''") + "'";
                    }

                    new SearchStbVcTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {
                    Search.setEnabled(true);
                }
            }
        });

        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Save.setEnabled(false);

                if (Validate()) {

                    if (Global.searchObj.STBNo.equals("")) {
                        // In STB mode the typed number becomes STBNo, which makes STBNo non-empty;
                        // DepairTask clears it again if the depair fails.
                        Global.searchObj.STBNo = StbVc.getEditableText().toString().trim();

                    } else {
                        Global.searchObj.SmartCard = StbVc.getEditableText().toString().trim();
                    }

                    Global.searchObj.CurrDocType = "9";          //  Depairing

                    new DepairTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Both buttons are enabled here, although Save's click disabled only Save.
                    Search.setEnabled(true);
                    Save.setEnabled(true);
                }
            }
        });

    }

    boolean Validate() {
        // The only rule is a non-empty trimmed value; the error text follows the STB or smart card
        // mode.
        if (StbVc.getEditableText().toString().trim().isEmpty()) {
            if (Global.searchObj.STBNo.equals("")) {
                StbVc.setError("Enter STB Number");
            } else {
                StbVc.setError("Enter SmartCard Number");
            }
            return false;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private class DepairTask extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(Pairing.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);

            Global.pairDepairObj.Depairing(Pairing.this);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            pDialog.dismiss();

            Save.setEnabled(true);

            if (!Global.IsWebServiceError) {
                Global.ToastMessage(getApplicationContext(), Global.WebServiceMessage);
                Toast.makeText(getApplication(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
                // Tells the starting activity the depair succeeded before closing.
                setResult(RESULT_OK);
                finish();
            } else {
                // Restores the empty STBNo that Save filled in, so a retry stays in STB mode and
                // keeps STB wording.
                if (IsStbMode) {
                    Global.searchObj.STBNo = "";
                }
                Global.ToastMessage(getApplicationContext(), Global.WebServiceMessage);
            }
        }
    }

    private class SearchStbVcTask extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(Pairing.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);

            Global.searchObj.GetSTBVCList(Pairing.this);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            pDialog.dismiss();

            Search.setEnabled(true);

            if (!Global.IsWebServiceError) {
                LLSaveParing.setVisibility(View.VISIBLE);
                lblCompName.setText(Global.searchObj.Comp_Nm);
                lblTransOn.setText(Global.searchObj.TransDt);

            } else {
                // Hidden on failure so a company and date from an earlier successful search are
                // not shown for the new number.
                LLSaveParing.setVisibility(View.GONE);
                Toast.makeText(getApplication(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }

        }
    }


}
