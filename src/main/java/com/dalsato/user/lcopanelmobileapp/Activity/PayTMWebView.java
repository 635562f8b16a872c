/*
 * Opens the Paytm hosted payment page inside a WebView and watches the navigation that follows.
 * onCreate reads the transaction token from the intent and builds an HTML page with a
 * self-submitting form from that token and the merchant and order fields of
 * Global.onlinePaymentObj. It loads that page with JavaScript on. MyWebViewClient then follows
 * each page load: a starting URL containing "paytmCallback" sends the WebView to RedirectUrl plus
 * TransID, and a flag shared by its callbacks keeps that redirect to a single load.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import java.net.URLDecoder;

public class PayTMWebView extends AppCompatActivity {

    /**
     * Transaction token from the launching intent. It is embedded in the generated form, so it
     * must be set before getHTMLCode runs.
     */
    private String txnToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Toolbar toolbar         = (Toolbar) findViewById(R.id.toolbar);
        WebView webView         = (WebView) findViewById(R.id.webview);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);
        // The toolbar is installed as the action bar and then hidden, so no title bar shows above
        // the payment page.
        getSupportActionBar().hide();
        txnToken = getIntent().getStringExtra("txnToken");
        String javaCode = getHTMLCode();
        String jsCode = getJSCode();

        // JavaScript must be on, or the inline document.paytm.submit() in the generated page never
        // runs and the form is never sent.
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts can reach this object as window.HTMLOUT; calling HTMLOUT.processHTML(text)
        // writes that text to the app log.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        webView.setWebViewClient(new MyWebViewClient());
        // The inline HTML gets an empty base URL; the form's absolute action URL takes the WebView
        // to the gateway once the script submits it.
        webView.loadDataWithBaseURL("", javaCode, "text/html",  "UTF-8", "");
    }

    private String getJSCode(){
        String scriptUrl = Global.onlinePaymentObj.IsPGTest.equalsIgnoreCase("yes") ?
                ("https://securegw-stage.paytm.in/merchantpgpui/checkoutjs/merchants/"+Global.onlinePaymentObj.MerchantId+".js") :
                ("https://securegw.paytm.in/merchantpgpui/checkoutjs/merchants/"+Global.onlinePaymentObj.MerchantId+".js");

        String htmlString = "<html>" +
                "<meta name=\"viewport\" content=\"width=device-width, height=device-height, initial-scale=1.0, maximum-scale=1.0\"/>" +
                "<head>" +
                "<title>PatTM Payment</title>" +
                "<script>" +
                "function onScriptLoad() {" +
                "var config = {" +
                "\"root\": \"\"," +
                "\"flow\": \"DEFAULT\"," +
                "\"data\": {" +
                "\"orderId\": \""+Global.onlinePaymentObj.TransID+"\"," +
                "\"token\": \""+txnToken+"\"," +
                "\"tokenType\": \"TXN_TOKEN\"," +
                "\"amount\": \""+Global.onlinePaymentObj.PayAmount+"\"" +
                "}," +
                "\"handler\": {" +
                "\"notifyMerchant\": function(eventName,data) {" +
                "console.log(\"notifyMerchant handler function called\");" +
                "console.log(\"eventName => \",eventName);" +
                "console.log(\"data => \",data);" +
                "}" +
                "}" +
                "};" +
                "if(window.Paytm && window.Paytm.CheckoutJS) {" +
                "window.Paytm.CheckoutJS.onLoad(function excecuteAfterCompleteLoad() {" +
                "window.Paytm.CheckoutJS.init(config).then(function onSuccess() {" +
                "window.Paytm.CheckoutJS.invoke();" +
                "}).catch(function onError(error) {" +
                "console.log(\"error => \",error);" +
                "});" +
                "});" +
                "}" +
                "}" +
                "</script>" +
                "</head>" +
                "<body>" +
                "<div id=\"paytm-checkoutjs\"></div>" +
                "<script type=\"text/javascript\" src=\""+scriptUrl+"\" " +
                "onload=\"onScriptLoad();\" " +
                "crossorigin=\"anonymous\">" +
                "</script>" +
                "</body>" +
                "</html>";

        return htmlString;
    }

    /**
     * Builds a form named 'paytm' that POSTs mid, orderId and txnToken as hidden fields to
     * showPaymentPage, with mid and orderId also in the query string. IsPGTest "yes", in any
     * letter case, picks the stage host; any other value picks the production host.
     */
    private String getHTMLCode(){
        String url = Global.onlinePaymentObj.IsPGTest.equalsIgnoreCase("yes") ?
                "https://securegw-stage.paytm.in/theia/api/v1/showPaymentPage?mid="+Global.onlinePaymentObj.MerchantId+"&orderId="+Global.onlinePaymentObj.TransID:
                "https://securegw.paytm.in/theia/api/v1/showPaymentPage?mid="+Global.onlinePaymentObj.MerchantId+"&orderId="+Global.onlinePaymentObj.TransID;
        String htmlString = "<html>" +
                "   <head>" +
                "      <title>PatTM Payment</title>" +
                "   </head>" +
                "   <body>" +
                "      <center>" +
                "         <h1>Please do not refresh this page...</h1>" +
                "      </center>" +
                "      <form method='post' action='"+url+"' name='paytm'>" +
                "         <table border='1'>" +
                "            <tbody>" +
                "               <input type='hidden' name='mid' value='"+Global.onlinePaymentObj.MerchantId+"'>" +
                "               <input type='hidden' name='orderId' value='"+Global.onlinePaymentObj.TransID+"'>" +
                "               <input type='hidden' name='txnToken' value='"+txnToken+"'>" +
                "            </tbody>" +
                "         </table>" +
                "         <script type='text/javascript'> document.paytm.submit(); </script>" +
                "      </form>" +
                "   </body>" +
                "</html>";

        return htmlString;
    }
    private class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(String html)
        {
            Log.d("PayTMWebView" , "processHTML - " + html);
        }
    }
    /**
     * One client serves the activity's single page load chain, so its flag covers one payment.
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * Set when the RedirectUrl plus TransID page finishes loading, or when the callback
         * redirect is issued. No code in this class ever resets it.
         */
        boolean callBackUrlLoaded = false;
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.d("PayTMWebView" , "onPageFinished - " + url);
            // The whole URL string must match exactly, so a trailing slash or extra query on the
            // loaded page leaves the flag unset.
            if(!TextUtils.isEmpty(url) && TextUtils.equals(url, Global.onlinePaymentObj.RedirectUrl+Global.onlinePaymentObj.TransID)) {
                callBackUrlLoaded = true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("PayTMWebView" , "onPageStarted - " + url);
            if(!TextUtils.isEmpty(url)) {
                if(TextUtils.equals(url, Global.onlinePaymentObj.RedirectUrl+Global.onlinePaymentObj.TransID)) {
                    super.onPageStarted(view, url, favicon);
                }
                else if(url.contains("paytmCallback")) {
                    try {
                        // URLDecoder turns %XX escapes and '+' into characters. The catch is still
                        // required by the checked exception, though UTF-8 is always supported.
                        super.onPageStarted(view, URLDecoder.decode(Global.onlinePaymentObj.RedirectUrl+Global.onlinePaymentObj.TransID, "UTF-8"), favicon);
                        // Without this check, every later callback start would issue another
                        // loadUrl and restart the target page.
                        if(!callBackUrlLoaded) {
                            view.loadUrl(URLDecoder.decode(Global.onlinePaymentObj.RedirectUrl+Global.onlinePaymentObj.TransID, "UTF-8"));
                            callBackUrlLoaded = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    super.onPageStarted(view, url, favicon);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("PayTMWebView" , "shouldOverrideUrlLoading 1 - " + url);
            // The base result lets the WebView load every URL itself; both overrides only add
            // logging.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            Log.d("PayTMWebView" , "shouldOverrideUrlLoading 2 - " + url.toString());
            // The URL is passed to the base implementation of the string overload, not to the
            // override above, so only the "2" line is logged.
            return super.shouldOverrideUrlLoading(view, url.toString());
        }
    }
}
