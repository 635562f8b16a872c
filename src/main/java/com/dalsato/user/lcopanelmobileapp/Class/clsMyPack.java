/*
 * Plays two roles: each instance pairs a header name with a list of clsMyPackChild rows, and the
 * static fields hold product data loaded by LCOProductList. LCOProductList builds its request from
 * Global.searchObj and Global.clsManageProductObj, then calls "LCOProductList_ios". From the reply
 * it rebuilds the static lists: day and month cycle choices, reasons, amount totals, and products
 * split into broadcaster bouquets, other bouquets and a-la-carte items. Because these results are
 * static, each call replaces whatever an earlier call left, and callers check
 * Global.IsWebServiceError before reading them.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class clsMyPack {
    /**
     * Holds Column1 of the first ENDDATESETTINGDT row, and stays null until a successful load.
     */
    public static Integer ProductEndDateSetting;
    /**
     * After a successful load, index 0 of the day list, the month list and ProductReasonList is a
     * "Select ..." placeholder, so real choices start at index 1.
     */
    public static ArrayList<String> ProductDayList = new ArrayList<String>();
    public static ArrayList<String> ProductMonthList = new ArrayList<String>();
    public static JSONArray ProductReasonList = new JSONArray();
    /**
     * This object is never replaced, only overwritten key by key. Amounts are two-decimal strings,
     * while NCF_ChannelCount is either the server's int or the string "0".
     */
    public static JSONObject AmountDetails = new JSONObject();
    /**
     * Rows with ProductTypeID 2 and ISBrodcasterBQ 1 go here, rows with ProductTypeID 2 and
     * ISBrodcasterBQ 0 go to RecomBqList, and rows with ProductTypeID 1 go to AlaCarteList. Each
     * list stays null until a load reaches the parse step.
     */
    public static ArrayList<clsMyPackChild> BrodBqList;
    public static ArrayList<clsMyPackChild> RecomBqList;
    public static ArrayList<clsMyPackChild> AlaCarteList;

    private String headername;
    private ArrayList<clsMyPackChild> childRecyclerArrayList;

    public clsMyPack(String headername, ArrayList<clsMyPackChild> childRecyclerArrayList) {
        this.headername = headername;
        this.childRecyclerArrayList = childRecyclerArrayList;
    }

    public String  getItemName() {
        return headername;
    }

    public void setItemName(String itemName) {
        this.headername = itemName;
    }

    public ArrayList<clsMyPackChild> getChildRecyclerArrayList() {
        return childRecyclerArrayList;
    }

    public void setChildRecyclerArrayList(ArrayList<clsMyPackChild> childRecyclerArrayList) {
        this.childRecyclerArrayList = childRecyclerArrayList;
    }
    /**
     * Global.searchObj must be set before this runs, because PLId and SubsType come from it.
     * Results go only into the static fields and the Global error state.
     */
    public static void LCOProductList(Activity activity){
        Global.ResetCallWebMethod();
        JSONObject ParamList = new JSONObject();
        String Response="";
        String isPrepaid = "false";

        try {
            ParamList.put("PLID",Global.searchObj.PLId);
            ParamList.put("IsReAuth","false");

            // SubsType "0" marks a prepaid subscriber: "0" sends IsPrepaid "true", and any other
            // value sends "false".
            if(Global.searchObj.SubsType.equals("0")){
                isPrepaid = "true";
            }

            ParamList.put("IsPrepaid",isPrepaid);
            // IsCallbyRC is "1" only when the subscriber is prepaid and
            // clsManageProductObj.IsFromActivateConnection is true; every other case sends "0".
            if (Global.searchObj.SubsType.equalsIgnoreCase("0")) { //means --->  Prepaid Auth subscribers

                if(Global.clsManageProductObj.IsFromActivateConnection){
                    ParamList.put("IsCallbyRC","1");
                }else{
                    ParamList.put("IsCallbyRC","0");
                }
            } else {
                ParamList.put("IsCallbyRC","0");

            }

        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in My Pack  data";
        }


        if (Global.IsWebServiceError == false) {
            Global.CallWebMethod("LCOProductList_ios",ParamList,activity);
            Response = Global.WebServiceResult;
            // Cleared before parsing, so it is true only when this call gets a successful reply
            // with an empty PRODUCTDT.
            Global.clsManageProductObj.NoProductToExtend = false;

            try {
                JSONObject json = new JSONObject(Response);
                // The lists are recreated before the status is checked, so an error reply leaves
                // them empty instead of holding the previous subscriber's data.
                BrodBqList = new ArrayList<>();
                RecomBqList = new ArrayList<>();
                AlaCarteList = new ArrayList<>();
                ProductMonthList = new ArrayList<String>();
                ProductDayList = new ArrayList<String>();
                ProductReasonList = new JSONArray();

                    // The match is case-sensitive, and any status other than exactly "S" is
                    // treated as an error whose message is the Description text.
                    if (json.getString("Status").equals("S")) {
                    ProductEndDateSetting = json.getJSONObject("Description").getJSONArray("ENDDATESETTINGDT").getJSONObject(0).getInt("Column1");

                    // The placeholders are added before the server rows so they sit at index 0;
                    // the reason placeholder carries ReasonId "0".
                    ProductMonthList.add("Select Month");
                    ProductDayList.add("Select Day");
                    JSONObject DropdownObj = new JSONObject();
                    DropdownObj.put("Reason","Select reason");
                    DropdownObj.put("ReasonId","0");
                    ProductReasonList.put(DropdownObj);

                    for (int i = 0; i < json.getJSONObject("Description").getJSONArray("DAYNOOFCYCLEDT").length(); i++) {
                        ProductDayList.add(json.getJSONObject("Description").getJSONArray("DAYNOOFCYCLEDT").getJSONObject(i).getString("NoOfCycles"));
                    }
                    for (int k = 0; k < json.getJSONObject("Description").getJSONArray("MONTHNOOFCYCLEDT").length(); k++) {
                        ProductMonthList.add(json.getJSONObject("Description").getJSONArray("MONTHNOOFCYCLEDT").getJSONObject(k).getString("NoOfCycles"));
                    }

                    // Server rows name the key "ID", but each entry is stored under "ReasonId" to
                    // match the placeholder's shape.
                    for (int j = 0; j < json.getJSONObject("Description").getJSONArray("REASONDT").length(); j++) {
                        JSONObject tempReaJson = new JSONObject();
                        tempReaJson.put("Reason",json.getJSONObject("Description").getJSONArray("REASONDT").getJSONObject(j).getString("Reason"));
                        tempReaJson.put("ReasonId",json.getJSONObject("Description").getJSONArray("REASONDT").getJSONObject(j).getString("ID"));
                        ProductReasonList.put(tempReaJson);
                    }

                    JSONArray ProductData = json.getJSONObject("Description").getJSONArray("PRODUCTDT");

                    //ProductData.length()==0 means NO BQ FOR SUBSCRIBE
                    if(ProductData.length()!=0) {
                        JSONArray NcfData = json.getJSONObject("Description").getJSONArray("SUBSNCFDT");

                        if (NcfData.length() != 0) {
                            // String.format uses the default locale and two decimals, so for
                            // example 12.5 becomes "12.50".
                            AmountDetails.put("SubsTaxAmount", String.format("%.2f",NcfData.getJSONObject(0).getDouble("ProductTax")));
                            AmountDetails.put("NCFAmount", String.format("%.2f",NcfData.getJSONObject(0).getDouble("NCFAmount")));
                            AmountDetails.put("NCFTaxAmount", String.format("%.2f",NcfData.getJSONObject(0).getDouble("TaxAmount")));
                            AmountDetails.put("SubTotal", String.format("%.2f",NcfData.getJSONObject(0).getDouble("Productrate")));
                            AmountDetails.put("GrandTotal", String.format("%.2f",NcfData.getJSONObject(0).getDouble("GrandTotal")));
                            AmountDetails.put("NCF_ChannelCount", NcfData.getJSONObject(0).getInt("NCF_ChannelCount"));
                        } else {
                            AmountDetails.put("SubsTaxAmount", "0.00");
                            AmountDetails.put("NCFAmount", "0.00");
                            AmountDetails.put("NCFTaxAmount", "0.00");
                            AmountDetails.put("SubTotal", "0.00");
                            AmountDetails.put("GrandTotal", "0.00");
                            AmountDetails.put("NCF_ChannelCount", "0");
                        }

                        // Rows with any other ProductTypeID, or with type 2 and an ISBrodcasterBQ
                        // other than 0 or 1, are skipped. Rates get the same two-decimal
                        // formatting as the totals.
                        for (int i = 0; i < ProductData.length(); i++) {
                            if (ProductData.getJSONObject(i).getInt("ProductTypeID") == 2) {
                                if (ProductData.getJSONObject(i).getInt("ISBrodcasterBQ") == 1) {
                                    BrodBqList.add(new clsMyPackChild(ProductData.getJSONObject(i).getString("ProductName"), String.format("%.2f",ProductData.getJSONObject(i).getDouble("BouquetRate"))));
                                } else if (ProductData.getJSONObject(i).getInt("ISBrodcasterBQ") == 0) {
                                    RecomBqList.add(new clsMyPackChild(ProductData.getJSONObject(i).getString("ProductName"), String.format("%.2f",ProductData.getJSONObject(i).getDouble("BouquetRate"))));
                                }
                            } else if (ProductData.getJSONObject(i).getInt("ProductTypeID") == 1) {
                                AlaCarteList.add(new clsMyPackChild(ProductData.getJSONObject(i).getString("ProductName"), String.format("%.2f",ProductData.getJSONObject(i).getDouble("BouquetRate"))));
                            }
                        }
                    }else{
                        // An empty PRODUCTDT is not treated as an error: the lists stay empty,
                        // AmountDetails is left untouched, and this flag tells callers there is
                        // nothing to extend.
                        Global.clsManageProductObj.NoProductToExtend = true;
                    }
                } else {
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
