/*
 * Fragment that fetches dashboard data on a background thread and then shows a set-top-box stock
 * list with the operator's balance. onCreateView and the refresh icon each start a DashboardData
 * task, and its onPostExecute calls TotalSTB. TotalSTB turns the shared
 * Global.dashboardDataObj.STBArray into rows through StockData and shows the first ten through
 * populateStbVcData. A scroll listener then adds ten more rows each time the trailing null
 * placeholder comes fully into view. The tasks rely on mContext from onAttach and on
 * dashboardContainer from onCreateView, and the paging uses the isLoading field as a guard.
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

public class StbDataFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private int page;
    private String title;

    private OnFragmentInteractionListener mListener;
    private Context mContext;
    LinearLayout stbNoDataLayout;
    ImageView refreshStb;
    TextView LBLLcoBalanceStb;

    RecyclerView mRecyclerView;
    Boolean isLoading = false;
    int visibleFlag = 0;
    ViewGroup dashboardContainer;

    public StbDataFragment() {

    }


    /**
     * Stores page and title in the argument bundle under the keys "someInt" and "someTitle".
     */
    public static StbDataFragment newInstance(int page, String title) {
        StbDataFragment fragmentFirst = new StbDataFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);

        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The views found here belong to the fragment's own layout; the list views are looked up
        // later in TotalSTB through the container instead.
        View view = inflater.inflate(R.layout.fragment_stb_data, container, false);
        stbNoDataLayout=(LinearLayout)view.findViewById(R.id.noDataLayoutStb);
        refreshStb=(ImageView)view.findViewById(R.id.refreshStb);
        LBLLcoBalanceStb=(TextView)view.findViewById(R.id.LBLLcoBalanceStb);

        refreshStb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the fixed-size flag that the last page load sets, because a refresh
                // builds a new list that can grow again.
                if (mRecyclerView != null) mRecyclerView.setHasFixedSize(false);
                DashboardData dashboardData=new DashboardData();
                dashboardData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // Each call to onCreateView starts a fresh load, so recreating the view fetches the data
        // again.
        DashboardData dashboardData=new DashboardData();
        dashboardData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Assigned after the task starts, but onPostExecute runs later on the main thread, after
        // this method has returned, so TotalSTB sees the container.
        dashboardContainer= container;





        return view;
    }



    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }



    /**
     * mContext is later cast to AppCompatActivity and Activity, so the host must be an
     * AppCompatActivity.
     */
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * onPreExecute shows a progress dialog, doInBackground fills Global.dashboardDataObj, and
     * onPostExecute dismisses the dialog before rendering or showing the service message as a
     * toast.
     */
    private class DashboardData extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar((AppCompatActivity) mContext, "Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... aVoid) {
            Global.dashboardDataObj.GetDashboardData((AppCompatActivity) mContext);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            pDialog.dismiss();
            // The error flag and message are read from Global after the fetch has run.
            if (!Global.IsWebServiceError) {
                if (Global.dashboardDataObj.DashboardDataAll != null) {
                    // A malformed payload is printed here and the no-data layout is shown.
                    try {
                        TotalSTB(dashboardContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                        stbNoDataLayout.setVisibility(View.VISIBLE);
                    }


                    System.out.println(Global.dashboardDataObj.DashboardDataAll);

                }

            } else {
                Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds one row per JSON object, using SubDeptDesc as the header (empty when it is JSON
     * null), SubDeptID as the id and stock as a string. A missing key makes get return null and
     * the next call throws, which the caller in onPostExecute catches.
     */
    public ArrayList<DashboardHeadDataClass> StockData(JsonArray responseArray,String dataFor) {

        ArrayList<DashboardHeadDataClass> tableRowsList = new ArrayList<DashboardHeadDataClass>();
        ArrayList<Integer>SubDeptArrayList = new ArrayList<Integer>();


        for (JsonElement o : responseArray) {
            JsonObject jsonObject = o.getAsJsonObject();
            DashboardHeadDataClass headData = new DashboardHeadDataClass();


            if(jsonObject.get("SubDeptDesc").isJsonNull()) {
                headData.setHeaderName("");
            }
            else {
                headData.setHeaderName(jsonObject.get("SubDeptDesc").getAsString());
            }

            headData.setHeadSubDeptID(jsonObject.get("SubDeptID").getAsInt());
            SubDeptArrayList.add(jsonObject.get("SubDeptID").getAsInt());


            // Both branches read the same "stock" field, so dataFor does not change the result.
            if(dataFor.equalsIgnoreCase("STB")){
                headData.setHeadMatNum(jsonObject.get("stock").getAsString());
            }
            else {
                headData.setHeadMatNum(jsonObject.get("stock").getAsString());

            }


            if(headData.getHeaderName()!=null){
                tableRowsList.add(headData);
            }

        }
        return  tableRowsList;
    }

    /**
     * Fills the STB count label and the paged list from the shared dashboard object, or shows the
     * no-data layout when there is no array or it yields no rows. The balance label is updated in
     * either case.
     */
    public void TotalSTB(final ViewGroup container) {

        if (Global.dashboardDataObj.STBArray != null) {
            // These views are found through the container passed to onCreateView, so they resolve
            // only once this fragment's view sits inside that container.
            NestedScrollView stbNestedScroll =container.findViewById(R.id.stbNestedScroll);
            mRecyclerView = container.findViewById(R.id.RVSlider2);
            TextView LBLSTBInStock = container.findViewById(R.id.LBLSTBInStock);
            LBLSTBInStock.setText(Global.dashboardDataObj.STBInStock);

            // Reparses the array from its string form; if it is not a JSON array, the cast throws
            // to the caller.
            JsonArray stbStockArray = (JsonArray) new JsonParser().parse(Global.dashboardDataObj.STBArray.toString());
         final    ArrayList<DashboardHeadDataClass> stbDataClassArrayList = StockData(stbStockArray,"STB");
            if (stbDataClassArrayList.size() > 0) {
                stbNoDataLayout.setVisibility(View.GONE);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
                mRecyclerView.setNestedScrollingEnabled(false);
                mRecyclerView.setDrawingCacheEnabled(true);
                mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // A list longer than ten gives ten rows plus a null placeholder, and the
                // placeholder is what triggers the next page.
                final ArrayList<DashboardHeadDataClass> rowsArrayList = populateStbVcData(stbDataClassArrayList);
                final AdapterStbDetails adapterStbDetails = new AdapterStbDetails(rowsArrayList, (Activity) mContext, new AdapterStbDetails.OnItemClickListener() {
                    @Override
                    public void onItemClick(DashboardHeadDataClass item) {

                    }
                });
                adapterStbDetails.setHasStableIds(true);
                mRecyclerView.setAdapter(adapterStbDetails);
                // The RecyclerView has nested scrolling turned off inside the NestedScrollView, so
                // paging is driven by the outer scroll view's events.
                stbNestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {

                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                        if (!isLoading) {
                            // Loads only when the last fully visible position is the final index
                            // and that entry is the null placeholder. A list of ten or fewer has
                            // no placeholder, so this never fires for it.
                            if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == rowsArrayList.size() - 1 && rowsArrayList.get(rowsArrayList.size() - 1) == null) {
                                // The 2000 ms delay keeps the placeholder row on screen before the
                                // next page replaces it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Drops the placeholder and notifies its old index.
                                        // Example with 25 rows: the list has 11 entries, so the
                                        // removal leaves 10 and notifies position 10.
                                        rowsArrayList.remove(rowsArrayList.size() - 1);
                                        int scrollPosition = rowsArrayList.size();
                                        adapterStbDetails.notifyItemRemoved(scrollPosition);
                                        int currentSize = scrollPosition;
                                        // Caps the page end at the total. With 25 rows,
                                        // currentSize 10 gives nextLimit 20, and currentSize 20
                                        // gives 20 + 5 = 25.
                                        int nextLimit = ((currentSize + 10) >= stbDataClassArrayList.size()) ? (currentSize + (stbDataClassArrayList.size() - currentSize)) : currentSize + 10;
                                        // The final page is reached when ten more would meet or
                                        // pass the total. In that case the scroll listener becomes
                                        // a no-op so no further loads are checked, and the list is
                                        // marked fixed-size.
                                        boolean skipLast = ((currentSize + 10) >= stbDataClassArrayList.size());
                                        if (skipLast) {
                                            mRecyclerView.setHasFixedSize(true);
                                            stbNestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                                                @Override
                                                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                                                }
                                            });
                                        }
                                        // Copies rows from currentSize up to nextLimit - 1. In the
                                        // first step of the 25-row example, that is indices 10
                                        // through 19.
                                        while (currentSize - 1 < nextLimit - 1 && currentSize < stbDataClassArrayList.size()) {
                                            rowsArrayList.add(stbDataClassArrayList.get(currentSize));
                                            currentSize++;
                                        }
                                        // A new placeholder is appended only if rows remain, which
                                        // keeps the trigger for the next page.
                                        if (!skipLast)
                                            rowsArrayList.add(null);
                                        // Notifies everything added after the removed placeholder.
                                        // The first step inserts 11 items at position 10, and the
                                        // last step inserts 5 items at position 20.
                                        adapterStbDetails.notifyItemRangeInserted(scrollPosition, rowsArrayList.size() - scrollPosition);
                                        isLoading = false;
                                    }
                                }, 2000);
                                // Set right after posting so that scroll events during the delay
                                // do not queue duplicate loads; the runnable clears it.
                                isLoading = true;
                            }
                        }
                    }
                });



            }
            else
            {
                stbNoDataLayout.setVisibility(View.VISIBLE);
            }

        }
        else {
            stbNoDataLayout.setVisibility(View.VISIBLE);
        }

        // A leading minus means credit: "-150" shows "150Cr" in green, "150" shows "150Dr" in red,
        // and an empty balance leaves the label unchanged.
        if (!Global.loginObj.LCOBalance.equals("")) {

            if (Global.loginObj.LCOBalance.contains("-")) {
                LBLLcoBalanceStb.setText( Global.loginObj.LCOBalance.substring(1) + "Cr");
                LBLLcoBalanceStb.setTextColor(getResources().getColor(R.color.green));
            } else {
                LBLLcoBalanceStb.setText(Global.loginObj.LCOBalance + "Dr");
                LBLLcoBalanceStb.setTextColor(getResources().getColor(R.color.red));

            }
        }


    }

    /**
     * Same fetch as DashboardData, but with no progress dialog and no fallback to the no-data
     * layout when rendering throws.
     */
    private class GetDashboardDataStb extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... aVoid) {

            Global.dashboardDataObj.GetDashboardData((Activity) mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (!Global.IsWebServiceError) {
                try {
                    TotalSTB(dashboardContainer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Returns the input list itself when it holds ten or fewer rows. Otherwise it returns a new
     * list of the first ten rows followed by a null placeholder.
     */
    private ArrayList<DashboardHeadDataClass> populateStbVcData(ArrayList<DashboardHeadDataClass> stbVcListData) {

        ArrayList<DashboardHeadDataClass> rowsArrayList = new ArrayList<>();

        int count = stbVcListData.size();
        if(count>10)
        {
            for (int j = 0; j < 10; j++)
            {
                DashboardHeadDataClass DHDC = stbVcListData.get(j);
                rowsArrayList.add(DHDC);
            }
            rowsArrayList.add(null);
        }
        else{
            return stbVcListData;
        }
        return rowsArrayList;
    }

}
