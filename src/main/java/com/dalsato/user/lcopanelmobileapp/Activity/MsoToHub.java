/*
 * Runs a balance-transfer form. The user enters an amount and remarks and picks a destination
 * account. Under menu 468 the user also picks a source company; otherwise the source is fixed to
 * the first company. The form is submitted on a background task. All shared state lives on the
 * static Global.clsBalanceTransferObj: onCreate clears ToAccountId and BalanceTransferCompID, the
 * spinner listener fills them in, Validate checks them, and PaymentTask sends them with Amount and
 * Remarks. Under menu 468, picking a source company starts GetToAccountDataTask, which reloads
 * AccountList and rebuilds the To spinner for that company. Each task reports through
 * Global.IsWebServiceError and Global.WebServiceMessage.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MsoToHub extends AppCompatActivity {

    Button Save;
    AutoCompleteTextView DocumentDate, FromAccount, Amount, Remarks;
    MaterialSpinner MSToAccount, MSFromAccount;

    /**
     * Parallel lists: the spinner shows index i of the name list, and index i of the id list holds
     * the id stored for that entry, so both must be filled and cleared together to keep positions
     * aligned.
     */
    final ArrayList<String> ToAccountNameList = new ArrayList<>();
    final ArrayList<String> FromAccountNameList = new ArrayList<>();

    final ArrayList<String> ToAccountIdList = new ArrayList<>();
    final ArrayList<String> FromAccountIdList = new ArrayList<>();
    int ToAccountCounter=-1;

    /**
     * Stays empty if no menu entry matches Global.CurrMenuID, so the toolbar then shows an empty
     * title.
     */
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(MsoToHub.this);
        setContentView(R.layout.activity_mso_to_hub);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        DocumentDate = (AutoCompleteTextView) findViewById(R.id.ETBDocumentDate);
        FromAccount = (AutoCompleteTextView) findViewById(R.id.ETBAccountName);
        Amount = (AutoCompleteTextView) findViewById(R.id.ETBAmount);
        Remarks = (AutoCompleteTextView) findViewById(R.id.ETBRemark);
        MSToAccount = (MaterialSpinner) findViewById(R.id.MSToAccount);
        MSFromAccount = (MaterialSpinner) findViewById(R.id.MSFromAccount);


        DocumentDate.setText(Global.clsBalanceTransferObj.CurrentDate);
        DocumentDate.setEnabled(false);

        Save = (Button)findViewById(R.id.BTNMsoToHubSave);

        // Cleared on entry so ids left over from an earlier use of the shared object cannot pass
        // Validate before the user has picked anything here.
        Global.clsBalanceTransferObj.ToAccountId= "";
        Global.clsBalanceTransferObj.BalanceTransferCompID = "";

        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled to block a second submit while the request runs; it is enabled again on
                // a validation failure or in PaymentTask.onPostExecute.
                Save.setEnabled(false);

                if (Validate()) {

                    // Stored on the shared object because PaymentTask reads its input from there,
                    // not from the views.
                    Global.clsBalanceTransferObj.Amount = Amount.getText().toString().trim();
                    Global.clsBalanceTransferObj.Remarks = Remarks.getText().toString().trim();
                    new PaymentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else{
                    Save.setEnabled(true);
                }
            }
        });

        // Every entry is scanned, so if several match Global.CurrMenuID the last match sets the
        // title.
        if (Global.loginObj.menuArray != null) {
            for (int i = 0; i < Global.loginObj.menuArray.length(); i++) {
                JSONObject jsonobject = null;
                try {
                    jsonobject = Global.loginObj.menuArray.getJSONObject(i);

                    int MenuID = jsonobject.optInt("MenuID");
                    String MenuText = jsonobject.optString("MenuText");

                    if (MenuID == Global.CurrMenuID) {
                        title = MenuText;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        setTitle(title);

        // Menu 468 switches to the mode where the source company is chosen from a spinner and the
        // To list depends on that choice.
        if (Global.CurrMenuID == Integer.parseInt("468")) {

            FromAccount.setVisibility(View.GONE);
            MSFromAccount.setVisibility(View.VISIBLE);

            setFromAccountSpinner();
        }
        else{

            // With a null CompanyList the field stays blank and BalanceTransferCompID stays empty,
            // so Validate passes only on the To account here.
            if (Global.clsBalanceTransferObj.CompanyList != null) {


                    try {
                        // Any exception, such as an empty CompanyList, is swallowed and leaves the
                        // source empty.
                        FromAccount.setText(Global.clsBalanceTransferObj.CompanyList.getJSONObject(0).getString("Company"));

                        Global.clsBalanceTransferObj.BalanceTransferCompID = String.valueOf(Global.clsBalanceTransferObj.CompanyList.getJSONObject(0).getInt("CompanyID"));

                    } catch (Exception e) {

                    }
            }

            FromAccount.setEnabled(false);

            setToAccountSpinner();
        }

    }

    private void setToAccountSpinner() {

        // Cleared first because this runs again after each source-company load; without it,
        // entries would be appended twice.
        ToAccountNameList.clear();
        ToAccountIdList.clear();

        if (Global.clsBalanceTransferObj.AccountList != null) {

            JSONObject jsonObject;

            for (int i = 0; i < Global.clsBalanceTransferObj.AccountList.length(); i++) {

                try {

                    jsonObject = Global.clsBalanceTransferObj.AccountList.getJSONObject(i);

                    if (Global.CurrMenuID == Integer.parseInt("468")) {
                        // Keeps only companies under the chosen one: with BalanceTransferCompID
                        // "12", an entry with UnderCompanyID 12 is added and one with 7 is
                        // skipped. A parse failure lands in the catch below and skips the entry.
                        if (Integer.parseInt(Global.clsBalanceTransferObj.BalanceTransferCompID) == jsonObject.optInt("UnderCompanyID")) {
                            ToAccountNameList.add(jsonObject.optString("Company"));
                            ToAccountIdList.add(String.valueOf(jsonObject.optInt("CompanyID")));
                        }
                    }
                    else{
                            // Outside menu 468 every account is listed, using the Account and
                            // AccID keys instead of Company and CompanyID.
                            ToAccountNameList.add(jsonObject.optString("Account"));
                            ToAccountIdList.add(String.valueOf(jsonObject.optInt("AccID")));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }



        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MsoToHub.this, R.layout.customspinnerlist, ToAccountNameList);
        adapter.setDropDownViewResource(R.layout.dropdownspinnerlist);
        MSToAccount.setHint("Select Account");
        MSToAccount.setAdapter(adapter);

        Global.SetDropDownWidth(MSToAccount);

        // One listener class serves both spinners and tells them apart by view id.
        MSToAccount.setOnItemSelectedListener(new SelectedToAccountListener());
    }


    private void setFromAccountSpinner() {

        // Called only once from onCreate, so the lists are not cleared first.
        if (Global.clsBalanceTransferObj.CompanyList != null) {

            JSONObject companyObj;

            for (int i = 0; i < Global.clsBalanceTransferObj.CompanyList.length(); i++) {

                try {

                    companyObj = Global.clsBalanceTransferObj.CompanyList.optJSONObject(i);

                    // A non-object entry makes optJSONObject return null, which throws here before
                    // either add, so the two lists stay aligned.
                    FromAccountNameList.add(companyObj.optString("Company"));
                    FromAccountIdList.add(String.valueOf(companyObj.optInt("CompanyID")));

                } catch (Exception e) {
                }

            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MsoToHub.this, R.layout.customspinnerlist, FromAccountNameList);
        adapter.setDropDownViewResource(R.layout.dropdownspinnerlist);
        MSFromAccount.setHint("Select Account");
        MSFromAccount.setAdapter(adapter);

        Global.SetDropDownWidth(MSFromAccount);

        MSFromAccount.setOnItemSelectedListener(new SelectedToAccountListener());
        // Setting the selection in code makes the listener run without a tap, which stores
        // BalanceTransferCompID and starts loading the To accounts.
        MSFromAccount.setSelection(1);

    }

    /**
     * Checks run in order and stop at the first failure: amount present, numeric, above zero; then
     * the source company under menu 468; then the To account. For example, "0" parses to 0.0 and
     * fails the third check, "abc" fails the parse, and "1e3" parses to 1000.0 and passes.
     */
    boolean Validate() {

        if (Amount.getText().toString().trim().isEmpty()) {
            Amount.setError("Please enter amount");
            return false;
        }

        double amountValue;
        try {
            amountValue = Double.parseDouble(Amount.getText().toString().trim());
        } catch (NumberFormatException e) {
            Amount.setError("Please enter a valid amount");
            return false;
        }
        if (amountValue <= 0) {
            Amount.setError("Please enter amount greater than 0");
            return false;
        }
        if (Global.CurrMenuID == Integer.parseInt("468")) {
            if (TextUtils.isEmpty(Global.clsBalanceTransferObj.BalanceTransferCompID)) {
                Global.ToastMessage(getApplicationContext(), "Select From Account");
                return false;
            }
        }

        if (TextUtils.isEmpty(Global.clsBalanceTransferObj.ToAccountId)) {
            Global.ToastMessage(getApplicationContext(), "Select To Account");
            return false;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar back arrow, just closes the screen.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private class SelectedToAccountListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A negative position is treated as no selection and clears the matching id, so
            // Validate then rejects the form.
            if (position >= 0) {
                if (parent.getId() == MSToAccount.getId()) {
                    Global.clsBalanceTransferObj.ToAccountId = ToAccountIdList.get(position);
                }
                else if(parent.getId() == MSFromAccount.getId()){
                    // Each new source company starts a fresh To-account load; the To spinner is
                    // rebuilt only after that load succeeds.
                    Global.clsBalanceTransferObj.BalanceTransferCompID = FromAccountIdList.get(position);
                    new GetToAccountDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                if (parent.getId() == MSToAccount.getId()) {
                    Global.clsBalanceTransferObj.ToAccountId = "";
                }
                else if(parent.getId() == MSFromAccount.getId()) {
                    Global.clsBalanceTransferObj.BalanceTransferCompID = "";

                }
            }


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Shows a progress dialog, submits the transfer on a pool thread, then dismisses the dialog on
     * the UI thread and reports the result.
     */
    private class PaymentTask extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(MsoToHub.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Background priority, raised one step so the request is not starved.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);

            Global.clsBalanceTransferObj.ACbalanceTransferMSOToHUB(MsoToHub.this);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            pDialog.dismiss();

            Save.setEnabled(true);

            // On success the screen closes after the message; on failure it stays open with Save
            // enabled so the user can retry.
            if (!Global.IsWebServiceError) {
                Global.ToastMessage(getApplicationContext(), Global.WebServiceMessage);
                finish();
            } else {
                Global.ToastMessage(getApplicationContext(), Global.WebServiceMessage);
            }

        }
    }


    /**
     * Reloads AccountList from the server for the chosen source company, then rebuilds the To
     * spinner from it.
     */
    private class GetToAccountDataTask extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(MsoToHub.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);

            String sCondition = "";

            if (Global.CurrMenuID == Integer.parseInt("468")) {

                // The company id always comes from FromAccountIdList, which holds values built
                // from integers; for id "12" the condition is " AND m_Company.UnderCompanyID =
                // 12".
                sCondition = " AND m_Company.UnderCompanyID = " +Global.clsBalanceTransferObj.BalanceTransferCompID;
            }

            Global.clsBalanceTransferObj.BalanceTransferData(MsoToHub.this, sCondition,"");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            pDialog.dismiss();
            if (!Global.IsWebServiceError) {

                // Rebuilt only on success; on failure the spinner keeps its previous entries.
                setToAccountSpinner();

            } else {
                Global.ToastMessage(MsoToHub.this, Global.WebServiceMessage);
            }

        }
    }


}
