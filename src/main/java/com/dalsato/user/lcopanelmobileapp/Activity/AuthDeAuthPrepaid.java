package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.dalsato.user.lcopanelmobileapp.Class.AdapterViewPager;
import com.dalsato.user.lcopanelmobileapp.Class.ChildManageProd;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.ParentManageProd;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.Fragment.AlaCarteTabPre;
import com.dalsato.user.lcopanelmobileapp.Fragment.BrodcasterTabPre;
import com.dalsato.user.lcopanelmobileapp.Fragment.RecommendedTabPre;
import com.dalsato.user.lcopanelmobileapp.Fragment.TenureFilterDialogFragment;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prepaid counterpart of ManageProduct: activates a connection with packs, or adds and removes a
 * prepaid subscriber's packs, each added pack for its own tenure. Apply leads to the charges screen
 * (removals alone are confirmed and sent directly).
 */
public class AuthDeAuthPrepaid extends AppCompatActivity implements RecommendedTabPre.OnFragmentInteractionListener, BrodcasterTabPre.OnFragmentInteractionListener, AlaCarteTabPre.OnFragmentInteractionListener
{
    /** Tenure the default-tenure dialog opens at; a value of loginObj.tenureRange. */
    public static int DEFAULT_TENURE;

    ViewPager productViewPager;
    TabLayout productTabLayout;
    Switch switchRemoveAll;
    TextView txtDefaultTenure;

