/*
 * Shows revenue collection statistics in two lists: a vertical list of report rows and a
 * horizontal, page-snapping summary strip with dot indicators below it. onCreate reads an optional
 * category list from the intent, starts a background load and sets up both RecyclerViews. The load
 * fills shared report data in Global.clsReportObj, and adapters and dots are attached only after
 * it finishes. The dot row is rebuilt whenever the strip's scroll state changes, highlighting the
 * fully visible page. Back navigation and any options item close the screen.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.AdapterRevenueCollReport;
import com.dalsato.user.lcopanelmobileapp.Class.CategoryModel;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.RevenueReportModel;
import com.dalsato.user.lcopanelmobileapp.Class.RevenueSummaryAdapter;
import com.dalsato.user.lcopanelmobileapp.R;
import com.dalsato.user.lcopanelmobileapp.utility.Utilities;

import java.util.ArrayList;

public class RevenueCollStatsReport extends AppCompatActivity {

    private ArrayList<CategoryModel> categoriesList;
    private RecyclerView mRecyclerView;
    private RecyclerView recycler_view_horizontal;
    private LinearLayout lin_dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue_coll_stats_report);
        Global.SetDefault(this);
        setTitle("Revenue Collection Statistics");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        // If the extra is absent, categoriesList stays null, and that null is what
        // GetRevenueReport passes to GetRevenueData.
        if (getIntent().hasExtra("categoriesList")) {
            categoriesList = (ArrayList<CategoryModel>) getIntent().getSerializableExtra("categoriesList");
        }

        // The task starts before the views are looked up. This works because onPostExecute runs on
        // the main thread only after onCreate returns, by which time mRecyclerView,
        // recycler_view_horizontal and lin_dots are all set.
        new GetRevenueReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // RecyclerView 1 - Vertical
        mRecyclerView = (RecyclerView) findViewById(R.id.revenueReport_recyclerView);

        // RecyclerView 2 - Horizontal
        recycler_view_horizontal = (RecyclerView) findViewById(R.id.recycler_view_horizontal);

        // init dots
        lin_dots = (LinearLayout) findViewById(R.id.lin_dots);

        //RecyclerView 1 Properties
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // disables nested scrolling in this RecyclerView
        mRecyclerView.setNestedScrollingEnabled(false);


        //RecyclerView 2 Properties
        recycler_view_horizontal.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper makes each fling settle on a single summary page, so getCurrentItem
        // normally finds exactly one fully visible item.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recycler_view_horizontal);
        recycler_view_horizontal.setHasFixedSize(true);
    }


    /**
     * Returns the index of the first fully visible summary page. It returns
     * RecyclerView.NO_POSITION (-1) when no page is fully visible, and in that case addBottomDots
     * highlights no dot.
     */
    private int getCurrentItem() {
        return ((LinearLayoutManager) recycler_view_horizontal.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Builds one dot per entry in Global.clsReportObj.revenueSummaryList, blue for currentPage and
     * grey otherwise. For example, with 3 summaries and currentPage 1 the dots read grey, blue,
     * grey.
     */
    private void addBottomDots(int currentPage) {
        View[] dots = new View[Global.clsReportObj.revenueSummaryList.size()];
        // Clearing the row first keeps repeated calls from stacking extra dots.
        lin_dots.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new View(RevenueCollStatsReport.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
            int margin = Utilities.convertPixelsToDp(8);
            params.setMargins(margin, margin, margin, margin);
            dots[i].setLayoutParams(params);
            if (i == currentPage) {
                dots[i].setBackgroundResource(R.drawable.blue_radius);
            } else
                dots[i].setBackgroundResource(R.drawable.grey_radius);
            lin_dots.addView(dots[i]);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar back arrow, simply finishes the activity.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() { finish();  }

    /**
     * Loads report data off the main thread behind a progress dialog. Results are shared through
     * Global fields rather than through the task's return value, which is always null.
     */
    private class GetRevenueReport extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(RevenueCollStatsReport.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Sets the Process's Priority
            android.os.Process.setThreadPriority(9);

            // Whatever this call stores in Global.clsReportObj and the Global error fields is all
            // that onPostExecute reads afterwards.
            Global.clsReportObj.GetRevenueData(RevenueCollStatsReport.this, categoriesList);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed before the error check, so it closes on both success and
            // failure.
            pDialog.dismiss();

            // On error, neither list gets an adapter and only Global.WebServiceMessage is shown as
            // a toast.
            if (!Global.IsWebServiceError) {

                AdapterRevenueCollReport adapter = new AdapterRevenueCollReport(
                        Global.clsReportObj.RevenueReportList, RevenueCollStatsReport.this, new AdapterRevenueCollReport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RevenueReportModel item) {
                    }
                });
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.invalidate();
                recycler_view_horizontal.setAdapter(new RevenueSummaryAdapter(RevenueCollStatsReport.this));

                // Highlights the first page before any scroll has happened.
                addBottomDots(0);

                recycler_view_horizontal.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Runs on every scroll-state change, including drag and settle, so the
                        // highlighted dot follows the page the strip comes to rest on.
                        int currentPage = getCurrentItem();
                        addBottomDots(currentPage);
                    }
                });
            } else {
                Global.ToastMessage(RevenueCollStatsReport.this, Global.WebServiceMessage);
            }

        }

    }
}
