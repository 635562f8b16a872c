/*
 * GetProductData loads the products into clsManageProduct.renewProductList, and showProducts
 * copies the ones that pass the static filters into the adapter. Adapter callbacks change the
 * product objects themselves, so tenure and check state survive refiltering because the shown list
 * and the loaded list share objects. The filter dialog reports through onDialogDismiss. Apply
 * builds two JSON string lists on clsManageProduct from the checked products, runs GetNCFCal, and
 * opens SubscriptionCharges. A RESULT_OK from that screen closes this one with RESULT_OK too.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.ChildManageProd;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.RenewProductAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.Fragment.FilterDialogFragment;
import com.dalsato.user.lcopanelmobileapp.Fragment.ProductDetailsDialogFragment;
import com.dalsato.user.lcopanelmobileapp.Fragment.SetTenureDialog;
import com.dalsato.user.lcopanelmobileapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renewal of a prepaid subscriber's products: the subscribed products, filtered by type and days to
 * expiry, each switched on for renewal with its tenure. Apply prices them and leads to the charges
 * screen, whose Save renews them (renewProductArray).
 */
public class RenewProductActivity extends AppCompatActivity implements FilterDialogFragment.OnDialogDismissListener, SetTenureDialog.OnSetTenureListener
{
    /** Filter: 1 All, 2 Recommended(Base Pack), 3 Recommended(Add-on), 4 Broadcaster, 5 A-la-carte. */
    public static int PRODUCT_TYPE = 1;
    /** Filter: products expiring within this many days (1..7), when IS_PRODUCT_EXPIRY_CHECKED. */
    public static int PRODUCT_EXPIRY_DAYS = 0;
    /**
     * The day limit in PRODUCT_EXPIRY_DAYS applies only while this is true.
     */
    public static boolean IS_PRODUCT_EXPIRY_CHECKED = false;
    /** Tenure given to the multi-term products; a value of loginObj.tenureRange. */
    public static int DEFAULT_TENURE;

