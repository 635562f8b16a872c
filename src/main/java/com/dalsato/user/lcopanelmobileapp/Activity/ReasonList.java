/*
 * Lets the user pick a reason from a list kept in Global.casObj and, for one product code, a
 * transaction and an effective date-time, then hands the result back through shared global state
 * rather than an activity result. onCreate fills the Reason and ReasonID lists side by side, and
 * the reason spinner's listener writes the chosen ID to Global.casObj.ReasonID. Tapping a date
 * field opens a date dialog followed by a time dialog, which writes "dd-MMM-yyyy hh:mm a" text
 * back into that field. Save runs validate() and only on success sets ReturnWithReason to true and
 * finishes; back and toolbar navigation clear the ID and set the flag false.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReasonList extends AppCompatActivity {
    Button SaveReason;
    MaterialSpinner ReasonList,BouquetList;
    MaterialSpinner MonthDayList;
    LinearLayout LLBouquet,LLDayMonth;
    TextView LBLEffDate,LBLTransDate;

    int mYear, mMonth, mDay, mHour, mMinute;
    AutoCompleteTextView EffDate,TransDate;
    /**
     * Reason and ReasonID are filled in the same loop, so the spinner position that indexes one
     * also indexes the other.
     */
    final ArrayList<String> Reason = new ArrayList<>();
    final ArrayList<String> ReasonID = new ArrayList<>();
    final ArrayList<String> DayNoOfCycles = new ArrayList<>();
    final ArrayList<String> MonthNoOfCycles = new ArrayList<>();
    final ArrayList<String> ListBouquetName = new ArrayList<>();
    final ArrayList<String> ListBouquetID = new ArrayList<>();
    /**
     * -1 means nothing has been picked yet; validate() refuses to save while PostionsCounter is
     * still -1.
     */
    int PostionsCounter=-1,BouquetCounter=-1,DayMonthCounter=-1;
    /**
     * Written by the date dialog and read by the time dialog that follows it, so the two dialogs
     * pass the chosen date through this field.
     */
    String date_time="";
    /**
     * Set by each field's click handler before datePicker() runs; the time dialog reads it to
     * decide which field to overwrite.
     */
    boolean IsTranDate=false;
    DateFormat OnlyDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    public Date TodayDate=new Date();
    /**
     * The leading space lets these be appended straight to a formatted date, giving text that
     * validate()'s "dd-MMM-yyyy hh:mm a" pattern parses.
     */
    String StartTime=" 09:00 am" ,EndTime=" 09:00 pm";
    public JSONArray DayMonthList = new JSONArray();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        setContentView(R.layout.activity_reason_list);
        setTitle("Select Reason");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        SaveReason = findViewById(R.id.BTNReasonSave);

        //<editor-fold desc="Reason List">
        ReasonList = findViewById(R.id.MSReasonList);
        ReasonList.setOnItemSelectedListener(new SelectedReasonListener());

        // With no list the spinner is left empty; any JSON error stops the loop but keeps the
        // entries added before it.
        if(Global.casObj.ReasonList!=null){
            try {
                for (int l = 0; l < Global.casObj.ReasonList.length(); l++) {
                    JSONObject obj = Global.casObj.ReasonList.getJSONObject(l);

                    // For these two button texts the entries use the "Ticket Reason" and
                    // "TicketReasonID" keys; for any other text they use "Reason" and "ID".
                    if (Global.casObj.ButtonText.equals("DeActivate Connection") || Global.casObj.ButtonText.equals("Temporary DeActivate")) {
                        Reason.add(obj.optString("Ticket Reason"));
                        ReasonID.add(String.valueOf(obj.getInt("TicketReasonID")));
                    } else {
                        Reason.add(obj.optString("Reason"));
                        ReasonID.add(String.valueOf(obj.getInt("ID")));
                    }
                }
            } catch (Exception ignored) {
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>( this, R.layout.customspinnerlist,Reason);
        adapter.setDropDownViewResource(R.layout.dropdownspinnerlist);
        ReasonList.setHint("Select Reason");
        ReasonList.setAdapter(adapter);
        Global.SetDropDownWidth(ReasonList);
        //</editor-fold>

        SaveReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before validating so a second tap can't run while this one is deciding;
                // it is enabled again only when validation fails.
                SaveReason.setEnabled(false);
                if(validate()){
                    // The flag left in Global.casObj records that a reason was saved before the
                    // activity closes.
                    Global.casObj.ReturnWithReason = true;
                    finish();
                }else{
                    SaveReason.setEnabled(true);
                }
            }
        });

        LBLEffDate= findViewById(R.id.LBLEffDate);
        LBLTransDate= findViewById(R.id.LBLTransDate);
        TransDate = findViewById(R.id.ETBTransDate);
        EffDate = findViewById(R.id.ETBEffDate);

        // Not focusable, so a tap goes to the click listeners and opens the pickers instead of a
        // keyboard.
        TransDate.setFocusable(false);
        EffDate.setFocusable(false);
        // The date fields and labels show only when the trimmed, lower-cased product code equals
        // "cnmsonnet"; when hidden they still hold the defaults set below, so validate() can parse
        // them.
        if(!Global.loginObj.ProductCode.trim().toLowerCase().equals("cnmsonnet")){
            TransDate.setVisibility(View.GONE);
            EffDate.setVisibility(View.GONE);
            LBLTransDate.setVisibility(View.GONE);
            LBLEffDate.setVisibility(View.GONE);
        }else{
            TransDate.setVisibility(View.VISIBLE);
            EffDate.setVisibility(View.VISIBLE);
            LBLTransDate.setVisibility(View.VISIBLE);
            LBLEffDate.setVisibility(View.VISIBLE);
        }
        try {
            // Formatting to "dd-MMM-yyyy" and parsing back drops the time of day, so a time of
            // 14:35 becomes midnight of the same day.
            TodayDate = OnlyDate.parse(OnlyDate.format(TodayDate));
        }catch (ParseException e){
            e.printStackTrace();
        }
        // Defaults are 09:00 am and 09:00 pm on the same day, so the transaction time comes first
        // and validate() passes without any edits.
        TransDate.setText(OnlyDate.format(TodayDate) + StartTime);
        EffDate.setText(OnlyDate.format(TodayDate) + EndTime);

        EffDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsTranDate =false;
                datePicker();
            }
        });
        TransDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsTranDate =true;
                datePicker();
            }
        });
    }
    /**
     * Opens on today's date; a chosen date is stored in date_time and then timePicker() is called
     * to finish the value.
     */
    private void datePicker(){
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Builds an unpadded day-month-year string, e.g. day 5 with monthOfYear 2 gives
                // "5-3-" plus the year, which is then reformatted as "05-Mar-" plus the year.
                date_time = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                SimpleDateFormat inFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                SimpleDateFormat outFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                try {Date date = inFormat.parse(date_time);date_time=outFormat.format(date);
                } catch (Exception e) {date_time = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;}
                timePicker();
            }
        },mYear, mMonth, mDay);
        datePickerDialog.show();
    }
    /**
     * The dialog opens at the current time in 12-hour mode, because the last constructor argument
     * is false.
     */
    private void timePicker(){
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view,int hourOfDay,int minute) {
                mHour = hourOfDay;mMinute = minute;
                // hourOfDay runs 0-23, matching "HH".
                // Hour 14, minute 7 parses "14:7" and formats as "02:07 PM".
                SimpleDateFormat f24Hours = new SimpleDateFormat("HH:mm",Locale.US);
                SimpleDateFormat f12Hours = new SimpleDateFormat("hh:mm a",Locale.US);
                try {
                    // hourOfDay and minute are joined unpadded, so "9:5" parses and formats to
                    // "09:05 AM"; if parsing fails, the fallback text is raw "H:m" without AM/PM.
                    Date date = f24Hours.parse(hourOfDay + ":" + minute);String Time=f12Hours.format(date);
                    // date_time from the preceding date dialog is combined with the time and
                    // written to the field that IsTranDate selects.
                    if(IsTranDate){TransDate.setText(date_time+" "+Time);}else{EffDate.setText(date_time+" "+Time);}

                } catch (Exception e) {if(IsTranDate){TransDate.setText(date_time+" "+hourOfDay + ":" + minute);}else{EffDate.setText(date_time+" "+hourOfDay + ":" + minute);}}

                               }
            },mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * firstItem holds the spinner's selected item text when the listener is built, before the
     * adapter is attached; a selection is recorded only if its text differs from that.
     */
    private class SelectedReasonListener implements AdapterView.OnItemSelectedListener {
        String firstItem = String.valueOf(ReasonList.getSelectedItem());
        @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!firstItem.equals(String.valueOf(ReasonList.getSelectedItem()))) {
                PostionsCounter=position;
                Integer ReasonIDs=0;
                // Looks up the ID at the selected position; if the position is outside ReasonID,
                // the stored ID stays 0.
                for (int i=0; i<ReasonID.size(); i++){
                    if (position == i) {
                        ReasonIDs=Integer.parseInt(ReasonID.get(i));
                        break;
                    }
                }
                Global.casObj.ReasonID = String.valueOf(ReasonIDs);
            }
        }
        @Override public void onNothingSelected(AdapterView<?> parent) { }
    }
    /**
     * Same pattern as the reason listener, for BouquetList: it records the position and writes the
     * matching ListBouquetID entry to Global.casObj.BouquetID.
     */
    private class SelectedBouquetListener implements AdapterView.OnItemSelectedListener {
        String firstItem = String.valueOf(BouquetList.getSelectedItem());
        @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!firstItem.equals(String.valueOf(BouquetList.getSelectedItem()))) {
                BouquetCounter=position;
                Integer BouquetIDs=0;
                for (int i=0; i<ListBouquetID.size(); i++){
                    if (position == i) {
                        BouquetIDs=Integer.parseInt(ListBouquetID.get(i));
                        break;
                    }
                }
                Global.casObj.BouquetID = String.valueOf(BouquetIDs);
            }
        }
        @Override public void onNothingSelected(AdapterView<?> parent) { }
    }
    /**
     * Chooses DayNoOfCycles or MonthNoOfCycles by Global.casObj.IsDay, then stores the count at
     * the selected position in Global.casObj.NoOfMonth, or 0 if the position is out of range.
     */
    private class DayMonthListener implements AdapterView.OnItemSelectedListener {
        String firstItem = String.valueOf(MonthDayList.getSelectedItem());
        @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!firstItem.equals(String.valueOf(MonthDayList.getSelectedItem()))) {
                ArrayList<String> NoOfCycles;
                if(Global.casObj.IsDay){
                    NoOfCycles = (ArrayList<String>) DayNoOfCycles.clone();
                }else{
                    NoOfCycles=(ArrayList<String>) MonthNoOfCycles.clone();
                }
                DayMonthCounter=position;
                Integer DayMonthValue=0;
                for (int i=0; i<NoOfCycles.size(); i++){
                    if (position == i) {
                        DayMonthValue=Integer.parseInt(NoOfCycles.get(i));
                        break;
                    }
                }
                Global.casObj.NoOfMonth = String.valueOf(DayMonthValue);
            }
        }
        @Override public void onNothingSelected(AdapterView<?> parent) { }
    }

    /**
     * Both fields must parse with "dd-MMM-yyyy hh:mm a" and the transaction time must not be after
     * the effective time; e.g. 09:00 AM against 09:00 PM on the same day passes. A parse failure
     * returns false with no toast.
     */
    public boolean validate() {
        boolean valid = false;
        SimpleDateFormat reqDate = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US);
        try {
            Date dateTrans = reqDate.parse(TransDate.getText().toString().trim());
            Date dateEff = reqDate.parse(EffDate.getText().toString().trim());
            if (dateTrans.before(dateEff) ||  dateTrans.equals(dateEff)){
                valid = true;
            }else {
                Toast.makeText(getApplicationContext(), "Enter valid date", Toast.LENGTH_SHORT).show();
            }
            // The reason is checked only once the dates pass, so at most one toast shows per tap.
            if(PostionsCounter==-1 && valid){
                Toast.makeText(ReasonList.this, "Select Reason", Toast.LENGTH_SHORT).show();
                valid=false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return valid;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any toolbar item, including the navigation icon, cancels the same way as the back
        // button.
        Global.casObj.ReturnWithReason = false;
        Global.casObj.ReasonID = "";
        finish();
        return true;
    }
    @Override
    public void onBackPressed() {
        Global.casObj.ReasonID = "";
        Global.casObj.ReturnWithReason = false;
        finish();
    }
}
