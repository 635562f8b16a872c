/*
 * Runs an operator's online balance payment from start to finish. Web-method calls fetch the
 * operator and active gateways, the pay modes, the charges for an amount, and finally a new
 * transaction together with the gateway's merchant settings. The gateway methods then start a
 * Paytm SDK, UPI, SSLCommerz, HMAC-signed intent, PayU form or WebView checkout from those fields.
 * SaveReceipt, savePayment and reverifyPayment report the outcome. State lives in public fields
 * that each step fills and a later step reads, so call order matters: GetTransId before any
 * checkout, and a gateway callback before SaveReceipt. Calls to the app's server go through
 * Global.ResetCallWebMethod and Global.CallWebMethod, and failures are recorded in
 * Global.IsWebServiceError and Global.WebServiceMessage rather than thrown.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sydavik.sdk.PaymentOptions;
import com.google.gson.Gson;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
import com.dalsato.user.lcopanelmobileapp.Activity.PayTMWebView;
import com.dalsato.user.lcopanelmobileapp.Activity.PayUMode;
import com.dalsato.user.lcopanelmobileapp.Activity.WebViewActivity;
import com.dalsato.user.lcopanelmobileapp.utility.ServiceUtility;
import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCommerzInitialization;
import com.sslwireless.sslcommerzlibrary.model.response.SSLCTransactionInfoModel;
import com.sslwireless.sslcommerzlibrary.view.singleton.IntegrateSSLCommerz;
import com.sslwireless.sslcommerzlibrary.viewmodel.listener.SSLCTransactionResponseListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the SSLCommerz transaction listener, so its three callbacks write into the same
 * fields the rest of the flow reads.
 */
public class OnlinePayment implements SSLCTransactionResponseListener{
    /**
     * Operator being paid for, starting at 0. GetTransId sends it as LcoID, CompID and FinID,
     * SaveReceipt as CompId and LcoId, and payUBizPostString as productinfo.
     */
    public Integer SelectedLcoId = 0;
    /**
     * Chosen gateway. GetTransId, GetPaymentModes, GetCharges and SaveReceipt all send it, so it
     * must be set before any of them runs.
     */
    public Integer PgId;
    /**
     * Order id taken from NewTransID in GetTransId. Every gateway request uses it as the order or
     * txn id, and it is appended to RedirectUrl to form the callback URL.
     */
    public String TransID;
    public String PayDate;
    /**
     * Taken from the reply's TransID key and distinct from TransID; SaveReceipt and
     * reverifyPayment send this one.
     */
    public String PayTransId;
    public String Company;
    /**
     * CompId and FinId are both parsed from LinkedSubOperatorID by LCOPaymentDetails, so they
     * always hold the same value.
     */
    public int CompId;
    public int FinId;
    public String LinkedSubOperatorID;
    /**
     * Balance text from LCOPaymentDetails, which GetTransId sends as DueAmount.
     */
    public String Balance;
    public String Address;
    public String Name;
    public String CardType;
    public String Currency;
    public String CardId;
    /**
     * Pay-mode code. GetCharges sends it as CardType, the Paytm requests map it to an enabled
     * mode, and SaveReceipt sends it back. MobShortCode is the variant GetTransId sends and that
     * aggregators use to force a pay method.
     */
    public String ShortCode;
    public String MobShortCode;
    /**
     * Gateway types and operator list filled by LCOPaymentDetails.
     */
    public JSONArray PGarray = new JSONArray();
    public JSONArray Lcoarray = new JSONArray();
    /**
     * Raw Description array from GetPaymentModes, kept next to the parsed PayModesListData.
     */
    public JSONArray PayModeData = new JSONArray();

    /**
     * Amounts are strings with two decimals formatted with Locale.US. GetCharges fills them first
     * and GetTransId overwrites them with the server's figures; PGAmount is what the gateways are
     * asked to charge.
     */
    public String PayAmount;
    public String ConvenienceFee;
    /**
     * Set only by GetCharges: PaymentAmt when the charge row is both inclusive and aggregated,
     * PayAmount otherwise.
     */
    public String MerchantAmount;
    public String PGAmount;
    public String preShortCode;
    public String preMobShortCode;
    public String PaymentAmtWithoutConvFee;
    public String MobileNo;
    public String Email;
    /**
     * Whole JSON reply of SaveOnlinePayment, stored as returned.
     */
    public JSONObject PaymentReceiptResponseObj = new JSONObject();

    /**
     * A case-insensitive "yes" selects test credentials and endpoints in GetTransId, the Paytm
     * tasks, the PayU builders and sslCommerzPayment.
     */
    public String IsPGTest;
    public String ChannelID;
    public String IndustryTypeID;
    public String WebSiteName;
    public String CustId;
    public String IsInclusive;
    /**
     * Treated as true when it reads "true" or "1". sslCommerzPayment reads this instance's value;
     * SydaVik and the PayU builders read Global.onlinePaymentObj's.
     */
    public String IsAggregator;
    public String MerchantId;
    public String MerchantKey;
    /**
     * Gateway value from GetTransId. It ends the PayU hash input, fills AdditionalInfo5 in
     * SydaVik, and becomes access_code for CCAvenue.
     */
    public String Salt;
    public String RedirectUrl;
    public String CancelUrl;
    public String RsaKeyUrl;
    /**
     * Both PayU builders copy it into PayUBaseUrl.
     */
    public String ServerIP;
    public String PayUBaseUrl;
    /**
     * Comes from the reply's ReqID and is appended to both PayU post strings.
     */
    private String service_provider;
    public String MobServerURL;
    /**
     * Parsed pay modes. GetPaymentModes clears it only after a successful status, so a failed call
     * keeps the previous list.
     */
    public ArrayList<PayModesModelClass> PayModesListData = new ArrayList<PayModesModelClass>();
    /**
     * Set true together with PGatewayResponseStr by the Paytm response callback and by all three
     * SSLCommerz callbacks.
     */
    public Boolean IsFromAnyPaymentGateway = false;
    public Boolean IsNotificaton = false;
    /**
     * Gateway result as JSON text with FIRSTNAME, EMAIL, PHONE and PRODUCTINFO added; SaveReceipt
     * sends it as PGResult.
     */
    public String PGatewayResponseStr;
    /**
     * Sent unchanged as clsLCO by savePayment. This class never assigns it after its empty start.
     */
    public String responseSavePayment = "";
    public String Sub_account_id;
    /**
     * Activity that called sslCommerzPayment. The SSLCommerz callbacks get no activity, so they
     * toast on this one and finish or recreate it.
     */
    Activity currActivity;

