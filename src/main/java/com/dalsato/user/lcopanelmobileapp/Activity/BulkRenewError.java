package com.dalsato.user.lcopanelmobileapp.Activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.Class.AdapterBulkRenewError;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.R;

/**
 * Lists the smart cards a bulk action failed for (clsManageProduct.BulkRenewStatusList) with the
 * error of each. The "ErrorIn" extra names the action, e.g. "Renewal".
 */
public class BulkRenewError extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        setContentView(R.layout.activity_bulk_renew_error);
        setTitle(getIntent().getStringExtra("ErrorIn") + " Errors");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);
        RecyclerView list = findViewById(R.id.RVBulkRenewError);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AdapterBulkRenewError(clsManageProduct.BulkRenewStatusList, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
