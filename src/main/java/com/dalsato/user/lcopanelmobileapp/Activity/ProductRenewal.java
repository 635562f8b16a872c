/*
 * Shows a connection's products, each with an auto-renew choice, and sends the chosen states to
 * the server. AddProductData splits Global.casObj.ProductRenewalList into four lists kept in step
 * by index. The adapter shows the descriptions and CheckProduct, and its callback writes each
 * change back into CheckProduct. Saving serializes the lists, with the customer and connection
 * ids, into Global.casObj.ProductData as a JSON array string. AutoRenewalStatusTask then calls
 * SetAutoRenewalStatus off the main thread and closes the screen on success.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.AdapterProductRenewal;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductRenewal extends AppCompatActivity implements AdapterProductRenewal.OnProductRenewalStatusChanged {
    /**
     * Parallel lists: entry i of each one describes the same product, so all four must be added to
     * and read with one index.
     */
    ArrayList<String>                   ProductList     = new ArrayList<String>();
    ArrayList<Boolean>                  CheckProduct    = new ArrayList<Boolean>();
    ArrayList<String>                   ProductID       = new ArrayList<String>();
    ArrayList<String>                   ProductType     = new ArrayList<String>();
    private AdapterProductRenewal       cAdapter;
    private RecyclerView                mRecyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        setContentView(R.layout.activity_product_renewal);
        setTitle("Set Product Renewal");
        Toolbar toolbar         = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon( R.drawable.ic_back_new);
        setSupportActionBar(toolbar);
        // AddProductData replaces the list objects, so it must run before the adapter is built.
        // Otherwise the adapter would keep the initial empty lists while changes went to the new
        // ones.
        AddProductData();
        mRecyclerView   = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cAdapter = new AdapterProductRenewal(ProductList,CheckProduct);
        cAdapter.setOnProductRenewalStatusChanged(this);
        mRecyclerView.setAdapter(cAdapter);
    }
    public void AddProductData()
    {
        ProductList   = new ArrayList<String>();
        CheckProduct  = new ArrayList<Boolean>();
        ProductID     = new ArrayList<String>();
        // The four adds come after all four reads. An entry missing a key, or holding a value of
        // the wrong type, is therefore skipped whole, and the lists stay aligned.
        for(int i=0;i<Global.casObj.ProductRenewalList.length();i++){
            try {
                JSONObject jsonobject = Global.casObj.ProductRenewalList.getJSONObject(i);
                String desc = jsonobject.getString("BouquetDesc");
                boolean autoReNew = jsonobject.getBoolean("IsAutoReNew");
                // IDs are read as ints and kept as strings: ProductID 42 is stored as "42" and
                // sent back as "42".
                String id = String.valueOf(jsonobject.getInt("ProductID"));
                String type = String.valueOf(jsonobject.getInt("ProductType"));
                ProductList.add(desc);
                CheckProduct.add(autoReNew);
                ProductID.add(id);
                ProductType.add(type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public  void onClick(View view) {
        if (view.getId() == R.id.btnSave) {
            // ProductData is rebuilt from the current choices before the task starts, so the save
            // sends what the screen shows.
            ProductRenewalData();
            new AutoRenewalStatusTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    public void ProductRenewalData()
    {
        Global.casObj.ProductData = "";
        JSONArray array = new JSONArray();
        for (int i =0;i<ProductID.size();i++)
        {
            JSONObject jobj = new JSONObject();
            try
            {
                jobj.put("CustomerID",Global.searchObj.CustomerID);
                jobj.put("ConnID",Global.searchObj.ConnID);
                jobj.put("ProductID",ProductID.get(i));
                jobj.put("ProductType",ProductType.get(i));
                // Auto-renew is sent as the string "1", and any other state as "0". With no
                // products, ProductData becomes "[]".
                jobj.put("IsAutoReNew",String.valueOf(CheckProduct.get(i) == true ? 1 : 0));
                array.put(jobj);
            } catch (JSONException e) {

            }
        }
        Global.casObj.ProductData = array.toString();
    }
    @Override
    public void onProductRenewalChanged(int renewalStatus, int position) {
        // renewalStatus is a view id: only R.id.rb_auto turns auto-renew on, and any other id
        // turns it off. For example, rb_auto at position 2 sets CheckProduct entry 2 to true.
        CheckProduct.set(position,renewalStatus == R.id.rb_auto);
        // Posting runs the refresh on a later main-thread turn, after this callback has returned,
        // rather than from inside it.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                cAdapter.notifyDataSetChanged();
            }
        });
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        finish();
        return true;
    }
    @Override
    public void onBackPressed()
    {
        finish();
    }
    private class AutoRenewalStatusTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog  = null;
        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(ProductRenewal.this,  "Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            Process.setThreadPriority(9);
            Global.casObj.SetAutoRenewalStatus(ProductRenewal.this);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            pDialog.dismiss();
            if (Global.IsWebServiceError == false)
            {
                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_LONG).show();
                // On success the server's message is shown and the screen closes. On failure the
                // screen stays open with the choices kept, so Save can be pressed again.
                ProductRenewal.this.finish();
            }
            else
            {
                Toast.makeText(getApplicationContext(),Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
