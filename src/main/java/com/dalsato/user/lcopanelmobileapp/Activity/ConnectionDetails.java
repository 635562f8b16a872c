/*
 * Shows the details of a searched subscriber connection and the actions the logged-in user may
 * take on it. The screen has three swipeable tabs (Subscriber, Connection, STB/VC), a three-column
 * grid of action items and the operator balance. All inputs come from shared static state in
 * Global: searchObj holds the searched connection, loginObj the user's settings and permitted menu
 * IDs, and casObj the pending CAS action. The grid is built once in onCreate from that state. If
 * casObj.ReturnWithReason is set when the screen resumes, a confirmation dialog starts
 * CasFunctionTask, which reports back through Global.IsWebServiceError and
 * Global.WebServiceMessage.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.dalsato.user.lcopanelmobileapp.Class.ChangeFragmentInterface;
import com.dalsato.user.lcopanelmobileapp.Class.ConnectionPagerAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.ItemObject;
import com.dalsato.user.lcopanelmobileapp.Class.RecyclerViewAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.Variables;
import com.dalsato.user.lcopanelmobileapp.Class.WrapContentViewPager;
import com.dalsato.user.lcopanelmobileapp.Fragment.TabFragment1;
import com.dalsato.user.lcopanelmobileapp.Fragment.TabFragment2;
import com.dalsato.user.lcopanelmobileapp.Fragment.TabFragment3;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the interaction listeners of the three tab fragments so they can attach to this
 * activity. The shared callback onFragmentInteraction has an empty body here.
 */
