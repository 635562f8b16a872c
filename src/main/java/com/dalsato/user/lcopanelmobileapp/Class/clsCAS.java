/*
 * Wraps the server requests behind a subscriber connection's actions and its lookup lists. Each
 * public method first calls one of Global's reset methods, builds a JSONObject from this object's
 * public fields and from Global.searchObj, and sends it under a fixed server method name through
 * Global.CallWebMethod, Global.RetrackSmartCard or Global.CheckMismatch. It then parses
 * Global.WebServiceResult into this object's JSONArray and String fields. Success or failure
 * reaches the caller only through Global.IsWebServiceError and Global.WebServiceMessage, and
 * mismatch results go into Global's retrack and mismatch fields. Input fields such as ButtonText,
 * CallBy, ReasonID or the deallocation values must be set before the matching method runs. Most
 * responses are an object whose Status is "S" or "E" and whose Description holds either a message
 * or nested tables.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds both the inputs for each request and the lists it returns; one method's output list can be
 * overwritten by another method that fills the same field.
 */
public class clsCAS {
    /**
     * Sent as ReasonID only by the activate/deactivate branch of casFunctions.
     */
    public String ReasonID = "";
    /**
     * Sent by the activate/deactivate branch of casFunctions and by STBVCHistory; the Pause/Resume
     * branch sends its own fixed values instead.
     */
    public String CallBy = "";
    /**
     * casFunctions compares this against exact, case-sensitive button labels to choose the server
     * method and the request fields.
     */
    public String ButtonText = "";
    /**
     * Written by casFunctions before each send; no other method reads it.
     */
    public String MethodName = "";
    public String BtnCallby = "";
    /**
     * Sent unchanged by the renewal branch of casFunctions, so the caller must set it before
     * choosing a renewal label.
     */
    public String IsAutoReNew = "";
    /**
     * Filled by STBVCReplaceData, ReasonList and UserActivationData, each from a REASONDT table.
     */
    public JSONArray ReasonList = new JSONArray();
    /**
     * Filled by MaterialStaus from "Table" and by DeallocationData and STBVCReplaceData from
     * STBSTATUSDT.
     */
    public JSONArray MaterialList = new JSONArray();
    /**
     * Filled together with BankList by AddMoneyData.
     */
    public JSONArray PayModeList = new JSONArray();
    public JSONArray BankList = new JSONArray();
    /**
     * Filled by StoreList from "Table" and by DeallocationData and STBVCReplaceData from STOREDT.
     */
    public JSONArray StoreList = new JSONArray();
    /**
     * Filled by STBVCHistory; the Description there is read directly as an array.
     */
    public JSONArray STBVCHistoryList = new JSONArray();
    /**
     * Filled by GetCASProvisioningLogNew from an array-valued Description.
     */
    public JSONArray CasProvisionLogList = new JSONArray();
    /**
     * Filled by UserActivationData from DAYNOOFCYCLEDT and by ProductDataList from Table04.
     */
    public JSONArray DayList = new JSONArray();
    /**
     * Filled by UserActivationData from MONTHNOOFCYCLEDT and by ProductDataList from Table03.
     */
    public JSONArray MonthList = new JSONArray();
    /**
     * Filled by UserActivationData from PRODUCTDT.
     */
    public JSONArray BqList = new JSONArray();
    /**
     * Filled by ProductRenewal only when the Description carries AutoRenewalStatus.
     */
    public JSONArray ProductRenewalList = new JSONArray();
    /**
     * These three lists are filled by UploadData in a single call; the image list is read from the
     * DOCUMENTSIZEDT table.
     */
    public JSONArray DocumentCategoryList = new JSONArray();
    public JSONArray DocumentHeadList = new JSONArray();
    public JSONArray DocumentImageList = new JSONArray();
    /**
     * TransDate through DeallocationRemarks are sent as given by DeAllocation, with the remarks
     * sent under the key Remarks.
     */
    public String TransDate = "";
    public String EffDate = "";
    public String ReturnStoreID = "";
    public String ReturnSTBStatus = "";
    public String DeallocationRemarks = "";
    public boolean ReturnWithReason = false;
    /**
     * Sent as SearchCriteria by STBVCHistory.
     */
    public String SearchCriteria = "";
    /**
     * ReasonList reads Title from Global.casObj, not from the instance it runs on, so setting it
     * here affects that method only when this object is the one stored there.
     */
    public String Title = "";
    /**
     * Set from the first row's Column1 by UserActivationData, or by ProductDataList when Table02
     * reports no error.
     */
    public String ProductEndDateSetting = "";
    /**
     * casFunctions resets this, NoOfMonth and IsDay to their defaults before every
     * activate/deactivate request, so the fields keep those defaults afterwards.
     */
    public String BouquetID = "0";
    public String NoOfMonth = "0";
    public boolean IsDay = false;
    /**
     * Sent unchanged as ProductData by SetAutoRenewalStatus.
     */
    public String ProductData = "";
    public String ShowDisConnBtnOnPrepaidSetting = "";

