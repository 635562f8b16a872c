/*
 * Lists the security questions from Global.loginObj.SecQuestions, keeping texts and IDs in two
 * lists so that a spinner position maps to a question ID. Choosing a question writes SecQuesID
 * into loginObj at once. Save validates the fields, writes the rest of the request into loginObj,
 * and runs ForgetPasswordSaveTask, which calls ForgetPasswordSave off the main thread. The result
 * is read from Global.WebServiceMessage and Global.IsWebServiceError. Success and both back paths
 * start MainActivity again rather than returning to a previous screen.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Resets a forgotten password: the user picks the security question, answers it and enters the
 * new password twice. MainActivity has loaded the questions and set OperatorID and UserID.
 */
public class ForgetPassword extends AppCompatActivity {
    AutoCompleteTextView NewPassword, ConfirmPassword, Answer;
    MaterialSpinner Questions;
    Button save;
    /**
     * Parallel lists: the question text and its ID share the same index, which is the spinner
     * position.
     */
    final ArrayList<String> SecQues = new ArrayList<>();
    final ArrayList<String> SecQuesID = new ArrayList<>();
    /**
     * Holds the last position the spinner reported; validate() reads it to decide whether a
     * question was chosen.
     */
    int PostionsCounter = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        setContentView(R.layout.activity_forget_password);
        setTitle("Forget Password");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        // The old password is asked only by the change-password screen sharing this layout.
        findViewById(R.id.ETBOldPassword).setVisibility(View.GONE);
        NewPassword = findViewById(R.id.ETBNewPassword);
        ConfirmPassword = findViewById(R.id.ETBConPassword);
        Answer = findViewById(R.id.ETBEnterAnswer);
        save = findViewById(R.id.BTNFpSave);
        Questions = findViewById(R.id.MSQuestions);

        if (Global.loginObj.SecQuestions != null) {
            // The first entry that fails to parse ends the loop; entries read before it stay in
            // the lists.
            try {
                for (int i = 0; i < Global.loginObj.SecQuestions.length(); i++) {
                    JSONObject temp = Global.loginObj.SecQuestions.getJSONObject(i);
                    SecQues.add(temp.optString("SecQues"));
                    SecQuesID.add(String.valueOf(temp.getInt("ID")));
                }
            } catch (Exception e) {
            }
        }
        ArrayAdapter<String> dataAdapterQues = new ArrayAdapter<>(this, R.layout.customspinnerlist, SecQues);
        dataAdapterQues.setDropDownViewResource(R.layout.dropdownspinnerlist);
        Questions.setHint("Select Question");
        Questions.setAdapter(dataAdapterQues);
        Global.SetDropDownWidth(Questions);
        // The spinner reports its hint row as -1, so PostionsCounter -1 means "no question chosen".
        Questions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PostionsCounter = position;
                // The hint row clears the ID to an empty string, so loginObj never keeps the ID of
                // a question that is no longer selected.
                Global.loginObj.SecQuesID = position >= 0 ? SecQuesID.get(position) : "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled before validation and enabled again only when validation fails or the
                // task finishes, so one tap sends at most one request.
                save.setEnabled(false);
                if (validate()) {
                    Global.loginObj.IsPIN = "false";
                    Global.loginObj.CallByForgetPass = "false";
                    // Both password fields are trimmed before they are compared, so "abc " and
                    // "abc" count as the same password.
                    Global.loginObj.NewPassword = NewPassword.getText().toString().trim();
                    Global.loginObj.Answer = Answer.getText().toString().trim();
                    new ForgetPasswordSaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    save.setEnabled(true);
                }
            }
        });
        PasswordField(NewPassword);
        PasswordField(ConfirmPassword);
    }

    /**
     * A tap on the right icon shows or hides the text; long press and selection are blocked so the
     * password cannot be copied.
     */
    private void PasswordField(final AutoCompleteTextView field) {
        field.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables() is the right-hand drawable. A tap counts as on
                // the icon when its x is within one icon width of the right edge, padding ignored:
                // with width 600 and an icon 48 wide, x must be at least 552.
                if (event.getAction() == MotionEvent.ACTION_UP && field.getCompoundDrawables()[2] != null
                        && event.getX() >= (field.getWidth() - field.getCompoundDrawables()[2].getBounds().width())) {
                    // True while the text is masked. The tap then shows the text and switches to
                    // the hide icon; otherwise it masks the text and shows the show icon.
                    boolean hidden = field.getTransformationMethod() instanceof PasswordTransformationMethod;
                    field.setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                    field.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password, 0, hidden ? R.drawable.ic_hidepass : R.drawable.ic_showpass, 0);
                    // Returning true consumes the icon tap; any other touch returns false and gets
                    // normal cursor and focus handling.
                    return true;
                }
                return false;
            }
        });
        field.setLongClickable(false);
        field.setTextIsSelectable(false);
    }

    /**
     * Checks run in a fixed order and only the first failure is reported, so the user sees one
     * message at a time and the mismatch check runs only once every field is filled.
     */
    private boolean validate() {
        boolean valid = false;
        if (NewPassword.getText().toString().trim().isEmpty()) {
            NewPassword.setError("Please Input New Password");
        } else if (ConfirmPassword.getText().toString().trim().isEmpty()) {
            ConfirmPassword.setError("Please Input Confirm Password");
        } else if (PostionsCounter == -1) {
            Toast.makeText(this, "Select Question", Toast.LENGTH_SHORT).show();
        } else if (Answer.getText().toString().trim().isEmpty()) {
            Answer.setError("Please Input Answer");
        } else if (!NewPassword.getText().toString().trim().equals(ConfirmPassword.getText().toString().trim())) {
            Toast.makeText(this, "New Password and Confirm Password are not same", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    private void BackToLogin() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // finish() removes this screen, so back from the new MainActivity does not return here.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BackToLogin();
        return true;
    }

    @Override
    public void onBackPressed() {
        BackToLogin();
    }

    private class ForgetPasswordSaveTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(ForgetPassword.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // 9 is the same value as THREAD_PRIORITY_BACKGROUND plus
            // THREAD_PRIORITY_MORE_FAVORABLE.
            android.os.Process.setThreadPriority(9);
            Global.loginObj.ForgetPasswordSave(ForgetPassword.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            save.setEnabled(true);
            pDialog.dismiss();
            Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_LONG).show();
            // On error the screen stays open with the entries kept, so the user can correct them
            // and save again.
            if (!Global.IsWebServiceError) {
                BackToLogin();
            }
        }
    }
}
