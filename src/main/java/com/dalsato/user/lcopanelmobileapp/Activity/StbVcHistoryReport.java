/*
 * Lists the history of one set-top box or smart card from data already held in Global. When
 * Global.casObj.Title equals "STB History", the header shows the STB number and material from
 * Global.searchObj; any other title shows the smart card and its material. setdata turns each JSON
 * entry of Global.casObj.STBVCHistoryList into a StbVcHistoryModel row for AdapterStbVcHistory.
 * The toolbar back icon, any menu item, and the back key all just finish the activity.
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

import com.dalsato.user.lcopanelmobileapp.Class.AdapterStbVcHistory;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.StbVcHistoryModel;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class StbVcHistoryReport extends AppCompatActivity {
    /**
     * Rows for the adapter; onCreate replaces this list and setdata fills it before the adapter
     * receives the reference.
     */
    public ArrayList<StbVcHistoryModel> stbVcHistoryModelList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    TextView Material,StbVc,LblStbVc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(StbVcHistoryReport.this);
        setContentView(R.layout.activity_stb_vc_history_report);
        setTitle(Global.casObj.Title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);
        StbVc = (TextView) findViewById(R.id.lblStbVcNo);
        Material = (TextView) findViewById(R.id.lblMaterial);
        LblStbVc = (TextView) findViewById(R.id.txtStbVc);

        // The exact title string picks the mode, so any other title, including a differently
        // spelled one, falls into the smart card branch.
        if(Global.casObj.Title.equals("STB History"))
        {
            StbVc.setText(Global.searchObj.STBNo);
            Material.setText(Global.searchObj.STBMaterial);
            LblStbVc.setText("STB No");
        }
        else
        {
            StbVc.setText(Global.searchObj.SmartCard);
            Material.setText(Global.searchObj.VCMaterial);
            LblStbVc.setText("Smart Card");
        }

        // Starting from a fresh list matters because setdata only appends to it.
        stbVcHistoryModelList = new ArrayList<>();
        setdata();

        mRecyclerView = (RecyclerView) findViewById(R.id.stbvchistory_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // specify an adapter
        AdapterStbVcHistory mAdapter = new AdapterStbVcHistory(stbVcHistoryModelList, StbVcHistoryReport.this, new AdapterStbVcHistory.OnItemClickListener() {
            // Item clicks are accepted but trigger no action.
            @Override
            public void onItemClick(StbVcHistoryModel item) {

            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.invalidate();
    }

    /**
     * Each array entry becomes one model. A missing key makes getString throw, which skips only
     * that entry and shows the message as a toast; the loop then goes on with the next index.
     * getString also turns numeric JSON values into their string form.
     */
    private void setdata() {
        for (int j = 0; j < Global.casObj.STBVCHistoryList.length(); j++) {
            StbVcHistoryModel obj = new StbVcHistoryModel();
            try {
                JSONObject job = Global.casObj.STBVCHistoryList.getJSONObject(j);
                obj.TransDt = job.getString("TransDt");
                obj.InvDocTyp = job.getString("InvDocTyp");
                obj.SubDeptDesc = job.getString("SubDeptDesc");
                obj.STBstsName = job.getString("STBstsName");
                obj.BoxStatus = job.getString("BoxStatus");
                obj.VCNo = job.getString("VCNo");
                obj.CANo = job.getString("CANo");
                obj.Company = job.getString("Company");
                obj.STBNo = job.getString("STBNo");
                obj.Remarks = job.getString("Remarks");
                obj.DocShowID = job.getString("DocShowID");
                obj.Account = job.getString("Account");
                obj.CustomerInfo = job.getString("CustomerInfo");
                obj.Material = job.getString("Material");
                obj.CompanyCode = job.getString("CompanyCode");
                obj.CompanyAccountGroup = job.getString("CompanyAccountGroup");
                obj.CompPhase = job.getString("CompPhase");
                obj.CompPhaseID = job.getString("CompPhaseID");
                obj.CompPrePosType = job.getString("CompPrePosType");
                obj.DebitTypeID = job.getString("DebitTypeID");
                obj.CompanyLocationType = job.getString("CompanyLocationType");
                obj.DoneBy = job.getString("DoneBy");
                obj.CallBy = job.getString("CallBy");
                obj.Comments = job.getString("Comments");
                obj.IsExpend = false;
                stbVcHistoryModelList.add(obj);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Every menu item, including the toolbar navigation icon set in onCreate, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    /**
     * Finishes directly rather than relying on the default back handling, so the result matches
     * the toolbar back action.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
