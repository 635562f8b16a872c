/*
 * Fetches dealer dashboard figures from web methods and keeps them in public fields for screens to
 * read. Each method first resets the shared Global call state, builds a JSON request and calls
 * Global.CallWebMethod. All but getLCORenewAmount then parse Global.WebServiceResult. Failures are
 * not thrown. They are reported by setting Global.IsWebServiceError and Global.WebServiceMessage,
 * so callers must check those after each call. GetDashboardData fills different fields depending
 * on SelectedTitle, which must be set beforehand. The other methods update the balance on
 * Global.loginObj, the static ActiveInActiveList or clsManageProduct.BulkRenewStatusList.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.text.TextUtils;

import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instance fields start as empty strings or null and are overwritten only by the parts of a
 * response the chosen case reads. Values from earlier calls can therefore remain alongside newer
 * ones.
 */
public class DashboardData {
    /**
     * The title fields are set by the Tile1 and Tile32 cases, so one chart can show either
     * connection counts (active and in-active) or customer counts (postpaid and prepaid). The
     * counts are kept as text and become "0" when the response has none.
     */
    public String TotalActive="",TotalInActive="",TotalActiveTitle="",TotalInActiveTitle="",ChartTitle=""; // For Connection
    /**
     * Count fields are kept as text and become "Not Available" when the response carries no Table1
     * rows.
     */
    public String STBInStock="",CasCmdPndng ="";
    /**
     * Table1 rows from the last Tile2 response that had rows. A later response without rows leaves
     * this array as it was.
     */
    public JSONArray STBArray=null;
    public String VCInStock="";
    public JSONArray VCArray=null;
    public JSONArray CasCommandArray=null;
    public String BooquetCount="";
    public JSONArray BooquetArray=null;
    /**
     * Static, so every instance shares this list and it outlives any one screen.
     * getActiveDeActiveList clears and refills it.
     */
    public static ArrayList<activeInactiveItem> ActiveInActiveList = new ArrayList();
    public int SelectionBit=1;
    /**
     * Sent as CallBy and used to pick the switch case in GetDashboardData, either
     * "LCODashBoardOnLoad" or a tile name such as "Tile4". Any other value still sends the
     * request, but only the balance is updated.
     */
    public String SelectedTitle="";
    /**
     * Each tile field is named after the PermitCode bit value that allows it, so Tile8192 matches
     * bit 13. A tile stays "" while its bit is not granted.
     */
    public String Tile1="",Tile2="",Tile4="",Tile8="",Tile16="",Tile32="",Tile64="",Tile8192="";
    /**
     * Set from the raw Tile16 value on load, or from the part of RCA before the first "|" in the
     * Tile16 case.
     */
    public String RequiredAmount="";
    /**
     * Holds the whole first Table row from the last on-load response, for columns beyond the tile
     * fields.
     */
    public JSONObject DashboardDataAll= null;

