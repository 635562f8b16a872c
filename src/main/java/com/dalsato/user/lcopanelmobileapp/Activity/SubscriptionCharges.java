/*
 * Shows the cost of a pending subscriber product change and submits it once the user saves. Input
 * is shared state on Global: clsManageProductObj holds the charge JSON and the selected pack
 * lists, searchObj holds the subscriber, and loginObj holds operator settings. onCreate fills a
 * charge table and computes a net grand total in dGTsubscharge. For SubsType "0" it also parses
 * the wallet balance into balance and derives remainingAmount. Save runs a balance check, then an
 * optional SMS mismatch check (chkOnnetSMSMismatch), then one background task chosen by the
 * activation and extension flags. Each task's result comes back through Global's web-service
 * fields and is shown by ShowAlert.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.AdapterSubscriptionCharges;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.Class.clsSubsChargeHeader;
import com.dalsato.user.lcopanelmobileapp.R;
import com.dalsato.user.lcopanelmobileapp.utility.Utilities;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the add money button, which is the one view registered
 * with this listener.
 */
public class SubscriptionCharges extends AppCompatActivity implements View.OnClickListener{

    RecyclerView itemRecyclerView;
    /**
     * The ST, TOP, NCF and TONCF rows are filled from the JSON keys TotalSubs/TotalMSO/TotalLCO,
     * TaxSubs/TaxMSO/TaxLCO, NCFAmt/MsoShareNCF/LcoShareNCF and NCFTax and its shares. Each row
     * has a subscription charge, an MSO share and an LCO share column. The GT row holds the
     * computed net totals.
     */
    TextView NCFchannelCount,STsubscharge,STmsoshare,STlcoshare,GTsubscharge,GTmsoshare,GTlcoshare,label_tvSubTot;
    TextView TOPsubscharge,TOPmsoshare,TOPlcoshare,NCFsubscharge,NCFmsoshare,NCFlcoshare,TONCFsubscharge,TONCFmsoshare,TONCFlcoshare;
    /**
     * The Re views receive the reversal values from the JSON keys ending in "Re". Their container
     * rows are hidden in every branch, but onCreate still parses their text back to compute the
     * grand totals.
     */
    TextView STsubschargeRe,STmsoshareRe,STlcoshareRe,NCFsubschargeRe,NCFmsoshareRe,NCFlcoshareRe,TONCFsubschargeRe;
    TextView TONCFmsoshareRe,TONCFlcoshareRe,TOPsubschargeRe,TOPmsoshareRe,TOPlcoshareRe;
    RadioGroup radioGroup;
    RadioButton rdoPayNow,rdoPayLater;
    /**
     * Row containers for the reversal rows, the tax-on-NCF row and the NCF row; onCreate switches
     * their visibility.
     */
    LinearLayout lin_TNCFon_Reversal,lin_NCFon_Reversal,lin_TOP_Reversal,lin_STP_Reversal,lin_TNCFon,lin_NCFon;

    /**
     * Add money controls are shown only for SubsType "0", and the button itself only when the
     * operator holds menu permission ID 424.
     */
    Button btn_add_money;
    LinearLayout lin_add_money;
    TextView txt_wallet_balance,txt_required_balance,label_wallet_balance,label_required_balance;
    /**
     * Net grand total of subscription charges after reversals, rounded to two decimals. A negative
     * value means a net credit. The save checks, the remaining amount and the AddMoney extra all
     * read it, so it must be set before any of them run.
     */
    Double dGTsubscharge = 00.00;

    /**
     * Wallet balance parsed from Global.searchObj.SubsBalance. A credit is stored as a negative
     * number and a debit as a positive one: onCreate turns "Cr" into a leading minus, and
     * onActivityResult negates credits at its end. The save checks depend on this sign.
     */
    private Double balance = 00.00;

    /**
     * Parsed from Global.searchObj.RequiredAmt; keeps 0.00 when that field is empty or not a
     * number.
     */
    private Double min_required_amount = 00.00;

    /**
     * Set to true after AddMoney returns RESULT_OK; back navigation then shows the unused-balance
     * message instead of closing at once.
     */
    boolean moneyAdded = false;
    /**
     * Unsigned gap between the wallet balance and the grand total, either credit left over or
     * shortfall. It is worked out in onCreate and again after adding money, and AddMoneyDataTask
     * can pass it to AddMoney.
     */
    private double remainingAmount = 00.00;

    /**
     * Shown for non-activation flows only; activation computes remainingAmount but hides this row.
     */
    LinearLayout lin_remaining_amount;
    TextView label_remaining_amount,txt_remaining_amount ;

