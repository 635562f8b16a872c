/*
 * Holds the shared state and server calls for managing one searched connection's products: loading
 * its product list, pricing the current selection, sending auth and deauth policy lists,
 * re-authorising, renewing, activating, and listing and renewing expiring products in bulk. Each
 * call method builds a JSONObject from static fields and from Global.searchObj and
 * Global.loginObj, runs Global.CallWebMethod, reads Global.WebServiceResult, and reports back
 * through Global.IsWebServiceError, Global.WebServiceStatus and Global.WebServiceMessage rather
 * than through return values. ProductData fills the grouped header and data lists and
 * renewProductList. AuthPollIDs, DeauthPollIDs, BouquetIds, ChannelIds, IsAuthJsonArr and
 * renewProductArray are only read here, so they must be filled before the calls that serialise
 * them. Nearly all state is static, so every instance shares the same lists, and most methods
 * replace their output lists before refilling them.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All fields except balance and isPayLater are static, so results loaded through one instance, or
 * through the static ProductData, are visible to every other instance and to any code reading the
 * class directly.
 */
public class clsManageProduct  {
    /**
     * AlaCarteHeaders/AlaCarteData, RecommenedHeaders/RecommenedData and
     * BrodcaterHeaders/BrodcaterData form parallel pairs: the header at index i names the
     * ParentManageProd at index i of its Data list. ProductData keeps each pair in step by adding
     * to both together, or by looking up a header's index and replacing the parent at that same
     * index.
     */
    public static ArrayList<String> AlaCarteHeaders = new ArrayList<String>();
    public static ArrayList<String> RecommenedHeaders = new ArrayList<String>();
    public static ArrayList<String> BrodcaterHeaders = new ArrayList<String>();
    public static ArrayList<ParentManageProd> RecommenedData = new ArrayList<ParentManageProd>();
    public static ArrayList<ParentManageProd> BrodcaterData = new ArrayList<ParentManageProd>();
    public static ArrayList<ParentManageProd> AlaCarteData = new ArrayList<ParentManageProd>();
    /**
     * Every row of the last ProductData load in server order, whatever its product type or group.
     * ProductData clears it in place rather than replacing it, so code holding a reference to this
     * list sees the new contents.
     */
    public static ArrayList<ChildManageProd> renewProductList = new ArrayList<ChildManageProd>();
    /**
     * IsFromActivateConnection starts as null and is unboxed inside ProductData, so it must be set
     * before that call; if it is still null, the unboxing throws and the surrounding catch reports
     * a web service error. NoProductToExtend is only ever set to true in this class, when the
     * product list status is not "S".
     */
    public static Boolean IsFromActivateConnection, NoProductToExtend = false;
    /**
     * Also starts null and is unboxed at the top of ProductData, so it needs a value before
     * ProductData runs. When true, it adds the IsPckwithSubs criterion to the request and marks
     * NcfCalculation requests with iAction "1".
     */
    public static Boolean IsFromExtendProduct;
    /**
     * Set to true by ProductData when any loaded prepaid row has MultiTermSubscription "1" or
     * "true" in any letter case. Nothing in this class resets it to false.
     */
    public static boolean IsMultisubscriptionGlobal = false;
    /**
     * AuthDeauth sends AuthPollIDs and DeauthPollIDs as bracketed text; for example, the entries
     * "12" and "15" become "[12,15]", and an empty list becomes "[]".
     */
    public static ArrayList<String> AuthPollIDs = new ArrayList<String>();
    public static ArrayList<String> DeauthPollIDs = new ArrayList<String>();
    /**
     * ReAuth sends these as plain comma lists with no brackets; for example, bouquet ids 3 and 7
     * become "3,7".
     */
    public static ArrayList<Integer> BouquetIds = new ArrayList<Integer>();
    public static ArrayList<Integer> ChannelIds = new ArrayList<Integer>();
    /**
     * Sent as the period or month count by NcfCalculation, AuthDeauth, ReAuth and ActivateConn,
     * but only when SubsType is not "0"; for SubsType "0" each of them sends "-1" instead.
     */
    public static int SubscriptionPeriod = 1;
    /**
     * Passed unchanged as the day flag (Isday or IsDay) in the NcfCalculation, AuthDeauth, ReAuth
     * and ActivateConn requests.
     */
    public static boolean Isday = false;
    public static JsonArray IsAuthArray = new JsonArray();
    /**
     * RenewProduct joins these entries with commas inside brackets to form the Products text. Each
     * entry is inserted verbatim, so every entry must already be valid JSON for the result to
     * parse as a JSON array.
     */
    public static ArrayList<String> renewProductArray = new ArrayList<String>();
    /**
     * Joined into bracketed text the same way and sent as AuthPollIDsJson by NcfCalculation and as
     * productDt by ActivateConn, so both calls price or activate the same selection.
     */
    public static ArrayList<String> IsAuthJsonArr = new ArrayList<String>();

    /**
     * Rebuilt by each successful NcfCalculation. Each list holds charge rows from LCONCFDT and
     * reversal rows from ProdReversalDT for its section, in response order.
     */
    public static ArrayList<clsSubsChargesList> BrodBqSelectedList = new ArrayList<clsSubsChargesList>();
    public static ArrayList<clsSubsChargesList> RecomBqSelectedList = new ArrayList<clsSubsChargesList>();
    public static ArrayList<clsSubsChargesList> AlaCarteSelectedList = new ArrayList<clsSubsChargesList>();
    /**
     * Running per-section totals, stored as two-decimal strings. Keys prefixed Bq, Re and Ala
     * follow the same broadcaster, recommended and a-la-carte split that NcfCalculation uses to
     * fill the selected lists.
     */
    public static JSONObject ChargesHeadsCalculations = new JSONObject();
    /**
     * Totals across all rows except ProductType 16. The keys ending in Re hold reversal sums as
     * strings with a leading minus sign.
     */
    public static JSONObject GrandTotalTaxCal = new JSONObject();
    /**
     * Sums taken only from ProductType 16 rows: ProductId 16 rows feed the plain keys and
     * ProductId -16 rows feed the keys ending in Re, which are stored negative.
     */
    public static JSONObject NcfCal = new JSONObject();
    /**
     * Overwritten by each ProductId 16 row, so it keeps the value from the last such row.
     * NcfCalculation does not reset it, so it keeps the previous value when no such row arrives.
     */
    public static String NewNcfChnlCount = "0";
    /**
     * Filled with the Balance from the last successful expiring-products load, in BulkRenew or
     * BulkRenewPrepaid, and also copied into Global.loginObj.LCOBalance.
     */
    String balance = "0";
    /**
     * Per-instance, unlike the other flags: ActivateConn sends it as "true" or "false" text, so it
     * must be set on the same instance that calls ActivateConn.
     */
    public boolean isPayLater = false;

    /**
     * Sent unchanged as ReasonID in the ActivateConn request.
     */
    public static  String ReasonId = "0";
    /**
     * Both are reset to false at the start of every NcfCalculation. A ProductType 16 row then sets
     * ShowNCFonly when its ProductId is 16 and ShowNCFReversalonly when its ProductId is -16.
     */
    public static Boolean ShowNCFonly = false, ShowNCFReversalonly = false;

    /**
     * Each entry is the JSON text of a ProductID and ProductType pair for a row whose server
     * IsPckwithSubs is 1. It is recorded before the extend-product override, so it reflects the
     * server value.
     */
    public static ArrayList<String> ProductPrepaidCheckArr = new ArrayList<>();
    public static ArrayList<BulkRenewModel> BulkRenewProdList = new ArrayList<>();// expiring products to display
    public static ArrayList<bulkRenewErrorModel> BulkRenewStatusList = new ArrayList<>();// error messages returned by the renewal call
    public static String ExpiringSelectionCustType = "";// tab that was open on the bulk renewal page

