/*
 * Holds one ledger or transaction entry as public string fields that callers read and write
 * directly, plus an expanded flag for list display.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class LcoLedgerModel {
    /**
     * Each string starts as "", so an entry with unset fields reads as empty text rather than
     * null.
     */
    public String mSno = "";
    public String SubOpId = "";
    public String PeriodFrm = "";
    public String Particular = "";
    public String DrAmt = "";
    public String CrAmt = "";
    public String Balance = "";
    public String PGRoupBy = "";
    public String CompanyID = "";
    public String CompanyFinID = "";
    public String DocType = "";
    public String DocID = "";
    public String SmartCard = "";
    public String ID = "";
    public String DocNo = "";
    public String TransDate = "";
    public String FromAccount = "";
    public String FromAccID = "";
    public String ToAccount = "";
    public String ToAccountCode = "";
    public String ToAccID = "";
    public String TransNo = "";
    public String Amount = "";
    public String TaxAmount = "";
    public String TotalAmount = "";
    public String Remark = "";
    public String CustomerAmount = "";
    public String MemShipNo = "";
    public String Subscriber = "";
    public String Colony = "";
    public String STBNo = "";
    public String VCNo = "";
    public String CustomerId = "";
    public String USERNAME = "";
    /**
     * Defaults to false, so a new entry starts collapsed.
     */
    public boolean IsExpend = false;
}
