// Stand-in for the sydavik payment SDK screen (com.sydavik.sdk, not served by any registry; a
// billing service). No payment page is reachable: it answers unpaid (CANCELLED) through the
// "callback" extra and closes. Only tests set `paid`, to answer SUCCESS instead.
package com.sydavik.sdk;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class PaymentOptions extends Activity {
    public static boolean paid = false;

    /** What the app hands over as the "callback" extra; it gets the result as a JSON string. */
    public interface ResultListener extends Serializable {
        void onResult(String response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "msg" is PayID|OrderID|MerchantID|Amount|...|hash
        String[] msg = String.valueOf(getIntent().getStringExtra("msg")).split("\\|");
        JSONObject response = new JSONObject();
        try {
            response.put("status", paid ? "SUCCESS" : "CANCELLED");
            response.put("OrderID", msg.length > 1 ? msg[1] : "");
            response.put("Amount", msg.length > 3 ? msg[3] : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Serializable callback = getIntent().getSerializableExtra("callback");
        if (callback instanceof ResultListener) {
            ((ResultListener) callback).onResult(response.toString());
        }
        finish();
    }
}
