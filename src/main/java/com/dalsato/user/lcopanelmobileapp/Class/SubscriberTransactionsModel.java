/*
 * Holds one ledger transaction behind plain getters and setters: integer ids, display strings for
 * the document caption and date parts, the entry type, and the amount and closing balance as
 * doubles. SubscriberLedgerAdapter reads it to fill a row and hands it to its click listener.
 * Because it is Serializable, it can travel whole in an Intent or Bundle extra; every field is a
 * primitive or a String, so all of them serialise without extra work.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import java.io.Serializable;

public class SubscriberTransactionsModel implements Serializable{

    /**
     * Package-private, so classes in this package can read these fields without getters. The ints
     * start at 0, and the ledger adapter treats 0 in transNo or custID as a row with nothing to
     * open.
     */
    int docID, docType, transNo, custID, actionType;
    /**
     * The date is held whole in docDate and also split into month, day, year, time and period
     * strings; the adapter shows only the split parts, exactly as stored.
     */
    String docShowID, smartCard, docCaption, docCaptionMob, action, docDate,
            docMonth, docDay, docYear, docTime, docPeriod, entryType, doNotShowVC;

    /**
     * Both amounts are binary floating point, and the adapter formats them before display.
     */
    double amount, closingBal;

    public int getTransNo() {
        return transNo;
    }

    public void setTransNo(int transNo) {
        this.transNo = transNo;
    }

    public int getCustID() {
        return custID;
    }

    public void setCustID(int custID) {
        this.custID = custID;
    }

    public String getDocDate() {
        return docDate;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public String getDocMonth() {
        return docMonth;
    }

    public void setDocMonth(String docMonth) {
        this.docMonth = docMonth;
    }

    public String getDocDay() {
        return docDay;
    }

    public void setDocDay(String docDay) {
        this.docDay = docDay;
    }

    public String getDocYear() {
        return docYear;
    }

    public void setDocYear(String docYear) {
        this.docYear = docYear;
    }

    public String getDocTime() {
        return docTime;
    }

    public void setDocTime(String docTime) {
        this.docTime = docTime;
    }

    public String getDocPeriod() {
        return docPeriod;
    }

    public void setDocPeriod(String docPeriod) {
        this.docPeriod = docPeriod;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * The ledger adapter compares this value with exactly "Debit", "debit", "Credit" or "credit"
     * to choose the row icon.
     */
    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public String getDocShowID() {
        return docShowID;
    }

    public void setDocShowID(String docShowID) {
        this.docShowID = docShowID;
    }

    public int getDocID() {
        return docID;
    }

    public void setDocID(int docID) {
        this.docID = docID;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public String getSmartCard() {
        return smartCard;
    }

    public void setSmartCard(String smartCard) {
        this.smartCard = smartCard;
    }

    public String getDocCaption() {
        return docCaption;
    }

    public void setDocCaption(String docCaption) {
        this.docCaption = docCaption;
    }

    public String getDocCaptionMob() {
        return docCaptionMob;
    }

    public void setDocCaptionMob(String docCaptionMob) {
        this.docCaptionMob = docCaptionMob;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public double getClosingBal() {
        return closingBal;
    }

    public void setClosingBal(double closingBal) {
        this.closingBal = closingBal;
    }

    public String getDoNotShowVC() {
        return doNotShowVC;
    }

    public void setDoNotShowVC(String doNotShowVC) {
        this.doNotShowVC = doNotShowVC;
    }
}
