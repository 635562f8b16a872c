/*
 * Holds the logged-in operator's session state and sends account requests to the web service. Each
 * request method builds a JSON body from fields and passes it with a method name to
 * Global.CallWebMethod. It then reads the reply from Global.WebServiceResult and reports failure
 * by setting Global.IsWebServiceError and Global.WebServiceMessage instead of throwing, so callers
 * check those globals after each call. UserLogin does the most work: it copies the login record
 * into fields, parses the month and day tenure lists, applies server properties through
 * setProperty and records the operator in a local SQLite table named OperatorDetails.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    public boolean IsNewUser  = false;
    public  String UserID = "";
    public  String Password = "";
    /**
     * Kept as text and sent unchanged as the IsPIN field of the ResetPassword request; it defaults
     * to "false".
     */
    public  String IsPIN = "false";
    public  String CallByForgetPass = "";
    public  int EmpID = 0;
    public  int LoginTransNo = 0;
    public  String LcoCompanyName = "";
    public  int UID  = 0;
    public  String intOPID = "";
    public  String OperatorID = "";
    public  int CompID = 0;
    public  int FinID = 0;
    public  String ExpiryDate = "";
    public  int LoginCompID = 0;
    public  int LoginFinID = 0;
    public  String APKVersion = "";
    public  String PIN = "";
    public  String ServiceUrl = "";
    public  String IMEINo = "" ;
    public  int ServiceID = 0;
    public  String PermitMenuIDs = "" ;
    public  boolean   CallbyForgetPassword = false;
    public  String Answer = "";
    public  String XAnswer = "";
    public  int XSecQuesID = 0;
    public  String PassCode = "";
    public  String ProductCode = "";
    public  String ShowReasonInCas = "";
    public  String ShowDisConnBtnOnPrepaidSetting = "";
    public  String MyCableTVuniqueMerchantID = "";
    public  String IsPGTest = "";
    public  String MyCableTVServerIP = "";
    public  String MyCableTVMerchantUserID = "";
    public  String MyCableTVMerchantPwd = "";
    public  String ShowDeAllocationBtnOnActiveConn = "";
    public  String isCAFMandate = "";
    public  String LCOMobileAppAPKVersion = "";
    public  String LCOMobileAppAPKDate = "";
    public  String LCOMobileAppAPKPath = "";
    public  String AddOnType = "19";
    public String UserName="";
    public JSONArray SecQuestions=null;
    public  String SecQuesID = "";
    public String OldPassword="";
    public String NewPassword="";
    public  String PermittedLCOMobileAppMenuIDs = "";
    public  boolean ISAggregator = false;
    public  boolean IsExclusive = false;
    public  String Expirymsg = "";
    public  String AskBouquetOnActivateConnections = "";
    public  String ExpiringType = "";
    public  String BouquetMandetoryCreateSubscriber = "";
    public  String AskEntileConfirmation = "";
    /**
     * The default of 10 stays unless the login properties carry PropID 25, which overrides it in
     * setProperty; ResetProperties puts 10 back.
     */
    public int MobileNoLength = 10;
    public  String AutoRenewalSetting = "";
    public  String LCOBalance = "";
    public  String LinkedSubOperatorID = "";
    public  String newEndDatePrepaid = "";
    public  String documentNumberMandatory = "";
    public  String showConvFreeOnSuccess = "";
    public  int navItemIndex = 0;
    public  String fcmToken = "";
    public  String ShowReasonForDeactivation = "";
    public  String ShowReasonForAuthDeauth = "";
    public  boolean ShowRentalPlan = false;
    public boolean isHaveOTTAddon=false;
    public JSONArray menuArray = null;

    public String NoOfMonth="";
    /**
     * This default list of 1 to 30 is replaced at login by the NoofDays value, which becomes ""
     * when that key is missing.
     */
    public String NoOfDays="1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30";

    public boolean IsDenProviderExists = false;
    public boolean IsAllowUpdateRMN = false;
    public boolean isPayLater = false;
    /**
     * Both arrays stay null until UserLogin parses the tenure lists; findTenureIndex treats a null
     * array as no match.
     */
    public int[] tenureRange;
    public int[] tenureRangeDays;

    // Escapes single quotes for use inside SQL string literals
    private static String sqlText(String value) {
        // For example ab'c becomes ab''c, so the quote cannot end the literal early; a null value
        // throws NullPointerException.
        return value.replace("'", "''");
    }

    /**
     * Asks GetRequestURLIOS for this operator's service URL and stores it in ServiceUrl; when the
     * first Description row holds an empty URL, the built-in default is used.
     */
    public void GetRequestServiceURL(Activity AT) {
        String StrResult = "";
        Global.ResetCallWebMethod();
        JSONObject JSonData = new JSONObject();
        try {
            JSonData.put("OPID", OperatorID);
        } catch (Exception ex) {
            // Reached only if building the body throws; the request below is then skipped.
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        // The call runs only while no error is flagged, and its reply text is read back from the
        // shared Global.WebServiceResult.
        if (!(Global.IsWebServiceError)) {
            Global.CallWebMethod("GetRequestURLIOS", JSonData,AT);
            StrResult = Global.WebServiceResult;
        }
        if (!(Global.IsWebServiceError))
        {
            try {
                JSONObject jObjectResult = new JSONObject(StrResult);
                if (jObjectResult.getString("Status").equals("S")) {
                    // A status other than S or E leaves both ServiceUrl and the error flag
                    // unchanged.
                    if(jObjectResult.getJSONArray("Description").getJSONObject(0).getString("LCOMobileAppServiceURL").isEmpty()){
                        ServiceUrl = "http://lcopanel.example/NewLcoMobileApp180/LcoPanel.svc/";
                    }else{
                        ServiceUrl = jObjectResult.getJSONArray("Description").getJSONObject(0).getString("LCOMobileAppServiceURL");
                    }
                } else if (jObjectResult.getString("Status").equals("E")) {
                    // Only an E status becomes an error here, with the Description text passed to
                    // the caller as the message.
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jObjectResult.getString("Description");
                }
            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                // Any parse failure, including a missing key or an empty Description array, is
                // reported with this prefix and the exception text.
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }
        }
    }

    /**
     * Sends UserID and Password to LoginIOS and, on success, fills the session fields, tenure
     * arrays, properties and menu, then syncs the OperatorDetails table.
     */
    public void UserLogin(Activity AT){
        String StrResult ="";
        Global.ResetCallWebMethod();
        // These sentinels of -1 and 0 remain when the request fails or the reply breaks before the
        // login record is copied.
        UID = -1;
        EmpID = -1;
        LoginTransNo = 0;

        // This checks Global.loginObj rather than this instance, and it fills in the default URL
        // before the request goes out.
        if(Global.loginObj.ServiceUrl.equals("")){
            Global.loginObj.ServiceUrl= "http://lcopanel.example/NewLcoMobileApp180/LcoPanel.svc/";
        }
        JSONObject JSonData = new JSONObject();
        try {
            JSonData.put("UserID", UserID);
            JSonData.put("Password", Password);
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        if (!(Global.IsWebServiceError)) {
            Global.CallWebMethod("LoginIOS", JSonData,AT);
            StrResult = Global.WebServiceResult;
        }
        if (!(Global.IsWebServiceError)) {
            try {
                JSONObject jObjectResult = new JSONObject(StrResult);
                if(jObjectResult.getString("Status").equalsIgnoreCase("S"))
                {
                    JSONObject jsonobject = new JSONObject();
                    // Only the first LOGINDT row is read; a missing Description, LOGINDT or row
                    // throws, and the outer catch handles it.
                    jsonobject = jObjectResult.getJSONObject("Description").getJSONArray("LOGINDT").getJSONObject(0);
                    if(jObjectResult.getString("Status").equals("S")){
                        LcoCompanyName = jsonobject.getString("CompanyName");
                        // optBoolean and optString give false and "" for absent keys, while
                        // getString and getInt throw; after a throw, fields assigned before it
                        // keep their new values.
                        isPayLater=jsonobject.optBoolean("IsPayLater");
                        LCOMobileAppAPKVersion = jsonobject.getString("LCOMobileAppAPKVersion");
                        LCOMobileAppAPKDate = jsonobject.getString("LCOMobileAppAPKDate");
                        LCOMobileAppAPKPath = jsonobject.getString("LCOMobileAppAPKPath");
                        UserName= jsonobject.getString("UserName");

                        UID  =  jsonobject.getInt("CurrUserID");
                        EmpID  = jsonobject.getInt("CurrEmployeeID");
                        LoginTransNo   = jsonobject.getInt("LogInTransNo");
                        ServiceID   = jsonobject.getInt("CurrServiceID");
                        intOPID = jsonobject.getString("OPID");
                        OperatorID = jsonobject.getString("OperatorID");
                        OldPassword = jsonobject.getString("Password");
                        XSecQuesID = jsonobject.getInt("SecQue");
                        XAnswer =  jsonobject.getString("Answer");
                        PermittedLCOMobileAppMenuIDs = jsonobject.getString("PermittedLCOMobileAppMenuIDs");
                        MyCableTVuniqueMerchantID = jsonobject.getString("MyCableTVuniqueMerchantID");
                        Expirymsg = jsonobject.getString("Expirymsg");
                        LoginCompID = jsonobject.getInt("LogCompID");
                        // FinID and LoginFinID both take LogFinYearID, just as CompID and
                        // LoginCompID both take LogCompID below.
                        FinID = LoginFinID =  jsonobject.getInt("LogFinYearID");
                        ProductCode  = jsonobject.getString("ProductCode");
                        CompID = jsonobject.getInt("LogCompID");

                        LCOBalance = jsonobject.getString("LCOBalance");
                        // Read as an int and stored as text, so 42 becomes "42".
                        LinkedSubOperatorID = String.valueOf(jsonobject.getInt("LinkedSubOperatorID"));
                        ExpiryDate = jsonobject.getString("ExpiryDate");
                        isHaveOTTAddon = jsonobject.optBoolean("isHaveOTTAddon");
                        NoOfMonth = jsonobject.optString("NoOfMonth");
                        NoOfDays = jsonobject.optString("NoofDays");

                        IsDenProviderExists = jsonobject.optBoolean("IsDenProviderExists");

                        // These parse NoOfMonth and NoOfDays as held by Global.loginObj into the
                        // int arrays on this instance.
                        setMonthTenureRange();
                        setDayTenureRange();
                        setProperty(jObjectResult.getJSONObject("Description").getJSONArray("PROPERTYDT"));


                        // MENUDT is optional, and menuArray becomes null when it is missing.
                        menuArray = jObjectResult.optJSONObject("Description").optJSONArray("MENUDT");

                        clsDBHelper db = new clsDBHelper(AT.getApplicationContext());
                        try {

                        // When the table is absent it is created and seeded with one row: the ID
                        // column takes the numeric OPID unquoted, the OPID column takes the
                        // OperatorID text, and PIN starts empty.
                        if (!db.IsTableExist("OperatorDetails"))
                        {
                            db.ExeNonScalerQuery(" CREATE TABLE " + "OperatorDetails" + "(" + "ID" + " INTEGER PRIMARY KEY, " + "OPID" + "  TEXT," + "USERID" + " TEXT," + "PIN" + " TEXT," + "ServiceUrl" + "  TEXT" + ");");
                            // A non-empty LCOMobileAppServiceURL is both stored in the row and
                            // copied into ServiceUrl; an empty one stores '' and leaves ServiceUrl
                            // as it was.
                            if(jsonobject.getString("LCOMobileAppServiceURL").equals("")){
                                db.ExeNonScalerQuery(" INSERT INTO  " + "OperatorDetails" + " VALUES (" + ""+jsonobject.get("OPID")+ ", " + "'"+sqlText(jsonobject.getString("OperatorID"))+"'" + ",'"+sqlText(jsonobject.getString("UserID"))+"'" + ",'', '');");
                            }else {
                                ServiceUrl = jsonobject.getString("LCOMobileAppServiceURL");
                                db.ExeNonScalerQuery(" INSERT INTO  " + "OperatorDetails" + " VALUES (" + "" + jsonobject.get("OPID") + ", " + "'" + sqlText(jsonobject.getString("OperatorID")) + "'" + ",'" + sqlText(jsonobject.getString("UserID")) + "'" + ",'', '" + sqlText(jsonobject.getString("LCOMobileAppServiceURL")) + "');");
                            }
                        } else {
                            // Runs once with i = 0, so only the first stored row is compared with
                            // the login reply.
                            for (int i = 0; i < 1; i++)
                            {
                                JSONArray jarr = new JSONArray();
                                jarr = db.ExeQuery("OperatorDetails", "ID", "", "");
                                // IDs are compared as strings; on a mismatch ID, OPID and USERID
                                // are rewritten with no WHERE clause, so every row changes.
                                if (!jarr.getJSONObject(i).get("ID").toString().equals(jsonobject.get("OPID").toString()))
                                {
                                    db.ExeNonScalerQuery("  UPDATE " + "OperatorDetails" + " set "+"ID"+"="+ jsonobject.get("OPID") + " ,"+"OPID"+"='" + sqlText(jsonobject.getString("OperatorID")) + "'"+" ,"+"USERID"+"='" + sqlText(jsonobject.getString("UserID")) + "'");
                                }

                                jarr = db.ExeQuery("OperatorDetails", "USERID", "", "");
                                if (jarr.length() == 0)
                                {
                                    // Taken when the USERID read returns no rows, and again the
                                    // update has no WHERE clause.
                                    db.ExeNonScalerQuery("  UPDATE " + "OperatorDetails" + " set "+"USERID"+"='" + sqlText(jsonobject.getString("UserID")) + "'");
                                }
                                else
                                {
                                    // Both sides are trimmed and lower-cased, so "Abc " and "abc"
                                    // count as equal and cause no update.
                                    if (!jarr.getJSONObject(i).get("USERID").toString().trim().toLowerCase().equals(jsonobject.getString("UserID").trim().toLowerCase()))
                                    {
                                        db.ExeNonScalerQuery("  UPDATE " + "OperatorDetails" + " set "+"USERID"+"='" + sqlText(jsonobject.getString("UserID")) + "'");
                                    }
                                }
                            }
                        }
                        } finally {
                            // Because the close sits in finally, it runs even when a JSON or SQL
                            // step inside the block throws.
                            db.CloseDB();
                        }
                    }
                }
                else if(jObjectResult.getString("Status").equalsIgnoreCase("E"))
                {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jObjectResult.getString("Description");
                }
            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }
        }
    }

    /**
     * Splits the comma list into ints in order, so "1,3,6" gives {1, 3, 6}. With "" the split
     * yields one empty element, parseInt throws and the exception is only printed, which leaves a
     * one-element array holding 0; "1, 3" likewise leaves {1, 0}.
     */
    private void setMonthTenureRange() {
        try {
         String[] tenureArray = Global.loginObj.NoOfMonth.split(",");
         this.tenureRange = new int[tenureArray.length];
         for (int i = 0; i < tenureArray.length; i++) {
          this.tenureRange[i] = Integer.parseInt(tenureArray[i]);
         }
        } catch (Exception ex) {
         ex.printStackTrace();
        }
       }

       /**
        * Parses the day list the same way setMonthTenureRange parses the month list; the default
        * field value yields 1 through 30.
        */
       private void setDayTenureRange() {
        try {
         String[] tenureArray = Global.loginObj.NoOfDays.split(",");
         this.tenureRangeDays = new int[tenureArray.length];
         for (int i = 0; i < tenureArray.length; i++) {
          this.tenureRangeDays[i] = Integer.parseInt(tenureArray[i]);
         }
        } catch (Exception ex) {
         ex.printStackTrace();
        }
       }

    // Maps server property IDs to their settings
    public void setProperty(JSONArray PropJArr) {
        // Each item is matched on PropID to one field, and unknown IDs are ignored; when two items
        // share a PropID, the later one overwrites the earlier.
        for (int i = 0; i < PropJArr.length(); i++) {
            // The try sits inside the loop, so a bad item is printed and skipped while the
            // remaining items still apply.
            try {
                JSONObject item = PropJArr.getJSONObject(i);

                // PropID 25 is read with getInt, so a non-numeric Value throws and MobileNoLength
                // keeps its previous value.
                if (item.getInt("PropID") == 25)
                    MobileNoLength =  item.getInt("Value");
                else if (item.getInt("PropID") == 194)
                    ShowDeAllocationBtnOnActiveConn = item.getString("Value");
                else if (item.getInt("PropID") == 248)
                    ShowReasonInCas = item.getString("Value");
                else if (item.getInt("PropID") == 281)
                    ShowDisConnBtnOnPrepaidSetting = item.getString("Value");
                else if (item.getInt("PropID") == 423)
                    AskBouquetOnActivateConnections = item.getString("Value");
                else if (item.getInt("PropID") == 428)
                    AskEntileConfirmation = item.getString("Value");
                else if (item.getInt("PropID") == 432)
                    AutoRenewalSetting = item.getString("Value");
                else if (item.getInt("PropID") == 494)
                    isCAFMandate = item.getString("Value");
                else if (item.getInt("PropID") == 348) {
                    BouquetMandetoryCreateSubscriber = item.getString("Value");
                }else if (item.getInt("PropID") == 472) {
                    ExpiringType =item.getString("Value");
                }else if (item.getInt("PropID") == 557) {
                    newEndDatePrepaid =item.getString("Value");
                } else if (item.getInt("PropID") == 596) {
                    documentNumberMandatory =item.getString("Value");
                }else if (item.getInt("PropID") == 649) {
                    showConvFreeOnSuccess =item.getString("Value");
                }
                else if (item.getInt("PropID") == 677) {
                    ShowReasonForDeactivation =item.getString("Value");
                }
                else if (item.getInt("PropID") == 678) {
                    ShowReasonForAuthDeauth =item.getString("Value");
                }
                else if (item.getInt("PropID") == 696) {
                    // optBoolean yields false for a missing or non-boolean Value, and true for
                    // boolean true or the text "true" in any case.
                    ShowRentalPlan =item.optBoolean("Value");
                }
                else if (item.getInt("PropID") == 717) {
                    IsAllowUpdateRMN =item.optBoolean("Value");
                }

               } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores defaults for only some of the fields setProperty writes;
     * BouquetMandetoryCreateSubscriber, newEndDatePrepaid, documentNumberMandatory,
     * showConvFreeOnSuccess and IsAllowUpdateRMN keep their last values.
     */
    public void ResetProperties(){
        MobileNoLength  = 10;
        ShowDeAllocationBtnOnActiveConn  = "";
        ShowReasonInCas  = "";
        ShowDisConnBtnOnPrepaidSetting  = "";
        AskBouquetOnActivateConnections  = "";
        AskEntileConfirmation  = "";
        AutoRenewalSetting  = "";
        isCAFMandate  = "";
        ExpiringType="";
        ShowReasonForDeactivation="";
        ShowReasonForAuthDeauth="";
        ShowRentalPlan=false;

    }

    /**
     * Sends OldPassword, NewPassword and UserID to ChangePasswordNEW; unlike the Status-based
     * replies, this reply is judged by the first row of Table.
     */
    public void ChangePassword(Activity AT){
        String StrResult = "";
        Global.ResetCallWebMethod();
        JSONObject JSonData = new JSONObject();
        try {
            JSonData.put("OldPassword", OldPassword);
            JSonData.put("NewPassword", NewPassword);
            JSonData.put("USERID", UserID);
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        if (!(Global.IsWebServiceError)) {
            Global.CallWebMethod("ChangePasswordNEW", JSonData,AT);
            StrResult = Global.WebServiceResult;
        }

        if (!(Global.IsWebServiceError)) {
            try {
                JSONObject jObjectResult = new JSONObject(StrResult);
                // An empty Error means success, but the success message is set only for a Column1
                // code of R102; any other code leaves WebServiceMessage as it was.
                if (jObjectResult.getJSONArray("Table").getJSONObject(0).getString("Error").equals("")) {

                    if (jObjectResult.getJSONArray("Table").getJSONObject(0).getString("Column1").equals("R102")) {
                        Global.WebServiceMessage = "Password updated successfully";
                    }


                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jObjectResult.getJSONArray("Table").getJSONObject(0).getString("Error");
                }

            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }
        }
    }

    /**
     * Fetches the security question list with an empty CriteriaString; on status S the Description
     * array is kept in SecQuestions, and any other status, not just E, is reported as an error.
     */
    public void ForgetPasswordQuestion(Activity AT){
        String StrResult = "";
        Global.ResetCallWebMethod();
        JSONObject JSonData = new JSONObject();
        try {
            JSonData.put("CriteriaString", "");
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        if (!(Global.IsWebServiceError)) {
            Global.CallWebMethod("SecurityQuestionListIOS", JSonData,AT);
            StrResult = Global.WebServiceResult;
        }
        if (!(Global.IsWebServiceError)) {
            try {
                JSONObject jObjectResult = new JSONObject(StrResult);
                if (jObjectResult.getString("Status").equals("S")) {
                    SecQuestions = null;
                    SecQuestions = jObjectResult.getJSONArray("Description");
                }
                else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jObjectResult.getString("Description");
                }

            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }
        }
    }

    /**
     * Submits NewPassword together with the chosen question's SecQuesID and Answer for OperatorID
     * and UserID to ForgotPasswordNew.
     */
    public void ForgetPasswordSave(Activity AT){
        String StrResult ="";
        Global.ResetCallWebMethod();
        JSONObject JSonData = new JSONObject();
        try {
            JSonData.put("NewPassword", NewPassword);
            JSonData.put("Answer", Answer);
            JSonData.put("SecQuesID", SecQuesID);
            JSonData.put("OperatorID", OperatorID);
            JSonData.put("UserID", UserID);

        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        if (!(Global.IsWebServiceError)) {
            Global.CallWebMethod("ForgotPasswordNew", JSonData,AT);
            StrResult = Global.WebServiceResult;
        }
        if (!(Global.IsWebServiceError)) {
            try {
                JSONObject jObjectResult = new JSONObject(StrResult);
                if (jObjectResult.getString("Status").equals("S")) {
                    Global.WebServiceMessage = jObjectResult.getString("Description");
                }
                else
                    Global.IsWebServiceError = true;
                // This line lies outside the else, which covers only the flag line, so the
                // Description becomes the message for every status.
                Global.WebServiceMessage = jObjectResult.getString("Description");
            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }
        }
    }

    /**
     * Posts to ResetPassword with UID as ID and the literal "true" as FirstLogin; the outcome
     * comes from row 0 of Table1, and Msg is read through get().toString() so a non-string value
     * still shows as text.
     */
    public void xForgetPasswordSave(Activity AT){
        String StrResult ="";
        Global.ResetCallWebMethod();
        JSONObject JSonData = new JSONObject();
        try {
            JSonData.put("OldPassword", OldPassword);
            JSonData.put("NewPassword", NewPassword);
            JSonData.put("ID", UID);
            JSonData.put("FirstLogin", "true");
            JSonData.put("SecQuestionID", SecQuesID);
            JSonData.put("Answer", Answer);
            JSonData.put("IsPIN", IsPIN);
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }
        if (!(Global.IsWebServiceError)) {
            Global.CallWebMethod("ResetPassword", JSonData,AT);
            StrResult = Global.WebServiceResult;
        }

        if (!(Global.IsWebServiceError)) {
            try {
                JSONObject jObjectResult = new JSONObject(StrResult);
                if (jObjectResult.getJSONArray("Table1").getJSONObject(0).getString("Error").equals("")) {
                    Global.WebServiceMessage = jObjectResult.getJSONArray("Table1").getJSONObject(0).get("Msg").toString();

                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jObjectResult.getJSONArray("Table1").getJSONObject(0).getString("Error");
                }

            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }
        }
    }


    /**
     * Sends an empty JSON body to LogoutUserNew; on a non-S status the error text comes from row 0
     * of Table1, and if that is absent the JSONException is reported with the generic database
     * message.
     */
    public void UserLogout(Activity AT){
        String StrResult ="";
        Global.ResetCallWebMethod();
        JSONObject JSonData = new JSONObject();
        if (!(Global.IsWebServiceError)) {
            Global.CallWebMethod("LogoutUserNew", JSonData,AT);
            StrResult = Global.WebServiceResult;
        }
        if (!(Global.IsWebServiceError)) {
            try {
                JSONObject jObjectResult = new JSONObject(StrResult);
                if (jObjectResult.getString("Status").equals("S")) {
                    jObjectResult.getString("Description");
                }
                else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jObjectResult.getJSONArray("Table1").getJSONObject(0).getString("Error");
                }

            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }
        }
    }

   /**
    * A linear search that returns the first position of tenure in tenureRange: {1, 3, 6, 12} with
    * 6 gives 2, and with 5 gives -1; a null array also gives -1.
    */
   public int findTenureIndex(int tenure) {
        if (this.tenureRange == null) {
         return -1;
        }
        for (int i = 0, len = this.tenureRange.length; i < len; i++) {
         if (this.tenureRange[i] == tenure) {
          return i;
         }
        }
        return -1;
       }
}
