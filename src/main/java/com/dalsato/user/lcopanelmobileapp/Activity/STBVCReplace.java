/*
 * Runs a two-step screen for replacing a set-top box (STB), a smart card, or both. onCreate fills
 * the dropdowns from the JSON arrays in Global.casObj, and their listeners store the chosen IDs in
 * fields. Search validates the inputs, writes a caller name and SQL criteria into
 * Global.searchObj, and runs SearchStbVcTask. On success that task shows the unit's details and
 * swaps the search layout for the save layout. Save copies the chosen IDs, remarks, warranty date
 * and replace type into Global.searchObj and runs ReplaceStbVcTask, which closes the screen with
 * RESULT_OK when Global.IsWebServiceError is false.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.SpinnerAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.SpinnerItems;
import com.dalsato.user.lcopanelmobileapp.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * All screen state sits in fields, so the spinner listeners, the two validators, the date and time
 * callbacks and both background tasks can share it without passing values around.
 */
@SuppressWarnings("ConstantConditions")
public class STBVCReplace extends AppCompatActivity {

    AutoCompleteTextView SmartCard;
    AutoCompleteTextView STBNumber;
    AutoCompleteTextView WarrantyDt;
    AutoCompleteTextView Remarks;
    LinearLayout searchStbVcLayout;
    LinearLayout saveStbVcLayout;
    LinearLayout issueingStore;
    Button StbVcSearch;
    Button StbVcReplaceSave;
    TextView StbVcComp;
    TextView StbVcLocation;
    TextView StbVcLastTrans;
    MaterialSpinner StoreList;
    MaterialSpinner MaterialStausList;
    MaterialSpinner ReplaceTypeList;
    MaterialSpinner ReasonList;
    MaterialSpinner IssuingStore;
    /**
     * The order of these labels sets the value saved in ReplaceTypePos: 0 is Both, 1 is STB Only
     * and 2 is Smart Card Only.
     */
    String[] ITEMS = {"Both", "STB Only", "Smart Card Only"};
    ArrayList<SpinnerItems> StoreListArrayList = new ArrayList<>();
    ArrayList<SpinnerItems> ItemsArrayList = new ArrayList<>();
    ArrayList<SpinnerItems> MaterialListArrayList = new ArrayList<>();
    ArrayList<SpinnerItems> StbVcReasonArrayList = new ArrayList<>();
    /**
     * Both validators fill this in when they fail, and the click handlers then show it in a toast,
     * so it always holds the text of the latest failed check.
     */
    String Message = "";
    int mYear;
    int mMonth;
    int mDay;
    int mHour;
    int mMinute;
    /**
     * Holds the formatted date from the date dialog until the time dialog adds the time and writes
     * the full value into WarrantyDt.
     */
    String date_time = "";
    /**
     * These IDs stay 0 until their spinner's listener fires, so a screen where nothing was picked
     * would send "0".
     */
    int ReturnStoreID;
    int IssueStoreID;
    int StatusID;
    int ReasonID;
    /**
     * Holds the listener's zero-based position in ITEMS, not the spinner's selected-item position
     * used by the validators.
     */
    int ReplaceTypePos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(STBVCReplace.this);
        setContentView(R.layout.activity_stbvcreplace);
        setTitle("STB VC Replace");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        SmartCard = findViewById(R.id.ETBSmartCard);
        STBNumber = findViewById(R.id.ETBSTBNumber);
        WarrantyDt = findViewById(R.id.ETBWarranty);
        // Turning off focus stops the keyboard from opening, so the value can only be set through
        // the date and time dialogs wired up at the end of onCreate.
        WarrantyDt.setFocusable(false);
        Remarks = findViewById(R.id.ETBRemarks);
        searchStbVcLayout = findViewById(R.id.searchStbVcLayout);
        saveStbVcLayout = findViewById(R.id.saveStbVcLayout);
        StbVcSearch = findViewById(R.id.BTNStbVcSearch);
        StoreList = findViewById(R.id.MSReturnToStore);
        MaterialStausList = findViewById(R.id.MSReturnStatus);
        ReplaceTypeList = findViewById(R.id.MSReplaceType);
        ReasonList = findViewById(R.id.MSReturnToStore2);
        IssuingStore = findViewById(R.id.MSIssuingStore);
        StbVcReplaceSave = findViewById(R.id.BTNStbVcReplaceSave);
        issueingStore = findViewById(R.id.LLissueingStore);
        StbVcComp = findViewById(R.id.lblStbVcComp);
        StbVcLocation = findViewById(R.id.lblStbVcLocation);
        StbVcLastTrans = findViewById(R.id.lblStbVcLastTrans);
        // These labels stay empty until a search succeeds, and a failed search empties them again.
        StbVcComp.setText("");
        StbVcLocation.setText("");
        StbVcLastTrans.setText("");

