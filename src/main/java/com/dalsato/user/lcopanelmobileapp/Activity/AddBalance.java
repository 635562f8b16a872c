/*
 * Collects a paid amount and optional remarks, checks that the amount is not blank, then copies
 * both trimmed values into a ClsAmount instance and calls its SaveAddBalance method on a
 * background AsyncTask. The Add Balance button stays disabled from the tap until validation fails
 * or the task finishes, so only one save runs at a time. The task returns nothing; onPostExecute
 * reads the outcome from the static Global.IsWebServiceError and Global.WebServiceMessage fields.
 * On success the activity sets RESULT_OK and closes.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.ClsAmount;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

public class AddBalance extends AppCompatActivity {

    ClsAmount clsClsAmount = new ClsAmount();
    AutoCompleteTextView AmountPaid, Remarks;
    Button btnAddBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(AddBalance.this);
        setContentView(R.layout.activity_add_balance);
        setTitle("Add Balance");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        clsClsAmount = new ClsAmount();

        AmountPaid = findViewById(R.id.ETBAmountPaid);
        Remarks = findViewById(R.id.ETBRemarks);

        btnAddBalance = findViewById(R.id.BTNAddBalance);
        btnAddBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before validation blocks a second tap from starting a duplicate task;
                // every path re-enables it, either just below or in onPostExecute.
                btnAddBalance.setEnabled(false);
                if (Validate()) {
                    // The task reads its inputs only from this shared instance, so both fields
                    // must be set before the task starts.
                    clsClsAmount.AddBalanceAmount = AmountPaid.getText().toString().trim();
                    clsClsAmount.AddBalanceRemarks = Remarks.getText().toString().trim();
                    // The thread-pool executor lets this task run alongside other AsyncTasks
                    // instead of queuing behind them on the serial default executor.
                    new AddBalanceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    btnAddBalance.setEnabled(true);
                }
            }
        });
    }

    /**
     * Only the amount is required, and trimming means input such as "   " counts as empty and
     * shows the error.
     */
    public boolean Validate() {
        if (AmountPaid.getText().toString().trim().isEmpty()) {
            AmountPaid.setError("Please Input Paid Amount");
            return false;
        }

        return true;
    }

    /**
     * Any menu item, including the toolbar's back icon, closes the activity without setting a
     * result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private class AddBalanceTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(AddBalance.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // THREAD_PRIORITY_BACKGROUND (10) plus THREAD_PRIORITY_MORE_FAVORABLE (-1) gives 9,
            // one step more favourable than plain background priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
                    + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            clsClsAmount.SaveAddBalance(AddBalance.this);

            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            pDialog.dismiss();
            btnAddBalance.setEnabled(true);

            // Both branches show the message, but only success sets RESULT_OK and finishes; on
            // error the form stays open with its input for another try.
            if (!Global.IsWebServiceError) {
                Global.ToastMessage(getApplicationContext(), Global.WebServiceMessage);
                AddBalance.this.setResult(RESULT_OK);
                AddBalance.this.finish();
            } else {
                Global.ToastMessage(getApplicationContext(), Global.WebServiceMessage);
            }
        }
    }
}
