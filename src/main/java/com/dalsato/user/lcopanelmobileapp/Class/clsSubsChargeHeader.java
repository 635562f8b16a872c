/*
 * Describes one header row of a subscription charge breakdown: the pack name, the charge and two
 * share amounts as strings, a collapsed flag, and the charge rows grouped under it.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import java.util.ArrayList;

public class clsSubsChargeHeader {

     private String HeaderPackName ;
     private String HeaderSubCharge;
     private String HeaderMsoShare ;
     private String HeaderLcoShare;
    /**
     * Boxed Boolean, so it can hold null; getisCollapsed returns it without unboxing.
     */
    private  Boolean isCollapsed;

    private ArrayList<clsSubsChargesList> SubsChargesList;

    /**
     * The constructor keeps the given list itself rather than a copy, so later changes to that
     * list show through getSubsChargesList.
     */
    public clsSubsChargeHeader(String strPackName, String strSubCharge, String strMso, String strLco, ArrayList<clsSubsChargesList> strchargesList,Boolean iscoll)
    {
        HeaderPackName = strPackName;
        HeaderSubCharge = strSubCharge;
        HeaderMsoShare = strMso;
        HeaderLcoShare = strLco;
        isCollapsed = iscoll;
        SubsChargesList = strchargesList;
    }

    public String getHeaderPackName() {
        return HeaderPackName;
    }

    public void setHeaderPackName(String headerPackName) {
        HeaderPackName = headerPackName;
    }

    public String getHeaderSubCharge() {
        return HeaderSubCharge;
    }

    public void setHeaderSubCharge(String headerSubCharge) {
        HeaderSubCharge = headerSubCharge;
    }

    public String getHeaderMsoShare() {
        return HeaderMsoShare;
    }

    public void setHeaderMsoShare(String headerMsoShare) {
        HeaderMsoShare = headerMsoShare;
    }

    public String getHeaderLcoShare() {
        return HeaderLcoShare;
    }

    public void setHeaderLcoShare(String headerLcoShare) {
        HeaderLcoShare = headerLcoShare;
    }

    public Boolean getisCollapsed() {
        return isCollapsed;
    }

    /**
     * Changing the flag only stores it; nothing in this class reacts to the change.
     */
    public void setisCollapsed(Boolean collapsed) {
        isCollapsed = collapsed;
    }

    public ArrayList<clsSubsChargesList> getSubsChargesList() {
        return SubsChargesList;
    }

    public void setSubsChargesList(ArrayList<clsSubsChargesList> subsChargesList) {
        SubsChargesList = subsChargesList;
    }
}
