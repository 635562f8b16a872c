/*
 * Fills the store and return-status spinners from JSON arrays already held on Global.casObj, and
 * sets both date fields to today; a date dialog can replace either date. On the button press it
 * checks that a store and a status are chosen, copies every entry into Global.casObj, and runs
 * DeAllocationTask, which calls casObj.DeAllocation off the main thread. The task then reads the
 * outcome from Global.WebServiceMessage and Global.IsWebServiceError. Those globals are the only
 * link between the call and this screen.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * De-allocates the connection's STB and smart card to a store: return store and STB status from the lists
 * DeallocationData left in Global.casObj, transaction and effective dates, remarks. Returns RESULT_OK on success.
 */
public class Deallocation extends AppCompatActivity {

    AutoCompleteTextView TransDate;
    AutoCompleteTextView EffDate;
    AutoCompleteTextView Remarks;
    MaterialSpinner StoreList;
    MaterialSpinner MaterialStausList;
    Button DeAllocate;
    ArrayList<SpinnerItems> StoreListArrayList = new ArrayList<>();
    ArrayList<SpinnerItems> MaterialListArrayList = new ArrayList<>();
    /**
     * Shared by the default text and the picked dates, so both fields always hold the same
     * pattern. US locale keeps English month abbreviations whatever the device language is.
     */
    final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(Deallocation.this);
        setContentView(R.layout.activity_deallocation);
        setTitle(Global.casObj.Title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        TransDate = findViewById(R.id.ETBTransDate);
        EffDate = findViewById(R.id.ETBEffDate);
        Remarks = findViewById(R.id.ETBRemarks);
        StoreList = findViewById(R.id.MSReturnToStore);
        MaterialStausList = findViewById(R.id.MSReturnStatus);
        DeAllocate = findViewById(R.id.BTNDeAllocate);

        // The third and fourth string arguments are JSON keys: the first gives the row text, the
        // second gives the numeric ID sent later.
        setSpinner(StoreList, "Return to store", StoreListArrayList, Global.casObj.StoreList, "Store", "SubDeptID");
        setSpinner(MaterialStausList, "Return status", MaterialListArrayList, Global.casObj.MaterialList, "STBstsName", "STBstsID");

        for (final AutoCompleteTextView date : new AutoCompleteTextView[]{TransDate, EffDate}) {
            // Not focusable, so no keyboard opens and the text changes only through the dialog;
            // the click listener still fires.
            date.setFocusable(false);
            date.setText(dateFormatter.format(Calendar.getInstance().getTime()));
            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    datePicker(date);
                }
            });
        }

        DeAllocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is read as nothing chosen, and the list index is the position minus
                // one. Choosing the third store gives position 3 and reads
                // StoreListArrayList.get(2).
                if (StoreList.getSelectedItemPosition() == 0) {
                    Toast.makeText(getApplicationContext(), "Select Return to store", Toast.LENGTH_SHORT).show();
                } else if (MaterialStausList.getSelectedItemPosition() == 0) {
                    Toast.makeText(getApplicationContext(), "Select Return status", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled so repeated taps cannot start a second task; onPostExecute enables
                    // it again.
                    DeAllocate.setEnabled(false);
                    Global.casObj.TransDate = TransDate.getText().toString().trim();
                    Global.casObj.EffDate = EffDate.getText().toString().trim();
                    Global.casObj.ReturnStoreID = String.valueOf(StoreListArrayList.get(StoreList.getSelectedItemPosition() - 1).getID());
                    Global.casObj.ReturnSTBStatus = String.valueOf(MaterialListArrayList.get(MaterialStausList.getSelectedItemPosition() - 1).getID());
                    Global.casObj.DeallocationRemarks = Remarks.getText().toString().trim();
                    new DeAllocationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    /**
     * Adds one SpinnerItems per JSON entry. A null list leaves only the hint. An entry without a
     * numeric id makes getInt throw, which ends the loop but keeps the entries already added. A
     * missing name key gives empty text, because optString does not throw.
     */
    private void setSpinner(MaterialSpinner spinner, String hint, ArrayList<SpinnerItems> items, JSONArray list, String name, String id) {
        try {
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject jsonObj = list.getJSONObject(i);
                SpinnerItems item = new SpinnerItems();
                item.setItem(jsonObj.optString(name));
                item.setID(jsonObj.getInt(id));
                items.add(item);
            }
        } catch (Exception ignored) {
        }
        spinner.setHint(hint);
        spinner.setAdapter(new SpinnerAdapter(this, items));
        Global.SetDropDownWidth(spinner);
    }

    /**
     * The dialog always opens on today, not on the field's current date. Only the day part of
     * picked reaches the text, so its time of day does not matter.
     */
    private void datePicker(final AutoCompleteTextView date) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, monthOfYear, dayOfMonth);
                date.setText(dateFormatter.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Every menu item, the toolbar back arrow included, closes without a result, so the caller
     * sees the screen as cancelled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private class DeAllocationTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(Deallocation.this, "Please wait...");
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {
            // THREAD_PRIORITY_BACKGROUND (10) plus THREAD_PRIORITY_MORE_FAVORABLE (-1) gives 9, a
            // little above plain background priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.casObj.DeAllocation(Deallocation.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            DeAllocate.setEnabled(true);
            // The server message shows in both outcomes. On error the screen stays open with the
            // button enabled, so the user can retry with the same entries.
            Toast.makeText(getApplication(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            if (!Global.IsWebServiceError) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
