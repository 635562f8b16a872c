/*
 * A fragment whose one action opens the subscriber-creation screen after loading its data. Tapping
 * the RLCreateSub row starts ManageSubsDataTask, which shows a progress dialog, runs
 * Global.clsManageSubscriberObj.ManageSubsData off the UI thread, and then reads the shared
 * Global.IsWebServiceError flag. If the flag is clear it starts CreateSubscriber with a slide
 * transition; otherwise it toasts Global.WebServiceMessage. The host must implement
 * OnFragmentInteractionListener, and the task casts the host context to Activity.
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

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Activity.CreateSubscriber;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ManageSubs.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ManageSubs#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ManageSubs extends Fragment {

    /**
     * Set in onAttach and used later by the background task, which casts it to Activity for the
     * progress dialog, the data load and the screen transition.
     */
    private Context mContext;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the fragment arguments in onCreate; they stay null when no arguments were set.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public ManageSubs() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ManageSubs.
     */
    public static ManageSubs newInstance(String param1, String param2) {
        ManageSubs fragment = new ManageSubs();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this fragment overwrites any value another screen
        // stored in this shared global.
        Global.CurrMenuID = 487;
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

        View v = inflater.inflate(R.layout.fragment_manage_subs, container, false);
        RelativeLayout rl1 = (RelativeLayout) v.findViewById(R.id.RLCreateSub);

        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of queueing on the serial default; every tap starts a new task, and repeated
                // taps are not merged.
                new ManageSubsDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

        return v;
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
            // Fails at attach time, so a host without the listener is caught before
            // onButtonPressed can be reached.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private class ManageSubsDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Created in onPreExecute on the UI thread, so it exists before onPostExecute dismisses
         * it.
         */
        SweetAlertDialog pDialog ;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar((Activity) mContext,"Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A positive value lowers this worker's scheduling priority below the default of 0, so
            // it competes less with the UI thread.
            android.os.Process.setThreadPriority(9);

            // The call's outcome comes back only through Global.IsWebServiceError and
            // Global.WebServiceMessage, which onPostExecute reads.
            Global.clsManageSubscriberObj.ManageSubsData((Activity) mContext);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The dialog is dismissed before the isAdded check, so it closes even when the
            // fragment is no longer attached.
            pDialog.dismiss();
            if (!isAdded()) return; // the screen was left or rebuilt (rotation) meanwhile
            if(!Global.IsWebServiceError) {

                startActivity(new Intent(mContext,CreateSubscriber.class));
                ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
            else
            {
                Global.ToastMessage(mContext.getApplicationContext(), Global.WebServiceMessage);
            }
        }
    }
}
