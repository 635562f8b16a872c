/*
 * Holds payment form values as strings and sends them to the server through Global, either as a
 * payment (SaveAddMoney) or as a balance entry (SaveAddBalance). Each method resets Global's call
 * state, builds a JSON request from these fields plus Global.searchObj and Global.loginObj, calls
 * Global.CallWebMethod, then reads Global.WebServiceResult straight after. Results come back only
 * through Global's shared fields IsWebServiceError, WebServiceMessage and WebServiceStatus, and
 * SaveAddMoney also updates Global.searchObj.SubsBalance, so callers read these once the call
 * returns.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

public class ClsAmount {
    public String BankCode = "";
    public String ChqNo = "";
    public String Discount = "";
    public String Remarks = "";
    public String PaidAmt = "";
    public String EntryMode = "";
    public String ChqDate = "";
    public String PayMode="";
    public String AddBalanceAmount = "";
    public String AddBalanceRemarks = "";
    public ClsAmount()
    {

    }
    public void SaveAddMoney( Activity activity)
    {
        Global.ResetCallWebMethod();
        JSONObject jSave = new JSONObject();
        try {
            jSave.put("BankCode", BankCode);
            jSave.put("ChqDate", ChqDate);
            jSave.put("ChqNo", ChqNo);
            jSave.put("CustID",Global.searchObj.CustomerID);
            // EntryMode, Sno and TransID go out as fixed values here, not from this object's
            // EntryMode field.
            jSave.put("EntryMode","11");
            jSave.put("PaidAmt",PaidAmt);
            jSave.put("PayMode",PayMode);
            jSave.put("Remarks",Remarks);
            jSave.put("Sno","1");
            jSave.put("TransID","0");
            jSave.put("mEmpID",Global.loginObj.EmpID);
            jSave.put("Discount",Discount);

            // IsCallbyRC is "1" only when SubsType is "0" (in any case) and
            // clsManageProduct.IsFromActivateConnection is true; SubsType "0" with the flag false,
            // or any other SubsType, sends "0".
            if (Global.searchObj.SubsType.equalsIgnoreCase("0")){

            if(clsManageProduct.IsFromActivateConnection){
                jSave.put("IsCallbyRC","1");
            }else{
                jSave.put("IsCallbyRC","0");
            }}
            else{
                jSave.put("IsCallbyRC","0");
            }
        }
        catch(Exception e)
        {
            Global.IsWebServiceError=true;
            Global.WebServiceMessage="Error in AddMoney data";
        }
        if(!Global.IsWebServiceError)
        {
            Global.CallWebMethod("SaveAddMoneyNEW", jSave, activity);
            String jme = Global.WebServiceResult;
            try {
                JSONObject res = new JSONObject(jme);
                Global.WebServiceMessage = res.getString("Description");
                Global.WebServiceStatus = res.getString("Status");
                // optString gives an empty string when SubsBalance is absent, and the stored
                // balance is then left as it was. Minus signs are stripped and the value tagged:
                // "-250" becomes "250 Cr", "250" becomes "250 Dr".
                String SubsBalance = res.optString("SubsBalance");
                if(!TextUtils.isEmpty(SubsBalance)) {
                    if (SubsBalance.contains("-")) {
                        SubsBalance = SubsBalance.replace("-", "");
                        Global.searchObj.SubsBalance = SubsBalance + " Cr";
                    } else {
                        Global.searchObj.SubsBalance = SubsBalance + " Dr";
                    }
                }
                if(res.getString("Status").equals("E"))
                {
                    // Status "E" marks an error unless Description is LOGOUT in any case; for
                    // LOGOUT only the message and status are set and the error flag is left as it
                    // was.
                    if(!res.getString("Description").toUpperCase().equals("LOGOUT"))
                        Global.IsWebServiceError=true;
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }
    public void SaveAddBalance( Activity activity)
    {
        Global.ResetCallWebMethod();


        JSONObject jSave = new JSONObject();
        try {
            // CompID is sent as both FromAccountID and CompanyID, ToAccountID is fixed at "-2",
            // and AddBalanceAmount fills both Amount and CustomerAmount.
            jSave.put("FromAccountID", Global.searchObj.CompID);
            jSave.put("ToAccountID", "-2");
            jSave.put("Amount", this.AddBalanceAmount);
            jSave.put("Remark", this.AddBalanceRemarks);
            jSave.put("CustomerID", Global.searchObj.CustomerID);
            jSave.put("CustomerAmount", this.AddBalanceAmount);
            jSave.put("CompanyID", Global.searchObj.CompID);
            jSave.put("ConnID",Global.searchObj.ConnID);

        }
        catch(Exception e)
        {
            Global.IsWebServiceError=true;
            Global.WebServiceMessage="Error in AddBalance data";
        }
        if(!Global.IsWebServiceError)
        {
            Global.CallWebMethod("AddBalanceNEW", jSave, activity);
            String jme = Global.WebServiceResult;
            try {
                JSONObject res = new JSONObject(jme);
                Global.WebServiceMessage = res.getString("Description");
                Global.WebServiceStatus = res.getString("Status");
                if(res.getString("Status").equals("E")) {
                    if (!res.getString("Description").toUpperCase().equals("LOGOUT"))
                        Global.IsWebServiceError = true;
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }


    }
}
