// Stand-in for the SSLCommerz payment SDK (not served by any registry; a billing service): the
// result of a paid transaction, which the app turns into JSON.
package com.sslwireless.sslcommerzlibrary.model.response;

public class SSLCTransactionInfoModel {
    public String status, tranId, amount, currency, bankTranId;

    public SSLCTransactionInfoModel(String status, String tranId, String amount, String currency, String bankTranId) {
        this.status = status;
        this.tranId = tranId;
        this.amount = amount;
        this.currency = currency;
        this.bankTranId = bankTranId;
    }
}