    public clsManageProduct()
    {

    }
    /**
     * Static loader for the searched connection's products. It builds the request, calls
     * GetBuqaddonalacarteList, resets every output list, and then turns each Description row first
     * into a staging JSONObject and then into a ChildManageProd. Each child is appended to
     * renewProductList and filed under a broadcaster, recommended or a-la-carte parent. The
     * checked, auth and switch state of each child depends on IsFromExtendProduct,
     * IsFromActivateConnection and SubsType.
     */
    public static void ProductData(Activity activity){
        JSONObject object,object2;
        // Resets the shared error state so that the IsWebServiceError checks below reflect only
        // this request.
        Global.ResetCallWebMethod();
        object2 = new JSONObject();
        try
        {
            if(IsFromExtendProduct)
            {
                // Only extend-product loads narrow the list with this Criteria text; other loads
                // send no Criteria key.
                object2.put("Criteria","and IsPckwithSubs = 1");
            }
            // IScallbyRC is "1" only when SubsType is "0" and the load comes from connection
            // activation; every other combination sends "0".
            if(Global.searchObj.SubsType.equalsIgnoreCase("0")) {
                if(clsManageProduct.IsFromActivateConnection){
                    object2.put("IScallbyRC","1");
                }else{
                    object2.put("IScallbyRC","0");
                }
            }else{
                object2.put("IScallbyRC","0");
            }
            object2.put("opID", Global.loginObj.OperatorID);
            object2.put("userID", Global.loginObj.UID);
            object2.put("searchBy","0");
            object2.put("smartCard", Global.searchObj.SmartCard);
            object2.put("connID", Global.searchObj.ConnID);
            object2.put("listType","0");
        }
        catch (Exception ex)
        {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in My Pack  data";
        }
        // The whole response parse sits inside this check, so on any request error no list is
        // reset and NoProductToExtend is left unchanged.
        if (Global.IsWebServiceError == false){
            Global.CallWebMethod("GetBuqaddonalacarteList", object2, activity);

        // The response text is read after the call; if it is not valid JSON, the constructor below
        // throws before any list is reset.
        String j = Global.WebServiceResult;
        try {
            JSONObject jb = new JSONObject(j);
            // The lists are replaced before the Status check, so a non-"S" response leaves all the
            // grouped lists and renewProductList empty rather than holding stale rows.
            AlaCarteHeaders = new ArrayList<String>();
            RecommenedHeaders = new ArrayList<String>();
            BrodcaterHeaders = new ArrayList<String>();
            RecommenedData = new ArrayList<ParentManageProd>();
            BrodcaterData = new ArrayList<ParentManageProd>();
            AlaCarteData = new ArrayList<ParentManageProd>();
            ProductPrepaidCheckArr = new ArrayList<>();
            if (renewProductList != null) {
                renewProductList.clear();
            }


            // The comparison is case-sensitive here, unlike the bulk loaders, which accept "s" in
            // either case.
            String Status = jb.getString("Status");
            if(Status.equals("S")) {
                // The Description array is fetched again on each pass. If it is missing or not an
                // array, getJSONArray throws and the catch below reports the failure.
                for (int x = 0; x < jb.getJSONArray("Description").length(); x++) {
                    object = jb.getJSONArray("Description").getJSONObject(x);
                    JSONObject jb1 = new JSONObject();

                    // Rate is formatted with the device's default locale, so a rate of 120 becomes
                    // "120.00" in most locales.
                    jb1.put("Rate", String.format("%.2f", object.getDouble("Rate")));
                    jb1.put("ProductName", object.getString("ProductName"));
                    jb1.put("PolID", object.getInt("PrePolID"));
                    jb1.put("ProductID", object.getInt("ProductID"));
                    jb1.put("ProductType", object.getInt("ProductTypeID"));
                    jb1.put("IsChecked", false);
                    jb1.put("CustomerID", Global.searchObj.CustomerID);
                    jb1.put("ConnID", Global.searchObj.ConnID);
                    jb1.put("smartcard", Global.searchObj.SmartCard);
                    // This test reads the server's IsPckwithSubs value, before the extend-product
                    // override below changes the staged value.
                    if(object.getInt("IsPckwithSubs") == 1){
                        //Retrived ProductIds in json format
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ProductID",object.getInt("ProductID"));
                        jsonObject.put("ProductType",object.getInt("ProductTypeID"));
                        //store in an array
                        ProductPrepaidCheckArr.add(jsonObject.toString());
                    }

                    // For extend-product loads, IsPckwithSubs is staged as the text "1"; the
                    // getInt below still reads it as 1, because org.json converts numeric strings.
                    if (IsFromExtendProduct){
                        jb1.put("IsPckwithSubs", "1");
                    }else {
                        jb1.put("IsPckwithSubs", object.getInt("IsPckwithSubs"));
                    }

                        // Default state: rows not yet subscribed are authorisable with the switch
                        // off, and subscribed rows are not authorisable with the switch on. The
                        // branches below may overwrite these values.
                        if (jb1.getInt("IsPckwithSubs") == 0){
                            jb1.put("IsAuth",true);
                            jb1.put("mySwitch",0);
                        }else{
                            jb1.put("IsAuth",false);
                            jb1.put("mySwitch",1);
                        }
                    // The else below belongs to the inner SubsType test, so both branches run only
                    // for activation or extension loads. For ordinary loads, the defaults set just
                    // above stay as they are.
                    if(IsFromActivateConnection || IsFromExtendProduct)
                        if(Global.searchObj.SubsType.equals("0")) {
                        // For SubsType "0", everything starts unchecked, unauthorised and switched
                        // off, and IsPckwithSubs goes back to the server value, undoing the
                        // extension override. An activation load then checks, switches on and
                        // authorises every row that already has a subscription.
                        jb1.put("IsAuth",false);
                        jb1.put("IsPckwithSubs",object.getInt("IsPckwithSubs"));
                        jb1.put("IsChecked",false);
                        jb1.put("mySwitch",0);
                        if(IsFromActivateConnection){
                            if(jb1.getInt("IsPckwithSubs") == 0){
                                jb1.put("IsChecked",false);
                                jb1.put("mySwitch",0);
                            }else{
                                jb1.put("IsChecked",true);
                                jb1.put("mySwitch",1);
                                jb1.put("IsAuth",true);
                            }
                        }
                        }else{
                            // For other SubsType values during activation or extension, every row
                            // is authorisable, and its checked and switch state mirror the server
                            // IsPckwithSubs: 1 gives checked with switch 1, and 0 gives unchecked
                            // with switch 0.
                            jb1.put("IsAuth",true);
                            jb1.put("IsPckwithSubs",object.getInt("IsPckwithSubs"));
                        if(jb1.getInt("IsPckwithSubs") == 0){
                            jb1.put("IsChecked",false);
                            jb1.put("mySwitch",0);
                        }else{
                            jb1.put("IsChecked",true);
                            jb1.put("mySwitch",1);
                        }
                    }
                    // IsChannel is false only for ProductTypeID 2; any other type id, not just 1,
                    // gets true.
                    if (object.getInt("ProductTypeID") == 2) {
                        jb1.put("IsChannel", false);
                    } else {
                        jb1.put("IsChannel", true);
                    }
                    // Tenure and date fields are staged only for SubsType "0". For other types
                    // these keys stay absent, so the constructor below receives empty strings for
                    // them.
                    if(Global.searchObj.SubsType.equals("0")) {
                        // "TRUE" and "True" also match, because the value is lower-cased before
                        // the second comparison.
                        if (TextUtils.equals(object.optString("MultiTermSubscription"), "1") || TextUtils.equals(object.optString("MultiTermSubscription").toLowerCase(), "true")) {
                            IsMultisubscriptionGlobal = true;
                        }
                        jb1.put("TenureType", object.optString("TenureType"));
                        // The fallback applies when TenurePeriod is absent, empty or "-". Only
                        // EDSChemeID 4 then gets "Month"; for other schemes the key stays absent
                        // and the child receives an empty tenure period.
                        if (!object.has("TenurePeriod") || TextUtils.isEmpty(object.optString("TenurePeriod")) || TextUtils.equals(object.optString("TenurePeriod"), "-")) {

                            if (object.optInt("EDSChemeID") == 4) {

                                if (TextUtils.equals(object.optString("MultiTermSubscription"), "1") || TextUtils.equals(object.optString("MultiTermSubscription").toLowerCase(), "true")) {
                                    jb1.put("TenurePeriod", "Month");
                                } else {
                                    jb1.put("TenurePeriod", "Month");
                                }
                            }
                        } else {
                            jb1.put("TenurePeriod", object.optString("TenurePeriod"));
                        }
                        jb1.put("TenurePeriodValue", object.optString("TenurePeriodValue"));

                        jb1.put("startdate",object.optString("startdate"));


                        // For activation, an end date that has already passed is replaced by the
                        // server's NewEndDate. Because isEndDatePassed compares against midnight,
                        // an Enddate of today counts as passed after midnight.
                        if (IsFromActivateConnection){

                            if (isEndDatePassed(object.optString("Enddate"))) {

                                jb1.put("Enddate", object.optString("NewEndDate"));

                            } else {
                                jb1.put("Enddate", object.optString("Enddate"));
                            }
                        } else {
                            jb1.put("startdate",object.optString("startdate"));
                            jb1.put("Enddate",object.optString("Enddate"));
                        }
                    }

                    jb1.put("channelcount", object.optString("channelcount"));
                    jb1.put("IsbrodProduct", object.optInt("IsbrodProduct"));
                    jb1.put("ProductTypeName", object.optString("ProductType"));
                    jb1.put("MultiTermSubscription", object.optString("MultiTermSubscription"));
                    jb1.put("PolicyName", object.optString("PolicyName"));
                    // Every row gets the first entry of the logged-in tenure range. If tenureRange
                    // is empty, the index throws, the load stops at this row, and the rows added
                    // before it remain in the lists.
                    jb1.put("TenureNumber", Global.loginObj.tenureRange[0]);
                    jb1.put("RenewUpto", "");
                    jb1.put("TenureTypeID",object.optString("TenureTypeID"));
                    jb1.put("BrodReportDate",object.optString("BrodReportDate"));
                    jb1.put("BrodReportFrqDate",object.optString("BrodReportFrqDate"));
                    jb1.put("EDSChemeID",object.optInt("EDSChemeID"));

                    // The child is built from the staging object through opt getters, so any key
                    // not staged above arrives as an empty string, 0 or false instead of throwing.
                    ChildManageProd childData = new ChildManageProd(jb1.optInt("PolID"), jb1.optInt("ProductID"),
                            jb1.optInt("ProductType"), jb1.optInt("IsPckwithSubs"), jb1.optInt("mySwitch"),
                            jb1.optString("ProductName"), jb1.optString("Rate"),jb1.optString("CustomerID"),
                            jb1.optString("smartcard"), jb1.optString("ConnID"), jb1.optBoolean("IsChecked"), jb1.optBoolean("IsAuth"),
                            jb1.optBoolean("IsChannel"), jb1.optString("TenureType"), jb1.optString("TenurePeriod"),
                            jb1.optString("TenurePeriodValue"),jb1.optString("startdate"),jb1.optString("Enddate"),
                            jb1.optString("channelcount"), jb1.optInt("IsbrodProduct"),jb1.optString("ProductTypeName"),
                            jb1.optString("MultiTermSubscription"), jb1.optInt("TenureNumber"),jb1.optString("PolicyName"),
                            jb1.optString("RenewUpto"),jb1.optString("TenureTypeID"),
                            jb1.optString("BrodReportDate"),jb1.optString("BrodReportFrqDate"));
                    childData.setEDSChemeID(jb1.optInt("EDSChemeID"));
                    // The default tenure period is seeded with the same value as the current
                    // tenure period, so the two are equal right after loading.
                    childData.setDefaultTenurePeriod(jb1.optString("TenurePeriod"));

                    renewProductList.add(childData);


                    // Grouping: ProductTypeID 2 rows with IsbrodProduct 1 are grouped by
                    // BrodCasterName. Those with IsbrodProduct 0 go under "Base Pack" for MPkg or
                    // "Add On" for APkg. ProductTypeID 1 rows are grouped by Package. Any other
                    // row appears only in renewProductList.
                    if (object.optInt("ProductTypeID") == 2) {
                        if (object.optInt("IsbrodProduct") == 1) {
                            // When the header already exists, the child goes into that parent's
                            // existing list and a new ParentManageProd wrapping the same list
                            // replaces the old one at the same index. Two rows with the same
                            // BrodCasterName therefore end up under one parent holding both.
                            if (BrodcaterHeaders.contains(object.getString("BrodCasterName"))) {
                                int next = BrodcaterHeaders.indexOf(object.getString("BrodCasterName"));
                                ArrayList<ChildManageProd> CurrentList = (ArrayList<ChildManageProd>) BrodcaterData.get(next).getChildList();
                                CurrentList.add(childData);
                                ParentManageProd ParentData = new ParentManageProd(object.getString("BrodCasterName"), CurrentList, true);
                                BrodcaterData.set(next, ParentData);
                            } else {
                                ArrayList<ChildManageProd> NewList = new ArrayList<ChildManageProd>();
                                NewList.add(childData);
                                BrodcaterHeaders.add(object.getString("BrodCasterName"));
                                ParentManageProd parentM = new ParentManageProd(object.getString("BrodCasterName"), NewList, true);
                                BrodcaterData.add(parentM);
                            }
                        } else if (object.optInt("IsbrodProduct") == 0) {
                            // Only the product types MPkg and APkg are placed; any other
                            // ProductType text with IsbrodProduct 0 is left ungrouped.
                            if (object.optString("ProductType").equals("MPkg")) {
                                if (RecommenedHeaders.contains("Base Pack")) {
                                    int next = RecommenedHeaders.indexOf("Base Pack");
                                    ArrayList<ChildManageProd> CurrentList = (ArrayList<ChildManageProd>) RecommenedData.get(next).getChildList();
                                    CurrentList.add(childData);
                                    ParentManageProd ParentData = new ParentManageProd("Base Pack", CurrentList, true);
                                    RecommenedData.set(next, ParentData);
                                } else {
                                    ArrayList<ChildManageProd> NewList = new ArrayList<ChildManageProd>();
                                    NewList.add(childData);
                                    RecommenedHeaders.add("Base Pack");
                                    ParentManageProd parentM = new ParentManageProd("Base Pack", NewList, true);
                                    RecommenedData.add(parentM);
                                }
                            } else if (object.optString("ProductType").equals("APkg")) {
                                if (RecommenedHeaders.contains("Add On")) {
                                    int next = RecommenedHeaders.indexOf("Add On");
                                    ArrayList<ChildManageProd> CurrentList = (ArrayList<ChildManageProd>) RecommenedData.get(next).getChildList();
                                    CurrentList.add(childData);
                                    ParentManageProd ParentData = new ParentManageProd("Add On", CurrentList, true);
                                    RecommenedData.set(next, ParentData);
                                } else {
                                    ArrayList<ChildManageProd> NewList = new ArrayList<ChildManageProd>();
                                    NewList.add(childData);
                                    RecommenedHeaders.add("Add On");
                                    ParentManageProd parentM = new ParentManageProd("Add On", NewList, true);
                                    RecommenedData.add(parentM);
                                }
                            }
                        }
                    } else if (object.optInt("ProductTypeID") == 1) {
                        // getString throws when Package is missing, which ends the load for this
                        // row and all later rows.
                        if (AlaCarteHeaders.contains(object.getString("Package"))) {
                            int next = AlaCarteHeaders.indexOf(object.getString("Package"));
                            ArrayList<ChildManageProd> CurrentList = (ArrayList<ChildManageProd>) AlaCarteData.get(next).getChildList();
                            CurrentList.add(childData);
                            ParentManageProd ParentData = new ParentManageProd(object.getString("Package"), CurrentList, true);
                            AlaCarteData.set(next, ParentData);
                        } else {
                            ArrayList<ChildManageProd> NewList = new ArrayList<ChildManageProd>();
                            NewList.add(childData);
                            AlaCarteHeaders.add(object.getString("Package"));
                            ParentManageProd parentM = new ParentManageProd(object.getString("Package"), NewList, true);
                            AlaCarteData.add(parentM);
                        }
                    }
                }
            }else{
                // No rows are loaded, and the flag is set for the caller; it is never cleared
                // here.
                NoProductToExtend = true;
            }
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
        }
        }
    }

