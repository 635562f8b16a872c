/*
 * Shows the pending CAS commands from the dashboard data, grouped by CAS, together with the
 * operator balance. When the view is created and when the refresh icon is tapped, DashboardData
 * fetches the data into Global.dashboardDataObj in the background. On success it calls
 * TotalCasComm, which turns CasCommandArray into header models, each holding its child rows, and
 * binds them to a RecyclerView through AdapterPendingCasDetails. The grouped rows live in a static
 * list that every instance shares. This fragment only stores its context on attach and never
 * requires the host to implement the listener.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.AdapterPendingCasDetails;
import com.dalsato.user.lcopanelmobileapp.Class.CasCommChildList;
import com.dalsato.user.lcopanelmobileapp.Class.CasCommHeaderModel;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CasCommand#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CasCommand extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Context mContext;

    private AdapterPendingCasDetails recyclerAdapter;
    /**
     * Static, so it is shared by all instances and outlives the fragment; TotalCasComm clears it
     * before each rebuild.
     */
    public static ArrayList<CasCommHeaderModel> CasCommndPendingData = new ArrayList<CasCommHeaderModel>();
    TextView LBLLcoBalanceStb;

    LinearLayout CommNoDataLayout;
     RecyclerView mRecyclerView;
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    ImageView refreshCommand;
    /**
     * Kept for TotalCasComm, which looks up the list views in this parent rather than in the
     * inflated root.
     */
    ViewGroup dashboardContainer;
    public CasCommand() {
        // Required empty public constructor
    }
    public static CasCommand newInstance(String param1, String param2) {
        CasCommand fragment = new CasCommand();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cas_command, container, false);
        CommNoDataLayout = rootView.findViewById(R.id.noDataLayoutStb);
        refreshCommand = rootView.findViewById(R.id.refreshStb);
        LBLLcoBalanceStb = rootView.findViewById(R.id.LBLLcoBalanceStb);
        refreshCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the list is only bound once dashboard data has been loaded
                if (mRecyclerView != null) {
                    // Before any data has been bound, mRecyclerView is still null, so refresh only
                    // starts the fetch.
                    mRecyclerView.setHasFixedSize(false);
                }
                new DashboardData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        new DashboardData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Assigned after the task starts, but onPostExecute runs later on this same UI thread, so
        // the container is set by then.
        dashboardContainer = container;
        return rootView;
    }

    /**
     * Builds the grouped list from Global.dashboardDataObj.CasCommandArray. A null array shows the
     * no-data layout; an empty array hides it and binds an empty list. The views are found through
     * the parent container, so the inflated layout must already be attached to it.
     */
    public void TotalCasComm(final ViewGroup container) throws JSONException {
        if(Global.dashboardDataObj.CasCommandArray != null) {
            // Same credit and debit format as the CAS screen: "-120" shows as "120Cr" in green,
            // "120" as "120Dr" in red.
            if (!Global.loginObj.LCOBalance.equals("")) {
                if (Global.loginObj.LCOBalance.contains("-")) {
                    LBLLcoBalanceStb.setText(Global.loginObj.LCOBalance.substring(1) + "Cr");
                    LBLLcoBalanceStb.setTextColor(getResources().getColor(R.color.green));
                } else {
                    LBLLcoBalanceStb.setText(Global.loginObj.LCOBalance + "Dr");
                    LBLLcoBalanceStb.setTextColor(getResources().getColor(R.color.red));
                }
            }
            CasCommndPendingData.clear();
            CommNoDataLayout.setVisibility(View.GONE);
            mRecyclerView = container.findViewById(R.id.RVCommdPndng);
            TextView textView = container.findViewById(R.id.LBLCommDpedng);
            textView.setText(Global.dashboardDataObj.CasCmdPndng);
            // arrId runs parallel to CasCommndPendingData: position i holds the casID of header i,
            // so indexOf finds that header. Example: rows with casID 3, 5, 3 give two headers, 3
            // with two children and 5 with one.
            int arrayIndex = 0;
            // rows sharing a casID are grouped under one header
            ArrayList<Integer> arrId = new ArrayList<>();
            for (int i = 0; i < Global.dashboardDataObj.CasCommandArray.length(); i++) {

                JSONObject object = Global.dashboardDataObj.CasCommandArray.getJSONObject(i);
                // casID is kept as a string in the child but read as an int for grouping.
                CasCommChildList chilModel = new CasCommChildList(object.getString("casID"), object.getString("Status"), object.getString("TotalPending"), object.getString("MYPending"));


                    try {
                        if(arrId.contains(object.getInt("casID"))) {
                            arrayIndex = arrId.indexOf(object.getInt("casID"));
                            ArrayList<CasCommChildList> addRowsToExistingArray = CasCommndPendingData.get(arrayIndex).getChildList();
                            addRowsToExistingArray.add(chilModel);
                            // The header is replaced, taking the DescTxt of the latest row and the
                            // false flag again; its child list object is reused.
                            CasCommndPendingData.set(arrayIndex, new CasCommHeaderModel(object.getString("DescTxt"), object.getInt("casID"), addRowsToExistingArray, false)
                            );
                        }else{
                            ArrayList<CasCommChildList> casCommChildArray = new ArrayList<>();
                            casCommChildArray.add(chilModel);
                            arrId.add(object.getInt("casID"));
                            CasCommndPendingData.add(new CasCommHeaderModel(object.getString("DescTxt"), object.getInt("casID"), casCommChildArray, false )
                            );
                        }
                    } catch (JSONException e) {
                        // A JSON error here skips that row only. Errors at getJSONObject or in the
                        // child constructor leave TotalCasComm and are caught in onPostExecute.
                        e.printStackTrace();
                    }


            }

            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setHasFixedSize(false);


            // Rows are bound with a click listener that does nothing.
            recyclerAdapter = new AdapterPendingCasDetails(
                    CasCommndPendingData,
                    mContext,
                    new AdapterPendingCasDetails.OnItemClickListener() {
                        @Override
                        public void onItemClick( CasCommHeaderModel item) {

                        }
                    }
            );

            mRecyclerView.setAdapter(recyclerAdapter);
        }
        else {
            CommNoDataLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The stored context is later cast to AppCompatActivity by DashboardData, so the host must
        // be one.
        this.mContext = context;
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
     * Shows a progress dialog, loads all dashboard data in the background, then rebuilds the list
     * or shows the error message.
     */
    private class DashboardData extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar((AppCompatActivity)mContext, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            Global.dashboardDataObj.GetDashboardData((AppCompatActivity)mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            pDialog.dismiss();
            // The list is rebuilt only when no web service error occurred and DashboardDataAll is
            // non-null; any exception from the rebuild is printed and the screen is left as it
            // was.
            if(!Global.IsWebServiceError) {
                if (Global.dashboardDataObj.DashboardDataAll != null) {
                    try {
                        TotalCasComm(dashboardContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println(Global.dashboardDataObj.DashboardDataAll);
                }
            } else {
                // The application context is used so the toast does not depend on the activity.
                Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
