/*
 * Records a payment (amount received, discount, payment mode and, for some modes, bank and
 * document details) for the customer held in Global.searchObj. onCreate fills the payment-mode and
 * bank spinners from JSON lists in Global.casObj, attaches the input filters and the date picker,
 * and prefills the paid amount from the caller's "remainingAmount" extra. The spinner listeners
 * and the save click write into the shared ClsAmount request. After Validate passes, either
 * chkOnnetSMSMismatch runs first and decides whether to continue, or AddMoneyTask saves straight
 * away. Outcomes come back through Global flags and messages, and a successful save finishes with
 * RESULT_OK.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.ClsAmount;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;
import com.dalsato.user.lcopanelmobileapp.utility.DecimalDigitsInputFilter;
import com.dalsato.user.lcopanelmobileapp.utility.Utilities;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMoney extends AppCompatActivity {

    /**
     * ChqDate is made non-focusable in onCreate, so its text is only set through the date picker.
     */
    AutoCompleteTextView PaidAmount, Discount,DocNo,ChqDate,Remarks;
    Button AddMoneySave;
    MaterialSpinner PayMode,Bank;
    LinearLayout BankLayout;
    /**
     * The four lists form two parallel pairs: BankName[i] goes with BankId[i], and PaymentModes[i]
     * with PaymentID[i]. Spinner positions index into both lists of a pair.
     */
    final ArrayList<String> BankName = new ArrayList<>();
    final ArrayList<String> BankId = new ArrayList<>();
    final ArrayList<String> PaymentModes = new ArrayList<>();
    final ArrayList<String> PaymentID = new ArrayList<>();

    /**
     * A value of -1 means the user has not chosen that spinner yet. Validate rejects
     * PayModeCounter -1, and rejects BankCounter -1 for pay-mode codes "1" and "2".
     */
    int PayModeCounter=-1,BankCounter = -1;
    private int mYear, mMonth, mDay;
    /**
     * The request being built: PayMode and BankCode come from the spinner listeners, and the
     * amounts and text fields are copied in by the save click.
     */
    ClsAmount clsClsAmount = new ClsAmount();
    String date_time = "";
    /**
     * Filled from the intent extra and used by Validate as the minimum for paid amount plus
     * discount. At 0 the check never fails for non-negative input.
     */
    private double remainingAmount = 0.0;
    private TextView tv_payable_amount;
    private RelativeLayout rel_payable_amt;
    private TextView label_payable_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(AddMoney.this);
        setContentView(R.layout.activity_add_money);

        setTitle("Add Money");
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        clsClsAmount = new ClsAmount();
        PaidAmount = findViewById(R.id.ETBAmountPaid);
        Discount = findViewById(R.id.ETBDiscount);
        DocNo = findViewById(R.id.ETBDocNo);
        ChqDate = findViewById(R.id.ETBChqDate);
        // Without focus the keyboard never opens, and a tap reaches the click listener that opens
        // datePicker.
        ChqDate.setFocusable(false);
        Remarks = findViewById(R.id.ETBRemarks);
        PayMode = findViewById(R.id.MSPaymentMode);
        Bank = findViewById(R.id.MSBank);

        AddMoneySave = findViewById(R.id.BTNAddMoneySave);


        // Both listeners read the spinner's selected item when they are constructed, before the
        // adapters are attached below, and use it as the baseline to ignore.
        Bank.setOnItemSelectedListener(new SelectedBankListener());
        PayMode.setOnItemSelectedListener(new SelectedPayModeListener());
        BankLayout =  findViewById(R.id.LLBank);
        rel_payable_amt = findViewById(R.id.rel_payable_amt);
        tv_payable_amount = findViewById(R.id.tv_payable_amount);
        label_payable_amount = findViewById(R.id.label_payable_amount);


        // Both amount fields use the project's DecimalDigitsInputFilter with the same arguments,
        // so they accept the same shape of number.
        PaidAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(12, 6)});
        Discount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(12, 6)});
        // Caps the document number at 100 characters and remarks at 500.
        DocNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        Remarks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

        ChqDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                datePicker();
            }
        });

        // Each entry needs an integer "ID". getInt throws on a missing or non-numeric value, and
        // the catch ends the loop, keeping the entries read before it.
        if(Global.casObj.PayModeList!=null) {
            try {
                for (int i = 0; i < Global.casObj.PayModeList.length(); i++) {
                    JSONObject dataob = Global.casObj.PayModeList.getJSONObject(i);
                    PaymentModes.add(dataob.optString("PaymentModes"));
                    PaymentID.add(String.valueOf(dataob.getInt("ID")));
                }
            } catch (Exception ignored) {

            }
        }


        // The spinner shows PaymentModes in list order, so a selected position maps back to
        // PaymentID at the same index.
        ArrayAdapter<String> states = new ArrayAdapter<String>(this,R.layout.customspinnerlist, PaymentModes);
        states.setDropDownViewResource(R.layout.dropdownspinnerlist);
        PayMode.setHint("Select Payment Mode");
        PayMode.setAdapter(states);
        Global.SetDropDownWidth(PayMode);


        // Built the same way as the payment modes, from "Bank" and "ID" in each entry.
        if(Global.casObj.BankList!=null) {
            try {
                for (int i = 0; i < Global.casObj.BankList.length(); i++) {
                    JSONObject dataob = Global.casObj.BankList.getJSONObject(i);
                    BankName.add(dataob.optString("Bank"));
                    BankId.add(String.valueOf(dataob.getInt("ID")));

                }
            } catch (Exception ignored) {

            }
        }

        ArrayAdapter<String> BankState = new ArrayAdapter<String>(this,R.layout.customspinnerlist, BankName);
        BankState.setDropDownViewResource(R.layout.dropdownspinnerlist);
        Bank.setHint("Select Bank");
        Bank.setAdapter(BankState);
        Global.SetDropDownWidth(Bank);

        AddMoneySave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before validating to block a double tap. It is re-enabled here on
                // failure, or later by the dialogs and tasks.
                AddMoneySave.setEnabled(false);
                if (Validate()) {

                    clsClsAmount.PaidAmt = PaidAmount.getText().toString().trim();
                    clsClsAmount.ChqDate = ChqDate.getText().toString().trim();
                    clsClsAmount.ChqNo = DocNo.getText().toString().trim();
                    // An empty discount is sent as "0" rather than an empty string.
                    if (Discount.getText().toString().trim().equals("")) {
                        clsClsAmount.Discount = "0";
                    } else {
                        clsClsAmount.Discount = Discount.getText().toString().trim();
                    }
                    clsClsAmount.Remarks = Remarks.getText().toString().trim();
                    // For provider type 2 the mismatch check runs first and starts AddMoneyTask
                    // itself when saving may go ahead.
                    if (Global.searchObj.RSMSProviderTypeID == 2) {
                        new chkOnnetSMSMismatch().execute();
                    } else {
                        // THREAD_POOL_EXECUTOR runs the task on the parallel pool instead of the
                        // serial executor that plain execute() uses.
                        new AddMoneyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    AddMoneySave.setEnabled(true);
                }
            }
        });

        // Show the payable amount passed by the caller and prefill the paid amount with it
        if ((remainingAmount = getIntent().getDoubleExtra("remainingAmount", 0.0)) > 0) {
            // The assignment in the condition keeps the extra. A missing extra gives 0.0, which
            // hides the panel.
            rel_payable_amt.setVisibility(View.VISIBLE);
            // "Required Amount" is shown only for subscription type "0" with negative balance
            // allowed; every other case shows "Payable Amount".
            if((TextUtils.equals(Global.searchObj.SubsType, "0")) && Global.searchObj.AllowSubsNegativeBal) {
                label_payable_amount.setText("Required Amount");
            } else {
                label_payable_amount.setText("Payable Amount");
            }
            // Locale.US forces a dot as the decimal separator, so the prefilled text parses in
            // Validate; for example 1234.5 becomes "1234.50".
            tv_payable_amount.setText(String.format(Locale.US, "%.2f", remainingAmount));
            PaidAmount.setText(String.format(Locale.US, "%.2f", remainingAmount));
        } else {
            rel_payable_amt.setVisibility(View.GONE);
        }


    }

    /**
     * Opens the picker on today's date. The choice is written to ChqDate as "dd-MMM-yyyy" in US
     * English, so month index 2 comes out as "Mar".
     */
    private void datePicker(){
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,new  DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1 before building the d-M-yyyy string that
                // is then parsed.
                date_time = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
                try {
                    Date date = formatter.parse(date_time);
                    SimpleDateFormat newFormat=new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
                    date_time=newFormat.format(date);
                    ChqDate.setText(date_time);
                } catch (Exception e){
                    // If parsing fails, the unpadded d-M-yyyy text is kept as the field value.
                    date_time = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                    ChqDate.setText(date_time);
                }
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }


    /**
     * The amount checks stop at their first failure. The cheque/DD block always runs afterwards,
     * so it can add errors but never clear one. Returns true only when nothing set IsRight false.
     */
    public boolean Validate()
    {
        boolean IsRight=true;

        if (PaidAmount.getText().toString().trim().isEmpty()){
            PaidAmount.setError("Please enter amount received");
            IsRight=false;
        }
        else if (PayModeCounter==-1){
            Toast.makeText(getApplicationContext(),"Please select payment mode",Toast.LENGTH_LONG).show();
            IsRight=false;
        }
        else {
            double totalAmount = 0.0;
            double paidAmount, discountAmount;
            try {
                // Parses the untrimmed text. Any unparsable amount or discount returns false at
                // once, before the cheque/DD checks.
                paidAmount = !TextUtils.isEmpty(PaidAmount.getText().toString()) ? Double.parseDouble(PaidAmount.getText().toString()) : 0;
                discountAmount = !TextUtils.isEmpty(Discount.getText().toString()) ? Double.parseDouble(Discount.getText().toString()) : 0;
            } catch (NumberFormatException e) {
                Toast.makeText(AddMoney.this, "Please enter a valid amount", Toast.LENGTH_LONG).show();
                return false;
            }
            // Both sides are rounded to two decimals before comparing. With remainingAmount 500,
            // paid 450 plus discount 50 gives 500 and passes, while 450 plus 40 gives 490 and
            // fails.
            totalAmount = Utilities.getTwoDigitsDecimalValue(paidAmount + discountAmount);
            if (totalAmount < Utilities.getTwoDigitsDecimalValue(remainingAmount)) {
                IsRight = false;
                // The wording depends on whether negative balance is allowed, matching the label
                // chosen in onCreate.
                Toast.makeText(AddMoney.this, Global.searchObj.AllowSubsNegativeBal ? "The total of Amount Received and Receipt Discount cannot be less than the Outstanding Bill Amount" :"The total of Amount Received and Discount cannot be less than the Payable Amount",  Toast.LENGTH_LONG).show();
            } else {
                IsRight = true;
            }
        }

        // The codes "1" and "2" come from the selected PaymentID. For them, document number,
        // document date and a bank are required, checked in that order with only the first gap
        // reported.
        if (clsClsAmount.PayMode.equals("1") || clsClsAmount.PayMode.equals("2")){
            if (DocNo.getText().toString().trim().isEmpty()){
                DocNo.setError("Please enter document number");
                IsRight=false;
            }
            else if(ChqDate.getText().toString().trim().isEmpty()){
                ChqDate.setError("Please enter document date");
                IsRight=false;
            }
            else if (BankCounter == -1){
                Toast.makeText(getApplicationContext(),"Please select bank",Toast.LENGTH_LONG).show();
                IsRight=false;
            }
        }

        return IsRight;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's back arrow, just closes the screen without a
        // result.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Ignores any selection whose text equals the baseline read at construction. Otherwise it
     * records the position and the matching bank ID.
     */
    private class SelectedBankListener implements AdapterView.OnItemSelectedListener{
        String firstItem = String.valueOf(Bank.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if(!firstItem.equals(String.valueOf(Bank.getSelectedItem())))
            {
                BankCounter=position;
                Integer BankCode = 0;
                // Finds the ID at the same index as the position. If the position is outside the
                // list, the code stays 0 and is sent as "0".
                for (int i = 0; i < BankId.size(); i++)
                {
                    if(position==i)
                    {
                        BankCode = Integer.parseInt(BankId.get(i));
                        break;
                    }
                }
                // Stored as text; for example, an ID of 7 becomes "7".
                clsClsAmount.BankCode = String.valueOf(BankCode);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Shows the bank section only when the displayed mode text is "By Cheque" or "By DD", ignoring
     * case. It stores the position and the matching payment-mode ID the same way the bank listener
     * does.
     */
    private class SelectedPayModeListener implements AdapterView.OnItemSelectedListener{
        String firstItem = String.valueOf(PayMode.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(!firstItem.equals(String.valueOf(PayMode.getSelectedItem())))
            {
                if(String.valueOf(PayMode.getSelectedItem()).equalsIgnoreCase("By Cheque") || String.valueOf(PayMode.getSelectedItem()).equalsIgnoreCase("By DD"))
                {
                    BankLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    BankLayout.setVisibility(View.GONE);
                }

                // Validate reads PayModeCounter to tell whether a mode was chosen, and reads the
                // stored PayMode to decide whether bank details are required.
                PayModeCounter=position;
                Integer PayModeCode = 0;
                for (int i = 0; i < PaymentID.size(); i++)
                {
                    if(position==i)
                    {
                        PayModeCode = Integer.parseInt(PaymentID.get(i));
                        break;
                    }
                }
                clsClsAmount.PayMode = String.valueOf(PayModeCode);

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Shows a progress dialog and runs the SMS mismatch check in the background. The check reports
     * through Global.IsMismatch, Global.MisMatchCode and Global.MisMatchDesc, and onPostExecute
     * either proceeds to AddMoneyTask or asks the user in a dialog.
     */
    private class chkOnnetSMSMismatch extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(AddMoney.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Parsing as double and then casting to long accepts both "1024" and "1024.0" and
                // yields 1024.
                long id = (long) Double.parseDouble(Global.searchObj.CustomerID);
                Global.casObj.CheckSMSOnnetMisMatchData(AddMoney.this, Global.loginObj.OperatorID, "", id, Global.searchObj.ServerUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pDialog.dismiss();

            final Dialog dialog = new Dialog(AddMoney.this);
            dialog.setContentView(R.layout.dialog_smsmismatch_validation);
            // A transparent window background lets the dialog layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so the dialog closes only through its buttons, which either start
            // the save or re-enable the save button.
            dialog.setCancelable(false);
            final TextView txtvwMSG1 = (TextView) dialog.findViewById(R.id.txtvwMSG1);
            final TextView txtvwMSG2 = (TextView) dialog.findViewById(R.id.txtvwMSG2);
            final Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
            final Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);

            // With no mismatch, code "-102" asks the user to confirm, and any other code saves at
            // once.
            if (!Global.IsMismatch) {
                if (Global.MisMatchCode.equals("-102")) {
                    txtvwMSG1.setText("Selected smartcard not found on MSO's SMS data !");
                    txtvwMSG2.setText("No commands related to integration will be generated. Click 'OK' to proceed");

                    buttonOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            new AddMoneyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                    buttonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            AddMoneySave.setEnabled(true);
                        }
                    });
                    dialog.show();
                } else {
                    new AddMoneyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // With a mismatch, E0150 and R101 let the user choose to proceed, while E0149 and
                // Err only inform and never save.
                if (Global.MisMatchCode.equals("E0150") || Global.MisMatchCode.equals("R101") || Global.MisMatchCode.equals("E0149") || Global.MisMatchCode.equals("Err")) {
                    if (Global.MisMatchCode.equals("E0150") || Global.MisMatchCode.equals("R101")) {
                        txtvwMSG1.setText("Selected smartcard is having mismatched MSO's SMS Data!");
                        txtvwMSG2.setText("No commands related to integration will be generated until the mismatch is cleared. Click 'OK' to proceed.");

                        buttonOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                new AddMoneyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        });
                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                AddMoneySave.setEnabled(true);
                            }
                        });
                    } else if (Global.MisMatchCode.equals("E0149") || Global.MisMatchCode.equals("Err")) {
                        // With Cancel hidden, OK is the only way out, and it re-enables the save
                        // button without saving.
                        buttonCancel.setVisibility(View.GONE);

                        if (Global.MisMatchCode.equals("E0149")) {
                            // MSG1 is hidden, so only MSG2 carries the message: a fixed text for
                            // E0149, or the description from the check for Err.
                            txtvwMSG1.setVisibility(View.GONE);
                            txtvwMSG1.setText("");
                            txtvwMSG2.setText("Previous activity request(s) of the selected smartcard is still pending at MSO's SMS side, please try after some time.");
                        } else {
                            txtvwMSG1.setVisibility(View.GONE);
                            txtvwMSG1.setText("");
                            txtvwMSG2.setText(Global.MisMatchDesc);
                        }

                        buttonOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                AddMoneySave.setEnabled(true);
                            }
                        });
                    }
                    dialog.show();
                }
            }
        }
    }

    /**
     * Saves the request through ClsAmount.SaveAddMoney off the UI thread. Success is read from
     * Global.IsWebServiceError, and Global.WebServiceMessage is shown in both cases.
     */
    private class AddMoneyTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(AddMoney.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // BACKGROUND (10) plus MORE_FAVORABLE (-1) gives priority 9, just above the usual
            // background level.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            clsClsAmount.SaveAddMoney(AddMoney.this);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pDialog.dismiss();
            // Re-enabled in both cases; on success the activity finishes anyway.
            AddMoneySave.setEnabled(true);
            if (!Global.IsWebServiceError) {
                Global.ToastMessage(getApplicationContext(), Global.WebServiceMessage);
                // RESULT_OK tells the launching activity that the payment was saved. On failure
                // the screen stays open with no result set.
                setResult(RESULT_OK);
                finish();
            } else {
                Global.ToastMessage(getApplicationContext(), Global.WebServiceMessage);
            }
        }
    }

}
