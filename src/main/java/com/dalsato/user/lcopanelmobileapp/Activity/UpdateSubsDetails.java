/*
 * Shows a subscriber's name, address, mobile number, email and salutation for editing, then sends
 * the edited values back to a web method. On create, GetSubsAddressDetails fetches the salutation
 * list and the subscriber details in the background into Global.searchObj. setSubsDetails then
 * fills the spinner and text fields from that data and keeps AddressData for the later save. The
 * update button runs validateUpdate, then updateSubsDetailsTask calls updateDetails. Success,
 * failure and messages pass between threads only through Global's shared web service fields, and
 * onDestroy clears the fetched data from Global.searchObj.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.SpinnerAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.SpinnerItems;
import com.dalsato.user.lcopanelmobileapp.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSubsDetails extends AppCompatActivity implements View.OnClickListener {

    MaterialSpinner spnSalutaions;
    JSONObject SubsData = new JSONObject();
    /**
     * Holds the first ADDRESSRDETAILS record once loading succeeds; updateDetails reads CustomerID
     * from it, and while it is still empty isNull reports true, so an empty string is sent.
     */
    JSONObject AddressData = new JSONObject();
    AutoCompleteTextView tvFirstName,tvMiddleName,tvLastName,tvAddOne,tvAddTwo,tvAddThree,tvMobNo,tvEmailID;
    /**
     * Salutation items in server order; the spinner shows a hint ahead of them, so setSubsDetails
     * selects list index i at spinner position i+1.
     */
    ArrayList<SpinnerItems> SalueteArrayList = new ArrayList<>();
    /**
     * Stays "0" until a salutation is picked, and is sent as a string under SalutationID.
     */
    String SaluteID="0";
    Button btnUpdateSubsDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_subs_details);
        Global.SetDefault(this);
        setTitle("Update Subscriber Details");

        Toolbar toolbar= findViewById(R.id.toolbarlayout);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        tvFirstName=(AutoCompleteTextView) findViewById(R.id.tvFirstName);
        tvMiddleName=(AutoCompleteTextView)findViewById(R.id.tvMiddleName);
        tvLastName=(AutoCompleteTextView)findViewById(R.id.tvLastName);
        tvAddOne=(AutoCompleteTextView)findViewById(R.id.tvAddOne);
        tvAddTwo=(AutoCompleteTextView)findViewById(R.id.tvAddTwo);
        tvAddThree=(AutoCompleteTextView)findViewById(R.id.tvAddThree);
        tvMobNo=(AutoCompleteTextView)findViewById(R.id.tvMobNo);
        tvEmailID=(AutoCompleteTextView)findViewById(R.id.tvEmailID);
        spnSalutaions = (MaterialSpinner)findViewById(R.id.MSSalutationList);



        // The mobile number can be edited only when the login allows updating it; otherwise the
        // loaded value is sent back unchanged.
        if(!Global.loginObj.IsAllowUpdateRMN){
            tvMobNo.setEnabled(false);
        }else {
            tvMobNo.setEnabled(true);
        }

        btnUpdateSubsDetails=(Button)findViewById(R.id.btnUpdateSubDetails);
        btnUpdateSubsDetails.setOnClickListener(this);

        // Caps typed characters at MobileNoLength; with a length of 10, an eleventh digit is
        // rejected as it is typed.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(Global.loginObj.MobileNoLength);
        tvMobNo.setFilters(FilterArray);

        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        new GetSubsAddressDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        spnSalutaions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> view, View view1, int position, long id) {
                // Position -1 is skipped; any other position indexes SalueteArrayList directly,
                // and that item's ID becomes SaluteID.
                if(position != -1) {
                    SpinnerItems state = SalueteArrayList.get(position);
                    SaluteID=String.valueOf(state.getID());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnUpdateSubDetails:
                // The save starts only when validation passes; validateUpdate shows its own toast
                // for the first failing field.
                if(validateUpdate()) {
                    new updateSubsDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
    }

    /**
     * Runs on the worker thread of updateSubsDetailsTask and returns nothing; the outcome is left
     * in Global.IsWebServiceError, WebServiceMessage and WebServiceStatus for onPostExecute to
     * read.
     */
    public void updateDetails(Activity activity) {
        Global.ResetCallWebMethod();
        JSONObject jsonInput = new JSONObject();
        Object customerID = "";

        try{
            // Sends CustomerID as an int, or as an empty string when the loaded record has none.
            customerID = AddressData.isNull("CustomerID")?"":AddressData.getInt("CustomerID");
            jsonInput.put("CustomerID", customerID);
            jsonInput.put("FirstName", tvFirstName.getText().toString().trim());
            jsonInput.put("MiddleName", tvMiddleName.getText().toString().trim());
            jsonInput.put("Lastname", tvLastName.getText().toString().trim());
            jsonInput.put("Add1", tvAddOne.getText().toString().trim());
            jsonInput.put("Add2", tvAddTwo.getText().toString().trim());
            jsonInput.put("Add3", tvAddThree.getText().toString().trim());
            jsonInput.put("RegisteredMobileNo", tvMobNo.getText().toString().trim());
            jsonInput.put("EmailID", tvEmailID.getText().toString().trim());
            // The flag is sent as the string "true", not a JSON boolean.
            jsonInput.put("IsContactInfoUpdate", "true");
            jsonInput.put("SalutationID", SaluteID);
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = e.getMessage();
        }

        // A JSON failure while building the input sets the error flag, which skips the web call
        // and keeps the exception message.
        if(!Global.IsWebServiceError) {
            Global.CallWebMethod("UpdateSubscriberDetails", jsonInput, activity);
            String input = Global.WebServiceResult;
            try {
                JSONObject jObj = new JSONObject(input);
                Global.WebServiceMessage = jObj.getString("Description");
                Global.WebServiceStatus = jObj.getString("Status");
                // Only a Status of "E" counts as failure; any other status is success, and
                // Description becomes the message shown either way.
                if (jObj.getString("Status").equals("E"))
                    Global.IsWebServiceError = true;
            } catch (Exception e) {
                // Covers an unparsable reply or a missing Description or Status key, with the
                // message prefixed "Error :- ".
                Global.IsWebServiceError = true;
                Global.WebServiceMessage="Error :- "+e.getMessage();
            }
        }
    }

    /**
     * Called on the UI thread after a successful load; it builds the spinner list first and then
     * copies the fetched fields into the form.
     */
    public void setSubsDetails(){
        try {
            // With no salutation array, the adapter gets an empty list and only the hint shows.
            if (Global.searchObj.ArrSalutes != null) {
                try {
                    for (int i = 0; i < Global.searchObj.ArrSalutes.length(); i++) {
                        JSONObject json_data = Global.searchObj.ArrSalutes.getJSONObject(i);
                        SpinnerItems items = new SpinnerItems();
                        items.setID(json_data.optInt("SaluteID"));
                        items.setItem(json_data.optString("Salute"));
                        SalueteArrayList.add(items);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            SpinnerAdapter adapter = new SpinnerAdapter(this, SalueteArrayList);
            spnSalutaions.setHint("Select Salutation");
            spnSalutaions.setAdapter(adapter);
            Global.SetDropDownWidth(spnSalutaions);


            // Only the first record of each array is used; a missing or empty array throws
            // JSONException, caught below, which leaves the later fields blank.
            SubsData=Global.searchObj.SubsUpdateDetails.getJSONArray("SUBSCRIBERDETAILS").getJSONObject(0);
            AddressData=Global.searchObj.SubsUpdateDetails.getJSONArray("ADDRESSRDETAILS").getJSONObject(0);

            // isNull is true for both a missing key and JSON null, so such fields show an empty
            // string instead of the text "null".
            tvFirstName.setText(AddressData.isNull("SubsNameFirst")?"":AddressData.getString("SubsNameFirst"));
            tvMiddleName.setText(AddressData.isNull("SubsNameMiddle")?"": AddressData.getString("SubsNameMiddle"));
            tvLastName.setText(AddressData.isNull("SubsNameLast")?"":AddressData.getString("SubsNameLast"));
            tvAddOne.setText(AddressData.isNull("Add1")?"":AddressData.getString("Add1"));
            tvAddTwo.setText(AddressData.isNull("Add2")?"": AddressData.getString("Add2"));
            tvAddThree.setText(AddressData.isNull("Add3")?"":AddressData.getString("Add3"));
            tvMobNo.setText(AddressData.isNull("PhMob")?"":AddressData.getString("PhMob"));
            tvEmailID.setText(AddressData.isNull("EmailAdd")?"":AddressData.getString("EmailAdd"));

            // Spinner position 0 is the hint, so items are shifted by one
            for(int i=0; i<SalueteArrayList.size(); i++){
                // A null SaluteID compares as 0. A match at list index 2 selects spinner position
                // 3; with no match the hint stays selected, which validateUpdate rejects.
                if(SalueteArrayList.get(i).getID() == (AddressData.isNull("SaluteID")?0:AddressData.optInt("SaluteID"))){
                    spnSalutaions.setSelection(i+1);
                    break;
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    public boolean validateUpdate(){
        // Position 0 is the hint, meaning no salutation has been chosen.
        if(spnSalutaions.getSelectedItemPosition()==0){
            Toast.makeText(getApplicationContext(), getString(R.string.validSpnSalutation), Toast.LENGTH_SHORT).show();
            return false;
        }else if(tvFirstName.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(), getString(R.string.validTvFirstName), Toast.LENGTH_SHORT).show();
            return false;
        }else if(tvAddOne.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(), getString(R.string.validTvAddOne), Toast.LENGTH_SHORT).show();
            return false;
        }else{
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the fetched data from the shared object so it does not outlive this screen.
        Global.searchObj.ArrSalutes=null;
        Global.searchObj.SubsUpdateDetails=null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Any menu item, including the toolbar's back navigation icon, closes the screen without
     * saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    /**
     * Shows a progress dialog, then fetches salutations and subscriber details one after the other
     * on a worker thread; both calls store their results in Global.searchObj.
     */
    private class GetSubsAddressDetails extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute() {
            pDialog=Global.SetProgressBar(UpdateSubsDetails.this,"Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // Sets the worker thread's priority to 9, where higher values mean lower priority.
            android.os.Process.setThreadPriority(9);
            Global.searchObj.GetSalutes(UpdateSubsDetails.this);
            Global.searchObj.GetSubscriberDetails(UpdateSubsDetails.this);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            // An error from either fetch shows its message in a toast and leaves the form empty.
            if(!Global.IsWebServiceError){
                setSubsDetails();
            }else{
                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs updateDetails on a worker thread behind a progress dialog and then reports the outcome
     * stored in Global.
     */
    private class updateSubsDetailsTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute() {
            pDialog=Global.SetProgressBar(UpdateSubsDetails.this,"Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            android.os.Process.setThreadPriority(9);
            updateDetails(UpdateSubsDetails.this);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if(!Global.IsWebServiceError){
                Toast.makeText(getApplication(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
                // On success the caller receives RESULT_OK and the screen closes; on failure it
                // stays open so the user can correct the fields and retry.
                setResult(RESULT_OK);
                finish();
            }else{
                Toast.makeText(getApplication(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