    /**
     * Requests dashboard data for SelectedTitle and stores the parsed values in this object's
     * fields.
     */
    public void GetDashboardData(Activity _contx){
        // Clearing the shared error state first matters, because an error flag left by an earlier
        // call would make the check below skip this request.
        Global.ResetCallWebMethod();
        JSONObject myJSON = new JSONObject();
        try {
            myJSON.put("CallBy",SelectedTitle);
        }
        catch (Exception ex)
        {
            Global.IsWebServiceError=true;
            Global.WebServiceMessage="Error in set UserID & Password";
        }

        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("GetLCODashboard", myJSON, _contx);

            // The result is read straight after the call and must be a JSON object with Status,
            // Description and Balance keys. Malformed text or a missing key throws into the catch
            // below, which prefixes the message with "Error".
            String retString=Global.WebServiceResult;
            try {
                JSONObject jsonRootObject = new JSONObject(retString);
                // Only "S" counts as success. Any other status copies Description into
                // WebServiceMessage and leaves every field untouched.
                if (jsonRootObject.getString("Status").equals("S"))
                {
                    JSONObject jsonDescriptionObject = jsonRootObject.getJSONObject("Description");
                    JSONArray jsonArray = jsonDescriptionObject.getJSONArray("Table");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // PermitCode is read on every successful response, not only on load. Tile
                    // responses must therefore carry it in the first Table row, or the whole parse
                    // fails into the catch.
                    int PermitCode = jsonObject.getInt("PermitCode");

                    switch (SelectedTitle)
                    {
                        case "LCODashBoardOnLoad":
                            // Tiles are filled only while all seven of Tile1 to Tile64 are still
                            // empty. Once any of them holds text, later on-load calls leave every
                            // tile as it is; Tile8192 is not part of this test. DashboardDataAll
                            // is still refreshed on every on-load call.
                            if (Tile1.equals("") && Tile2.equals("") && Tile4.equals("") && Tile8.equals("") &&
                                    Tile16.equals("") && Tile32.equals("") && Tile64.equals("")){
                                // Each tile is copied only when its bit is set in PermitCode. For
                                // example, PermitCode 13 (1 + 4 + 8) fills Tile1, Tile4 and Tile8
                                // and leaves the rest "".
                                if ((PermitCode & (int) Math.pow(2, 0)) > 0)
                                    Tile1=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile1");
                                if ((PermitCode &(int) Math.pow(2, 1)) > 0)
                                    Tile2=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile2");
                                if ((PermitCode & (int) Math.pow(2, 2)) > 0)
                                    Tile4=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile4");
                                if ((PermitCode & (int) Math.pow(2, 3)) > 0)
                                    Tile8=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile8");
                                if ((PermitCode & (int) Math.pow(2, 4)) > 0) {
                                    Tile16=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile16");
                                    // On load the required amount takes the raw Tile16 value,
                                    // unlike the Tile16 case, which uses RCA.
                                    RequiredAmount=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile16");
                                }
                                if ((PermitCode &(int) Math.pow(2, 5)) > 0)
                                    Tile32=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile32");
                                if ((PermitCode & (int) Math.pow(2, 6)) > 0)
                                    Tile64=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile64");

                                // Bit 13 is value 8192, matching the field name. The bits between
                                // 64 and 8192 are not read.
                                if ((PermitCode & (int) Math.pow(2, 13)) > 0)
                                    Tile8192=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile8192");

                            }
                            DashboardDataAll=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0);
                            break;
                        case "Tile1":
                            Tile1=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile1");
                            // These titles switch the shared chart fields to connection counts.
                            TotalActiveTitle="Total Active ";
                            TotalInActiveTitle="Total In-Active ";
                            ChartTitle="Connections";
                            if (jsonDescriptionObject.has("Table1"))
                            {
                                if (jsonDescriptionObject.getJSONArray("Table1").length()>0)
                                {
                                    // getString returns a JSON null as the text "null". It is
                                    // mapped to "0" here so the parseInt below does not fail.
                                    if(jsonDescriptionObject.getJSONArray("Table1").getJSONObject(0).getString("digitalInActive").equalsIgnoreCase("null"))
                                    {
                                        TotalInActive="0";
                                    }
                                    else
                                    {
                                        TotalInActive=jsonDescriptionObject.getJSONArray("Table1").getJSONObject(0).getString("digitalInActive");
                                    }

                                    if(jsonDescriptionObject.getJSONArray("Table1").getJSONObject(0).getString("digitalActive").equalsIgnoreCase("null"))
                                    {
                                        TotalActive="0";
                                    }
                                    else
                                    {
                                        TotalActive=jsonDescriptionObject.getJSONArray("Table1").getJSONObject(0).getString("digitalActive");
                                    }
                                    // The tile total is recomputed from the two counts. For
                                    // example, digitalActive "40" and digitalInActive "10" give
                                    // "50". Non-numeric text throws, and the catch sets the error
                                    // flag.
                                    Tile1=Integer.toString(Integer.parseInt(TotalActive) + Integer.parseInt(TotalInActive));
                                }
                                else
                                {
                                    // With no Table1 rows both counts drop to "0", while Tile1
                                    // keeps the value read from the Table row.
                                    TotalInActive="0";
                                    TotalActive="0";
                                }
                            }
                            else
                            {
                                TotalInActive="0";
                                TotalActive="0";
                            }
                            break;
                        case "Tile2":
                            Tile2=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile2");
                            if (jsonDescriptionObject.has("Table1"))
                            {
                                if (jsonDescriptionObject.getJSONArray("Table1").length()>0)
                                {
                                    // The stock count comes from the Table row, not from Table1.
                                    // Table1 only supplies the detail rows stored in STBArray.
                                    if (jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile2").equalsIgnoreCase("null")){
                                        STBInStock="0";
                                    }
                                    else
                                    {
                                        STBInStock=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile2");
                                    }
                                    STBArray=null;
                                    STBArray=jsonDescriptionObject.getJSONArray("Table1");
                                }
                                else
                                {
                                    // With no detail rows the count reads "Not Available" and
                                    // STBArray keeps whatever an earlier call stored.
                                    STBInStock="Not Available";
                                }
                            }
                            else
                            {
                                STBInStock="Not Available";
                            }
                            break;
                        case "Tile4":
                            Tile4=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile4");
                            if (jsonDescriptionObject.has("Table1"))
                            {
                                if (jsonDescriptionObject.getJSONArray("Table1").length()>0)
                                {
                                    // Follows the same pattern as the Tile2 case, for VCInStock
                                    // and VCArray.
                                    if (jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile4").equalsIgnoreCase("null"))
                                    {
                                        VCInStock="0";
                                    }
                                    else
                                    {
                                        VCInStock=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile4");
                                    }

                                    VCArray=null;
                                    VCArray=jsonDescriptionObject.getJSONArray("Table1");
                                }
                                else
                                {
                                    VCInStock="Not Available";
                                }
                            }
                            else
                            {
                                VCInStock="Not Available";
                            }
                            break;
                        case "Tile8":
                            Tile8=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile8");
                            if (jsonDescriptionObject.has("Table1"))
                            {
                                if (jsonDescriptionObject.getJSONArray("Table1").length()>0)
                                {
                                    // Here only empty text becomes "0". A JSON null is stored in
                                    // BooquetCount as the text "null".
                                    if (String.valueOf(jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile8")).isEmpty())
                                    {
                                        BooquetCount="0";
                                    }
                                    else
                                    {
                                        BooquetCount=String.valueOf(jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile8"));
                                    }

                                    BooquetArray=null;
                                    BooquetArray=jsonDescriptionObject.getJSONArray("Table1");
                                }
                                else
                                {
                                    BooquetCount="Not Available";
                                }
                            }
                            else
                            {
                                BooquetCount="Not Available";
                            }
                            break;
                        case "Tile16":
                            Tile16=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile16");
                            // RCA is split on a literal "|", escaped because split takes a regex,
                            // and the first part is kept. For example, "1500|30" gives "1500".
                            // Without a "|" the whole value is kept.
                            RequiredAmount=(jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("RCA")).split("\\|")[0];
                            break;
                        case "Tile32":
                            Tile32=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile32");
                            // Reuses the chart fields for customer counts: PostPaid goes into
                            // TotalActive and PrePaid into TotalInActive.
                            TotalActiveTitle="PostPaid ";
                            TotalInActiveTitle="PrePaid ";
                            ChartTitle="Customer Details";
                            if (jsonDescriptionObject.has("Table1"))
                            {
                                if (jsonDescriptionObject.getJSONArray("Table1").length()>0)
                                {
                                    // Rows are read by position: row 2 gives the prepaid count,
                                    // row 1 the postpaid count, and row 0 is unused. With only one
                                    // or two rows, the count not read keeps its previous value
                                    // instead of becoming "0".
                                    if (jsonDescriptionObject.getJSONArray("Table1").length()>=3)
                                    {
                                        if(jsonDescriptionObject.getJSONArray("Table1").getJSONObject(2).getString("CustCount").equalsIgnoreCase("null"))
                                        {
                                            TotalInActive="0";
                                        }
                                        else
                                        {
                                            TotalInActive=jsonDescriptionObject.getJSONArray("Table1").getJSONObject(2).getString("CustCount");
                                        }
                                    }
                                    if (jsonDescriptionObject.getJSONArray("Table1").length()>=2)
                                    {
                                        if(jsonDescriptionObject.getJSONArray("Table1").getJSONObject(1).getString("CustCount").equalsIgnoreCase("null"))
                                        {
                                            TotalActive="0";
                                        }
                                        else
                                        {
                                            TotalActive=jsonDescriptionObject.getJSONArray("Table1").getJSONObject(1).getString("CustCount");
                                        }
                                    }
                                }
                                else
                                {
                                    TotalInActive="0";
                                    TotalActive="0";
                                }
                            }
                            else
                            {
                                TotalInActive="0";
                                TotalActive="0";
                            }
                            break;
                        case "Tile64":
                            Tile64=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile64");
                            break;
                        case "Tile8192":
                            Tile8192=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile8192");
                            if (jsonDescriptionObject.has("Table1"))
                            {
                                if (jsonDescriptionObject.getJSONArray("Table1").length()>0){
                                    // Follows the same pattern as the stock cases, for the pending
                                    // command count and its rows.
                                    if (jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile8192").equalsIgnoreCase("null"))
                                    {
                                        CasCmdPndng="0";
                                    }
                                    else
                                    {
                                        CasCmdPndng=jsonDescriptionObject.getJSONArray("Table").getJSONObject(0).getString("Tile8192");
                                    }
                                    CasCommandArray=null;
                                    CasCommandArray=jsonDescriptionObject.getJSONArray("Table1");
                                }
                                else
                                {
                                    CasCmdPndng="Not Available";
                                }
                            }
                            else
                            {
                                CasCmdPndng="Not Available";
                            }
                            break;
                    }
                    // The balance is refreshed after every successful response, whatever
                    // SelectedTitle was. A missing Balance key sends the whole call into the
                    // catch, even though the fields above are already set.
                    Global.loginObj.LCOBalance=jsonRootObject.getString("Balance");
                }else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jsonRootObject.getString("Description");
                }
            }
            catch (Exception ex)
            {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error" + ex.getMessage();
            }
        }
    }

    /**
     * Sends the linked sub-operator ID and stores the returned balance on Global.loginObj.
     */
    public void OperatorBalanceUpdate(Activity _contx){
        Global.ResetCallWebMethod();
        JSONObject myJSON = new JSONObject();
        try {
            myJSON.put("LinkedSubOperatorID", Global.loginObj.LinkedSubOperatorID);
        }
        catch (Exception ex)
        {
            Global.IsWebServiceError=true;
            Global.WebServiceMessage="Error in set UserID & Password";
        }
        String retString="";
        if (!Global.IsWebServiceError)
            Global.CallWebMethod("OperatorBalanceUpdateNew", myJSON, _contx);
            retString=Global.WebServiceResult;
        if (!Global.IsWebServiceError) {
            try {
                JSONObject jsonRootObject = new JSONObject(retString);
                // Balance is read before Status is checked, so a non-success response that carries
                // Balance still updates it. A response without Balance throws into the catch.
                Global.loginObj.LCOBalance=jsonRootObject.getString("Balance");
                if (jsonRootObject.getString("Status").equals("S"))
                {
                    Global.loginObj.LCOBalance=jsonRootObject.getString("Balance");
                }
                else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jsonRootObject.getString("Description");
                }
            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error:-" + ex.getMessage();
            }
        }
    }

    /**
     * Loads subscriber rows into the static ActiveInActiveList. Active "1" sends a criteria
     * filter; any other value sends empty criteria.
     */
    public void getActiveDeActiveList(Activity _contx,String Active,String Prepaid,String filterQuery){
        Global.ResetCallWebMethod();
        String retString = "";
        // Sets Global.CurrMenuID to 545 before the call, the same value ActiveDeActiveSubscriber
        // uses.
        Global.CurrMenuID = Integer.valueOf(545);
        JSONObject myJSON = new JSONObject();
        // Cleared before the request, so a failed request leaves the list empty. A failure partway
        // through parsing keeps the rows added so far.
        ActiveInActiveList.clear();
        try {
            if (TextUtils.equals(Active, "1")){
                // The criteria is a text fragment built by concatenation. For example, Prepaid "0"
                // with an empty filterQuery gives " And Active_DeAcive_Status IN (1,2) AND
                // PrePostType=0". A non-empty filterQuery is appended verbatim.
                String tempCriteria = " And Active_DeAcive_Status IN (1,2) AND PrePostType="+Prepaid;
                tempCriteria = filterQuery.equals("")?tempCriteria:tempCriteria+filterQuery;
                myJSON.put("Criteria", tempCriteria);
            }
            else
                myJSON.put("Criteria", "");
            myJSON.put("IsActive",Active);
            myJSON.put("IsPrepaid",Prepaid);
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        if (!Global.IsWebServiceError)
            Global.CallWebMethod("Active_InactiveSmartcardCount", myJSON, _contx);
            retString = Global.WebServiceResult;
        if (!Global.IsWebServiceError){
            try {
                JSONObject jsonRootObject = new JSONObject(retString);
                if (jsonRootObject.getString("Status").equals("S")) {
                    // optJSONObject and optJSONArray return null when the key is missing. The
                    // NullPointerException that follows is reported through the catch.
                    JSONObject jsonDescriptionObject = jsonRootObject.optJSONObject("Description");
                    JSONArray array = jsonDescriptionObject.optJSONArray("ExpiringProducts");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // The six constructor values use getString, so a row missing any of them
                        // aborts parsing. The three setters use optString and receive "" when a
                        // key is absent.
                        activeInactiveItem item = new activeInactiveItem(false, jsonObject.getString("Subscriber ID")
                                , jsonObject.getString("CustomerId"), jsonObject.getString("SubscriberName")
                                , jsonObject.getString("SmartCard No"), jsonObject.getString("ShowConnId")
                                ,jsonObject.getString("ModifyTimeStamp"));
                        item.setEffDate(jsonObject.optString("EffDate"));
                        item.setAcDc_Status(jsonObject.optString("AcDc_Status"));
                        item.setActiveDeActiveStatus(jsonObject.optString("Active_DeAcive_Status"));
                        ActiveInActiveList.add(item);
                    }

                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jsonRootObject.getString("Description");
                }
            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error:-" + ex.getMessage();
            }
        }
    }

    /**
     * Activates or deactivates the given customers in one bulk request and collects per-card
     * errors into clsManageProduct.BulkRenewStatusList.
     */
    public void ActiveDeActiveSubscriber(Activity _context,String ActiveStatus, String Reason
            ,ArrayList customerData, String selectedDate){
        // A fresh list is assigned before anything else, so results of an earlier bulk call are
        // dropped even if this one fails.
        clsManageProduct.BulkRenewStatusList = new ArrayList();
        Global.ResetCallWebMethod();
        Global.CurrMenuID = Integer.valueOf(545);
        String retString = "";
        JSONObject myJSON = new JSONObject();
        String CallBy = "AC";
        // ActiveStatus "0" means deactivate ("DC"); any other value activates ("AC").
        if (ActiveStatus.equalsIgnoreCase("0")){
            CallBy = "DC";
        }
        else{
            CallBy = "AC";
        }
        try{
            myJSON.put("BillingEffDateTime",selectedDate);
            myJSON.put("ReasonID",Reason);
            // The bouquet, month count and day flag are fixed strings in this request.
            myJSON.put("BouquetID","0");
            myJSON.put("NoOfMonth","1");
            myJSON.put("IsDay","false");
            myJSON.put("CustomerData",customerData);
            myJSON.put("CallBy",CallBy);
        }catch (Exception ex){
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("ActivateOrDeactivateVCNewBulk", myJSON, _context);
            retString = Global.WebServiceResult;
        }
        // Returning here leaves BulkRenewStatusList empty and Global.WebServiceStatus not set by
        // this method.
        if (Global.IsWebServiceError)
            return;
        try{
            JSONObject jsonRootObj = new JSONObject(retString);
                // Status is stored in Global.WebServiceStatus rather than turned into an error
                // flag, so callers check it themselves. Description is read as an array of
                // SmartCard and ErrorMsg rows.
                Global.WebServiceStatus = jsonRootObj.getString("Status");
                JSONArray jsonArr = jsonRootObj.optJSONArray("Description");
                // A missing or empty array means there are no per-card errors, and the list stays
                // empty.
                if (jsonArr == null || jsonArr.length()==0)
                {
                   System.out.println("hello");
                }
                else
                {
                    for (int i=0;i<jsonArr.length();i++)
                    {
                        JSONObject object = jsonArr.getJSONObject(i);
                        bulkRenewErrorModel model = new bulkRenewErrorModel(object.getString("SmartCard"),object.getString("ErrorMsg"));
                        clsManageProduct.BulkRenewStatusList.add(model);
                    }
                }
        }catch (Exception ex){
            Global.IsWebServiceError=true;
            Global.WebServiceMessage="Error In DataBase. Detail :- "+ex.getMessage();
        }
    }

    /**
     * Builds a criteria fragment from Dashboard.SubOpid and calls GetLCORenewAmount. Nothing from
     * the response is read here.
     */
    public void getLCORenewAmount(Activity _contx){
        Global.ResetCallWebMethod();
        JSONObject myJSON = new JSONObject();
        try {
            myJSON.put("CriteriaString", "AND dbo.m_Subs_Conn_PL.CompID = "+Dashboard.SubOpid);
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in getLCORenewAmount data";
        }
        if (!Global.IsWebServiceError)
            Global.CallWebMethod("GetLCORenewAmount", myJSON, _contx);

    }
}
