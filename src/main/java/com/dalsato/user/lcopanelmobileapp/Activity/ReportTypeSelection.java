/*
 * Collects a date range and optional advance criteria, then opens RevenueCollStatsReport. The
 * dates are stored in the shared Global.clsReportObj, while the criteria list is passed as an
 * intent extra. The criteria make a round trip: the list is sent to ReportFilter, replaced by the
 * list that comes back on RESULT_OK, and forwarded when Show is pressed.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalsato.user.lcopanelmobileapp.Class.CategoryModel;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Criteria of the revenue collection statistics: the dates (first of this month to today until
 * changed) and, optionally, the advance criteria chosen on ReportFilter, which come back as
 * "categoriesList" and are handed on to RevenueCollStatsReport.
 */
public class ReportTypeSelection extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches, so only a ReportFilter result replaces the
     * criteria.
     */
    private static final int REQUEST_ADVANCE_CRITERIA = 1;
    /**
     * The same dd-MMM-yyyy pattern, fixed to Locale.US, is used for the default dates and the
     * picked ones.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    private TextView txt_from_date, txt_to_date;
    /**
     * Stays null until ReportFilter returns criteria. While it is null, no extra is sent to either
     * screen.
     */
    private ArrayList<CategoryModel> categoriesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        setContentView(R.layout.activity_report_type_selection);
        setTitle("Revenue Collection Statistics");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);
        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);
        // Sets ToDate to today first, then moves the same Calendar to the 1st for FromDate. This
        // order needs only one Calendar instance.
        Calendar c = Calendar.getInstance();
        txt_to_date.setText(dateFormat.format(c.getTime()));
        c.set(Calendar.DAY_OF_MONTH, 1);
        txt_from_date.setText(dateFormat.format(c.getTime()));
        txt_from_date.setOnClickListener(this);
        txt_to_date.setOnClickListener(this);
        findViewById(R.id.btn_advance_criteria).setOnClickListener(this);
        findViewById(R.id.btn_show).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The picker opens on today, whatever the field shows, and writes the formatted date into
        // the tapped field.
        if (v == txt_from_date || v == txt_to_date) {
            final TextView target = (TextView) v;
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar picked = Calendar.getInstance();
                    picked.set(year, month, dayOfMonth);
                    target.setText(dateFormat.format(picked.getTime()));
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v.getId() == R.id.btn_advance_criteria) {
            // The last chosen criteria go back in, so the filter screen shows them checked.
            Intent intent = new Intent(this, ReportFilter.class);
            if (categoriesList != null)
                intent.putExtra("categoriesList", categoriesList);
            startActivityForResult(intent, REQUEST_ADVANCE_CRITERIA);
        } else if (v.getId() == R.id.btn_show) {
            // The field texts are copied as shown, either the defaults or the picked dates, before
            // the report screen opens and reads them.
            Global.clsReportObj.FromDate = txt_from_date.getText().toString();
            Global.clsReportObj.ToDate = txt_to_date.getText().toString();
            Intent intent = new Intent(this, RevenueCollStatsReport.class);
            if (categoriesList != null)
                intent.putExtra("categoriesList", categoriesList);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or extra-less result leaves the previous criteria in place.
        if (requestCode == REQUEST_ADVANCE_CRITERIA && resultCode == RESULT_OK && data != null && data.hasExtra("categoriesList"))
            categoriesList = (ArrayList<CategoryModel>) data.getSerializableExtra("categoriesList");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
