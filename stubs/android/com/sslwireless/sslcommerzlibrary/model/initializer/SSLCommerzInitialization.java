// Stand-in for the SSLCommerz payment SDK (not served by any registry; a billing service): the
// payment request handed to IntegrateSSLCommerz.
package com.sslwireless.sslcommerzlibrary.model.initializer;

public class SSLCommerzInitialization {
    public final String storeId, storePassword, currency, tranId, productCategory, sdkType;
    public final double amount;
    public String multiCardName;

    public SSLCommerzInitialization(String storeId, String storePassword, double amount, String currency,
                                    String tranId, String productCategory, String sdkType) {
        this.storeId = storeId;
        this.storePassword = storePassword;
        this.amount = amount;
        this.currency = currency;
        this.tranId = tranId;
        this.productCategory = productCategory;
        this.sdkType = sdkType;
    }

    public void setMulti_card_name(String multiCardName) {
        this.multiCardName = multiCardName;
    }
}
