/*
 * Takes an online payment: gateways and companies load into two spinners, the form is checked,
 * then control passes to a gateway flow. onStart either resumes a flow whose response string
 * already sits in Global.onlinePaymentObj, or runs LCOPaymentDetails, whose onPostExecute fills
 * the form through SetDataToFields. Spinner picks write PgId, IsAggregator, SelectedLcoId and
 * Balance into that shared object, which Validate and the tasks then read. Continue runs
 * GetPayModes for aggregator gateways, or ShowAlert then TranID, which routes by PgId. A passed
 * SubOpid fixes the amount and company; onActivityResult stores gateway replies and opens
 * PaymentProcessActivity.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.PayUMode;
import com.dalsato.user.lcopanelmobileapp.Activity.PayUMoney;
import com.dalsato.user.lcopanelmobileapp.Activity.PaymentProcessActivity;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOnline extends Fragment {

    AutoCompleteTextView Email,MobileNo,ConfirmAmount,Amount;
    MaterialSpinner Paygatewayslist,LCOlist;
    Button Continue;
    ScrollView paymentLayout;
    LinearLayout paymentLoader,empamtlayout;
    private OnFragmentInteractionListener mListener;
    private Context mContext;
    /**
     * Backing lists for the two spinner adapters; they are final and reused, so SetDataToFields
     * must clear them before each refill or entries would double on every onStart.
     */
    final ArrayList<String> PayGatewaysTitle = new ArrayList<String>();
    final ArrayList<String> LCOTitle = new ArrayList<String>();
    TextView LcoBalance;
    private ImageView img_paytv;
    /**
     * When non-empty, the screen is in fixed-amount mode: amount fields and company spinner are
     * locked and the company is preselected by matching AccID.
     */
    private String SubOpid;
    /**
     * Spinner position of the preselected company, one above its index in Lcoarray because
     * position 0 holds the hint.
     */
    private int SelectedCompNamePos;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; results for
     * 121 are not handled in this fragment, while 197 and 198 are handled alike.
     */
    public final static int REQUEST_PAYMENT_GATEWAY = 121;
    public final static int REQUEST_CODE_PAYTM = 197;
    public final static int REQUEST_CODE_UPI = 198;

    /**
     * Amount to prefill in fixed-amount mode, formatted to two decimals in onCreateView.
     */
    double remainingAmount = 0;

    /**
     * Values travel in the argument Bundle so the fragment gets them back in onCreate even when
     * the system recreates it.
     */
    public static PayOnline newInstance(String SubOpid, double remainingAmount) {
        PayOnline fragment = new PayOnline();
        Bundle args = new Bundle();
        args.putString("SubOpid", SubOpid);
        args.putDouble("remainingAmount", remainingAmount);
        Log.d("newInstance","SubOpid "+SubOpid);
        Log.d("newInstance","remainingAmount "+remainingAmount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            SubOpid = getArguments().getString("SubOpid");
            remainingAmount = getArguments().getDouble("remainingAmount");
            // Clears the static SubOpid on Dashboard once this fragment holds its own copy of the
            // value.
            Dashboard.SubOpid = null;

            Log.d("onCreate","SubOpid "+SubOpid);
            Log.d("onCreate","remainingAmount "+remainingAmount);
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        Global.CurrMenuID=417;
        // IsFromAnyPaymentGateway is a Boolean object, so equals(true) is used; onDetach sets it
        // back to false when the screen goes away.
        if (Global.onlinePaymentObj.IsFromAnyPaymentGateway.equals(true)){
            // Resumes the hand-off only when a gateway response string was stored; with the flag
            // set but no string, neither the hand-off nor LCOPaymentDetails runs, so the form is
            // not loaded.
            if (!TextUtils.isEmpty(Global.onlinePaymentObj.PGatewayResponseStr)) {
                Global.onlinePaymentObj.IsNotificaton = false;
                Intent intent = new Intent(mContext, PaymentProcessActivity.class);
                startActivityForResult(intent, REQUEST_PAYMENT_GATEWAY);
                ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

        }else {
            // Runs on the thread pool so this load can run alongside the other tasks instead of
            // waiting behind them on the serial executor.
            new LCOPaymentDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // A minus sign marks a credit: "-250.00" becomes "250.00Cr" in green, "250.00" becomes
        // "250.00Dr" in red. Selecting a company later overwrites this text with that company's
        // balance.
        if (Global.loginObj.LCOBalance.contains("-")) {
            LcoBalance.setText(Global.loginObj.LCOBalance.substring(1)+"Cr");
            LcoBalance.setTextColor(getResources().getColor(R.color.green));
        }else {
            LcoBalance.setText(Global.loginObj.LCOBalance +"Dr");
            LcoBalance.setTextColor(getResources().getColor(R.color.red));
        }

        Paygatewayslist.setHint("Select Payment Gateway");
        LCOlist.setHint("Select Company");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pay_online, container, false);
        Email = (AutoCompleteTextView) view.findViewById(R.id.ETBPayOnlineEmail);
        MobileNo = (AutoCompleteTextView) view.findViewById(R.id.ETBPayOnlineMobileNo);
        ConfirmAmount = (AutoCompleteTextView) view.findViewById(R.id.ETBPayOnlineConAmount);
        Amount = (AutoCompleteTextView) view.findViewById(R.id.ETBPayOnlineAmount);
        Continue = (Button) view.findViewById(R.id.BTNPayOnlineContinue);
        Paygatewayslist=(MaterialSpinner)view.findViewById(R.id.PGlist);
        Paygatewayslist.setOnItemSelectedListener(new SelectedQuestionsListener());
        LCOlist=(MaterialSpinner)view.findViewById(R.id.LcoList);
        LCOlist.setOnItemSelectedListener(new SelectedQuestionsListener());
        paymentLayout = (ScrollView) view.findViewById(R.id.paymentLayout);
        paymentLoader = (LinearLayout) view.findViewById(R.id.loadingPanelPayment);
        empamtlayout = (LinearLayout) view.findViewById(R.id.empamtlayout);
        LcoBalance = (TextView)view.findViewById(R.id.LBLLcoBalance);
        img_paytv = (ImageView) view.findViewById(R.id.img_paytv);
        img_paytv.setVisibility(View.VISIBLE);

        // In fixed-amount mode the amount is set by the caller: remainingAmount 1500.5 shows as
        // "1500.50" in both fields, so the equality check in Validate passes without typing.
        if (!TextUtils.isEmpty(SubOpid)) {
            empamtlayout.setVisibility(View.GONE);
            Amount.setText(String.format(Locale.US, "%.2f",remainingAmount));
            ConfirmAmount.setText(String.format(Locale.US, "%.2f",remainingAmount));
            Amount.setEnabled(false);
            ConfirmAmount.setEnabled(false);
            // Marks the payment as started from a notification; onStart clears this again before
            // handing a stored gateway response to PaymentProcessActivity.
            Global.onlinePaymentObj.IsNotificaton=true;
        }
        return view;
    }

    private void SetDataToFields(){

        // Amounts are cleared on each reload only when the user types them; fixed-amount values
        // from onCreateView stay.
        if (TextUtils.isEmpty((SubOpid))) {
            Amount.setText("");
            ConfirmAmount.setText("");
        }
        LCOTitle.clear();
        PayGatewaysTitle.clear();

        // Mobile number and email are prefilled from values kept in the shared object, which the
        // Continue handler writes back, so the last entries reappear.
        if (Global.onlinePaymentObj.MobileNo!=null) {
            MobileNo.setText(Global.onlinePaymentObj.MobileNo);
        }

        if (Global.onlinePaymentObj.Email!=null) {
            Email.setText(Global.onlinePaymentObj.Email);
        }

        // Any exception ends the loop, leaving the gateway list with the entries read so far.
        try {
            for(int i=0;i<Global.onlinePaymentObj.PGarray.length();i++){
                JSONObject jo_inside = Global.onlinePaymentObj.PGarray.getJSONObject(i);
                PayGatewaysTitle.add(jo_inside.optString("PaymentGateway"));
            }

        }catch (Exception ex){}

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                (mContext, R.layout.customspinnerlist, PayGatewaysTitle);
        dataAdapter.setDropDownViewResource(R.layout.dropdownspinnerlist);
        Paygatewayslist.setAdapter(dataAdapter);
        Global.SetDropDownWidth(Paygatewayslist);
        // With the hint at position 0, position 1 preselects the first gateway, which fires
        // onItemSelected and sets PgId and the button label.
        Paygatewayslist.setSelection(1);

        try {
            for(int i=0;i<Global.onlinePaymentObj.Lcoarray.length();i++){
                JSONObject jo_inside = Global.onlinePaymentObj.Lcoarray.getJSONObject(i);
                LCOTitle.add(jo_inside.optString("Account"));

                // Spinner position is offset by one for the hint entry
                if (!TextUtils.isEmpty(SubOpid)){
                    // A non-numeric SubOpid throws here. The catch below
                    // then ends the loop, so later companies are left out of the list.
                    // SelectedCompNamePos is never reset here, so with no match it keeps its last
                    // value (0, the hint, on first load).
                    if(jo_inside.getInt("AccID") == Integer.parseInt(SubOpid)) {
                        SelectedCompNamePos = i + 1;
                    }
                }else {
                    try {
                        // The catch lets a non-numeric LinkedSubOperatorID skip matching for that
                        // entry while the loop goes on.
                        if(jo_inside.getInt("AccID") == Integer.parseInt(Global.loginObj.LinkedSubOperatorID)) {
                            SelectedCompNamePos = i + 1;
                        }
                    } catch (NumberFormatException ignored) {}
                }
            }

        }catch (Exception ex){}

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>
                (mContext, R.layout.customspinnerlist, LCOTitle);
        dataAdapter1.setDropDownViewResource(R.layout.dropdownspinnerlist);
        LCOlist.setAdapter(dataAdapter1);
        Global.SetDropDownWidth(LCOlist);
        // Setting the selection fires onItemSelected for the company list, which sets
        // SelectedLcoId and the balance label.
        LCOlist.setSelection(SelectedCompNamePos);

        if (!TextUtils.isEmpty(SubOpid)) {
            // The company is locked in fixed-amount mode so the payment stays tied to the
            // preselected account.
            LCOlist.setEnabled(false);
        }

        // Each reload installs a new listener that replaces the previous one, so only one handler
        // runs per click.
        Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validate())
                {
                    Global.onlinePaymentObj.Email = Email.getText().toString().trim();
                    Global.onlinePaymentObj.MobileNo = MobileNo.getText().toString().trim();

                    // Any IsAggregator value other than "false" (any case) or "0" takes the
                    // aggregator path; "true" or "1" runs GetPayModes, "False" shows the
                    // confirmation.
                    if(!Global.onlinePaymentObj.IsAggregator.toLowerCase().equals("false") && !Global.onlinePaymentObj.IsAggregator.equals("0")) {
                        new GetPayModes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else {
                        ShowAlert("Do you want to proceed for the Payment of " + getString(R.string.rupees) + ConfirmAmount.getText().toString() + "?");
                    }
                }
            }
        });
    }

    /**
     * Confirmation path for non-aggregator gateways: on Proceed it copies the confirmed amount
     * into every amount field with a zero fee, clears both short codes, and only then starts
     * TranID so the task reads the filled values.
     */
    private void ShowAlert(String Msg){
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirmation")
                .setCancelText("Cancel")
                .setContentText(Msg)
                .setConfirmText("Proceed")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        Global.onlinePaymentObj.PGAmount = ConfirmAmount.getText().toString();
                        Global.onlinePaymentObj.ConvenienceFee = "0.00";
                        Global.onlinePaymentObj.PayAmount = ConfirmAmount.getText().toString();
                        Global.onlinePaymentObj.PaymentAmtWithoutConvFee = ConfirmAmount.getText().toString();
                        Global.onlinePaymentObj.MobShortCode = "";
                        Global.onlinePaymentObj.ShortCode = "";
                        new TranID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }).show();
    }

    /**
     * Checks run in order and stop at the first failure, so only one field shows an error at a
     * time. Amounts are compared as trimmed text: "100" and "100.00" count as different. Only the
     * length of the mobile number is checked. PgId and SelectedLcoId stay 0 until a spinner
     * selection sets them.
     */
    private boolean Validate(){
        if (Amount.getText().toString().trim().equals("")){
            Amount.setError("Please Input Amount");
            return false;
        }
        else if (ConfirmAmount.getText().toString().trim().equals("")){
            ConfirmAmount.setError("Please Input Confirm Amount");
            return false;
        }
        else if (MobileNo.getText().toString().trim().equals("")){
            MobileNo.setError("Please Input MobileNo");
            return false;
        }
        else if (Email.getText().toString().trim().equals("")){
            Email.setError("Please Input Email");
            return false;
        }
        else if (!Amount.getText().toString().trim().equals(ConfirmAmount.getText().toString().trim())){
            Amount.setError("Please Input Same Amount and Confirm Amount");
            return false;
        }
        else if (MobileNo.getText().toString().trim().length()!=10){
            MobileNo.setError("Please Input 10 digit MobileNo");
            return false;
        }
        else if (!isValidEmail(Email.getText().toString().trim())){
            Email.setError("Invalid Email Format");
            return false;
        }
        else if (Global.onlinePaymentObj.PgId == 0){
            Toast.makeText(mContext,"Select Payment Gateway", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (Global.onlinePaymentObj.SelectedLcoId == 0){
            Toast.makeText(mContext,"Select LCO Company", Toast.LENGTH_SHORT).show();
            return false;
        }
        else
            return true;
    }

    /**
     * An empty or null value is rejected before the platform email pattern is applied.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * When a pager makes this page visible while already resumed, onResume is called again so its
     * visibility check runs; it does no further work in either case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!getUserVisibleHint()) {
            return;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Resets the shared gateway flag and restores company and financial-year ids to their
        // login values, so a later visit starts from a fresh load.
        Global.onlinePaymentObj.IsFromAnyPaymentGateway = false;
        Global.loginObj.CompID = Global.loginObj.LoginCompID;
        Global.loginObj.FinID = Global.loginObj.LoginFinID;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes are handled the same way: the reply in the "response" extra is parsed
        // as JSON, customer fields are added, and the result is stored in the shared object before
        // PaymentProcessActivity opens. Other result codes are ignored; a reply that is not valid
        // JSON is only printed.
        if (requestCode == REQUEST_CODE_PAYTM) {
            if (resultCode == Activity.RESULT_OK) {
                final String RESPONSE_NATIVE_SDK = "response";
                final String nativeSdkForMerchantMessage = "nativeSdkForMerchantMessage";
                String response = data.getStringExtra(RESPONSE_NATIVE_SDK);
                data.getStringExtra(nativeSdkForMerchantMessage);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.put("FIRSTNAME", Global.onlinePaymentObj.Name);
                    jsonObject.put("EMAIL", Global.onlinePaymentObj.Email);
                    jsonObject.put("PHONE", Global.onlinePaymentObj.MobileNo);
                    jsonObject.put("PRODUCTINFO","LCO Payment Mobile");
                    // The flag and response string are set together, so if this screen restarts,
                    // onStart takes the resume branch instead of reloading.
                    Global.onlinePaymentObj.IsFromAnyPaymentGateway = true;
                    Global.onlinePaymentObj.PGatewayResponseStr = jsonObject.toString();
                    Intent intent = new Intent(mContext, PaymentProcessActivity.class);
                    startActivityForResult(intent, REQUEST_PAYMENT_GATEWAY);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        else if (requestCode == REQUEST_CODE_UPI) {
            if (resultCode == Activity.RESULT_OK) {
                String response = data.getStringExtra("response");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.put("FIRSTNAME", Global.onlinePaymentObj.Name);
                    jsonObject.put("EMAIL", Global.onlinePaymentObj.Email);
                    jsonObject.put("PHONE", Global.onlinePaymentObj.MobileNo);
                    jsonObject.put("PRODUCTINFO","LCO Payment Mobile");
                    Global.onlinePaymentObj.IsFromAnyPaymentGateway = true;
                    Global.onlinePaymentObj.PGatewayResponseStr = jsonObject.toString();
                    Intent intent = new Intent(mContext, PaymentProcessActivity.class);
                    startActivityForResult(intent, REQUEST_PAYMENT_GATEWAY);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches payment modes for an aggregator gateway behind a progress dialog, then, when no web
     * service error is flagged, opens the next activity with the confirmed amount in the
     * Payment_Amount extra.
     */
    private class GetPayModes extends AsyncTask<Void,Void,Void> {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute() {
            // The dialog is created on the UI thread before the work starts and dismissed in
            // onPostExecute whatever the outcome.
            pDialog= Global.SetProgressBar((Activity) mContext,"Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Lowers this worker thread's priority so the network call competes less with the UI
            // thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Global.onlinePaymentObj.GetPaymentModes((Activity) mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if(!Global.IsWebServiceError) {
                Intent intent = new Intent(mContext, PayUMode.class);
                intent.putExtra("Payment_Amount", ConfirmAmount.getText().toString());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
            else {
                Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests a transaction id, then routes by the selected gateway's PgId: ids 3, 8, 9 or 4, and
     * 11 call a different Global.onlinePaymentObj method each, ids 6 or 10 open an activity, and
     * any other id does nothing after the dialog closes.
     */
    private class TranID extends AsyncTask<Void,Void,Void> {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute() {
            pDialog= Global.SetProgressBar((Activity) mContext,"Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Global.onlinePaymentObj.GetTransId((Activity) mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            // Success is read from the shared Global.IsWebServiceError flag after the background
            // call returns; on error Global.WebServiceMessage is shown instead.
            if(!Global.IsWebServiceError) {
                if (Global.onlinePaymentObj.PgId == 3){
                    Global.onlinePaymentObj.paytmChecksum((Activity)mContext);
                }
                else if (Global.onlinePaymentObj.PgId == 8){
                    Global.onlinePaymentObj.SydaVik((Activity)mContext);
                }
                else if (Global.onlinePaymentObj.PgId == 6 || Global.onlinePaymentObj.PgId == 10){
                    Intent intent = new Intent(mContext,PayUMoney.class);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                else if (Global.onlinePaymentObj.PgId == 9 || Global.onlinePaymentObj.PgId == 4){
                    Global.onlinePaymentObj.CCAvenue((Activity)mContext);
                }
                else if (Global.onlinePaymentObj.PgId == 11){
                    Global.onlinePaymentObj.sslCommerzPayment((Activity)mContext);
                }
            }
            else {
                Toast.makeText(mContext, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads gateway and company data into the shared object; onPostExecute always hides the
     * loader, and the form is made visible and filled only when no web service error is flagged.
     */
    private class LCOPaymentDetails extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Global.onlinePaymentObj.LCOPaymentDetails((Activity) mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            paymentLoader.setVisibility(View.GONE);
            if(!Global.IsWebServiceError) {
                paymentLayout.setVisibility(View.VISIBLE);
                SetDataToFields();
            }
            else {
                Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One listener serves both spinners and tells them apart by view id.
     */
    private class SelectedQuestionsListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {

            if (parent.getId()==R.id.PGlist) {
                try {
                    // The position indexes PGarray directly; an index with no entry throws
                    // JSONException, which is printed and leaves the previous PgId and
                    // IsAggregator in place.
                    Global.onlinePaymentObj.PgId = Global.onlinePaymentObj.PGarray.getJSONObject(position).getInt("PGID");
                    Global.onlinePaymentObj.IsAggregator = Global.onlinePaymentObj.PGarray.getJSONObject(position).getString("IsAggregator");
                    // Uses the same aggregator rule as the Continue handler, so the label shows
                    // which path a click will take.
                    if(!Global.onlinePaymentObj.IsAggregator.toLowerCase().equals("false") && !Global.onlinePaymentObj.IsAggregator.equals("0")) {
                        Continue.setText("Continue");
                    }else {
                        Continue.setText("Pay Now");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (parent.getId()==R.id.LcoList) {
                String Balance = "";
                try {
                    // SelectedLcoId becomes non-zero here, which lets Validate pass its company
                    // check.
                    Global.onlinePaymentObj.SelectedLcoId = Global.onlinePaymentObj.Lcoarray.getJSONObject(position).getInt("AccID");
                    String rawBalance = Global.onlinePaymentObj.Lcoarray.getJSONObject(position).getString("Balance");
                    if (!rawBalance.equals("")) {
                        // Balance is "<amount> Cr" or "<amount> Dr"
                        Balance = rawBalance.substring(0, rawBalance.lastIndexOf(" "));
                        // A raw value of "1234.5 Dr" gives "1234.5", formatted as "1234.50", then
                        // shown as "1234.50Dr" in red; a value containing "Cr" is shown in green.
                        String dec_balance = String.format("%.2f", Double.parseDouble(Balance));
                        if (rawBalance.contains("Cr")) {
                            LcoBalance.setText(dec_balance + "Cr");
                            LcoBalance.setTextColor(getResources().getColor(R.color.green));
                        }else {
                            LcoBalance.setText(dec_balance + "Dr");
                            LcoBalance.setTextColor(getResources().getColor(R.color.red));
                        }
                    }
                    // When the raw balance is empty, the shared Balance is stored as an empty
                    // string and the label keeps its previous text.
                    Global.onlinePaymentObj.Balance = Balance;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
