/*
 * Plain holder for one receipt row. Every field is text set one by one while the list is built.
 * expanded is the only field that is not service data and changes as the row opens and closes.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

/**
 * Holder for one receipt of the LCO, with the texts as the service sends them. expanded is the
 * row's view state in the list.
 */
public class LCOReceiptModel {
    /**
     * All null until set. Amounts and dates are kept as the service's text, not parsed to numbers
     * or dates.
     */
    private String receiptNo, receiptDate, amountPaid, discountAmount, paymentMode, documentDate,
            documentNo, remarks, preview, receiptID;
    /**
     * false by default, so each row starts collapsed.
     */
    private boolean expanded;

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public void setReceiptDate(String receiptDate) {
        this.receiptDate = receiptDate;
    }

    public String getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(String documentDate) {
        this.documentDate = documentDate;
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        this.documentNo = documentNo;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getReceiptID() {
        return receiptID;
    }

    public void setReceiptID(String receiptID) {
        this.receiptID = receiptID;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
