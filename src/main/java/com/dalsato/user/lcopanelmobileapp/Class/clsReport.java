/*
 * Fetches report data for the panel from named web methods and keeps each result in a public field
 * for screens to read. Every public method runs in the same order: Global.ResetCallWebMethod,
 * build a JSON input, Global.CallWebMethod, then parse Global.WebServiceResult. Later steps run
 * only while Global.IsWebServiceError is clear, except that GetLCODetails parses the reply in the
 * same branch as the call. Failures are never thrown; they set Global.IsWebServiceError and
 * Global.WebServiceMessage, so a caller must check that flag after each call before reading the
 * field. AccID, FromDate and ToDate are set on the fields before GetLcoLedger or GetRevenueData
 * runs, and getCriteria turns filter selections into the revenue request's advance criteria.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.text.TextUtils;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds both the request inputs and the parsed results. GetLcoLedger reads its mode flag from
 * Global.clsReportObj, so the flag must be set on that instance.
 */
public class clsReport {
    /**
     * Accounts from the last successful GetLCODetails; starts as an empty array rather than null.
     */
    public JSONArray LCOAccountList = new JSONArray();
    /**
     * Account id sent as LCOID by GetLcoLedger in ledger mode.
     */
    public String AccID = "";
    public String LcoAccountName = "";
    /**
     * Date strings sent unchanged as the range of GetLcoLedger (FrmDate, ToDate) and
     * GetRevenueData (FromDate, ToDate); no format is checked here.
     */
    public String FromDate = "";
    public String ToDate = "";
    /**
     * Last ledger or balance-transfer rows; kept as they were when the reply lacks Description or
     * has a status other than S or E.
     */
    public JSONArray LcoLedgerData = new JSONArray();
    /**
     * Detail rows of the revenue report. GetRevenueData replaces it with a new list at its start,
     * so after a failure it is empty or holds only the rows parsed before the failure.
     */
    public ArrayList<RevenueReportModel> RevenueReportList = new ArrayList<>();
    /**
     * Summary tiles from GetRevenueData, at most four; null until that method first runs.
     */
    public ArrayList<RevenueSummaryModel> revenueSummaryList;
    public String billingType = "";
    /**
     * Lookup lists for the filters, each null until its own loader runs; see each loader for the
     * reply shape it expects.
     */
    public JSONArray companyArray;
    public JSONArray areaArray;
    public JSONArray colonyArray;
    public JSONArray paymentModeArray;
    public JSONArray employeeArray;
    /**
     * Rows from getLCOReceipts and getLCOBills, null until those run.
     */
    public JSONArray lcoReceiptsArray;
    public JSONArray lcoBillsArray;
    /**
     * Picks the mode in GetLcoLedger, which reads it through Global.clsReportObj rather than
     * through this instance.
     */
    public boolean ISLcoLedger = false;

