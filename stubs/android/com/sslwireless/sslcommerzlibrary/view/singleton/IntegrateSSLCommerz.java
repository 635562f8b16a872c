// Stand-in for the SSLCommerz payment SDK (not served by any registry; a billing service). No
// payment page is reachable: every call answers unpaid through transactionFail. Only tests set
// `paid`, to get transactionSuccess instead.
package com.sslwireless.sslcommerzlibrary.view.singleton;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCommerzInitialization;
import com.sslwireless.sslcommerzlibrary.model.response.SSLCTransactionInfoModel;
import com.sslwireless.sslcommerzlibrary.viewmodel.listener.SSLCTransactionResponseListener;

public class IntegrateSSLCommerz {
    public static boolean paid = false;

    private SSLCommerzInitialization initialization;

    public static IntegrateSSLCommerz getInstance(Context context) {
        return new IntegrateSSLCommerz();
    }

    public IntegrateSSLCommerz addSSLCommerzInitialization(SSLCommerzInitialization initialization) {
        this.initialization = initialization;
        return this;
    }

    public void buildApiCall(final SSLCTransactionResponseListener listener) {
        final SSLCommerzInitialization init = initialization;
        final boolean success = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.transactionSuccess(new SSLCTransactionInfoModel("VALID", init.tranId,
                            String.valueOf(init.amount), init.currency, "SSLB" + init.tranId));
                } else {
                    listener.transactionFail("Transaction cancelled");
                }
            }
        });
    }
}
