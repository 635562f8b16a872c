/*
 * Holds the details of a subscriber being created and the lookup lists that the entry form needs.
 * It talks to the web service through Global in two steps. ManageSubsData sends company and user
 * criteria to "ManageSubsDataNEW" and stores the returned settings, month, day, company, colony,
 * bouquet and document tables in the JSONArray fields. The caller then fills the string fields,
 * and SaveSubscriber sends them to "CreateDummySubscriberios" and keeps the CustomerID it gets
 * back. Both methods report failure only through Global.IsWebServiceError and
 * Global.WebServiceMessage, so callers check those after each call.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

public class clsManageSubscriber {

    public int MonthDayPos;
    public Bitmap Signbitmap;
    public JSONArray GetdefaultSettingList = new JSONArray();
    public JSONArray MonthList = new JSONArray();
    public JSONArray DayList = new JSONArray();
    /**
     * Set from Column1 of the first PRODUCTENDDATEDT row, and reset to empty when a successful
     * reply has no such table.
     */
    public String ProductEndDateSetting="";
    public JSONArray CompanyList = new JSONArray();
    public JSONArray ColonyList = new JSONArray();
    public JSONArray BqList = new JSONArray();
    public JSONArray DocumentList = new JSONArray();

    /**
     * These fields are sent as text, so flags such as IsDay and AllowPrePaidAlso hold strings like
     * "false" or "False" rather than booleans.
     */
    public String SmartCard, MobileNo, Address, Address2, Subscriber, ColonyID,
            Colony,IsDay,NoOfMonth,IfProofCatID,Bouquet,BouquetID,LCO,PrePostPaid,
            SubscEndMon,CustomerID,DocumentHeadiD,DocumentCatiD,Documenthead,AddressHeadiD,
            AddressCatiD,Addresshead,AllowPrePaidAlso,SubsDocs,photoFilePath,IdFilePath,
            IDImageEncoded,PhotoImageEncoded,CAFImageEncoded,AddressProofImageEncoded,
            SignEncoded,FTPServer,FTPUSerID,FTPPassword;
    public int ColonyPos;
    public String StbVcStr;
    public String allowNegativeBal;

    public clsManageSubscriber()
    {

         SmartCard="0";
         MobileNo="0";
         Address="0";
         Address2="0";
         Subscriber="0";
         ColonyID="0";
         Colony="";
         Bouquet="0";
         BouquetID="0";
         // "-1" means no LCO was chosen, and SaveSubscriber sends that value as an empty LCO
         // parameter, so any other default would go out as a real LCO.
         LCO="-1";
         PrePostPaid="0";
         AllowPrePaidAlso="False";
         SubscEndMon="0";
         CustomerID="0";
         DocumentHeadiD="0";
         DocumentCatiD="0";
         Documenthead="0";
         AddressHeadiD="0";
         AddressCatiD="0";
         Addresshead="0";
         SubsDocs="";
         photoFilePath="";
         IdFilePath="";
         IDImageEncoded="";
         PhotoImageEncoded="";
         CAFImageEncoded="";
         AddressProofImageEncoded="";
         SignEncoded="";
         FTPServer="";
         FTPUSerID="";
         FTPPassword="";
         IsDay="false";
         NoOfMonth="0";
         IfProofCatID="0";
         ColonyPos=0;
        StbVcStr="";
        allowNegativeBal="";
    }

    public void ManageSubsData(Activity activity)
    {
        Global.ResetCallWebMethod();
        JSONObject ParamList = new JSONObject();

        String Response = "";
        try {
            ParamList.put("defaultSettingCriteria", "");

            ParamList.put("ProductEndDateCriteria", "");

            ParamList.put("CompCriteria", "");

            // Only colonies get a non-empty criterion, a condition fragment naming the logged-in
            // company; for CompID 5 the value is " and Colony.CompID = 5".
            ParamList.put("ColCriteria", " and Colony.CompID = " + Global.loginObj.CompID);

            ParamList.put("BqCriteria", "");

            ParamList.put("DocumentHeads", "");

            ParamList.put("CompIDs", Global.loginObj.CompID);
            ParamList.put("UserID", Global.loginObj.UID);

        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }
        // Each later step runs only while Global.IsWebServiceError is false, so a failure while
        // building the parameters skips both the web call and the parse.
        if (Global.IsWebServiceError == false) {
            Global.CallWebMethod("ManageSubsDataNEW",ParamList,activity);
            Response = Global.WebServiceResult;
        }
        if (Global.IsWebServiceError == false) {
            try {
                JSONObject json = new JSONObject(Response);

                // A status other than "S" or "E", in any letter case, leaves the error flag false
                // and every list unchanged.
                if (json.getString("Status").equalsIgnoreCase("S")) {
                JSONObject RespList = json.getJSONObject("Description");


                // Each table is copied only when its key is present, so a successful reply that
                // lacks a table keeps the list from an earlier call, or the empty array set at
                // construction.
                if(RespList.has("DEFAULTSETTINGDT")) {
                    GetdefaultSettingList = new JSONArray();
                    GetdefaultSettingList = RespList.getJSONArray("DEFAULTSETTINGDT");
                }

                if(RespList.has("PRODUCTENDDATEDT")) {

                   // An empty PRODUCTENDDATEDT array makes getJSONObject(0) throw, and the catch
                   // below reports it as a database error.
                   ProductEndDateSetting=RespList.getJSONArray("PRODUCTENDDATEDT").getJSONObject(0).getString("Column1");

                }else{
                    ProductEndDateSetting = "";
                }

                if(RespList.has("MONTHDT")) {
                    MonthList = new JSONArray();
                    MonthList = RespList.getJSONArray("MONTHDT");
                }

                if(RespList.has("DAYDT")) {
                    DayList = new JSONArray();
                    DayList = RespList.getJSONArray("DAYDT");
                }

                if(RespList.has("COMPANYDT")) {
                    CompanyList = new JSONArray();
                    CompanyList = RespList.getJSONArray("COMPANYDT");
                }

                if(RespList.has("COLONYDT")) {
                    ColonyList = new JSONArray();
                    ColonyList =RespList.getJSONArray("COLONYDT");
                }

                if(RespList.has("BOUQUETDT")) {
                    BqList = new JSONArray();
                    BqList = RespList.getJSONArray("BOUQUETDT");
                }

                if(RespList.has("DOCUMENTDT")) {
                    DocumentList = new JSONArray();
                    DocumentList = RespList.getJSONArray("DOCUMENTDT");
                }
            } else if (json.getString("Status").equalsIgnoreCase("E")) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = json.getString("Description");
            }
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
        }
    }
    }

