/*
 * Lets the user pick a subscription period in days or months with a NumberPicker. Its labels come
 * from clsMyPack.ProductDayList or ProductMonthList, and Month is selected by default. The Day
 * option is hidden when clsMyPack.ProductEndDateSetting is 3. Each pick is parsed into
 * Global.clsManageProductObj.SubscriptionPeriod, with Isday recording the unit. Done rejects
 * picker index 0, runs NcfCalculation off the UI thread, and then either opens SubscriptionCharges
 * or shows Global.WebServiceMessage as a toast.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.clsMyPack;
import com.dalsato.user.lcopanelmobileapp.R;

public class SubsPeriodRes extends AppCompatActivity implements NumberPicker.OnValueChangeListener{
    RadioGroup RGSubsPeriod;
    NumberPicker loopView;
    RadioButton Day, Month;
    Button Done, Cancel;
    String SelectedSubsPeriodValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subs_period_res);

        loopView = (NumberPicker)findViewById(R.id.numberPicker);
        Done = (Button) findViewById(R.id.done);
        Cancel= (Button) findViewById(R.id.cancel);
        RGSubsPeriod = (RadioGroup) findViewById(R.id.rgdaymonthManageProd);
        Day = (RadioButton) findViewById(R.id.RBDayManageProd);
        Month = (RadioButton) findViewById(R.id.RBMonthManageProd);
        // This runs before the radio group listener is attached, so it fires no callback; that is
        // why Isday is set to false explicitly on the next line.
        Month.setChecked(true);

        Global.clsManageProductObj.Isday = false;

        loopView.setMinValue(0);
        // The picker range is 0 to list size minus 1, so a list of 13 entries gives indices 0 to
        // 12 with one label per index.
        loopView.setMaxValue(clsMyPack.ProductMonthList.toArray(new String[0]).length -1);
        loopView.setDisplayedValues(clsMyPack.ProductMonthList.toArray(new String[0]));
        SelectedSubsPeriodValue = clsMyPack.ProductMonthList.get(loopView.getValue());

        if (clsMyPack.ProductEndDateSetting == 3)
            Day.setVisibility(View.GONE);
        else
            Day.setVisibility(View.VISIBLE);

        // Switching the unit swaps the label list and resets the range, keeping Isday in step with
        // whichever button is checked.
        RGSubsPeriod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected
                if (Day.isChecked()) {
                    Global.clsManageProductObj.Isday = true;
                    // The old labels are cleared first so the picker never holds a label array
                    // that does not match the range while the range changes between two lists of
                    // different lengths.
                    loopView.setDisplayedValues(null);
                    loopView.setMinValue(0);
                    loopView.setMaxValue(clsMyPack.ProductDayList.toArray(new String[0]).length -1);
                    loopView.setDisplayedValues(clsMyPack.ProductDayList.toArray(new String[0]));
                } else {
                    Global.clsManageProductObj.Isday = false;
                    loopView.setDisplayedValues(null);
                    loopView.setMinValue(0);
                    loopView.setMaxValue(clsMyPack.ProductMonthList.toArray(new String[0]).length -1);
                    loopView.setDisplayedValues(clsMyPack.ProductMonthList.toArray(new String[0]));
                }
                // Re-applies the current index against the newly shown list, so SubscriptionPeriod
                // follows the switch of unit without the user having to move the picker.
                onValueChange(loopView, 0, loopView.getValue());
            }
        });

        loopView.setOnValueChangedListener(this);

        Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    new GetNCFCal().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Index 0 leaves SubscriptionPeriod unchanged, and validate blocks submitting it. Any other
     * index is parsed from the active list: if that entry reads "6", the period becomes 6. A
     * non-numeric entry would throw NumberFormatException.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (Day.isChecked())
        {
            if (newVal != 0)
                Global.clsManageProductObj.SubscriptionPeriod = Integer.parseInt(clsMyPack.ProductDayList.get(newVal));
        }
        else
        {
            if (newVal != 0)
                Global.clsManageProductObj.SubscriptionPeriod = Integer.parseInt(clsMyPack.ProductMonthList.get(newVal));
        }
    }
    /**
     * Blocks submission while the picker sits on index 0 under either unit, with a toast naming
     * the unit to choose.
     */
    private Boolean validate() {
        // When Day radio button is checked
        if (Day.isChecked()) {
            if (loopView.getValue() == 0) {
                Toast.makeText(getApplicationContext(), "Please select Day", Toast.LENGTH_SHORT).show();
                return false;

            }
        } else if (Month.isChecked()) { // When Month radio button is checked
            if (loopView.getValue() == 0) {
                Toast.makeText(getApplicationContext(), "Please select Month", Toast.LENGTH_SHORT).show();
                return false;

            }
        }
        return true;
    }

    /**
     * Runs the NCF calculation on the thread pool while a progress dialog covers the screen. The
     * dialog is created in onPreExecute and dismissed in onPostExecute.
     */
    private class GetNCFCal extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(SubsPeriodRes.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // THREAD_PRIORITY_BACKGROUND plus MORE_FAVORABLE gives a priority one step more
            // favorable than plain background.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.clsManageProductObj.NcfCalculation(SubsPeriodRes.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            // The flag is read after NcfCalculation returns, so it reflects that call; on error
            // the activity stays open and the user can try again.
            if (!Global.IsWebServiceError) {
                Intent intent = new Intent(SubsPeriodRes.this, SubscriptionCharges.class);
                // FORWARD_RESULT hands any result from SubscriptionCharges back to whoever started
                // this activity, which finishes right after the launch.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                SubsPeriodRes.this.startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