    /**
     * Compares the current moment with the start of the given day. For example, a value holding
     * today's date parses to today at 00:00, so any later time today returns true.
     */
    private static boolean isEndDatePassed(String enddate){

        boolean flag = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Date currentDate = Calendar.getInstance().getTime();

        Date toDate = null;
        try {
            // The text must match dd-MMM-yyyy with English month names. If parsing fails, toDate
            // stays null and the end date counts as not passed.
            toDate = dateFormat.parse(enddate);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        if(toDate != null && currentDate.after(toDate)){
            flag = true;
        }
        return flag;
    }
    /**
     * Adds a tenure to today. The first whitespace-separated token of value must be an integer, or
     * Integer.valueOf throws. For type "Day" and value "1", the result is today minus one day plus
     * one day, which is today. For "Month" and "3", it is yesterday moved forward three months.
     * Any other type returns today.
     */
    private static String getEndDate(String type, String value){

        String[] term = value.split("\\s+");

        int time = Integer.valueOf(term[0]);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                Calendar cal = Calendar.getInstance();

                if(TextUtils.equals(type, "Day")){

                    // Subtracting a day before adding the term makes the period end on the day
                    // before the same point of the next term.
                    cal.add(Calendar.DATE, -1);
                    cal.add(Calendar.DATE, +time);

                }else if(TextUtils.equals(type, "Month")){
                    cal.add(Calendar.DATE, -1);

                    cal.add(Calendar.MONTH, +time);

                }

                return dateFormat.format(cal.getTime());

    }

    /**
     * Today formatted as dd-MMM-yyyy with English month abbreviations, matching the format that
     * isEndDatePassed parses.
     */
    private static String getStartDate(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();

        return dateFormat.format(cal.getTime());
    }

    /**
     * Prices the current selection through NCFForLcoPanel. It resets every accumulator, sums
     * LCONCFDT charge rows into the section totals, grand totals and NCF totals, and then
     * subtracts ProdReversalDT reversal rows from the section totals while adding them to the
     * negative reversal columns.
     */
    public void NcfCalculation( Activity activity)
    {  ShowNCFonly = false;ShowNCFReversalonly=false;

        Global.ResetCallWebMethod();
        JSONObject object2;
        object2 = new JSONObject();
        try
        {
            if(Global.searchObj.SubsType.equalsIgnoreCase("0")){
            object2.put("SubscriptionPeriod","-1");
        }else{
            object2.put("SubscriptionPeriod",SubscriptionPeriod);
        }
            // iAction is sent only for extend-product flows; otherwise the key is omitted.
            if(clsManageProduct.IsFromExtendProduct){
                object2.put("iAction","1");
            }
            object2.put("Isday",Isday);
            // Sends the same selection text that ActivateConn later sends as productDt, so the
            // priced selection matches the activated one.
            object2.put("AuthPollIDsJson" , "[" + TextUtils.join(",", IsAuthJsonArr) + "]");
            if(Global.searchObj.SubsType.equalsIgnoreCase("0")){
                object2.put("isForRevCal","1");
            }else{
                object2.put("isForRevCal","0");
            }
        }
        catch (Exception ex)
        {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }
        String str = "";
        if (Global.IsWebServiceError == false){
            Global.CallWebMethod("NCFForLcoPanel",object2,activity);
            str=Global.WebServiceResult;
        }


        // Checked again here, so failures from building the request and from the call itself both
        // skip parsing and leave every accumulator holding its previous values.
        if (Global.IsWebServiceError == false) {
            try {

                // All lists and totals are reset to "0.00" before the response is parsed, so a
                // non-"S" status or a parse failure leaves zero totals rather than the previous
                // calculation.
                BrodBqSelectedList = new ArrayList<clsSubsChargesList>();
                RecomBqSelectedList = new ArrayList<clsSubsChargesList>();
                AlaCarteSelectedList = new ArrayList<clsSubsChargesList>();
                ChargesHeadsCalculations = new JSONObject();
                ChargesHeadsCalculations.put("BqSubsCharges", "0.00");
                ChargesHeadsCalculations.put("BqMSOShare", "0.00");
                ChargesHeadsCalculations.put("BqLCOShare", "0.00");
                ChargesHeadsCalculations.put("ReSubsCharges", "0.00");
                ChargesHeadsCalculations.put("ReMSOShare", "0.00");
                ChargesHeadsCalculations.put("ReLCOShare", "0.00");
                ChargesHeadsCalculations.put("AlaSubsCharges", "0.00");
                ChargesHeadsCalculations.put("AlaMSOShare", "0.00");
                ChargesHeadsCalculations.put("AlaLCOShare", "0.00");

                GrandTotalTaxCal = new JSONObject();
                GrandTotalTaxCal.put("TotalSubsCharges", "0.00");
                GrandTotalTaxCal.put("TotalMSOShare", "0.00");
                GrandTotalTaxCal.put("TotalLCOShare", "0.00");
                GrandTotalTaxCal.put("TaxSubsCharges", "0.00");
                GrandTotalTaxCal.put("TaxMSOShare", "0.00");
                GrandTotalTaxCal.put("TaxLCOShare", "0.00");

                GrandTotalTaxCal.put("TotalSubsChargesRe", "0.00");
                GrandTotalTaxCal.put("TotalMSOShareRe", "0.00");
                GrandTotalTaxCal.put("TotalLCOShareRe", "0.00");
                GrandTotalTaxCal.put("TaxSubsChargesRe", "0.00");
                GrandTotalTaxCal.put("TaxMSOShareRe", "0.00");
                GrandTotalTaxCal.put("TaxLCOShareRe", "0.00");

                NcfCal = new JSONObject();
                NcfCal.put("NCFAmt", "0.00");
                NcfCal.put("MsoShareNCF", "0.00");
                NcfCal.put("NCFTax", "0.00");
                NcfCal.put("MsoShareNCFTax", "0.00");
                NcfCal.put("LcoShareNCF", "0.00");
                NcfCal.put("LcoShareNCFTax", "0.00");

                NcfCal.put("NCFAmtRe", "0.00");
                NcfCal.put("MsoShareNCFRe", "0.00");
                NcfCal.put("NCFTaxRe", "0.00");
                NcfCal.put("MsoShareNCFTaxRe", "0.00");
                NcfCal.put("LcoShareNCFRe", "0.00");
                NcfCal.put("LcoShareNCFTaxRe", "0.00");

                JSONObject Description = new JSONObject(str);

                // On a failed status, Description is read with optString, so whatever it holds
                // becomes the error message text.
                if (!Description.getString("Status").equals("S")) {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = Description.optString("Description");
                     } else {
                    // optJSONArray returns null when LCONCFDT is missing; calling length() on it
                    // then throws, and the catch below reports the failure.
                    if (Description.optJSONObject("Description").optJSONArray("LCONCFDT").length() != 0) {
                        for (int j = 0; j < Description.optJSONObject("Description").optJSONArray("LCONCFDT").length(); j++) {
                            JSONObject jr = Description.optJSONObject("Description").optJSONArray("LCONCFDT").optJSONObject(j);

                            // Only rows with PrePolID above zero go into the section lists and
                            // section totals; the grand-total step further down does not depend on
                            // PrePolID.
                            if (jr.optInt("PrePolID") > 0) {
                                String productName = jr.optString("ProductName");
                                // These display strings use the default locale, while the running
                                // totals use Locale.US so that Double.parseDouble can read them
                                // back.
                                String drpRate = String.format("%.2f", jr.optDouble("DrpRate"));
                                String amount = String.format("%.2f", jr.optDouble("Amount"));
                                String lcoShare = String.format("%.2f", jr.optDouble("LCOShare"));
                                String FromDate = jr.optString("FromDate");
                                String ToDate = jr.optString("TODate");
                                clsSubsChargesList obj_clsSubsChargesList = new clsSubsChargesList(productName, drpRate, amount, lcoShare,FromDate,ToDate,false);
                                if (jr.optInt("ProductType") == 2) {
                                    // The else-if below is always taken when this test fails: a
                                    // failed test means optBoolean returned false, so its negation
                                    // is true.
                                    if (jr.optInt("IsBrodcasterBQ") == 1 || jr.optBoolean("IsBrodcasterBQ")) {
                                        BrodBqSelectedList.add(obj_clsSubsChargesList);
                                        // Each running total is parsed, increased and re-rounded
                                        // to two decimals. For example, "0.00" plus a DrpRate of
                                        // 49.5 gives "49.50", and a next DrpRate of 20.25 gives
                                        // "69.75".
                                        ChargesHeadsCalculations.put("BqSubsCharges", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("BqSubsCharges")) + jr.optDouble("DrpRate")));
                                        ChargesHeadsCalculations.put("BqMSOShare", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("BqMSOShare")) + jr.optDouble("Amount")));
                                        ChargesHeadsCalculations.put("BqLCOShare", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("BqLCOShare")) + jr.optDouble("LCOShare")));
                                    } else if (jr.optInt("IsBrodcasterBQ") == 0 || !jr.optBoolean("IsBrodcasterBQ")) {
                                        RecomBqSelectedList.add(obj_clsSubsChargesList);
                                        ChargesHeadsCalculations.put("ReSubsCharges", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("ReSubsCharges")) + jr.optDouble("DrpRate")));
                                        ChargesHeadsCalculations.put("ReMSOShare", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("ReMSOShare")) + jr.optDouble("Amount")));
                                        ChargesHeadsCalculations.put("ReLCOShare", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("ReLCOShare")) + jr.optDouble("LCOShare")));
                                    }
                                } else if (jr.optInt("ProductType") == 1) {
                                    AlaCarteSelectedList.add(obj_clsSubsChargesList);
                                    ChargesHeadsCalculations.put("AlaSubsCharges", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("AlaSubsCharges")) + jr.optDouble("DrpRate")));
                                    ChargesHeadsCalculations.put("AlaMSOShare", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("AlaMSOShare")) + jr.optDouble("Amount")));
                                    ChargesHeadsCalculations.put("AlaLCOShare", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("AlaLCOShare")) + jr.optDouble("LCOShare")));
                                }
                            }

                            // Every row except ProductType 16 adds to the grand totals, including
                            // rows skipped by the PrePolID test above.
                            if (jr.optInt("ProductType") != 16) {
                                GrandTotalTaxCal.put("TotalSubsCharges", String.format(Locale.US, "%.2f", Double.parseDouble(GrandTotalTaxCal.optString("TotalSubsCharges")) + jr.optDouble("DrpRate")));
                                GrandTotalTaxCal.put("TotalMSOShare", String.format(Locale.US, "%.2f", Double.parseDouble(GrandTotalTaxCal.optString("TotalMSOShare")) + jr.optDouble("Amount")));
                                GrandTotalTaxCal.put("TotalLCOShare", String.format(Locale.US, "%.2f", Double.parseDouble(GrandTotalTaxCal.optString("TotalLCOShare")) + jr.optDouble("LCOShare")));
                                GrandTotalTaxCal.put("TaxSubsCharges", String.format(Locale.US, "%.2f", Double.parseDouble(GrandTotalTaxCal.optString("TaxSubsCharges")) + jr.optDouble("SubsDRPTax")));
                                GrandTotalTaxCal.put("TaxMSOShare", String.format(Locale.US, "%.2f", Double.parseDouble(GrandTotalTaxCal.optString("TaxMSOShare")) + jr.optDouble("TaxAmt")));
                                GrandTotalTaxCal.put("TaxLCOShare", String.format(Locale.US, "%.2f", Double.parseDouble(GrandTotalTaxCal.optString("TaxLCOShare")) + jr.optDouble("LCOTaxShare")));

                            }
                            // A ProductType 16 row counts only when its ProductId is 16, which
                            // feeds the NCF charges, or -16, which feeds the NCF reversals; any
                            // other ProductId with this type is ignored.
                            if (jr.optInt("ProductType") == 16) {
                                if (jr.optInt("ProductId") == 16) {
                                    ShowNCFonly = true;
                                    NewNcfChnlCount = String.valueOf(jr.optInt("NewNcfChnlCount"));
                                    NcfCal.put("NCFAmt", String.format(Locale.US, "%.2f", Double.parseDouble(NcfCal.optString("NCFAmt")) + jr.optDouble("SubsNCFAmount")));
                                    NcfCal.put("NCFTax", String.format(Locale.US, "%.2f", Double.parseDouble(NcfCal.optString("NCFTax")) + jr.optDouble("SubsNCFTax")));
                                    NcfCal.put("MsoShareNCF", String.format(Locale.US, "%.2f", Double.parseDouble(NcfCal.optString("MsoShareNCF")) + jr.optDouble("Amount")));
                                    NcfCal.put("MsoShareNCFTax", String.format(Locale.US, "%.2f", Double.parseDouble(NcfCal.optString("MsoShareNCFTax")) + jr.optDouble("TaxAmt")));
                                    NcfCal.put("LcoShareNCF", String.format(Locale.US, "%.2f", Double.parseDouble(NcfCal.optString("LcoShareNCF")) + jr.optDouble("LCOShare")));
                                    NcfCal.put("LcoShareNCFTax", String.format(Locale.US, "%.2f", Double.parseDouble(NcfCal.optString("LcoShareNCFTax")) + jr.optDouble("LCOTaxShare")));

                                } else if (jr.optInt("ProductId") == -16) {
                                    ShowNCFReversalonly = true;
                                    // Reversal totals are stored negative: the magnitude of the
                                    // old value is taken, the row amount is added, and a minus
                                    // sign is prefixed. For example, "-10.50" plus 4.25 becomes
                                    // "-14.75", and the first row starting from "0.00" gives "-"
                                    // plus its own amount.
                                    NcfCal.put("NCFAmtRe", "-" + String.format(Locale.US, "%.2f", Math.abs(Double.parseDouble(NcfCal.optString("NCFAmtRe"))) + jr.optDouble("SubsNCFAmount")));
                                    NcfCal.put("NCFTaxRe", "-" + String.format(Locale.US, "%.2f", Math.abs(Double.parseDouble(NcfCal.optString("NCFTaxRe"))) + jr.optDouble("SubsNCFTax")));
                                    NcfCal.put("MsoShareNCFRe", "-" + String.format(Locale.US, "%.2f", Math.abs(Double.parseDouble(NcfCal.optString("MsoShareNCFRe"))) + jr.optDouble("Amount")));
                                    NcfCal.put("MsoShareNCFTaxRe", "-" + String.format(Locale.US, "%.2f", Math.abs(Double.parseDouble(NcfCal.optString("MsoShareNCFTaxRe"))) + jr.optDouble("TaxAmt")));
                                    NcfCal.put("LcoShareNCFRe", "-" + String.format(Locale.US, "%.2f", Math.abs(Double.parseDouble(NcfCal.optString("LcoShareNCFRe"))) + jr.optDouble("LCOShare")));
                                    NcfCal.put("LcoShareNCFTaxRe", "-" + String.format(Locale.US, "%.2f", Math.abs(Double.parseDouble(NcfCal.optString("LcoShareNCFTaxRe"))) + jr.optDouble("LCOTaxShare")));
                                }
                            }
                        }
                    }

                    // ProdReversalDT is optional; if it is absent or empty, only charges are
                    // counted.
                    if (Description.optJSONObject("Description").has("ProdReversalDT")) {
                        if (Description.optJSONObject("Description").optJSONArray("ProdReversalDT").length() != 0) {

                            for (int j = 0; j < Description.optJSONObject("Description").optJSONArray("ProdReversalDT").length(); j++) {
                                JSONObject jdata = Description.optJSONObject("Description").optJSONArray("ProdReversalDT").optJSONObject(j);

                                String ProductName = jdata.optString("ProductName");
                                String SubsReversalAmt = String.format("%.2f", jdata.optDouble("SubsReversalAmt"));
                                String Amount = String.format("%.2f", jdata.optDouble("Amount"));
                                String LcoAmt = String.format("%.2f", jdata.optDouble("LcoAmt"));
                                String StartDate = jdata.optString("StartDate");
                                String PreEndDate = jdata.optString("PreEndDate");
                                // The last constructor argument is true for reversal rows and
                                // false for the charge rows added above, which lets both kinds
                                // share one list.
                                clsSubsChargesList obj_clsSubsChargesList = new clsSubsChargesList(ProductName, SubsReversalAmt, Amount, LcoAmt, StartDate,PreEndDate,true);
                                if (jdata.optInt("ProductType") == 2) {
                                    if (jdata.optInt("IsBrodcasterBQ") == 1 || jdata.optBoolean("IsBrodcasterBQ")) {
                                        BrodBqSelectedList.add(obj_clsSubsChargesList);
                                        // Reversal amounts are subtracted from the section totals,
                                        // so a section total can go below zero. For example,
                                        // "30.00" minus a SubsReversalAmt of 45 gives "-15.00".
                                        ChargesHeadsCalculations.put("BqSubsCharges", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("BqSubsCharges")) - jdata.optDouble("SubsReversalAmt")));
                                        ChargesHeadsCalculations.put("BqMSOShare", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("BqMSOShare")) - jdata.optDouble("Amount")));
                                        ChargesHeadsCalculations.put("BqLCOShare", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("BqLCOShare")) - jdata.optDouble("LcoAmt")));
                                    } else if (jdata.optInt("IsBrodcasterBQ") == 0 || !jdata.optBoolean("IsBrodcasterBQ")) {
                                        RecomBqSelectedList.add(obj_clsSubsChargesList);
                                        ChargesHeadsCalculations.put("ReSubsCharges", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("ReSubsCharges")) - jdata.optDouble("SubsReversalAmt")));
                                        ChargesHeadsCalculations.put("ReMSOShare", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("ReMSOShare")) - jdata.optDouble("Amount")));
                                        ChargesHeadsCalculations.put("ReLCOShare", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("ReLCOShare")) - jdata.optDouble("LcoAmt")));

                                    }
                                } else if (jdata.optInt("ProductType") == 1) {
                                    AlaCarteSelectedList.add(obj_clsSubsChargesList);
                                    ChargesHeadsCalculations.put("AlaSubsCharges", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("AlaSubsCharges")) - jdata.optDouble("SubsReversalAmt")));
                                    ChargesHeadsCalculations.put("AlaMSOShare", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("AlaMSOShare")) - jdata.optDouble("Amount")));
                                    ChargesHeadsCalculations.put("AlaLCOShare", String.format(Locale.US, "%.2f", Double.parseDouble(ChargesHeadsCalculations.optString("AlaLCOShare")) - jdata.optDouble("LcoAmt")));
                                }

                                // Reversals accumulate into the Re grand-total columns with the
                                // same negative-magnitude pattern used for NCF reversals, leaving
                                // the positive totals unchanged.
                                if (jdata.optInt("ProductType") != 16) {
                                    // reversal columns in the grand total
                                    GrandTotalTaxCal.put("TotalSubsChargesRe", "-" + String.format(Locale.US, "%.2f", Math.abs(Double.parseDouble(GrandTotalTaxCal.optString("TotalSubsChargesRe"))) + jdata.optDouble("SubsReversalAmt")));
                                    GrandTotalTaxCal.put("TotalMSOShareRe", "-" + String.format(Locale.US, "%.2f", Math.abs(Double.parseDouble(GrandTotalTaxCal.optString("TotalMSOShareRe"))) + jdata.optDouble("Amount")));
                                    GrandTotalTaxCal.put("TotalLCOShareRe", "-" + String.format(Locale.US, "%.2f", Math.abs(Double.parseDouble(GrandTotalTaxCal.optString("TotalLCOShareRe"))) + jdata.optDouble("LcoAmt")));
                                    GrandTotalTaxCal.put("TaxSubsChargesRe", "-" + String.format(Locale.US, "%.2f", Math.abs(Double.parseDouble(GrandTotalTaxCal.optString("TaxSubsChargesRe"))) + jdata.optDouble("SubsReversalTaxAmt")));
                                    GrandTotalTaxCal.put("TaxMSOShareRe", "-" + String.format(Locale.US, "%.2f", Math.abs(Double.parseDouble(GrandTotalTaxCal.optString("TaxMSOShareRe"))) + jdata.optDouble("Tax")));
                                    GrandTotalTaxCal.put("TaxLCOShareRe", "-" + String.format(Locale.US, "%.2f", Math.abs(Double.parseDouble(GrandTotalTaxCal.optString("TaxLCOShareRe"))) + jdata.optDouble("LcoTaxAmt")));
                                }
                            }
                        }
                    }
               }
            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }
        }
        }

    /**
     * Sends the auth and deauth policy id lists for the searched smart card, together with its
     * SubsModifyTimeStamp, to SubscriberAuthDeAuthCardNew2. It copies the server Status and
     * Description into Global without interpreting them.
     */
    public void AuthDeauth(Activity activity)
    {
        Global.ResetCallWebMethod();
        JSONObject object2;
        object2 = new JSONObject();
        try
        {

            object2.put("SmartCard", Global.searchObj.SmartCard);
            object2.put("SubsModifyTimeStamp", Global.searchObj.SubsModifyTimeStamp);
            object2.put("AuthPollIDs" , "[" + TextUtils.join(",", AuthPollIDs) + "]");
            object2.put("DeauthPollIDs" ,  "[" + TextUtils.join(",", DeauthPollIDs) + "]");
            object2.put("IsDay", Isday);
            if(Global.searchObj.SubsType.equalsIgnoreCase("0")){
                object2.put("SubscEndMon", "-1");
            }else{
                object2.put("SubscEndMon", SubscriptionPeriod);
            }
            // Sent as an empty string on every call.
            object2.put("BillingEffDateTime","");
            // ISprepaid is true only when SubsType is exactly "0"; it is sent as a JSON boolean,
            // not text.
            if(Global.searchObj.SubsType.equals("0")){
                object2.put("ISprepaid",true);
            }else{
                object2.put("ISprepaid",false);
            }
        }
        catch (Exception ex)
        {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }
        String str = "";
            if (Global.IsWebServiceError == false){
                Global.CallWebMethod("SubscriberAuthDeAuthCardNew2",object2,activity);
                str=Global.WebServiceResult;
            }


        // No status check happens here: a failed server status still arrives as WebServiceStatus,
        // and only a malformed response sets IsWebServiceError.
        if (Global.IsWebServiceError == false) {
                try {
                    JSONObject Description = new JSONObject(str);
                    Global.WebServiceStatus = Description.getString("Status");
                    Global.WebServiceMessage = Description.getString("Description");
                    } catch (Exception ex) {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
                }
            }
    }

    /**
     * Re-sends the stored bouquet and channel id lists for the searched connection to
     * SubscriberReAuthDeAuthCardNew, with IsUpdate fixed at true, and copies the returned Status
     * and Description into Global.
     */
    public void ReAuth(Activity activity)
    {
        Global.ResetCallWebMethod();
        JSONObject object2;
        object2 = new JSONObject();
        try
        {
            object2.put("CustomerID", Global.searchObj.CustomerID);
            object2.put("ConnID", Global.searchObj.ConnID);
            object2.put("SmartCard", Global.searchObj.SmartCard);
            object2.put("SubsModifyTimeStamp", Global.searchObj.SubsModifyTimeStamp);
            // Unlike AuthDeauth, these lists are sent without brackets, so an empty list becomes
            // an empty string.
            object2.put("BouquetIds" , TextUtils.join(",", BouquetIds));
            object2.put("ChannelIds" ,  TextUtils.join(",", ChannelIds));
            object2.put("IsDay", Isday);
            if(Global.searchObj.SubsType.equalsIgnoreCase("0")){
                object2.put("SubsEndMon", "-1");
            }else{
                object2.put("SubsEndMon", SubscriptionPeriod);
            }
            object2.put("MemShipNo", Global.searchObj.Mno);
            object2.put("IsUpdate",true);
        }
        catch (Exception ex)
        {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }
        String str = "";
        if (Global.IsWebServiceError == false){
            Global.CallWebMethod("SubscriberReAuthDeAuthCardNew",object2,activity);
            str=Global.WebServiceResult;
        }


        if (Global.IsWebServiceError == false) {

            try {
                JSONObject Description = new JSONObject(str);
                Global.WebServiceStatus = Description.getString("Status");
                Global.WebServiceMessage = Description.getString("Description");
            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }
        }
    }

    /**
     * Renews the products listed in renewProductArray for the searched connection through
     * SubscriberReAuthCardForPrepaid, and copies the returned Status and Description into Global.
     */
    public void RenewProduct(Activity activity)
    {
        Global.ResetCallWebMethod();
        JSONObject object2, customerHeader;
        object2 = new JSONObject();
        customerHeader = new JSONObject();
        try
        {
            customerHeader.put("TransNo", "1");
            customerHeader.put("CustomerID",Global.searchObj.CustomerID);
            customerHeader.put("ConnID", Global.searchObj.ConnID);
            customerHeader.put("ModifyTimeStamp", Global.searchObj.SubsModifyTimeStamp);

            // The customer header is stored as a JSON string rather than a nested object, so the
            // request carries it as escaped text; TransNo is always "1".
            object2.put("Customer", customerHeader.toString());
            object2.put("Products" , "[" + TextUtils.join(",", renewProductArray) + "]");

        }
        catch (Exception ex)
        {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }
        String str = "";
        if (Global.IsWebServiceError == false){
            Global.CallWebMethod("SubscriberReAuthCardForPrepaid",object2,activity);
            str=Global.WebServiceResult;
        }


        if (Global.IsWebServiceError == false) {
            try {
                JSONObject Description = new JSONObject(str);
                Global.WebServiceStatus = Description.getString("Status");
                Global.WebServiceMessage = Description.getString("Description");
            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }
        }
    }

    /**
     * Activates the searched connection through ActivateOrDeactivateVCNew, sending the
     * IsAuthJsonArr selection as productDt, the reason id, the period and this instance's
     * pay-later flag. It copies the returned Status and Description into Global.
     */
    public void ActivateConn(Activity activity)
    {
        Global.ResetCallWebMethod();
        JSONObject object2;
        object2 = new JSONObject();
        try
        {
            object2.put("CustomerID", Global.searchObj.CustomerID);
            object2.put("ConnId", Global.searchObj.ConnID);
            object2.put("SmartCard", Global.searchObj.SmartCard);
            // CallBy "AC" and BouquetID 0 are fixed for every activation request.
            object2.put("CallBy", "AC");
            object2.put("ModifyTimeStamp", Global.searchObj.SubsModifyTimeStamp);
            object2.put("BillingEffDateTime", "");
            object2.put("ReasonID", ReasonId);
            object2.put("BouquetID", 0);
            if(Global.searchObj.SubsType.equalsIgnoreCase("0")){
                object2.put("NoOfMonth","-1");
            }else{
                object2.put("NoOfMonth",SubscriptionPeriod);
            }
            object2.put("IsDay", Isday);
            object2.put("productDt" , "[" + TextUtils.join(",", IsAuthJsonArr) + "]");
            // This is the only request field taken from instance state; the flag is sent as the
            // text "true" or "false".
            object2.put("isPayLater",String.valueOf(clsManageProduct.this.isPayLater));
        }
        catch (Exception ex)
        {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }
        String str = "";
        if (Global.IsWebServiceError == false){
            Global.CallWebMethod("ActivateOrDeactivateVCNew",object2,activity);
            str=Global.WebServiceResult;
        }


        if (Global.IsWebServiceError == false) {
            try {
                JSONObject Description = new JSONObject(str);
                Global.WebServiceStatus = Description.getString("Status");
                Global.WebServiceMessage = Description.getString("Description");
            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }
        }}

    // bulk renewal: loads the expiring products
    public void BulkRenew(final Activity activity,String RenewTabType, String filterDate)
    {
        // Fetches the expiring products that match a tab type and a cutoff date, turns each row
        // into a BulkRenewModel in BulkRenewProdList, and stores the returned balance.
        Global.ResetCallWebMethod();
        JSONObject object2;
        // The list is replaced before the request, so any failure leaves it empty rather than
        // showing the previous results.
        BulkRenewProdList = new ArrayList<>();
        String title = "297";
        // Sets the shared current menu id as a side effect before the request is built.
        Global.CurrMenuID =   Integer.valueOf(title);
        object2 = new JSONObject();
        try
        {
            // A filter that already ends in 23:59:59 is sent as it is, so the time is never
            // appended twice.
            if(filterDate.endsWith("23:59:59")){
                object2.put("DateCriteria",filterDate);
            }else{
                object2.put("DateCriteria",filterDate + " 23:59:59");// end of day, so products expiring on that day are included
            }
            object2.put("ListType",RenewTabType);

        }
        catch (Exception ex)
        {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }

        String str = "";
        // fetch the products that match the filter
        if (Global.IsWebServiceError == false){
            Global.CallWebMethod("GetExpiringProducts",object2,activity);

            str=Global.WebServiceResult;
        }


        if (Global.IsWebServiceError == false) {
            try {
                JSONObject Description = new JSONObject(str);

                // Status is matched case-insensitively here, unlike in ProductData.
                if(Description.getString("Status").equalsIgnoreCase("s")) {

                    // If ExpiringProducts is missing, this is null and length() throws, which the
                    // catch reports as an error.
                    JSONArray PlayerArray = Description.optJSONObject("Description").optJSONArray("ExpiringProducts");

                    for (int i = 0; i < PlayerArray.length(); i++) {

                        JSONObject jrPlayers = PlayerArray.getJSONObject(i);
                        // An Amount of "null" in any letter case becomes "0.00". Any other amount
                        // is parsed and shown as a magnitude, so "-150.5" becomes "150.50"; a
                        // non-numeric amount throws and stops the whole load.
                        if(!jrPlayers.getString("Amount").toLowerCase().equals("null")){
                            String SubId = jrPlayers.getString("Subscriber ID");
                            String CustomerID = jrPlayers.getString("CustomerId");
                            String Subs = jrPlayers.getString("Subscriber");
                            String SmartCard = jrPlayers.getString("SmartCard No");
                            // A Bouquet or Channel value of the literal text "null" is shown as an
                            // empty string.
                            String Refadd = jrPlayers.getString("Bouquet").equalsIgnoreCase("null") ? "" : jrPlayers.getString("Bouquet");

                            String Amount = String.format("%.2f", (Math.abs(Double.parseDouble(jrPlayers.getString("Amount")))));

                            String Ref = jrPlayers.getString("Channel").equalsIgnoreCase("null") ? "" : jrPlayers.getString("Channel") ;
                            String ConnId = jrPlayers.getString("ShowConnID");
                            String ModifyTimeStamp = jrPlayers.getString("ModifyTimeStamp");
                            String bouquetIds = jrPlayers.getString("BouquetIds");
                            String channelIds = jrPlayers.getString("ChannelIds");

                            BulkRenewModel obj_tempSodActive = new BulkRenewModel(false,SubId,CustomerID,Subs,SmartCard,Refadd,Amount,Ref,ConnId,ModifyTimeStamp,bouquetIds,channelIds);

                            BulkRenewProdList.add(obj_tempSodActive);
                        } else {
                            String SubId = jrPlayers.getString("Subscriber ID");
                            String CustomerID = jrPlayers.getString("CustomerId");
                            String Subs = jrPlayers.getString("Subscriber");
                            String SmartCard = jrPlayers.getString("SmartCard No");
                            String Refadd = jrPlayers.getString("Bouquet").equalsIgnoreCase("null") ? "" : jrPlayers.getString("Bouquet");

                            String Amount = "0.00";
                            String Ref = jrPlayers.getString("Channel").equalsIgnoreCase("null") ? "" : jrPlayers.getString("Channel") ;
                            String ConnId = jrPlayers.getString("ShowConnID");
                            String ModifyTimeStamp = jrPlayers.getString("ModifyTimeStamp");
                            String bouquetIds = jrPlayers.getString("BouquetIds");
                            String channelIds = jrPlayers.getString("ChannelIds");
                            BulkRenewModel obj_tempSodActive = new BulkRenewModel(false,SubId,CustomerID,Subs,SmartCard,Refadd,Amount,Ref,ConnId,ModifyTimeStamp,bouquetIds,channelIds);
                            BulkRenewProdList.add(obj_tempSodActive);
                        }

                    }
                    // The balance is refreshed only on success, both on this instance and in the
                    // shared login object.
                    balance = Description.optString("Balance");
                    Global.loginObj.LCOBalance = balance;
                } else{
                    // A failed status is passed on with the server Description as the message;
                    // BulkRenewProdList stays empty.
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = Description.getString("Description");
                }


            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }

        }
    }

    /**
     * Works like BulkRenew but calls GetExpiringProductsPrepaid. The subscriber name is read from
     * "Subscriber Name", and the second-to-last model argument carries a policy id, taken from
     * PLId on the "conn" tab and from PrepaidPolID on other tabs, with an empty last argument.
     */
    public void BulkRenewPrepaid(final Activity activity,String RenewTabType, String filterDate)
    {
        Global.ResetCallWebMethod();
        JSONObject object2;
        // The list is replaced up front, so any failure below leaves it empty.
        BulkRenewProdList = new ArrayList<>();
        String title = "545";
        Global.CurrMenuID =   Integer.valueOf(title);
        object2 = new JSONObject();
        try
        {
            if(filterDate.endsWith("23:59:59")){
                object2.put("DateCriteria",filterDate);
            }else{
                object2.put("DateCriteria",filterDate + " 23:59:59");// end of day, so products expiring on that day are included
            }
            object2.put("ListType",RenewTabType);

        }
        catch (Exception ex)
        {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }

        String str = "";
        // fetch the products that match the filter
        if (Global.IsWebServiceError == false){
            Global.CallWebMethod("GetExpiringProductsPrepaid",object2,activity);

            str=Global.WebServiceResult;
        }


        if (Global.IsWebServiceError == false) {
            try {
                JSONObject Description = new JSONObject(str);

                if(Description.getString("Status").equalsIgnoreCase("s")) {

                    JSONArray PlayerArray = Description.optJSONObject("Description").optJSONArray("ExpiringProducts");

                    for (int i = 0; i < PlayerArray.length(); i++) {

                        JSONObject jrPlayers = PlayerArray.getJSONObject(i);
                        if(!jrPlayers.getString("Amount").toLowerCase().equals("null")){
                            String SubId,CustomerID,Subs,SmartCard,Refadd,Amount,Ref,ConnId,ModifyTimeStamp, pLId = "";
                            // The tab type is matched case-insensitively, so "CONN" also reads
                            // PLId.
                            if(RenewTabType.equalsIgnoreCase("conn")) {
                                SubId = jrPlayers.getString("Subscriber ID");
                                CustomerID = jrPlayers.getString("CustomerId");
                                Subs = jrPlayers.getString("Subscriber Name");
                                SmartCard = jrPlayers.getString("SmartCard No");
                                Refadd = jrPlayers.getString("Bouquet").equalsIgnoreCase("null") ? "" : jrPlayers.getString("Bouquet");

                                Amount = String.format("%.2f", (Math.abs(Double.parseDouble(jrPlayers.getString("Amount")))));

                                Ref = jrPlayers.getString("Channel").equalsIgnoreCase("null") ? "" : jrPlayers.getString("Channel");
                                ConnId = jrPlayers.getString("ShowConnID");
                                ModifyTimeStamp = jrPlayers.getString("ModifyTimeStamp");
                                pLId = jrPlayers.getString("PLId");

                                BulkRenewModel obj_tempSodActive = new BulkRenewModel(false, SubId, CustomerID, Subs, SmartCard, Refadd, Amount, Ref, ConnId, ModifyTimeStamp,pLId,"");

                                BulkRenewProdList.add(obj_tempSodActive);
                            }
                            else {
                                SubId = jrPlayers.getString("Subscriber ID");
                                CustomerID = jrPlayers.getString("CustomerId");
                                Subs = jrPlayers.getString("Subscriber Name");
                                SmartCard = jrPlayers.getString("SmartCard No");
                                Refadd = jrPlayers.getString("Bouquet").equalsIgnoreCase("null") ? "" : jrPlayers.getString("Bouquet");

                                Amount = String.format("%.2f", (Math.abs(Double.parseDouble(jrPlayers.getString("Amount")))));

                                Ref = jrPlayers.getString("Channel").equalsIgnoreCase("null") ? "" : jrPlayers.getString("Channel");
                                ConnId = jrPlayers.getString("ShowConnID");
                                ModifyTimeStamp = jrPlayers.getString("ModifyTimeStamp");

                                pLId = jrPlayers.getString("PrepaidPolID");

                                BulkRenewModel obj_tempSodActive = new BulkRenewModel(false, SubId, CustomerID, Subs, SmartCard, Refadd, Amount, Ref, ConnId, ModifyTimeStamp,pLId,"");

                                BulkRenewProdList.add(obj_tempSodActive);
                            }
                        } else {
                            String SubId,CustomerID,Subs,SmartCard,Refadd,Amount,Ref,ConnId,ModifyTimeStamp, pLId = "";
                            if(RenewTabType.equalsIgnoreCase("conn")) {
                                SubId = jrPlayers.getString("Subscriber ID");
                                CustomerID = jrPlayers.getString("CustomerId");
                                Subs = jrPlayers.getString("Subscriber Name");
                                SmartCard = jrPlayers.getString("SmartCard No");
                                Refadd = jrPlayers.getString("Bouquet").equalsIgnoreCase("null") ? "" : jrPlayers.getString("Bouquet");

                                // Rows whose Amount is "null" get "0.00" instead; the policy id
                                // rule is the same as for priced rows.
                                Amount = "0.00";
                                Ref = jrPlayers.getString("Channel").equalsIgnoreCase("null") ? "" : jrPlayers.getString("Channel");
                                ConnId = jrPlayers.getString("ShowConnID");
                                ModifyTimeStamp = jrPlayers.getString("ModifyTimeStamp");
                                pLId = jrPlayers.getString("PLId");
                                BulkRenewModel obj_tempSodActive = new BulkRenewModel(false,SubId,CustomerID,Subs,SmartCard,Refadd,Amount,Ref,ConnId,ModifyTimeStamp,pLId,"");
                                BulkRenewProdList.add(obj_tempSodActive);
                            }
                            else {
                                SubId = jrPlayers.getString("Subscriber ID");
                                CustomerID = jrPlayers.getString("CustomerId");
                                Subs = jrPlayers.getString("Subscriber Name");
                                SmartCard = jrPlayers.getString("SmartCard No");
                                Refadd = jrPlayers.getString("Bouquet").equalsIgnoreCase("null") ? "" : jrPlayers.getString("Bouquet");

                                Amount = "0.00";
                                Ref = jrPlayers.getString("Channel").equalsIgnoreCase("null") ? "" : jrPlayers.getString("Channel");
                                ConnId = jrPlayers.getString("ShowConnID");
                                ModifyTimeStamp = jrPlayers.getString("ModifyTimeStamp");
                                pLId = jrPlayers.getString("PrepaidPolID");
                                BulkRenewModel obj_tempSodActive = new BulkRenewModel(false,SubId,CustomerID,Subs,SmartCard,Refadd,Amount,Ref,ConnId,ModifyTimeStamp,pLId,"");
                                BulkRenewProdList.add(obj_tempSodActive);
                            }

                        }

                    }
                    // As in BulkRenew, only a successful load updates both balance copies.
                    balance = Description.optString("Balance");
                    Global.loginObj.LCOBalance = balance;
                } else{
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = Description.getString("Description");
                }


            } catch (Exception ex) {
                ex.printStackTrace();
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }

        }
    }


  /**
   * Submits the chosen expiring connections to RenewExpiringProducts with NoOfMonth fixed at "1",
   * and collects the per-card error messages the server returns into BulkRenewStatusList.
   */
  public void RenewBulkConn(final Activity activity, final ArrayList renewArray)
    {

        // The status list is replaced first, so the results of an earlier submission never mix
        // with this one.
        BulkRenewStatusList = new ArrayList<>();
        Global.ResetCallWebMethod();
        JSONObject object2;
        object2 = new JSONObject();
        try
        {
            // The caller's list is stored as it is under ReauthData; its entries must already be
            // in the form the server expects.
            object2.put("ReauthData", renewArray);
            object2.put("NoOfMonth","1");
        }
        catch (Exception ex)
        {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }

        String str = "";
        if (Global.IsWebServiceError == false){
            Global.CallWebMethod("RenewExpiringProducts",object2,activity);

            str=Global.WebServiceResult;
        }


        if (Global.IsWebServiceError == false) {
                            try {
                        JSONObject Description = new JSONObject(str);
                        // The status is published before the error array is read, so it stays
                        // visible even if reading Description fails afterwards.
                        Global.WebServiceStatus = Description.getString("Status");

                        // getJSONArray throws when Description is not an array, for example when
                        // it is plain text; the catch then sets the error flag even if Status was
                        // a success.
                        JSONArray errMsg = Description.getJSONArray("Description");

                                            // Errors are collected only when the status is not
                                            // success and the array has entries; on success the
                                            // list stays empty.
                                            if(!Description.getString("Status").equalsIgnoreCase("s") && errMsg != null && errMsg.length() != 0){
                                                for (int i = 0; i < errMsg.length(); i++) {
                                                    JSONObject jb1 = errMsg.getJSONObject(i);

                                                    // The smart card number is read from SmartCardNo
                                                    // here, while the prepaid variant reads it from
                                                    // SmartCard.
                                                    bulkRenewErrorModel obj_bulkRenewErrorModel = new bulkRenewErrorModel(jb1.getString("SmartCardNo"),jb1.getString("ErrorMsg"));
                                                    BulkRenewStatusList.add(obj_bulkRenewErrorModel);
                                                }
                                            }

            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }
        }
    }

    /**
     * Submits chosen prepaid renewals to RenewBulkPrepaidProducts together with the tab type they
     * were listed under, and collects the per-card error messages the server returns, the same way
     * as RenewBulkConn.
     */
    public void RenewBulkPrepaid(final Activity activity, final ArrayList renewArray,final String ListType)
    {

        // The list is replaced before the call so that only errors from this submission are shown.
        BulkRenewStatusList = new ArrayList<>();
        Global.ResetCallWebMethod();
        JSONObject object2;
        object2 = new JSONObject();
        try
        {
            object2.put("ProductPreapaidReauth", renewArray);
            object2.put("BulkRenewTabType",ListType);
        }
        catch (Exception ex)
        {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
        }

        String str = "";
        if (Global.IsWebServiceError == false){
            Global.CallWebMethod("RenewBulkPrepaidProducts",object2,activity);

            str=Global.WebServiceResult;
        }


        if (Global.IsWebServiceError == false) {
            try {
                JSONObject Description = new JSONObject(str);
                Global.WebServiceStatus = Description.getString("Status");

                // As in RenewBulkConn, a Description that is not an array throws and is reported
                // through the catch below.
                JSONArray errMsg = Description.getJSONArray("Description");

                if(!Description.getString("Status").equalsIgnoreCase("s") && errMsg != null && errMsg.length() != 0){
                    for (int i = 0; i < errMsg.length(); i++) {
                        JSONObject jb1 = errMsg.getJSONObject(i);

                        // The smart card number is taken from SmartCard, the key this response
                        // uses for each failed entry.
                        bulkRenewErrorModel obj_bulkRenewErrorModel = new bulkRenewErrorModel(jb1.getString("SmartCard"),jb1.getString("ErrorMsg"));
                        BulkRenewStatusList.add(obj_bulkRenewErrorModel);
                    }
                }

            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }
        }
    }
}
