package com.dalsato.user.lcopanelmobileapp.Class;

import com.sydavik.sdk.PaymentOptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handed to the sydavik PaymentOptions screen as the "callback" extra. It stores the gateway
 * response with the payer details, as the other gateways do, so the payment screen processes it
 * when it resumes.
 */
public class CallBack implements PaymentOptions.ResultListener {

    @Override
    public void onResult(String response) {
        OnlinePayment payment = Global.onlinePaymentObj;
        try {
            JSONObject resObj = new JSONObject(response);
            resObj.put("FIRSTNAME", payment.Name);
            resObj.put("EMAIL", payment.Email);
            resObj.put("PHONE", payment.MobileNo);
            resObj.put("PRODUCTINFO", "LCO Payment Mobile");
            payment.PGatewayResponseStr = resObj.toString();
            payment.IsFromAnyPaymentGateway = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