    /**
     * Order matters in the charge block. The raw JSON values are written to the views first. They
     * are then parsed back from the views to compute the GT totals. Only after that are the ST,
     * TOP and NCF views overwritten with consolidated figures. Moving the overwrite earlier would
     * change the totals.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_charges);

        Global.SetDefault(this);

        this.setTitle("Current Subscription Charges");


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The navigation icon is set before setSupportActionBar. Its tap does not match the save
        // menu id, so onOptionsItemSelected routes it to onBackPressed.
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        NCFchannelCount     = (TextView) findViewById(R.id.tvNcfChannel);
        STsubscharge  		= (TextView) findViewById(R.id.STsubscharge);
        STmsoshare 		    = (TextView) findViewById(R.id.STmsoshare);
        STlcoshare 		    = (TextView) findViewById(R.id.STlcoshare);
        label_tvSubTot      = (TextView) findViewById(R.id.tvSubTot);

        TOPsubscharge       = (TextView) findViewById(R.id.TOPsubscharge);
        TOPmsoshare         = (TextView) findViewById(R.id.TOPmsoshare);
        TOPlcoshare         = (TextView) findViewById(R.id.TOPlcoshare);

        NCFsubscharge       = (TextView) findViewById(R.id.NCFsubscharge);
        NCFmsoshare         = (TextView) findViewById(R.id.NCFmsoshare);
        NCFlcoshare         = (TextView) findViewById(R.id.NCFlcoshare);

        TONCFsubscharge     = (TextView) findViewById(R.id.TONCFsubscharge);
        TONCFmsoshare       = (TextView) findViewById(R.id.TONCFmsoshare);
        TONCFlcoshare       = (TextView) findViewById(R.id.TONCFlcoshare);

        GTsubscharge  		= (TextView) findViewById(R.id.GTsubscharge);
        GTmsoshare 		    = (TextView) findViewById(R.id.GTmsoshare);
        GTlcoshare 		    = (TextView) findViewById(R.id.GTlcoshare);

        itemRecyclerView    = (RecyclerView) findViewById(R.id.packRecycler);

        lin_add_money       = findViewById(R.id.lin_add_money);
        btn_add_money       = findViewById(R.id.btn_add_money);
        txt_wallet_balance  = findViewById(R.id.txt_wallet_balance);
        txt_required_balance  = findViewById(R.id.txt_required_balance);
        label_wallet_balance  = findViewById(R.id.label_wallet_balance);
        label_required_balance  = findViewById(R.id.label_required_balance);

        lin_remaining_amount  = findViewById(R.id.lin_remaining_amount);
        label_remaining_amount  = findViewById(R.id.label_remaining_amount);
        txt_remaining_amount  = findViewById(R.id.txt_remaining_amount);



        STsubschargeRe  		= (TextView) findViewById(R.id.STsubschargeRe);
        STmsoshareRe 		    = (TextView) findViewById(R.id.STmsoshareRe);
        STlcoshareRe 		    = (TextView) findViewById(R.id.STlcoshareRe);


        TOPsubschargeRe       = (TextView) findViewById(R.id.TOPsubschargeRe);
        TOPmsoshareRe         = (TextView) findViewById(R.id.TOPmsoshareRe);
        TOPlcoshareRe         = (TextView) findViewById(R.id.TOPlcoshareRe);

        NCFsubschargeRe       = (TextView) findViewById(R.id.NCFsubschargeRe);
        NCFmsoshareRe         = (TextView) findViewById(R.id.NCFmsoshareRe);
        NCFlcoshareRe         = (TextView) findViewById(R.id.NCFlcoshareRe);

        TONCFsubschargeRe     = (TextView) findViewById(R.id.TONCFsubschargeRe);
        TONCFmsoshareRe       = (TextView) findViewById(R.id.TONCFmsoshareRe);
        TONCFlcoshareRe       = (TextView) findViewById(R.id.TONCFlcoshareRe);


        lin_TNCFon_Reversal = (LinearLayout) findViewById(R.id.lin_TNCFon_Reversal);
        lin_NCFon_Reversal = (LinearLayout) findViewById(R.id.lin_NCFon_Reversal);
        lin_TOP_Reversal = (LinearLayout) findViewById(R.id.lin_TOP_Reversal);
        lin_STP_Reversal = (LinearLayout) findViewById(R.id.lin_STP_Reversal);

        lin_TNCFon = (LinearLayout) findViewById(R.id.lin_TNCFon);
        lin_NCFon = (LinearLayout) findViewById(R.id.lin_NCFon);


        // This branch covers SubsType "0" when the flow is neither activation nor extension. The
        // radio buttons are bound only in the else branch, which is fine: the save check that
        // reads rdoPayNow runs only for activation, and activation always takes the else branch.
        if (Global.searchObj.SubsType.equals("0") && !Global.clsManageProductObj.IsFromActivateConnection
                && !Global.clsManageProductObj.IsFromExtendProduct) {

            lin_TOP_Reversal.setVisibility(View.GONE);
            lin_STP_Reversal.setVisibility(View.GONE);
            lin_TNCFon_Reversal.setVisibility(View.GONE);
            lin_NCFon_Reversal.setVisibility(View.GONE);
            lin_TNCFon.setVisibility(View.GONE);
            // This visibility of lin_NCFon is replaced later in the charge block, so it lasts only
            // if parsing the charge values throws.
            lin_NCFon.setVisibility(View.VISIBLE);

        }else {

            lin_TNCFon_Reversal.setVisibility(View.GONE);
            lin_NCFon_Reversal.setVisibility(View.GONE);
            lin_TOP_Reversal.setVisibility(View.GONE);
            lin_STP_Reversal.setVisibility(View.GONE);

            // The radio group is looked up here so that the activation save check can read
            // rdoPayNow.
            radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
            rdoPayNow = (RadioButton)findViewById(R.id.rdoPayNw);
            rdoPayLater = (RadioButton)findViewById(R.id.rdoPayLtr);


            // Pay now starts checked, so the activation balance check applies unless the user
            // picks pay later.
            rdoPayNow.setChecked(true);

            // The pay now / pay later choice appears only for activation, when the login allows
            // pay later, SubsType is "0" and the subscriber may not go negative; otherwise the
            // group is hidden.
            if (Global.clsManageProductObj.IsFromActivateConnection && Global.loginObj.isPayLater && Global.searchObj.SubsType.equalsIgnoreCase("0")
                    && !Global.searchObj.AllowSubsNegativeBal) {

                radioGroup.setVisibility(View.VISIBLE);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Pay now re-enables add money. Pay later sets
                        // clsManageProductObj.isPayLater and greys out add money, and because the
                        // save check requires rdoPayNow to be checked, it also skips the balance
                        // check.
                        if (checkedId == R.id.rdoPayNw) {
                            Global.clsManageProductObj.isPayLater = false;
                            btn_add_money.setEnabled(true);
                            btn_add_money.setBackgroundResource(R.drawable.roundedbutton);
                        } else if (checkedId == R.id.rdoPayLtr) {
                            Global.clsManageProductObj.isPayLater = true;
                            btn_add_money.setEnabled(false);
                            btn_add_money.setBackgroundResource(R.drawable.roundedbuttondisabled);
                        }
                    }
                });

            } else {
                radioGroup.setVisibility(View.GONE);
            }
        }

        // The tax-on-NCF row is always hidden; its amounts are folded into the TOP row further
        // down.
        lin_TNCFon.setVisibility(View.GONE);
        // Comma-separated menu IDs the operator may use; searched for "424" to decide whether the
        // add money button appears.
        String perMission[] = Global.split(Global.loginObj.PermittedLCOMobileAppMenuIDs,",");

        // GetData builds the pack-group headers, so the list shows one entry for each non-empty
        // selection list.
        AdapterSubscriptionCharges itemAdapter = new AdapterSubscriptionCharges(this, GetData());
        itemRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemRecyclerView.setAdapter(itemAdapter);

        try {
            // Each getString throws JSONException when its key is missing. The outer catch then
            // skips every later step of this method, including the wallet and remaining-amount
            // section.
            NCFchannelCount.setText("NCF on(" + Global.clsManageProductObj.NewNcfChnlCount + ") channel");

            STsubscharge.setText(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalSubsCharges"));
            STmsoshare.setText(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalMSOShare"));
            STlcoshare.setText(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalLCOShare"));

            TOPsubscharge.setText(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxSubsCharges"));
            TOPmsoshare.setText(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxMSOShare"));
            TOPlcoshare.setText(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxLCOShare"));

            NCFsubscharge.setText(Global.clsManageProductObj.NcfCal.getString("NCFAmt"));
            NCFmsoshare.setText(Global.clsManageProductObj.NcfCal.getString("MsoShareNCF"));
            NCFlcoshare.setText(Global.clsManageProductObj.NcfCal.getString("LcoShareNCF"));

            TONCFsubscharge.setText(Global.clsManageProductObj.NcfCal.getString("NCFTax"));
            TONCFmsoshare.setText(Global.clsManageProductObj.NcfCal.getString("MsoShareNCFTax"));
            TONCFlcoshare.setText(Global.clsManageProductObj.NcfCal.getString("LcoShareNCFTax"));

            // The reversal values go into views whose rows are hidden; they are written so the
            // totals below can parse them.
            STsubschargeRe.setText(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalSubsChargesRe"));
            STmsoshareRe.setText(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalMSOShareRe"));
            STlcoshareRe.setText(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalLCOShareRe"));

            TOPsubschargeRe.setText(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxSubsChargesRe"));
            TOPmsoshareRe.setText(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxMSOShareRe"));
            TOPlcoshareRe.setText(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxLCOShareRe"));

            NCFsubschargeRe.setText(Global.clsManageProductObj.NcfCal.getString("NCFAmtRe"));
            NCFmsoshareRe.setText(Global.clsManageProductObj.NcfCal.getString("MsoShareNCFRe"));
            NCFlcoshareRe.setText(Global.clsManageProductObj.NcfCal.getString("LcoShareNCFRe"));

            TONCFsubschargeRe.setText(Global.clsManageProductObj.NcfCal.getString("NCFTaxRe"));
            TONCFmsoshareRe.setText(Global.clsManageProductObj.NcfCal.getString("MsoShareNCFTaxRe"));
            TONCFlcoshareRe.setText(Global.clsManageProductObj.NcfCal.getString("LcoShareNCFTaxRe"));

            try {

                // Totals are parsed back from the view text. A non-numeric value throws
                // NumberFormatException, which is caught below, leaving the GT views blank and
                // dGTsubscharge at 0.00. Example: 100 + 18 + 20 + 3.6 gives 141.6.
                double dSubsCharges = Double.parseDouble(STsubscharge.getText().toString()) + Double.parseDouble(TOPsubscharge.getText().toString()) + Double.parseDouble(NCFsubscharge.getText().toString()) + Double.parseDouble(TONCFsubscharge.getText().toString());
                double dMsoShare = Double.parseDouble(STmsoshare.getText().toString()) + Double.parseDouble(TOPmsoshare.getText().toString()) + Double.parseDouble(NCFmsoshare.getText().toString()) + Double.parseDouble(TONCFmsoshare.getText().toString());
                double dLcoshare = Double.parseDouble(STlcoshare.getText().toString()) + Double.parseDouble(TOPlcoshare.getText().toString()) + Double.parseDouble(NCFlcoshare.getText().toString()) + Double.parseDouble(TONCFlcoshare.getText().toString());

                // Each reversal is added as an absolute value and then subtracted, so it lowers
                // the total whatever sign the JSON gives it. Example: reversals -50, -9, 0 and 0
                // sum to 59, and 141.6 - 59 = 82.6.
                double dSubsChargesRe = Math.abs(Double.parseDouble(STsubschargeRe.getText().toString())) + Math.abs(Double.parseDouble(TOPsubschargeRe.getText().toString())) + Math.abs(Double.parseDouble(NCFsubschargeRe.getText().toString())) + Math.abs(Double.parseDouble(TONCFsubschargeRe.getText().toString()));
                double dMsoShareRe = Math.abs(Double.parseDouble(STmsoshareRe.getText().toString())) + Math.abs(Double.parseDouble(TOPmsoshareRe.getText().toString())) + Math.abs(Double.parseDouble(NCFmsoshareRe.getText().toString())) + Math.abs(Double.parseDouble(TONCFmsoshareRe.getText().toString()));
                double dLcoshareRe = Math.abs(Double.parseDouble(STlcoshareRe.getText().toString())) + Math.abs(Double.parseDouble(TOPlcoshareRe.getText().toString())) + Math.abs(Double.parseDouble(NCFlcoshareRe.getText().toString())) + Math.abs(Double.parseDouble(TONCFlcoshareRe.getText().toString()));


                dGTsubscharge = (dSubsCharges - dSubsChargesRe);

                // Rounds to two decimals before the value is shown or compared, so 82.6049 becomes
                // 8260.49, rounds to 8260 and gives 82.60.
                dGTsubscharge = Math.round(dGTsubscharge * 100.0) / 100.0;


                GTsubscharge.setText(String.format("%.2f", dGTsubscharge));
                // The MSO and LCO net totals are not rounded in a variable; only %.2f rounds them
                // for display.
                GTmsoshare.setText(String.format("%.2f", dMsoShare - (dMsoShareRe)));
                GTlcoshare.setText(String.format("%.2f", dLcoshare - (dLcoshareRe)));

                //change for consolidate Reversal and New Charges
                STsubscharge.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalSubsCharges"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalSubsChargesRe"))));
                // Here the reversal is added with whatever sign the JSON gives it, unlike the
                // absolute-value subtraction used for the GT totals above.
                STmsoshare.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalMSOShare"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalMSOShareRe"))));
                STlcoshare.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalLCOShare"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalLCOShareRe"))));

                TOPsubscharge.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxSubsCharges"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxSubsChargesRe"))));
                TOPmsoshare.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxMSOShare"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxMSOShareRe"))));
                TOPlcoshare.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxLCOShare"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxLCOShareRe"))));

                // Both branches below overwrite the ST and TOP rows again, each time adding an NCF
                // figure to them. With only the NCF reversal flagged, the NCF rows show reversal
                // values and the NCF reversal is folded into ST and TOP. Otherwise the new NCF
                // amounts are used.
                if(Global.clsManageProductObj.ShowNCFReversalonly && !Global.clsManageProductObj.ShowNCFonly){

                    NCFsubscharge.setText(Global.clsManageProductObj.NcfCal.getString("NCFAmtRe"));
                    NCFmsoshare.setText(Global.clsManageProductObj.NcfCal.getString("MsoShareNCFRe"));
                    NCFlcoshare.setText(Global.clsManageProductObj.NcfCal.getString("LcoShareNCFRe"));

                    TONCFsubscharge.setText(Global.clsManageProductObj.NcfCal.getString("NCFTaxRe"));
                    TONCFmsoshare.setText(Global.clsManageProductObj.NcfCal.getString("MsoShareNCFTaxRe"));
                    TONCFlcoshare.setText(Global.clsManageProductObj.NcfCal.getString("LcoShareNCFTaxRe"));

                    STsubscharge.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalSubsCharges"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalSubsChargesRe"))+Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("NCFAmtRe"))));
                    STmsoshare.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalMSOShare"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalMSOShareRe"))+Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("MsoShareNCFRe"))));
                    STlcoshare.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalLCOShare"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalLCOShareRe"))+Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("LcoShareNCFRe"))));

                    TOPsubscharge.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxSubsCharges"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxSubsChargesRe"))+Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("NCFTaxRe"))));
                    TOPmsoshare.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxMSOShare"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxMSOShareRe"))+Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("MsoShareNCFTaxRe"))));
                    TOPlcoshare.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxLCOShare"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxLCOShareRe"))+Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("LcoShareNCFTaxRe"))));

                    // The NCF row is hidden only when all three NCF reversal values parse to
                    // exactly zero; otherwise it is shown and relabelled "NCF Reversal".
                    if(Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("NCFAmtRe")) == 0 && Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("MsoShareNCFRe")) == 0
                            && Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("LcoShareNCFRe")) == 0){

                        lin_NCFon.setVisibility(View.GONE);
                    }else {
                        lin_NCFon.setVisibility(View.VISIBLE);
                        NCFchannelCount.setText("NCF Reversal");
                    }

                }else{

                    STsubscharge.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalSubsCharges"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalSubsChargesRe"))+Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("NCFAmt"))));
                    STmsoshare.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalMSOShare"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalMSOShareRe"))+Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("MsoShareNCF"))));
                    STlcoshare.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalLCOShare"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TotalLCOShareRe"))+Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("LcoShareNCF"))));

                    TOPsubscharge.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxSubsCharges"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxSubsChargesRe"))+Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("NCFTax"))));
                    TOPmsoshare.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxMSOShare"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxMSOShareRe"))+Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("MsoShareNCFTax"))));
                    TOPlcoshare.setText(String.format("%.2f",Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxLCOShare"))+Double.parseDouble(Global.clsManageProductObj.GrandTotalTaxCal.getString("TaxLCOShareRe"))+Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("LcoShareNCFTax"))));

                    // Same rule for the new NCF amounts: the row hides only when the amount and
                    // both shares are all zero.
                    if(Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("NCFAmt")) == 0 && Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("MsoShareNCF")) == 0
                            && Double.parseDouble(Global.clsManageProductObj.NcfCal.getString("LcoShareNCF")) == 0){

                        lin_NCFon.setVisibility(View.GONE);
                    }else {
                        lin_NCFon.setVisibility(View.VISIBLE);
                    }
                }

            }catch (NumberFormatException e){
                e.printStackTrace();

            }

            if(!TextUtils.isEmpty(Global.searchObj.RequiredAmt)) {
                try {
                    // The value is kept only if it parses; otherwise min_required_amount stays
                    // 0.00.
                    min_required_amount = Double.valueOf(Global.searchObj.RequiredAmt);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // The wallet section runs only for SubsType "0"; for other types the add money area
            // keeps its layout default and balance stays 0.00.
            if(Global.searchObj.SubsType.equalsIgnoreCase("0")) {
                if (!TextUtils.isEmpty(Global.searchObj.SubsBalance)) {


                    // Normalises the balance text to a signed number. A leading "-" is kept, "cr"
                    // becomes a leading minus and "dr" is simply removed, matching
                    // case-insensitively. Example: "150.00 Cr" becomes "-150.00 " and parses to
                    // -150.0, since parseDouble trims surrounding spaces; "80 Dr" parses to 80.0.
                    String tempbalance = Global.searchObj.SubsBalance;

                    if (Global.searchObj.SubsBalance.contains("-")) {
                        tempbalance = Global.searchObj.SubsBalance;
                    }
                    if (Global.searchObj.SubsBalance.toLowerCase().contains("cr")) {
                        tempbalance = "-" + Global.searchObj.SubsBalance.toLowerCase().replace("cr", "");
                    }
                    if (Global.searchObj.SubsBalance.toLowerCase().contains("dr")) {
                        tempbalance = Global.searchObj.SubsBalance.toLowerCase().replace("dr", "");

                    }

                    try {
                        // On a parse failure balance keeps its previous value, which is 0.00 on
                        // first entry.
                        balance = Utilities.getTwoDigitsDecimalValue(Double.parseDouble(tempbalance));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
                lin_add_money.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(Global.searchObj.SubsBalance)) {
                    // A credit shows in green as a positive amount with " Cr", and anything else
                    // shows in red with " Dr". The "Cr" test here is case-sensitive, unlike the
                    // parse above.
                    if (Global.searchObj.SubsBalance.contains("-") || Global.searchObj.SubsBalance.contains("Cr")) {
                        txt_wallet_balance.setText(Html.fromHtml("<font color=#99cc00>"+ String.format("%.2f", balance).replace("-","")+" Cr</font>"));
                    } else {
                        txt_wallet_balance.setText(Html.fromHtml("<font color=#ff4444>"+ String.format("%.2f", balance)+" Dr</font>"));

                    }

                }
                // The sign is detected from the text of the double. A negative total is shown as a
                // positive credit amount, so -12.5 displays as 12.50 Cr.
                if(String.valueOf(dGTsubscharge).contains("-")) {
                    txt_required_balance.setText(Html.fromHtml("<font color=#99cc00>"+String.format("%.2f", dGTsubscharge*-1)+" Cr</font>"));
                } else  {
                    txt_required_balance.setText(Html.fromHtml("<font color=#ff4444>"+String.format("%.2f", dGTsubscharge)+" Dr</font>"));

                }

                // For a credit balance, remaining is the unsigned difference: with 150 Cr and a
                // total of 82.60 it is 67.40 Cr, and with 50 Cr it is 32.60 Dr. For a debit
                // balance both amounts are owed, so 80 Dr plus 82.60 gives 162.60 Dr.
                if(Global.clsManageProductObj.IsFromActivateConnection==false) {
                    lin_remaining_amount.setVisibility(View.VISIBLE);
                    if (Global.searchObj.SubsBalance.contains("-") || Global.searchObj.SubsBalance.contains("Cr")) {
                        if (Math.abs(balance) > dGTsubscharge || Math.abs(balance) == dGTsubscharge) {

                            remainingAmount = (Math.abs(balance) - dGTsubscharge);
                            txt_remaining_amount.setText(Html.fromHtml("<font color=#99cc00>" + String.format("%.2f", remainingAmount) + " Cr</font>"));

                        } else if (dGTsubscharge > Math.abs(balance)) {
                            remainingAmount = dGTsubscharge - Math.abs(balance);

                            txt_remaining_amount.setText(Html.fromHtml("<font color=#ff4444>" + String.format("%.2f", remainingAmount) + " Dr</font>"));
                        }
                    } else {
                        remainingAmount = dGTsubscharge + balance;

                        txt_remaining_amount.setText(Html.fromHtml("<font color=#ff4444>" + String.format("%.2f", remainingAmount) + " Dr</font>"));
                    }
                }else {
                    // Activation computes the same remainingAmount so that AddMoneyDataTask can
                    // pass it on, but hides the row.
                    if (Global.searchObj.SubsBalance.contains("-") || Global.searchObj.SubsBalance.contains("Cr")) {
                        if (Math.abs(balance) > dGTsubscharge || Math.abs(balance) == dGTsubscharge) {

                            remainingAmount = (Math.abs(balance) - dGTsubscharge);


                        } else if (dGTsubscharge > Math.abs(balance)) {
                            remainingAmount = dGTsubscharge - Math.abs(balance);

                        }
                    } else {
                        remainingAmount = dGTsubscharge + balance;
                    }
                    lin_remaining_amount.setVisibility(View.GONE);

                }

                // Without permission 424 the button is hidden and never gets a click listener.
                if (Global.ArraySearch(perMission, "424") != -1) {

                    btn_add_money.setVisibility(View.VISIBLE);
                    btn_add_money.setOnClickListener(this);
                } else {
                    btn_add_money.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one header each for recommended, broadcaster and a-la-carte packs, in that order and
     * only for lists that are not empty. Each title carries the list size, and the three amounts
     * come from ChargesHeadsCalculations. A missing key stops the build at that header, and the
     * headers added before it are still returned.
     */
    private ArrayList<clsSubsChargeHeader> GetData() {

        ArrayList<clsSubsChargeHeader> Chargesarr = new ArrayList<clsSubsChargeHeader>();

        try {

            if (Global.clsManageProductObj.RecomBqSelectedList.size() != 0){

                Chargesarr.add(new clsSubsChargeHeader("Recommended Packs("+Global.clsManageProductObj.RecomBqSelectedList.size()+")",
                        Global.clsManageProductObj.ChargesHeadsCalculations.getString("ReSubsCharges"),
                        Global.clsManageProductObj.ChargesHeadsCalculations.getString("ReMSOShare"),
                        Global.clsManageProductObj.ChargesHeadsCalculations.getString("ReLCOShare"),
                        Global.clsManageProductObj.RecomBqSelectedList, false));
            }

            if (Global.clsManageProductObj.BrodBqSelectedList.size() != 0){

                Chargesarr.add(new clsSubsChargeHeader("Broadcaster Packs("+Global.clsManageProductObj.BrodBqSelectedList.size()+")",
                        Global.clsManageProductObj.ChargesHeadsCalculations.getString("BqSubsCharges"),
                        Global.clsManageProductObj.ChargesHeadsCalculations.getString("BqMSOShare"),
                        Global.clsManageProductObj.ChargesHeadsCalculations.getString("BqLCOShare"),
                        Global.clsManageProductObj.BrodBqSelectedList, false));
            }

            if (Global.clsManageProductObj.AlaCarteSelectedList.size() != 0){

                String Product = "A-La-Carte";
                // The label changes to include OTT when the login has the OTT add-on; the amount
                // keys stay the same.
                if(Global.loginObj.isHaveOTTAddon)
                    Product = "A-La-Carte/OTT";

                Chargesarr.add(new clsSubsChargeHeader(Product+"("+Global.clsManageProductObj.AlaCarteSelectedList.size()+")",
                        Global.clsManageProductObj.ChargesHeadsCalculations.getString("AlaSubsCharges"),
                        Global.clsManageProductObj.ChargesHeadsCalculations.getString("AlaMSOShare"),
                        Global.clsManageProductObj.ChargesHeadsCalculations.getString("AlaLCOShare"),
                        Global.clsManageProductObj.AlaCarteSelectedList, false));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Chargesarr;
    }
    /**
     * Inflates the single right-hand menu item that onPrepareOptionsMenu renames to Save.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_right, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The title is set every time the menu is prepared, so it always reads "Save" whatever the
        // menu resource says.
        menu.findItem(R.id.menu_right).setTitle("Save");
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Save picks a path from the flow flags: activation, extension, or otherwise auth/deauth. Any
     * other item, including the toolbar back arrow, goes to onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.menu_right) {



            if(Global.clsManageProductObj.IsFromActivateConnection){

                if (Global.searchObj.SubsType.equalsIgnoreCase("0")) {

                    // The save is blocked when the credit plus the credit limit is below the
                    // total, or the debit exceeds the limit. Both hold only with pay now checked
                    // and either no negative balance with a zero limit, or a positive limit.
                    // Example with limit 0: a balance of -150 gives 150 < 82.6, which is false, so
                    // it proceeds; -50 gives 50 < 82.6 and is blocked; 80 Dr gives 80 > 0 and is
                    // blocked.
                    if (((((balance * -1) + Global.searchObj.SubsCreditLimit) < dGTsubscharge) ||
                            ((balance-Global.searchObj.SubsCreditLimit) > 0))&&(rdoPayNow.isChecked()==true) && (!Global.searchObj.AllowSubsNegativeBal &&!(Global.searchObj.SubsCreditLimit!=0) || (Global.searchObj.SubsCreditLimit>0))) {

                        Toast.makeText(getApplicationContext(),"Available Balance should be greater than the required amount. Please add balance using the Add Money Button", Toast.LENGTH_LONG).show();

                    }else{

                        // With reasons enabled, ReasonPicker opens with request 102 and this
                        // activity starts no task on that path. A RESULT_OK from it later leads to
                        // Dashboard.
                        if(Global.loginObj.ShowReasonInCas.toLowerCase().equals("yes")){

                                Intent in = new Intent(this, ReasonPicker.class);
                                startActivityForResult(in, 102);

                        }else {

                            // Provider type 2 runs the SMS mismatch check first; its onPostExecute
                            // then starts the matching task.
                            if(Global.searchObj.RSMSProviderTypeID ==2){

                                new chkOnnetSMSMismatch().execute();
                            }else {

                                new ActivateConn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }

                }else{

                    // For other SubsType values, activation skips the balance and mismatch checks.
                    if(Global.loginObj.ShowReasonInCas.toLowerCase().equals("yes")){


                            Intent in = new Intent(this, ReasonPicker.class);
                            startActivityForResult(in, 102);

                    }else {

                        new ActivateConn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

            }else if(Global.clsManageProductObj.IsFromExtendProduct) {

                // Extension uses the same balance rule but without the pay now term, since its
                // radio group is never shown.
                if (Global.searchObj.SubsType.equalsIgnoreCase("0")) {

                    if (((((balance * -1) + Global.searchObj.SubsCreditLimit) < dGTsubscharge) ||
                            ((balance-Global.searchObj.SubsCreditLimit) > 0)) && (!Global.searchObj.AllowSubsNegativeBal &&!(Global.searchObj.SubsCreditLimit!=0)||(Global.searchObj.SubsCreditLimit>0))) {

                        Toast.makeText(getApplicationContext(),"Available Balance should be greater than the required amount. Please add balance using the Add Money Button", Toast.LENGTH_LONG).show();

                    }else{

                        if(Global.searchObj.RSMSProviderTypeID ==2){

                            new chkOnnetSMSMismatch().execute();
                        }else {

                            new RenewProductTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }else{


                    // For other SubsType values, extension runs ReAuth instead of RenewProductTask
                    // and skips the mismatch check.
                    new ReAuth().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }

            }else{

                // Neither activation nor extension: checked by the same balance rule, then
                // AuthDeAuth.
                if (Global.searchObj.SubsType.equalsIgnoreCase("0")) {

                    if (((((balance * -1) + Global.searchObj.SubsCreditLimit) < dGTsubscharge) ||
                            ((balance-Global.searchObj.SubsCreditLimit) > 0)) && (!Global.searchObj.AllowSubsNegativeBal &&!(Global.searchObj.SubsCreditLimit!=0)||Global.searchObj.SubsCreditLimit>0)) {

                        Toast.makeText(getApplicationContext(),"Available Balance should be greater than the required amount. Please add balance using the Add Money Button", Toast.LENGTH_LONG).show();

                    }else{

                        if(Global.searchObj.RSMSProviderTypeID ==2){

                            new chkOnnetSMSMismatch().execute();
                        }else {

                            new AuthDeAuth().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    }
                }else{

                    new AuthDeAuth().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            }

        }else{

            onBackPressed();
        }

        return true;
    }

    /**
     * Each of the four web-service tasks follows the same pattern. A progress dialog opens on the
     * UI thread, and the clsManageProductObj call runs on a pool thread. Back on the UI thread the
     * dialog is dismissed and the result is read from Global.IsWebServiceError, WebServiceMessage
     * and WebServiceStatus.
     */
    private class AuthDeAuth extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        protected void onPreExecute() {
            this.pDialog = Global.SetProgressBar(SubscriptionCharges.this, "Please wait...");
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {

            // Adding MORE_FAVORABLE to BACKGROUND gives a priority one step above plain background
            // work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            /******** Call Web Service  ************/
            Global.clsManageProductObj.AuthDeauth(SubscriptionCharges.this);

            return null;
        }

        protected void onPostExecute(Void result) {

            this.pDialog.dismiss();

            // A call without a web-service error still goes to ShowAlert, which shows an error
            // dialog when the status is not "s". A web-service error only shows a short toast and
            // leaves the screen open.
            if (!Global.IsWebServiceError) {

                ShowAlert(Global.WebServiceMessage, Global.WebServiceStatus);

            } else {

                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs the activation call; it is started directly, after ReasonPicker is skipped, or from the
     * mismatch check.
     */
    private class ActivateConn extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        protected void onPreExecute() {
            this.pDialog = Global.SetProgressBar(SubscriptionCharges.this, "Please wait...");
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            /******** Call Web Service  ************/
            Global.clsManageProductObj.ActivateConn(SubscriptionCharges.this);

            return null;
        }

        protected void onPostExecute(Void result) {

            this.pDialog.dismiss();

            if (!Global.IsWebServiceError) {

                ShowAlert(Global.WebServiceMessage, Global.WebServiceStatus);

            } else {

                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Runs the extension call for SubsType "0", directly or after a clean mismatch check.
     */
    private class RenewProductTask extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        protected void onPreExecute() {
            this.pDialog = Global.SetProgressBar(SubscriptionCharges.this, "Please wait...");
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            /******** Call Web Service  ************/
            Global.clsManageProductObj.RenewProduct(SubscriptionCharges.this);

            return null;
        }

        protected void onPostExecute(Void result) {

            this.pDialog.dismiss();

            if (!Global.IsWebServiceError) {

                ShowAlert(Global.WebServiceMessage, Global.WebServiceStatus);

            } else {

                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs the extension call used for SubsType values other than "0".
     */
    private class ReAuth extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        protected void onPreExecute() {
            this.pDialog = Global.SetProgressBar(SubscriptionCharges.this, "Please wait...");
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            /******** Call Web Service  ************/
            Global.clsManageProductObj.ReAuth(SubscriptionCharges.this);

            return null;
        }

        protected void onPostExecute(Void result) {

            this.pDialog.dismiss();

            if (!Global.IsWebServiceError) {

                ShowAlert(Global.WebServiceMessage, Global.WebServiceStatus);

            } else {

                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Fetches add-money data before AddMoney opens, so the screen opens only after
        // AddMoneyDataTask succeeds.
        if (v.getId() == R.id.btn_add_money) {

                new AddMoneyDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        }
    }

    /**
     * Any status other than "s", compared case-insensitively, is shown as an error. Whichever type
     * is shown, confirming sets RESULT_OK, resets navItemIndex to 0 and closes this screen.
     */
    private void ShowAlert(String message, String status) {

        int AlertType = 0;
        String title = "";

        if (status.equalsIgnoreCase("s")) {

            title = "Success";
            AlertType = SweetAlertDialog.SUCCESS_TYPE;

        }else {

            title = "Error";
            AlertType = SweetAlertDialog.ERROR_TYPE;

        }

        new SweetAlertDialog(this, AlertType).setTitleText(title)
                .setContentText(message).setConfirmText("Ok")
                .setConfirmClickListener( new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        setResult(RESULT_OK);
                        Global.loginObj.navItemIndex =0;

                        finish();
                    }
                }).show();
    }

    /**
     * After money was added the user sees the unused-balance notice before the screen closes;
     * otherwise it closes at once.
     */
    @Override
    public void onBackPressed() {

        if(moneyAdded){

            showExitMessage();
        }else{

            finish();
        }
    }

    private void showExitMessage() {

        int AlertType = SweetAlertDialog.NORMAL_TYPE;
        // The message formats the current balance field to two decimals with no sign handling; OK
        // closes the screen.
        new SweetAlertDialog(this, AlertType).setTitleText("Incomplete Transaction")
                .setContentText("There is an available balance of Rs "+String.format("%.2f", balance)+" with the selected subscriber. This unused balance can be utilized later for any activation.").setConfirmText("Ok")
                .setConfirmClickListener( new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();

                        finish();
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Request 101 is the return from AddMoney and request 102 the return from ReasonPicker; other
     * results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 101) && (resultCode == RESULT_OK)) {

            moneyAdded = true;

            // Reparses Global.searchObj.SubsBalance after money was added. Here every marker is
            // stripped, so balance holds an unsigned amount while remainingAmount is computed.
            // Example: "150.00Cr" parses to 150.0, and with a total of 82.60 the remainder is
            // 67.40 Cr.
            if(!TextUtils.isEmpty(Global.searchObj.SubsBalance)) {


                String tempbalance = "";

                // Each marker check replaces tempbalance from the original text, so the last
                // matching marker decides the string that is parsed.
                if(Global.searchObj.SubsBalance.contains("-")) {
                    tempbalance = Global.searchObj.SubsBalance.replace("-", "");
                }
                if(Global.searchObj.SubsBalance.toLowerCase().contains("cr")) {
                    tempbalance =  Global.searchObj.SubsBalance.toLowerCase().replace("cr","");
                }
                if(Global.searchObj.SubsBalance.toLowerCase().contains("dr")) {
                    tempbalance =  Global.searchObj.SubsBalance.toLowerCase().replace("dr","");

                }

                try {
                    balance = Utilities.getTwoDigitsDecimalValue(Double.parseDouble(tempbalance));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if(Global.searchObj.SubsBalance.contains("-") || Global.searchObj.SubsBalance.contains("Cr")){
                    txt_wallet_balance.setText(Html.fromHtml("<font color=#99cc00>"+ String.format("%.2f", balance)+" Cr</font>"));
                }else {
                    txt_wallet_balance.setText(Html.fromHtml("<font color=#ff4444>"+ String.format("%.2f", balance)+" Dr</font>"));
                }



            }

            // The remaining amount is worked out again as in onCreate.
            if(Global.clsManageProductObj.IsFromActivateConnection==false){
                // Unlike onCreate, balance is already unsigned here, so it is compared with the
                // total directly, without Math.abs.
                if(Global.searchObj.SubsBalance.contains("-") || Global.searchObj.SubsBalance.contains("Cr")){

                    if (balance > dGTsubscharge || balance.equals(dGTsubscharge)) {

                        remainingAmount = (balance - dGTsubscharge);
                        txt_remaining_amount.setText(Html.fromHtml("<font color=#99cc00>"+String.format("%.2f", remainingAmount) +" Cr</font>"));


                    } else if (dGTsubscharge > balance) {
                        remainingAmount = dGTsubscharge - balance;
                        txt_remaining_amount.setText(Html.fromHtml("<font color=#ff4444>"+String.format("%.2f", remainingAmount) +" Dr</font>"));

                    } else {
                        remainingAmount = dGTsubscharge + balance;
                        txt_remaining_amount.setText(Html.fromHtml("<font color=#ff4444>"+String.format("%.2f", remainingAmount) +" Dr</font>"));

                    }
                } else {
                    remainingAmount = dGTsubscharge + balance;
                    txt_remaining_amount.setText(Html.fromHtml("<font color=#ff4444>"+String.format("%.2f", remainingAmount) +" Dr</font>"));
                }
            }else {
                if (Global.searchObj.SubsBalance.contains("-") || Global.searchObj.SubsBalance.contains("Cr")) {
                    if (balance > dGTsubscharge || balance.equals(dGTsubscharge)) {

                        remainingAmount = (balance - dGTsubscharge);


                    } else if (dGTsubscharge > balance) {
                        remainingAmount = dGTsubscharge - balance;

                    } else {
                        remainingAmount = dGTsubscharge + balance;

                    }
                } else {
                    remainingAmount = dGTsubscharge + balance;
                }
            }

            // Restores the onCreate convention of a negative number for credit, which the save
            // checks need; without it a credit would be read as debit.
            if(Global.searchObj.SubsBalance.contains("-") || Global.searchObj.SubsBalance.contains("Cr")){
                balance = -balance;
            }

        }else if ((requestCode == 102) && (resultCode == RESULT_OK)) {

            // The reason step is finished here: the screen reports RESULT_OK, opens Dashboard and
            // closes.
            setResult(RESULT_OK);
            Intent intentNext = new Intent(SubscriptionCharges.this, Dashboard.class);
            startActivity(intentNext);

            finish();
        }

    }

    /**
     * Sends the subscriber and provider identifiers to CheckSMSOnnetMisMatchData and reads the
     * outcome from Global.IsMismatch, MisMatchCode and MisMatchDesc. It is started with execute(),
     * unlike the other tasks here, which use the thread pool.
     */
    private class chkOnnetSMSMismatch extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        protected void onPreExecute() {
            this.pDialog = Global.SetProgressBar(SubscriptionCharges.this,"Please wait...");
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {

            JSONObject req = new JSONObject();
            try {

                req.put("onnetOPID", Global.loginObj.OperatorID);
                req.put("MerchantId", Global.searchObj.MerchantId);
                req.put("MSOCode", Global.searchObj.MSOCode);
                req.put("smartcard", Global.searchObj.SmartCard);
                req.put("ThirdPartyApiUrl", Global.searchObj.ThirdPartyApiUrl);
                req.put("RSMSProviderTypeID", Global.searchObj.RSMSProviderTypeID);
                req.put("RSMSProviderID", Global.searchObj.RSMSProviderID);
                req.put("CustId", Global.searchObj.CustomerID);
                req.put("ConnID", Global.searchObj.ConnID);
                req.put("LCOCode", Global.searchObj.PrvdrLCOCode);

            } catch (JSONException e) {
                // A failure to build the request is rethrown unchecked on the worker thread and is
                // not caught by this task.
                throw new RuntimeException(e);
            }

            /******** Call Web Service  ************/
            Global.casObj.CheckSMSOnnetMisMatchData(SubscriptionCharges.this,req,Global.searchObj.ServerUrl,"Mismatch");

            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();

            // The dialog is built every time but shown only for the messages below; a clean result
            // starts a task without showing it.
            final Dialog dialog = new Dialog(SubscriptionCharges.this);
            dialog.setContentView(R.layout.dialog_smsmismatch_validation);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.setCancelable(false);

            TextView txtMSG1 	= (TextView) dialog.findViewById(R.id.txtvwMSG1);
            TextView txtMSG2 	= (TextView) dialog.findViewById(R.id.txtvwMSG2);
            Button scardEmpty 	= (Button) dialog.findViewById(R.id.buttonCancel);
            Button proceed 		= (Button) dialog.findViewById(R.id.buttonOk);

            if(!Global.IsMismatch){

                // With no mismatch, code "-102" only tells the user the card was not found and
                // starts nothing. Any other code starts the task for the current flow.
                if(Global.MisMatchCode.equals("-102")){

                    txtMSG1.setText("Selected smartcard not found on MSO's SMS data !");
                    txtMSG2.setVisibility(View.GONE);
                    scardEmpty.setVisibility(View.GONE);
                    proceed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }else{
                    if(Global.clsManageProductObj.IsFromActivateConnection){
                        new ActivateConn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else  if(Global.clsManageProductObj.IsFromExtendProduct){
                        new RenewProductTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                        new AuthDeAuth().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

            }else {

                // On a mismatch only E0149, E0150 and "Err" show the dialog; any other code shows
                // nothing and starts no task.
                if(Global.MisMatchCode.equals("E0149") || Global.MisMatchCode.equals("E0150") || Global.MisMatchCode.equals("Err")){

                    if(Global.MisMatchCode.equals("E0150")){

                        // E0150 shows both message lines and only the OK button; the task is not
                        // started.
                        txtMSG1.setText("Selected smartcard is having mismatched MSO's SMS Data!");
                        txtMSG2.setText("No commands related to integration will be generated until the mismatch is cleared.");
                        scardEmpty.setVisibility(View.GONE);
                        proceed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                    }else if(Global.MisMatchCode.equals("E0149") || Global.MisMatchCode.equals("Err")){

                        // E0149 and "Err" hide the first line and the cancel button. The second
                        // line shows the pending-request message, or for "Err" the server's
                        // MisMatchDesc.
                        scardEmpty.setVisibility(View.GONE);
                        if(Global.MisMatchCode.equals("E0149")){

                            txtMSG1.setVisibility(View.GONE);
                            txtMSG1.setText("");
                            txtMSG2.setText("Previous activity request(s) of the selected smartcard is still pending at MSO's SMS side, please try after some time.");
                        }else {

                            txtMSG1.setVisibility(View.GONE);
                            txtMSG1.setText("");
                            txtMSG2.setText(Global.MisMatchDesc);
                        }

                        proceed.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Loads add-money data in the background and opens AddMoney with request 101 on success;
     * onActivityResult then reloads the balance.
     */
    private class AddMoneyDataTask extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;
        protected void onPreExecute() {
            this.pDialog = Global.SetProgressBar(SubscriptionCharges.this, "Please wait...");
            super.onPreExecute();
        }

        protected Void doInBackground(Void... arg0) {

            /******** Call Web Service  ************/
            Global.casObj.AddMoneyData(SubscriptionCharges.this);

            return null;
        }

        protected void onPostExecute(Void result) {

            this.pDialog.dismiss();

            if (!Global.IsWebServiceError) {
                Intent intent = new Intent(SubscriptionCharges.this, AddMoney.class);
                try {


                    // The remaining amount is passed only for SubsType "0" and when the raw
                    // balance plus the total is at least zero. Example: "-50" + 82.6 = 32.6, so
                    // 32.60 is sent, while "-150" gives -67.4 and nothing is sent. Text with a
                    // "Cr" or "Dr" suffix fails to parse, and the intent then starts without the
                    // extra.
                    if (Global.searchObj.SubsType.equalsIgnoreCase("0")&&((Double.parseDouble(Global.searchObj.SubsBalance)+dGTsubscharge)>=0.0)){



                        intent.putExtra("remainingAmount", remainingAmount);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                startActivityForResult(intent, 101);

            } else {

                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
