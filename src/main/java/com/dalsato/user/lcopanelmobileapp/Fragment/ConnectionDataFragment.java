/*
 * Shows a pie chart of active versus in-active connection counts and the operator's balance, and
 * opens a subscriber list when a slice is tapped. Creating the view starts a DashboardData task
 * that fills the shared Global.dashboardDataObj in the background; on success, ActivateInActivate
 * reads that object to fill the labels and the chart. The refresh icon, and onResume when
 * Global.isNeedToRefresh is set, run the same fetch again. chartDetails1 registers the fragment as
 * the chart's selection listener, so onValueSelected relies on the title and count labels that
 * ActivateInActivate has already filled.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.dalsato.user.lcopanelmobileapp.Activity.ActiveInActive;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class ConnectionDataFragment extends Fragment implements OnChartValueSelectedListener {
    PieChart pieChart;
    /**
     * These labels are looked up only inside ActivateInActivate, so they stay null until a fetch
     * has succeeded with non-zero data.
     */
    TextView ActiveCon, InActiveCon, InActiveConTtile, ActiveConTitle,LBLLcoBalanceConn;
    LinearLayout connNoDataLayout,loadingPanelConn;
    /**
     * Holds the container passed to onCreateView, and ActivateInActivate searches it for the
     * labels and the chart, so those views are found only once the inflated layout is attached to
     * it.
     */
    ViewGroup connView;
    /**
     * Holds the permitted menu IDs, split on commas; onValueSelected checks it before opening a
     * subscriber list.
     */
    String[] MenuIds;
    private ImageView refreshConn;
    private int visibleFlag=0;
    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Context mContext;

    public ConnectionDataFragment() {
    }
    /**
     * Stores the two values under the keys "someInt" and "someTitle" in the arguments bundle.
     */
    public static ConnectionDataFragment newInstance(int someInt, String someTile) {
        ConnectionDataFragment myFragment = new ConnectionDataFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTile);
        myFragment.setArguments(args);
        return myFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * Clicking the refresh icon starts a new fetch, and the flag is cleared afterwards, so each
     * time it is set it causes at most one refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(Global.isNeedToRefresh){
            refreshConn.performClick();
        }
        Global.isNeedToRefresh=false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        connView=container;
        View rootView = inflater.inflate(R.layout.fragment_connection_data, container, false);
        // The permission list is read from the login object each time the view is created, so it
        // must be populated before this fragment is shown.
        MenuIds=Global.split(Global.loginObj.PermittedLCOMobileAppMenuIDs,",");
        refreshConn=rootView.findViewById(R.id.refreshConn);
        refreshConn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DashboardData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        connNoDataLayout=rootView.findViewById(R.id.noDataLayoutConn);
        LBLLcoBalanceConn=rootView.findViewById(R.id.LBLLcoBalanceCon);
        new DashboardData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
/**
 * The tasks cast mContext to Activity or AppCompatActivity, so the host must be an
 * AppCompatActivity.
 */