public class ConnectionDetails extends AppCompatActivity implements TabFragment1.OnFragmentInteractionListener, TabFragment2.OnFragmentInteractionListener, TabFragment3.OnFragmentInteractionListener {
    /**
     * Kept as a field because the anonymous tab listener in onCreate moves it when the user picks
     * a tab.
     */
    WrapContentViewPager viewPager;
    /**
     * Grid layout manager for the action items, created with three columns in onCreate.
     */
    private GridLayoutManager lLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        setContentView(R.layout.activity_connection_details);
        setTitle("Subscriber & Connection Details");
        Toolbar toolbarlayout = findViewById(R.id.toolbarlayout);
        toolbarlayout.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbarlayout);
        viewPager = findViewById(R.id.pager);
        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Subscriber"));
        tabLayout.addTab(tabLayout.newTab().setText("Connection"));
        tabLayout.addTab(tabLayout.newTab().setText("STB/VC"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter gets the tab count, which is 3 after the addTab calls above, so there is one
        // page for each tab.
        final PagerAdapter adapter = new ConnectionPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Keeps the pager and the tabs in step both ways: swiping a page selects its tab here, and
        // the listener below moves the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // instantiateItem returns the fragment already held for that position, or creates
                // one. The cast needs every page fragment to implement ChangeFragmentInterface; a
                // page that does not would throw ClassCastException when its tab is left.
                ChangeFragmentInterface fragment = (ChangeFragmentInterface) adapter.instantiateItem(viewPager, pos);
                if (fragment != null) {
                    fragment.fragmentBecameInvisible();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The list is read from Global state only here. Changes to searchObj or loginObj after
        // creation do not update the grid until the activity is created again.
        List<ItemObject> allPermittedItemList = getAllPermittedItemList();
        int numberOfColumns = 3;
        lLayout = new GridLayoutManager(ConnectionDetails.this,numberOfColumns);
        RecyclerView menuList = (RecyclerView) findViewById(R.id.RVCASMenus);
        // Lets the RecyclerView skip re-measuring itself when adapter contents change, since its
        // size does not depend on them.
        menuList.setHasFixedSize(true);
        menuList.setLayoutManager(lLayout);

        RecyclerViewAdapter rcAdapter = new RecyclerViewAdapter(ConnectionDetails.this, allPermittedItemList);
        menuList.setAdapter(rcAdapter);

        TextView btn=findViewById(R.id.LBLLcoBalance);
        // An empty balance keeps the layout's text color. Otherwise a value containing "Cr", such
        // as "1500 Cr", turns green, and any other value, such as "1500", turns red. On API levels
        // below 23 the color is never changed, because getColor with a Theme argument needs API
        // 23.
        if(!Global.searchObj.LCOBalance.equals(""))
        {
            if(Global.searchObj.LCOBalance.contains("Cr"))
            {
                if (Build.VERSION.SDK_INT >= 23) {
                    btn.setTextColor(getResources().getColor(R.color.green, this.getResources().newTheme()));
                }
            }
            else {
                if (Build.VERSION.SDK_INT >= 23) {
                    btn.setTextColor(getResources().getColor(R.color.red, this.getResources().newTheme()));
                }
            }
        }
        // The text is set in every case, including an empty balance.
        btn.setText(Global.searchObj.LCOBalance);
    }

    // Builds the menu items the logged-in user has permission for, based on the searched connection's state.
    private List<ItemObject> getAllPermittedItemList(){

        List<ItemObject> allItems = new ArrayList<ItemObject>();
        // Each permission below is tested as the presence of a menu ID in this comma-split list,
        // so ArraySearch(...) != -1 means the ID was found. For example, "82,83,86" grants STB
        // History, SmartCard History and Subscriber Transactions.
        String[] menuID = Global.split(Global.loginObj.PermittedLCOMobileAppMenuIDs, ",");



        // The value is compared to "true" ignoring case, so any other value, including an empty
        // string, takes the non-store branch. "Upload KYC" is added first in that branch without
        // any permission check.
        if (!Global.searchObj.IsInStore.toLowerCase().equalsIgnoreCase("true")) {
            allItems.add(new ItemObject("Upload KYC", R.drawable.ic_uploaddocument));
            // Status "0" offers deactivate, renew, manage and re-provisioning actions. Any other
            // status takes the else branch, which offers Activate Connection instead.
            if (Global.searchObj.Active_DeAcive_Status.equalsIgnoreCase("0")) {

                // Copies the login setting into the shared casObj while the list is built, so
                // casObj holds this value after onCreate.
                Global.casObj.ShowDisConnBtnOnPrepaidSetting = Global.loginObj.ShowDisConnBtnOnPrepaidSetting;
                // Deactivate items need SubsType "1" or the setting "Yes". With SubsType "0" and
                // the setting "No", neither item is shown even when 299 or 536 is permitted.
                if (Global.searchObj.SubsType.equalsIgnoreCase("1") || Global.casObj.ShowDisConnBtnOnPrepaidSetting.equalsIgnoreCase("Yes"))
                {
                    if(Global.ArraySearch(menuID,"299")!=-1 || Global.ArraySearch(menuID,"451")!=-1) {
                        allItems.add(new ItemObject("DeActivate Connection",R.drawable.ic_activateconnection));
                    }
                    if(Global.ArraySearch(menuID,"536")!=-1)
                    {
                        allItems.add(new ItemObject("Temporary DeActivate", R.drawable.ic_temporary));
                    }

                }
                // The same ID 297 appears as "Extend Product" for SubsType "1" and as "Renew
                // Subscription" for any other type. Add Money and Add Balance are offered only for
                // types other than "1".
                if (Global.searchObj.SubsType.equalsIgnoreCase("1")){
                    if(Global.ArraySearch(menuID,"297")!=-1)
                    {
                        allItems.add(new ItemObject("Extend Product", R.drawable.ic_manag_product));
                    }

                }
                else{
                    if(Global.ArraySearch(menuID,"297")!=-1)
                    {
                        allItems.add(new ItemObject("Renew Subscription", R.drawable.ic_renew_product));
                    }

                    if (Global.ArraySearch(menuID,"424")!=-1) {
                        allItems.add(new ItemObject("Add Money", R.drawable.ic_addmony));
                    }
                    if (Global.ArraySearch(menuID,"469")!=-1) {
                        allItems.add(new ItemObject("Add Balance", R.drawable.ic_add_balance));
                    }
                }
                // Only the values "Conn" and "Product" (any case) add a renewal item. For "Conn"
                // with ID 512, the label flips on RenewalStatus, so "Auto" offers Set Manual
                // Renewal. Any other setting adds no renewal item.
                if (Global.loginObj.AutoRenewalSetting.equalsIgnoreCase("Conn")) {
                    if(Global.ArraySearch(menuID,"512")!=-1 ) {
                        if (Global.searchObj.RenewalStatus.equalsIgnoreCase("Auto")) {
                            allItems.add(new ItemObject("Set Manual Renewal", R.drawable.ic_set_product_renual));
                        } else {
                            allItems.add(new ItemObject("Set Auto Renewal", R.drawable.ic_set_renewal_status_aut));
                        }
                    }
                } else if (Global.loginObj.AutoRenewalSetting.equalsIgnoreCase("Product"))
                {
                    if(Global.ArraySearch(menuID,"533")!=-1)
                    {
                        allItems.add(new ItemObject("Set Product Renewal", R.drawable.ic_set_product_renual));
                    }
                }

                // In these paired checks, either of the two IDs is enough to grant the item.
                if(Global.ArraySearch(menuID,"348")!=-1 || Global.ArraySearch(menuID,"452")!=-1) {
                    allItems.add(new ItemObject("Manage Products", R.drawable.ic_manag_product));
                }
                if(Global.ArraySearch(menuID,"573")!=-1 || Global.ArraySearch(menuID,"579")!=-1) {
                    allItems.add(new ItemObject("Re-Add Card", R.drawable.icon_add_card));
                }
                if(Global.ArraySearch(menuID,"568")!=-1 || Global.ArraySearch(menuID,"574")!=-1) {
                    allItems.add(new ItemObject("Re-Activate", R.drawable.ic_re_deactivate));
                }
                if(Global.ArraySearch(menuID,"570")!=-1 || Global.ArraySearch(menuID,"576")!=-1) {
                    allItems.add(new ItemObject("Re-Pairing", R.drawable.ic_re_pairing));
                }
                if(Global.ArraySearch(menuID,"569")!=-1 || Global.ArraySearch(menuID,"575")!=-1) {
                    allItems.add(new ItemObject("Re-Entitlement", R.drawable.ic_entitlement));
                }


                 if(Global.ArraySearch(menuID,"151")!=-1 ) {
                     allItems.add(new ItemObject("Re-Set PIN", R.drawable.ic_setpin));
                 }


                // Pre-Activation needs both the permission and CASProviderID "27"; either alone
                // adds nothing.
                if(Global.ArraySearch(menuID,"572")!=-1 || Global.ArraySearch(menuID,"578")!=-1 ) {
                    if (Global.searchObj.CASProviderID.equalsIgnoreCase("27")) {
                        allItems.add(new ItemObject("Pre-Activation", R.drawable.ic_preactivation));
                    }
                }

                if(Global.ArraySearch(menuID,"315")!=-1 ) {
                    allItems.add(new ItemObject("STB-VC Replace", R.drawable.ic_stb_vc_replace));
                }
                // Unlike most checks here, this comparison is case-sensitive, so only the exact
                // string "True" enables De-Allocate.
                if(Global.loginObj.ShowDeAllocationBtnOnActiveConn.equals("True"))
                    {
                        if(Global.ArraySearch(menuID,"373")!=-1) {
                            allItems.add(new ItemObject("De-Allocate", R.drawable.ic_de_allocate));
                        }
                    }
                if(Global.ArraySearch(menuID,"82")!=-1) {
                    allItems.add(new ItemObject("STB History", R.drawable.ic_stb_history));
                }
                if(Global.ArraySearch(menuID,"83")!=-1) {
                    allItems.add(new ItemObject("SmartCard History", R.drawable.ic_lcopanalapp));
                }
                if(Global.ArraySearch(menuID,"233")!=-1 || Global.ArraySearch(menuID,"453")!=-1) {
                    allItems.add(new ItemObject("Command Provisioning Log", R.drawable.ic_lcopanalapp));
                }
                // Resume needs ConnPLTStatusId "1" and ID 474. For any other status, Pause is
                // shown when ID 475 is permitted.
                if(Global.searchObj.ConnPLTStatusId.equalsIgnoreCase("1"))
                {
                    if(Global.ArraySearch(menuID,"474")!=-1)
                    {
                        allItems.add(new ItemObject("Resume", R.drawable.ic_preactivation));
                    }
                }
                else if(Global.ArraySearch(menuID,"475")!=-1)
                {
                    allItems.add(new ItemObject("Pause", R.drawable.ic_preactivation));
                }

            } else {
                if(Global.ArraySearch(menuID,"299")!=-1 || Global.ArraySearch(menuID,"451")!=-1) {
                    allItems.add(new ItemObject("Activate Connection", R.drawable.ic_activateconnection));
                }
                if(Global.ArraySearch(menuID,"571")!=-1 || Global.ArraySearch(menuID,"577")!=-1) {
                    allItems.add(new ItemObject("Re-Deactivate", R.drawable.ic_re_deactivate));
                }
                if(Global.loginObj.ShowDeAllocationBtnOnActiveConn.equals("True"))
                {
                    if(Global.ArraySearch(menuID,"373")!=-1) {
                        allItems.add(new ItemObject("De-Allocate", R.drawable.ic_de_allocate));
                    }
                }
                if(Global.ArraySearch(menuID,"82")!=-1) {
                    allItems.add(new ItemObject("STB History", R.drawable.ic_stb_history));
                }
                if(Global.ArraySearch(menuID,"83")!=-1) {
                    allItems.add(new ItemObject("SmartCard History", R.drawable.ic_lcopanalapp));
                }
                if(Global.ArraySearch(menuID,"233")!=-1 || Global.ArraySearch(menuID,"453")!=-1) {
                    allItems.add(new ItemObject("Command Provisioning Log", R.drawable.ic_lcopanalapp));
                }
                // Here Add Money and Add Balance need SubsType exactly "0", while the status-"0"
                // branch tests for anything but "1". A SubsType of "2" therefore gets them in that
                // branch but not in this one.
                if(Global.searchObj.SubsType.equalsIgnoreCase("0")){
                    if (Global.ArraySearch(menuID,"424")!=-1){
                        allItems.add(new ItemObject("Add Money", R.drawable.ic_addmony));
                    }

                    if (Global.ArraySearch(menuID,"469")!=-1){
                        allItems.add(new ItemObject("Add Balance", R.drawable.ic_add_balance));
                    }
                }
            }
            // These two items are added after both status branches but are never offered for an
            // in-store connection.
            if(Global.ArraySearch(menuID,"38")!=-1)
            {
                allItems.add(new ItemObject("Update Subscriber Details", R.drawable.ic_updateaddress));
            }
            if(Global.ArraySearch(menuID,"300")!=-1) {
                allItems.add(new ItemObject("Re-Fresh", R.drawable.ic_refresh));
            }
        } else {
            // In-store with both an STB and a smart card offers De-Pair. If either number is
            // empty, the else branch offers Pair and only the history item whose number is
            // present.
            if (!Global.searchObj.STBNo.equals("") && !Global.searchObj.SmartCard.equals("")) {
                if(Global.ArraySearch(menuID,"149")!=-1) {
                    allItems.add(new ItemObject("De-Pair", R.drawable.ic_lcopanalapp));
                }

                if(Global.ArraySearch(menuID,"83")!=-1) {
                    allItems.add(new ItemObject("SmartCard History", R.drawable.ic_lcopanalapp));
                }
                if(Global.ArraySearch(menuID,"233")!=-1 || Global.ArraySearch(menuID,"453")!=-1) {
                    allItems.add(new ItemObject("Command Provisioning Log", R.drawable.ic_lcopanalapp));
                }
                if(Global.ArraySearch(menuID,"82")!=-1) {
                    allItems.add(new ItemObject("STB History", R.drawable.ic_lcopanalapp));
                }
            } else {
                if (!Global.searchObj.STBNo.equals("")) {
                    if(Global.ArraySearch(menuID,"82")!=-1) {
                        allItems.add(new ItemObject("STB History", R.drawable.ic_lcopanalapp));
                    }
                }
                if (!Global.searchObj.SmartCard.equals("")) {
                    if(Global.ArraySearch(menuID,"83")!=-1) {
                        allItems.add(new ItemObject("SmartCard History", R.drawable.ic_lcopanalapp));
                    }
                }
                if(Global.ArraySearch(menuID,"149")!=-1) {
                    allItems.add(new ItemObject("Pair", R.drawable.ic_lcopanalapp));
                }
                if(Global.ArraySearch(menuID,"233")!=-1 || Global.ArraySearch(menuID,"453")!=-1) {
                    allItems.add(new ItemObject("Command Provisioning Log", R.drawable.ic_lcopanalapp));
                }

            }
        }


        // Appended last for every connection state, so when ID 86 is permitted, Subscriber
        // Transactions is always the final grid cell.
        if(Global.ArraySearch(menuID,"86")!=-1) {
            allItems.add(new ItemObject("Subscriber Transactions", R.drawable.ic_lcoledger));
        }


        // Insertion order is the display order, filling the three-column grid row by row.
        return allItems;
    }
    /**
     * Builds the same state-driven list as getAllPermittedItemList without any menu ID checks, and
     * also writes casObj.ShowDisConnBtnOnPrepaidSetting. It differs in several ways: Re-Fresh is
     * added only for status "0"; renewal items need SubsType "1"; Pause is added for any
     * ConnPLTStatusId other than "1"; Add Money needs SubsType "0"; and some icons differ.
     */
    private List<ItemObject> getAllItemList(){

        List<ItemObject> allItems = new ArrayList<ItemObject>();

        if (!Global.searchObj.IsInStore.toLowerCase().equalsIgnoreCase("true")) {
            allItems.add(new ItemObject("Upload KYC", R.drawable.ic_uploaddocument));
            if (Global.searchObj.Active_DeAcive_Status.equalsIgnoreCase("0")) {

                Global.casObj.ShowDisConnBtnOnPrepaidSetting = Global.loginObj.ShowDisConnBtnOnPrepaidSetting;
                if (Global.searchObj.SubsType.equalsIgnoreCase("1") || Global.casObj.ShowDisConnBtnOnPrepaidSetting.equalsIgnoreCase("Yes")) {
                    allItems.add(new ItemObject("DeActivate Connection",R.drawable.ic_activateconnection));
                    allItems.add(new ItemObject("Temporary DeActivate", R.drawable.ic_temporary));
                }
                if (Global.searchObj.SubsType.equalsIgnoreCase("1")){
                    allItems.add(new ItemObject("Extend Product", R.drawable.ic_manag_product));
                }
                else{
                    allItems.add(new ItemObject("Renew Subscription", R.drawable.ic_renew_product));
                }
                allItems.add(new ItemObject("Manage Products", R.drawable.ic_manag_product));
                allItems.add(new ItemObject("Re-Activate", R.drawable.ic_re_deactivate));
                allItems.add(new ItemObject("Re-Pairing", R.drawable.ic_re_pairing));
                allItems.add(new ItemObject("Re-Entitlement", R.drawable.ic_entitlement));
                allItems.add(new ItemObject("Re-Set PIN", R.drawable.ic_setpin));
                allItems.add(new ItemObject("Re-Fresh", R.drawable.ic_refresh));
                allItems.add(new ItemObject("Re-Add Card", R.drawable.ic_re_addcart));
                allItems.add(new ItemObject("STB-VC Replace", R.drawable.ic_stb_vc_replace));
                allItems.add(new ItemObject("De-Allocate", R.drawable.ic_de_allocate));
                if (Global.searchObj.SubsType.equalsIgnoreCase("0")){
                    allItems.add(new ItemObject("Add Money", R.drawable.ic_addmony));
                    allItems.add(new ItemObject("Add Balance", R.drawable.ic_add_balance));
                }
                // Here renewal items are limited to SubsType "1". The permission-based list adds
                // them for every subscription type.
                if (Global.searchObj.SubsType.equalsIgnoreCase("1")) {
                    if(Global.loginObj.AutoRenewalSetting.equalsIgnoreCase("Conn")){
                        if(Global.searchObj.RenewalStatus.equalsIgnoreCase("Auto")) {
                            allItems.add(new ItemObject("Set Manual Renewal", R.drawable.ic_set_product_renual));
                        }else{
                            allItems.add(new ItemObject("Set Auto Renewal", R.drawable.ic_set_renewal_status_aut));
                        }
                    }else if (Global.loginObj.AutoRenewalSetting.equalsIgnoreCase("Product")) {

                        allItems.add(new ItemObject("Set Product Renewal", R.drawable.ic_set_product_renual));
                    }
                }
                if (Global.searchObj.CASProviderID.equalsIgnoreCase("27")) {
                    allItems.add(new ItemObject("Pre-Activation", R.drawable.ic_preactivation));
                }
                allItems.add(new ItemObject("STB History", R.drawable.ic_stb_history));
                allItems.add(new ItemObject("SmartCard History", R.drawable.ic_smartcardhistory));
                allItems.add(new ItemObject("Command Provisioning Log", R.drawable.ic_cas_provisioning_log));
                // With no permission check, exactly one of Resume or Pause is always added in this
                // branch.
                if(Global.searchObj.ConnPLTStatusId.equalsIgnoreCase("1")){
                    allItems.add(new ItemObject("Resume", R.drawable.ic_preactivation));
                        }
                        else{
                            allItems.add(new ItemObject("Pause", R.drawable.ic_preactivation));
                        }
            } else {
                allItems.add(new ItemObject("Activate Connection", R.drawable.ic_activateconnection));
                allItems.add(new ItemObject("Re-Deactivate", R.drawable.ic_re_deactivate));
                allItems.add(new ItemObject("De-Allocate", R.drawable.ic_de_allocate));
                allItems.add(new ItemObject("STB History", R.drawable.ic_stb_history));
                allItems.add(new ItemObject("SmartCard History", R.drawable.ic_smartcardhistory));
                allItems.add(new ItemObject("Command Provisioning Log", R.drawable.ic_cas_provisioning_log));
                if(Global.searchObj.SubsType.equalsIgnoreCase("0")){
                    allItems.add(new ItemObject("Add Money", R.drawable.ic_addmony));
                    allItems.add(new ItemObject("Add Balance", R.drawable.ic_add_balance));
                }
            }

            // Added for both status branches, but only for connections that are not in store.
            allItems.add(new ItemObject("Update Subscriber Details", R.drawable.ic_updateaddress));
        } else {
            if (!Global.searchObj.STBNo.equals("") && !Global.searchObj.SmartCard.equals("")) {
                allItems.add(new ItemObject("De-Pair", R.drawable.ic_lcopanalapp));
                allItems.add(new ItemObject("SmartCard History", R.drawable.ic_lcopanalapp));
                allItems.add(new ItemObject("Command Provisioning Log", R.drawable.ic_lcopanalapp));
                allItems.add(new ItemObject("STB History", R.drawable.ic_lcopanalapp));
            } else {
                if (!Global.searchObj.STBNo.equals("")) {
                    allItems.add(new ItemObject("STB History", R.drawable.ic_lcopanalapp));
                }
                if (!Global.searchObj.SmartCard.equals("")) {
                    allItems.add(new ItemObject("SmartCard History", R.drawable.ic_lcopanalapp));
                }
                allItems.add(new ItemObject("Pair", R.drawable.ic_lcopanalapp));
                allItems.add(new ItemObject("Command Provisioning Log", R.drawable.ic_lcopanalapp));

            }
        }


        return allItems;
    }

    /**
     * Required by the three fragment listener interfaces; fragment interactions are ignored here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Returns true without inflating a menu, so the action bar shows no items. Taps on the
     * toolbar's navigation icon still reach onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Every item, in practice the toolbar back arrow, behaves like the back button. It sets
     * navItemIndex to 1 and closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Global.loginObj.navItemIndex = 1;
        finish();
        return true;

    }

    /**
     * Sets navItemIndex to 1 before closing, the same as the toolbar back arrow.
     */
    @Override
    public void onBackPressed() {
        Global.loginObj.navItemIndex = 1;
        finish();
    }

    /**
     * Runs the pending CAS action off the UI thread behind a progress dialog. It is started only
     * from the confirm button in onResume, after casObj.CallBy, ButtonText and Global.CurrMenuID
     * have been set for the chosen action.
     */
    private class CasFunctionTask extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute() {
            // The dialog is created on the UI thread before doInBackground starts, so the user
            // sees it during the whole call.
            pDialog = Global.SetProgressBar(ConnectionDetails.this, "Please wait...");
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Adding THREAD_PRIORITY_MORE_FAVORABLE (-1) to THREAD_PRIORITY_BACKGROUND (10) gives
            // 9, slightly more favorable than a plain background thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            // Returns nothing; the outcome is read afterwards from Global.IsWebServiceError and
            // Global.WebServiceMessage.
            Global.casObj.casFunctions(ConnectionDetails.this);
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pDialog.dismiss();
            // On success the message is shown and the screen closes. On error the pending reason
            // is cleared so that the next onResume does not prompt for the same action again, and
            // the user stays on this screen.
            if (!Global.IsWebServiceError) {

                Toast.makeText(ConnectionDetails.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Global.casObj.ReasonID="";
                Global.casObj.ReturnWithReason = false;
                Toast.makeText(ConnectionDetails.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs before every onResume. If onResume then handles a pending action, it overwrites
        // this value. Integer.valueOf throws NumberFormatException if the string is not numeric.
        Global.CurrMenuID = Integer.valueOf(Variables.mnuCAS_SMS);
    }
    @Override
    protected void onResume() {
        super.onResume();
        String WebServiceStatus = Global.WebServiceStatus;
        String msg = "Temporary DeActivate";
        if (WebServiceStatus.toLowerCase().equals("s")) {
        }

        // The flag is cleared straight away so the prompt appears only once, even though onResume
        // runs again when the dialog or a later screen returns.
        if (Global.casObj.ReturnWithReason) {
            Global.casObj.ReturnWithReason = false;
            if (Global.searchObj.Active_DeAcive_Status.equals("0")) {
                // For status "0", ButtonText picks the action. "Temporary DeActivate" maps to
                // CallBy "TDC" with menu 536, and any other text maps to "DC" with menu 299. Other
                // statuses map to "AC" with menu 298.
                if(Global.casObj.ButtonText.equals("Temporary DeActivate"))
                {
                    Global.casObj.ButtonText = "Temporary DeActivate";
                    msg = "Temporary DeActivate";
                    Global.casObj.CallBy = "TDC";
                    Global.CurrMenuID = Integer.valueOf("536");

                }
                else
                {
                    Global.casObj.ButtonText = "DeActivate Connection";
                    msg = "DeActivate";
                    Global.casObj.CallBy = "DC";
                    Global.CurrMenuID = Integer.valueOf("299");
                }

            } else {
                Global.casObj.ButtonText = "Activate Connection";
                msg = "Activate";
                Global.casObj.CallBy = "AC";
                Global.CurrMenuID = Integer.valueOf("298");
            }

            // msg completes the question. For example, the "DC" path reads "Do You want to
            // DeActivate Connection".
            SweetAlertDialog pDialog = new SweetAlertDialog(ConnectionDetails.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Do You want to " + msg + " Connection")
                    .setCancelText("No")
                    .setConfirmText("Yes")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            // Declining clears the pending reason and flag, so no CAS call is made
                            // and the next resume shows no prompt.
                            Global.casObj.ReturnWithReason = false;
                            Global.casObj.ReasonID = "";
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks
                            // instead of queuing it behind them on the default serial executor.
                            CasFunctionTask casFunctionTask = new CasFunctionTask();
                            casFunctionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
            pDialog.show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child screen that returns RESULT_OK passes RESULT_OK on to this screen's caller,
        // clears WebServiceStatus and closes this screen. Any other result leaves the screen open
        // and unchanged.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            Global.WebServiceStatus = "";
            finish();
        }
    }

}
