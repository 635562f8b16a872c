/*
 * Opens HTTP or HTTPS connections from a URL string and reports connection failures. A failure is
 * printed to standard error and also posted as a short toast on the main thread, so the report can
 * be made from a worker thread.
 */
package com.sydavik.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionUtil {

    public static HttpURLConnection openConnection(String service) throws IOException {
        return service.startsWith("https") ? (HttpsURLConnection) new URL(service).openConnection() :
                (HttpURLConnection) new URL(service).openConnection();
    }

    public static void showConnectionError(Context context, String namespace, String methodName, Exception exception) {
        final String msg = "connection issue:" + namespace + ":" + methodName + " err msg:" + exception.getMessage();
        System.err.println(msg);

        // Toasts must be shown from a looper thread, so the runnable is posted to the context's
        // main looper instead of running on the caller's thread.
        Handler mainHandler = new Handler(context.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        mainHandler.post(myRunnable);
    }

}
