/*
 * Sends a de-pairing request for the subscriber in Global.searchObj to "SavePairingNEW". It copies
 * the reply's Description and Status into Global and sets the error flag when the status is "E".
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;

import org.json.JSONObject;

public class clsPairDepair {

    public void Depairing(Activity activity){
        Global.ResetCallWebMethod();

        JSONObject ParamList = new JSONObject();

        String Response="";
        try {
            ParamList.put("DocType",Global.searchObj.CurrDocType);
            ParamList.put("SmartCardNo",Global.searchObj.SmartCard);
            ParamList.put("STBNo",Global.searchObj.STBNo);
            ParamList.put("CASID",Global.searchObj.CASProviderID);
            ParamList.put("SCompId",Global.searchObj.CompID);
            ParamList.put("SFinYear",Global.searchObj.CompID);

        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in De-pairing data";
        }
        if (Global.IsWebServiceError == false) {
            // Runs only when building the parameters did not fail, as shown by
            // Global.IsWebServiceError.
            Global.CallWebMethod("SavePairingNEW",ParamList,activity);
            Response = Global.WebServiceResult;

            try {
                JSONObject json = new JSONObject(Response);
                // The message and status are stored whatever the status is, so success text also
                // reaches callers. Only "E" sets the error flag, and any other status leaves it
                // false.
                Global.WebServiceMessage = json.getString("Description");
                Global.WebServiceStatus = json.getString("Status");
                if (json.getString("Status").equals("E")) {
                    Global.IsWebServiceError = true;
                }

            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error :- " + e.getMessage();
            }
        }

    }

}
