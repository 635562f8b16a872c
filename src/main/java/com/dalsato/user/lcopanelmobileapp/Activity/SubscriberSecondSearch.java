/*
 * Lists the subscribers from an earlier multi-match search and opens the details of the one the
 * user taps. setListData turns each JSON entry in Global.searchObj.SubsList into a SubsInfoModel,
 * with a title and value chosen by the "positionCounter" extra. Tapping a row sets that entry's
 * STBNo as the search criteria and runs SearchTask, which repeats the global search in the
 * background. The task opens NewConnectionDetailsActivity, or shows the error held in Global.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.SearchAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.SubsInfoModel;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SubscriberSecondSearch extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    public ArrayList<SubsInfoModel> SubsData = new ArrayList<>();
    /**
     * Holds the search-field code from the intent and decides which field each row shows as its
     * labelled value.
     */
    String PostionsCounter = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriber_second_search);

        Global.SetDefault(this);

        // Get the query data from the intent.
        Intent intent = getIntent();

        // The title repeats the user's query text from the "searchItem" extra.
        setTitle("Results of "+intent.getExtras().getString("searchItem"));

        //initializing the toolbar.

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        PostionsCounter = intent.getExtras().getString("positionCounter");


        mRecyclerView = findViewById(R.id.RVSearchData);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // The list is filled before the adapter is built, so the adapter gets it already complete.
        setListData();

        mRecyclerView.setAdapter(new SearchAdapter(SubsData, SubscriberSecondSearch.this, new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SubsInfoModel subsInfoModel) {
                // Searching again by set-top-box number with CallBy "1" narrows the lookup to the
                // tapped subscriber.
                Global.searchObj.SearchCriteria = subsInfoModel.STBNo;
                Global.searchObj.CallBy = "1";

                // Runs on the shared thread pool, so it does not wait behind other AsyncTasks on
                // the serial executor.
                new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }));

    }

    private void setListData() {

        // Each entry is read with getString, so a missing key throws before add and that entry is
        // left out.
        for (int i = 0; i < Global.searchObj.SubsList.length(); i++) {
            SubsInfoModel model = new SubsInfoModel();
            try {

                JSONObject obj = Global.searchObj.SubsList.getJSONObject(i);
                model.STBNo = obj.getString("STBNo");
                model.SmartCard = obj.getString("SmartCard");
                model.Sno = obj.getString("Mno");


                // Codes "4", "2", "6" and "5" pick name, subscriber id, mobile number or address.
                // Any other code leaves SearchTitle and SearchValue unset.
                if (PostionsCounter.equals("4")) {
                    model.SearchTitle = "Subscriber Name";
                    model.SearchValue = obj.getString("SubscriberName");
                }  else if (PostionsCounter.equals("2")) {
                    model.SearchTitle = "Subscriber ID";
                    model.SearchValue = obj.getString("Mno");
                }  else if (PostionsCounter.equals("6")) {
                    model.SearchTitle = "Mobile Number";
                    model.SearchValue = obj.getString("SubsContactNo");
                }  else if (PostionsCounter.equals("5")) {
                    model.SearchTitle = "Address";
                    model.SearchValue = obj.getString("FullAddress");
                }
                this.SubsData.add(model);
            } catch (Exception ex) {
                // Sets the shared error flag but keeps looping, so later entries can still be
                // listed.
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }
        }
    }

    /**
     * This function is called when an options menu item is selected.
     * @param item The selected menu item.
     * @return always true, after finishing the activity.
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only Home, closes the screen.
        finish();
        return true;
    }

    /**
     * This function is called when the back button is pressed.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private class SearchTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        //Overiding onPreExecute method and Setting the Progress Bar
        @Override
        protected void onPreExecute() {
            // The progress dialog is shown before the background search starts.
            pDialog = Global.SetProgressBar(SubscriberSecondSearch.this,"Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Process.setThreadPriority(9);

            // Calling Global Search function
            Global.searchObj.Search(SubscriberSecondSearch.this);

            return null;
        }

        protected void onPostExecute(Void v) {
            // On success the details screen is opened and this list stays on the back stack.
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                //on success launching subscribers details activity
                startActivity(new Intent(SubscriberSecondSearch.this, NewConnectionDetailsActivity.class));
            } else {
                //else showing the error message
                Global.ToastMessage(getApplicationContext(), Global.WebServiceMessage);
            }
        }

    }

}
