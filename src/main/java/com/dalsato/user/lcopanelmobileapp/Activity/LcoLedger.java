/*
 * Lists either LCO ledger entries or balance-transfer records from the single JSONArray
 * Global.clsReportObj.LcoLedgerData, in a RecyclerView. Which one is shown is chosen by
 * clsReportObj.ISLcoLedger, and that same flag picks both the header and the parser, so the
 * array's rows must carry the keys for that mode. Ledger mode fills the date range and account
 * labels, while transfer mode hides the LedgerLL header block. onCreate fills LcoLedgerList before
 * building the adapter, so the list is complete at the first bind. Back and any toolbar item close
 * the screen.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.Class.AdapterLcoLedger;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.LcoLedgerModel;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class LcoLedger extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    /**
     * The initial list is replaced in onCreate before parsing, so each launch starts from an empty
     * list.
     */
    public ArrayList<LcoLedgerModel> LcoLedgerList = new ArrayList<>();
    LinearLayout LedgerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        setContentView(R.layout.activity_lco_ledger);
        Toolbar toobar = (Toolbar) findViewById(R.id.toolbar);
        toobar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toobar);
        TextView lblLcoAcc = (TextView) findViewById(R.id.lblLcoAcc);
        TextView lblToDate = (TextView) findViewById(R.id.lblToDate);
        TextView lblFromDate = (TextView) findViewById(R.id.lblFromDate);
        LedgerLayout = (LinearLayout) findViewById(R.id.LedgerLL);

        // The header branch and the parser choice below test the same flag, so the labels always
        // match the kind of rows shown.
        if (Global.clsReportObj.ISLcoLedger) {
            setTitle("Lco Ledger");
            lblToDate.setText(Global.clsReportObj.ToDate);
            lblFromDate.setText(Global.clsReportObj.FromDate);
            lblLcoAcc.setText(Global.clsReportObj.LcoAccountName);
        } else {
            setTitle("Balance Transfer");
            LedgerLayout.setVisibility(View.GONE);
        }

        LcoLedgerList = new ArrayList<>();
        if (Global.clsReportObj.ISLcoLedger)
            setdata();
        else
            setBalanceTransferdata();

        // The RecyclerView is set up only after parsing, and the adapter receives the finished
        // list.
        mRecyclerView = (RecyclerView) findViewById(R.id.RVLcoLedger);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Item clicks are accepted but do nothing on this screen.
        AdapterLcoLedger mAdapter = new AdapterLcoLedger(LcoLedgerList, LcoLedger.this, new AdapterLcoLedger.OnItemClickListener() {
            @Override
            public void onItemClick(LcoLedgerModel item) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.invalidate();
    }

    /**
     * Fills transfer rows. getString throws when a key is missing, so that row is left out and its
     * error message is shown as a toast, while later rows are still parsed. The JSON "Amount" is
     * stored in CustomerAmount.
     */
    void setBalanceTransferdata() {

        for (int i = 0; i < Global.clsReportObj.LcoLedgerData.length(); i++) {
            LcoLedgerModel BalanceTransferModel = new LcoLedgerModel();
            try {
                final JSONObject jsonObject = Global.clsReportObj.LcoLedgerData.getJSONObject(i);
                BalanceTransferModel.TransDate = jsonObject.getString("TransDate");
                BalanceTransferModel.MemShipNo = jsonObject.getString("MemShipNo");
                BalanceTransferModel.STBNo = jsonObject.getString("STBNo");
                BalanceTransferModel.VCNo = jsonObject.getString("VCNo");
                BalanceTransferModel.CustomerAmount = jsonObject.getString("Amount");
                BalanceTransferModel.TransNo = jsonObject.getString("TransNo");
                BalanceTransferModel.Remark = jsonObject.getString("Remark");
                BalanceTransferModel.Subscriber = jsonObject.getString("Subscriber");
                BalanceTransferModel.Colony = jsonObject.getString("Colony");
                BalanceTransferModel.ToAccount = jsonObject.getString("ToAccount");
                BalanceTransferModel.FromAccount = jsonObject.getString("FromAccount");
                BalanceTransferModel.TaxAmount=jsonObject.getString("TaxAmount");

                // IsExpend is set false for every transfer row added.
                BalanceTransferModel.IsExpend = false;
                LcoLedgerList.add(BalanceTransferModel);
            } catch (Exception ex) {
                Global.ToastMessage(getApplicationContext(), ex.getMessage());
            }
        }
    }

    /**
     * Fills ledger rows with the same per-row rule, except that a row missing any of the thirteen
     * keys is dropped without any message; IsExpend is left at whatever LcoLedgerModel gives it.
     */
    void setdata() {
        for (int i = 0; i < Global.clsReportObj.LcoLedgerData.length(); i++) {
            LcoLedgerModel LcoLedgerModel = new LcoLedgerModel();
            try {
                final JSONObject jsonObject = Global.clsReportObj.LcoLedgerData.getJSONObject(i);
                LcoLedgerModel.mSno = jsonObject.getString("mSno");
                LcoLedgerModel.SubOpId = jsonObject.getString("SubOpId");
                LcoLedgerModel.PeriodFrm = jsonObject.getString("PeriodFrm");
                LcoLedgerModel.Particular = jsonObject.getString("Particular");
                LcoLedgerModel.DrAmt = jsonObject.getString("DrAmt");
                LcoLedgerModel.CrAmt = jsonObject.getString("CrAmt");
                LcoLedgerModel.Balance = jsonObject.getString("Balance");
                LcoLedgerModel.PGRoupBy = jsonObject.getString("PGRoupBy");
                LcoLedgerModel.CompanyID = jsonObject.getString("CompanyID");
                LcoLedgerModel.CompanyFinID = jsonObject.getString("CompanyFinID");
                LcoLedgerModel.DocType = jsonObject.getString("DocType");
                LcoLedgerModel.DocID = jsonObject.getString("DocID");
                LcoLedgerModel.SmartCard = jsonObject.getString("SmartCard");
                LcoLedgerList.add(LcoLedgerModel);
            } catch (Exception localException) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        return;
    }

    /**
     * Any toolbar item, not only the home arrow, closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
