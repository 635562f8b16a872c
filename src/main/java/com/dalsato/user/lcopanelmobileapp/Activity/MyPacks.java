/*
 * Shows the subscriber's packs and a charges summary from static data already loaded on clsMyPack.
 * AmountDetails fills a collapsible totals panel, and the non-empty pack lists become sections of
 * a RecyclerView through AdapterMyPackHeader. The right toolbar item opens AuthDeAuthPrepaid or
 * ManageProduct depending on Global.searchObj.SubsType. An OK result from that screen is passed
 * back up and closes this one.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.Class.AdapterMyPackHeader;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.Class.clsMyPack;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

import org.json.JSONException;

public class MyPacks extends AppCompatActivity {

    LinearLayout Amountheader, AmountDetail;

    RecyclerView headerRecyclerView;
    TextView SubTotal;
    TextView TaxOnProd;
    TextView NcfOnChanel;
    TextView TaxOnNcf;
    TextView GrandTotal;
    TextView Header;

    TextView LblNcf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_packs);
        Global.SetDefault(this);


        // Only SubsType "0" outside the extend-product flow is titled "My Products"; every other
        // case gets "MyPacks".
        if (Global.searchObj.SubsType.equalsIgnoreCase("0")) {

            if (!clsManageProduct.IsFromExtendProduct) {
                setTitle("My Products");
            } else {
                setTitle("MyPacks");
            }
        } else {
            setTitle("MyPacks");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        //Amount Details
        Header = findViewById(R.id.tvHeader);
        SubTotal = findViewById(R.id.SubTotal);
        TaxOnProd = findViewById(R.id.TaxOnProd);
        NcfOnChanel = findViewById(R.id.NCForChanel);
        TaxOnNcf = findViewById(R.id.TaxOnNcf);
        GrandTotal = findViewById(R.id.GrandTotal);
        Amountheader = findViewById(R.id.llAmtDetailHeader);
        AmountDetail = findViewById(R.id.llAmountdetail);
        LblNcf = findViewById(R.id.lblNCF);

        // getString and getInt throw on a missing key, so one absent field stops the rest of the
        // block and leaves later views at their layout text; NCF_ChannelCount 5 gives "NCF on 5
        // channel".
        try {
            SubTotal.setText(getResources().getString(R.string.rupees) + clsMyPack.AmountDetails.getString("SubTotal"));
            TaxOnProd.setText(getResources().getString(R.string.rupees) + clsMyPack.AmountDetails.getString("SubsTaxAmount"));
            NcfOnChanel.setText(getResources().getString(R.string.rupees) + clsMyPack.AmountDetails.getString("NCFAmount"));
            TaxOnNcf.setText(getResources().getString(R.string.rupees) + clsMyPack.AmountDetails.getString("NCFTaxAmount"));
            GrandTotal.setText(getResources().getString(R.string.rupees) + clsMyPack.AmountDetails.getString("GrandTotal"));
            LblNcf.setText("NCF on " + clsMyPack.AmountDetails.getInt("NCF_ChannelCount") + " channel");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Tapping the header toggles the detail panel, with a right arrow when collapsed and a
        // down arrow when expanded.
        Amountheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AmountDetail.getVisibility()==View.VISIBLE) {
                    AmountDetail.setVisibility(View.GONE);
                    Header.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_right_red_24dp, 0);
                } else {
                    AmountDetail.setVisibility(View.VISIBLE);
                    Header.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_red_24dp, 0);
                }
            }
        });


        headerRecyclerView = findViewById(R.id.recyclerView_MyPacks);

        AdapterMyPackHeader adapter = new AdapterMyPackHeader(this, dummyData());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        headerRecyclerView.setLayoutManager(layoutManager);
        headerRecyclerView.setAdapter(adapter);
    }


    /**
     * To create header list
     */
    private ArrayList<clsMyPack> dummyData() {
        // Sections are added in a fixed order (Recommended, Broadcaster, A-La-Carte), and empty
        // lists are skipped, so the list holds zero to three sections.
        ArrayList<clsMyPack> data = new ArrayList<>();

        if (clsMyPack.RecomBqList.size() != 0)
            data.add(new clsMyPack("Recommended Packs", clsMyPack.RecomBqList));
        if (clsMyPack.BrodBqList.size() != 0)
            data.add(new clsMyPack("Broadcaster Packs", clsMyPack.BrodBqList));
        if (clsMyPack.AlaCarteList.size() != 0) {
            String AlaCarte = "A-La-Carte";
            // Subscribers with the OTT add-on see the label "A-La-Carte/OTT".
            if (Global.loginObj.isHaveOTTAddon)
                AlaCarte += "/OTT";
            data.add(new clsMyPack(AlaCarte, clsMyPack.AlaCarteList));
        }

        return data;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_right, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than menu_right, such as the back arrow, closes the screen.
        if (item.getItemId() == R.id.menu_right) {

            if (Global.searchObj.SubsType.equalsIgnoreCase("0")) {

                // Both targets use request code 102, and onActivityResult does not check the code.
                startActivityForResult(new Intent(MyPacks.this, AuthDeAuthPrepaid.class), 102);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            } else {

                startActivityForResult(new Intent(MyPacks.this, ManageProduct.class), 102);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only RESULT_OK is passed up and closes this screen; any other result leaves it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
