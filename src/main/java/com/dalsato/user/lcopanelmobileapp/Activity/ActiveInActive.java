package com.dalsato.user.lcopanelmobileapp.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.AdapterActiveInActive;
import com.dalsato.user.lcopanelmobileapp.Class.DashboardData;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.activeInactiveItem;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The connections behind a slice of the Connections pie: active ones (IsActive "0") to deactivate,
 * or in-active ones (IsActive "1") to activate, prepaid or postpaid, chosen together with a reason
 * and an effective date.
 */
public class ActiveInActive extends AppCompatActivity {
    String IsActive, Prepaid = "1", EffDate;
    AdapterActiveInActive adapter;
    RecyclerView list;
    MaterialSpinner Reasons;
    TextView EffDateView;
    final ArrayList<String> ReasonIDs = new ArrayList<>();
    int selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        setContentView(R.layout.activity_active_in_active);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("toolBarTitle"));
        ((TextView) findViewById(R.id.LBLTitle)).setText(getIntent().getStringExtra("title") + getIntent().getStringExtra("value"));
        IsActive = getIntent().getStringExtra("IsActive");
        ((Button) findViewById(R.id.BTNApply)).setText(IsActive.equals("0") ? "Deactivate" : "Activate");
        list = findViewById(R.id.RVActiveInActive);
        list.setLayoutManager(new LinearLayoutManager(this));
        Reasons = findViewById(R.id.MSReason);
        EffDateView = findViewById(R.id.TVEffDate);
        setEffDate(Calendar.getInstance());
        EffDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(ActiveInActive.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(year, month, day);
                        setEffDate(chosen);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        ((RadioGroup) findViewById(R.id.RGSubsType)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Prepaid = checkedId == R.id.RBPrepaid ? "1" : "0";
                new ListTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        });
        ((EditText) findViewById(R.id.edit_search)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }

            public void onTextChanged(CharSequence s, int a, int b, int c) { }

            public void afterTextChanged(Editable s) {
                if (adapter != null) adapter.getFilter().filter(s.toString());
            }
        });
        findViewById(R.id.BTNApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<JSONObject> customerData = new ArrayList<>();
                try {
                    for (activeInactiveItem item : DashboardData.ActiveInActiveList)
                        if (item.getChecked())
                            customerData.add(new JSONObject().put("ConnID", item.getShowConnID()).put("CustomerID", item.getCustomerId())
                                    .put("SmartCard", item.getSmartCard()).put("ModifyTimeStamp", item.getModifyTimeStamp()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (customerData.isEmpty()) {
                    Toast.makeText(ActiveInActive.this, "Please select connection", Toast.LENGTH_SHORT).show();
                } else if (Reasons.getSelectedItemPosition() < 1) {
                    Toast.makeText(ActiveInActive.this, "Select Reason", Toast.LENGTH_SHORT).show();
                } else {
                    selectedCount = customerData.size();
                    new ApplyTask(ReasonIDs.get(Reasons.getSelectedItemPosition() - 1), customerData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        new ListTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    void setEffDate(Calendar c) {
        EffDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(c.getTime());
        EffDateView.setText("Effective Date : " + EffDate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    private class ListTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(ActiveInActive.this, "Please wait...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.dashboardDataObj.getActiveDeActiveList(ActiveInActive.this, IsActive, Prepaid, "");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (Global.IsWebServiceError)
                Toast.makeText(ActiveInActive.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            adapter = new AdapterActiveInActive(ActiveInActive.this, DashboardData.ActiveInActiveList);
            adapter.setOnItemClickListener(new AdapterActiveInActive.OnItemClickListener() {
                @Override
                public void onItemClick(View view, activeInactiveItem item) {
                }
            });
            adapter.setOnItemCheckedChangeListener(new AdapterActiveInActive.OnItemCheckedChangeListener() {
                @Override
                public void onItemCheckedChanged(boolean isChecked, activeInactiveItem item) {
                    item.setChecked(isChecked);
                }
            });
            list.setAdapter(adapter);
            // Both loads answer through Global's shared WebService fields: the reasons load once the first list has.
            if (Reasons.getAdapter() == null) new ReasonTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /** Deactivation reasons for the active list, activation reasons for the in-active one. */
    private class ReasonTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Global.searchObj.Active_DeAcive_Status = IsActive.equals("0") ? "0" : "1";
            Global.casObj.Title = getIntent().getStringExtra("toolBarTitle");
            Global.casObj.ReasonList(ActiveInActive.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; !Global.IsWebServiceError && i < Global.casObj.ReasonList.length(); i++) {
                JSONObject row = Global.casObj.ReasonList.optJSONObject(i);
                names.add(row.optString("Reason"));
                ReasonIDs.add(row.optString("ID"));
            }
            ArrayAdapter<String> reasonAdapter = new ArrayAdapter<>(ActiveInActive.this, R.layout.customspinnerlist, names);
            reasonAdapter.setDropDownViewResource(R.layout.dropdownspinnerlist);
            Reasons.setHint("Select Reason");
            Reasons.setAdapter(reasonAdapter);
        }
    }

    private class ApplyTask extends AsyncTask<Void, Void, Void> {
        final String reasonId;
        final ArrayList<JSONObject> customerData;
        SweetAlertDialog pDialog;

        ApplyTask(String reasonId, ArrayList<JSONObject> customerData) {
            this.reasonId = reasonId;
            this.customerData = customerData;
        }

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(ActiveInActive.this, "Please wait...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.dashboardDataObj.ActiveDeActiveSubscriber(ActiveInActive.this, IsActive, reasonId, customerData, EffDate);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            int failed = clsManageProduct.BulkRenewStatusList.size();
            // The pie of the Connections screen reloads on return once a connection has changed.
            if (Global.WebServiceStatus.equalsIgnoreCase("s") || failed < selectedCount && failed > 0)
                Global.isNeedToRefresh = true;
            if (Global.IsWebServiceError) {
                Toast.makeText(ActiveInActive.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            } else if (Global.WebServiceStatus.equalsIgnoreCase("s")) {
                Toast.makeText(ActiveInActive.this, "Connection(s) " + (IsActive.equals("0") ? "deactivated" : "activated") + " successfully", Toast.LENGTH_SHORT).show();
            } else if (failed > 0) {
                new SweetAlertDialog(ActiveInActive.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(failed + " Connection(s)")
                        .setContentText("failed to " + (IsActive.equals("0") ? "deactivate" : "activate"))
                        .setConfirmText("View")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                Intent intent = new Intent(ActiveInActive.this, BulkRenewError.class);
                                intent.putExtra("ErrorIn", IsActive.equals("0") ? "Deactivation" : "Activation");
                                startActivity(intent);
                            }
                        }).show();
            } else {
                String message = "";
                try {
                    message = new JSONObject(Global.WebServiceResult).optString("Description");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(ActiveInActive.this, message, Toast.LENGTH_SHORT).show();
            }
            new ListTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }
}
