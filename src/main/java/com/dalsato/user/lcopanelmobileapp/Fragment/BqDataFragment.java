/*
 * Loads dashboard data in the background and shows the bouquet part of it: a bouquet count, the
 * first bouquet's description, the operator balance and a list of bouquets with their subscriber
 * totals. DashboardData fills the shared Global.dashboardDataObj off the main thread, then
 * BouquetData reads that object and builds the RecyclerView inside the container saved in
 * onCreateView. Lists longer than ten rows are shown ten at a time. A null row at the end marks
 * that more can be loaded, and scrolling the enclosing NestedScrollView to that row appends the
 * next ten after a two-second delay. The refresh icon reruns the whole load, which builds a new
 * adapter and scroll listener.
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

import com.dalsato.user.lcopanelmobileapp.Class.AdapterBoupuetDetails;
import com.dalsato.user.lcopanelmobileapp.Class.DashboardModelClass;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be an AppCompatActivity, since the loaders and the adapter cast mContext to
 * Activity or AppCompatActivity.
 */
public class BqDataFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView mRecyclerView;
    LinearLayout loadingPanelBq, bqNoDataLayout;
    private ImageView refreshBq;

    /**
     * True from the moment a page load is posted until it has run, so scroll events in that
     * two-second window don't post a second load.
     */
    boolean isLoading = false;

    private Context mContext;

    private OnFragmentInteractionListener mListener;

    ViewGroup dashboardContainer;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param someInt Parameter 1.
     * @param someTitle Parameter 2.
     * @return A new instance of fragment BqDataFragment.
     */
    public static BqDataFragment newInstance(int someInt, String someTitle) {
        BqDataFragment fragment = new BqDataFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        fragment.setArguments(args);
        return fragment;
    }

    public BqDataFragment() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bq_data, container, false);
        // These views are found in the inflated layout here, while the list views are looked up
        // later from the container.
        bqNoDataLayout = view.findViewById(R.id.noDataLayoutBq);
        refreshBq = view.findViewById(R.id.refreshBq);
        LBLLcoBalanceBq = view.findViewById(R.id.LBLLcoBalanceBq);
        // Clearing the fixed-size flag undoes the one set when the last page was loaded, before a
        // fresh load builds the list again.
        refreshBq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecyclerView != null)
                    mRecyclerView.setHasFixedSize(false);
                new DashboardData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });
        // The first load starts as soon as the view is created, and its result is applied in
        // onPostExecute on the main thread.
        new DashboardData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // BouquetData searches this container rather than the inflated view, so the view must
        // already be in the container by the time the background load finishes.
        dashboardContainer = container;
        return view;
    }
    private int visibleFlag = 0;

    /**
     * Does nothing unless mListener is set, and onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Lets an interaction in this fragment be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * With more than ten items, returns a new list of the first ten plus a null loading row, so 25
     * items give 11 rows. Otherwise it returns the given list itself with no null, so the scroll
     * listener never pages it.
     */
    private ArrayList<DashboardModelClass> populateBqData(ArrayList<DashboardModelClass> boquetListArry) {
        ArrayList<DashboardModelClass> RowsArrayList = new ArrayList<>();
        if (boquetListArry.size() > 10) {
            for (int i = 0; i < 10; i++) {
                RowsArrayList.add(boquetListArry.get(i));
            }
            // null entry marks the loading row
            RowsArrayList.add(null);
            return RowsArrayList;
        }
        return boquetListArry;
    }

    TextView LBLLcoBalanceBq;
    public void BouquetData(ViewGroup container) {
        // When there is no bouquet array, no list is built and only the no-data layout is shown.
        if (Global.dashboardDataObj.BooquetArray != null) {
            final NestedScrollView mNestedScroll = container.findViewById(R.id.bqNestedScroll);
            mRecyclerView = container.findViewById(R.id.RVSlider4);
            final ArrayList DashboardListArrBQ = new ArrayList();
            TextView LBLBooquetCount = container.findViewById(R.id.LBLBooquetCount);
            TextView BouquetDetails = container.findViewById(R.id.BouquetDetails);
            // Failures here are swallowed. An empty array makes getJSONObject(0) throw, which
            // leaves the description text unchanged after the count has already been set.
            try {
                LBLBooquetCount.setText(Global.dashboardDataObj.BooquetCount);
                BouquetDetails.setText(Global.dashboardDataObj.BooquetArray.getJSONObject(0).getString("BouquetDesc"));
            } catch (Exception ex) {

            }

            // Each array entry becomes one model holding its description and subscriber total as
            // text. An entry that fails to parse is logged and skipped, so the list can be shorter
            // than the array.
            for (int i = 0; i < Global.dashboardDataObj.BooquetArray.length(); i++) {
                DashboardModelClass dmcObj = new DashboardModelClass();
                try {
                    JSONObject jo = (JSONObject) Global.dashboardDataObj.BooquetArray.getJSONObject(i);
                    dmcObj.BqLabels = jo.getString("BouquetDesc");
                    dmcObj.BqEntries = String.valueOf(jo.getInt("TotalSubsBq"));
                    DashboardListArrBQ.add(dmcObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //// set recycler view
            if (!Global.dashboardDataObj.BooquetCount.equalsIgnoreCase("0")) {

                // Paging works on rowsArrayList, while DashboardListArrBQ keeps every parsed row
                // as the source for later pages.
                final ArrayList rowsArrayList = populateBqData(DashboardListArrBQ);
                // Scrolling is handed to the enclosing NestedScrollView, which is why paging
                // listens to that view's scroll events instead of the RecyclerView's.
                mRecyclerView.setNestedScrollingEnabled(false);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
                mRecyclerView.setDrawingCacheEnabled(true);
                mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                final AdapterBoupuetDetails adapterBoupuetDetails = new AdapterBoupuetDetails(rowsArrayList, (Activity) mContext, new AdapterBoupuetDetails.OnItemClickListener() {
                    @Override
                    public void onItemClick(DashboardModelClass parentManageProd) {

                    }
                });
                adapterBoupuetDetails.setHasStableIds(true);
                mRecyclerView.setAdapter(adapterBoupuetDetails);

                // Setting a listener replaces any listener from an earlier refresh, so only the
                // latest list is paged.
                mNestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        // The null row is present only while more items remain, so a short list or
                        // a fully loaded one never triggers a load.
                        if (rowsArrayList.contains(null)) {
                            if (!isLoading) {
                                // The trigger is the last row, the null loading row, becoming
                                // fully visible.
                                if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == rowsArrayList.size() - 1) {
                                    //bottom of list!

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            // The null row is removed first, so the next page
                                            // starts right after the real rows.
                                            rowsArrayList.remove(rowsArrayList.size() - 1);

                                            int scrollPosition = rowsArrayList.size();

                                            adapterBoupuetDetails.notifyItemRemoved(scrollPosition);

                                            int currentSize = scrollPosition;
                                            // Trace with 25 items. The first load removes the null
                                            // at index 10, so currentSize is 10 and nextLimit is
                                            // 20; 25 > 20, so rows 10 to 19 are added plus a new
                                            // null, giving 21 rows. The second load gives
                                            // currentSize 20 and nextLimit 30; 25 is not greater,
                                            // so the else branch caps nextLimit at 25 and adds
                                            // rows 20 to 24 with no null.
                                            int nextLimit = currentSize + 10;
                                            boolean IsStable = false;
                                            // With exactly 20 items, the second page already
                                            // reaches the end, so it also takes the else branch
                                            // and ends paging.
                                            if (DashboardListArrBQ.size() > nextLimit) {
                                                nextLimit = currentSize + 10;
                                            } else {
                                                // last page: stop paging on scroll
                                                nextLimit = currentSize + DashboardListArrBQ.size() - currentSize;
                                                // The refresh click sets this back to false.
                                                mRecyclerView.setHasFixedSize(true);
                                                // An empty listener replaces this one, so scrolling
                                                // after the last page does nothing.
                                                mNestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                                                    @Override
                                                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                                                    }
                                                });
                                                IsStable = true;

                                            }


                                            // Load next 10 items
                                            for (int i = currentSize; i < nextLimit; i++) {

                                                rowsArrayList.add(DashboardListArrBQ.get(i));
                                            }
                                            // Without the trailing null, contains(null) stays
                                            // false and paging stops.
                                            if (!IsStable)
                                                rowsArrayList.add(null);
                                            adapterBoupuetDetails.notifyItemRangeInserted(currentSize,
                                                    rowsArrayList.size() - currentSize);
                                            isLoading = false;
                                        }
                                    }, 2000);

                                    // Set right after posting, so scroll events during the delay
                                    // see a load in progress. The posted runnable clears it.
                                    isLoading = true;
                                }
                            }
                        }
                    }
                });
                // An empty balance leaves the label as it is.
                if (!Global.loginObj.LCOBalance.equals("")) {
                    // A balance containing a minus sign is shown as credit in green with its first
                    // character dropped, so "-500" becomes "500Cr". Any other value, such as
                    // "500", is shown as "500Dr" in red.
                    if (Global.loginObj.LCOBalance.contains("-")) {
                        LBLLcoBalanceBq.setText(Global.loginObj.LCOBalance.substring(1) + "Cr");
                        LBLLcoBalanceBq.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        LBLLcoBalanceBq.setText(Global.loginObj.LCOBalance + "Dr");
                        LBLLcoBalanceBq.setTextColor(getResources().getColor(R.color.red));
                    }
                }



            } else {
                // A count of "0" shows the no-data layout and builds no list.
                bqNoDataLayout.setVisibility(View.VISIBLE);
            }


        } else {
            bqNoDataLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Loads the same dashboard data as DashboardData, but shows no progress dialog and calls
     * BouquetData without first checking DashboardDataAll.
     */
    private class GetDashboardDataBq extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // mContext must be an Activity here. After this call, onPostExecute reads the shared
            // Global.dashboardDataObj and Global.IsWebServiceError.
            Global.dashboardDataObj.GetDashboardData((Activity) mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!Global.IsWebServiceError) {
                try {

                    BouquetData(dashboardContainer);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * The loader used on create and on refresh. It shows a progress dialog while the shared
     * dashboard data is fetched, then builds the bouquet view from that data on the main thread.
     */
    private class DashboardData extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute() {

            // The dialog is created on the main thread before the background work begins and is
            // kept so onPostExecute can dismiss it.
            pDialog = Global.SetProgressBar((AppCompatActivity) mContext, "Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {

            Global.dashboardDataObj.GetDashboardData((AppCompatActivity) mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The dialog is dismissed before the error check, so it goes away on both success and
            // failure.
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {


                // Any exception from BouquetData is logged rather than raised, so a bad response
                // leaves the view partly filled instead of crashing.
                if (Global.dashboardDataObj.DashboardDataAll != null) {
                    try {
                        BouquetData(dashboardContainer);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    System.out.println(Global.dashboardDataObj.DashboardDataAll);


                }


            } else {
                // The toast uses the application context, so it does not depend on the activity.
                Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }

        }
    }
}
