/*
 * Loads dashboard data in the background, then shows the VC stock list and the LCO balance.
 * onCreateView records the parent container, starts a DashboardData task and wires a refresh
 * button that starts another one. When a task finishes without a web-service error, TotalSmartCard
 * reads Global.dashboardDataObj and Global.loginObj and fills the views. StockData turns the VC
 * JSON array into rows, and populateStbVcData keeps the first ten plus a null placeholder. A
 * scroll listener then appends later pages after a two-second delay whenever that placeholder
 * reaches the bottom, with isLoading keeping one page load pending at a time.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalsato.user.lcopanelmobileapp.Class.AdapterStbDetails;
import com.dalsato.user.lcopanelmobileapp.Class.DashboardHeadDataClass;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class VcDataFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    LinearLayout vcNoDataLayout;
    RecyclerView mRecyclerView;
    private ImageView refreshVc;
    private int visibleFlag =0;
    private TextView LBLLcoBalanceVc;
    private Context mContext;
    /**
     * True from the moment a delayed page load is posted until it has run, so repeated scroll
     * events during the delay post only one load.
     */
    Boolean isLoading = false;
    LinearLayout loadingPanelVc;
    private OnFragmentInteractionListener mListener;
    /**
     * The parent passed to onCreateView. TotalSmartCard looks up its views through this parent
     * rather than through the inflated view, so those lookups find them only once the fragment's
     * view has been added to it.
     */
    ViewGroup dashboardContainer;

    public VcDataFragment() {
        // Required empty public constructor
    }

    public static VcDataFragment newInstance(int param1, String param2) {
        VcDataFragment fragment = new VcDataFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", param1);
        args.putString("someTitle", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vc_data, container, false);
        dashboardContainer = container;
        refreshVc = (ImageView) view.findViewById(R.id.refreshVc);
        LBLLcoBalanceVc = (TextView)  view.findViewById(R.id.LBLLcoBalanceVc);
        refreshVc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the list exists only once VC data has been shown
                if (mRecyclerView != null) {
                    mRecyclerView.setHasFixedSize(false);
                }
                new DashboardData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        vcNoDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayoutVc);
        // A load starts on each view creation, so coming back to this fragment fetches the
        // dashboard again. THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks
        // instead of waiting on the serial executor.
        new DashboardData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the context is kept. The progress dialog casts it to AppCompatActivity and the
        // adapter casts it to Activity, so the host must be an AppCompatActivity.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void TotalSmartCard(ViewGroup container)
    {
        // A null VCArray shows the no-data layout, but the balance label below is filled in either
        // case.
        if(Global.dashboardDataObj.VCArray != null) {
            NestedScrollView nestedScrollView = (NestedScrollView) container.findViewById(R.id.vcNestedScroll);
            mRecyclerView = (RecyclerView) container.findViewById(R.id.RVSlider3);
            TextView vctv = (TextView) container.findViewById(R.id.LBLVCInStock);
            vctv.setText(Global.dashboardDataObj.VCInStock);
            // Reparses the string form of VCArray into a Gson JsonArray. The cast throws if that
            // text is not a JSON array, and DashboardData's catch then shows the no-data layout.
            JsonArray VCArray = (JsonArray) new JsonParser().parse(Global.dashboardDataObj.VCArray.toString());
            final ArrayList VcList = StockData(VCArray, "VC");
            // An empty list shows the no-data layout.
            if (VcList.size() > 0) {
                vcNoDataLayout.setVisibility(View.GONE);
                // rowsArrayList is the adapter's backing list and grows as pages are appended,
                // while VcList is the full source they are copied from. For ten or fewer items it
                // is VcList itself with no placeholder, so paging never starts.
                final ArrayList rowsArrayList = populateStbVcData(VcList);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
                mRecyclerView.setNestedScrollingEnabled(false);
                mRecyclerView.setDrawingCacheEnabled(true);
                mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // Item clicks go to an empty listener, so tapping a row has no effect here.
                final AdapterStbDetails adapter = new AdapterStbDetails(rowsArrayList, (Activity) mContext, new AdapterStbDetails.OnItemClickListener() {

                    @Override
                    public void onItemClick(DashboardHeadDataClass dashboardAllClicked) {

                    }
                });
                adapter.setHasStableIds(true);
                mRecyclerView.setAdapter(adapter);
                // Paging follows the scrolling of the outer NestedScrollView, not of the
                // RecyclerView.
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                        // Paging runs only while the null placeholder row is present; for example,
                        // with 25 items the first page holds 11 entries.
                        if (rowsArrayList.contains(null)) {
                            if (!isLoading) {
                                // Fires when the last row, where the placeholder is kept, is fully
                                // visible.
                                if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == rowsArrayList.size() - 1) {
                                    //bottom of list!
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean allFlag = false;
                                            int start = 0;
                                            int endIndex = 10;
                                            // Removes the placeholder first so the new rows start
                                            // at its position. With 11 entries this leaves 10, so
                                            // scrollPosition and currentSize are both 10.
                                            rowsArrayList.remove(rowsArrayList.size() - 1);
                                            int scrollPosition = rowsArrayList.size();
                                            adapter.notifyItemRemoved(scrollPosition);
                                            int currentSize = scrollPosition;
                                            // When more than ten items remain beyond those shown,
                                            // exactly ten are copied. For example, with 25 items
                                            // and 10 shown, endIndex becomes 20, rows 10 to 19 are
                                            // added and a new placeholder follows, giving 21
                                            // entries.
                                            if (VcList.size() > currentSize + 10) {
                                                endIndex = currentSize + 10;
                                                allFlag = false;
                                            } else {
                                                endIndex = VcList.size()
                                                        - (currentSize - scrollPosition) + scrollPosition;
                                                allFlag = true;
                                                mRecyclerView.setHasFixedSize(true);
                                                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                                                    @Override
                                                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                                        // all rows loaded, paging stops
                                                    }
                                                });
                                            }
                                            start = currentSize;
                                            for (int i = start; i < endIndex; i++) {
                                                rowsArrayList.add(VcList.get(i));
                                            }
                                            // The placeholder is added back only after a partial
                                            // page, which keeps the contains(null) check true for
                                            // the next page.
                                            if (!allFlag) {
                                                rowsArrayList.add(null);
                                            }
                                            // Reports the inserted rows, including any new
                                            // placeholder, starting at the old placeholder's
                                            // position.
                                            adapter.notifyItemRangeInserted(scrollPosition, rowsArrayList.size() - scrollPosition);
                                            isLoading = false;
                                        }
                                    }, 2000);
                                    // Set right after posting, and cleared by the delayed runnable
                                    // once its page has been added.
                                    isLoading = true;
                                }
                            }
                        }
                    }
                });
            } else {
                vcNoDataLayout.setVisibility(View.VISIBLE);
            }
        }else
        {
            vcNoDataLayout.setVisibility(View.VISIBLE);
        }
        // An empty balance leaves the label unchanged. A value containing "-" loses its first
        // character and shows as credit in green, so "-250" becomes "250Cr"; any other value shows
        // as debit in red, so "250" becomes "250Dr".
        if (!Global.loginObj.LCOBalance.equals("")) {
            if (Global.loginObj.LCOBalance.contains("-")) {
                LBLLcoBalanceVc.setText(Global.loginObj.LCOBalance.substring(1) + "Cr");
                LBLLcoBalanceVc.setTextColor(getResources().getColor(R.color.green));
            } else {
                LBLLcoBalanceVc.setText(Global.loginObj.LCOBalance + "Dr");
                LBLLcoBalanceVc.setTextColor(getResources().getColor(R.color.red));

            }
        }
    }

    /**
     * Returns a new list holding the first ten rows and then a null placeholder, which the scroll
     * listener treats as a load-more marker. For ten or fewer rows it returns the input list
     * itself.
     */
    private ArrayList<DashboardHeadDataClass> populateStbVcData(ArrayList<DashboardHeadDataClass> arrayList) {
        ArrayList<DashboardHeadDataClass> oneArray = new ArrayList<>();
        if (arrayList.size() > 10) {
            for (int i = 0; i < 10; i++) {
                oneArray.add(arrayList.get(i));
            }
            oneArray.add(null);
            return oneArray;
        } else {
            return arrayList;
        }
    }

    /**
     * Builds one row per JSON element: SubDeptDesc becomes the header (an empty string when it is
     * JSON null), SubDeptID the sub-department id, and stock the mat number for either VCnSTB
     * value. JsonObject.get returns null for a missing key, so an element lacking SubDeptDesc,
     * SubDeptID or stock throws, and getAsInt throws on a non-numeric SubDeptID.
     */
    public ArrayList<DashboardHeadDataClass> StockData(JsonArray jsonArray, String VCnSTB)
    {
        ArrayList<DashboardHeadDataClass> result = new ArrayList<DashboardHeadDataClass>();
        ArrayList ASubDeptId = new ArrayList<Integer>();
        for(JsonElement obj : jsonArray )
        {
            JsonObject ObjStockData = obj.getAsJsonObject();
            DashboardHeadDataClass dhdc = new DashboardHeadDataClass();
            if(ObjStockData.get("SubDeptDesc").isJsonNull())
            {
                dhdc.setHeaderName("");
            }else {
                dhdc.setHeaderName(ObjStockData.get("SubDeptDesc").getAsString());
            }
            dhdc.setHeadSubDeptID(ObjStockData.get("SubDeptID").getAsInt());
            ASubDeptId.add(ObjStockData.get("SubDeptID").getAsInt());
            if(VCnSTB.equalsIgnoreCase("STB"))
            {
                dhdc.setHeadMatNum(ObjStockData.get("stock").getAsString());
            }else {
                dhdc.setHeadMatNum(ObjStockData.get("stock").getAsString());
            }

            if(dhdc.getHeaderName()!=null)
                result.add(dhdc);
        }

        return result;
    }

    /**
     * Runs the dashboard fetch off the main thread behind a progress dialog. onPreExecute and
     * onPostExecute run on the main thread, so the dialog and the views are touched only there.
     */
    private class DashboardData extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute() {

            pDialog = Global.SetProgressBar((AppCompatActivity) mContext, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Fills Global.dashboardDataObj; onPostExecute then reads Global.IsWebServiceError and
            // Global.WebServiceMessage to decide what to show.
            Global.dashboardDataObj.GetDashboardData((AppCompatActivity) mContext);
            return null;

        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed before any branch, so the dialog closes on errors as well.
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                // Without DashboardDataAll nothing is filled and no message is shown.
                if(Global.dashboardDataObj.DashboardDataAll != null){
                    try {
                        // Exceptions while filling the list are caught and printed, so a malformed
                        // payload does not crash the screen; the no-data layout is shown instead.
                        TotalSmartCard(dashboardContainer);
                    }catch (Exception e){
                        e.printStackTrace();
                        vcNoDataLayout.setVisibility(View.VISIBLE);
                    }
                    System.out.println(Global.dashboardDataObj.DashboardDataAll);
                }
            } else {
                // On a web-service error only the message is shown; the list and the balance keep
                // what they showed before.
                Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Fetches the same data without a progress dialog and without the DashboardDataAll check. If
     * filling the list throws, it only prints the trace and leaves the no-data layout as it was.
     */
    private class GetDashboardDataVc extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Global.dashboardDataObj.GetDashboardData((Activity) mContext);
            return null;

        }


        @Override
        protected void onPostExecute(Void aVoid) {
            if (!Global.IsWebServiceError) {
                try {
                    TotalSmartCard(dashboardContainer);
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }


}