@Override
public void onAttach(Context context) {
    super.onAttach(context);
    this.mContext = context;
}

    /**
     * Several settings are set twice and the later call wins, so the hole radius ends at 30 and
     * the transparent circle radius at 35. Entry labels are turned off, so slices are identified
     * through the legend. Tap highlighting stays on, so taps reach onValueSelected.
     */
    public void chartDetails1( PieChart pieChart) {
        pieChart.animateXY(0, 0);
        pieChart.getDescription().setEnabled(false);
        pieChart.setCenterText("");
        pieChart.setCenterTextSize(10f);
        pieChart.setHoleRadius(55f);
        pieChart.setTransparentCircleRadius(50f);
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setWordWrapEnabled(true);
        l.setDrawInside(true);
        pieChart.setTouchEnabled(true);
        pieChart.setDrawEntryLabels(false);
        pieChart.setExtraOffsets(25, 0, 25, 0);
        pieChart.setUsePercentValues(true);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setRotationAngle(0);
        pieChart.setHighlightPerTapEnabled(true);
        l.setEnabled(true);
        pieChart.highlightValues(null);
        pieChart.setHoleRadius(30);
        pieChart.setDrawCenterText(false);
        pieChart.setTransparentCircleRadius(35f);
        pieChart.setRotationEnabled(false);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(9f);
        pieChart.setOnChartValueSelectedListener(this);
    }
    /**
     * Acts only when both titles match "total active " and "total in-active " (trailing space
     * included, case ignored). A slice label is its title joined to its count, so with title
     * "Total Active " and count "120" the label is "Total Active 120". That slice opens the active
     * list, and any other slice opens the in-active list.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if(ActiveConTitle.getText().toString().equalsIgnoreCase("total active ") && InActiveConTtile.getText().toString().equalsIgnoreCase("total in-active ")){
            Intent obj=new Intent(mContext, ActiveInActive.class);
            PieEntry pe = (PieEntry) e;
            if (pe.getLabel().equalsIgnoreCase("total active "+ActiveCon.getText().toString())){
                // A result of -1 means the ID is absent. Menu ID 299 or 451 grants the active
                // list.
                if(Global.ArraySearch(MenuIds,"299")!=-1 || Global.ArraySearch(MenuIds,"451")!=-1)
                {
                    obj.putExtra("toolBarTitle", "Active Subscriber");
                    obj.putExtra("title", ActiveConTitle.getText().toString());
                    obj.putExtra("value", ActiveCon.getText().toString());
                    // "0" marks the active list and "1" marks the in-active list for
                    // ActiveInActive.
                    obj.putExtra("IsActive","0");
                    mContext.startActivity(obj);
                }else{
                    Global. ToastMessage(mContext.getApplicationContext(),"You Don't have Permission");
                }
            }
            else {
                // Menu ID 298 or 451 grants the in-active list.
                if (Global.ArraySearch(MenuIds, "298") != -1 || Global.ArraySearch(MenuIds, "451") != -1) {
                    obj.putExtra("toolBarTitle", "In-Active Subscriber");
                    obj.putExtra("title", InActiveConTtile.getText().toString());
                    obj.putExtra("value", InActiveCon.getText().toString());
                    obj.putExtra("IsActive", "1");
                    mContext.startActivity(obj);
                } else {
                    Global. ToastMessage(mContext.getApplicationContext(),"You Don't have Permission");
                }
            }

        }
    }
    @Override
    public void onNothingSelected() {

    }
    /**
     * Places values inside each slice and formats them as percentages. The caller may override the
     * text size and the formatter afterwards.
     */
    public static PieData pieDatasetSlice(PieDataSet dataSet) {
        dataSet.setXValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
        dataSet.setValueLinePart1OffsetPercentage(100.f);
        dataSet.setValueLinePart1Length(0.6f);
        dataSet.setValueLinePart2Length(0.6f);
        dataSet.setSliceSpace(0f);
        dataSet.setValueFormatter(new PercentFormatter());
        PieData data = new PieData(dataSet);
        data.setValueTextSize(5f);
        data.setValueTextColor(Color.BLACK);
        return data;
    }
    /**
     * Concatenates five ColorTemplate palettes and holo blue. With only two slices, the chart uses
     * only the first two colors.
     */
    public static ArrayList<Integer> colorsList() {
        ArrayList<Integer> colors = new ArrayList<Integer>();
          for (int c : ColorTemplate.MATERIAL_COLORS)
            colors.add(c);
          for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
          for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
          for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
          for (int c : ColorTemplate.PASTEL_COLORS)
             colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());
        return colors;
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Draws nothing when both totals are empty strings, or when both are "0". Float.parseFloat
     * throws on non-numeric text, and the callers catch and print that exception.
     */
    public void ActivateInActivate(ViewGroup view){
        if(!(Global.dashboardDataObj.TotalActive.equals("")&&Global.dashboardDataObj.TotalInActive.equals(""))){
            if((!Global.dashboardDataObj.TotalActive.equals("0")||!Global.dashboardDataObj.TotalInActive.equals("0"))){
                ActiveCon=view.findViewById(R.id.LBLActiveCon);
                InActiveCon=view.findViewById(R.id.LBLInActiveCon);
                ActiveCon.setText(Global.dashboardDataObj.TotalActive);
                InActiveCon.setText(Global.dashboardDataObj.TotalInActive);
                InActiveConTtile=view.findViewById(R.id.InActiveCon);
                ActiveConTitle=view.findViewById(R.id.ActiveCon);
                InActiveConTtile.setText(Global.dashboardDataObj.TotalInActiveTitle);
                ActiveConTitle.setText(Global.dashboardDataObj.TotalActiveTitle);
                pieChart=view.findViewById(R.id.TotConchart);
                pieChart.setVisibility(View.VISIBLE);
                ArrayList<PieEntry> yEntry=new ArrayList<>();
                // Labels concatenate the title and the count with no separator, so the title's own
                // trailing space keeps them apart; onValueSelected matches against this exact
                // form.
                yEntry.add(new PieEntry(Float.parseFloat(Global.dashboardDataObj.TotalActive),(Global.dashboardDataObj.TotalActiveTitle+""+Global.dashboardDataObj.TotalActive)));
                yEntry.add(new PieEntry(Float.parseFloat(Global.dashboardDataObj.TotalInActive),(Global.dashboardDataObj.TotalInActiveTitle+""+Global.dashboardDataObj.TotalInActive)));
                chartDetails1(pieChart);
                PieDataSet piedataSet = new PieDataSet(yEntry, Global.dashboardDataObj.ChartTitle);
                piedataSet.setColors(colorsList());
                PieData data = pieDatasetSlice(piedataSet);
                // These settings replace the text size of 5 and the PercentFormatter set in
                // pieDatasetSlice.
                data.setValueTextSize(12);
                data.setDrawValues(true);
                data.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // Since the chart uses percent values, counts of 120 active and 80
                        // in-active show as "60.00%" and "40.00%".
                        return String.format(Locale.US, "%.2f", value) + "%";
                    }
                });
                pieChart.setData(data);
                if(!Global.loginObj.LCOBalance.equals("")){
                    // A balance such as "-250" loses its first character and shows as "250Cr" in
                    // green. A balance with no minus sign gets "Dr" and red. The check finds a
                    // minus sign anywhere, but substring(1) always drops only the first character.
                    if (Global.loginObj.LCOBalance.contains("-")) {
                        LBLLcoBalanceConn.setText(Global.loginObj.LCOBalance.substring(1)+"Cr");
                        LBLLcoBalanceConn.setTextColor(getResources().getColor(R.color.green));
                    }else {
                        LBLLcoBalanceConn.setText(Global.loginObj.LCOBalance+"Dr");
                        LBLLcoBalanceConn.setTextColor(getResources().getColor(R.color.red));
                    }
                }
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Fetches the dashboard data like DashboardData, but shows no progress dialog and does not
     * check DashboardDataAll for null before drawing.
     */
    private class GetDashboardDataConn extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected Void doInBackground(Void... arg0) {
            // Runs on a worker thread and writes into the shared Global.dashboardDataObj, which
            // onPostExecute then reads on the UI thread.
            Global.dashboardDataObj.GetDashboardData((Activity) mContext);

            return null;
        }

        protected void onPostExecute(Void result) {
            // The fetch reports failure through Global.IsWebServiceError and
            // Global.WebServiceMessage rather than by throwing.
            if(!Global.IsWebServiceError){
                try {
                    ActivateInActivate(connView);
                }catch (Exception e){e.printStackTrace();}
            }else{
                Toast.makeText(mContext, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }

        }
    }
    private class DashboardData extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        protected void onPreExecute() {
            // Shows the progress dialog on the UI thread before the fetch starts; onPostExecute
            // dismisses it whether the fetch succeeded or failed.
            pDialog = Global.SetProgressBar((AppCompatActivity)mContext, "Please wait...");
            super.onPreExecute();
        }
        protected Void doInBackground(Void... arg0) {
            // Blocks this worker thread until the web call returns. THREAD_POOL_EXECUTOR lets
            // refresh fetches run in parallel with one another.
            Global.dashboardDataObj.GetDashboardData((AppCompatActivity) mContext);

            return null;
        }

        protected void onPostExecute(Void result) {
            // Dismissing comes first so the dialog closes on every path, including the error
            // toast.
            pDialog.dismiss();
            if(!Global.IsWebServiceError){
                // Drawing is skipped if the fetch left DashboardDataAll null, so the previous
                // chart stays visible.
                if(Global.dashboardDataObj.DashboardDataAll!=null) {
                    try {
                        // Exceptions while drawing, such as bad numeric counts, are printed here
                        // rather than crashing the fragment.
                        ActivateInActivate(connView);
                    }catch (Exception e){e.printStackTrace();}
                    System.out.println(Global.dashboardDataObj.DashboardDataAll);
                }
            }else{
                // Uses the application context, so the toast does not depend on the fragment's own
                // context.
                android.widget.Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }

        }
    }
}