    RecyclerView renewProductRecycler;
    View txtEmpty;
    RenewProductAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_product);

        Global.SetDefault(this);
        setTitle("Renew Subscription");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        // The statics outlive any instance, so each new screen resets them and starts unfiltered
        // with the first tenure of loginObj.tenureRange.
        PRODUCT_TYPE = 1;
        PRODUCT_EXPIRY_DAYS = 0;
        IS_PRODUCT_EXPIRY_CHECKED = false;
        DEFAULT_TENURE = Global.loginObj.tenureRange[0];

        txtEmpty = findViewById(R.id.txt_empty);
        renewProductRecycler = findViewById(R.id.renewProductRecycler);
        renewProductRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RenewProductAdapter(this);
        adapter.setItems(new ArrayList<ChildManageProd>());
        adapter.setOnItemClickListener(new RenewProductAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, ChildManageProd prod)
            {
                if (view.getId() == R.id.btn_add || view.getId() == R.id.btn_remove)
                {
                    // Steps one place through tenureRange from the product's current tenure. If
                    // the range were {1, 3, 6, 12}, a tenure of 3 is index 1, and add gives 6
                    // while remove gives 1.
                    int index = Global.loginObj.findTenureIndex(prod.getTenureNumber());
                    prod.setTenureNumber(Global.loginObj.tenureRange[index + (view.getId() == R.id.btn_add ? 1 : -1)]);
                    adapter.notifyDataSetChanged();
                }
                else if (view.getId() == R.id.txt_more)
                {
                    ProductDetailsDialogFragment.newInstance(prod).show(getSupportFragmentManager(), "ProductDetailsDialogFragment");
                }
                else if (getSupportFragmentManager().findFragmentByTag("SetTenureDialog") == null)
                {
                    SetTenureDialog.newInstance(prod, RenewProductActivity.this).show(getSupportFragmentManager(), "SetTenureDialog");
                }
            }
        });
        adapter.setOnItemCheckedChangeListener(new RenewProductAdapter.OnItemCheckedChangeListener()
        {
            @Override
            public void onItemCheckedChanged(boolean isChecked, ChildManageProd prod)
            {
                // Checked and authorised move together; ApplyAction selects products by
                // getIsChecked alone.
                prod.setIsChecked(isChecked);
                prod.setIsAuth(isChecked);
                adapter.notifyDataSetChanged();
            }
        });
        renewProductRecycler.setAdapter(adapter);

        findViewById(R.id.txt_filter).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FilterDialogFragment.newInstance().show(getSupportFragmentManager(), "FilterDialogFragment");
            }
        });

        new GetProductData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDialogDismiss(boolean filterApplied, boolean tenureApplied)
    {
        if (tenureApplied)
        {
            for (ChildManageProd prod : clsManageProduct.renewProductList)
            {
                // Only multi-term products, marked "1" or "true" in any letter case, whose
                // EDSChemeID is not 4 take the default tenure. The whole loaded list is updated,
                // including products the current filter hides.
                if ((TextUtils.equals(prod.getMultiTermSubscription(), "1") || TextUtils.equals(prod.getMultiTermSubscription().toLowerCase(), "true")) && prod.getEDSChemeID() != 4)
                {
                    prod.setTenureNumber(DEFAULT_TENURE);
                }
            }
        }
        // Refilters after every dismissal, whether or not anything changed.
        showProducts();
    }

    @Override
    public void onSetTenure()
    {
        adapter.notifyDataSetChanged();
    }

    /** Shows the loaded products that pass the type and expiry filters. */
    private void showProducts()
    {
        ArrayList<ChildManageProd> shown = new ArrayList<>();
        Calendar last = Calendar.getInstance();
        // Cutoff is now plus the day limit. End dates parse to midnight, so with 3 days a product
        // ending on the third day passes, and one already past its end date passes as well.
        last.add(Calendar.DATE, PRODUCT_EXPIRY_DAYS);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        for (ChildManageProd prod : clsManageProduct.renewProductList)
        {
            // Bouquet means product type 2 that is not a broadcaster product. Type 2 keeps "MPkg"
            // bouquets, type 3 keeps "APkg" bouquets, type 4 keeps broadcaster products, and type
            // 5 keeps product type 1.
            boolean bouquet = prod.getProductType() == 2 && prod.getIsbrodProduct() == 0;
            boolean type = PRODUCT_TYPE == 1
                    || (PRODUCT_TYPE == 2 && bouquet && TextUtils.equals(prod.getProductTypeName(), "MPkg"))
                    || (PRODUCT_TYPE == 3 && bouquet && TextUtils.equals(prod.getProductTypeName(), "APkg"))
                    || (PRODUCT_TYPE == 4 && prod.getProductType() == 2 && prod.getIsbrodProduct() == 1)
                    || (PRODUCT_TYPE == 5 && prod.getProductType() == 1);
            boolean expiring = true;
            if (IS_PRODUCT_EXPIRY_CHECKED)
            {
                try
                {
                    expiring = !dateFormat.parse(prod.getEnddate()).after(last.getTime());
                }
                catch (ParseException e)
                {
                    // With the expiry filter on, a product whose end date cannot be parsed is
                    // hidden.
                    expiring = false;
                }
            }
            if (type && expiring)
            {
                shown.add(prod);
            }
        }
        adapter.setItems(shown);
        adapter.notifyDataSetChanged();
        // The empty text shows whenever the filters leave no product, including after a load that
        // returned nothing.
        txtEmpty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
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
        // Any item other than Apply, the toolbar back arrow included, closes the screen.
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

    /** The products switched on, with their tenure: priced through IsAuthJsonArr, renewed through renewProductArray. */
    private void ApplyAction()
    {
        // New lists on each Apply, so earlier selections do not carry over. The loop covers the
        // whole loaded list, so a checked product hidden by the filter is still sent.
        clsManageProduct.IsAuthJsonArr = new ArrayList<String>();
        clsManageProduct.renewProductArray = new ArrayList<String>();
        for (ChildManageProd pr : clsManageProduct.renewProductList)
        {
            if (pr.getIsChecked())
            {
                JSONObject jObjIsAuth = new JSONObject();
                JSONObject jObjRenew = new JSONObject();
                try
                {
                    jObjIsAuth.put("PolID", pr.getPolID());
                    // PrePolID carries the same value as PolID.
                    jObjIsAuth.put("PrePolID", pr.getPolID());
                    jObjIsAuth.put("ProductID", pr.getProductID());
                    jObjIsAuth.put("ProductType", pr.getProductType());
                    jObjIsAuth.put("IsPckwithSubs", pr.getIsPckwithSubs());
                    jObjIsAuth.put("ProductName", pr.getProductName());
                    jObjIsAuth.put("Rate", pr.getRate());
                    jObjIsAuth.put("CustomerID", pr.getCustomerID());
                    jObjIsAuth.put("smartcard", pr.getsmartcard());
                    jObjIsAuth.put("IsChecked", true);
                    jObjIsAuth.put("IsAuth", true);
                    jObjIsAuth.put("IsChannel", pr.getIsChannel());
                    jObjIsAuth.put("ConnID", pr.getConnID());
                    jObjIsAuth.put("TenureNumber", pr.getTenureNumber());
                    jObjIsAuth.put("TenurePeriod", pr.getTenurePeriod());

                    jObjRenew.put("TransNo", "1");
                    jObjRenew.put("PrepaidPolID", pr.getPolID());
                    jObjRenew.put("TenureNumber", pr.getTenureNumber());
                    jObjRenew.put("TenurePeriod", pr.getTenurePeriod());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Both objects are added even after a JSONException, holding whatever fields were
                // put before it.
                clsManageProduct.IsAuthJsonArr.add(jObjIsAuth.toString());
                clsManageProduct.renewProductArray.add(jObjRenew.toString());
            }
        }
        if (clsManageProduct.renewProductArray.size() == 0)
        {
            Toast.makeText(getApplicationContext(), "Please select product", Toast.LENGTH_SHORT).show();
        }
        else
        {
            new GetNCFCal().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes this screen; any other result keeps it open with the current
        // selection.
        if (RESULT_OK == resultCode)
        {
            setResult(RESULT_OK);
            finish();
        }
    }

    private class GetProductData extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(RenewProductActivity.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.clsManageProductObj.ProductData(RenewProductActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();
            // On error the list keeps its earlier, empty items and only the server message is
            // shown.
            if (!Global.IsWebServiceError)
            {
                showProducts();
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
            pDialog = Global.SetProgressBar(RenewProductActivity.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.clsManageProductObj.NcfCalculation(RenewProductActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();
            if (!Global.IsWebServiceError)
            {
                // onActivityResult does not check the request code 102; it reacts only to the
                // result code.
                startActivityForResult(new Intent(RenewProductActivity.this, SubscriptionCharges.class), 102);
            }
            else
            {
                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
