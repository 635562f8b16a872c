// Stand-in for the SSLCommerz payment SDK (not served by any registry; a billing service): the
// result of a paid transaction, which the app turns into JSON.
package com.sslwireless.sslcommerzlibrary.model.response;

public class SSLCTransactionInfoModel {
    public String status, tranId, amount, currency;

    public SSLCTransactionInfoModel(String status, String tranId, String amount, String currency) {
        this.status = status;
        this.tranId = tranId;
        this.amount = amount;
        this.currency = currency;
    }
}
