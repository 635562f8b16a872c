/*
 * Lets the user pick products on three tabs (Recommended, Broadcaster, A-La-Carte), then turns the
 * checked ones into authorization requests. On create, GetProductData runs
 * Global.clsManageProductObj.ProductData off the main thread, and only on success is the ViewPager
 * adapter attached. The tab fragments and ApplyAction share state only through the lists on
 * Global.clsManageProductObj. Apply gathers the checked items into auth, deauth and ID lists and
 * then branches: removal-only selections are confirmed and sent through AuthDeAuth, while others
 * go to SubsPeriodRes or, after GetNCFCal, to SubscriptionCharges. A RESULT_OK from a child screen
 * or a successful alert closes this activity with RESULT_OK.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.dalsato.user.lcopanelmobileapp.Class.AdapterViewPager;
import com.dalsato.user.lcopanelmobileapp.Class.ChildManageProd;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.ParentManageProd;
import com.dalsato.user.lcopanelmobileapp.Class.clsMyPack;
import com.dalsato.user.lcopanelmobileapp.Fragment.AlaCarteTab;
import com.dalsato.user.lcopanelmobileapp.Fragment.BrodcasterTab;
import com.dalsato.user.lcopanelmobileapp.Fragment.RecommendedTab;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageProduct extends AppCompatActivity implements RecommendedTab.OnFragmentInteractionListener, BrodcasterTab.OnFragmentInteractionListener, AlaCarteTab.OnFragmentInteractionListener
{
    ViewPager productViewPager;
    TabLayout productTabLayout;

    RecommendedTab recommendedTabFragment;
    BrodcasterTab broadcasterTabFragment;
    AlaCarteTab aLaCarteTabFragment;

    /**
     * Public and static, so it outlives this activity instance. ApplyAction points it at each
     * tab's list in turn rather than copying, so afterwards it refers to AlaCarteData itself.
     */
    public static ArrayList<ParentManageProd> CombineArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_product);

        Global.SetDefault(this);
        // Extend Product wins over Activate Connection when both flags are set; with neither set,
        // the generic title is used.
        if (Global.clsManageProductObj.IsFromExtendProduct)
        {
            setTitle("Extend Product");
        }
        else if (Global.clsManageProductObj.IsFromActivateConnection)
        {
            setTitle("Activate Connection");
        }
        else
        {
            setTitle("Manage Product");
        }

        Toolbar toolbar = findViewById(R.id.toolbarlayout);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        // Started before the pager and fragments are assigned, but onPostExecute runs on the main
        // thread only after onCreate returns, so setViewPager always sees them initialised.
        new GetProductData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        productViewPager = findViewById(R.id.productViewPager);

        recommendedTabFragment = new RecommendedTab();
        broadcasterTabFragment = new BrodcasterTab();
        aLaCarteTabFragment = new AlaCarteTab();

        productTabLayout = (TabLayout) findViewById(R.id.productTabLayout);
        // Linked before any adapter exists; the tabs get their titles once setViewPager attaches
        // the adapter after loading.
        productTabLayout.setupWithViewPager(productViewPager);
        productTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Together with the tab-selected listener below, this keeps the pager page and the
        // selected tab in step in both directions.
        productViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(productTabLayout));

        productTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                productViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Adds the fragments in a fixed order, so pager positions 0, 1 and 2 match the Recommended,
     * Broadcaster and A-La-Carte tabs.
     */
    private void setViewPager(ViewPager productViewPager)
    {
        AdapterViewPager adapter = new AdapterViewPager(getSupportFragmentManager());

        adapter.addFragment(recommendedTabFragment, "Recommended");
        adapter.addFragment(broadcasterTabFragment, "Broadcaster");
        String alacarte = "A-La-Carte";
        // For example, with the OTT add-on the third tab reads "A-La-Carte/OTT"; without it, just
        // "A-La-Carte".
        if (Global.loginObj.isHaveOTTAddon)
        {
            alacarte +="/OTT";
        }

        adapter.addFragment(aLaCarteTabFragment, alacarte);

        productViewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_right, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The single right-hand menu item is retitled at runtime to act as the Apply button.
        MenuItem item2 = menu.findItem(R.id.menu_right);
        item2.setTitle("Apply");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any other item, including the toolbar's back arrow delivered as the home item, closes
        // the screen without setting a result.
        if (item.getItemId() == R.id.menu_right)
        {
            System.out.println(Global.clsManageProductObj.AlaCarteData);
            System.out.println(Global.clsManageProductObj.RecommenedData);
            System.out.println(Global.clsManageProductObj.BrodcaterData);

            ApplyAction();
        }
        else
        {
            finish();
        }
        return true;
    }

    private void ApplyAction()
    {
        // Every output list is replaced on each Apply, so pressing Apply repeatedly never piles up
        // entries from earlier attempts.
        Global.clsManageProductObj.IsAuthArray = new JsonArray();

        Global.clsManageProductObj.AuthPollIDs = new ArrayList<String>();
        Global.clsManageProductObj.DeauthPollIDs = new ArrayList<String>();

        Global.clsManageProductObj.BouquetIds = new ArrayList<Integer>();
        Global.clsManageProductObj.ChannelIds = new ArrayList<Integer>();

        Global.clsManageProductObj.IsAuthJsonArr = new ArrayList<String>();

        CombineArray = new ArrayList<>();
        // Collect the checked products of the Recommended, Broadcaster and A-La-Carte tabs
        for (int i = 1; i <= 3; i++)
        {
            // Each pass swaps CombineArray to the next tab's parent list; a null list here would
            // fail at size() below.
            switch (i)
            {
                case 1:
                    CombineArray = Global.clsManageProductObj.RecommenedData;
                    break;
                case 2:
                    CombineArray = Global.clsManageProductObj.BrodcaterData;
                    break;
                case 3:
                    CombineArray = Global.clsManageProductObj.AlaCarteData;
                    break;
            }

            for (int k = 0; k < CombineArray.size(); k++)
            {
                for (int l = 0; l < CombineArray.get(k).getChildList().size(); l++)
                {
                    // Only checked children count; parents are just groups, and an unchecked
                    // parent with checked children still contributes them.
                    if (CombineArray.get(k).getChildList().get(l).getIsChecked())
                    {

                        ChildManageProd pr = CombineArray.get(k).getChildList().get(l);

                        JSONObject jObjIsAuth = new JSONObject();
                        try
                        {
                            jObjIsAuth.put("PolID", pr.getPolID());
                            // PrePolID is filled with the same PolID value as PolID.
                            jObjIsAuth.put("PrePolID", pr.getPolID());
                            jObjIsAuth.put("ProductID", pr.getProductID());
                            jObjIsAuth.put("ProductType", pr.getProductType());
                            jObjIsAuth.put("IsPckwithSubs", pr.getIsPckwithSubs());
                            jObjIsAuth.put("mySwitch", pr.getmySwitch());
                            jObjIsAuth.put("ProductName", pr.getProductName());
                            jObjIsAuth.put("Rate", pr.getRate());
                            jObjIsAuth.put("CustomerID", pr.getCustomerID());
                            jObjIsAuth.put("smartcard", pr.getsmartcard());
                            jObjIsAuth.put("IsChecked", pr.getIsChecked());
                            jObjIsAuth.put("IsAuth", pr.getIsAuth());
                            jObjIsAuth.put("IsChannel", pr.getIsChannel());
                            jObjIsAuth.put("ConnID", pr.getConnID());
                        }
                        catch (JSONException e)
                        {
                            // On a JSONException the object is still added below, holding
                            // whichever fields were put before the failure.
                            e.printStackTrace();
                        }
                        // The JSON text is stored as a string element in the Gson array and also
                        // in the plain string list, so both always have the same size.
                        Global.clsManageProductObj.IsAuthArray.add(jObjIsAuth.toString());
                        Global.clsManageProductObj.IsAuthJsonArr.add(jObjIsAuth.toString());

                        // A smaller object with just IsChannel and PolID that is routed to
                        // AuthPollIDs or DeauthPollIDs.
                        JSONObject jObjDeAuth = new JSONObject();
                        try
                        {
                            jObjDeAuth.put("IsChannel", pr.getIsChannel());
                            jObjDeAuth.put("PolID", pr.getPolID());
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        // For example, two checked items with IsAuth true and false plus one
                        // A-La-Carte item with IsAuth false give one auth entry and two deauth
                        // entries, with IsAuthArray holding three.
                        if (pr.getIsAuth())
                        {
                            Global.clsManageProductObj.AuthPollIDs.add(jObjDeAuth.toString());
                        }
                        else
                        {
                            Global.clsManageProductObj.DeauthPollIDs.add(jObjDeAuth.toString());
                        }

                        // Product type 1 is collected as a channel ID and type 2 as a bouquet ID;
                        // any other type goes into neither list.
                        if (pr.getProductType() == 1)
                        {
                            Global.clsManageProductObj.ChannelIds.add(pr.getProductID());
                        }
                        else if (pr.getProductType() == 2)
                        {
                            Global.clsManageProductObj.BouquetIds.add(pr.getProductID());
                        }
                    }
                }
            }
        }

        // IsAuthArray has one entry per checked product across all three tabs, so zero means
        // nothing was selected.
        if (Global.clsManageProductObj.IsAuthArray.size() == 0)
        {
            Toast.makeText(getApplicationContext(), "Please select product", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Manage_ApplyProduct();
        }
    }

    private void Manage_ApplyProduct()
    {
        // Only removals selected: confirm and deauthorize directly
        if (Global.clsManageProductObj.AuthPollIDs.size() == 0 && Global.clsManageProductObj.DeauthPollIDs.size() != 0)
        {
            final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("Remove Product").setContentText("").setCancelText("Cancel")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sDialog)
                        {
                            sDialog.cancel();
                        }
                    })
                    .setConfirmText("Ok")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sDialog)
                        {
                            sDialog.dismissWithAnimation();
                            // The task starts only after the user confirms; Cancel just closes the
                            // dialog and leaves the collected lists in place.
                            new AuthDeAuth().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    })
                    .show();
        }
        else
        {
            // SubsType "1" with a nonzero ProductEndDateSetting first asks for a subscription
            // period; otherwise the NCF calculation runs. Both routes use request code 102,
            // handled in onActivityResult.
            if (Global.searchObj.SubsType.equals("1") && clsMyPack.ProductEndDateSetting != 0)
            {
                Intent IE = new Intent(this, SubsPeriodRes.class);
                startActivityForResult(IE, 102);
            }
            else
            {
                new GetNCFCal().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Any status other than "s" (case-insensitive) shows an error dialog that only closes itself;
     * on success, confirming sets RESULT_OK and closes this activity.
     */
    private void ShowAlert(String Message, final String status)
    {
        String t = "Error";
        int iconType = SweetAlertDialog.ERROR_TYPE;

        if (status.equalsIgnoreCase("s"))
        {
            t = "Success";
            iconType = SweetAlertDialog.SUCCESS_TYPE;
        }

        final SweetAlertDialog pDialog1 = new SweetAlertDialog(this, iconType);
        pDialog1.setTitleText(t)
                .setContentText(Message)
                .setConfirmText("Ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sDialog)
                    {
                        sDialog.cancel();
                        if (status.toLowerCase().equals("s"))
                        {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed()
    {
        // Finishing without setResult returns RESULT_CANCELED to the caller.
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so RESULT_OK from either SubsPeriodRes or
        // SubscriptionCharges closes this screen and passes RESULT_OK up.
        if (RESULT_OK == resultCode)
        {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * This one method implements the interaction callback for all three fragment listener
     * interfaces, and it does nothing.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Shows a progress dialog, runs ProductData in the background, then either builds the tabs or
     * shows the service message; on error the pager stays without an adapter.
     */
    private class GetProductData extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(ManageProduct.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Combining BACKGROUND with MORE_FAVORABLE gives the worker a slightly higher priority
            // than a plain background thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.clsManageProductObj.ProductData(ManageProduct.this);

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();

            // Success is judged from Global.IsWebServiceError, which the background call is
            // expected to set; this flag and the message are shared by every task here.
            if (!Global.IsWebServiceError)
            {
                setViewPager(productViewPager);
            }
            else
            {
                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs NcfCalculation on the lists ApplyAction collected, and on success opens
     * SubscriptionCharges for a result.
     */
    private class GetNCFCal extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(ManageProduct.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            // Relies on the auth, deauth and ID lists that ApplyAction filled just before this
            // task was started.
            Global.clsManageProductObj.NcfCalculation(ManageProduct.this);

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();

            if (!Global.IsWebServiceError)
            {
                Intent IE = new Intent(ManageProduct.this, SubscriptionCharges.class);
                startActivityForResult(IE, 102);
            }
            else
            {
                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the removal-only selection through AuthDeauth, then shows the service's message and
     * status in ShowAlert.
     */
    private class AuthDeAuth extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(ManageProduct.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.clsManageProductObj.AuthDeauth(ManageProduct.this);

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();

            if (!Global.IsWebServiceError)
            {
                // When the call itself succeeds, the service status still decides between the
                // success and the error dialog.
                ShowAlert(Global.WebServiceMessage, Global.WebServiceStatus);
            }
            else
            {
                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