    RecommendedTabPre recommendedTabFragment;
    BrodcasterTabPre broadcasterTabFragment;
    AlaCarteTabPre aLaCarteTabFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_deauth_prepaid);

        Global.SetDefault(this);
        setTitle(clsManageProduct.IsFromActivateConnection ? "Activate Connection" : "Manage Product");

        Toolbar toolbar = findViewById(R.id.toolbarlayout);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        DEFAULT_TENURE = Global.loginObj.tenureRange[0];

        new GetProductData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        productViewPager = findViewById(R.id.productViewPager);
        switchRemoveAll = findViewById(R.id.switch_remove_all);
        txtDefaultTenure = findViewById(R.id.txt_default_tenure);

        recommendedTabFragment = new RecommendedTabPre();
        broadcasterTabFragment = new BrodcasterTabPre();
        aLaCarteTabFragment = new AlaCarteTabPre();

        productTabLayout = findViewById(R.id.productTabLayout);
        productTabLayout.setupWithViewPager(productViewPager);
        productTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        switchRemoveAll.setOnCheckedChangeListener(removeAllListener);
        txtDefaultTenure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TenureFilterDialogFragment.newInstance().show(getSupportFragmentManager(), "TenureFilterDialogFragment");
            }
        });
    }

    /** Ticked: every product switched on is switched off, as its own switch would do (subscribed ones are then removed). */
    private final CompoundButton.OnCheckedChangeListener removeAllListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if (!isChecked)
            {
                return;
            }
            for (ChildManageProd pr : allProducts())
            {
                if (pr.getmySwitch() == 1)
                {
                    clsManageProduct.ProductPrepaidCheckArr.remove(productKey(pr));
                    pr.setmySwitch(0);
                    pr.setIsChecked(pr.getIsPckwithSubs() == 1 && !clsManageProduct.IsFromActivateConnection);
                    if (clsManageProduct.IsFromActivateConnection)
                    {
                        pr.setIsAuth(false);
                    }
                }
            }
            refreshTabs();
        }
    };

    /** Un-ticks Remove All (a product was switched on) without running its listener. */
    public void DeselectRemoveAllSwitch()
    {
        switchRemoveAll.setOnCheckedChangeListener(null);
        switchRemoveAll.setChecked(false);
        switchRemoveAll.setOnCheckedChangeListener(removeAllListener);
    }

    /** Gives every multi-term product (counted in months) the tenure chosen in the default-tenure dialog. */
    public void ApplyFilter(int tenure)
    {
        for (ChildManageProd pr : allProducts())
        {
            if ((TextUtils.equals(pr.getMultiTermSubscription(), "1") || TextUtils.equals(pr.getMultiTermSubscription().toLowerCase(), "true")) && pr.getEDSChemeID() != 4)
            {
                pr.setTenureNumber(tenure);
            }
        }
        refreshTabs();
    }

    private void refreshTabs()
    {
        recommendedTabFragment.OnFilterApplied();
        broadcasterTabFragment.OnFilterApplied();
        aLaCarteTabFragment.OnFilterApplied();
    }

    private static ArrayList<ChildManageProd> allProducts()
    {
        ArrayList<ChildManageProd> all = new ArrayList<>();
        for (ArrayList<ParentManageProd> tab : Arrays.asList(clsManageProduct.RecommenedData, clsManageProduct.BrodcaterData, clsManageProduct.AlaCarteData))
        {
            for (ParentManageProd parent : tab)
            {
                all.addAll(parent.getChildList());
            }
        }
        return all;
    }

    /** The product's entry of ProductPrepaidCheckArr, built as the product rows build it. */
    private static String productKey(ChildManageProd pr)
    {
        JSONObject key = new JSONObject();
        try
        {
            key.put("ProductID", pr.getProductID());
            key.put("ProductType", pr.getProductType());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return key.toString();
    }

    private void setViewPager(ViewPager productViewPager)
    {
        AdapterViewPager adapter = new AdapterViewPager(getSupportFragmentManager());
        adapter.addFragment(recommendedTabFragment, "Recommended");
        adapter.addFragment(broadcasterTabFragment, "Broadcaster");
        adapter.addFragment(aLaCarteTabFragment, Global.loginObj.isHaveOTTAddon ? "A-La-Carte/OTT" : "A-La-Carte");
        productViewPager.setAdapter(adapter);
        // The default tenure applies to multi-term products only.
        txtDefaultTenure.setVisibility(clsManageProduct.IsMultisubscriptionGlobal ? View.VISIBLE : View.GONE);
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
        menu.findItem(R.id.menu_right).setTitle("Apply");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_right)
        {
            ApplyAction();
        }
        else
        {
            finish();
        }
        return true;
    }

    /** Builds the request lists from the checked products, each added one with its tenure. */
    private void ApplyAction()
    {
        clsManageProduct.AuthPollIDs = new ArrayList<String>();
        clsManageProduct.DeauthPollIDs = new ArrayList<String>();
        clsManageProduct.IsAuthJsonArr = new ArrayList<String>();

        for (ChildManageProd pr : allProducts())
        {
            if (pr.getIsChecked())
            {
                JSONObject jObjIsAuth = new JSONObject();
                JSONObject jObjDeAuth = new JSONObject();
                try
                {
                    jObjIsAuth.put("PolID", pr.getPolID());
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
                    jObjIsAuth.put("TenureNumber", pr.getTenureNumber());
                    jObjIsAuth.put("TenurePeriod", pr.getTenurePeriod());

                    jObjDeAuth.put("IsChannel", pr.getIsChannel());
                    jObjDeAuth.put("PolID", pr.getPolID());
                    jObjDeAuth.put("TenureNumber", pr.getTenureNumber());
                    jObjDeAuth.put("TenurePeriod", pr.getTenurePeriod());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                clsManageProduct.IsAuthJsonArr.add(jObjIsAuth.toString());
                if (pr.getIsAuth())
                {
                    clsManageProduct.AuthPollIDs.add(jObjDeAuth.toString());
                }
                else
                {
                    clsManageProduct.DeauthPollIDs.add(jObjDeAuth.toString());
                }
            }
        }

        if (clsManageProduct.IsAuthJsonArr.size() == 0)
        {
            Toast.makeText(getApplicationContext(), "Please select product", Toast.LENGTH_SHORT).show();
        }
        else if (clsManageProduct.AuthPollIDs.size() == 0)
        {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Remove Product").setContentText("").setCancelText("Cancel")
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
                            new AuthDeAuth().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    })
                    .show();
        }
        else
        {
            new GetNCFCal().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void ShowAlert(String Message, final String status)
    {
        final boolean success = status.equalsIgnoreCase("s");
        new SweetAlertDialog(this, success ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE)
                .setTitleText(success ? "Success" : "Error")
                .setContentText(Message)
                .setConfirmText("Ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sDialog)
                    {
                        sDialog.cancel();
                        if (success)
                        {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode)
        {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    private class GetProductData extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(AuthDeAuthPrepaid.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.clsManageProductObj.ProductData(AuthDeAuthPrepaid.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();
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

    private class GetNCFCal extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(AuthDeAuthPrepaid.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.clsManageProductObj.NcfCalculation(AuthDeAuthPrepaid.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();
            if (!Global.IsWebServiceError)
            {
                startActivityForResult(new Intent(AuthDeAuthPrepaid.this, SubscriptionCharges.class), 102);
            }
            else
            {
                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class AuthDeAuth extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(AuthDeAuthPrepaid.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.clsManageProductObj.AuthDeauth(AuthDeAuthPrepaid.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();
            if (!Global.IsWebServiceError)
            {
                ShowAlert(Global.WebServiceMessage, Global.WebServiceStatus);
            }
            else
            {
                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