    /**
     * Sends the connection command matching ButtonText. Whatever the Status, the response
     * Description is copied into Global.WebServiceMessage, and only Status "E" sets the error
     * flag. If ButtonText matches no label, MethodName keeps its earlier value and an empty body
     * is sent under it.
     */
    public void casFunctions(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jData = new JSONObject();
        try {
            // The three activation labels share one request shape; only CallBy and ReasonID, set
            // by the caller, tell them apart.
            if (ButtonText.equals("DeActivate Connection") || ButtonText.equals("Activate Connection") || ButtonText.equals("Temporary DeActivate")) {
                MethodName = "ActivateOrDeactivateVCNew";
                BouquetID = "0";
                NoOfMonth = "0";
                IsDay = false;
                jData.put("CustomerID", Global.searchObj.CustomerID);
                jData.put("SmartCard", Global.searchObj.SmartCard);
                jData.put("ConnId", Global.searchObj.ConnID);
                jData.put("CallBy", CallBy);
                jData.put("ModifyTimeStamp", Global.searchObj.SubsModifyTimeStamp);
                // BillingEffDateTime is always sent empty here, as it is in the Pause/Resume
                // branch.
                jData.put("BillingEffDateTime", "");
                jData.put("ReasonID", ReasonID);
                jData.put("BouquetID", BouquetID);
                jData.put("NoOfMonth", NoOfMonth);
                // IsDay goes out as the string "false", not as a JSON boolean.
                jData.put("IsDay", String.valueOf(IsDay));
            } else if (ButtonText.equals("Re-Pairing") || ButtonText.equals("Re-Entitlement") || ButtonText.equals("Re-Set PIN")
                    || ButtonText.equals("Pre-Activation") || ButtonText.equals("Re-Add Card") || ButtonText.equals("Re-Activate")
                    || ButtonText.equals("Re-Deactivate")) {
                // Seven resend labels share one server method, and the button label itself goes
                // out as BtnCallby, so changing a label's text changes what the server receives.
                MethodName = "ReSendCasCommandNew";
                jData.put("SmartCard", Global.searchObj.SmartCard);
                jData.put("STBNo", Global.searchObj.STBNo);
                jData.put("BtnCallby", ButtonText);
            } else if (ButtonText.equals("Set Manual Renewal") || ButtonText.equals("Set Auto Renewal")) {
                // Both renewal labels send the same body; the choice between them travels only in
                // IsAutoReNew.
                MethodName = "SetRenewalStatusNew";
                jData.put("CustomerID", Global.searchObj.CustomerID);
                jData.put("ConnID", Global.searchObj.ConnID);
                jData.put("IsAutoReNew", IsAutoReNew);
            } else if (ButtonText.equals("Re-Fresh")) {
                // Sends the same body as RefreshCard under a differently cased method name; here
                // the Status is handled by the shared code at the end of this method.
                MethodName = "RefreshSmartCardNEW";
                jData.put("SmartCard", Global.searchObj.SmartCard);
            } else if (ButtonText.equals("Resume") || ButtonText.equals("Pause")) {
                MethodName = "PauseOrResumeVCNew";
                jData.put("CustomerID", Global.searchObj.CustomerID);
                jData.put("ConnId", Global.searchObj.ConnID);
                jData.put("SmartCard", Global.searchObj.SmartCard);
                jData.put("ModifyTimeStamp", Global.searchObj.SubsModifyTimeStamp);

                // CallBy is fixed here ("14" for Resume, "15" for Pause), and the CallBy field is
                // ignored.
                if (ButtonText.equals("Resume")) {
                    jData.put("CallBy", "14");
                } else {
                    jData.put("CallBy", "15");
                }
                jData.put("BillingEffDateTime", "");
            } else if (ButtonText.equals("De-Pair")) {
                // De-Pair sends the current document type together with the card, box and provider
                // IDs from Global.searchObj.
                MethodName = "SavePairingNEW";
                jData.put("DocType", Global.searchObj.CurrDocType);
                jData.put("SmartCardNo", Global.searchObj.SmartCard);
                jData.put("STBNo", Global.searchObj.STBNo);
                jData.put("CASID", Global.searchObj.CASProviderID);
                jData.put("SCompId", Global.searchObj.CompID);
                jData.put("SFinYear", Global.searchObj.CompID);
            }
        } catch (Exception ex) {
            // Any exception while filling jData marks an error, so the check below skips the
            // server call.
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod(MethodName, jData, callerActivity);
            String Response = Global.WebServiceResult;
            try {
                JSONObject jResult = new JSONObject(Response);
                // The message is set before the Status test, so a successful call also leaves the
                // server's Description in WebServiceMessage.
                Global.WebServiceMessage = jResult.getString("Description");
                if (jResult.getString("Status").equals("E")) {
                    Global.IsWebServiceError = true;
                }
            } catch (JSONException e) {
                // A response that fails to parse is only printed; the error flag and the message
                // keep the values they had before.
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the stores permitted for the current company. StoreList is replaced only if the
     * response has a "Table" key; otherwise it keeps its old contents and no error is raised.
     */
    public void StoreList(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jData = new JSONObject();
        try {
            // Wraps the company ID in commas, so CompID 7 yields the pattern '%,7,%', which
            // matches ",7," inside a comma-separated list but not ",17,".
            jData.put("CriteriaString", " and PermittedCompIDs like '%," + Global.searchObj.CompID + ",%'");
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in StoreList data";
        }
        String Response = "";
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("StoreList", jData, callerActivity);
            Response = Global.WebServiceResult;
        }
        // The flag is checked again after the call, so parsing runs only if it is still clear once
        // the call returns.
        if (!Global.IsWebServiceError) {
            try {
                JSONObject jResult = new JSONObject(Response);
                if (jResult.has("Table")) {
                    StoreList = new JSONArray();
                    StoreList = jResult.getJSONArray("Table");
                }
            } catch (Exception e) {

                // Any parse or missing-key failure is reported as a database error carrying the
                // exception text.
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }

    /**
     * Same pattern as StoreList with an empty Criteria: MaterialList is replaced only when the
     * response has "Table". A failure while building the request reports the generic "Error in cas
     * data" message.
     */
    public void MaterialStaus(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jData = new JSONObject();
        try {
            jData.put("Criteria", "");
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }
        String Response = "";
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("MaterialStaus", jData, callerActivity);
            Response = Global.WebServiceResult;
        }
        if (!Global.IsWebServiceError) {
            try {
                JSONObject jResult = new JSONObject(Response);
                if (jResult.has("Table")) {
                    MaterialList = new JSONArray();
                    MaterialList = jResult.getJSONArray("Table");
                }
            } catch (Exception e) {

                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }

    /**
     * Fetches box statuses and stores in one call. On Status "S" both lists come from the
     * Description object; on any other Status the Description is shown as the error.
     */
    public void DeallocationData(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jData = new JSONObject();
        try {
            // Uses the same company filter as StoreList; MaterialCriteria is left empty so no
            // material filter is sent.
            jData.put("CriteriaString", " and PermittedCompIDs like '%," + Global.searchObj.CompID + ",%'");
            jData.put("MaterialCriteria", "");
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in Deallocation data";
        }
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("DeallocationDataNEW", jData, callerActivity);
            String Response = Global.WebServiceResult;
            try {
                JSONObject jResult = new JSONObject(Response);
                if (jResult.getString("Status").equals("S")) {
                    MaterialList = new JSONArray();
                    // The lists are assigned in order, so if STOREDT is missing the catch runs
                    // after MaterialList has already been replaced, and StoreList keeps its old
                    // value.
                    MaterialList = jResult.getJSONObject("Description").getJSONArray("STBSTATUSDT");
                    StoreList = new JSONArray();
                    StoreList = jResult.getJSONObject("Description").getJSONArray("STOREDT");

                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jResult.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }


        }
    }

    /**
     * Fetches materials, stores and hardware-replacement reasons in one call. The reason filter
     * uses the same HW scope and ticket head 12 that ReasonList uses when Title is "STB-VC
     * Replace".
     */
    public void STBVCReplaceData(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jData = new JSONObject();
        try {
            jData.put("ReasonCriteria", " And m_TicketReason.ReasonScope Like ''%,HW,%'' And dbo.m_TicketHead.Id= 12");
            jData.put("MaterialCriteria", "");
            jData.put("StoreCriteria", " and PermittedCompIDs like ''%," + Global.searchObj.CompID + ",%''");
            // Building and calling share one try block, so an exception while building jumps
            // straight to the outer catch and the call never runs.
            if (!Global.IsWebServiceError) {
                Global.CallWebMethod("StbVcReplaceDataNEW", jData, callerActivity);
                String response = Global.WebServiceResult;
                try {
                    JSONObject jStatus = new JSONObject(response);
                    // On "S" the three lists are replaced in order, material, store, then reason;
                    // a missing table stops at that point and leaves the later lists unchanged.
                    if (jStatus.getString("Status").equals("S")) {
                        MaterialList = new JSONArray();
                        MaterialList = jStatus.getJSONObject("Description").getJSONArray("STBSTATUSDT");
                        StoreList = new JSONArray();
                        StoreList = jStatus.getJSONObject("Description").getJSONArray("STOREDT");
                        ReasonList = new JSONArray();
                        ReasonList = jStatus.getJSONObject("Description").getJSONArray("REASONDT");
                    } else {
                        Global.IsWebServiceError = true;
                        Global.WebServiceMessage = jStatus.getString("Description");
                    }
                } catch (Exception e) {
                    // Parse failures here report "Error :- " plus the exception text, not the
                    // database-error wording used elsewhere.
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = "Error :- " + e.getMessage();
                }
            }
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in STBVCReplace data";
        }
    }

    /**
     * Loads payment modes and banks in one call; BankCriteria limits banks to rows with IsActive =
     * 1, and no filter is sent for payment modes.
     */
    public void AddMoneyData(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jData = new JSONObject();
        try {
            jData.put("PayModeCriteria", "");
            jData.put("BankCriteria", "AND IsActive = 1");
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in AddMoney data";
        }
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("AddMoneyDataNEW", jData, callerActivity);
            String Response = Global.WebServiceResult;
            try {
                JSONObject jResult = new JSONObject(Response);
                if (jResult.getString("Status").equals("S")) {
                    PayModeList = new JSONArray();
                    // PayModeList is assigned before BankList, so a response missing BANKDT still
                    // replaces the payment modes.
                    PayModeList = jResult.getJSONObject("Description").getJSONArray("PAYMENTMODEDT");
                    BankList = new JSONArray();
                    BankList = jResult.getJSONObject("Description").getJSONArray("BANKDT");

                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jResult.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }


        }
    }

    /**
     * Loads the reasons for the current action and replaces ReasonList only on Status "S".
     */
    public void ReasonList(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jProp = new JSONObject();
        // This runs outside the try, so a null Active_DeAcive_Status throws to the caller instead
        // of setting the error flag.
        boolean IsActive = Global.searchObj.Active_DeAcive_Status.equals("0");

        try {
            // Status "0" counts as active and selects ticket head 4; any other value, such as "1",
            // selects " AND dbo.m_TicketHead.Id= 2 ".
            String Extra = IsActive == true ? " AND dbo.m_TicketHead.Id= 4 " : " AND dbo.m_TicketHead.Id= 2 ";
            // For the STB-VC Replace title, the HW-scope filter on head 12 is used and the
            // active/inactive choice in Extra is ignored.
            if (Global.casObj.Title.equals("STB-VC Replace")) {
                jProp.put("CriteriaString", " And m_TicketReason.ReasonScope Like '%,HW,%' And dbo.m_TicketHead.Id= 12");
            } else {
                // Every other title filters on JM scope and appends the head chosen above.
                jProp.put("CriteriaString", " And m_TicketReason.ReasonScope Like ''%,JM,%''" + Extra + "");
            }
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in Reason data";
        }
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("ReasonListNEW", jProp, callerActivity);
            String Response = Global.WebServiceResult;
            try {
                JSONObject jResult = new JSONObject(Response);
                if (jResult.getString("Status").equals("S")) {
                    ReasonList = new JSONArray();
                    ReasonList = jResult.getJSONObject("Description").getJSONArray("REASONDT");
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jResult.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error :- " + e.getMessage();
            }
        }
    }

    /**
     * Asks the server to refresh the current smart card. Any Status other than "S" (compared
     * case-insensitively) becomes an error carrying the Description; on success WebServiceMessage
     * is left untouched.
     */
    public void RefreshCard(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jData = new JSONObject();
        try {
            jData.put("SmartCard", Global.searchObj.SmartCard);
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }
        String Response = "";
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("RefreshSmartCardNew", jData, callerActivity);
            Response = Global.WebServiceResult;
        }
        if (!Global.IsWebServiceError) {
            try {
                JSONObject jResult = new JSONObject(Response);
                if (!jResult.getString("Status").equalsIgnoreCase("S")) {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jResult.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }

    /**
     * Loads document heads, categories and image settings with all three criteria empty; the lists
     * are replaced in that order, so a missing table leaves the later lists as they were.
     */
    public void UploadData(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jData = new JSONObject();
        try {
            jData.put("CategoryCriteria", "");
            jData.put("DocumentHeadsCriteria", "");
            jData.put("DocumentImageCriteria", "");
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in Upload data";
        }
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("GetUploadDataNEW", jData, callerActivity);
            String Response = Global.WebServiceResult;
            try {
                JSONObject jResult = new JSONObject(Response);
                if (jResult.getString("Status").equals("S")) {
                    DocumentHeadList = new JSONArray();
                    DocumentHeadList = jResult.getJSONObject("Description").getJSONArray("DOCUMENTHEADDT");
                    DocumentCategoryList = new JSONArray();
                    DocumentCategoryList = jResult.getJSONObject("Description").getJSONArray("DOCUMENTCATEGORYDT");
                    DocumentImageList = new JSONArray();
                    DocumentImageList = jResult.getJSONObject("Description").getJSONArray("DOCUMENTSIZEDT");

                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jResult.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error :- " + e.getMessage();
            }
        }
    }

    /**
     * Loads everything an activation screen needs for the current subscriber in one call: reasons,
     * products, the end-date setting, and the month and day cycle lists.
     */
    public void UserActivationData(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jProp = new JSONObject();
        try {
            // The subscriber type from Global.searchObj is sent under IsForPrepaid, unchanged.
            jProp.put("IsForPrepaid", Global.searchObj.SubsType);
            jProp.put("CASID", Global.searchObj.CASProviderID);
            jProp.put("RSMSID", Global.searchObj.RCASProviderID);
            jProp.put("SubsCompID", Global.searchObj.CompID);
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in UserActivation data";
        }
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("GetActivationDataNEW", jProp, callerActivity);
            String Response = Global.WebServiceResult;
            try {
                JSONObject jResult = new JSONObject(Response);
                if (jResult.getString("Status").equals("S")) {
                    ReasonList = new JSONArray();
                    ReasonList = jResult.getJSONObject("Description").getJSONArray("REASONDT");
                    BqList = new JSONArray();
                    BqList = jResult.getJSONObject("Description").getJSONArray("PRODUCTDT");
                    // Takes Column1 of the first ENDDATESETTINGDT row; an empty table throws, so
                    // ReasonList and BqList are already replaced while MonthList and DayList keep
                    // their old values and a database error is reported.
                    ProductEndDateSetting = jResult.getJSONObject("Description").getJSONArray("ENDDATESETTINGDT").getJSONObject(0).getString("Column1");
                    MonthList = new JSONArray();
                    MonthList = jResult.getJSONObject("Description").getJSONArray("MONTHNOOFCYCLEDT");
                    DayList = new JSONArray();
                    DayList = jResult.getJSONObject("Description").getJSONArray("DAYNOOFCYCLEDT");


                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jResult.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }


        }
    }

    /**
     * Saves a deallocation for the current card using the TransDate, EffDate, store, status and
     * remarks fields, which the caller must fill first.
     */
    public void DeAllocation(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jData = new JSONObject();
        try {
            jData.put("TransDate", TransDate);
            jData.put("EffDate", EffDate);
            jData.put("ReturnStoreID", ReturnStoreID);
            jData.put("ReturnSTBStatus", ReturnSTBStatus);
            jData.put("SmartCard", Global.searchObj.SmartCard);
            jData.put("PLID", Global.searchObj.PLId);
            jData.put("ModifyTimeStamp", Global.searchObj.SubsModifyTimeStamp);
            jData.put("Remarks", DeallocationRemarks);
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in DeAllocation data";
        }
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("SaveDeAllocationNEW", jData, callerActivity);
            String Response = Global.WebServiceResult;
            try {
                JSONObject jResult = new JSONObject(Response);
                // As in casFunctions, the Description is always shown and only "E" marks an error;
                // unlike there, a parse failure here also sets the error flag.
                Global.WebServiceMessage = jResult.getString("Description");
                if (jResult.getString("Status").equals("E")) {
                    Global.IsWebServiceError = true;
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error :- " + e.getMessage();
            }
        }
    }

    /**
     * Loads the box and card history for SearchCriteria and CallBy. Unlike most methods, the
     * Description on "S" is an array and is stored directly.
     */
    public void STBVCHistory(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jProp = new JSONObject();
        try {
            jProp.put("SearchCriteria", SearchCriteria);
            jProp.put("CallBy", CallBy);
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in STBVCHistory data";
        }
        String Response = "";
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("STBVCHistoryNEW", jProp, callerActivity);
            Response = Global.WebServiceResult;
        }
        if (!Global.IsWebServiceError) {
            try {
                JSONObject jResult = new JSONObject(Response);
                if (jResult.getString("Status").equals("S")) {
                    STBVCHistoryList = new JSONArray();
                    STBVCHistoryList = jResult.getJSONArray("Description");
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jResult.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }

    /**
     * Loads the provisioning log for the current smart card, always as a first-time call with
     * Caller "SmartCard".
     */
    public void GetCASProvisioningLogNew(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jData = new JSONObject();
        try {
            jData.put("IsCallFirstTime", "Y");
            jData.put("SmartCard", Global.searchObj.SmartCard);
            jData.put("Caller", "SmartCard");

            // bShowOTT goes out as a JSON boolean that mirrors Global.loginObj.isHaveOTTAddon.
            if (Global.loginObj.isHaveOTTAddon) {
                jData.put("bShowOTT", true);
            } else {
                jData.put("bShowOTT", false);
            }

        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in CASProvisioningLog data";
        }
        String Response = "";
        if (!Global.IsWebServiceError) {
            // The server method name here contains an underscore, unlike the "NEW" names used
            // elsewhere.
            Global.CallWebMethod("GetCASProvisioningLog_New", jData, callerActivity);
            Response = Global.WebServiceResult;
        }
        if (!Global.IsWebServiceError) {
            try {
                JSONObject jResult = new JSONObject(Response);
                // On "S" the Description is stored directly as an array; any other Status shows it
                // as the error.
                if (jResult.getString("Status").equals("S")) {
                    CasProvisionLogList = new JSONArray();
                    CasProvisionLogList = jResult.getJSONArray("Description");
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jResult.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }

    /**
     * Loads product cycle data for the current price list. The response is read as a dataset keyed
     * by table name, with no Status field, and each table updates its field only when that key is
     * present.
     */
    public void ProductDataList(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jData = new JSONObject();
        try {
            jData.put("PLID", Global.searchObj.PLId);
            // IsReAuth is always sent as the string "false".
            jData.put("IsReAuth", "false");
            jData.put("IsPrepaid", Global.searchObj.SubsType);
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }
        String Response = "";
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("GetProductDataList", jData, callerActivity);
            Response = Global.WebServiceResult;
        }
        if (!Global.IsWebServiceError) {
            try {
                JSONObject jDataset = new JSONObject(Response);
                //Product EndDate Setting
                if (jDataset.has("Table02")) {
                    // The end-date setting changes only when the first Table02 row's Error is the
                    // empty string; otherwise ProductEndDateSetting keeps its previous value.
                    if (jDataset.getJSONArray("Table02").getJSONObject(0).getString("Error").equals("")) {
                        ProductEndDateSetting = jDataset.getJSONArray("Table02").getJSONObject(0).getString("Column1");
                    }
                }
                //No of Months
                if (jDataset.has("Table03")) {
                    MonthList = new JSONArray();
                    MonthList = jDataset.getJSONArray("Table03");
                }
                //No of Days
                if (jDataset.has("Table04")) {
                    DayList = new JSONArray();
                    DayList = jDataset.getJSONArray("Table04");
                }

            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }

        }

    }

    /**
     * Reads the renewal status of the products on the current connection. A Status other than "S"
     * or "E" changes neither the list nor the error flag nor the message.
     */
    public void ProductRenewal(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jData = new JSONObject();
        try {
            jData.put("CustomerID", Global.searchObj.CustomerID);
            jData.put("PLID", Global.searchObj.PLId);
            jData.put("ConnID", Global.searchObj.ConnID);
            jData.put("PrePostType", Global.searchObj.SubsType);
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }
        String Response = "";
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("GetAutoRenewalStatusNEW", jData, callerActivity);
            Response = Global.WebServiceResult;
        }
        if (!Global.IsWebServiceError) {
            try {
                JSONObject jResult = new JSONObject(Response);
                if (jResult.getString("Status").equalsIgnoreCase("S")) {
                    // An "S" reply without AutoRenewalStatus leaves ProductRenewalList as it was.
                    if (jResult.getJSONObject("Description").has("AutoRenewalStatus")) {
                        ProductRenewalList = new JSONArray();
                        ProductRenewalList = jResult.getJSONObject("Description").getJSONArray("AutoRenewalStatus");
                    }
                } else if (jResult.getString("Status").equalsIgnoreCase("E")) {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jResult.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }

    /**
     * Sends ProductData, which the caller must have prepared, to set per-product renewal; both "S"
     * and "E" copy the Description into WebServiceMessage, and any other Status changes nothing.
     */
    public void SetAutoRenewalStatus(Activity callerActivity) {
        Global.ResetCallWebMethod();
        JSONObject jData = new JSONObject();
        try {
            jData.put("ConnID", Global.searchObj.ConnID);
            jData.put("ProductData", ProductData);
            jData.put("CustomerID", Global.searchObj.CustomerID);
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }
        String Response = "";
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("SetAutoRenewalStatusNew", jData, callerActivity);
            Response = Global.WebServiceResult;
        }
        if (!Global.IsWebServiceError) {
            try {
                JSONObject jResult = new JSONObject(Response);
                if (jResult.getString("Status").equals("S")) {
                    Global.WebServiceMessage = jResult.getString("Description");
                } else if (jResult.getString("Status").equals("E")) {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jResult.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }

    /**
     * Submits one card record for retracking under ActionType 4 and writes the returned error code
     * and message into Global's retrack fields through processDescription.
     */
    public void RetrackSmartCard(Activity callerActivity, JSONObject jsonObject, String firmCode) {
        Global.ResetRetrackData();
        try {
            JSONObject jData = new JSONObject();

            JSONArray jsonArray = new JSONArray();
            // The record is wrapped twice as strings: {"a":1} becomes sxmldoc "[{"a":1}]", and
            // that object is serialised again under sxmlDoc, so the body carries a JSON string
            // that itself holds a JSON string.
            jsonArray.put(jsonObject);

            JSONObject jsonInputObject = new JSONObject();
            try {
                jsonInputObject.put("sxmldoc", jsonArray.toString());
            } catch (JSONException e) {
                // The RuntimeException is caught by the outer catch (Exception), so it ends in the
                // same error message as any other failure.
                throw new RuntimeException(e);
            }
            jData.put("sxmlDoc", jsonInputObject.toString());
            jData.put("MembershipNo", "");
            jData.put("CustID", "");
            jData.put("strCallFor", "");
            jData.put("onnetOPID", "");
            jData.put("ActionType", 4);

            Global.RetrackSmartCard(firmCode, "SMSOnnetMisMatchSmartCardDetail", jData);
            // Parsing runs even though the error flag is not checked; a malformed result throws
            // JSONException into the catch below.
            processDescription(Global.WebServiceResult);

        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set SMSOnnetMisMatchSmartCardDetail Object";
            ex.printStackTrace();
        }
    }

    /**
     * Reads a top-level array whose entries each hold a Description that is itself a JSON string
     * and must be parsed again. Every ErrorCode and ErrorMsg found overwrites the Global retrack
     * fields, so the last detail of the last entry wins, and an empty array leaves them unchanged.
     */
    private static void processDescription(String responseData) throws JSONException {
        JSONArray rootArray = new JSONArray(responseData);
        for (int i = 0; i < rootArray.length(); i++) {
            JSONObject obj = rootArray.getJSONObject(i);
            // Throws if the entry has no Status
            obj.getString("Status");
            String description = obj.getString("Description");

            JSONObject descriptionObj = new JSONObject(description);
            JSONArray detailArray = descriptionObj.getJSONArray("OnnetSMSMismatchDetail");

            for (int j = 0; j < detailArray.length(); j++) {
                JSONObject detailObj = detailArray.getJSONObject(j);
                String errorCode = detailObj.getString("ErrorCode");
                String errorMsg = detailObj.getString("ErrorMsg");

                Global.RetrackErrCode = errorCode;
                Global.RetrackErrDetail = errorMsg;
            }
        }
    }

    /**
     * Checks one card record for a mismatch using the same double-string wrapping as
     * RetrackSmartCard. A detailFrom of "Retrack" sends ActionType 4 and any other value sends 0;
     * a null detailFrom throws inside the try and produces the generic error message.
     */
    public void CheckSMSOnnetMisMatchData(Activity callerActivity, JSONObject jsonObject, String firmCode, String detailFrom) {
        Global.ResetMisMatchData();
        try {
            JSONObject jData = new JSONObject();

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);

            JSONObject jsonInputObject = new JSONObject();
            try {
                jsonInputObject.put("sxmldoc", jsonArray.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            jData.put("sxmlDoc", jsonInputObject.toString());
            jData.put("MembershipNo", "");
            jData.put("CustID", "");
            jData.put("strCallFor", "");
            jData.put("onnetOPID", "");
            if (detailFrom.equals("Retrack")) {
                jData.put("ActionType", 4);
            } else {
                jData.put("ActionType", 0);
            }

            Global.CheckMismatch(firmCode, "SMSOnnetMisMatchSmartCardDetail", jData);
            processMisMatchData(Global.WebServiceResult);

        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set SMSOnnetMisMatchSmartCardDetail Object";
            ex.printStackTrace();
        }
    }
    /**
     * Looks up mismatch data by operator ID, registration ID and row number instead of by a card
     * record; sxmlDoc is empty and no ActionType is sent.
     */
    public void CheckSMSOnnetMisMatchData(Activity callerActivity, String onnetOpId, String regId, long intRowNum, String firmCode) throws JSONException {
        String ResponseString = "";
        Global.ResetMisMatchData();
        try {
            JSONObject jData = new JSONObject();

            jData.put("sxmlDoc", "");
            jData.put("MembershipNo", regId);
            // The row number goes out as a JSON number under CustID, not as a string.
            jData.put("CustID", intRowNum);
            jData.put("strCallFor", "");
            jData.put("onnetOPID", onnetOpId);

            Global.CheckMismatch(firmCode, "SMSOnnetMisMatchSmartCardDetail", jData);
            ResponseString = Global.WebServiceResult;
        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set SMSOnnetMisMatchSmartCardDetail Object";
            ex.printStackTrace();
        }
        // Parsing runs only if the call left no error. It sits outside the try, so a JSONException
        // from processMisMatchData reaches the caller through the throws clause.
        if (!Global.IsWebServiceError) {
            processMisMatchData(ResponseString);

        }
    }

    /**
     * Folds all mismatch details into Global.IsMismatch, MisMatchCode and MisMatchDesc. IsMismatch
     * starts false and, once set true, is never cleared within the call.
     */
    private static void processMisMatchData(String responseData) throws JSONException {
        JSONArray rootArray = new JSONArray(responseData);
        Global.IsMismatch = false;
        for (int i = 0; i < rootArray.length(); i++) {
            JSONObject obj = rootArray.getJSONObject(i);
            // Throws if the entry has no Status
            obj.getString("Status");
            String description = obj.getString("Description");

            JSONObject descriptionObj = new JSONObject(description);
            JSONArray detailArray = descriptionObj.getJSONArray("OnnetSMSMismatchDetail");

            for (int j = 0; j < detailArray.length(); j++) {
                JSONObject detailObj = detailArray.getJSONObject(j);
                String errorCode = detailObj.getString("ErrorCode");
                String errorMsg = detailObj.getString("ErrorMsg");
                // IsMisMatch must be present and readable as an int, or getInt throws and
                // processing stops.
                int isMisMatch = detailObj.getInt("IsMisMatch");

                // R101 must not overwrite an earlier E0149, -102 or Err result
                if (errorCode.equals("R101")) {
                    // With MisMatchCode already "-102", a later R101 with IsMisMatch 1 is ignored,
                    // so IsMismatch stays false. In the order R101 (1) then -102 (0), IsMismatch
                    // becomes true and the code ends as -102.
                    if (!Global.MisMatchCode.equals("E0149") && !Global.MisMatchCode.equals("-102") && !Global.MisMatchCode.equals("Err")) {
                        if (isMisMatch == 1) {
                            Global.IsMismatch = true;
                        }
                        Global.MisMatchCode = errorCode;
                        Global.MisMatchDesc = errorMsg;
                    }
                } else {
                    // Any code other than R101 always overwrites the code and message, even a
                    // sticky one set earlier.
                    if (isMisMatch == 1) {
                        Global.IsMismatch = true;
                    }
                    Global.MisMatchCode = errorCode;
                    Global.MisMatchDesc = errorMsg;
                }
            }
            // The check runs after each entry's detail loop, so every detail of that entry is
            // still applied first; E0149 or Err then forces IsMismatch true and skips the
            // remaining entries, while -102 lets the loop go on.
            if (Global.MisMatchCode.equals("E0149") || Global.MisMatchCode.equals("Err")) {
                Global.IsMismatch = true;
                break;
            }
        }
    }
}