    /**
     * Loads the operator's details, active gateways and operator list in one call. On status "S"
     * it fills the contact fields, CompId, FinId, Balance, PGarray and Lcoarray; otherwise the
     * Description becomes Global.WebServiceMessage.
     */
    public void LCOPaymentDetails(Activity activity) {
        Global.ResetCallWebMethod();
        String responseStr = "";
        JSONObject jsonObjectRequest = new JSONObject();
        try {
            jsonObjectRequest.put("CriteriaString", "");
            // Criteria fragment passed to the server so that only active gateways come back in
            // PGTYPE.
            jsonObjectRequest.put("Pgcriteria", "AND m_PaymentGateway.IsActive=1");
            jsonObjectRequest.put("LCOCriteria", "");
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        // Each stage runs only while no earlier stage has set Global.IsWebServiceError, so one
        // failure skips the rest and leaves its message for the caller.
        if (Global.IsWebServiceError == false) {
            Global.CallWebMethod("LCOPaymentDetailsIOS", jsonObjectRequest, activity);
            // The reply is read from Global.WebServiceResult; CallWebMethod does not return it.
            responseStr = Global.WebServiceResult;
        }
        if (Global.IsWebServiceError == false) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                // Emptied as soon as the reply parses as JSON, so a non-"S" status leaves PGarray
                // and Lcoarray empty rather than holding a previous load.
                PGarray = new JSONArray();
                Lcoarray = new JSONArray();
                String status = jsonObject.getString("Status");
                if (status.equals("S")) {
                    JSONObject description = jsonObject.getJSONObject("Description");
                    // Only the first LCODETAIL row is read. An empty array or a missing key
                    // throws, and the catch below reports it.
                    Email = description.getJSONArray("LCODETAIL").getJSONObject(0).getString("EmailID");
                    MobileNo = description.getJSONArray("LCODETAIL").getJSONObject(0).getString("Phone");
                    Company = description.getJSONArray("LCODETAIL").getJSONObject(0).getString("Company");
                    Name = description.getJSONArray("LCODETAIL").getJSONObject(0).getString("EmpName");
                    LinkedSubOperatorID = description.getJSONArray("LCODETAIL").getJSONObject(0).getString("LinkedSubOperatorID");
                    // A non-numeric LinkedSubOperatorID throws NumberFormatException, which the
                    // catch turns into the database error message.
                    CompId = Integer.parseInt(LinkedSubOperatorID);
                    FinId = Integer.parseInt(LinkedSubOperatorID);
                    Balance = description.getJSONArray("LCODETAIL").getJSONObject(0).getString("Balance");
                    Address = description.getJSONArray("LCODETAIL").getJSONObject(0).getString("Address");
                    PGarray = description.getJSONArray("PGTYPE");
                    Lcoarray = description.getJSONArray("LCOLIST");
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jsonObject.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }

    /**
     * Registers a new payment and receives the transaction ids, the final amounts and the
     * gateway's merchant settings. It sends the amounts GetCharges formatted, so it runs after
     * GetCharges and before any checkout method.
     */
    public void GetTransId(Activity activity) {
        Global.ResetCallWebMethod();
        String responseStr = "";
        JSONObject jsonObjectRequest = new JSONObject();
        try {
            // Side effect: the global login object's CompID and FinID are set to the selected
            // operator even before the request is sent.
            Global.loginObj.CompID = SelectedLcoId;
            Global.loginObj.FinID = SelectedLcoId;
            jsonObjectRequest.put("CardType", MobShortCode);
            jsonObjectRequest.put("LcoID", SelectedLcoId);
            jsonObjectRequest.put("PgID", PgId);
            jsonObjectRequest.put("CompID", SelectedLcoId);
            jsonObjectRequest.put("FinID", SelectedLcoId);
            jsonObjectRequest.put("PGAmount", PGAmount);
            jsonObjectRequest.put("PaymentAmtWithoutConvFee", PaymentAmtWithoutConvFee);
            jsonObjectRequest.put("ConvenienceFee", ConvenienceFee);
            jsonObjectRequest.put("PayAmount", PayAmount);
            jsonObjectRequest.put("DueAmount", Balance);
            jsonObjectRequest.put("Phone", MobileNo);
            jsonObjectRequest.put("Email", Email);
            jsonObjectRequest.put("IsNotificaton", IsNotificaton);
            // Pipe-joined contact line. For example, LinkedSubOperatorID 7 gives
            // "7|<address>|<phone>|<email>|LCO Payment-Android", and a null field appears as the
            // text null in its slot.
            String counterString = LinkedSubOperatorID+"|"+Address+"|"+MobileNo+"|"+Email+"|LCO Payment-Android";
            jsonObjectRequest.put("SendDetails", counterString);
        }  catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        if (Global.IsWebServiceError == false) {
            Global.CallWebMethod("LCOGetMaxPGTransIDNEW", jsonObjectRequest, activity);
            responseStr = Global.WebServiceResult;
        }

        if (Global.IsWebServiceError == false) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                String status = jsonObject.getString("Status");
                if (status.equals("S")) {
                        // Description is an array here, whereas LCOPaymentDetails and GetCharges
                        // read it as an object; only row 0 is used.
                        TransID = jsonObject.getJSONArray("Description").getJSONObject(0).getString("NewTransID");
                        PayDate = jsonObject.getJSONArray("Description").getJSONObject(0).getString("Paydate");
                        PayTransId = jsonObject.getJSONArray("Description").getJSONObject(0).getString("TransID");
                        // The server's amounts replace those from GetCharges. getDouble also
                        // accepts numeric strings, and Locale.US keeps the dot, so 1234.5 becomes
                        // "1234.50" on any device locale.
                        PayAmount = String.format(Locale.US, "%.2f", jsonObject.getJSONArray("Description").getJSONObject(0).getDouble("PayAmount"));
                        ConvenienceFee = String.format(Locale.US, "%.2f", jsonObject.getJSONArray("Description").getJSONObject(0).getDouble("ConvenienceFee"));
                        PGAmount = String.format(Locale.US, "%.2f", jsonObject.getJSONArray("Description").getJSONObject(0).getDouble("PGAmount"));
                        PaymentAmtWithoutConvFee = String.format(Locale.US, "%.2f", jsonObject.getJSONArray("Description").getJSONObject(0).getDouble("PaymentAmtWithoutConvFee"));
                        IsPGTest = jsonObject.getJSONArray("Description").getJSONObject(0).getString("IsPGTest");
                        // Test mode swaps in the test key, salt, merchant id, server IP and
                        // MobServerTestURL. Every other field is read from the same key in both
                        // branches.
                        if (IsPGTest.toLowerCase().equals("yes")) {
                            MerchantKey = jsonObject.getJSONArray("Description").getJSONObject(0).getString("testMerchantKey");
                            Salt = jsonObject.getJSONArray("Description").getJSONObject(0).getString("testSalt");
                            MerchantId = jsonObject.getJSONArray("Description").getJSONObject(0).getString("testUniqueMerchantID");
                            ServerIP = jsonObject.getJSONArray("Description").getJSONObject(0).getString("testServerIP");
                            ChannelID = jsonObject.getJSONArray("Description").getJSONObject(0).getString("ChannelID");
                            IndustryTypeID = jsonObject.getJSONArray("Description").getJSONObject(0).getString("IndustryTypeID");
                            WebSiteName = jsonObject.getJSONArray("Description").getJSONObject(0).getString("WebSiteName");
                            CustId = jsonObject.getJSONArray("Description").getJSONObject(0).getString("Comp_Code");
                            RedirectUrl = jsonObject.getJSONArray("Description").getJSONObject(0).getString("REDIRECT_URL");
                            CancelUrl = jsonObject.getJSONArray("Description").getJSONObject(0).getString("CANCEL_URL");
                            RsaKeyUrl = jsonObject.getJSONArray("Description").getJSONObject(0).getString("RSA_KEY_URL");
                            Currency = jsonObject.getJSONArray("Description").getJSONObject(0).getString("Currency");
                            service_provider = jsonObject.getJSONArray("Description").getJSONObject(0).getString("ReqID");
                            MobServerURL = jsonObject.getJSONArray("Description").getJSONObject(0).getString("MobServerTestURL");
                            Sub_account_id = jsonObject.getJSONArray("Description").getJSONObject(0).getString("Sub_account_id");
                        } else {
                            MerchantKey = jsonObject.getJSONArray("Description").getJSONObject(0).getString("MerchantKey");
                            Salt = jsonObject.getJSONArray("Description").getJSONObject(0).getString("Salt");
                            MerchantId = jsonObject.getJSONArray("Description").getJSONObject(0).getString("UniqueMerchantID");
                            ServerIP = jsonObject.getJSONArray("Description").getJSONObject(0).getString("ServerIP");
                            ChannelID = jsonObject.getJSONArray("Description").getJSONObject(0).getString("ChannelID");
                            IndustryTypeID = jsonObject.getJSONArray("Description").getJSONObject(0).getString("IndustryTypeID");
                            WebSiteName = jsonObject.getJSONArray("Description").getJSONObject(0).getString("WebSiteName");
                            CustId = jsonObject.getJSONArray("Description").getJSONObject(0).getString("Comp_Code");
                            RedirectUrl = jsonObject.getJSONArray("Description").getJSONObject(0).getString("REDIRECT_URL");
                            CancelUrl = jsonObject.getJSONArray("Description").getJSONObject(0).getString("CANCEL_URL");
                            RsaKeyUrl = jsonObject.getJSONArray("Description").getJSONObject(0).getString("RSA_KEY_URL");
                            Currency = jsonObject.getJSONArray("Description").getJSONObject(0).getString("Currency");
                            service_provider = jsonObject.getJSONArray("Description").getJSONObject(0).getString("ReqID");
                            MobServerURL = jsonObject.getJSONArray("Description").getJSONObject(0).getString("MobServerURL");
                            Sub_account_id = jsonObject.getJSONArray("Description").getJSONObject(0).getString("Sub_account_id");
                        }
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jsonObject.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }

    /**
     * Fetches the pay modes that gateway PgId offers and turns each row into a PayModesModelClass.
     */
    public void GetPaymentModes(Activity activity) {
        Global.ResetCallWebMethod();
        String responseStr = "";
        JSONObject jsonObjectRequest = new JSONObject();
        try {
            jsonObjectRequest.put("PGID", PgId);
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        if (Global.IsWebServiceError == false) {
            Global.CallWebMethod("GetPGPaymentMode", jsonObjectRequest, activity);
            responseStr = Global.WebServiceResult;
        }
        if (Global.IsWebServiceError == false) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                String status = jsonObject.getString("Status");
                if (status.equals("S")) {
                    // Runs only after status "S", so a failed call leaves the earlier modes in
                    // place.
                    PayModesListData.clear();
                    PayModeData = jsonObject.getJSONArray("Description");
                    JSONArray arry = jsonObject.getJSONArray("Description");
                    for (int i = 0; i < arry.length(); i++) {
                        JSONObject obj = arry.getJSONObject(i);
                        final PayModesModelClass data = new PayModesModelClass();
                        // A row missing any of the four keys is skipped and the loop goes on. The
                        // list can therefore be partial while Global.IsWebServiceError still ends
                        // up true.
                        try {
                            data.PayMode = obj.getString("CardName");
                            data.PayTypeMobShortCode = obj.getString("MobShortCode");
                            data.PayTypeShortCode = obj.getString("ShortCode");
                            data.MobIconName = obj.getString("MobIconName");
                            PayModesListData.add(data);
                        } catch (Exception e) {
                            Global.IsWebServiceError = true;
                            Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                        }
                    }
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jsonObject.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }

    /**
     * Asks the server to price the amount for gateway PgId and pay mode ShortCode. It stores the
     * four two-decimal amounts, IsInclusive and MerchantAmount.
     */
    public void GetCharges(Activity activity, String amount) {
        Global.ResetCallWebMethod();
        String responseStr = "";
        JSONObject jsonObjectRequest = new JSONObject();
        try {
            jsonObjectRequest.put("PGID", PgId);
            jsonObjectRequest.put("Amount", amount);
            jsonObjectRequest.put("CardType", ShortCode);
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        if (Global.IsWebServiceError == false) {
            Global.CallWebMethod("GetChargesIOS", jsonObjectRequest, activity);
            responseStr = Global.WebServiceResult;
        }
        if (Global.IsWebServiceError == false) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                String status = jsonObject.getString("Status");
                if (status.equals("S")) {
                    // Description is an object whose PGCHARGERDT array holds the charge row; only
                    // row 0 is read.
                    JSONObject obj = jsonObject.getJSONObject("Description").getJSONArray("PGCHARGERDT").getJSONObject(0);
                    PayAmount = String.format(Locale.US, "%.2f", obj.getDouble("PayAmount"));
                    ConvenienceFee = String.format(Locale.US, "%.2f", obj.getDouble("ConvenienceFee"));
                    PGAmount = String.format(Locale.US, "%.2f", obj.getDouble("PGAmount"));
                    PaymentAmtWithoutConvFee = String.format(Locale.US, "%.2f", obj.getDouble("PaymentAmtWithoutConvFee"));
                    IsInclusive = obj.getString("IsInclusive");
                    // optBoolean is true only for a JSON true or the string "true" in any case, so
                    // "1" or a missing key takes the else branch. For example, PaymentAmt 100 with
                    // PayAmount 102 gives "100.00" only when both flags are true, otherwise
                    // "102.00".
                    if (obj.optBoolean("IsInclusive") && obj.optBoolean("IsAggregator")) {
                        MerchantAmount = String.format(Locale.US, "%.2f", obj.getDouble("PaymentAmt"));
                    }
                    else {
                        MerchantAmount = String.format(Locale.US, "%.2f", obj.getDouble("PayAmount"));
                    }
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jsonObject.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }

    /**
     * Entry point for a Paytm checkout. It always takes the route in paytmChecksumNew, which gets
     * a signature and then initiates the transaction.
     */
    public void paytmChecksum(Activity activity) {
         paytmChecksumNew(activity);
    }

    /**
     * Requests a checksum over the order fields from PaytemCheckSum and passes a successful
     * Description to Paytm. The callback URL is RedirectUrl with TransID appended.
     */
    public void paytmChecksumOld(Activity activity) {
        Global.ResetCallWebMethod();
        String responseStr = "";
        SweetAlertDialog pDialog = Global.SetProgressBar(activity, "Please wait...");
        JSONObject jsonObjectRequest = new JSONObject();
        try {
            jsonObjectRequest.put("MERCHANT_KEY", MerchantKey);
            jsonObjectRequest.put("MID", MerchantId);
            jsonObjectRequest.put("ORDER_ID", TransID);
            jsonObjectRequest.put("CUST_ID", CustId);
            jsonObjectRequest.put("MOBILE_NO", MobileNo);
            jsonObjectRequest.put("EMAIL", Email);
            jsonObjectRequest.put("CHANNEL_ID", ChannelID);
            jsonObjectRequest.put("WEBSITE", WebSiteName);
            jsonObjectRequest.put("TXN_AMOUNT", PGAmount);
            jsonObjectRequest.put("INDUSTRY_TYPE_ID", IndustryTypeID);
            jsonObjectRequest.put("PayMode", MobShortCode);
            jsonObjectRequest.put("CALLBACK_URL", RedirectUrl + TransID);
            // The web call sits inside the try, so an exception from building the request or from
            // the call lands in the same catch.
            Global.CallWebMethod("PaytemCheckSum", jsonObjectRequest, activity);
            responseStr = Global.WebServiceResult;
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        if (Global.IsWebServiceError == false) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                pDialog.dismiss();
                String status = jsonObject.getString("Status");
                if (status.equals("S")) {
                    Paytm(activity,jsonObject.getString("Description"));
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jsonObject.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }

    /**
     * First of two server calls for Paytm. It gets a signature for the order, then passes it to
     * initiateTransPayTM, which obtains a transaction token and opens the Paytm SDK.
     */
    public void paytmChecksumNew(Activity activity) {
        Global.ResetCallWebMethod();
        String responseStr = "";
        SweetAlertDialog pDialog = Global.SetProgressBar(activity, "Please wait...");
        JSONObject jsonObjectRequest = new JSONObject();
        try {
            // Keys here are upper-case; initiateTransPayTM sends the same values under camel-case
            // names, plus the signature.
            jsonObjectRequest.put("RequestType","Payment");
            jsonObjectRequest.put("MERCHANT_KEY", MerchantKey);
            jsonObjectRequest.put("MID", MerchantId);
            jsonObjectRequest.put("ORDER_ID", TransID);
            jsonObjectRequest.put("CUST_ID", CustId);
            jsonObjectRequest.put("WEBSITE", WebSiteName);
            jsonObjectRequest.put("TXN_AMOUNT", PGAmount);
            jsonObjectRequest.put("Currency", Currency);
            // An empty or null ShortCode sends no EnablePaymentModes at all.
            if (!TextUtils.isEmpty(ShortCode)){

                JSONObject jsonObject=new JSONObject();
                JSONArray jsonArray=new JSONArray();

                // Maps the app's code to a mode name, and UPI also restricts channels to UPIPUSH.
                // An unknown code still adds an empty object, so the field becomes "[{}]".
                if (TextUtils.equals(ShortCode,"UPI")){
                    jsonObject.put("mode","UPI");

                    JSONArray channels= new JSONArray();
                    channels.put("UPIPUSH");
                    jsonObject.put("channels",channels);
                }else if (TextUtils.equals(ShortCode,"CC")){
                    jsonObject.put("mode","CREDIT_CARD");
                }
                else if (TextUtils.equals(ShortCode,"DC")){
                    jsonObject.put("mode","DEBIT_CARD");
                }
                else if (TextUtils.equals(ShortCode,"PPI")){
                    jsonObject.put("mode","BALANCE");
                }
                else if (TextUtils.equals(ShortCode,"NB")){
                    jsonObject.put("mode","NET_BANKING");
                }
                jsonArray.put(jsonObject);
                // Sent as the array's JSON text, e.g. [{"mode":"DEBIT_CARD"}] for DC, not as a
                // nested array.
                jsonObjectRequest.put("EnablePaymentModes", jsonArray.toString());
            }
            jsonObjectRequest.put("CALLBACK_URL", RedirectUrl + TransID);
            Global.CallWebMethod("PayTMGenerateSignature", jsonObjectRequest, activity);
            responseStr = Global.WebServiceResult;
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        // Dismissed before the status check, so the progress dialog closes on every path, errors
        // included.
        pDialog.dismiss();
        if (Global.IsWebServiceError == false) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                String status = jsonObject.getString("Status");
                if (status.equals("S")) {
                    // Description holds the signature, which initiateTransPayTM puts in its
                    // request.
                    initiateTransPayTM(activity,jsonObject.getString("Description"));
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jsonObject.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }

    /**
     * Sends the signed order through the server's InitiatePayTMTransaction method. If the gateway
     * accepts it, the Paytm SDK opens with the returned token; failures are toasted and also
     * recorded in Global.
     */
    public void initiateTransPayTM(Activity activity,String checksum) {
        Global.ResetCallWebMethod();
        String responseStr = "";
        SweetAlertDialog pDialog = Global.SetProgressBar(activity, "Please wait...");
        JSONObject jsonObjectRequest = new JSONObject();
        try {
            jsonObjectRequest.put("IsPGTest", IsPGTest);
            jsonObjectRequest.put("requestType","Payment");
            jsonObjectRequest.put("mid", MerchantId);
            jsonObjectRequest.put("orderId", TransID);
            jsonObjectRequest.put("amount", PGAmount);
            jsonObjectRequest.put("currency", Currency);
            jsonObjectRequest.put("custId", CustId);
            jsonObjectRequest.put("websiteName", WebSiteName);
            if (!TextUtils.isEmpty(ShortCode)){

                JSONObject jsonObject=new JSONObject();
                JSONArray jsonArray=new JSONArray();

                if (TextUtils.equals(ShortCode,"UPI")){
                    jsonObject.put("mode","UPI");

                    JSONArray channels= new JSONArray();
                    channels.put("UPIPUSH");
                    jsonObject.put("channels",channels);
                }else if (TextUtils.equals(ShortCode,"CC")){
                    jsonObject.put("mode","CREDIT_CARD");
                }
                else if (TextUtils.equals(ShortCode,"DC")){
                    jsonObject.put("mode","DEBIT_CARD");
                }
                else if (TextUtils.equals(ShortCode,"PPI")){
                    jsonObject.put("mode","BALANCE");
                }
                else if (TextUtils.equals(ShortCode,"NB")){
                    jsonObject.put("mode","NET_BANKING");
                }
                jsonArray.put(jsonObject);
                jsonObjectRequest.put("EnablePaymentModes", jsonArray.toString());
            }
            jsonObjectRequest.put("callbackUrl", RedirectUrl + TransID);
            jsonObjectRequest.put("signature", checksum);
            Global.CallWebMethod("InitiatePayTMTransaction", jsonObjectRequest, activity);
            responseStr = Global.WebServiceResult;
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        pDialog.dismiss();
        if (Global.IsWebServiceError == false) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                String status = jsonObject.optString("Status");
                if (TextUtils.equals(status,"S")) {
                    String result = jsonObject.optString("Description");
                    // Description is itself JSON text holding the gateway's reply, so it is parsed
                    // a second time. A missing body or resultInfo yields null, and the resulting
                    // NullPointerException reaches the catch, which toasts it.
                    JSONObject object = new JSONObject(result);
                    JSONObject jsonObject1 = object.optJSONObject("body");
                    JSONObject resultInfo = jsonObject1.optJSONObject("resultInfo");
                    String resultStatus = resultInfo.optString("resultStatus");
                    String resultCode = resultInfo.optString("resultCode");
                    String resultMsg = resultInfo.optString("resultMsg");
                    // Both status "S" and code "0000" must match. Any other combination toasts
                    // resultMsg without setting the error flag.
                    if (TextUtils.equals(resultStatus,"S") && TextUtils.equals(resultCode,"0000")){
                        String txnToken = jsonObject1.optString("txnToken");
                        openPayTMNewSDK(activity,txnToken);
                    }else
                        Toast.makeText(activity, resultMsg,Toast.LENGTH_LONG).show();

                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jsonObject.optString("Description");
                    Toast.makeText(activity, Global.WebServiceMessage,Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                Toast.makeText(activity, Global.WebServiceMessage,Toast.LENGTH_LONG).show();
            }
        }
    }

    // Calls the Paytm initiateTransaction API directly and opens the SDK with the returned token
    private class InitTransPayTMTask extends AsyncTask<Void, Void, Void> {

        private SweetAlertDialog pDialog;
        private Activity activity;
        private String checksum;
        public InitTransPayTMTask(Activity activity, String checksum) {
            this.activity=activity;
            this.checksum=checksum;

        }

        @Override
        protected void onPreExecute() {
            // Created on the UI thread before the request and dismissed in onPostExecute, so the
            // dialog spans the whole network call.
            pDialog = Global.SetProgressBar(activity, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Background priority made one step more favorable (10 + -1 = 9): below the UI thread,
            // but ahead of plain background work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            try {
                // Builds the {body, head} envelope: order, amount and customer go in body, and the
                // server-made signature goes in head.
                JSONObject mainRequest =new JSONObject();
                JSONObject reqBody = new JSONObject();
                reqBody.put("requestType","Payment");
                reqBody.put("mid", MerchantId);
                reqBody.put("websiteName", WebSiteName);
                reqBody.put("orderId", TransID);

                JSONObject reqTxnInfo = new JSONObject();
                reqTxnInfo.put("value", PGAmount);
                reqTxnInfo.put("currency", Currency);

                JSONObject reqUserInfo = new JSONObject();
                reqUserInfo.put("custId", CustId);

                reqBody.put("txnAmount", reqTxnInfo);
                reqBody.put("userInfo", reqUserInfo);

                // Unlike the server-routed requests, enablePaymentMode here is a real JSON array
                // and UPI gets no channel list. An unknown code still adds an empty object.
                if (!TextUtils.isEmpty(ShortCode)){
                    JSONObject jsonObject=new JSONObject();
                    JSONArray jsonArray=new JSONArray();

                    if (TextUtils.equals(ShortCode,"UPI")){
                        jsonObject.put("mode","UPI");
                    }else if (TextUtils.equals(ShortCode,"CC")){
                        jsonObject.put("mode","CREDIT_CARD");
                    }
                    else if (TextUtils.equals(ShortCode,"DC")){
                        jsonObject.put("mode","DEBIT_CARD");
                    }
                    else if (TextUtils.equals(ShortCode,"PPI")){
                        jsonObject.put("mode","BALANCE");
                    }
                    else if (TextUtils.equals(ShortCode,"NB")){
                        jsonObject.put("mode","NET_BANKING");
                    }
                    jsonArray.put(jsonObject);
                    reqBody.put("enablePaymentMode", jsonArray);
                }

                reqBody.put("callbackUrl", RedirectUrl + TransID);
                JSONObject reqHead = new JSONObject();
                reqHead.put("signature", checksum);

                mainRequest.put("body", reqBody);
                mainRequest.put("head", reqHead);

                String post_data = mainRequest.toString();
                String url;

                // Test mode picks the staging host. mid and orderId appear in the query string as
                // well as in the body.
                if(IsPGTest.equalsIgnoreCase("yes")){
                    url = "https://securegw-stage.paytm.in/theia/api/v1/initiateTransaction?mid="+MerchantId+"&orderId="+TransID;
                }else{
                    url = "https://securegw.paytm.in/theia/api/v1/initiateTransaction?mid="+MerchantId+"&orderId="+TransID;
                }

                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();

                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");

                // Send post request
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(post_data);
                wr.close();
                String responseData;
                InputStream is = con.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                // Only the first line of the reply is kept. If there is no line at all,
                // Global.WebServiceResult and the error flag keep their earlier values.
                responseData =br.readLine();
                if (responseData != null) {
                    Log.d("PayTMInitTransResp", "responseData = " + responseData);
                    Global.WebServiceResult = responseData;
                    Global.IsWebServiceError = false;
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A network or parse failure stores its own message, and onPostExecute then skips
                // the result entirely.
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = e.getMessage();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (Global.IsWebServiceError == false) {
                try {
                    // Runs on the UI thread, so it can open the SDK or toast directly. Parse
                    // errors here are only logged.
                    JSONObject jsonObject = new JSONObject(Global.WebServiceResult);
                    JSONObject jsonObject1 = jsonObject.optJSONObject("body");
                    JSONObject resultInfo = jsonObject1.optJSONObject("resultInfo");
                    String resultStatus = resultInfo.optString("resultStatus");
                    String resultCode = resultInfo.optString("resultCode");
                    String resultMsg = resultInfo.optString("resultMsg");

                    // Same acceptance rule as initiateTransPayTM: status "S" with code "0000"
                    // yields the txnToken.
                    if (TextUtils.equals(resultStatus,"S") && TextUtils.equals(resultCode,"0000")) {
                        String txnToken = jsonObject1.optString("txnToken");
                        openPayTMNewSDK(activity,txnToken);
                    } else {
                        Toast.makeText(activity, resultMsg,Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Takes a txnToken and asks the gateway to process the order as a UPI intent payment. It then
     * passes the returned deep link to openUPIAPPS so the user can pick a UPI app.
     */
    private class ProcessTransPayTMTask extends AsyncTask<Void, Void, Void> {

        private SweetAlertDialog pDialog;
        private Activity activity;
        private String txnToken;
        public ProcessTransPayTMTask(Activity activity, String txnToken) {
            this.activity=activity;
            this.txnToken=txnToken;

        }
        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(activity, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            try {
                JSONObject mainRequest =new JSONObject();
                JSONObject reqBody = new JSONObject();
                // NATIVE request with paymentMode UPI_INTENT. It authenticates with the txnToken
                // in head, not a signature.
                reqBody.put("requestType","NATIVE");
                reqBody.put("mid",MerchantId);
                reqBody.put("orderId",TransID);
                reqBody.put("paymentMode","UPI_INTENT");

                JSONObject reqHead = new JSONObject();
                reqHead.put("txnToken", txnToken);

                mainRequest.put("body", reqBody);
                mainRequest.put("head", reqHead);

                String post_data = mainRequest.toString();
                String url;

                if(IsPGTest.equalsIgnoreCase("yes")){
                    url = "https://securegw-stage.paytm.in/theia/api/v1/processTransaction?mid="+MerchantId+"&orderId="+TransID;
                }else{
                    url = "https://securegw.paytm.in/theia/api/v1/processTransaction?mid="+MerchantId+"&orderId="+TransID;
                }

                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();

                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");

                // Send post request
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(post_data);
                wr.close();
                String responseData;
                InputStream is = con.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                responseData =br.readLine();
                if (responseData != null) {
                    Log.d("PayTMProcessTransResp", "responseData = " + responseData);
                    Global.WebServiceResult = responseData;
                    Global.IsWebServiceError = false;
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = e.getMessage();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (Global.IsWebServiceError == false) {
                try {
                    JSONObject jsonObject = new JSONObject(Global.WebServiceResult);
                    JSONObject jsonObject1 = jsonObject.optJSONObject("body");
                    JSONObject resultInfo = jsonObject1.optJSONObject("resultInfo");
                    String resultStatus = resultInfo.optString("resultStatus");
                    String resultCode = resultInfo.optString("resultCode");
                    String resultMsg = resultInfo.optString("resultMsg");

                    if (TextUtils.equals(resultStatus,"S") && TextUtils.equals(resultCode,"0000")) {
                        // On success the deep link sits under body.deepLinkInfo. If that object is
                        // missing, the call throws, the error is only logged, and nothing opens.
                        JSONObject deepLinkInfo = jsonObject1.optJSONObject("deepLinkInfo");
                        String deepLink = deepLinkInfo.optString("deepLink");

                        openUPIAPPS(activity,deepLink);
                    } else {
                        Toast.makeText(activity, resultMsg,Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    //new SDK passing txn-token
    private void openPayTMNewSDK(Activity activity, String txnToken){

        // The order carries TransID, MerchantId, the token, PGAmount and the same
        // RedirectUrl+TransID callback that was used when the token was requested.
        PaytmOrder order = new PaytmOrder(TransID,MerchantId,txnToken,PGAmount,RedirectUrl+TransID);
        TransactionManager transactionManager = new TransactionManager(order, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle inResponse) {
                Log.d("onTransactionResponse", "inResponse "+inResponse.toString());

                JSONObject resObj = new JSONObject();
                // Copies every bundle entry into JSON. Each put has its own try, so a value
                // JSONObject rejects drops only that key.
                for (String key : inResponse.keySet()) {
                    try
                    {
                        resObj.put(key, inResponse.get(key));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Adds the same four customer keys the SSLCommerz callbacks add, so
                    // PGatewayResponseStr carries them whichever gateway ran.
                    resObj.put("FIRSTNAME", Name);
                    resObj.put("EMAIL", Email);
                    resObj.put("PHONE", MobileNo);
                    resObj.put("PRODUCTINFO","LCO Payment Mobile");
                    PGatewayResponseStr = resObj.toString();
                    // If adding a key throws, neither PGatewayResponseStr nor the flag is updated.
                    // Of the callbacks here, only this one records a result; the others only log
                    // or do nothing.
                    IsFromAnyPaymentGateway = true;
                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void networkNotAvailable() {

            }

            @Override
            public void onErrorProceed(String error) {
                Log.d("onErrorProceed", "error "+error);
            }

            @Override
            public void clientAuthenticationFailed(String error) {

            }

            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
                Log.d("someUIErrorOccurred", "inErrorMessage "+inErrorMessage);
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                Log.d("onErrorLoadingWebPage", "inErrorMessage "+inErrorMessage);
            }

            @Override
            public void onBackPressedCancelTransaction() {

            }

            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                Log.d("onTransactionCancel", "inErrorMessage "+inErrorMessage);
            }
        });

        // 197 is the request code. openPayTMApp uses the same code, so the host activity receives
        // either path's result under 197.
        transactionManager.startTransaction(activity, 197);
    }

    /**
     * Opens PayTMWebView with the token as its only extra.
     */
    private void openPayTMWeb(Activity activity, String txnToken){

        Intent intent = new Intent(activity, PayTMWebView.class);
        intent.putExtra("txnToken",txnToken);
        activity.startActivity(intent);
    }

    /**
     * Shows a chooser of apps that handle the deep link. Request code 198 keeps its result apart
     * from the Paytm code 197.
     */
    public void  openUPIAPPS(Activity activity,String deepLink){
        Intent upiPayIntent = new Intent();
        upiPayIntent.setAction(Intent.ACTION_VIEW);
        upiPayIntent.setData(Uri.parse(deepLink));
        activity.startActivityForResult(Intent.createChooser(upiPayIntent, "Pay with..."), 198);
    }

    public void openPayTMApp(Activity activity,String txnToken){

        // Compares the installed Paytm app's version with 8.6.0. Older versions are started at the
        // splash activity with the order in a "bill" bundle; newer ones at the payment activity
        // with flat extras.
        if (Global.versionCompare(Global.getPaytmVersion(activity),"8.6.0")<0){
            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            // PGAmount parses back to a double because it was formatted with Locale.US. The newer
            // branch passes the string itself as price.
            bundle.putDouble("nativeSdkForMerchantAmount", Double.parseDouble(PGAmount));
            bundle.putString("orderid", TransID);
            bundle.putString("txnToken", txnToken);
            bundle.putString("mid", MerchantId);

            intent.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRJarvisSplash"));
            intent.putExtra("paymentmode", 2);
            intent.putExtra("bill", bundle);
            activity.startActivityForResult(intent, 197);
        }else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRRechargePaymentActivity"));
            intent.putExtra("paymentmode", 2);
            intent.putExtra("enable_paytm_invoke", true);
            intent.putExtra("paytm_invoke", true);
            intent.putExtra("price", PGAmount);
            intent.putExtra("nativeSdkEnabled", true);
            intent.putExtra("orderid", TransID);
            intent.putExtra("txnToken", txnToken);
            intent.putExtra("mid", MerchantId);
            activity.startActivityForResult(intent, 197);
        }
    }

    public void Paytm(Activity activity,String Checksum) {
    }

    /**
     * Builds a pipe-delimited order message and signs it with HMAC-SHA256 under MerchantKey. It
     * then starts PaymentOptions with the message and its signature in the "msg" extra.
     */
    public void SydaVik(Activity activity) {
        String contents = "";
        String PayID = MerchantId;
        String OrderID = TransID;
        String Amount = PGAmount;
        String AdditionalInfo1 = "NA";
        String AdditionalInfo2 = "NA";
        String AdditionalInfo3 = "NA";
        String CurrencyType = "INR";
        String AdditionalInfo4 = "NA";
        String TypeField = "R";
        String SecurityID = "NA";
        String SecurityPassword = "NA";
        String TypeField2 = "F";
        String AdditionalInfo5 = Salt;
        String AdditionalInfo6 = "NA";
        String AdditionalInfo7 = "NA";
        String U_Phoneno = MobileNo;
        String U_Email = Email;
        String M_info = TransID;
        String M_Product = "LCO Payment-Mobile";
        String U_Name = Name;
        String MerchantKey1 = MerchantKey;
        String HashKey = "";
        // MerchantID here is the literal "NA"; the real merchant id travels as PayID in the first
        // field.
        String MerchantID = "NA";
        String ReturnUrl = "https://uat.sydavik.com/pgidsk/pgmerc/pg_dump.jsp";
        // The concatenation order, not the declaration order, defines the 22 fields; for example,
        // Salt as AdditionalInfo5 is the 11th. Reordering them changes the signature.
        contents = PayID + "|" + OrderID + "|" + MerchantID + "|" + Amount + "|" + AdditionalInfo1 + "|" + AdditionalInfo2 + "|" + AdditionalInfo3 + "|" + CurrencyType + "|" + AdditionalInfo4 + "|" + TypeField + "|" + AdditionalInfo5 + "|" + SecurityID + "|" + SecurityPassword + "|" + TypeField2 + "|" + U_Phoneno + "|" + U_Email + "|" + M_info + "|" + AdditionalInfo6 + "|" + M_Product + "|" + AdditionalInfo7 + "|" + U_Name + "|" + ReturnUrl;
        HashKey = HmacSHA256(contents, MerchantKey1);
        // The hex signature is appended as a 23rd field, so msg carries both the message and its
        // own HMAC.
        HashKey = contents + "|" + HashKey;
        CallBack callback = new CallBack();
        Intent intent = new Intent(activity, PaymentOptions.class);
        intent.putExtra("msg", HashKey);
        // Only aggregators send a pay category, taken from MobShortCode.
        if (Global.onlinePaymentObj.IsAggregator.toLowerCase().equals("true") || Global.onlinePaymentObj.IsAggregator.equals("1")) {
            intent.putExtra("txtpaycategory", MobShortCode);
        }
        intent.putExtra("orientation", 1);
        intent.putExtra("user-email", Email);
        intent.putExtra("user-mobile", MobileNo);
        intent.putExtra("callback", callback);
        activity.startActivity(intent);
    }

    /**
     * Returns the uppercase hex HMAC-SHA256 of data under key: two characters per byte, so 64 for
     * the 32-byte MAC. Returns null if any step throws, for example with a null key. Both strings
     * are converted to bytes with the default charset.
     */
    public static String HmacSHA256(String data, String key) {
        String result = null;
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);
            byte[] rawHmac = sha256_HMAC.doFinal(data.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (int index = 0; index < rawHmac.length; index++) {
                hexString.append(char2hex(rawHmac[index]));
            }
            result = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps one byte to two uppercase hex digits. Masking before the shift handles negative bytes:
     * (byte)0xAF gives 0xA0 >> 4 = 10, which is 'A', and 0x0F, which is 'F', so "AF".
     */
    public static String char2hex(byte x) {
        char[] arr = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hex = {arr[(x & 0xF0) >> 4], arr[x & 0x0F]};
        return new String(hex);
    }

    /**
     * Builds the form body for the PayUMoney checkout. productinfo is a JSON split of the payment,
     * hashed with SHA-512 together with the key, order and customer fields. PayUBaseUrl is set to
     * ServerIP as a side effect.
     */
    public String PayUMoneyPostString() {
        String paymentPartsList = "";
        JSONObject amtBrkObj = new JSONObject();
        JSONObject amountMap = new JSONObject();
        JSONArray paymentParts = new JSONArray();
        try {
            // Test mode gives the payment part a fixed name and description; live mode names it
            // after TransID.
            if (IsPGTest.toLowerCase().equals("yes")) {
                amountMap.put("name", "invoice#");
                amountMap.put("description", "test1");
                amountMap.put("merchantId", MerchantId);
            } else {
                amountMap.put("name", TransID);
                amountMap.put("description", "LCO App Payment iPhone");
                amountMap.put("merchantId", MerchantId);
            }
            PayUBaseUrl = ServerIP;
            // The part's value excludes the convenience fee. Aggregators declare that fee as
            // commission; others send "0.00".
            amountMap.put("value", PaymentAmtWithoutConvFee);
            if ((Global.onlinePaymentObj.IsAggregator.toLowerCase().equals("true")) || (Global.onlinePaymentObj.IsAggregator.equals("1"))) {
                amountMap.put("commission", ConvenienceFee);
            } else {
                amountMap.put("commission", "0.00");
            }
            paymentParts.put(amountMap);
            amtBrkObj.put("paymentParts", paymentParts);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        paymentPartsList = amtBrkObj.toString();
        // Hash input is key|txnid|amount|productinfo|firstname|email, then ten empty fields, then
        // Salt. productinfo must match the posted text exactly; both come from
        // amtBrkObj.toString() on the same unchanged object.
        String hash1 = MerchantKey + "|" + TransID + "|" + PGAmount + "|"
                + paymentPartsList + "|" + Name + "|" + Email
                + "|||||||||||" + Salt;
        String hash = PayUChecksumHash(hash1);
        // surl and furl are both RedirectUrl, so success and failure return to the same address.
        String postString = "key=" + MerchantKey + "&txnid=" + TransID + "&amount=" + PGAmount
                + "&productinfo=" + amtBrkObj.toString() + "&firstname=" + Name
                + "&email=" + Email + "&phone=" + MobileNo
                + "&surl=" + RedirectUrl + "&furl=" + RedirectUrl + "&hash=" + hash + "&service_provider=" + service_provider;
        if ((Global.onlinePaymentObj.IsAggregator.toLowerCase().equals("true")) || (Global.onlinePaymentObj.IsAggregator.equals("1"))) {
            // Appended after the hash is computed, so enforce_paymethod is not covered by it.
            postString = postString + "&enforce_paymethod=" + MobShortCode;
        }
        return postString;
    }

    /**
     * Same form layout as PayUMoneyPostString, except that productinfo, in the hash and in the
     * post, is SelectedLcoId rather than the JSON split.
     */
    public String payUBizPostString() {
        JSONObject amtBrkObj = new JSONObject();
        JSONObject amountMap = new JSONObject();
        JSONArray paymentParts = new JSONArray();
        try {
            if (IsPGTest.toLowerCase().equals("yes")) {
                amountMap.put("name", "invoice#");
                amountMap.put("description", "test1");
                amountMap.put("merchantId", MerchantId);
            } else {
                amountMap.put("name", TransID);
                amountMap.put("description", "LCO App Payment iPhone");
                amountMap.put("merchantId", MerchantId);
            }
            amountMap.put("value", PaymentAmtWithoutConvFee);
            if ((Global.onlinePaymentObj.IsAggregator.toLowerCase().equals("true")) || (Global.onlinePaymentObj.IsAggregator.equals("1"))) {
                amountMap.put("commission", ConvenienceFee);
            } else {
                amountMap.put("commission", "0.00");
            }
            paymentParts.put(amountMap);
            amtBrkObj.put("paymentParts", paymentParts);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        PayUBaseUrl = ServerIP;
        // Same hash layout. With SelectedLcoId 5 the fourth field is "5", followed by Name and
        // Email, ten empty fields and Salt.
        String hash = PayUChecksumHash(MerchantKey + "|" + TransID + "|" + PGAmount + "|" + SelectedLcoId + "|" + Name + "|" + Email
                + "|||||||||||" + Salt);
        String postString = "key=" + MerchantKey + "&txnid=" + TransID + "&amount=" + PGAmount
                + "&productinfo=" + SelectedLcoId + "&firstname=" + Name
                + "&email=" + Email + "&phone=" + MobileNo
                + "&surl=" + RedirectUrl + "&furl=" + RedirectUrl + "&hash=" + hash + "&service_provider=" + service_provider;
        if ((Global.onlinePaymentObj.IsAggregator.toLowerCase().equals("true")) || (Global.onlinePaymentObj.IsAggregator.equals("1"))) {
            postString = postString + "&enforce_paymethod=" + MobShortCode;
        }
        return postString;
    }

    /**
     * SHA-512 of the string's default-charset bytes, returned as 128 lowercase hex characters.
     */
    private String PayUChecksumHash(String hashString) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-512");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] hashseq = hashString.getBytes();
        md.reset();
        byte[] digest = md.digest(hashseq);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a leading zero. For
            // example, byte 0x0A gives 10 + 256 = 266 = "10a", which becomes "0a".
            sb.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * Opens WebViewActivity with the order, Salt as access_code, and trimmed redirect, cancel and
     * RSA key URLs. If Salt, MerchantId, Currency or PGAmount is empty, it only shows a toast.
     */
    public void CCAvenue(Activity activity) {
        if (Salt.equals("") || MerchantId.equals("") || Currency.equals("") || PGAmount.equals("")) {
            Toast.makeText(activity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("access_code", Salt);
            intent.putExtra("merchant_id", MerchantId);
            intent.putExtra("order_id", TransID);
            intent.putExtra("currency", Currency);
            intent.putExtra("amount", PGAmount);

            intent.putExtra("redirect_url", ServiceUtility.chkNull(RedirectUrl).toString().trim());
            intent.putExtra("cancel_url", ServiceUtility.chkNull(CancelUrl).toString().trim());
            intent.putExtra("rsa_key_url", ServiceUtility.chkNull(RsaKeyUrl).toString().trim());

            activity.startActivity(intent);
        }
    }

    /**
     * Sends the gateway result with the order's ids, date and amounts to SaveOnlinePayment and
     * keeps the reply in PaymentReceiptResponseObj.
     */
    public void SaveReceipt(Activity activity) {
        Global.ResetCallWebMethod();
        String responseStr = "";
        JSONObject jsonObjectRequest = new JSONObject();
        try {
            // PGatewayResponseStr is filled by a gateway callback. If it is still null,
            // JSONObject.put drops the key, so no PGResult is sent.
            jsonObjectRequest.put("PGResult", PGatewayResponseStr);
            jsonObjectRequest.put("CardType", ShortCode);
            jsonObjectRequest.put("ConvienceFee", ConvenienceFee);
            jsonObjectRequest.put("CompId", SelectedLcoId);
            jsonObjectRequest.put("LcoId", SelectedLcoId);
            // Sends the server's TransID from GetTransId, not the gateway order id TransID.
            jsonObjectRequest.put("TransId", PayTransId);
            jsonObjectRequest.put("PGID", PgId);
            jsonObjectRequest.put("PayDate", PayDate);
            jsonObjectRequest.put("payamount", PayAmount);
            jsonObjectRequest.put("Callby", "LCO Android app");
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        if (Global.IsWebServiceError == false) {
            Global.CallWebMethod("SaveOnlinePayment", jsonObjectRequest, activity);
            responseStr = Global.WebServiceResult;
        }
        if (Global.IsWebServiceError == false) {
            try {
                // Status is not checked here; any reply that parses as JSON is stored and leaves
                // the error flag false.
                JSONObject jsonObject = new JSONObject(responseStr);
                PaymentReceiptResponseObj = jsonObject;
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }

    /**
     * Posts responseSavePayment as clsLCO to SavePaymentReceipt. The reply stays in Global and is
     * not parsed here.
     */
    public void savePayment(Activity activity) {
        Global.ResetCallWebMethod();
        JSONObject jsonObjectRequest = new JSONObject();
        try {
            jsonObjectRequest.put("clsLCO", responseSavePayment);
        } catch (Exception e) {
            e.printStackTrace();
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        if (Global.IsWebServiceError == false) {
            Global.CallWebMethod("SavePaymentReceipt", jsonObjectRequest, activity);
        }
    }

    /**
     * Asks the server to re-check the payment identified by PayTransId. Like savePayment, it
     * parses nothing.
     */
    public void reverifyPayment(Activity activity) {
        Global.ResetCallWebMethod();
        JSONObject jsonObjectRequest = new JSONObject();
        try {
            jsonObjectRequest.put("TransId", PayTransId);
        } catch (Exception e) {
            e.printStackTrace();
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        if (Global.IsWebServiceError == false) {
            Global.CallWebMethod("ReVerifyOnlinePayment", jsonObjectRequest, activity);
        }
    }

    /**
     * Starts an SSLCommerz checkout for PGAmount in Currency with this object as the listener. The
     * result arrives in one of the three callbacks below.
     */
    public void sslCommerzPayment(Activity activity){

        currActivity = activity;
        SSLCommerzInitialization sslCommerzInitialization;

        // PGAmount must parse as a double. Test mode selects the TESTBOX environment; anything
        // else is LIVE.
        sslCommerzInitialization = new SSLCommerzInitialization(MerchantId, MerchantKey,
                Double.parseDouble(PGAmount), Currency, TransID, "rsoft", IsPGTest.equalsIgnoreCase("yes")?"TESTBOX":"LIVE");
        // For aggregators, the card choice is restricted to MobShortCode.
        if (IsAggregator.equalsIgnoreCase("true") || IsAggregator.equalsIgnoreCase("1")){
            sslCommerzInitialization.setMulti_card_name(MobShortCode);
        }
        IntegrateSSLCommerz
                .getInstance(activity)
                .addSSLCommerzInitialization(sslCommerzInitialization)
                .buildApiCall(this);
    }

    /**
     * Serializes the SDK's transaction model with Gson, adds the four customer keys, and publishes
     * the result through PGatewayResponseStr and IsFromAnyPaymentGateway.
     */
    @Override
    public void transactionSuccess(SSLCTransactionInfoModel sslcTransactionInfoModel) {
        try {

            Gson gson = new Gson();
            PGatewayResponseStr = gson.toJson(sslcTransactionInfoModel);
            JSONObject resObj = new JSONObject(PGatewayResponseStr);

            resObj.put("FIRSTNAME", Name);
            resObj.put("EMAIL", Email);
            resObj.put("PHONE", MobileNo);
            resObj.put("PRODUCTINFO", "LCO Payment Mobile");
            PGatewayResponseStr = resObj.toString();
            IsFromAnyPaymentGateway = true;
        }catch (JSONException e) {
            // Only a toast. PGatewayResponseStr keeps the raw Gson text, and
            // IsFromAnyPaymentGateway is not set.
            Toast.makeText(currActivity, "Some unhandled error occurred, your balance will be updated shortly.",Toast.LENGTH_LONG).show();
        }
        // On success, only a PayUMode host is finished and any other activity is left as it is.
        // The failure callbacks recreate it instead.
        if (currActivity instanceof PayUMode)
            currActivity.finish();
    }

    /**
     * Records a failure as a result with status INVALID plus the customer keys, so SaveReceipt has
     * something to send. The SDK's message s is not kept.
     */
    @Override
    public void transactionFail(String s) {

        try {
            JSONObject resObj = new JSONObject();
            resObj.put("FIRSTNAME", Name);
            resObj.put("EMAIL", Email);
            resObj.put("PHONE", MobileNo);
            resObj.put("PRODUCTINFO", "LCO Payment Mobile");
            resObj.put("status","INVALID");
            PGatewayResponseStr = resObj.toString();
            IsFromAnyPaymentGateway= true;
        }catch (JSONException e) {
            Toast.makeText(currActivity, "Some unhandled error occurred, your balance will be updated shortly.",Toast.LENGTH_LONG).show();
        }

        // A PayUMode host is finished; any other host activity is recreated.
        if (currActivity instanceof PayUMode)
            currActivity.finish();
        else
            currActivity.recreate();

    }

    /**
     * Handled exactly like transactionFail: an INVALID result with the customer keys, after which
     * the host is finished or recreated. The message s is dropped.
     */
    @Override
    public void merchantValidationError(String s) {

        try {
            JSONObject resObj = new JSONObject();
            resObj.put("FIRSTNAME", Name);
            resObj.put("EMAIL", Email);
            resObj.put("PHONE", MobileNo);
            resObj.put("PRODUCTINFO", "LCO Payment Mobile");
            resObj.put("status","INVALID");
            PGatewayResponseStr = resObj.toString();
            IsFromAnyPaymentGateway= true;
        }catch (JSONException e) {
            Toast.makeText(currActivity, "Some unhandled error occurred, your balance will be updated shortly.",Toast.LENGTH_LONG).show();
        }

        if (currActivity instanceof PayUMode)
            currActivity.finish();
        else
            currActivity.recreate();

    }
}
