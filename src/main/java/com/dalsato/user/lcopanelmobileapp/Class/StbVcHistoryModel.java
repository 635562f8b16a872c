/*
 * Holds one entry of set-top box and viewing card history as public fields: inventory transaction
 * details, a separate group of Cas-prefixed fields, and an OTT provider and mobile number. Every
 * string starts as "", so a field never filled reads as blank rather than null.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class StbVcHistoryModel {

    public String TransDt = "";

    public String InvDocTyp = "";

    public String SubDeptDesc = "";

    public String STBstsName = "";

    public String BoxStatus = "";

    public String VCNo = "";

    public String CANo  = "";

    public String Company = "";

    public String STBNo = "";

    public String Remarks = "";

    public String DocShowID = "";

    public String Account = "";

    public String CustomerInfo = "";

    public String Material = "";

    public String CompanyCode = "";

    public String CompanyAccountGroup = "";

    public String CompPhase = "";

    public String CompPhaseID = "";

    public String CompPrePosType = "";

    public String DebitTypeID = "";

    public String CompanyLocationType = "";

    public String DoneBy = "";

    public String CallBy = "";

    public String Comments = "";

    /**
     * The only non-string field; it starts false.
     */
    public boolean IsExpend = false;
    /**
     * The Cas-prefixed fields from here to CasBalanceAmt form their own group, apart from the
     * transaction fields above.
     */
    public String CasTransDt = "";

    public String CasCommandType = "";

    public String CmdStatus = "";

    public String CASResponse = "";

    public String CasScheduleDate = "";

    public String CasSetSchDate = "";

    public String CasSTBNo = "";

    public String CasSmartCardNo = "";

    public String CasAuthorizedBy = "";

    public String CasCreatedBy = "";

    public String CasChannels = "";

    public String CasBouquets = "";
    public String CasMessage = "";
    public String CasCANo = "";
    public String CasCompany = "";
    public String CasRequestPriority = "";
    public String CasSetPriority = "";
    public String CasSubsID = "";
    public String CasSubscriberName = "";
    public String CasBalanceAmt = "";

    public String ottProvider = "";
    public String mobileNo = "";
}