        // Each entry needs an int "STBstsID". If one is missing or of the wrong type, getInt
        // throws, the loop stops and the exception is swallowed, so only the items read before the
        // bad entry appear.
        if (Global.casObj.MaterialList != null) {
            JSONObject jsonObj;
            SpinnerItems materialitem;
            try {

                for (int i = 0; i < Global.casObj.MaterialList.length(); i++) {
                    jsonObj = Global.casObj.MaterialList.getJSONObject(i);
                    materialitem = new SpinnerItems();
                    materialitem.setItem(jsonObj.optString("STBstsName"));
                    materialitem.setID(jsonObj.getInt("STBstsID"));
                    MaterialListArrayList.add(materialitem);
                }
            } catch (Exception ignored) {
            }
        }
        SpinnerAdapter materialListAdapter = new SpinnerAdapter(this, MaterialListArrayList);
        MaterialStausList.setHint("Return status");
        MaterialStausList.setAdapter(materialListAdapter);
        Global.SetDropDownWidth(MaterialStausList);
        // Position -1 is skipped, so picking the hint row leaves StatusID at its last value.
        MaterialStausList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != -1) {
                    SpinnerItems item = MaterialListArrayList.get(i);
                    StatusID = item.getID();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });



        if (Global.casObj.StoreList != null) {
            JSONObject jsonObj;
            SpinnerItems storeitem;
            try {

                for (int i = 0; i < Global.casObj.StoreList.length(); i++) {
                    jsonObj = Global.casObj.StoreList.getJSONObject(i);
                    storeitem = new SpinnerItems();
                    storeitem.setItem(jsonObj.optString("Store"));
                    storeitem.setID(jsonObj.getInt("SubDeptID"));
                    StoreListArrayList.add(storeitem);
                }
            } catch (Exception ignored) {
            }
        }
        SpinnerAdapter adaptorstore = new SpinnerAdapter(this, StoreListArrayList);
        StoreList.setHint("Return to store");
        StoreList.setAdapter(adaptorstore);
        Global.SetDropDownWidth(StoreList);
        StoreList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != -1) {
                    SpinnerItems item = StoreListArrayList.get(i);
                    ReturnStoreID = item.getID();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The issuing-store spinner gets its own adapter over the same StoreListArrayList, so both
        // store dropdowns show the same stores but keep separate IDs.
        SpinnerAdapter issuStoreSpinner = new SpinnerAdapter(this, StoreListArrayList);
        IssuingStore.setHint("Issuing Store");
        IssuingStore.setAdapter(issuStoreSpinner);
        Global.SetDropDownWidth(IssuingStore);
        IssuingStore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != -1) {
                    SpinnerItems item = StoreListArrayList.get(i);
                    IssueStoreID = item.getID();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The replace-type items get no ID set, because only the position is ever read from this
        // spinner.
        for (String anITEMS : ITEMS) {
            SpinnerItems spinneritem = new SpinnerItems();
            spinneritem.setItem(anITEMS);
            ItemsArrayList.add(spinneritem);
        }

        SpinnerAdapter adaptor = new SpinnerAdapter(this, ItemsArrayList);
        ReplaceTypeList.setHint("Replace Type");
        ReplaceTypeList.setAdapter(adaptor);
        Global.SetDropDownWidth(ReplaceTypeList);
        // This runs before the listener is attached, so the fields are only shown or hidden once
        // the spinner reports a selection.
        ReplaceTypeList.setSelection(1);
        ReplaceTypeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                if (position != -1) {
                    ReplaceTypePos = position;
                    // Only the number fields that the chosen type needs stay visible. For example,
                    // position 1 (STB Only) shows the STB number and removes the smart card field
                    // from the layout.
                    if (position == 0) {
                        SmartCard.setVisibility(View.VISIBLE);
                        STBNumber.setVisibility(View.VISIBLE);
                    } else if (position == 1) {
                        STBNumber.setVisibility(View.VISIBLE);
                        SmartCard.setVisibility(View.GONE);
                    } else if (position == 2) {
                        SmartCard.setVisibility(View.VISIBLE);
                        STBNumber.setVisibility(View.GONE);
                    }
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Uses the same parse rules as the other lists: each entry needs an int "ID", and the
        // first bad entry ends the list.
        if (Global.casObj.ReasonList != null) {
            JSONObject jsonObj;
            SpinnerItems reasonItem;
            try {

                for (int i = 0; i < Global.casObj.ReasonList.length(); i++) {
                    jsonObj = Global.casObj.ReasonList.getJSONObject(i);
                    reasonItem = new SpinnerItems();
                    reasonItem.setItem(jsonObj.optString("Reason"));
                    reasonItem.setID(jsonObj.getInt("ID"));
                    StbVcReasonArrayList.add(reasonItem);
                }
            } catch (Exception ignored) {
            }
        }

        SpinnerAdapter adaptor2 = new SpinnerAdapter(this, StbVcReasonArrayList);
        ReasonList.setHint("Select Reason");
        Global.SetDropDownWidth(ReasonList);
        ReasonList.setAdapter(adaptor2);
        ReasonList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                if (position != -1) {
                    SpinnerItems item = StbVcReasonArrayList.get(position);
                    ReasonID  = item.getID();
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }


        });

        StbVcSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays off while a search runs. It comes back on in
                // SearchStbVcTask.onPostExecute, or right away if validation fails.
                StbVcSearch.setEnabled(false);
                if (SearchValidate()) {
                    // Single quotes are doubled so the entered numbers stay inside the SQL string literals
                    if (ReplaceTypeList.getSelectedItemPosition() == 2) {
                        // Selected position 2 is the STB-only search, position 3 the
                        // smart-card-only search and position 1 the search that needs both
                        // numbers. Each gets its own Caller and criteria clause.
                        Global.searchObj.Caller = "STBList";
                        Global.searchObj.CriteriaString = " AND ISNULL(L.STBNo,'') = '" + STBNumber.getText().toString().trim().replace("'", "''") + "'";
                    } else if (ReplaceTypeList.getSelectedItemPosition() == 3) {
                        Global.searchObj.Caller = "VCList";
                        Global.searchObj.CriteriaString = " AND ISNULL(L.VCNo,'') = '" + SmartCard.getText().toString().trim().replace("'", "''") + "'";
                    } else if (ReplaceTypeList.getSelectedItemPosition() == 1) {
                        // SearchValidate has already required both numbers for this case, so this
                        // check always passes when the code gets here.
                        if (!SmartCard.getText().toString().trim().equals("") && !STBNumber.getText().toString().trim().equals("")) {
                            Global.searchObj.Caller = "STBVCList";
                            Global.searchObj.CriteriaString = " AND ISNULL(L.VCNo,'') = '" + SmartCard.getText().toString().trim().replace("'", "''") + "' AND ISNULL(L.STBNo,'') = '" + STBNumber.getText().toString().trim().replace("'", "''") + "'";
                        }
                    }

                    // Criteria and Caller are left in the shared Global.searchObj for the
                    // background search call to use.
                    new SearchStbVcTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {
                    Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
                    StbVcSearch.setEnabled(true);
                }
            }
        });

        StbVcReplaceSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SaveValidate()) {
                    // The issuing-store ID is written only when SearchStbVcTask showed that row.
                    // Otherwise ReceiveingStoreID is left unchanged here.
                    if (issueingStore.getVisibility() == View.VISIBLE) {
                        Global.searchObj.ReceiveingStoreID = String.valueOf(IssueStoreID);
                    }
                    Global.searchObj.ReturnToStoreID = String.valueOf(ReturnStoreID);
                    Global.searchObj.ReasonID = String.valueOf(ReasonID);
                    Global.searchObj.Returnstatus = String.valueOf(StatusID);
                    Global.searchObj.StbVcReplaceRemarks = Remarks.getText().toString().trim();
                    Global.searchObj.WarrantyDt = WarrantyDt.getText().toString().trim();
                    Global.searchObj.StbVcReplaceRemarks = Remarks.getText().toString().trim();
                    // Sends the zero-based ITEMS index (0 Both, 1 STB Only, 2 Smart Card Only),
                    // not the spinner's selected position used during search.
                    Global.searchObj.ReplaceType  = String.valueOf(ReplaceTypePos);
                    new ReplaceStbVcTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
                    StbVcSearch.setEnabled(true);
                }

            }
        });


        // Tapping the read-only warranty field starts the date-then-time dialog chain.
        WarrantyDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker();
            }
        });


    }

    private void datePicker() {
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The dialog opens on today's date. The chosen date is stored in date_time, and then the
        // time dialog opens, so WarrantyDt is only written once both are picked.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so one is added. For example, day 5 of the third
                // month gives "5-3-" plus the year, which the formats below turn into "05-Mar-"
                // plus the year.
                date_time = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                String reformattedStr;
                try {
                    SimpleDateFormat fromUser = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                    SimpleDateFormat myFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    reformattedStr = myFormat.format(fromUser.parse(date_time));
                    date_time = reformattedStr;
                } catch (Exception err) {
                    date_time = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                }
                timePicker();
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    private void timePicker() {
        Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // The last argument, false, makes the dialog use the 12-hour AM/PM layout, which matches
        // the "hh:mm a" output below.
        TimePickerDialog timePickerDialog = new TimePickerDialog(STBVCReplace.this, new TimePickerDialog.OnTimeSetListener

                () {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                String reformattedStr;
                try {
                    SimpleDateFormat fromUser = new SimpleDateFormat("HH:mm", Locale.US);
                    SimpleDateFormat myFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                    // The minute is not zero-padded here, but parsing still accepts it. For
                    // example, 14 and 7 give "14:7", which formats as "02:07 PM" and is added
                    // after the date.
                    reformattedStr = myFormat.format(fromUser.parse(mHour + ":" + mMinute));
                    WarrantyDt.setText(date_time + " " + reformattedStr);
                } catch (Exception err) {
                    // If formatting fails, the raw 24-hour values are added instead, for example
                    // "14:7".
                    WarrantyDt.setText(date_time + " " + mHour + ":" + mMinute);
                }
            }
        }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    private boolean SaveValidate() {

        // Position 0 means no reason has been chosen yet.
        if (ReasonList.getSelectedItemPosition() == 0) {
            Message = "Please select a return reason!!";
            return false;
        } else if (issueingStore.getVisibility() == View.VISIBLE) {
            if (IssuingStore.getSelectedItemPosition() == 0) {
                Message = "Please select an issuing store!";
                return false;
            }
        } else if (Global.searchObj.TransNoSTB.equals("") && Global.searchObj.VCTransNo.equals(""))
        {
            Message = "Enter Valid STB/SmartCard";
            return false;
        }
        return true;
    }

    private boolean SearchValidate() {
        // Checks run in order and stop at the first failure: return store, return status, then the
        // number fields for the chosen replace type. Selected position 0 on the replace-type
        // spinner means no type has been chosen.
        if (StoreList.getSelectedItemPosition() == 0) {
            Message = "Select Return to store";
            return false;
        } else if (MaterialStausList.getSelectedItemPosition() == 0) {
            Message = "Select Return status";
            return false;
        } else if (ReplaceTypeList.getSelectedItemPosition() == 2) {
            if (STBNumber.getText().toString().trim().equals("")) {
                Message = "Enter StbNumber";
                return false;
            }
        } else if (ReplaceTypeList.getSelectedItemPosition() == 3) {
            if (SmartCard.getText().toString().trim().equals("")) {
                Message = "Enter SmartCard";
                return false;
            }
        } else if (ReplaceTypeList.getSelectedItemPosition() == 1) {
            if (SmartCard.getText().toString().trim().equals("") || STBNumber.getText().toString().trim().equals("")) {
                Message = "Enter SmartCard/StbNumber";
                return false;
            }
        } else if (ReplaceTypeList.getSelectedItemPosition() == 0) {
            Message = "Select Replace Type";
            return false;
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the toolbar's back arrow, closes the screen without setting a
        // result.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Runs the STB/VC lookup off the UI thread with a progress dialog. The results are read from
     * Global.searchObj and Global.IsWebServiceError once the call returns.
     */
    private class SearchStbVcTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(STBVCReplace.this, "Please wait...");
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {
            // BACKGROUND (10) plus MORE_FAVORABLE (-1) gives priority 9, a little above a plain
            // background thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.searchObj.GetSTBVCList(STBVCReplace.this);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            StbVcSearch.setEnabled(true);
            // The save button is made visible even when the search fails, but the save layout
            // itself is only shown on success.
            StbVcReplaceSave.setVisibility(View.VISIBLE);
            if (!Global.IsWebServiceError) {
                StbVcComp.setText(Global.searchObj.Comp_Nm);
                StbVcLocation.setText(Global.searchObj.SubDeptDesc);
                StbVcLastTrans.setText(Global.searchObj.TransDt);
                // When the returned CompID differs from StbVcReplaceCompID, IsIntraCompany is set
                // to true and the issuing-store row is shown. That visibility then controls both
                // SaveValidate and the save handler.
                if (!Global.searchObj.CompID.equals(Global.searchObj.StbVcReplaceCompID)) {
                    Global.searchObj.IsIntraCompany = true;
                    issueingStore.setVisibility(View.VISIBLE);
                } else {
                    Global.searchObj.IsIntraCompany = false;
                    issueingStore.setVisibility(View.GONE);
                }
                // Hiding the search layout means this screen cannot run another search after one
                // succeeds.
                searchStbVcLayout.setVisibility(View.GONE);
                saveStbVcLayout.setVisibility(View.VISIBLE);
            } else {
                // A failed search leaves the user on the search layout with empty labels, so the
                // inputs can be changed and searched again.
                Toast.makeText(getApplication(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
                StbVcComp.setText("");
                StbVcLocation.setText("");
                StbVcLastTrans.setText("");
            }
        }
    }

    /**
     * Sends the replacement stored in Global.searchObj off the UI thread and reports the service's
     * message either way.
     */
    private class ReplaceStbVcTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(STBVCReplace.this, "Please wait...");
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            // The save handler must have filled Global.searchObj before this task starts, because
            // the call gets only the activity.
            Global.searchObj.ReplaceStbVc(STBVCReplace.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            StbVcSearch.setEnabled(true);
            // On success the service message is shown and RESULT_OK is returned to the caller
            // before closing. On error the screen stays open so the user can retry.
            if (!Global.IsWebServiceError) {
                Toast.makeText(getApplication(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(getApplication(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