    /**
     * Loads the account list via GetLCODetailsNEW with a Criteria of a single space. A Status of
     * exactly S replaces LCOAccountList with the Description array; any other status sets the
     * error flag with Description as the message.
     */
    public void GetLCODetails(Activity mActivity) {
        Global.ResetCallWebMethod();
        JSONObject jLCODetail = new JSONObject();
        try {
            jLCODetail.put("Criteria", " ");
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in GetLCODetails data";
        }

        if (!Global.IsWebServiceError) {
            // The reply is parsed in the same branch as the call, without rechecking
            // Global.IsWebServiceError in between.
            Global.CallWebMethod("GetLCODetailsNEW", jLCODetail, mActivity);
            String mResult = Global.WebServiceResult;

            try {
                JSONObject jPlan = new JSONObject(mResult);
                if (jPlan.getString("Status").equals("S")) {
                    LCOAccountList = new JSONArray();
                    // getJSONArray throws when Description is not an array, and the catch below
                    // turns that into an error message.
                    LCOAccountList = jPlan.getJSONArray("Description");
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jPlan.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error :- " + e.getMessage();
            }
        }
    }

    /**
     * Loads either an LCO ledger or a balance-transfer list for FromDate to ToDate into
     * LcoLedgerData. The billingType parameter shadows the field of the same name, so the
     * argument, not the field, is what gets sent.
     */
    public void GetLcoLedger(Activity mActivity, String billingType) {
        Global.ResetCallWebMethod();
        JSONObject jLCOLedger = new JSONObject();
        try {
            // Ledger mode sends the account id as LCOID; otherwise the billingType argument goes
            // as Criteria. The same flag picks the web method below, so the input and the method
            // always match.
            if (Global.clsReportObj.ISLcoLedger) {
                jLCOLedger.put("LCOID", AccID);

            } else {
                jLCOLedger.put("Criteria", billingType);
            }
            jLCOLedger.put("FrmDate", FromDate);
            jLCOLedger.put("ToDate", ToDate);
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in GetLCODetails data";
        }
        // Stays empty when the input could not be built; the flag check below then skips parsing.
        String mResult = "";

        if (!Global.IsWebServiceError) {
            if (Global.clsReportObj.ISLcoLedger) {
                Global.CallWebMethod("GetLCOledgerDetailsNEW", jLCOLedger, mActivity);
            } else {
                Global.CallWebMethod("GetACbalanceTransferNEW", jLCOLedger, mActivity);
            }

            mResult = Global.WebServiceResult;
        }

        if (!Global.IsWebServiceError) {
            try {
                JSONObject jLCOLeder = new JSONObject(mResult);

                // Status is compared ignoring case here. S with no Description leaves
                // LcoLedgerData unchanged, and a status other than S or E sets no error and
                // changes nothing.
                if (jLCOLeder.getString("Status").equalsIgnoreCase("S")) {
                    if (jLCOLeder.has("Description")) {
                        LcoLedgerData = new JSONArray();
                        LcoLedgerData = jLCOLeder.getJSONArray("Description");
                    }
                } else if (jLCOLeder.getString("Status").equalsIgnoreCase("E")) {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jLCOLeder.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();

            }
        }
    }

    /**
     * Builds the revenue collection report. It sends the date range and the filter criteria from
     * getCriteria, then fills RevenueReportList with detail rows from Description.Table and
     * revenueSummaryList with tiles from the first row of Description.Table1. Both lists are
     * replaced before the request is made.
     */
    public void GetRevenueData(Activity mActivity, ArrayList<CategoryModel> categoriesList) {
        Global.ResetCallWebMethod();

        String result = "";
        RevenueReportList = new ArrayList<>();
        revenueSummaryList = new ArrayList<>();
        JSONObject input = new JSONObject();
        try {
            // Criteria stays empty; filters go only through AdvanceCriteria, which is an empty
            // string when nothing is selected.
            input.put("Criteria", "");
            input.put("AdvanceCriteria", getCriteria(categoriesList));
            input.put("FromDate", FromDate);
            input.put("ToDate", ToDate);
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in GetLCODetails data";
            e.printStackTrace();
        }

        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("RevenueCollectionReport", input, mActivity);
            result = Global.WebServiceResult;

        }

        if (!Global.IsWebServiceError) {
            try {
                JSONObject jRes = new JSONObject(result);

                // S builds the lists; E sets the error from Description; any other status leaves
                // both lists empty and the error flag clear.
                if (jRes.getString("Status").equalsIgnoreCase("S")) {

                    if (jRes.has("Description")) {
                        JSONArray jDesc = new JSONArray();
                        // Description is read as an object holding Table (detail rows) and Table1
                        // (totals); Table1 may be absent, since it is null-checked below.
                        jDesc = jRes.optJSONObject("Description").optJSONArray("Table");
                        JSONArray paidDiscount = jRes.optJSONObject("Description").optJSONArray("Table1");

                        // A row missing any key read by getString sets the error flag and stops
                        // the loop. Rows already added stay in the list, and the summary below is
                        // still built.
                        for (int i = 0; i < jDesc.length(); i++) {
                            RevenueReportModel revModel = new RevenueReportModel();
                            try {
                                JSONObject jTmp = jDesc.getJSONObject(i);
                                revModel.subscriberName = jTmp.getString("Subscriber");
                                revModel.subsId = jTmp.getString("MemShipNo");
                                revModel.colony = jTmp.getString("Colony");
                                revModel.address = jTmp.getString("Address");
                                revModel.contactDetails = jTmp.getString("ContactDetails");
                                revModel.receiptNo = jTmp.getString("RecpNo");
                                revModel.receiptDate = jTmp.getString("RecpDate");
                                revModel.paidAmount = jTmp.getString("RecpAmount");
                                revModel.paymentMode = jTmp.getString("PaymentMode");
                                // optDouble yields NaN when Discount is absent or not numeric,
                                // while a missing string field makes the whole row fail.
                                revModel.discount = jTmp.optDouble("Discount");
                                revModel.IsExpend = false;
                                RevenueReportList.add(revModel);

                            } catch (Exception e) {
                                Global.IsWebServiceError = true;
                                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                                break;
                            }
                        }

                        ////////////////////////// setting summary data //////////////////////////

                        if (paidDiscount != null && paidDiscount.length() > 0) {
                            // Only the first totals row is used. optString gives an empty string
                            // for a missing key, and each tile is added only when its value is
                            // non-empty, so the list holds zero to four tiles in the order
                            // subscriber count, receipt count, discount, paid amount.
                            JSONObject jTemp = paidDiscount.optJSONObject(0);
                            String recptCount = jTemp.optString("RecpCount");
                            String paidAmount = jTemp.optString("PaidAmt");
                            String discount = jTemp.optString("Discount");
                            String subsCount = jTemp.optString("SubsCount");

                            if (!TextUtils.isEmpty(subsCount)) {
                                RevenueSummaryModel subsCountModel = new RevenueSummaryModel();
                                subsCountModel.setTitle("Subscriber Count");
                                subsCountModel.setValue(subsCount);
                                // Each tile takes a fixed color pair and icon from resources; the
                                // discount and paid amount tiles share the rupee icon.
                                subsCountModel.setIconColor(mActivity.getResources().getColor(R.color.revenue_summary_tile_1_color_1));
                                subsCountModel.setTitleColor(mActivity.getResources().getColor(R.color.revenue_summary_tile_1_color_2));
                                subsCountModel.setIcon(R.drawable.ic_total_conn);
                                revenueSummaryList.add(subsCountModel);
                            }

                            if (!TextUtils.isEmpty(recptCount)) {
                                RevenueSummaryModel recCountModel = new RevenueSummaryModel();
                                recCountModel.setTitle("Receipt Count");
                                recCountModel.setValue(recptCount);
                                recCountModel.setIconColor(mActivity.getResources().getColor(R.color.revenue_summary_tile_2_color_1));
                                recCountModel.setTitleColor(mActivity.getResources().getColor(R.color.revenue_summary_tile_2_color_2));
                                recCountModel.setIcon(R.drawable.icon_receipt);
                                revenueSummaryList.add(recCountModel);
                            }

                            if (!TextUtils.isEmpty(discount)) {
                                RevenueSummaryModel discountModel = new RevenueSummaryModel();
                                discountModel.setTitle("Discount Amount");
                                discountModel.setValue(discount);
                                discountModel.setIconColor(mActivity.getResources().getColor(R.color.revenue_summary_tile_3_color_1));
                                discountModel.setTitleColor(mActivity.getResources().getColor(R.color.revenue_summary_tile_3_color_2));
                                discountModel.setIcon(R.drawable.ic_rupee_sign);
                                revenueSummaryList.add(discountModel);
                            }

                            if (!TextUtils.isEmpty(paidAmount)) {
                                RevenueSummaryModel paidAmountModel = new RevenueSummaryModel();
                                paidAmountModel.setTitle("Paid Amount");
                                paidAmountModel.setValue(paidAmount);
                                paidAmountModel.setIconColor(mActivity.getResources().getColor(R.color.revenue_summary_tile_4_color_1));
                                paidAmountModel.setTitleColor(mActivity.getResources().getColor(R.color.revenue_summary_tile_4_color_2));
                                paidAmountModel.setIcon(R.drawable.ic_rupee_sign);
                                revenueSummaryList.add(paidAmountModel);
                            }
                        }
                    }
                } else if (jRes.getString("Status").equalsIgnoreCase("E")) {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jRes.getString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();

            }
        }
    }

    /**
     * Turns filter selections into the AdvanceCriteria string. A category's position fixes its
     * key: 0 EmpID, 1 Paymode, 2 Company, 3 Area, 4 Colony; later positions are ignored. Checked
     * items whose id is not -1 are joined by commas, so checked ids 3 and 7 in category 0 and id 2
     * in category 1 give a one-element JSON array holding an object with EmpID "3,7" and Paymode
     * "2". Returns an empty string when the list is null or nothing qualifies.
     */
    private String getCriteria(ArrayList<CategoryModel> categoriesList) {
        String criteria = "";
        if (categoriesList != null) {

            String empIdStr = "";
            String paymodeStr = "";
            String companiesStr = "";
            String areaStr = "";
            String colonyStr = "";

            try {

                for (int i = 0; i < categoriesList.size(); i++) {
                    ArrayList<SubCategoryModel> subCategoryList = categoriesList.get(i).getSubCategoryList();
                    if (subCategoryList != null) {
                        for (int j = 0; j < subCategoryList.size(); j++) {
                            SubCategoryModel item = subCategoryList.get(j);
                            // An id of -1 is skipped even when it is checked.
                            if (item.getId() != -1) {
                                if (item.isChecked()) {
                                    if (i == 0) {
                                        // The first id starts the string and later ones follow a
                                        // comma, so no leading or trailing comma appears.
                                        if (TextUtils.isEmpty(empIdStr)) {
                                            empIdStr = String.valueOf(item.getId());
                                        } else {
                                            empIdStr = empIdStr + "," + item.getId();
                                        }
                                    } else if (i == 1) {
                                        if (TextUtils.isEmpty(paymodeStr)) {
                                            paymodeStr = String.valueOf(item.getId());
                                        } else {
                                            paymodeStr = paymodeStr + "," + item.getId();
                                        }
                                    } else if (i == 2) {
                                        if (TextUtils.isEmpty(companiesStr)) {
                                            companiesStr = String.valueOf(item.getId());
                                        } else {
                                            companiesStr = companiesStr + "," + item.getId();
                                        }
                                    } else if (i == 3) {
                                        if (TextUtils.isEmpty(areaStr)) {
                                            areaStr = String.valueOf(item.getId());
                                        } else {
                                            areaStr = areaStr + "," + item.getId();
                                        }
                                    } else if (i == 4) {
                                        if (TextUtils.isEmpty(colonyStr)) {
                                            colonyStr = String.valueOf(item.getId());
                                        } else {
                                            colonyStr = colonyStr + "," + item.getId();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                JSONArray criteriaArray = new JSONArray();
                JSONObject crotiriaObject = new JSONObject();
                if (!TextUtils.isEmpty(empIdStr)) {
                    crotiriaObject.put("EmpID", empIdStr);
                }
                if (!TextUtils.isEmpty(paymodeStr)) {
                    crotiriaObject.put("Paymode", paymodeStr);
                }
                if (!TextUtils.isEmpty(companiesStr)) {
                    crotiriaObject.put("Company", companiesStr);
                }
                if (!TextUtils.isEmpty(areaStr)) {
                    crotiriaObject.put("Area", areaStr);
                }
                if (!TextUtils.isEmpty(colonyStr)) {
                    crotiriaObject.put("Colony", colonyStr);
                }

                // The object goes into the array only if at least one key was set, so the result
                // stays empty rather than becoming [{}] when nothing is checked.
                if (crotiriaObject.has("EmpID") || crotiriaObject.has("Paymode") || crotiriaObject.has("Company") || crotiriaObject.has("Area") || crotiriaObject.has("Colony")) {
                    criteriaArray.put(crotiriaObject);
                }
                if (criteriaArray != null && criteriaArray.length() > 0) {
                    criteria = criteriaArray.toString();
                }
            } catch (Exception e) {
                // Errors here are only printed and do not set the web-service error flag; criteria
                // is assigned last, so a failure returns an empty string.
                e.printStackTrace();
            }
        }
        return criteria;

    }

    /**
     * Loads employees via EmployeeList into employeeArray from Description.EMPLOYEELIST. A missing
     * Status reads as an empty string and counts as an error.
     */
    public void getEmployeeList(Activity mActivity) {
        Global.ResetCallWebMethod();
        String result = "";
        JSONObject input = new JSONObject();
        try {
            input.put("CriteriaString", "");
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in getEmployeeList data";
        }

        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("EmployeeList", input, mActivity);
            result = Global.WebServiceResult;

        }

        if (!Global.IsWebServiceError) {
            try {
                JSONObject jRes = new JSONObject(result);

                if (jRes.optString("Status").equals("S")) {
                    // optJSONObject returns null when Description is not an object; the chained
                    // call then fails into the catch, which sets the error flag.
                    employeeArray = jRes.optJSONObject("Description").optJSONArray("EMPLOYEELIST");
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jRes.optString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads areas via AreaListNEW into areaArray from Description.AREALIST, optionally limited to
     * the given companies.
     */
    public void getAreaList(Activity mActivity, String selectedCompaniesList) {
        Global.ResetCallWebMethod();
        String result = "";
        JSONObject input = new JSONObject();
        try {
            // selectedCompaniesList is a comma-separated id string placed as is into the filter
            // text: for "1,4" the CriteriaString is "And Area.CompID in (1,4)", and an empty or
            // null list sends an empty string.
            input.put("CriteriaString", TextUtils.isEmpty(selectedCompaniesList) ? "" : "And Area.CompID in (" + selectedCompaniesList + ")");
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in getAreaList data";
        }

        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("AreaListNEW", input, mActivity);
            result = Global.WebServiceResult;

        }

        if (!Global.IsWebServiceError) {
            try {
                JSONObject jRes = new JSONObject(result);

                if (jRes.optString("Status").equals("S")) {
                    areaArray = jRes.optJSONObject("Description").optJSONArray("AREALIST");
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jRes.optString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads payment modes via PaymentModeListNew. Description is read directly as an array, not as
     * an object holding a named list as in the employee and area replies.
     */
    public void getPaymentModeList(Activity mActivity) {
        Global.ResetCallWebMethod();
        String result = "";
        JSONObject input = new JSONObject();
        try {
            input.put("CriteriaString", "");
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in getPaymentModeList data";
        }

        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("PaymentModeListNew", input, mActivity);
            result = Global.WebServiceResult;

        }

        if (!Global.IsWebServiceError) {
            try {
                JSONObject jRes = new JSONObject(result);

                if (jRes.optString("Status").equals("S")) {
                    // optJSONArray gives null when Description is not an array, so
                    // paymentModeArray can end up null with no error flagged.
                    paymentModeArray = jRes.optJSONArray("Description");
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jRes.optString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads colonies via ColonyListNEW into colonyArray, filtered by companies, areas, both or
     * neither.
     */
    public void getColonyList(Activity mActivity, String selectedCompaniesList, String selectedAreaList) {
        Global.ResetCallWebMethod();
        String result = "";
        JSONObject input = new JSONObject();
        try {
            String criteria = "";
            // With both lists the two conditions are joined by And: companies "1" and areas "5,6"
            // give "And Colony.CompID in (1) And Colony.AreaID in (5,6)". With neither, the
            // criteria is empty.
            if (!TextUtils.isEmpty(selectedCompaniesList) && !TextUtils.isEmpty(selectedAreaList)) {
                criteria = "And Colony.CompID in (" + selectedCompaniesList + ") And Colony.AreaID in (" + selectedAreaList + ")";
            } else if (!TextUtils.isEmpty(selectedCompaniesList)) {
                criteria = "And Colony.CompID in (" + selectedCompaniesList + ")";
            } else if (!TextUtils.isEmpty(selectedAreaList)) {
                criteria = "And Colony.AreaID in (" + selectedAreaList + ")";
            }
            input.put("CriteriaString", criteria);
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in getColonyList data";
        }

        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("ColonyListNEW", input, mActivity);
            result = Global.WebServiceResult;

        }

        if (!Global.IsWebServiceError) {
            try {
                JSONObject jRes = new JSONObject(result);

                if (jRes.optString("Status").equals("S")) {
                    // This loader uses the throwing getters, so a reply without
                    // Description.COLONYLIST becomes an error message instead of a null array.
                    colonyArray = jRes.getJSONObject("Description").getJSONArray("COLONYLIST");


                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jRes.optString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads companies via CompanyListNew into companyArray; as with payment modes, Description is
     * the array itself.
     */
    public void getCompanyList(Activity mActivity) {
        Global.ResetCallWebMethod();
        String result = "";
        JSONObject input = new JSONObject();
        try {
            input.put("CriteriaString", "");
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in cas data";
            e.printStackTrace();
        }

        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("CompanyListNew", input, mActivity);
            result = Global.WebServiceResult;

        }

        if (!Global.IsWebServiceError) {
            try {
                JSONObject jRes = new JSONObject(result);

                if (jRes.optString("Status").equals("S")) {
                    companyArray = jRes.optJSONArray("Description");
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jRes.optString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads LCO receipts into lcoReceiptsArray from Description.LCOReceipts. The caller supplies
     * the whole criteria string, which is sent unchanged.
     */
    public void getLCOReceipts(Activity mActivity, String criteria) {
        Global.ResetCallWebMethod();
        JSONObject input = new JSONObject();
        try {
            input.put("CriteriaString", criteria);
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in LCOReceipts data";
            e.printStackTrace();
        }

        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("LCOReceipts", input, mActivity);

        }

        if (!Global.IsWebServiceError) {
            try {
                // Parses Global.WebServiceResult directly, so it must still hold this call's
                // reply.
                JSONObject jRes = new JSONObject(Global.WebServiceResult);

                if (jRes.optString("Status").equals("S")) {
                    lcoReceiptsArray = jRes.optJSONObject("Description").optJSONArray("LCOReceipts");
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jRes.optString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads LCO bills into lcoBillsArray from Description.LCOBills. The caller's criteria is sent
     * unchanged, and IsPrepaid goes as the string True rather than as a boolean.
     */
    public void getLCOBills(Activity mActivity, String criteria) {
        Global.ResetCallWebMethod();
        JSONObject input = new JSONObject();
        try {
            input.put("CriteriaString", criteria);
            input.put("IsPrepaid", "True");
        } catch (Exception e) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in LCOReceipts data";
            e.printStackTrace();
        }

        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("LCOBills", input, mActivity);

        }

        if (!Global.IsWebServiceError) {
            try {
                JSONObject jRes = new JSONObject(Global.WebServiceResult);

                if (jRes.optString("Status").equals("S")) {
                    lcoBillsArray = jRes.optJSONObject("Description").optJSONArray("LCOBills");
                } else {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jRes.optString("Description");
                }
            } catch (Exception e) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                e.printStackTrace();
            }
        }
    }
}