/**
 * Call this after the fields are filled, because fields left untouched are sent as the
 * constructor's placeholders, such as "0". On success, CustomerID and the message come from the
 * first entry of the Description array.
 */
public  void SaveSubscriber(Activity activity)
{
    Global.ResetCallWebMethod();
    JSONObject ParamList = new JSONObject();
    JSONArray DescriptionList = new JSONArray();
    String Response="";

    try {
        ParamList.put("SmartCard",SmartCard);

        ParamList.put("MobileNo",MobileNo);

        ParamList.put("Address",Address);

        ParamList.put("Address2",Address2);

        ParamList.put("Subscriber", Subscriber);

        ParamList.put("ColonyID",ColonyID);

        ParamList.put("Colony",Colony);

        ParamList.put("Bouquet",Bouquet);
        ParamList.put("BouquetID",BouquetID);
        // The LCO is sent empty when none is set
        if (LCO.equals("-1"))
            ParamList.put("LCO","");
        else
            ParamList.put("LCO",LCO);
        ParamList.put("SubsDoc",SubsDocs);
        ParamList.put("FtpServer",FTPServer);
        ParamList.put("FtpUSerID",FTPUSerID);
        ParamList.put("FtpPassword",FTPPassword);

        ParamList.put("PrePostPaid",PrePostPaid);
        ParamList.put("AllowPrePaidAlso",AllowPrePaidAlso);
        ParamList.put("IsDay",IsDay);
        ParamList.put("SubscEndMon",SubscEndMon);
        // The service key is spelled "AllowNegativebal", which differs from the field's name.
        ParamList.put("AllowNegativebal",allowNegativeBal);

    } catch (Exception ex) {
        Global.IsWebServiceError = true;
        Global.WebServiceMessage = "Error in cas data";
    }
    if (Global.IsWebServiceError == false) {
        Global.CallWebMethod("CreateDummySubscriberios",ParamList,activity);
        Response = Global.WebServiceResult;
    }
    if (Global.IsWebServiceError == false) {
        try {
            JSONObject json = new JSONObject(Response);

            if (json.getString("Status").equalsIgnoreCase("S")) {
                DescriptionList = new JSONArray();
                DescriptionList=json.getJSONArray("Description");
                // An empty Description array throws here and falls to the database-error catch,
                // leaving CustomerID at its previous value.
                JSONObject singleDesObj=DescriptionList.getJSONObject(0);
                CustomerID=singleDesObj.getString("CustomerID");
                // The server's Msg replaces Global.WebServiceMessage even on success, so callers
                // can show it while the error flag stays false.
                Global.WebServiceMessage =singleDesObj.getString("Msg");
            }  else if (json.getString("Status").equalsIgnoreCase("E")) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = json.getString("Description");
            }
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
        }
    }
}

}
