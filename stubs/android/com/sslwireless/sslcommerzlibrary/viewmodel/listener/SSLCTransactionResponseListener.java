// Stand-in for the SSLCommerz payment SDK (not served by any registry; a billing service): the
// listener the app registers for the transaction result.
package com.sslwireless.sslcommerzlibrary.viewmodel.listener;

import com.sslwireless.sslcommerzlibrary.model.response.SSLCTransactionInfoModel;

public interface SSLCTransactionResponseListener {
    void transactionSuccess(SSLCTransactionInfoModel sslcTransactionInfoModel);

    void transactionFail(String s);

    void merchantValidationError(String s);
}
