/*
 * Builds the gateway post body from Global.onlinePaymentObj, posts it in a WebView, and waits for
 * a page under RedirectUrl. When such a page finishes loading, injected JavaScript passes its body
 * text to processHTML. processHTML parses that text as JSON, adds the payer fields, stores the
 * result, and closes the screen.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PayU payment page (PgId 6 PayUMoney, 10 PayU Biz). The form is posted to PayUBaseUrl; PayU
 * returns to RedirectUrl, whose page holds the response JSON. That response, with the payer
 * details, is stored for PaymentProcessActivity, as WebViewActivity does for CCAvenue.
 */
public class PayUMoney extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Global.SetDefault(this);
        setTitle(Global.onlinePaymentObj.PgId == 10 ? "PayU Biz" : "PayUMoney");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        // The post strings also set PayUBaseUrl to the gateway's ServerIP.
        String postString = Global.onlinePaymentObj.PgId == 10 ? Global.onlinePaymentObj.payUBizPostString()
                : Global.onlinePaymentObj.PayUMoneyPostString();
        WebView webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // The name "HTMLOUT" must match window.HTMLOUT in the script injected below, or the page
        // text never reaches processHTML.
        webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a page whose URL starts with RedirectUrl is read; if RedirectUrl is empty,
                // no page is read and the screen stays open.
                if (url != null && !TextUtils.isEmpty(Global.onlinePaymentObj.RedirectUrl)
                        && url.startsWith(Global.onlinePaymentObj.RedirectUrl)) {
                    view.loadUrl("javascript:window.HTMLOUT.processHTML(document.body.innerText);");
                }
            }
        });
        // getBytes() encodes the form with the platform default charset.
        webview.postUrl(Global.onlinePaymentObj.PayUBaseUrl, postString.getBytes());
    }

    private class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(String value) {
            // If the page text is not JSON, the empty object is kept, so the stored response holds
            // only the four payer fields.
            JSONObject resultJson = new JSONObject();
            try {
                resultJson = new JSONObject(value);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                resultJson.put("FIRSTNAME", Global.onlinePaymentObj.Name);
                resultJson.put("EMAIL", Global.onlinePaymentObj.Email);
                resultJson.put("PHONE", Global.onlinePaymentObj.MobileNo);
                resultJson.put("PRODUCTINFO", "LCO Payment Mobile");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            Global.onlinePaymentObj.PGatewayResponseStr = resultJson.toString();
            Global.onlinePaymentObj.IsFromAnyPaymentGateway = true;
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
