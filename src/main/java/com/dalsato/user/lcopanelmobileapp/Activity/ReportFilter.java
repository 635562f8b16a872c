/*
 * Hosts a report filter screen that shows five category tabs in one list and the selectable rows
 * of the open tab in another, and hands the edited category list back to the caller when Apply is
 * pressed. A tab's rows are fetched by a background task that calls Global.clsReportObj and builds
 * a list whose first entry is an All row with id -1. The tasks run when that tab's cached list is
 * still null, and Area and Colony also run when changeArea or changeColony shows that the
 * selection they depend on has moved. Check events from SubCategoryAdapter update per-category
 * counts and the compIds and areaIds lists. Those lists are sent as filters to the area and colony
 * fetches and drive cascading unchecks from companies down to areas and colonies. Categories are
 * addressed by fixed positions, Employee 0 through Colony 4, so a list passed in by intent must
 * keep that order.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.CategoryAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.CategoryModel;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.SubCategoryAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.SubCategoryModel;
import com.dalsato.user.lcopanelmobileapp.Fragment.ClearFilterDialogFragment;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the listener for both adapters, the search box, the clear-filter dialog and the Apply
 * button, so every state change goes through this activity's fields on the UI thread.
 */
public class ReportFilter extends AppCompatActivity implements
        TextWatcher, SubCategoryAdapter.OnSubCategoryCheckedListener,
        CategoryAdapter.OnCategoryClickListener,
        ClearFilterDialogFragment.OnClearFilterListener,
        View.OnClickListener {

    private RecyclerView rv_category;
    private CategoryAdapter categoryAdapter;
    private SubCategoryAdapter subCategoryAdapter;
    private RecyclerView rv_sub_category;
    /**
     * Holds five categories at fixed positions: 0 Employee, 1 Payment Mode, 2 Company, 3 Area, 4
     * Colony. The entry marked checked is the open tab, and the check callbacks act on it. After
     * onCategoryClick has run, only one entry is marked. Each loaded sub list starts with the All
     * row at index 0.
     */
    private ArrayList<CategoryModel> categoriesList;
    private EditText edit_search;
    private RelativeLayout rel_apply;
    private Button btn_apply;
    /**
     * Ids of the checked companies and areas, updated from check events on this screen and sent as
     * filters when areas and colonies are fetched. A passed category list seeds them from its
     * checked companies and areas.
     */
    private ArrayList<Integer> compIds;
    private ArrayList<Integer> areaIds;
    /**
     * Set when the company selection changes. The area list depends on the checked companies, so
     * this makes the Area tab fetch again the next time it is opened instead of showing the cached
     * list. Cleared when an area fetch loads rows.
     */
    private boolean changeArea = false;
    /**
     * Set when the company or area selection changes, so the Colony tab fetches again the next
     * time it is opened instead of showing its cached rows. It is cleared only when a colony fetch
     * loads rows.
     */
    private boolean changeColony = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(ReportFilter.this);
        setContentView(R.layout.activity_report_filter);
        setTitle("Advance Criteria");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);
        // A caller can pass back the list it got from Apply, which restores the earlier tabs,
        // rows, checks and counts. Without this extra, default categories are built in
        // setCategories.
        if (getIntent().hasExtra("categoriesList")) {
            categoriesList = (ArrayList<CategoryModel>) getIntent().getSerializableExtra("categoriesList");
        }
        rv_category = (RecyclerView) findViewById(R.id.rv_category);
        rv_sub_category = (RecyclerView) findViewById(R.id.rv_sub_category);
        rel_apply = (RelativeLayout) findViewById(R.id.rel_apply);
        btn_apply = (Button) findViewById(R.id.btn_apply);
        edit_search = (EditText) findViewById(R.id.edit_search);
        rv_category.setLayoutManager(new LinearLayoutManager(ReportFilter.this));
        rv_sub_category.setLayoutManager(new LinearLayoutManager(ReportFilter.this));
        // The id lists and both adapters must exist before the branch below, because it fills the
        // id lists and calls setItems and notify on the adapters.
        compIds = new ArrayList<>();
        areaIds = new ArrayList<>();
        setCategoriesAdapter();
        if (categoriesList != null) {
            // Seeds the filter ids from the restored Company and Area rows. addCheckedIds skips
            // the All row, so only real ids are collected.
            addCheckedIds(categoriesList.get(2).getSubCategoryList(), compIds);
            addCheckedIds(categoriesList.get(3).getSubCategoryList(), areaIds);
            // A restored list with no employee rows, either never fetched or null, starts a fresh
            // employee fetch. Otherwise the Employee tab is opened and its cached rows are shown
            // without a network call.
            if (categoriesList.get(0).getSubCategoryList() == null) {
                new GetEmployeeListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (categoriesList.get(0).getSubCategoryList().size() == 0) {
                    new GetEmployeeListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {

                    // Forces Employee to be the only open tab, since the right-hand list is about
                    // to show its rows and the check callbacks pick the tab by this flag.
                    for (int i = 0; i < categoriesList.size(); i++) {
                        CategoryModel categoryModel = categoriesList.get(i);
                        if (i == 0) {
                            categoryModel.setChecked(true);
                        } else {
                            categoryModel.setChecked(false);
                        }
                    }
                    subCategoryAdapter.setItems(categoriesList.get(0).getSubCategoryList());
                    subCategoryAdapter.notifyDataSetChanged();
                }
            }
            categoryAdapter.setCategoriesList(categoriesList);
            categoryAdapter.notifyDataSetChanged();
        } else {
            setCategories();
        }
        edit_search.addTextChangedListener(this);
        btn_apply.setOnClickListener(this);
    }

    /**
     * Builds the default categories in the fixed order that the rest of the class indexes by,
     * opens Employee, and starts its fetch. The other tabs load lazily when changeCategory first
     * opens them.
     */
    private void setCategories() {
        categoriesList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            CategoryModel categoryModel = new CategoryModel();
            if (i == 0) {
                categoryModel.setTitle("Employee");
                categoryModel.setChecked(true);
            } else if (i == 1) {
                categoryModel.setTitle("Payment Mode");
                categoryModel.setChecked(false);
            } else if (i == 2) {
                categoryModel.setTitle("Company");
                categoryModel.setChecked(false);
            } else if (i == 3) {
                categoryModel.setTitle("Area");
                categoryModel.setChecked(false);
            } else if (i == 4) {
                categoryModel.setTitle("Colony");
                categoryModel.setChecked(false);
            }
            categoriesList.add(categoryModel);
        }
        categoryAdapter.setCategoriesList(categoriesList);
        categoryAdapter.notifyDataSetChanged();
        new GetEmployeeListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Both adapters get this activity as context and as listener. Tab taps therefore arrive in
     * onCategoryClick, and row checks arrive in the onSubCategoryChecked overloads.
     */
    private void setCategoriesAdapter() {
        categoryAdapter = new CategoryAdapter(ReportFilter.this, ReportFilter.this);
        rv_category.setAdapter(categoryAdapter);
        subCategoryAdapter = new SubCategoryAdapter(ReportFilter.this, ReportFilter.this);
        rv_sub_category.setAdapter(subCategoryAdapter);
    }

    /**
     * Adds ids of checked rows to ids, starting at index 1 to skip the All row and skipping ids
     * already present. For example, rows [All, A(5) checked, B(8), C(9) checked] and empty ids
     * give [5, 9]. A null list adds nothing.
     */
    private void addCheckedIds(ArrayList<SubCategoryModel> subList, ArrayList<Integer> ids) {
        if (subList != null) {
            for (int i = 1; i < subList.size(); i++) {
                SubCategoryModel model = subList.get(i);
                if (model.isChecked() && !ids.contains(model.getId())) {
                    ids.add(model.getId());
                }
            }
        }
    }


    /**
     * Fetches employee rows into category 0 and shows them. Unlike the area and colony tasks, it
     * builds a fresh list with only the All row checked, so checks from an earlier list are not
     * carried over.
     */
    private class GetEmployeeListTask extends AsyncTask<Void, Void, Void> {

        /**
         * Kept on the task so onPostExecute can dismiss the dialog that onPreExecute created.
         */
        SweetAlertDialog pDialog;

        GetEmployeeListTask() {

        }

        @Override

        protected void onPreExecute() {

            // The progress dialog is created on the UI thread before the background work starts,
            // and it is dismissed first in onPostExecute whatever the outcome.
            pDialog = Global.SetProgressBar(ReportFilter.this, "Please wait...");

            super.onPreExecute();

        }


        @Override

        protected Void doInBackground(Void... aurl) {

            // A positive value lowers this worker thread's scheduling priority below the default
            // of 0, so the fetch competes less with the UI thread.
            android.os.Process.setThreadPriority(9);

            // The result comes back through shared state rather than a return value. onPostExecute
            // reads Global.IsWebServiceError, Global.WebServiceMessage and
            // Global.clsReportObj.employeeArray on the UI thread.
            Global.clsReportObj.getEmployeeList(ReportFilter.this);

            return null;

        }


        @Override

        protected void onPostExecute(Void unused) {

            super.onPostExecute(unused);

            pDialog.dismiss();

            // There are three outcomes. A service error shows its message, and a null or empty
            // array shows No Record Found; in both cases the cached list is left unchanged. Only a
            // non-empty array replaces the tab's rows.
            if (!Global.IsWebServiceError) {

                if (Global.clsReportObj.employeeArray != null) {

                    if (Global.clsReportObj.employeeArray.length() > 0) {
                        CategoryModel categoryModel = categoriesList.get(0);
                        ArrayList<SubCategoryModel> subCategoryList = new ArrayList<>();
                        SubCategoryModel subCategoryModel = new SubCategoryModel();
                        // Row 0 is the All row. Its id of -1 keeps it apart from real ids, and the
                        // code that collects ids or clears checks starts at index 1 to pass over
                        // it.
                        subCategoryModel.setId(-1);
                        subCategoryModel.setTitle("All Employees");
                        subCategoryModel.setChecked(true);
                        subCategoryList.add(subCategoryModel);
                        for (int i = 0; i < Global.clsReportObj.employeeArray.length(); i++) {
                            // optInt and optString return defaults instead of throwing when a key
                            // is missing, so a row without EmpID gets id 0 instead of failing the
                            // whole list.
                            JSONObject obj = Global.clsReportObj.employeeArray.optJSONObject(i);
                            subCategoryModel = new SubCategoryModel();
                            subCategoryModel.setId(obj.optInt("EmpID"));
                            subCategoryModel.setTitle(obj.optString("Employee Name"));
                            subCategoryList.add(subCategoryModel);
                        }
                        categoryModel.setSubCategoryList(subCategoryList);
                        categoriesList.set(0, categoryModel);
                        // The category list is notified too so the tab redraws, and then the
                        // right-hand list switches to the new rows.
                        categoryAdapter.notifyDataSetChanged();
                        subCategoryAdapter.setItems(subCategoryList);
                        subCategoryAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ReportFilter.this, "No Record Found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ReportFilter.this, "No Record Found", Toast.LENGTH_LONG).show();
                }
            } else {

                Toast.makeText(ReportFilter.this, Global.WebServiceMessage, Toast.LENGTH_LONG).show();

            }

        }

    }

    /**
     * Uses the same flow as the employee task for category 1: dialog, background call into
     * Global.clsReportObj, then one of three outcomes. The new list starts with only All Payment
     * Modes checked.
     */
    private class GetPaymentModeListTask extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        GetPaymentModeListTask() {

        }

        @Override

        protected void onPreExecute() {

            // Each task creates its own dialog, so two tasks started close together each show and
            // dismiss their own.
            pDialog = Global.SetProgressBar(ReportFilter.this, "Please wait...");

            super.onPreExecute();

        }


        @Override

        protected Void doInBackground(Void... aurl) {

            android.os.Process.setThreadPriority(9);

            // Results are read back from Global.clsReportObj.paymentModeArray together with the
            // global error flag and message.
            Global.clsReportObj.getPaymentModeList(ReportFilter.this);

            return null;

        }


        @Override

        protected void onPostExecute(Void unused) {

            super.onPostExecute(unused);

            pDialog.dismiss();

            if (!Global.IsWebServiceError) {

                if (Global.clsReportObj.paymentModeArray != null) {

                    if (Global.clsReportObj.paymentModeArray.length() > 0) {
                        CategoryModel categoryModel = categoriesList.get(1);
                        ArrayList<SubCategoryModel> subCategoryList = new ArrayList<>();
                        SubCategoryModel subCategoryModel = new SubCategoryModel();
                        subCategoryModel.setId(-1);
                        subCategoryModel.setTitle("All Payment Modes");
                        subCategoryModel.setChecked(true);
                        subCategoryList.add(subCategoryModel);
                        for (int i = 0; i < Global.clsReportObj.paymentModeArray.length(); i++) {
                            JSONObject obj = Global.clsReportObj.paymentModeArray.optJSONObject(i);
                            subCategoryModel = new SubCategoryModel();
                            // Payment mode rows use the ID and PaymentModes keys. They play no
                            // part in compIds, areaIds or the company-to-area cascades.
                            subCategoryModel.setId(obj.optInt("ID"));
                            subCategoryModel.setTitle(obj.optString("PaymentModes"));
                            subCategoryList.add(subCategoryModel);
                        }
                        categoryModel.setSubCategoryList(subCategoryList);
                        categoriesList.set(1, categoryModel);
                        categoryAdapter.notifyDataSetChanged();
                        subCategoryAdapter.setItems(subCategoryList);
                        subCategoryAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ReportFilter.this, "No Record Found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ReportFilter.this, "No Record Found", Toast.LENGTH_LONG).show();
                }
            } else {

                Toast.makeText(ReportFilter.this, Global.WebServiceMessage, Toast.LENGTH_LONG).show();

            }

        }

    }

    /**
     * Uses the same flow for category 2. The company ids loaded here are what compIds collects
     * when rows are checked, and area and colony rows refer to them through companyId.
     */
    private class GetCompanyListTask extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        GetCompanyListTask() {

        }

        @Override

        protected void onPreExecute() {

            pDialog = Global.SetProgressBar(ReportFilter.this, "Please wait...");

            super.onPreExecute();

        }


        @Override

        protected Void doInBackground(Void... aurl) {

            android.os.Process.setThreadPriority(9);

            // Takes no filter, unlike the area and colony fetches, so the company list does not
            // depend on other selections.
            Global.clsReportObj.getCompanyList(ReportFilter.this);

            return null;

        }


        @Override

        protected void onPostExecute(Void unused) {

            super.onPostExecute(unused);

            pDialog.dismiss();

            if (!Global.IsWebServiceError) {

                if (Global.clsReportObj.companyArray != null) {

                    if (Global.clsReportObj.companyArray.length() > 0) {
                        CategoryModel categoryModel = categoriesList.get(2);
                        ArrayList<SubCategoryModel> subCategoryList = new ArrayList<>();
                        SubCategoryModel subCategoryModel = new SubCategoryModel();
                        subCategoryModel.setId(-1);
                        subCategoryModel.setTitle("All Companies");
                        subCategoryModel.setChecked(true);
                        subCategoryList.add(subCategoryModel);
                        for (int i = 0; i < Global.clsReportObj.companyArray.length(); i++) {
                            JSONObject obj = Global.clsReportObj.companyArray.optJSONObject(i);
                            subCategoryModel = new SubCategoryModel();
                            // CompanyID becomes the row id. compIds collects this id, and the
                            // uncheck cascades compare it with area and colony companyId values.
                            subCategoryModel.setId(obj.optInt("CompanyID"));
                            subCategoryModel.setTitle(obj.optString("Company"));
                            subCategoryList.add(subCategoryModel);
                        }
                        categoryModel.setSubCategoryList(subCategoryList);
                        categoriesList.set(2, categoryModel);
                        categoryAdapter.notifyDataSetChanged();
                        subCategoryAdapter.setItems(subCategoryList);
                        subCategoryAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ReportFilter.this, "No Record Found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ReportFilter.this, "No Record Found", Toast.LENGTH_LONG).show();
                }
            } else {

                Toast.makeText(ReportFilter.this, Global.WebServiceMessage, Toast.LENGTH_LONG).show();

            }

        }

    }

    /**
     * Fetches the areas of the checked companies into category 3 and merges the previous area
     * checks into the new rows.
     */
    private class GetAreaListTask extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        GetAreaListTask() {

        }

        @Override

        protected void onPreExecute() {

            pDialog = Global.SetProgressBar(ReportFilter.this, "Please wait...");

            super.onPreExecute();

        }


        @Override

        protected Void doInBackground(Void... aurl) {

            android.os.Process.setThreadPriority(9);
            // Joins compIds with commas in insertion order, so [3, 7, 12] gives "3,7,12". When no
            // company is checked the string stays empty and is still passed to getAreaList.
            String companyIds = "";
            if (compIds.size() > 0) {
                for (int i = 0; i < compIds.size(); i++) {
                    if (i == 0) {
                        companyIds = String.valueOf(compIds.get(i));
                    } else {
                        companyIds = companyIds + "," + String.valueOf(compIds.get(i));
                    }
                }
            }
            // compIds is read on the worker thread while check events can change it on the UI
            // thread, so the ids sent are whatever the list held when the loop ran.
            Global.clsReportObj.getAreaList(ReportFilter.this, companyIds);

            return null;

        }


        @Override

        protected void onPostExecute(Void unused) {

            super.onPostExecute(unused);

            pDialog.dismiss();

            // Cleared only when rows were loaded, so a failed or empty fetch is tried again on the
            // next visit.
            if (!Global.IsWebServiceError) {

                if (Global.clsReportObj.areaArray != null) {

                    if (Global.clsReportObj.areaArray.length() > 0) {
                        changeArea = false;
                        CategoryModel categoryModel = categoriesList.get(3);
                        ArrayList<SubCategoryModel> subCategoryList = new ArrayList<>();
                        SubCategoryModel subCategoryModel = new SubCategoryModel();
                        subCategoryModel.setId(-1);
                        subCategoryModel.setTitle("All Areas");
                        // Unlike the other tasks, the All row starts unchecked here. It is checked
                        // below only if no earlier check carries over.
                        subCategoryList.add(subCategoryModel);
                        // The old list is read before setSubCategoryList replaces it, so checks
                        // made before the refetch can be copied onto matching new rows.
                        ArrayList<SubCategoryModel> oldList = categoryModel.getSubCategoryList();
                        boolean isChecked = false;
                        for (int i = 0; i < Global.clsReportObj.areaArray.length(); i++) {
                            JSONObject obj = Global.clsReportObj.areaArray.optJSONObject(i);
                            subCategoryModel = new SubCategoryModel();
                            subCategoryModel.setId(obj.optInt("AreaID"));
                            subCategoryModel.setTitle(obj.optString("Area"));
                            // The JSON key ID is stored as companyId. The company uncheck cascades
                            // match this value against the unchecked company's id.
                            subCategoryModel.setCompanyId(obj.optInt("ID"));
                            // Keep the previous selection for areas that are still listed
                            if (oldList != null) {
                                for (SubCategoryModel oModel : oldList) {
                                    // A match needs both AreaID and the company id to agree, so
                                    // the same area under another company comes back unchecked.
                                    // For example, an old checked row with area 12 and company 3
                                    // matches a new row with AreaID 12 and ID 3, but not one with
                                    // AreaID 12 and ID 4.
                                    if (oModel.getId() == obj.optInt("AreaID") &&
                                            oModel.getCompanyId() == obj.optInt("ID")) {
                                        if (oModel.isChecked()) {
                                            subCategoryModel.setChecked(true);
                                            isChecked = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            subCategoryList.add(subCategoryModel);
                        }
                        // For example, if the old checks were on areas 12 and 15 and only 15 comes
                        // back, row 15 stays checked and All stays unchecked. If neither comes
                        // back, All is checked. This task does not change areaIds or the
                        // category's checkedCount.
                        if (!isChecked) {
                            subCategoryList.get(0).setChecked(true);
                        }
                        categoryModel.setSubCategoryList(subCategoryList);
                        categoriesList.set(3, categoryModel);
                        categoryAdapter.notifyDataSetChanged();
                        subCategoryAdapter.setItems(subCategoryList);
                        subCategoryAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ReportFilter.this, "No Record Found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ReportFilter.this, "No Record Found", Toast.LENGTH_LONG).show();
                }
            } else {

                Toast.makeText(ReportFilter.this, Global.WebServiceMessage, Toast.LENGTH_LONG).show();

            }

        }

    }

    /**
     * Fetches the colonies for the checked companies and areas into category 4 and merges the
     * previous colony checks into the new rows, in the same way as the area task.
     */
    private class GetColonyListTask extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        GetColonyListTask() {

        }

        @Override

        protected void onPreExecute() {

            pDialog = Global.SetProgressBar(ReportFilter.this, "Please wait...");

            super.onPreExecute();

        }


        @Override

        protected Void doInBackground(Void... aurl) {

            android.os.Process.setThreadPriority(9);
            // Both filters are comma-joined the same way as in the area task. For example, compIds
            // [3] and areaIds [12, 15] give "3" and "12,15", and either string may be empty.
            String companyIds = "";
            String areaIdsString = "";
            if (compIds.size() > 0) {
                for (int i = 0; i < compIds.size(); i++) {
                    if (i == 0) {
                        companyIds = String.valueOf(compIds.get(i));
                    } else {
                        companyIds = companyIds + "," + String.valueOf(compIds.get(i));
                    }
                }
            }
            if (areaIds.size() > 0) {
                for (int i = 0; i < areaIds.size(); i++) {
                    if (i == 0) {
                        areaIdsString = String.valueOf(areaIds.get(i));
                    } else {
                        areaIdsString = areaIdsString + "," + String.valueOf(areaIds.get(i));
                    }
                }
            }
            Global.clsReportObj.getColonyList(ReportFilter.this, companyIds, areaIdsString);

            return null;

        }


        @Override

        protected void onPostExecute(Void unused) {

            super.onPostExecute(unused);

            pDialog.dismiss();

            // Cleared only when rows were loaded, so a failed or empty fetch is tried again on the
            // next visit.
            if (!Global.IsWebServiceError) {

                if (Global.clsReportObj.colonyArray != null) {

                    if (Global.clsReportObj.colonyArray.length() > 0) {
                        changeColony = false;
                        CategoryModel categoryModel = categoriesList.get(4);
                        ArrayList<SubCategoryModel> subCategoryList = new ArrayList<>();
                        // The old list is read before it is replaced, which keeps checks made
                        // before a refetch that was triggered by a company or area change.
                        ArrayList<SubCategoryModel> oldList = categoryModel.getSubCategoryList();
                        SubCategoryModel subCategoryModel = new SubCategoryModel();
                        subCategoryModel.setId(-1);
                        subCategoryModel.setTitle("All Colonies");
                        subCategoryList.add(subCategoryModel);
                        boolean isChecked = false;
                        for (int i = 0; i < Global.clsReportObj.colonyArray.length(); i++) {
                            JSONObject obj = Global.clsReportObj.colonyArray.optJSONObject(i);
                            subCategoryModel = new SubCategoryModel();
                            subCategoryModel.setId(obj.optInt("ColonyID"));
                            subCategoryModel.setTitle(obj.optString("Colony"));
                            // Each colony keeps its company and area ids. The company and area
                            // uncheck cascades use these ids to clear the colony when its parent
                            // is unchecked.
                            subCategoryModel.setCompanyId(obj.optInt("CompanyID"));
                            subCategoryModel.setAreaId(obj.optInt("AreaID"));
                            // Keep the previous selection for colonies that are still listed
                            if (oldList != null) {

                                for (SubCategoryModel oModel : oldList) {
                                    // A colony keeps its check only if the colony, company and
                                    // area ids all match a checked row in the old list.
                                    if (oModel.getId() == obj.optInt("ColonyID") &&
                                            oModel.getCompanyId() == obj.optInt("CompanyID") &&
                                            oModel.getAreaId() == obj.optInt("AreaID")) {
                                        if (oModel.isChecked()) {
                                            subCategoryModel.setChecked(true);
                                            isChecked = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            subCategoryList.add(subCategoryModel);
                        }
                        // As with areas, the All row is checked only when no earlier colony check
                        // carried over, so the tab never shows zero checked rows after a load.
                        if (!isChecked) {
                            subCategoryList.get(0).setChecked(true);
                        }
                        categoryModel.setSubCategoryList(subCategoryList);
                        categoriesList.set(4, categoryModel);
                        categoryAdapter.notifyDataSetChanged();
                        subCategoryAdapter.setItems(subCategoryList);
                        subCategoryAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ReportFilter.this, "No Record Found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ReportFilter.this, "No Record Found", Toast.LENGTH_LONG).show();
                }
            } else {

                Toast.makeText(ReportFilter.this, Global.WebServiceMessage, Toast.LENGTH_LONG).show();

            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        // Adds the clear-filter action, which onOptionsItemSelected handles by opening the dialog.
        menuInflater.inflate(R.menu.menu_clear_filters, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes without calling setResult, so the caller gets a cancelled result with no
        // list, and changes made on this screen are not returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_clear_filter) {
            showClearFilterDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the current category list. onClearFilter then treats the checked entries of the list
     * it receives as the categories to reset.
     */
    private void showClearFilterDialog() {
        ClearFilterDialogFragment clearFilterDialogFragment = ClearFilterDialogFragment.newInstance(categoriesList);
        clearFilterDialogFragment.show(getSupportFragmentManager(), clearFilterDialogFragment.getTag());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filters only the rows of the open tab through the adapter's Filter. onCategoryClick
        // empties the box on every tab switch, so a query typed on one tab does not carry over to
        // the next.
        subCategoryAdapter.getFilter().filter(s.toString());
    }

    /**
     * onSubCategoryChecked This Method Is Called When Sub Category Clicked
     *
     * @param isChecked
     */
    @Override
    public void onSubCategoryChecked(boolean isChecked, SubCategoryModel subCategoryModel) {
        try {
            // The open tab is the entry marked checked. If several were marked, the last one in
            // the loop wins.
            CategoryModel selectedCategoryModel = null;
            for (int i = 0; i < categoriesList.size(); i++) {
                if (categoriesList.get(i).isChecked()) {
                    selectedCategoryModel = categoriesList.get(i);
                }
            }
            if (selectedCategoryModel != null) {
                ArrayList<SubCategoryModel> subCategoryList = selectedCategoryModel.getSubCategoryList();
                if (subCategoryList != null) {
                    // In the checked branch, pos is the row's index in the tab's full list, not in
                    // the filtered view. A pos of 0 means the All row, a pos above 0 means a real
                    // row, and -1 (row not in this tab) changes nothing.
                    int pos = subCategoryList.indexOf(subCategoryModel);
                    if (isChecked) {
                        if (pos > 0) {
                            // checkedCount is adjusted one step at a time here, while the int
                            // overload derives the count label from a full scan of the tab.
                            selectedCategoryModel.setCheckedCount(selectedCategoryModel.getCheckedCount() + 1);
                            if (TextUtils.equals(selectedCategoryModel.getTitle(), "Company")) {
                                // A newly checked company marks both Area and Colony for refetch,
                                // and a newly checked area marks only Colony. An id that is
                                // already present changes nothing.
                                if (!compIds.contains(subCategoryModel.getId())) {
                                    compIds.add(subCategoryModel.getId());
                                    changeArea = true;
                                    changeColony = true;
                                }
                            } else if (TextUtils.equals(selectedCategoryModel.getTitle(), "Area")) {
                                if (!areaIds.contains(subCategoryModel.getId())) {
                                    areaIds.add(subCategoryModel.getId());
                                    changeColony = true;
                                }
                            }
                        } else if (pos == 0) {
                            selectedCategoryModel.setCheckedCount(0);
                            if (TextUtils.equals(selectedCategoryModel.getTitle(), "Company")) {
                                if (compIds.size() > 0) {
                                    for (int i = 3; i < categoriesList.size(); i++) {
                                        CategoryModel categoryModel = categoriesList.get(i);
                                        if (categoryModel != null) {
                                            ArrayList<SubCategoryModel> subList = categoryModel.getSubCategoryList();
                                            if (subList != null) {
                                                for (int j = 1; j < subList.size(); j++) {
                                                    subList.get(j).setChecked(false);
                                                    if (categoryModel.getCheckedCount() > 0) {
                                                        categoryModel.setCheckedCount(categoryModel.getCheckedCount() - 1);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    changeArea = true;
                                    changeColony = true;
                                    compIds.clear();
                                    areaIds.clear();
                                }
                            } else if (TextUtils.equals(selectedCategoryModel.getTitle(), "Area")) {
                                if (areaIds.size() > 0) {
                                    CategoryModel categoryModel = categoriesList.get(4);
                                    if (categoryModel != null) {
                                        ArrayList<SubCategoryModel> subList = categoryModel.getSubCategoryList();
                                        if (subList != null) {
                                            for (int j = 1; j < subList.size(); j++) {
                                                subList.get(j).setChecked(false);
                                                if (categoryModel.getCheckedCount() > 0) {
                                                    categoryModel.setCheckedCount(categoryModel.getCheckedCount() - 1);
                                                }
                                            }
                                        }
                                    }
                                    changeColony = true;
                                    areaIds.clear();
                                }
                            }
                        }
                    } else {
                        // Unchecking lowers the count but never below zero.
                        if (selectedCategoryModel.getCheckedCount() > 0) {
                            selectedCategoryModel.setCheckedCount(selectedCategoryModel.getCheckedCount() - 1);
                        }
                        if (TextUtils.equals(selectedCategoryModel.getTitle(), "Company")) {
                            if (compIds.contains(subCategoryModel.getId())) {
                                // Integer.valueOf makes remove drop the element equal to this id.
                                // Passing a plain int would call the index-based overload instead.
                                compIds.remove(Integer.valueOf(subCategoryModel.getId()));
                                changeArea = true;
                                changeColony = true;
                            }
                            // Cascades the uncheck to Area and Colony rows whose companyId equals
                            // the unchecked company's id, and checked area rows also leave
                            // areaIds. For example, unchecking company 3 clears area 12 and colony
                            // 40 of company 3 and removes 12 from areaIds.
                            for (int i = 3; i < categoriesList.size(); i++) {
                                CategoryModel categoryModel = categoriesList.get(i);
                                if (categoryModel != null) {
                                    ArrayList<SubCategoryModel> subList = categoryModel.getSubCategoryList();
                                    if (subList != null) {
                                        for (int j = 1; j < subList.size(); j++) {
                                            SubCategoryModel tempSubCategoryModel = subList.get(j);
                                            if (subCategoryModel.getId() == tempSubCategoryModel.getCompanyId()) {
                                                changeArea = true;
                                                changeColony = true;
                                                if (tempSubCategoryModel.isChecked()) {
                                                    if (i == 3) {
                                                        areaIds.remove(Integer.valueOf(tempSubCategoryModel.getId()));
                                                    }
                                                    if (categoryModel.getCheckedCount() > 0) {
                                                        categoryModel.setCheckedCount(categoryModel.getCheckedCount() - 1);
                                                    }
                                                }
                                                tempSubCategoryModel.setChecked(false);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (TextUtils.equals(selectedCategoryModel.getTitle(), "Area")) {
                            // An area uncheck cascades only to Colony rows whose areaId matches,
                            // and compIds and Area rows are left as they are.
                            if (areaIds.contains(subCategoryModel.getId())) {
                                areaIds.remove(Integer.valueOf(subCategoryModel.getId()));
                                changeColony = true;
                            }
                            CategoryModel categoryModel = categoriesList.get(4);
                            if (categoryModel != null) {
                                ArrayList<SubCategoryModel> subList = categoryModel.getSubCategoryList();
                                if (subList != null) {
                                    for (int j = 1; j < subList.size(); j++) {
                                        SubCategoryModel tempSubCategoryModel = subList.get(j);
                                        if (subCategoryModel.getId() == tempSubCategoryModel.getAreaId()) {
                                            changeColony = true;
                                            if (tempSubCategoryModel.isChecked() && categoryModel.getCheckedCount() > 0) {
                                                categoryModel.setCheckedCount(categoryModel.getCheckedCount() - 1);
                                            }
                                            tempSubCategoryModel.setChecked(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Redraws the tabs so updated counts show. Any exception above is printed and
            // swallowed, which leaves the state as far as the handler got.
            categoryAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds state from the whole open tab rather than one row. Each checked real row is added
     * to its id list, and each unchecked one is removed from it. The count label is then derived
     * from the scan.
     */
    @Override
    public void onSubCategoryChecked(boolean isChecked, int pos) {
        try {
            CategoryModel selectedCategoryModel = null;
            for (int i = 0; i < categoriesList.size(); i++) {
                if (categoriesList.get(i).isChecked()) {
                    selectedCategoryModel = categoriesList.get(i);
                }
            }
            if (selectedCategoryModel != null) {
                ArrayList<SubCategoryModel> subCategoryList = selectedCategoryModel.getSubCategoryList();
                if (subCategoryList != null) {
                    // Counts only real rows, because i starts the increment from index 1 and the
                    // All row is excluded.
                    int checkedCount = 0;
                    for (int i = 0; i < subCategoryList.size(); i++) {
                        SubCategoryModel subCategoryModel = subCategoryList.get(i);
                        if (subCategoryModel.isChecked()) {
                            if (i > 0) {
                                checkedCount++;
                                if (TextUtils.equals(selectedCategoryModel.getTitle(), "Company")) {
                                    if (!compIds.contains(subCategoryModel.getId())) {
                                        compIds.add(subCategoryModel.getId());
                                        changeArea = true;
                                    }
                                } else if (TextUtils.equals(selectedCategoryModel.getTitle(), "Area")) {
                                    if (!areaIds.contains(subCategoryModel.getId())) {
                                        areaIds.add(subCategoryModel.getId());
                                        changeColony = true;
                                    }
                                }
                            }
                        } else {
                            // For an unchecked company, its id leaves compIds, and area rows with
                            // that companyId are unchecked. Colony rows are not touched in this
                            // overload.
                            if (TextUtils.equals(selectedCategoryModel.getTitle(), "Company")) {
                                int tempPos = -1;
                                for (int j = 0; j < compIds.size(); j++) {
                                    if (compIds.get(j) == subCategoryModel.getId()) {
                                        changeArea = true;
                                        tempPos = j;
                                    }
                                }
                                if (tempPos > -1) {
                                    // tempPos is an int, so this call removes at the index found
                                    // above rather than by value.
                                    compIds.remove(tempPos);
                                }
                                CategoryModel areaCategoryModel = categoriesList.get(3);
                                if (areaCategoryModel != null) {
                                    ArrayList<SubCategoryModel> subCompList = areaCategoryModel.getSubCategoryList();
                                    if (subCompList != null) {
                                        for (int j = 1; j < subCompList.size(); j++) {
                                            SubCategoryModel temp = subCompList.get(j);
                                            if (subCategoryModel.getId() == temp.getCompanyId()) {
                                                temp.setChecked(false);
                                            }
                                        }
                                    }
                                }
                            } else if (TextUtils.equals(selectedCategoryModel.getTitle(), "Area")) {
                                int tempPos = -1;
                                for (int j = 0; j < areaIds.size(); j++) {
                                    if (areaIds.get(j) == subCategoryModel.getId()) {
                                        changeColony = true;
                                        tempPos = j;
                                    }
                                }
                                if (tempPos > -1) {
                                    // Here too the int argument is an index into areaIds, namely
                                    // the last position whose value matched the row's id.
                                    areaIds.remove(tempPos);
                                }
                            }
                        }
                    }
                    // The label comes from the number of checked real rows: none gives an empty
                    // label, every real row gives All, and anything else gives the number. For
                    // example, an All row plus four rows with two checked gives "2", and with all
                    // four checked it gives "All".
                    if (checkedCount == 0) {
                        selectedCategoryModel.setCount("");
                    } else if (checkedCount == (subCategoryList.size() - 1)) {
                        selectedCategoryModel.setCount("All");
                    } else {
                        selectedCategoryModel.setCount(String.valueOf(checkedCount));
                    }
                }
                categoriesList.set(categoriesList.indexOf(selectedCategoryModel), selectedCategoryModel);
            }
            categoryAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCategoryClick(CategoryModel categoryModel) {

        // indexOf locates the tapped model in categoriesList. changeCategory runs only when
        // switching to a tab that is not already open, so tapping the open tab neither refetches
        // nor resets its rows.
        for (int i = 0; i < categoriesList.size(); i++) {
            CategoryModel model = categoriesList.get(i);
            if (categoriesList.indexOf(categoryModel) == i) {
                if (!model.isChecked()) {
                    changeCategory(categoryModel);
                }
                model.setChecked(true);

            } else {
                model.setChecked(false);
            }
        }
        categoryAdapter.notifyDataSetChanged();
        // Clearing the search box re-runs the adapter filter, so the newly shown rows are not
        // narrowed by the previous tab's query.
        edit_search.setText("");
    }

    /**
     * Shows the rows for a tab and fetches them when its cached list is null. Area and Colony also
     * fetch again when changeArea or changeColony is set, because their rows depend on the checked
     * companies and areas.
     */
    private void changeCategory(CategoryModel categoryModel) {
        if (TextUtils.equals(categoryModel.getTitle(), "Employee")) {
            if (categoriesList != null) {
                ArrayList<SubCategoryModel> tempList = categoriesList.get(0).getSubCategoryList();
                if (tempList == null) {
                    new GetEmployeeListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    if (categoryAdapter != null) {
                        categoryAdapter.notifyDataSetChanged();
                    }
                    if (subCategoryAdapter != null) {
                        subCategoryAdapter.setItems(tempList);
                        subCategoryAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (TextUtils.equals(categoryModel.getTitle(), "Payment Mode")) {
            if (categoriesList != null) {
                ArrayList<SubCategoryModel> tempList = categoriesList.get(1).getSubCategoryList();
                if (tempList == null) {
                    new GetPaymentModeListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    if (categoryAdapter != null) {
                        categoryAdapter.notifyDataSetChanged();
                    }
                    if (subCategoryAdapter != null) {
                        subCategoryAdapter.setItems(tempList);
                        subCategoryAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (TextUtils.equals(categoryModel.getTitle(), "Company")) {
            if (categoriesList != null) {
                ArrayList<SubCategoryModel> tempList = categoriesList.get(2).getSubCategoryList();
                if (tempList == null) {
                    new GetCompanyListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    if (categoryAdapter != null) {
                        categoryAdapter.notifyDataSetChanged();
                    }
                    if (subCategoryAdapter != null) {
                        subCategoryAdapter.setItems(tempList);
                        subCategoryAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (TextUtils.equals(categoryModel.getTitle(), "Area")) {
            if (categoriesList != null) {
                ArrayList<SubCategoryModel> tempList = categoriesList.get(3).getSubCategoryList();
                if (tempList == null) {
                    new GetAreaListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    if (categoryAdapter != null) {
                        categoryAdapter.notifyDataSetChanged();
                    }
                    if (subCategoryAdapter != null) {
                        // While the refetch runs, the right-hand list keeps showing the previous
                        // tab's rows until onPostExecute swaps in the new ones.
                        if (changeArea) {
                            new GetAreaListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            subCategoryAdapter.setItems(tempList);
                            subCategoryAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (TextUtils.equals(categoryModel.getTitle(), "Colony")) {
            if (categoriesList != null) {
                ArrayList<SubCategoryModel> tempList = categoriesList.get(4).getSubCategoryList();
                if (tempList == null) {
                    new GetColonyListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    if (categoryAdapter != null) {
                        categoryAdapter.notifyDataSetChanged();
                    }
                    if (subCategoryAdapter != null) {
                        // A company change also sets changeColony, so after a company edit both
                        // Area and Colony refetch when each is next opened.
                        if (changeColony) {
                            new GetColonyListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            subCategoryAdapter.setItems(tempList);
                            subCategoryAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * onClearFilter This Method Is Called When Clear Filter Clicked
     *
     * @param categoriesList
     */
    @Override
    public void onClearFilter(ArrayList<CategoryModel> categoriesList) {
        try {
            // Categories are matched by title, so the received list may hold different objects.
            // For each category checked in it, the local entry's count label and checkedCount are
            // reset, and only its All row is left checked.
            for (CategoryModel model : categoriesList) {
                for (CategoryModel categoryModel : this.categoriesList) {
                    if (model.isChecked()) {
                        if (TextUtils.equals(model.getTitle(), categoryModel.getTitle())) {
                            categoryModel.setCount("");
                            categoryModel.setCheckedCount(0);
                            ArrayList<SubCategoryModel> subList = categoryModel.getSubCategoryList();
                            if (subList != null) {
                                for (SubCategoryModel subCategoryModel : subList) {
                                    if (subList.indexOf(subCategoryModel) == 0) {
                                        subCategoryModel.setChecked(true);
                                    } else {
                                        subCategoryModel.setChecked(false);
                                    }
                                }
                            }
                            // Clearing Company empties compIds and flags both dependent tabs, but
                            // it leaves areaIds and the Area and Colony checks alone. Clearing
                            // Area empties areaIds and flags Colony.
                            if (TextUtils.equals(model.getTitle(), "Company")) {
                                changeArea = true;
                                changeColony = true;
                                compIds.clear();
                            }
                            if (TextUtils.equals(model.getTitle(), "Area")) {
                                changeColony = true;
                                areaIds.clear();
                            }
                        }
                    }
                }
            }
            // Only the open tab refetches immediately, and Area takes precedence over Colony.
            // Other flagged tabs refetch when changeCategory next opens them.
            if (this.categoriesList.get(3).isChecked() && changeArea) {
                new GetAreaListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (this.categoriesList.get(4).isChecked() && changeColony) {
                new GetColonyListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
            // The sub adapter is notified even without a refetch, so the reset checks on the open
            // tab redraw.
            if (subCategoryAdapter != null) {
                subCategoryAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Returns the whole list, with its rows, checks and counts, under the same categoriesList
        // key that onCreate reads. Result code -1 is Activity.RESULT_OK, and the list travels as a
        // Serializable extra.
        if (v == btn_apply) {
            Intent intent = new Intent();
            intent.putExtra("categoriesList", categoriesList);
            setResult(-1, intent);
            finish();
        }
    }
}
