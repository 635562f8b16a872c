/*
 * Holds one revenue receipt row as public fields: subscriber, address and contact text, receipt
 * details, paid amount, payment mode, a numeric discount and an expanded flag.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class RevenueReportModel {

    public String subscriberName = "";
    public String subsId = "";
    public String colony = "";
    public String address = "";
    public String contactDetails = "";
    public String receiptNo = "";
    public String receiptDate = "";
    public String paidAmount = "";
    public String paymentMode = "";
    public double discount = 0;
    public boolean IsExpend = false;
}
