/*
 * Loads company and account lists for balance transfers from web methods and submits a transfer,
 * keeping results in public fields. Each method first calls Global.ResetCallWebMethod and builds a
 * JSONObject request. It calls Global.CallWebMethod only while Global.IsWebServiceError is false,
 * then parses Global.WebServiceResult. Outcomes are reported through Global.IsWebServiceError and
 * Global.WebServiceMessage rather than return values, so callers check those after each call.
 * ToAccountId, Amount, Remarks and BalanceTransferCompID must be set before the transfer call.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class clsBalanceTransfer {

    /**
     * A load method replaces each of these only when the response carries the matching key, so a
     * response without that key keeps the previous content.
     */
    public JSONArray CompanyList = new JSONArray();
    public JSONArray AccountList = new JSONArray();
    public String CurrentDate = "";
    public String ToAccountId = "";
    public String Remarks = "";
    public String Amount = "";
    public String BalanceTransferCompID="";

    /**
     * The result is laid out as tables: the first row of Table carries Error and Msg, and an empty
     * Error marks success.
     */
    public void CompanyList(Activity act) {
        Global.ResetCallWebMethod();
        JSONObject WebData = new JSONObject();
        try {

            WebData.put("CriteriaString", "");


        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";

        }
        String ValResult = "";
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("CompanyList", WebData, act);
            ValResult = Global.WebServiceResult;
        }
        // The flag is checked again after the call, so parsing is skipped if it is set once the
        // request returns.
        if (!Global.IsWebServiceError) {

            try {


                JSONObject jMainObj = new JSONObject(ValResult);
                JSONArray jTable = jMainObj.getJSONArray("Table");
                // An empty or missing Table throws here and is reported by the catch below as a
                // database error with the exception text.
                JSONObject ErrorObj = jTable.getJSONObject(0);

                String Error = ErrorObj.getString("Error");
                if (Error.equals("")) {

                    if (jMainObj.has("Table")) {
                        CompanyList = new JSONArray();
                        // The whole Table array is kept, including the first row that carried the
                        // Error field.
                        CompanyList = jMainObj.getJSONArray("Table");
                    }
                    if (jMainObj.has("Table1")) {
                        JSONArray jTable1 = jMainObj.getJSONArray("Table1");
                        // CurrentDate comes from the Msg field of Table1's first row.
                        CurrentDate = jTable1.getJSONObject(0).getString("Msg");

                    }

                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jTable.getJSONObject(0).getString("Msg");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }

    public void ACbalanceTransferMSOToHUB(Activity act) {
        Global.ResetCallWebMethod();
        JSONObject WebData = new JSONObject();
        try {

            // FromAccID and CompanyID both take BalanceTransferCompID, and ParentID is fixed at
            // "0".
            WebData.put("FromAccID", BalanceTransferCompID);
            WebData.put("ToAccID", ToAccountId);
            WebData.put("Amount", Amount);
            WebData.put("Remarks", Remarks);
            WebData.put("CompanyID", BalanceTransferCompID);
            WebData.put("ParentID", "0");



        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";

        }
        String ValResult = "";
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("ACbalanceTransferMSOToHUBNew", WebData, act);
            ValResult = Global.WebServiceResult;
        }
        if (!Global.IsWebServiceError) {
            try {
                JSONObject jMainObj = new JSONObject(ValResult);

                String Status = jMainObj.getString("Status");
                // Status is compared case-insensitively. "S" leaves the flag as it is and copies
                // Description into the message, "E" also sets the flag, and any other status
                // changes neither.
                if (Status.equalsIgnoreCase("S"))
                {
                    Global.WebServiceMessage = jMainObj.getString("Description");
                }
                else if (Status.equalsIgnoreCase("E"))
                {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jMainObj.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }

    }
    public void BalanceTransferData(Activity act) {
        Global.ResetCallWebMethod();
        String ValResult = "";
        JSONObject WebData = new JSONObject();
        try {

           // With Global.CurrMenuID at 468, the request sends CompCriteria " AND m_Acc.AccTypeID =
           // 3 " and LcoAccCriteria " AND m_Acc.AccTypeID in (5,6) ". Any other menu sends an
           // empty CompCriteria and LcoAccCriteria " AND m_Acc.AccTypeID = 3 ".
           if (Global.CurrMenuID == Integer.parseInt(Variables.mnuHUBTOLCO)) {

               WebData.put("CompCriteria", " AND m_Acc.AccTypeID = 3 ");
                WebData.put("LcoAccCriteria", " AND m_Acc.AccTypeID in (5,6) ");


            } else {
                WebData.put("CompCriteria", "");
                WebData.put("LcoAccCriteria", "  AND m_Acc.AccTypeID = 3 ");
            }
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";

        }

        if (!Global.IsWebServiceError) {
           Global.CallWebMethod("BalanceTransferDataNEW", WebData, act);
           ValResult = Global.WebServiceResult;
       }
       if (!Global.IsWebServiceError) {
    try {

                JSONObject jMainObj = new JSONObject(ValResult);
                String	Status = jMainObj.getString("Status");

                // Unlike the transfer method, any status other than "S" counts as an error here,
                // with Description used as the message.
                if (Status.equalsIgnoreCase("S"))
                {
                    // On success, Description is an object whose optional arrays
                    // BALANCETRANSFERDATA, ACCOUNTLISTDT and ENDDATEDT fill CompanyList,
                    // AccountList and CurrentDate.
                    JSONObject jNewObj = jMainObj.getJSONObject("Description");

                    if (jNewObj.has("BALANCETRANSFERDATA"))
                    {
                        CompanyList = new JSONArray();
                        CompanyList = jNewObj.getJSONArray("BALANCETRANSFERDATA");
                    }
                    if (jNewObj.has("ACCOUNTLISTDT")) {
                        AccountList = new JSONArray();
                        AccountList = jNewObj.getJSONArray("ACCOUNTLISTDT");
                    }
                    if (jNewObj.has("ENDDATEDT")) {

                        JSONArray jTable1 = jNewObj.getJSONArray("ENDDATEDT");
                        // Only the first ENDDATEDT row is read, and an empty array throws and is
                        // reported through the catch.
                        CurrentDate = jTable1.getJSONObject(0).getString("sEndDate");

                    }
                }
                else
                {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jMainObj.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }
        /**
         * Uses the same request and parsing as the other overload, but the caller supplies both
         * criteria strings, and one extra branch routes the data into AccountList.
         */
        public void BalanceTransferData(Activity act, String CompCriteria, String LcoAccCriteria) {
            Global.ResetCallWebMethod();
            JSONObject WebData = new JSONObject();
            try {

                WebData.put("CompCriteria", CompCriteria);
                WebData.put("LcoAccCriteria", LcoAccCriteria);


            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error in cas data";
                e.printStackTrace();
            }
            String ValResult = "";
            if (!Global.IsWebServiceError) {
                Global.CallWebMethod("BalanceTransferDataNEW", WebData, act);
                ValResult = Global.WebServiceResult;
            }
            if (!Global.IsWebServiceError) {

                try {


                    JSONObject jMainObj = new JSONObject(ValResult);
                    String Status = jMainObj.getString("Status");

                    if (Status.equalsIgnoreCase("S")) {
                        JSONObject jNewObj = jMainObj.getJSONObject("Description");
                        // TextUtils.isEmpty is true for null or "", so on menu 468 a call without
                        // LcoAccCriteria stores BALANCETRANSFERDATA in AccountList and leaves
                        // CompanyList and CurrentDate untouched.
                        if (Global.CurrMenuID == Integer.parseInt(Variables.mnuHUBTOLCO) && TextUtils.isEmpty(LcoAccCriteria))
                        {

                            AccountList = new JSONArray();
                            // optJSONArray returns null when the key is absent, so AccountList can
                            // become null on this path.
                            AccountList  = jNewObj.optJSONArray("BALANCETRANSFERDATA");
                        }
                        else
                        {
                            if (jNewObj.has("BALANCETRANSFERDATA"))
                            {
                                CompanyList = new JSONArray();
                                CompanyList = jNewObj.getJSONArray("BALANCETRANSFERDATA");
                            }
                            if (jNewObj.has("ACCOUNTLISTDT")) {
                                AccountList = new JSONArray();
                                AccountList = jNewObj.getJSONArray("ACCOUNTLISTDT");
                            }
                            if (jNewObj.has("ENDDATEDT")) {

                                JSONArray jTable1 = jNewObj.getJSONArray("ENDDATEDT");
                                CurrentDate = jTable1.getJSONObject(0).getString("sEndDate");

                            }
                        }
                    }
                    else
                    {
                        Global.IsWebServiceError = true;
                        Global.WebServiceMessage = jMainObj.getString("Description");
                    }
                } catch (Exception e) {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                    e.printStackTrace();
                }
            }
        }

}
