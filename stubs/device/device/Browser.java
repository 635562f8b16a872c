// The device's stand-in for the phone's WebView engine (no registry serves one; Robolectric's WebView loads no pages),
// used by the device and the tests: a page the app posts loads by itself on the main looper, through the proxy; it
// submits the form a page answers with, hands each page to the app's client and the last to the app's JavaScript bridge.
package device;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class Browser extends ShadowWebView {
    @RealObject WebView web;
    /** The URL the app posted. */
    public String url;

    @Implementation
    protected void postUrl(String url, byte[] post) {
        this.url = url;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                load(url, post);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private void load(String url, byte[] post) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(post);
        String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        getWebViewClient().onPageFinished(web, url);
        String js = String.valueOf(getLastLoadedUrl());
        Matcher form = Pattern.compile("action=\"([^\"]*)\"").matcher(page);
        if (form.find()) {
            StringBuilder b = new StringBuilder();
            for (Matcher in = Pattern.compile("name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page); in.find(); )
                b.append(in.group(1)).append('=').append(URLEncoder.encode(unescape(in.group(2)), "UTF-8")).append('&');
            load(unescape(form.group(1)), b.toString().getBytes(StandardCharsets.UTF_8));
        } else if (js.startsWith("javascript:window.HTMLOUT")) {
            Object bridge = getJavascriptInterface("HTMLOUT");
            Method m = bridge.getClass().getDeclaredMethod("processHTML", String.class);
            m.setAccessible(true);
            m.invoke(bridge, js.contains("innerHTML") ? "<head><head></head><body>" + page + "</body></head>" : page);
        }
    }

    private static String unescape(String v) { return v.replace("&lt;", "<").replace("&quot;", "\"").replace("&amp;", "&"); }
}
