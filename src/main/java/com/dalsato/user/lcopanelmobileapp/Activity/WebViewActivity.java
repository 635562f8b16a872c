/*
 * Runs a payment-gateway checkout inside a WebView and passes the gateway's result back through
 * shared Global state. onCreate reads order data from the launching Intent and calls get_RSA_key,
 * which POSTs the access code and order id to the key URL with Volley. A usable reply is kept in
 * vResponse and starts RenderView. RenderView encrypts the amount and currency with that key on a
 * background thread, then sets up the WebView, its JavaScript bridge and its client, and posts the
 * checkout form. When a response-handler page finishes loading, injected script sends the page
 * markup to processHTML, which parses it as JSON, stores it in Global.onlinePaymentObj and closes
 * the activity.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;
import com.dalsato.user.lcopanelmobileapp.utility.LoadingDialog;
import com.dalsato.user.lcopanelmobileapp.utility.RSAUtility;
import com.dalsato.user.lcopanelmobileapp.utility.ServiceUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Key text returned by the key request. It is written on the main thread in onResponse before
     * RenderView starts, then read by doInBackground.
     */
    String vResponse;


    /**
     * Encrypted amount-and-currency value. It stays null unless doInBackground accepts vResponse,
     * and onPostExecute posts the form only when it is set.
     */
    String encVal;
    Intent mainIntent;
    /**
     * Last parsed gateway result. It starts as an empty object, so if parsing never succeeds the
     * stored response string is "{}".
     */
    JSONObject ResultJson = new JSONObject();

    /* This activity will render our HTML form having auto-posting feature. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Global.SetDefault(this);
        // The title is chosen from the gateway id: 4 gets one title and any other id gets the
        // other.
        if(Global.onlinePaymentObj.PgId == 4){
            setTitle("CC Avenue");
        }else{
            setTitle("HDFC");
        }

        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        // Kept as a field because get_RSA_key and RenderView read more extras from it later.
        mainIntent = getIntent();

        String access_code = mainIntent.getStringExtra("access_code");
        String order_id = mainIntent.getStringExtra("order_id");
        // Everything after this point in the checkout is driven from this request's callbacks.
        get_RSA_key(access_code, order_id);
    }


    public void get_RSA_key(final String ac, final String od) {
        LoadingDialog.showLoadingDialog(WebViewActivity.this,"Loading...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, mainIntent.getStringExtra("rsa_key_url"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String rsaKey) {
                        LoadingDialog.cancelLoading();
                        // A null or empty reply ends in an alert. So does a reply carrying the
                        // "!ERROR!" marker, whose text is shown as is. Only other replies go on to
                        // encryption, and since show_alert finishes the activity on OK, no
                        // checkout page is loaded in the failure cases.
                        if (rsaKey != null && !rsaKey.equals("")) {
                            vResponse =  rsaKey;

                            if(vResponse.contains("!ERROR!")){
                                show_alert(vResponse);
                            } else {
                                new RenderView().execute();
                            }

                        } else {
                            show_alert("No response");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialog.cancelLoading();
                        show_alert("Something went wrong");
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams(){
                // Sent as form fields of the POST body, since Volley's StringRequest encodes
                // getParams for POST requests.
                Map<String, String>  params = new HashMap<String, String>();
                params.put("access_code", ac);
                params.put("order_id", od);
                return params;
            }
        };
        // Uses a 30-second timeout and one retry. The backoff multiplier of 1.0 keeps the retry at
        // the same 30 seconds, and a second failure reaches the error listener's generic alert.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Shows an error dialog whose only button closes the activity, so every failure path through
     * here ends the checkout.
     */
    public void show_alert(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(WebViewActivity.this).create();
        alertDialog.setTitle("Error!!!");
        // The pattern is an escaped newline, so every line break is removed: "Bad\nkey" is shown
        // as "Badkey".
        msg = msg.contains("\n") ? msg.replaceAll("\\\n", "") : msg;
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {
                        finish();
                    }
                });
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's navigation icon, closes the activity without
        // writing a result into Global.
        finish();

        return true;
    }

    @Override
    public void onBackPressed () {
        // Back closes the activity outright instead of stepping back through the WebView's page
        // history.
        finish();
    }

    /**
     * Encrypts the payment values off the main thread, then builds and loads the checkout page on
     * the main thread in onPostExecute.
     */
    private class RenderView extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showLoadingDialog(WebViewActivity.this,"Loading...");

        }

        @Override
        protected Void doInBackground(Void... params) {

             // A second guard on the key: it must be non-empty and contain no "ERROR" anywhere.
             // Otherwise encVal stays null and onPostExecute shows a toast instead of posting.
             if(!ServiceUtility.chkNull(vResponse).equals("") && ServiceUtility.chkNull(vResponse).toString().indexOf("ERROR")==-1){

                StringBuffer vEncVal = new StringBuffer("");
                vEncVal.append(ServiceUtility.addToPostParams("amount",mainIntent.getStringExtra("amount")));
                vEncVal.append(ServiceUtility.addToPostParams("currency",mainIntent.getStringExtra("currency")));
                // The addToPostParams outputs are concatenated and the final character is dropped
                // before encryption. The result becomes the enc_val form field.
                encVal =  RSAUtility.encrypt(vEncVal.substring(0,vEncVal.length()-1), vResponse);	//encrypt amount and currency
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                LoadingDialog.cancelLoading();
                WebView webview = (WebView) findViewById(R.id.webview);
                WebSettings webSettings = webview.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // Set only when a response-handler page has finished loading, and cleared whenever
                // any page starts, so processHTML acts only on markup sent for that page.
                final AtomicBoolean responsePageLoaded = new AtomicBoolean(false);
                class MyJavaScriptInterface
                {
                    /**
                     * Called by the injected script through the "HTMLOUT" bridge, on a WebView
                     * thread rather than the main thread.
                     */
                    @JavascriptInterface
                    public void processHTML(String value)
                    {
                        // getAndSet consumes the flag, so at most one call is handled per
                        // response-page load and stray calls return early.
                        if (!responsePageLoaded.getAndSet(false)) {
                            return;
                        }
                        try{
                            // The injected script wraps the markup in head tags, and body tags
                            // from the page may remain. Stripping all four leaves the page text,
                            // which must be a JSON object for the parse to succeed.
                            String jsonStr = value.replace("<head>","")
                                .replace("</head>","")
                                .replace("<body>","")
                                    .replace("</body>","");
                            ResultJson  = new JSONObject(jsonStr);
                            // The user's name, email and phone from Global are added alongside the
                            // gateway's own fields.
                            ResultJson.put("PRODUCTINFO", "LCO Payment-Mobile");

                            ResultJson.put("FIRSTNAME", Global.onlinePaymentObj.Name);
                            ResultJson.put("EMAIL", Global.onlinePaymentObj.Email);
                            ResultJson.put("PHONE", Global.onlinePaymentObj.MobileNo);

                        }catch(JSONException ex){
                            // On a parse error the previous ResultJson is kept and the flow below
                            // still runs.
                            ex.printStackTrace();
                        }

                        if(value.indexOf("Failure")!=-1){
                        } else if (value.indexOf("Success")!=-1){
                        } else if (value.indexOf("Aborted")!=-1) {
                        }
                        // The result leaves only through Global: the JSON text plus a flag marking
                        // that a gateway produced it.
                        Global.onlinePaymentObj.PGatewayResponseStr = ResultJson.toString();
                        Global.onlinePaymentObj.IsFromAnyPaymentGateway = true;
                        finish();
                    }
                }
                webview.addJavascriptInterface(new MyJavaScriptInterface(),
                        "HTMLOUT");
                webview.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {

                        super.onPageFinished(webview, url);
                        // Hides the loading dialog that onPageStarted showed for this page.
                        LoadingDialog.cancelLoading();


                        // Only the URL path is tested, against either of two response-handler
                        // names. A match arms the flag and injects script that passes the html
                        // element's inner markup to processHTML.
                        String path = url != null ? Uri.parse(url).getPath() : null;
                        if(path != null && (path.indexOf("/ccavResponseHandler.aspx")!=-1 || path.indexOf("/CCAVResponse")!=-1)){
                            responsePageLoaded.set(true);
                            webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                        }


                    }



                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.d("PayTMWebView", "shouldOverrideUrlLoading 1 - " + url);

                        // Payment-app links with this prefix are handed to another app through
                        // ACTION_VIEW. Returning true keeps the WebView from loading the scheme
                        // itself, and a toast covers devices with no handler.
                        if (url.contains("upi://pay?pa")) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            final Uri data = Uri.parse(url);
                            intent.setData(data);
                            try {
                                WebViewActivity.this.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(WebViewActivity.this, "No UPI app found", Toast.LENGTH_LONG).show();
                            }
                            return true;
                        }

                        // All other URLs keep the default WebViewClient handling.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    @Override
                    public void onPageStarted(WebView webView, String s, Bitmap favicon) {
                        super.onPageStarted(webView, s, favicon);
                        // Clearing the flag here means that navigating away before the injected
                        // script calls back makes processHTML ignore that call.
                        responsePageLoaded.set(false);
                        LoadingDialog.showLoadingDialog(WebViewActivity.this,"Loading...");


                    }
                });
        if (encVal != null) {
            // Builds the gateway's form body. Each value is URL-encoded as UTF-8 and joined as
            // name=value pairs, so the bytes sent are plain ASCII. The sub-account id is sent
            // twice, as sub_account_id and as merchant_param3.
            String vPostParams = "access_code=" + URLEncoder.encode(mainIntent.getStringExtra("access_code"), "UTF-8") + "&merchant_id=" + URLEncoder.encode(mainIntent.getStringExtra("merchant_id"), "UTF-8") + "&order_id=" + URLEncoder.encode(mainIntent.getStringExtra("order_id"), "UTF-8") + "&redirect_url=" + URLEncoder.encode(mainIntent.getStringExtra("redirect_url"), "UTF-8") + "&cancel_url=" + URLEncoder.encode(mainIntent.getStringExtra("cancel_url"), "UTF-8") + "&enc_val=" + URLEncoder.encode(encVal, "UTF-8") + "&sub_account_id=" + URLEncoder.encode(Global.onlinePaymentObj.Sub_account_id, "UTF-8") + "&merchant_param1=" + URLEncoder.encode(Global.loginObj.LcoCompanyName, "UTF-8") + "&merchant_param2=" + URLEncoder.encode(Global.loginObj.OperatorID, "UTF-8") + "&merchant_param3=" + URLEncoder.encode(Global.onlinePaymentObj.Sub_account_id, "UTF-8") + "&card_type=" + URLEncoder.encode(Global.onlinePaymentObj.MobShortCode, "UTF-8") + "&merchant_param4=" + URLEncoder.encode(Global.onlinePaymentObj.MerchantAmount, "UTF-8");
            // Posted to the server URL held in Global, not to a URL taken from the Intent.
            webview.postUrl(Global.onlinePaymentObj.MobServerURL, vPostParams.getBytes());
        } else {
            Toast.makeText(WebViewActivity.this,"Something went wrong",Toast.LENGTH_LONG).show();
        }
            } catch (UnsupportedEncodingException e1) {
                // UTF-8 is always supported by Java, so this catch only satisfies the checked
                // exception declared by URLEncoder.encode.
                e1.printStackTrace();
            }
        }

    }
}
