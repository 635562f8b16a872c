/*
 * Looks up subscribers and their set-top box and viewing card data through a shared web-call
 * helper, keeping both the request inputs and the parsed answer in public fields. Every method
 * resets Global's call state, builds a JSONObject of parameters from fields, calls
 * Global.CallWebMethod, then parses Global.WebServiceResult as JSON with a Status and a
 * Description. Failure is reported only through Global.IsWebServiceError and
 * Global.WebServiceMessage, never by a thrown exception. Calls depend on order: Search fills
 * CustomerID, ConnID, Mno, PLId, SubsModifyTimeStamp and CompID, GetSTBVCList sends CompID and
 * fills VCTransNo, TransNoSTB and SubDeptID, and ReplaceStbVc sends all of these.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

public class Search {

    /**
     * Sent together with CallBy as the only two parameters of SearchSubscriberNEW.
     */
    public String SearchCriteria = "";

    public String CallBy = "";

    /**
     * Holds the Description array of the last successful search, whatever its length; a failed
     * call leaves the previous array in place.
     */
    public JSONArray SubsList = new JSONArray();

    /**
     * Set to the Description array of GetSTBVCList; only its first element is copied into the
     * fields below.
     */
    public JSONArray STBVCList = new JSONArray();

    /**
     * True only after a successful search with exactly one match; zero or several matches set it
     * false, and a failed call leaves it as it was.
     */
    public boolean IsSingleRecord = false;

    /**
     * Filled by Search from the single matched record, like most fields down to ServerUrl; with
     * zero or several matches they keep their earlier values.
     */
    public String Mno = "";
    public String IsInStore = "";

    public String SubscriberName = "";

    public String FullAddress = "";

    public String SubsContactNo = "";

    public String Colony = "";

    public String CompanyName = "";

    public String STBNo = "";

    public String STBMaterial = "";

    public String STBRentalPlan = "";

    public String SmartCard = "";

    public String VCMaterial = "";

    public String CASProvider = "";

    public String ConnStatus = "";

    public String Bouquets = "";

    public String alaCarte = "";

    public String StoreName = "";

    public String Active_DeAcive_Status = "";

    public String PLId = "";

    public String SubsModifyTimeStamp = "";

    public String CASProviderID = "";

    public String SubsType = "";

    public String SubsTypeName = "";

    public String CustomerID = "";

    public String ConnID = "";

    public String LCOName = "";

    public String LCOCode = "";

    public String CityName = "";

    public String CompID = "";

    public String VCStatusID = "";

    public String StoreId = "";

    public String Balance = "";

    public String SubsBalance = "";

    public String RenewalStatus = "";

    public String CurrDocType = "";

    public String RCASProviderID = "";

    public String RCASProvider = "";

    public String ConnPLTStatus = "";

    public String ConnPLTStatusId = "";

    public String LCOBalance = "";

    public String RentalPlanName = "";

    public String CasCmdStatus = "";

    public String LCOId = "";

    /**
     * Caller and CriteriaString are the inputs of GetSTBVCList.
     */
    public String Caller = "";

    public String CriteriaString = "";

    /**
     * Comp_Nm through TransNoSTB are copied by GetSTBVCList from the first element of its list.
     */
    public String Comp_Nm = "";

    public String SubDeptDesc = "";

    public String TransDt = "";

    public String VCTransNo = "";

    public String TransNoSTB = "";

    /**
     * WarrantyDt through ReceiveingStoreID are set by the caller and only sent, never read back,
     * by ReplaceStbVc.
     */
    public String WarrantyDt = "";
    public String StbVcReplaceRemarks = "";
    public String ReasonID = "";
    public String SubDeptID = "";
    public String StbVcReplaceCompID = "";
    /**
     * Sent to the server as the text "true" or "false".
     */
    public boolean IsIntraCompany = false;
    public String ReturnToStoreID = "";
    public String Returnstatus = "";
    public String ReplaceType = "";
    /**
     * Sent as "-1" unless the caller sets it before ReplaceStbVc.
     */
    public String ReceiveingStoreID = "-1";

    public String RequiredAmt = "";

    public String RemainingAmt = "";

    /**
     * Replaced by GetSubscriberDetails with the Description object of a successful reply.
     */
    public JSONObject SubsUpdateDetails = new JSONObject();

    /**
     * Replaced by GetSalutes with the SALUTES array of a successful reply.
     */
    public JSONArray ArrSalutes = new JSONArray();

    /**
     * False when the record's AllowSubsNegativeBal is null or absent.
     */
    public boolean AllowSubsNegativeBal = false;

    /**
     * 0 when the record's CreditLimit is null or absent.
     */
    public double SubsCreditLimit = 0;

    public int RSMSProviderID = 0;

    public int RSMSProviderTypeID = 0;

    public String MerchantId = "";

    public String ThirdPartyApiUrl = "";

    public String MSOCode = "";

    public String PrvdrLCOCode = "";

    public String CmdUnderProvisioning = "";

    public String ServerUrl = "";

    /**
     * Sends SearchCriteria and CallBy to SearchSubscriberNEW; on a reply with Status "S" it stores
     * the matches in SubsList and, for exactly one match, spreads that record over the fields and
     * sets Global.loginObj's CompID and FinID.
     */
    public void Search(Activity activity){
        // Every method of this class begins here before reading Global's error flag,
        // WebServiceResult and message, which they all share.
        Global.ResetCallWebMethod();
        clsManageProduct clsManageProductObj = Global.clsManageProductObj;
        // A static switch on clsManageProduct, cleared on every search whatever its outcome.
        clsManageProduct.IsMultisubscriptionGlobal = false;
        String WebMethod = "SearchSubscriberNEW";
        String webServiceResult="";
        JSONObject Parameters = new JSONObject();

        try {
            Parameters.put("SearchCriteria", SearchCriteria);
            Parameters.put("CallBy", CallBy);
        } catch (Exception e) {
            // Once the flag is set, both blocks below are skipped and the method returns with this
            // message.
            Global.IsWebServiceError=true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }

        // The call is made only when building the parameters raised no error.
        if (Global.IsWebServiceError==false){
            Global.CallWebMethod(WebMethod, Parameters, activity);
            webServiceResult = Global.WebServiceResult;
        }

        // Checked again so that a flag left set by CallWebMethod skips parsing and keeps its
        // message.
        if (Global.IsWebServiceError==false){
            try
            {
                JSONObject jsonObject = new JSONObject(webServiceResult);
                // Status must be exactly "S"; any other value, even "s", becomes an error whose
                // message is the reply's Description.
                if (jsonObject.getString("Status").equals("S")){
                    SubsList = new JSONArray();
                    SubsList = jsonObject.getJSONArray("Description");
                    // Example: a reply with one element sets every field below; a reply with three
                    // leaves them as they were and the caller picks from SubsList.
                    if (SubsList.length()==1){
                        IsSingleRecord = true;
                        // getString throws when a key is missing; the catch below turns that into
                        // an error, and fields already copied keep their new values while later
                        // ones keep their old.
                        IsInStore = SubsList.getJSONObject(0).getString("IsInStore");
                        Mno = SubsList.getJSONObject(0).getString("Mno");
                        SubscriberName = SubsList.getJSONObject(0).getString("SubscriberName");
                        FullAddress = SubsList.getJSONObject(0).getString("FullAddress");
                        SubsContactNo = SubsList.getJSONObject(0).getString("SubsContactNo");
                        Colony = SubsList.getJSONObject(0).getString("Colony");
                        CompanyName = SubsList.getJSONObject(0).getString("CompanyName");
                        STBNo = SubsList.getJSONObject(0).getString("STBNo");
                        STBMaterial = SubsList.getJSONObject(0).getString("STBMaterial");
                        RentalPlanName = SubsList.getJSONObject(0).getString("RentalPlanName");
                        SmartCard = SubsList.getJSONObject(0).getString("SmartCard");
                        VCMaterial = SubsList.getJSONObject(0).getString("VCMaterial");
                        CASProvider = SubsList.getJSONObject(0).getString("CASProvider");
                        ConnStatus = SubsList.getJSONObject(0).getString("ConnStatus");
                        Bouquets = SubsList.getJSONObject(0).getString("Bouquets");
                        alaCarte = SubsList.getJSONObject(0).getString("alaCarte");
                        StoreName = SubsList.getJSONObject(0).getString("StoreName");
                        Active_DeAcive_Status = SubsList.getJSONObject(0).getString("Active_DeAcive_Status");
                        PLId = SubsList.getJSONObject(0).getString("PLId");
                        SubsModifyTimeStamp = SubsList.getJSONObject(0).getString("SubsModifyTimeStamp");
                        // getInt accepts a number or a numeric string, so 7 or "7" both become
                        // "7"; anything else throws and ends the copy.
                        CASProviderID = String.valueOf(SubsList.getJSONObject(0).getInt("CASProviderID"));
                        SubsType = SubsList.getJSONObject(0).getString("SubsType");
                        SubsTypeName = SubsList.getJSONObject(0).getString("SubsTypeName");
                        CustomerID = SubsList.getJSONObject(0).getString("CustomerID");
                        ConnID = SubsList.getJSONObject(0).getString("ConnID");
                        LCOName = SubsList.getJSONObject(0).getString("LCOName");
                        LCOCode = SubsList.getJSONObject(0).getString("LCOCode");
                        CityName = SubsList.getJSONObject(0).getString("CityName");
                        CompID = String.valueOf(SubsList.getJSONObject(0).getString("CompID"));
                        VCStatusID = SubsList.getJSONObject(0).getString("VCStatusID");
                        StoreId = SubsList.getJSONObject(0).getString("StoreId");
                        Balance = SubsList.getJSONObject(0).getString("Balance");
                        // optString gives "" for a missing SubsBalance, so unlike its neighbours
                        // this key is optional.
                        SubsBalance = SubsList.getJSONObject(0).optString("SubsBalance");
                        RenewalStatus = SubsList.getJSONObject(0).getString("RenewalStatus");
                        CurrDocType = SubsList.getJSONObject(0).getString("CurrDocType");
                        RCASProviderID = String.valueOf(SubsList.getJSONObject(0).getInt("RCASProviderID"));
                        RCASProvider = SubsList.getJSONObject(0).getString("RCASProvider");
                        ConnPLTStatus = SubsList.getJSONObject(0).getString("ConnPLTStatus");
                        ConnPLTStatusId = SubsList.getJSONObject(0).getString("ConnPLTStatusId");
                        LCOBalance = SubsList.getJSONObject(0).getString("LCOBalance");
                        RentalPlanName = SubsList.getJSONObject(0).getString("RentalPlanName");
                        CasCmdStatus = SubsList.getJSONObject(0).getString("CasCmdStatus");
                        LCOId = SubsList.getJSONObject(0).getString("LCOId");
                        // CompID must parse as an integer: "12" sets both CompID and FinID to 12,
                        // while "" or "12a" throws NumberFormatException, caught below, and
                        // RequiredAmt onwards stay unset.
                        Global.loginObj.CompID = Integer.parseInt(CompID);
                        Global.loginObj.FinID = Integer.parseInt(CompID);
                        RequiredAmt = SubsList.getJSONObject(0).getString("RequiredAmt");
                        RemainingAmt = SubsList.getJSONObject(0).getString("RemainingAmt");
                        // isNull is true for a missing key as well as a JSON null, so both give
                        // false; optBoolean also turns the string "true" into true.
                        AllowSubsNegativeBal = SubsList.getJSONObject(0).isNull("AllowSubsNegativeBal")? false : SubsList.getJSONObject(0).optBoolean("AllowSubsNegativeBal");
                        // Null or missing gives 0.00; a value that is not a number comes back from
                        // optDouble as NaN.
                        SubsCreditLimit = SubsList.getJSONObject(0).isNull("CreditLimit") ? 0.00 : SubsList.getJSONObject(0).optDouble("CreditLimit");
                        RSMSProviderID = SubsList.getJSONObject(0).getInt("RSMSProviderID");
                        RSMSProviderTypeID = SubsList.getJSONObject(0).getInt("RSMSProviderTypeID");
                        MerchantId = SubsList.getJSONObject(0).getString("MerchantId");
                        ThirdPartyApiUrl = SubsList.getJSONObject(0).getString("ThirdPartyApiUrl");
                        MSOCode = SubsList.getJSONObject(0).getString("MSOCode");
                        PrvdrLCOCode = SubsList.getJSONObject(0).getString("PrvdrLCOCode");
                        CmdUnderProvisioning = SubsList.getJSONObject(0).getString("CmdUnderProvisioning");
                        ServerUrl = SubsList.getJSONObject(0).getString("ServerUrl");
                    } else {
                        IsSingleRecord = false;
                    }
                }
                else
                {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jsonObject.getString("Description");
                }
            }
            catch (Exception e)
            {
                // Also catches a reply that is not valid JSON, such as an empty result.
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error :- " + e.getMessage();
            }
        }
    }

    /**
     * Sends CriteriaString, Caller and CompID to GetSTBVCListNEW, so CompID must already hold the
     * value Search copied; on status "S" it keeps the whole list and copies its first element.
     */
    public void GetSTBVCList(Activity activity){
        Global.ResetCallWebMethod();
        String WebMethod = "GetSTBVCListNEW";
        String webServiceResult="";
        JSONObject Parameters = new JSONObject();

        try {
            Parameters.put("CriteriaString", CriteriaString);
            Parameters.put("Caller", Caller);
            // CompID is sent both as SCompId and as SFinYear, matching how Search stores it into
            // both CompID and FinID.
            Parameters.put("SCompId", CompID);
            Parameters.put("SFinYear", CompID);
        } catch (Exception e) {
            Global.IsWebServiceError=true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }

        if (Global.IsWebServiceError==false){
            Global.CallWebMethod(WebMethod, Parameters, activity);
            webServiceResult = Global.WebServiceResult;
        }

        if (Global.IsWebServiceError==false){
            try
            {
                JSONObject jsonObject = new JSONObject(webServiceResult);
                if (jsonObject.getString("Status").equals("S")){
                    STBVCList = new JSONArray();
                    STBVCList = jsonObject.getJSONArray("Description");

                    // An empty Description array makes getJSONObject(0) throw, so an empty list is
                    // reported as an error, with STBVCList already replaced.
                    Comp_Nm = STBVCList.getJSONObject(0).getString("Comp_Nm");
                    SubDeptDesc =  STBVCList.getJSONObject(0).getString("SubDeptDesc");
                    TransDt =  STBVCList.getJSONObject(0).getString("TransDt");
                    // TransNo, TransNoSTB and SubDeptID are read as integers and stored as text,
                    // e.g. 1045 becomes "1045".
                    VCTransNo = String.valueOf(STBVCList.getJSONObject(0).getInt("TransNo"));
                    TransNoSTB = String.valueOf(STBVCList.getJSONObject(0).getInt("TransNoSTB"));
                    // Later sent as StoreID by ReplaceStbVc.
                    SubDeptID = String.valueOf(STBVCList.getJSONObject(0).getInt("SubDeptID"));
                    // Kept apart from CompID, which Search set and which this class sends as
                    // SCompId.
                    StbVcReplaceCompID = STBVCList.getJSONObject(0).getString("CompID");
                }
                else
                {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jsonObject.getString("Description");
                }
            }
            catch (Exception e)
            {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error :- " + e.getMessage();
            }
        }
    }

    /**
     * Sends the replacement to SaveSTBVCReplaceNEW using values filled by Search (member,
     * connection, customer, plan, timestamp), by GetSTBVCList (transaction numbers, store) and by
     * the caller (reason, remarks, warranty, return and type fields).
     */
    public void ReplaceStbVc(Activity activity){
        Global.ResetCallWebMethod();
        String WebMethod = "SaveSTBVCReplaceNEW";
        String webServiceResult="";
        JSONObject Parameters = new JSONObject();

        try {
            Parameters.put("MemNo", Mno);
            Parameters.put("ConnID", ConnID);
            Parameters.put("CustID", CustomerID);
            // ConnID goes out twice, as ConnID and as PLConnID.
            Parameters.put("PLConnID", ConnID);
            Parameters.put("VCTransNo", VCTransNo);
            Parameters.put("PLID", PLId);
            Parameters.put("ModifyTimeStamp", SubsModifyTimeStamp);
            // StoreID takes SubDeptID from GetSTBVCList, not StoreId from Search.
            Parameters.put("StoreID", SubDeptID);
            Parameters.put("IsIntraCompany", String.valueOf(IsIntraCompany));
            Parameters.put("ReceiveingStoreID", ReceiveingStoreID);
            Parameters.put("ReturnToStoreID", ReturnToStoreID);
            Parameters.put("STBTransNo", TransNoSTB);
            Parameters.put("ReturnSTBStatus", Returnstatus);
            Parameters.put("ReasonID", ReasonID);
            Parameters.put("Remarks", StbVcReplaceRemarks);
            Parameters.put("WarrantyDt", WarrantyDt);
            Parameters.put("ReplaceType", ReplaceType);
        } catch (Exception e) {
            Global.IsWebServiceError=true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }

        // Unlike the other methods, parsing sits inside the same check, and the flag is checked
        // again after the call. Description and Status are always copied to Global, and only
        // status "E" sets the error flag. Any other status is left for the caller to read from
        // WebServiceStatus.
        if (Global.IsWebServiceError==false){
            Global.CallWebMethod(WebMethod, Parameters, activity);
            webServiceResult = Global.WebServiceResult;

            if (Global.IsWebServiceError==false)
            try
            {
                JSONObject json=new JSONObject(webServiceResult);
                Global.WebServiceMessage =json.getString("Description");
                Global.WebServiceStatus=json.getString("Status");
                if(json.getString("Status").equals("E"))
                {
                    Global.IsWebServiceError=true;
                }
            }
            catch (Exception e)
            {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error :- " + e.getMessage();
            }
        }
    }

    /**
     * Sends CustomerID and ConnID with Qtype "0" to SubscriberAddressDetails and keeps the
     * Description object of a successful reply in SubsUpdateDetails.
     */
    public void GetSubscriberDetails(Activity activity)
    {
        Global.ResetCallWebMethod();
        JSONObject Parameters = new JSONObject();

        try
        {
            Parameters.put("SubsID", CustomerID);
            Parameters.put("ConnID", ConnID);
            Parameters.put("Qtype", "0");
        }
        catch (Exception e)
        {
            Global.IsWebServiceError = true;
            // Here the message is the raw exception text, without the fixed wording the other
            // methods use.
            Global.WebServiceMessage = e.getMessage();
        }

        String webServiceResult = "";

        if (Global.IsWebServiceError == false)
        {
            Global.CallWebMethod("SubscriberAddressDetails", Parameters, activity);
            webServiceResult = Global.WebServiceResult;
        }

        if (Global.IsWebServiceError == false)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(webServiceResult);
                // Status is compared ignoring case here, unlike in Search and GetSTBVCList.
                if (jsonObject.getString("Status").equalsIgnoreCase("S"))
                {
                    // Description must be an object here, not an array; otherwise getJSONObject
                    // throws and the catch reports it.
                    SubsUpdateDetails = jsonObject.getJSONObject("Description");
                }
                else
                {
                    // Only "E" counts as an error; any status other than "S" or "E" leaves the
                    // flag clear and SubsUpdateDetails unchanged.
                    if (jsonObject.getString("Status").equalsIgnoreCase("E"))
                    {
                        Global.IsWebServiceError = true;
                        Global.WebServiceMessage = jsonObject.getString("Description");
                    }
                }
            }
            catch (Exception e)
            {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }

    }

    /**
     * Asks GetSalutes for the salutation list and keeps its SALUTES array in ArrSalutes; status
     * and error handling match GetSubscriberDetails.
     */
    public void GetSalutes(Activity activity)
    {
        Global.ResetCallWebMethod();
        JSONObject Parameters = new JSONObject();

        try
        {
            // The criterion text is sent exactly as written, leading space included.
            Parameters.put("Criteria", " AND SaluteID <> -1");
        }
        catch (Exception e)
        {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = e.getMessage();
        }

        String webServiceResult = "";

        if (Global.IsWebServiceError == false)
        {
            Global.CallWebMethod("GetSalutes", Parameters, activity);
            webServiceResult = Global.WebServiceResult;
        }

        if (Global.IsWebServiceError == false)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(webServiceResult);
                if (jsonObject.getString("Status").equalsIgnoreCase("S"))
                {
                    // Expects Description to be an object holding a SALUTES array; a missing key
                    // throws and is reported as an error.
                    ArrSalutes = jsonObject.getJSONObject("Description").getJSONArray("SALUTES");
                }
                else
                {
                    if (jsonObject.getString("Status").equalsIgnoreCase("E"))
                    {
                        Global.IsWebServiceError = true;
                        Global.WebServiceMessage = jsonObject.getString("Description");
                    }
                }
            }
            catch (Exception e)
            {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }
}
