/*
 * Plain holder for one bill's amount, number, id, preview, bill date and due date, each kept as a
 * String with a getter and a setter and no checks or conversion.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class LCOBillModel {
    /**
     * The amount stays text as given, so any parsing or formatting happens where it is read;
     * fields left unset return null.
     */
    private String billingAmount;
    private String billNumber;
    private String billId;
    private String preview;
    private String billDate;
    private String dueDate;

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getBillingAmount() {
        return billingAmount;
    }

    public void setBillingAmount(String billingAmount) {
        this.billingAmount = billingAmount;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }
}
