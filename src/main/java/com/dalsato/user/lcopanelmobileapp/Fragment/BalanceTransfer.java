/*
 * A screen offering up to two balance-transfer entries, each shown only when the logged-in user's
 * permitted menu IDs include it. Labels come from Global.loginObj.menuArray. Tapping an entry
 * writes its ID to the shared Global.CurrMenuID and starts BalanceTransferDataTask. That task
 * picks two filter strings from the ID in the background and loads data through
 * Global.clsBalanceTransferObj. On success it opens the MsoToHub screen; otherwise it shows
 * Global.WebServiceMessage. The task reads the menu ID from Global when it runs, so the click must
 * set it before executing the task.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Activity.MsoToHub;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BalanceTransfer.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BalanceTransfer#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BalanceTransfer extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Stored in onAttach. The task casts it to Activity for the progress dialog and the data call,
     * so the host must be an Activity.
     */
    private Context mContext;

    public BalanceTransfer() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BalanceTransfer.
     */
    public static BalanceTransfer newInstance(String param1, String param2) {
        BalanceTransfer fragment = new BalanceTransfer();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_balance_transfer, container, false);
        // The two layouts become visible and clickable only in the permission checks below; if an
        // ID isn't permitted, nothing here changes the layout's state.
        RelativeLayout CoLedgerLayout = view.findViewById(R.id.RLLcoLedger);
        RelativeLayout BalanceTransferLayout = view.findViewById(R.id.RLBalanceTransfer);
        TextView LBLBalanceTransfer= view.findViewById(R.id.LBLBalanceTransfer);
        TextView LBLMsoToHub= view.findViewById(R.id.LBLMsoToHub);
        // Code for check permission
        String[] PermittedMenuID = Global.split(Global.loginObj.PermittedLCOMobileAppMenuIDs, ",");
            // A missing menu array leaves both labels with their layout text. Permissions are
            // still checked afterwards from PermittedLCOMobileAppMenuIDs.
            if (Global.loginObj.menuArray != null) {
            for (int i = 0; i < Global.loginObj.menuArray.length(); i++) {
                try {
                    JSONObject row = Global.loginObj.menuArray.getJSONObject(i);
                    // optInt gives 0 and optString gives "" when a key is missing, so such rows
                    // match neither ID and are skipped.
                    int MenuId= row.optInt("MenuID");
                    String MenuText= row.optString("MenuText");

                    if(MenuId==Integer.parseInt("467")){
                        LBLMsoToHub.setText(MenuText);
                    }else if(MenuId==Integer.parseInt("468")){
                        LBLBalanceTransfer.setText(MenuText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // ArraySearch returns -1 when the ID isn't in the split list. Menu 467 is tied to the
        // ledger layout and the MsoToHub label.
        if (Global.ArraySearch(PermittedMenuID, "467") != -1) {
            CoLedgerLayout.setVisibility(View.VISIBLE);
            CoLedgerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This shared Global field is the only way the task learns which entry was
                    // tapped.
                    Global.CurrMenuID =Integer.parseInt("467");
                    new BalanceTransferDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });

        }
        // Menu 468 is tied to the balance-transfer layout and label, and it gets the same task
        // with a different Global.CurrMenuID.
        if (Global.ArraySearch(PermittedMenuID, "468") != -1) {
            BalanceTransferLayout.setVisibility(View.VISIBLE);
            BalanceTransferLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.CurrMenuID =Integer.parseInt("468");
                    new BalanceTransferDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }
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
        mContext = context;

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
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Runs the data load off the UI thread. The progress dialog is shown in onPreExecute and
     * dismissed in onPostExecute, both on the UI thread.
     */
    private class BalanceTransferDataTask extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;
        /**
         * Both default to "", so any other value of Global.CurrMenuID sends empty filters.
         */
        String whereCondition1 = "";
        String whereCondition2 = "";

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar((Activity) mContext, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Adding THREAD_PRIORITY_MORE_FAVORABLE (a negative step) raises the thread slightly
            // above plain background priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            // For 468, the first filter keeps account type 3 and the second keeps types 5 and 6.
            // For 467, the first is empty and the second keeps type 3. The strings are passed
            // unchanged to BalanceTransferData.
            if (Global.CurrMenuID ==  Integer.parseInt("468")) {
                whereCondition1 = " AND m_Acc.AccTypeID = 3 ";
                whereCondition2 = " AND m_Acc.AccTypeID in (5,6) ";
            } else if (Global.CurrMenuID ==  Integer.parseInt("467")) {
                whereCondition1 = "";
                whereCondition2 = " AND m_Acc.AccTypeID = 3 ";
            }
            // The result isn't returned; success or failure is left in the shared Global error
            // flag and message, which onPostExecute reads.
            Global.clsBalanceTransferObj.BalanceTransferData((Activity) mContext, whereCondition1, whereCondition2);

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed before the isAdded check, so it closes even when the
            // fragment has gone.
            pDialog.dismiss();
            if (!isAdded()) return; // the screen was left or rebuilt (rotation) meanwhile
            // The MsoToHub screen is opened only when the shared error flag is clear after the
            // load. It takes no extras and relies on data held in Global.
            if(!Global.IsWebServiceError) {
                Intent intent = new Intent(mContext, MsoToHub.class);
                startActivity(intent);
            } else {
                Global.ToastMessage(mContext,Global.WebServiceMessage);
            }
        }
    }
}
