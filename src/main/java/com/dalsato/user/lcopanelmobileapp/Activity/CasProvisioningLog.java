/*
 * Shows the CAS command provisioning history for the smart card held in Global.searchObj as a
 * scrolling list. onCreate first copies each JSON record from Global.casObj.CasProvisionLogList
 * into a StbVcHistoryModel through setdata, then hands the filled list to an
 * Adaptercasprovisioinglog bound to the RecyclerView. The list is read once at creation, so the
 * shared Global objects must already hold their data before this screen opens. The toolbar
 * navigation icon and the back key both just close the screen.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.Class.Adaptercasprovisioinglog;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.StbVcHistoryModel;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CasProvisioningLog  extends AppCompatActivity {
    /**
     * Rows handed to the adapter; the field is replaced with a new empty list in onCreate before
     * setdata fills it.
     */
    public ArrayList<StbVcHistoryModel> stbVcHistoryModelList = new ArrayList<StbVcHistoryModel>();
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        setContentView(R.layout.activity_cas_provisioning_log);
        setTitle("Command Provisioning Log");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        TextView lblStbVcNo=(TextView) findViewById(R.id.lblStbVcNo);
        lblStbVcNo.setText(Global.searchObj.SmartCard);

        // setdata must run before the adapter below is created, because the adapter is given this
        // list and nothing later in this class signals a change to it.
        stbVcHistoryModelList = new ArrayList<StbVcHistoryModel>();
        // Setup Data
        setdata();

        mRecyclerView = (RecyclerView) findViewById(R.id.casprolog_recycler_view);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes need no full relayout.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Adaptercasprovisioinglog adapter = new Adaptercasprovisioinglog(stbVcHistoryModelList, CasProvisioningLog.this, new Adaptercasprovisioinglog.OnItemClickListener() {
            @Override
            public void onItemClick(StbVcHistoryModel item) {
            }
        });
        // Set the log adapter for the RecyclerView.
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.invalidate();
    }

    /**
     * Builds one model per index of the JSON array. getString throws when a key is missing, so a
     * record lacking any required key is not added: a toast shows the exception message and the
     * loop goes on. For example, five records where the third lacks "SchDt" give four rows and one
     * toast. optString returns an empty string instead, so MobileNo and OTTProvider are optional.
     */
    private void setdata() {
        StbVcHistoryModel casProModel;
        JSONObject jsonData;
        for (int i = 0; i < Global.casObj.CasProvisionLogList.length(); i++) {
            {
                casProModel = new StbVcHistoryModel();
                try {
                    jsonData = Global.casObj.CasProvisionLogList.getJSONObject(i);
                    casProModel.CasTransDt = jsonData.getString("TransDt");
                    casProModel.CasCommandType = jsonData.getString("InvDocTyp");
                    casProModel.CmdStatus = jsonData.getString("CMDStatus");
                    casProModel.CASResponse = jsonData.getString("CASResponse");
                    casProModel.CasScheduleDate = jsonData.getString("SchDt");
                    casProModel.CasSetSchDate = jsonData.getString("SetSchDt");
                    casProModel.CasSTBNo = jsonData.getString("STBNo");
                    casProModel.CasSmartCardNo = jsonData.getString("SmartCard");
                    casProModel.CasAuthorizedBy = jsonData.getString("AuthEmpName");
                    casProModel.CasCreatedBy = jsonData.getString("EmpName");
                    casProModel.CasChannels = jsonData.getString("Channels");
                    casProModel.CasBouquets = jsonData.getString("Bouquets");
                    casProModel.CasMessage = jsonData.getString("Message");
                    // The CA number is not read from the record; every row gets the fixed text
                    // "N/A".
                    casProModel.CasCANo = "N/A";
                    casProModel.CasCompany = jsonData.getString("SmartCardCompany");
                    casProModel.CasRequestPriority = jsonData.getString("ReqPriority");
                    casProModel.CasSetPriority = jsonData.getString("SetPriorityName");
                    casProModel.CasSubsID = jsonData.getString("MemShipNo");
                    casProModel.CasSubscriberName = jsonData.getString("Subscriber");
                    casProModel.CasBalanceAmt = jsonData.getString("BalanceAmount");
                    casProModel.mobileNo = jsonData.optString("MobileNo");
                    casProModel.ottProvider = jsonData.optString("OTTProvider");

                    // Each row begins with IsExpend false.
                    casProModel.IsExpend=false;
                    stbVcHistoryModelList.add(casProModel);
                } catch (Exception e) {
                    Toast.makeText(CasProvisioningLog.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar navigation icon, closes the screen; returning true
        // marks the selection as handled.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super; the screen closes, just as a default back press would.
        this.finish();
    }

}
