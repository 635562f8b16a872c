/*
 * Lets the user change a password. The save button validates the three fields, stores the trimmed
 * old and new values on Global.loginObj, and starts ChangePasswordTask. The task shows a progress
 * dialog and calls Global.loginObj.ChangePassword off the UI thread. It then reads
 * Global.IsWebServiceError and Global.WebServiceMessage, so those shared fields carry the result
 * instead of the task's return value. Success, back and the toolbar all return to MainActivity
 * with the same slide animation; a failure leaves the screen open with the entries intact.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

public class ChangePassword extends AppCompatActivity {
AutoCompleteTextView OldPassword,NewPassword,ConfirmPassword;
    Button save;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        setContentView(R.layout.activity_change_password);
        setTitle("Change Password");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        OldPassword=findViewById(R.id.ETBOldPassword);
        NewPassword=findViewById(R.id.ETBNewPassword);
        ConfirmPassword=findViewById(R.id.ETBConPassword);

       save = (Button) findViewById(R.id.BTNCpSave);

        // Setup Event
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps cannot start a second task; it is enabled again
                // when validation fails or when the task finishes.
                save.setEnabled(false);
                if (validate()) {
                    // The task takes no arguments, so these shared fields are the only route the
                    // input takes to the background call, and they must be set before it starts.
                    // Values are trimmed, so " abc " is stored as "abc".
                    Global.loginObj.OldPassword=OldPassword.getText().toString().trim();
                    Global.loginObj.NewPassword=NewPassword.getText().toString().trim();
                    // THREAD_POOL_EXECUTOR runs the task on the shared pool instead of AsyncTask's
                    // default serial executor, so other queued tasks do not hold it back.
                    new ChangePasswordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    save.setEnabled(true);
                }
            }
        });
    }

    /**
     * The else-if chain marks only the first failing field. The empty checks and the old/new comparison
     * trim, but the confirm comparison uses the raw text, so there outer spaces count as a difference.
     */
    private boolean validate(){
        boolean valid = true;
        if (OldPassword.getText().toString().trim().isEmpty()) {
            OldPassword.setError("Please Input Old Password");
            valid=false;
        }
        else if (NewPassword.getText().toString().trim().isEmpty()) {
            NewPassword.setError("Please Input New Password");
            valid=false;
        }
        else if (ConfirmPassword.getText().toString().trim().isEmpty()) {
            ConfirmPassword.setError("Please Input Confirm Password");
            valid=false;
        }
        else if (OldPassword.getText().toString().trim().equals(NewPassword.getText().toString().trim()))
        {
            // Compared after trimming. For example, old "pass1" and new " pass1 " count as equal
            // here and are rejected, even though the raw texts differ.
            NewPassword.setError("New Password should be different from Old Password");
            valid=false;
        }
        else if (!ConfirmPassword.getText().toString().equals(NewPassword.getText().toString())) {
            ConfirmPassword.setError("Confirm Password Does not match");
            valid=false;
        }
        return valid;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Called right after startActivity so the slide animation applies to this switch.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        this.finish();
    }

    /**
     * Runs the password change request. The dialog is set up before the work and closed afterwards
     * on the UI thread, and the outcome is read from Global once the background call returns.
     */
    private class ChangePasswordTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {

            // Created on the UI thread before doInBackground starts, and dismissed in
            // onPostExecute in both outcomes.
            pDialog = Global.SetProgressBar(ChangePassword.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Slightly above background priority
            android.os.Process.setThreadPriority(9);
            Global.loginObj.ChangePassword(ChangePassword.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Enabled again in both outcomes, since a failure keeps this screen open for another
            // try.
            save.setEnabled(true);
            pDialog.dismiss();
            // Both branches show the same service message; only success leaves for MainActivity
            // and closes this screen.
            if (!Global.IsWebServiceError) {
                Toast.makeText(ChangePassword.this.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ChangePassword.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                ChangePassword.this.finish();
            } else {
                Toast.makeText(ChangePassword.this.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
