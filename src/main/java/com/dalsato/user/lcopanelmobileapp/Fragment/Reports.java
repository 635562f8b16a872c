/*
 * Shows a menu of report tiles and opens the matching report screen for the tile the user taps.
 * Each tile is enabled only when its menu ID appears in the comma-separated
 * Global.loginObj.PermittedLCOMobileAppMenuIDs. The ledger, receipt and bill tiles first run
 * GetLCODetailsTask, which calls Global.clsReportObj.GetLCODetails behind a progress dialog and
 * then opens ReportCriteria; the other two tiles start their activity directly. The shared flag
 * Global.clsReportObj.ISLcoLedger is reset when the view is built, set only by the ledger tile,
 * and decides whether a "criteria_for" extra is sent.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Activity.ReportCriteria;
import com.dalsato.user.lcopanelmobileapp.Activity.ReportTypeSelection;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Reports.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Reports#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Reports extends Fragment {
    /**
     * Bundle keys for the two strings that newInstance stores and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private Context mContext;

    public Reports() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Reports.
     */
    public static Reports newInstance(String param1, String param2) {
        Reports fragment = new Reports();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, it records menu ID 66 in Global.CurrMenuID;
        // Integer.valueOf("66") parses to 66.
        Global.CurrMenuID = Integer.valueOf("66");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset on every view creation so a true value left by an earlier ledger tap does not
        // carry over.
        Global.clsReportObj.ISLcoLedger = false;
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_reports, container, false);

        RelativeLayout RLLcoLedger = (RelativeLayout) view.findViewById(R.id.RLLcoLedger);
        RelativeLayout RLBalanceTransfer = (RelativeLayout) view.findViewById(R.id.RLBalanceTransfer);
        RelativeLayout RLRevenueStatistics = (RelativeLayout) view.findViewById(R.id.RLRevenueStastics);
        RelativeLayout rel_my_receipt = view.findViewById(R.id.rel_my_receipt);
        RelativeLayout rel_my_bill = view.findViewById(R.id.rel_my_bill);

        // Every check below treats Global.ArraySearch returning -1 as the ID not being permitted.
        String[] strMenuIDs = Global.split(Global.loginObj.PermittedLCOMobileAppMenuIDs, ",");
        if (Global.ArraySearch(strMenuIDs, "229") != -1) {
            RLLcoLedger.setVisibility(View.VISIBLE);
            RLLcoLedger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the task starts so its onPostExecute opens the criteria screen
                    // without a criteria_for extra. The no-argument task has a null criteriaFor as
                    // well.
                    Global.clsReportObj.ISLcoLedger = true;
                    new GetLCODetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        } else {
            RLLcoLedger.setVisibility(View.GONE);
        }

        if (Global.ArraySearch(strMenuIDs, "471") != -1) {
            RLBalanceTransfer.setVisibility(View.VISIBLE);
            RLBalanceTransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens ReportCriteria directly, with no details fetch and no extra.
                    Global.clsReportObj.ISLcoLedger = false;
                    Intent intent = new Intent(mContext, ReportCriteria.class);
                    startActivity(intent);
                }
            });
        } else {
            RLBalanceTransfer.setVisibility(View.GONE);
        }

        if (Global.ArraySearch(strMenuIDs, "116") != -1) {
            RLRevenueStatistics.setVisibility(View.VISIBLE);
            RLRevenueStatistics.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Leaves ISLcoLedger as it is.
                    Intent intent = new Intent(mContext, ReportTypeSelection.class);
                    startActivity(intent);
                }
            });
        } else {
            RLRevenueStatistics.setVisibility(View.GONE);
        }

        // Unlike the three tiles above, receipt and bill have no hiding branch, so without IDs 544
        // or 543 they keep the visibility set in the layout.
        if (Global.ArraySearch(strMenuIDs, "544") != -1) {
            rel_my_receipt.setVisibility(View.VISIBLE);
            rel_my_receipt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Global.clsReportObj.ISLcoLedger = false;
                    // This string becomes the criteria_for extra on ReportCriteria.
                    new GetLCODetailsTask("receipt").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }

        if (Global.ArraySearch(strMenuIDs, "543") != -1) {
            rel_my_bill.setVisibility(View.VISIBLE);
            rel_my_bill.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Global.clsReportObj.ISLcoLedger = false;
                    new GetLCODetailsTask("bill").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }

        return view;
    }

    /**
     * Forwards uri to the host only while attached, since mListener is null after onDetach.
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
        // Attaching to a context that lacks the listener fails at once with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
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
     * Loads LCO details off the UI thread, then either opens ReportCriteria or shows
     * Global.WebServiceMessage.
     */
    private class GetLCODetailsTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;
        /**
         * Null for the ledger task, "receipt" or "bill" otherwise.
         */
        private String criteriaFor;

        GetLCODetailsTask() {
        }

        GetLCODetailsTask(String criteriaFor) {
            this.criteriaFor = criteriaFor;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is created on the UI thread before the background step starts,
            // and mContext must be an Activity for the cast.
            pDialog = Global.SetProgressBar((Activity) mContext, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            // The outcome comes back through Global.IsWebServiceError and
            // Global.WebServiceMessage, which onPostExecute reads.
            Global.clsReportObj.GetLCODetails((Activity) mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissed before the isAdded check so the progress dialog is also closed when the
            // fragment has gone.
            pDialog.dismiss();
            if (!isAdded()) return; // the screen was left or rebuilt (rotation) meanwhile
            if (!Global.IsWebServiceError) {
                Intent intent = new Intent(mContext, ReportCriteria.class);
                // Ledger reports get no extra, while receipt and bill pass their criteriaFor.
                if (!Global.clsReportObj.ISLcoLedger)
                    intent.putExtra("criteria_for", criteriaFor);

                startActivity(intent);
            } else {
                // A failed fetch clears the ledger flag so the next tile starts from false.
                Global.clsReportObj.ISLcoLedger = false;
                Global.ToastMessage(mContext.getApplicationContext(), Global.WebServiceMessage);
            }
        }
    }
}
