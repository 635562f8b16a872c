/*
 * Lets a user change their password by entering the old password, the new password twice, a
 * security question picked from a spinner, and its answer. The questions come from
 * Global.loginObj.SecQuestions. When that is still null, onCreate starts GetQuestionListTask,
 * which loads the questions in the background and rebuilds the spinner adapter; otherwise
 * onCreateView fills the adapter at once. Picking a question stores its ID in
 * Global.loginObj.SecQuesID. Pressing save runs validate, copies the inputs into Global.loginObj
 * and starts ForgetPasswordSaveTask. That task opens Dashboard and finishes the host activity when
 * no web-service error is flagged.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChangePassword extends Fragment {
    /**
     * View references bound in onCreateView; every handler below relies on them being set first.
     */
    AutoCompleteTextView OldPassword, NewPassword, ConfirmPassword, Answer;
    MaterialSpinner Questions;
    Button save;
    private OnFragmentInteractionListener mListener;
    /**
     * SecQues and SecQuesID are parallel lists: index i in each comes from the same JSON entry.
     * The spinner adapter is backed by SecQues, so a spinner position is looked up in SecQuesID.
     */
    final ArrayList<String> SecQues = new ArrayList<>();
    final ArrayList<String> SecQuesID = new ArrayList<>();
    /**
     * -1 means no question has been picked yet, and validate refuses to save while it stays -1.
     * SelectedQuestionsListener sets it to the chosen position.
     */
    int PostionsCounter = -1;
    /**
     * Per-field tap counters for the visibility toggle. An even count means the next tap on the
     * icon reveals the text; an odd count means it masks the text again.
     */
    int OldPasscount = 0, NewPasscount = 0, ConPasscount = 0;
    private Context mContext;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public ChangePassword() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
        // Writes this screen's menu id into shared global state each time the fragment starts.
        Global.CurrMenuID = 292;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ChangePassword.
     */
    public static ChangePassword newInstance(String param1, String param2) {
        ChangePassword fragment = new ChangePassword();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments stored in the Bundle survive fragment recreation, and onCreate reads them
        // back.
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

        // Questions are fetched only when the shared login object has none cached.
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queuing
        // behind them.
        if (Global.loginObj.SecQuestions == null) {
            new GetQuestionListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the forgot-password layout: the toolbar is hidden and the old-password field,
        // which this flow needs, is made visible.
        View view = inflater.inflate(R.layout.activity_forget_password, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        OldPassword = view.findViewById(R.id.ETBOldPassword);
        OldPassword.setVisibility(View.VISIBLE);
        NewPassword = view.findViewById(R.id.ETBNewPassword);
        ConfirmPassword = view.findViewById(R.id.ETBConPassword);
        Answer = view.findViewById(R.id.ETBEnterAnswer);
        save = view.findViewById(R.id.BTNFpSave);
        Questions = view.findViewById(R.id.MSQuestions);
        Questions.setOnItemSelectedListener(new SelectedQuestionsListener());

        // When the questions are not loaded yet, the lists stay empty here and the spinner shows
        // an empty adapter until GetQuestionListTask replaces it.
        if (Global.loginObj.SecQuestions != null) {
            // Any JSON error ends the loop and is ignored, leaving whatever entries were read so
            // far. optString yields an empty title when "SecQues" is absent.
            try {
                for (int i = 0; i < Global.loginObj.SecQuestions.length(); i++) {
                    JSONObject temp = Global.loginObj.SecQuestions.getJSONObject(i);
                    SecQues.add(temp.optString("SecQues"));
                    SecQuesID.add(String.valueOf(temp.getInt("ID")));
                }

            } catch (Exception e) {
            }
        }

        // mContext is assigned in onAttach, which runs before onCreateView, so it is set here.
        ArrayAdapter<String> dataAdapterQues = new ArrayAdapter<>(mContext, R.layout.customspinnerlist, SecQues);
        dataAdapterQues.setDropDownViewResource(R.layout.dropdownspinnerlist);
        Questions.setHint("Select Question");
        Questions.setAdapter(dataAdapterQues);

        Global.SetDropDownWidth(Questions);
        // The button is disabled at once so repeated taps cannot start several requests. It is
        // re-enabled here when validation fails, or in ForgetPasswordSaveTask.onPostExecute.
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                save.setEnabled(false);
                if (validate()) {
                    // These values go into the shared login object before the task starts, because
                    // the task calls ForgetPasswordSave on that same object.
                    Global.loginObj.IsPIN = "false";
                    Global.loginObj.CallByForgetPass = "false";
                    Global.loginObj.OldPassword = OldPassword.getText().toString().trim();
                    Global.loginObj.NewPassword = NewPassword.getText().toString().trim();
                    Global.loginObj.Answer = Answer.getText().toString().trim();
                    new ForgetPasswordSaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    save.setEnabled(true);
                }
            }
        });
        // Each listener passes the current counter value. TouchListener then bumps the matching
        // field by name, because the int argument is only a copy.
        OldPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchListener(OldPassword, event, OldPasscount, "OldPassword");
            }
        });
        NewPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchListener(NewPassword, event, NewPasscount, "NewPassword");
            }
        });
        ConfirmPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchListener(ConfirmPassword, event, ConPasscount, "ConfirmPassword");
            }
        });
        // Blocks the selection action bar (copy, share) and long-press on the three password
        // fields.
        DisableShareing(OldPassword);
        DisableShareing(NewPassword);
        DisableShareing(ConfirmPassword);
        return view;
    }

    /**
     * Consumes an ACTION_UP that lands within the right drawable's width from the field's right
     * edge; any other touch returns false so normal editing goes on. Example: a 600px-wide field
     * with a 48px icon toggles for x >= 552. The field must have a right compound drawable,
     * because its bounds are read.
     */
    public boolean TouchListener(AutoCompleteTextView textfield, MotionEvent event, int counter, String field) {
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right icon.
        final int DRAWABLE_RIGHT = 2;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Tap on the right drawable toggles password visibility
            if (event.getX() >= (textfield.getWidth() - textfield.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                // Even count: show plain text with the hide icon. Odd count: mask the text with
                // the show icon. Both branches increment the counter, so the parity alternates on
                // each tap.
                if (counter % 2 == 0) {
                    textfield.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password, 0, R.drawable.ic_hidepass, 0);
                    textfield.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    if (field.equals("OldPassword")) {
                        OldPasscount += 1;
                    } else if (field.equals("NewPassword")) {
                        NewPasscount += 1;
                    } else if (field.equals("ConfirmPassword")) {
                        ConPasscount += 1;
                    }
                } else {
                    textfield.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    textfield.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password, 0, R.drawable.ic_showpass, 0);
                    if (field.equals("OldPassword")) {
                        OldPasscount += 1;
                    } else if (field.equals("NewPassword")) {
                        NewPasscount += 1;
                    } else if (field.equals("ConfirmPassword")) {
                        ConPasscount += 1;
                    }
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Returning false from onCreateActionMode stops the selection action mode from starting.
     * Together with long-click and text selection being off, the field offers no copy or share
     * menu.
     */
    public void DisableShareing(AutoCompleteTextView usename) {
        usename.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        usename.setLongClickable(false);
        usename.setTextIsSelectable(false);
    }

    /**
     * Checks run in order and stop at the first failure, which shows either a field error or a
     * Toast; the method returns true only when every check passes. Example: the three password
     * fields are filled but no question is picked, so it shows "Select Question" and returns
     * false.
     */
    private boolean validate() {
        boolean valid = false;
        if (OldPassword.getText().toString().trim().isEmpty()) {
            OldPassword.setError("Please Input Old Password");
        } else if (NewPassword.getText().toString().trim().isEmpty()) {
            NewPassword.setError("Please Input New Password");
        } else if (ConfirmPassword.getText().toString().trim().isEmpty()) {
            ConfirmPassword.setError("Please Input Confirm Password");
        } else if (PostionsCounter == -1) {
            Toast.makeText(mContext, "Select Question", Toast.LENGTH_SHORT).show();
        } else if (Answer.getText().toString().trim().isEmpty()) {
            Answer.setError("Please Input Answer");
        } else if (!NewPassword.getText().toString().trim().equals(ConfirmPassword.getText().toString().trim())) {
            Toast.makeText(mContext, "New Password and Confirm Password are not same", Toast.LENGTH_SHORT).show();
        } else if (NewPassword.getText().toString().trim().equals(Global.loginObj.OldPassword)) {
            Toast.makeText(mContext, "New Password should be different from Old Password", Toast.LENGTH_SHORT).show();
        } else if (Global.loginObj.XSecQuesID > 0 && !String.valueOf(Global.loginObj.XSecQuesID).equals(Global.loginObj.SecQuesID)) {
            Toast.makeText(mContext, "Invalid Security Question", Toast.LENGTH_SHORT).show();
        } else if (!Global.loginObj.XAnswer.equals("") && !Global.loginObj.XAnswer.equals(Answer.getText().toString().trim())) {
            Toast.makeText(mContext, "Invalid Answer", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }

        return valid;
    }

    /**
     * Forwards the Uri to the host only while it is attached.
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

        // The host must implement OnFragmentInteractionListener; attaching to any other context
        // throws.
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
        // Dropping the listener on detach keeps the fragment from holding the old host.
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
     * onPreExecute shows a progress dialog on the UI thread. doInBackground calls
     * ForgetPasswordQuestion off the UI thread. onPostExecute runs on the UI thread again: it
     * closes the dialog, reports any error and rebuilds the spinner.
     */
    private class GetQuestionListTask extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {

            // mContext is cast to Activity, so the host must be an Activity.
            pDialog = Global.SetProgressBar((Activity) mContext, "Please wait...");

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A value above the default of 0 lowers this worker thread's priority, favouring UI
            // work.
            android.os.Process.setThreadPriority(9);

            Global.loginObj.ForgetPasswordQuestion((Activity) mContext);

            return null;
        }

        @Override
        protected void onPostExecute(Void e) {
            pDialog.dismiss();
            // The error flag and message are globals set by the web-service call. The list is
            // still rebuilt from whatever SecQuestions now holds.
            if (Global.IsWebServiceError) {
                Toast.makeText(mContext, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();

            }

            if (Global.loginObj.SecQuestions != null) {
                // onCreateView may have filled the lists already, once the answer was there.
                SecQues.clear();
                SecQuesID.clear();
                try {
                    for (int i = 0; i < Global.loginObj.SecQuestions.length(); i++) {
                        JSONObject temp = Global.loginObj.SecQuestions.getJSONObject(i);
                        SecQues.add(temp.optString("SecQues"));
                        SecQuesID.add(String.valueOf(temp.getInt("ID")));
                    }

                } catch (Exception err) {
                }
            }

            // A new adapter is set because the lists were rebuilt; it replaces the empty one set
            // in onCreateView.
            ArrayAdapter<String> dataAdapterQues = new ArrayAdapter<>(mContext, R.layout.customspinnerlist, SecQues);
            dataAdapterQues.setDropDownViewResource(R.layout.dropdownspinnerlist);
            Questions.setHint("Select Question");
            Questions.setAdapter(dataAdapterQues);
        }
    }

    /**
     * firstItem is captured when the listener is built in onCreateView, before any adapter is
     * attached. Any later selection whose text equals it is ignored.
     */
    private class SelectedQuestionsListener implements AdapterView.OnItemSelectedListener {
        String firstItem = String.valueOf(Questions.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long key) {
            if (!firstItem.equals(String.valueOf(Questions.getSelectedItem()))) {
                PostionsCounter = position;
                Integer SecQuesIDint = 0;
                // Takes the ID at the index equal to position; if position is beyond the list, the
                // ID stays 0. Example: position 1 with SecQuesID ["4","7"] stores "7".
                for (int i = 0; i < SecQuesID.size(); i++) {
                    if (position == i) {
                        SecQuesIDint = Integer.parseInt(SecQuesID.get(i));
                        break;
                    }
                }
                Global.loginObj.SecQuesID = String.valueOf(SecQuesIDint);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Runs ForgetPasswordSave off the UI thread, then reacts on the UI thread to the global error
     * flag it leaves.
     */
    private class ForgetPasswordSaveTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            android.os.Process.setThreadPriority(9);

            Global.loginObj.ForgetPasswordSave((Activity) mContext);

            return null;
        }

        @Override
        protected void onPostExecute(Void e) {

            // Re-enabled whatever the result, so the user can retry.
            save.setEnabled(true);
            if (!Global.IsWebServiceError) {

                Toast.makeText(mContext, Global.WebServiceMessage, Toast.LENGTH_LONG).show();
                if (!isAdded()) return; // the screen was left meanwhile
                // Opens Dashboard with a slide animation and finishes the host activity, so Back
                // does not return to this screen.
                Intent i = new Intent(mContext, Dashboard.class);
                startActivity(i);
                ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                ((Activity) mContext).finish();
            } else {
                // The application context is used for the error Toast.
                Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
