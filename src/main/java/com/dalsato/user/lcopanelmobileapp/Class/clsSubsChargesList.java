/*
 * Holds one subscription charge row: pack name, charge, the two shares, and start and end dates,
 * all kept as strings exactly as given, plus a reversal flag.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class clsSubsChargesList {
    private String PackName;
    private String SubCharge;
    private String MsoShare;
    private String LcoShare;
    private String   StartDate;
    private String EndDate;
    /**
     * Boxed Boolean that may be null; getReversal and setReversal read and write it without
     * checks.
     */
    private Boolean IsReversal;

    /**
     * Arguments are stored in order with no parsing, so dates and amounts keep whatever format the
     * caller passes.
     */
    public clsSubsChargesList(String strPackName, String strSubCharge, String strMso, String strLco, String strStartDate  ,String strEndDate, Boolean strIsReversal)
    {
        PackName = strPackName;
        SubCharge = strSubCharge;
        MsoShare = strMso;
        LcoShare = strLco;
        StartDate = strStartDate;
        EndDate = strEndDate;
        IsReversal = strIsReversal;

    }

    public String getPackName() {
        return PackName;
    }

    public void setPackName(String packName) {
        PackName = packName;
    }

    public String getSubCharge() {
        return SubCharge;
    }

    public void setSubCharge(String subCharge) {
        SubCharge = subCharge;
    }

    public String getMsoShare() {
        return MsoShare;
    }

    public void setMsoShare(String msoShare) {
        MsoShare = msoShare;
    }

    public String getLcoShare() {
        return LcoShare;
    }

    public void setLcoShare(String lcoShare) {
        LcoShare = lcoShare;
    }

    public String getEndDate() {return EndDate; }

    public void setEndDate(String endDate) { EndDate = endDate;     }

    public Boolean getReversal() { return IsReversal;}

    public void setReversal(Boolean reversal) { IsReversal = reversal; }

    public String getStartDate() { return StartDate; }

    public void setStartDate(String startDate) { StartDate = startDate; }
}
