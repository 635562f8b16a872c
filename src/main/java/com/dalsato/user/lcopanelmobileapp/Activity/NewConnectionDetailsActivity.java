/*
 * Shows the detail screen for one subscriber connection: the operator balance, a paged header with
 * dot indicators, and a list of action buttons. The buttons depend on the connection fields in
 * Global.searchObj and on the logged-in user's comma-separated permitted menu IDs. onCreate fills
 * the balance, then builds the buttons with addCASItems, chunks them into rows of six with
 * makeCASGroup, and finally sets up the pager. A tap comes back through onCASClick into
 * casFunction. casFunction re-checks the permission, writes the choice into shared Global state
 * (casObj, CurrMenuID, clsManageProduct flags) and then opens a screen, asks for confirmation, or
 * starts an AsyncTask that loads data and opens the next screen from onPostExecute. When a child
 * screen started for result returns RESULT_OK, this screen returns RESULT_OK too and closes.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Class.CASGroupAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.CASGroupModel;
import com.dalsato.user.lcopanelmobileapp.Class.CASItemAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.CustomPagerAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.ItemObject;
import com.dalsato.user.lcopanelmobileapp.Class.Variables;
import com.dalsato.user.lcopanelmobileapp.Class.WrapContentViewPager;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.Class.clsMyPack;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives button taps from CASItemAdapter through OnCASClickListener. Apart from the view fields,
 * every value this screen reads or writes lives in static Global objects, so the search and login
 * data must be filled before it starts. Fields such as IsInStore and STBNo are dereferenced
 * without null checks.
 */
public class NewConnectionDetailsActivity extends AppCompatActivity implements CASItemAdapter.OnCASClickListener
{
    /**
     * The one request code used by every startActivityForResult call here. onActivityResult never
     * compares it and reacts only to the result code, so all child screens share the same
     * close-on-OK behaviour.
     */
    private static final int REQUEST_CODE = 102;

    /**
     * Shows the operator balance string; setBalance sets its text and colour.
     */
    private TextView tv_my_balance;
    /**
     * Header pager whose pages come from CustomPagerAdapter; lin_dots shows which page is current.
     */
    private WrapContentViewPager viewPager;
    /**
     * lin_dots is emptied and refilled by addBottomDots on every page change.
     */
    private   LinearLayout lin_dots,lin_balance;
    /**
     * Vertical list that shows one row per CASGroupModel from casGroups.
     */
    private RecyclerView recycler_view_vertical;
    /**
     * Adapter built once in setVerticalRecyclerView over casGroups, with this activity as its
     * click listener.
     */
    private CASGroupAdapter casGroupAdapter;
    /**
     * Flat list of action buttons in display order, rebuilt from scratch by each addCASItems call.
     */
    private ArrayList<ItemObject> casItems;
    /**
     * casItems cut into consecutive groups of at most six; this is the list the adapter actually
     * shows.
     */
    private ArrayList<CASGroupModel> casGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Global.SetDefault receives this activity before the layout is inflated, so any defaults
        // it applies are in place before the views exist.
        Global.SetDefault(NewConnectionDetailsActivity.this);
        setContentView(R.layout.activity_new_connection_details);
        setTitle("Subscriber & Connection Details");
        // Installing the toolbar as the action bar routes taps on its navigation icon to
        // onOptionsItemSelected, which closes the screen.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        // Every view must be looked up before the three set-up calls below, because each of them
        // writes into these fields.
        lin_balance=(LinearLayout)findViewById(R.id.lin_balance);
        tv_my_balance=(TextView)findViewById(R.id.tv_my_balance);
        recycler_view_vertical=(RecyclerView)findViewById(R.id.recycler_view_vertical);
        lin_dots = (LinearLayout) findViewById(R.id.lin_dots);
        viewPager = (WrapContentViewPager)findViewById(R.id.view_pager);
        // setViewPager runs last because its addBottomDots call needs lin_dots, while setBalance
        // and setVerticalRecyclerView do not depend on each other.
        setBalance();
        setVerticalRecyclerView();
        setViewPager();
    }

    private void setBalance()
    {
        // TextUtils.isEmpty treats null as empty, so a missing balance skips the whole block and
        // the text view keeps its layout default.
        if (!TextUtils.isEmpty(Global.searchObj.LCOBalance))
        {
            // Any balance string containing "Cr" is green and any other value is red. For example,
            // "500 Cr" shows green as "₹500 Cr", while "200" shows red as "₹200".
            if (Global.searchObj.LCOBalance.contains("Cr"))
            {
                tv_my_balance.setTextColor(getResources().getColor(R.color.green));
            }
            else
            {
                tv_my_balance.setTextColor(getResources().getColor(R.color.red));
            }
         // Prepends the rupee sign (U+20B9) to the raw string. No number parsing or formatting is
         // done, so the server text is shown as-is.
         tv_my_balance.setText("\u20B9"+Global.searchObj.LCOBalance);
        }
    }

    private void setViewPager()
    {
        CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(customPagerAdapter);
        viewPager.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only onPageSelected does anything: it redraws the dots so the highlighted one follows
        // the page the user swiped to.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                addBottomDots(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Draws the dots once for page 0, because the listener above fires only when the page
        // changes and not for the initial page.
        addBottomDots(0);
    }

    private void setVerticalRecyclerView()
    {
        // addCASItems must run before makeCASGroup, because makeCASGroup reads the casItems list
        // that addCASItems creates.
        addCASItems();
        makeCASGroup();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view_vertical.setLayoutManager(mLayoutManager);
        // This activity is passed as the click listener, so each button tap arrives in onCASClick
        // with the button's title.
        casGroupAdapter = new CASGroupAdapter(this, casGroups,this);
        recycler_view_vertical.setAdapter(casGroupAdapter);
    }

    // Splits the CAS items into groups of at most six
    private void makeCASGroup() {

        // Starts a new list on each call. For example, 14 items give groups of 6, 6 and 2; the
        // first group gets id 1 and each later group gets id 2.
        casGroups = new ArrayList<>();

        for (int i = 0; i < casItems.size(); i++)
        {
            ItemObject temp_obj = casItems.get(i);
            // The very first item opens group 1, since there is no last group yet to append to.
            if (casGroups.size() == 0) {
                CASGroupModel tempGroupModel = new CASGroupModel();
                tempGroupModel.setId(1);
                ArrayList<ItemObject> items = new ArrayList<>();
                items.add(temp_obj);
                tempGroupModel.setCasList(items);
                casGroups.add(tempGroupModel);
            }
            else
            {
                // Every later item looks only at the last group. Earlier groups are already full,
                // so items keep their order across groups.
                CASGroupModel tempGroupModel = casGroups.get(casGroups.size() - 1);
                ArrayList<ItemObject> items = tempGroupModel.getCasList();
                // A last group already holding six items is closed off: the item starts a new
                // group. Item 7 of 14 lands here and opens the second group.
                if (items.size() >= 6)
                {
                    tempGroupModel = new CASGroupModel();
                    items = new ArrayList<>();
                    items.add(temp_obj);
                    tempGroupModel.setCasList(items);
                    tempGroupModel.setId(2);
                    casGroups.add(tempGroupModel);
                }
                else
                {
                    items.add(temp_obj);
                    tempGroupModel.setCasList(items);
                    // The group and its list are the same objects read above, so these calls put
                    // them back unchanged. The add on the list is what records the item.
                    casGroups.set(casGroups.size() - 1, tempGroupModel);
                }
            }
        }
    }

    private void addCASItems()
    {
        // Menu IDs come from splitting the login's permitted-ID string on commas.
        // Global.ArraySearch returns -1 when an ID is absent, so "!= -1" means the user holds that
        // permission.
        casItems = new ArrayList<>();
        String[] MenuArray = Global.split(Global.loginObj.PermittedLCOMobileAppMenuIDs,",");
        // Three mutually exclusive sets follow: in-store connections, active ones (status "0") and
        // all others. The titles added here must match the case labels in casFunction exactly,
        // because casFunction switches on the title text.
        if (Global.searchObj.IsInStore.toLowerCase().equalsIgnoreCase("true"))
        {
            // With both an STB number and a smart card set, the unit can be de-paired. Otherwise
            // the Pair action is offered instead, and each history appears only for the number
            // that is filled.
            if (!Global.searchObj.STBNo.equals("") && !Global.searchObj.SmartCard.equals(""))
            {
                if (Global.ArraySearch(MenuArray,"149") != -1)
                {
                    casItems.add(new ItemObject("De-Pair",R.drawable.icon_depair));
                }
                if (Global.ArraySearch(MenuArray,"83") != -1)
                {
                    casItems.add(new ItemObject("SmartCard History",R.drawable.icon_vc_history));
                }
                // Either of the two IDs is enough to show the provisioning log; casFunction
                // accepts the same pair.
                if (Global.ArraySearch(MenuArray,"233") != -1 || Global.ArraySearch(MenuArray,"453") != -1)
                {
                    casItems.add(new ItemObject("Command Provisioning Log",R.drawable.icon_cas_provisioning_log));
                }
                if (Global.ArraySearch(MenuArray,"82") != -1)
                {
                    casItems.add(new ItemObject("STB History",R.drawable.icon_stb_history));
                }
            }
            else
            {
                // Example: STBNo "X" with an empty SmartCard and IDs 82 and 149 granted gives STB
                // History followed by Pair.
                if (!Global.searchObj.STBNo.equals(""))
                {
                    if (Global.ArraySearch(MenuArray,"82") != -1)
                    {
                        casItems.add(new ItemObject("STB History",R.drawable.icon_stb_history));
                    }
                }
                if (!Global.searchObj.SmartCard.equals(""))
                {
                    if (Global.ArraySearch(MenuArray,"83") != -1)
                    {
                        casItems.add(new ItemObject("SmartCard History",R.drawable.icon_vc_history));
                    }
                }
                if (Global.ArraySearch(MenuArray,"149") != -1)
                {
                    casItems.add(new ItemObject("Pair",R.drawable.icon_pair));
                }
                if (Global.ArraySearch(MenuArray,"233") != -1 || Global.ArraySearch(MenuArray,"453") != -1)
                {
                    casItems.add(new ItemObject("Command Provisioning Log",R.drawable.icon_cas_provisioning_log));
                }
            }
        }
        else
        {
            // Every connection that is not in store gets Upload KYC first, with no permission
            // check here or in casFunction.
            casItems.add(new ItemObject("Upload KYC",R.drawable.icon_upload_kyc));
            // Status "0" selects the active-connection actions; any other status falls to the
            // activation actions in the else branch further down.
            if (Global.searchObj.Active_DeAcive_Status.equalsIgnoreCase("0"))
            {
                // Copies the login-level setting into casObj before reading it, so the check below
                // always uses the current login value.
                Global.casObj.ShowDisConnBtnOnPrepaidSetting = Global.loginObj.ShowDisConnBtnOnPrepaidSetting;
                // Deactivation is offered when SubsType is "1" or the copied setting is "Yes".
                // Each deactivation button still needs its own permission ID.
                if (Global.searchObj.SubsType.equalsIgnoreCase("1") || Global.casObj.ShowDisConnBtnOnPrepaidSetting.equalsIgnoreCase("Yes"))
                {
                    if (Global.ArraySearch(MenuArray, "299") != -1 ||
                            Global.ArraySearch(MenuArray, "451") != -1)
                    {
                        casItems.add(new ItemObject("DeActivate Connection", R.drawable.icon_deactivate));
                    }
                    if (Global.ArraySearch(MenuArray,"536") != -1)
                    {
                        casItems.add(new ItemObject("Temporary DeActivate",R.drawable.icon_temporary_deactivate));
                    }
                }
                // ID 297 gives Extend Product when SubsType is "1" and Renew Subscription for any
                // other type. Only the non-"1" types also get the two money actions.
                if (Global.searchObj.SubsType.equalsIgnoreCase("1"))
                {
                    if (Global.ArraySearch(MenuArray,"297") != -1)
                    {
                        casItems.add(new ItemObject("Extend Product",R.drawable.icon_manage_products_dark));
                    }
                }
                else
                {
                    if (Global.ArraySearch(MenuArray,"297") != -1)
                    {
                        casItems.add(new ItemObject("Renew Subscription",R.drawable.icon_renew_subscription));
                    }
                    if (Global.ArraySearch(MenuArray,"424") != -1)
                    {
                        casItems.add(new ItemObject("Add Money",R.drawable.icon_add_money));
                    }
                    if (Global.ArraySearch(MenuArray,"469") != -1)
                    {
                        casItems.add(new ItemObject("Add Balance",R.drawable.icon_add_money));
                    }
                }

                // "Conn" gives one toggle whose label is the opposite of the current
                // RenewalStatus: "Auto" shows Set Manual Renewal, and any other status shows Set
                // Auto Renewal.
                if (Global.loginObj.AutoRenewalSetting.equalsIgnoreCase("Conn"))
                {
                    if (Global.ArraySearch(MenuArray,"512") != -1)
                    {
                        if (Global.searchObj.RenewalStatus.equalsIgnoreCase("Auto"))
                        {
                            casItems.add(new ItemObject("Set Manual Renewal",R.drawable.icon_set_renewal_manual));
                        }
                        else
                        {
                            casItems.add(new ItemObject("Set Auto Renewal",R.drawable.icon_set_renewal_auto));
                        }
                    }
                }
                else
                {
                    // "Product" gives Set Product Renewal under ID 533. Any other
                    // AutoRenewalSetting adds no renewal button.
                    if (Global.loginObj.AutoRenewalSetting.equalsIgnoreCase("Product"))
                    {
                        if (Global.ArraySearch(MenuArray,"533") != -1)
                        {
                            casItems.add(new ItemObject("Set Product Renewal",R.drawable.icon_set_renewal_manual));
                        }
                    }
                }


                // From here on each action is shown when either of its two permission IDs is
                // granted, and casFunction repeats the same either-or check.
                if (Global.ArraySearch(MenuArray,"348") != -1 ||
                        Global.ArraySearch(MenuArray,"452") != -1)
                {
                    casItems.add(new ItemObject("Manage Products",R.drawable.icon_manage_products));
                }
                if (Global.ArraySearch(MenuArray,"568") != -1 ||
                        Global.ArraySearch(MenuArray,"574") != -1)
                {
                    casItems.add(new ItemObject("Re-Activate",R.drawable.icon_resend_activate_command));
                }
                if (Global.ArraySearch(MenuArray,"573") != -1 ||
                        Global.ArraySearch(MenuArray,"579") != -1)
                {
                    casItems.add(new ItemObject("Re-Add Card",R.drawable.icon_add_card));
                }
                if (Global.ArraySearch(MenuArray,"570") != -1 ||
                        Global.ArraySearch(MenuArray,"576") != -1)
                {
                    casItems.add(new ItemObject("Re-Pairing",R.drawable.icon_resend_pairing_command));
                }
                if (Global.ArraySearch(MenuArray,"569") != -1 ||
                        Global.ArraySearch(MenuArray,"575") != -1)
                {
                    casItems.add(new ItemObject("Re-Entitlement",R.drawable.icon_resend_entitlement_command));
                }
                if (Global.ArraySearch(MenuArray,"151") != -1)
                {
                    casItems.add(new ItemObject("Re-Set PIN",R.drawable.icon_reset_pin));
                }
                if (Global.ArraySearch(MenuArray,"572") != -1 ||
                        Global.ArraySearch(MenuArray,"578") != -1)
                {
                    // Pre-Activation also needs CASProviderID to equal "27"; the permission alone
                    // is not enough.
                    if (Global.searchObj.CASProviderID.equalsIgnoreCase("27"))
                    {
                        casItems.add(new ItemObject("Pre-Activation", R.drawable.icon_pre_activation));
                    }
                }
                if (Global.ArraySearch(MenuArray,"315") != -1)
                {
                    casItems.add(new ItemObject("STB-VC Replace",R.drawable.icon_stb_vc_replace));
                }
                // The deallocation flag is compared with case-sensitive equals, so only the exact
                // text "True" enables the button.
                if (Global.loginObj.ShowDeAllocationBtnOnActiveConn.equals("True"))
                {
                    if (Global.ArraySearch(MenuArray,"373") != -1)
                    {
                        casItems.add(new ItemObject("De-Allocate",R.drawable.icon_deallocation));
                    }
                }
                if (Global.ArraySearch(MenuArray,"82") != -1)
                {
                    casItems.add(new ItemObject("STB History",R.drawable.icon_stb_history));
                }
                if (Global.ArraySearch(MenuArray,"83") != -1)
                {
                    casItems.add(new ItemObject("SmartCard History",R.drawable.icon_vc_history));
                }
                if (Global.ArraySearch(MenuArray,"233") != -1 ||
                        Global.ArraySearch(MenuArray,"453") != -1)
                {
                    casItems.add(new ItemObject("Command Provisioning Log",R.drawable.icon_cas_provisioning_log));
                }
                // Resume needs both a status of "1" and permission 474. For any other status Pause
                // is offered when 475 is granted.
                if (Global.searchObj.ConnPLTStatusId.equalsIgnoreCase("1"))
                {
                    if (Global.ArraySearch(MenuArray,"474") != -1)
                    {
                        casItems.add(new ItemObject("Resume",R.drawable.icon_resume));
                    }
                }
                else if (Global.ArraySearch(MenuArray,"475") != -1)
                {
                    casItems.add(new ItemObject("Pause",R.drawable.icon_pause));
                }
            }
            else
            {
                // Connections with a status other than "0" get activation and resend-deactivate
                // actions instead of the management set above.
                if (Global.ArraySearch(MenuArray,"298") != -1 ||
                        Global.ArraySearch(MenuArray,"451") != -1)
                {
                    casItems.add(new ItemObject("Activate Connection",R.drawable.icon_activate));
                }
                if (Global.ArraySearch(MenuArray,"571") != -1 ||
                        Global.ArraySearch(MenuArray,"577") != -1)
                {
                    casItems.add(new ItemObject("Re-Deactivate",R.drawable.icon_resend_deactivate_command));
                }
                if (Global.loginObj.ShowDeAllocationBtnOnActiveConn.equals("True"))
                {
                    if (Global.ArraySearch(MenuArray,"373") != -1)
                    {
                        casItems.add(new ItemObject("De-Allocate",R.drawable.icon_deallocation));
                    }
                }
                if (Global.ArraySearch(MenuArray,"82") != -1)
                {
                    casItems.add(new ItemObject("STB History",R.drawable.icon_stb_history));
                }
                if (Global.ArraySearch(MenuArray,"83") != -1)
                {
                    casItems.add(new ItemObject("SmartCard History",R.drawable.icon_vc_history));
                }
                if (Global.ArraySearch(MenuArray,"233") != -1 ||
                        Global.ArraySearch(MenuArray,"453") != -1)
                {
                    casItems.add(new ItemObject("Command Provisioning Log",R.drawable.icon_cas_provisioning_log));
                }
                // Only SubsType "0" gets the money actions here; unlike the active branch, Add
                // Balance uses the ic_add_balance icon.
                if (Global.searchObj.SubsType.equalsIgnoreCase("0"))
                {
                    if (Global.ArraySearch(MenuArray,"424") != -1)
                    {
                        casItems.add(new ItemObject("Add Money",R.drawable.icon_add_money));
                    }
                    if (Global.ArraySearch(MenuArray,"469") != -1)
                    {
                        casItems.add(new ItemObject("Add Balance",R.drawable.ic_add_balance));
                    }
                }
            }

            // Shown for every non-in-store connection whatever its status.
            if (Global.ArraySearch(MenuArray,"38") != -1)
            {
                casItems.add(new ItemObject("Update Subscriber Details",R.drawable.icon_update_subscriber_details));
            }
            // Re-Fresh appears without ID 300 when the trimmed login product code matches the
            // fixed value and RSMSProviderTypeID is 2. casFunction repeats this exact condition.
            if (Global.ArraySearch(MenuArray,"300") != -1 ||
                    (Global.loginObj.ProductCode.trim().equalsIgnoreCase("cnmsonnet") && Global.searchObj.RSMSProviderTypeID == 2))
            {
                casItems.add(new ItemObject("Re-Fresh",R.drawable.icon_refresh));
            }
        }
        // This check sits outside the IsInStore branch, so Subscriber Transactions can appear for
        // every connection and is always the last button.
        if (Global.ArraySearch(MenuArray,"86") != -1)
        {
            casItems.add(new ItemObject("Subscriber Transactions",R.drawable.icon_subscriber_transactions));
        }
    }

    private void addBottomDots(int position) {
        // The dot count is fixed at three, whatever number of pages the adapter reports. A
        // position outside 0..2 leaves every dot grey.
        View[] dots = new View[3];
        // Old dots are removed first, so each call leaves exactly three children rather than
        // adding more on every page change.
        lin_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++)
        {
            dots[i] = new View(this);
            // LayoutParams sizes are in pixels, so each dot is 20 raw pixels, while the margin is
            // converted from 4 dp by Global.getValueInDP.
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(20, 20);
            int r = Global.getValueInDP(NewConnectionDetailsActivity.this,4);
            lp.setMargins(r,r,r,r);
            dots[i].setLayoutParams(lp);
            // Only the dot at the selected position gets the blue background; the others are grey.
            if (i == position) {
                dots[position].setBackgroundResource(R.drawable.blue_radius);
            } else {
                dots[i].setBackgroundResource(R.drawable.circle_gray);
            }
            lin_dots.addView(dots[i]);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every options item, including the toolbar's navigation icon, closes the screen after
        // setting navItemIndex to 1, exactly as the back button does.
        Global.loginObj.navItemIndex=1;
        finish();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Back goes straight to finish without calling super, so it does the same as the toolbar
        // button.
        Global.loginObj.navItemIndex=1;
        finish();
    }

    @Override
    protected void onStart()
    {
        // Each time the screen becomes visible, including on return from a child screen that
        // changed it, CurrMenuID is reset to the parsed Variables.mnuCAS_SMS. parseInt throws if
        // that value is not numeric.
        super.onStart();
        Global.CurrMenuID=Integer.parseInt(Variables.mnuCAS_SMS);
    }


    @Override
    public void onCASClick(String title)
    {
        // The adapter passes the tapped button's title, which is the switch key in casFunction.
        casFunction(title);
    }

    private void casFunction(String title)
    {
        // ButtonText is set before the switch because the confirmation messages below are built
        // from it, and the shared casObj keeps it for the background calls.
        Global.casObj.ButtonText=title;
        // Permissions are checked again at tap time from a fresh split of the login's ID string,
        // so each case repeats the visibility test from addCASItems.
        String[] MenuArray=Global.split(Global.loginObj.PermittedLCOMobileAppMenuIDs,",");
        // The switch matches the exact title text. A title with no case only updates ButtonText
        // and does nothing else.
        switch (title)
        {
            case "Renew Subscription":
            {
                if (Global.ArraySearch(MenuArray,"297") != -1)
                {
                    // Renewal is refused only when both Bouquets and alaCarte are empty or null.
                    // For example, Bouquets "" with alaCarte "A1" still opens
                    // RenewProductActivity.
                    if (!(TextUtils.isEmpty(Global.searchObj.Bouquets) && TextUtils.isEmpty(Global.searchObj.alaCarte)))
                    {
                        Global.CurrMenuID=Integer.parseInt("297");
                        // Renewal uses the same flags as Extend Product: extend is on and activate
                        // is off.
                        clsManageProduct.IsFromExtendProduct=true;
                        clsManageProduct.IsFromActivateConnection=false;
                        Intent renewIntent=new Intent(NewConnectionDetailsActivity.this, RenewProductActivity.class);
                        startActivityForResult(renewIntent,REQUEST_CODE);
                    }
                    else
                    {
                        Global.ToastMessage(NewConnectionDetailsActivity.this,"No Product To Renew");
                    }
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "STB-VC Replace":
            {
                if (Global.ArraySearch(MenuArray,"315") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("315");
                    Global.casObj.Title="STB-VC Replace";
                    // Tasks run on the thread pool executor, so they are not queued behind other
                    // AsyncTasks that use the default serial executor.
                    new STBVCDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "De-Allocate":
            {
                // The outer test passes when the deallocation flag is "True" or the status is
                // anything other than "0". Only then is ID 373 checked, and both failure paths
                // show the same permission toast.
                if (Global.loginObj.ShowDeAllocationBtnOnActiveConn.equals("True") || !Global.searchObj.Active_DeAcive_Status.equals("0"))
                {
                    if (Global.ArraySearch(MenuArray,"373") != -1)
                    {
                        Global.CurrMenuID=Integer.parseInt("373");
                        Global.casObj.Title="De-Allocate";
                        new DeallocationDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else
                    {
                        Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                    }
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "Upload KYC":
            {
                // Upload KYC needs no permission ID and does not change CurrMenuID.
                Global.casObj.Title="Upload KYC";
                new UploadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            break;
            case "Extend Product":
            {
                if (Global.ArraySearch(MenuArray,"297") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("297");
                    // Sets the extend flag before GetMyPackData runs, because its onPostExecute
                    // decides which screen to open from these flags.
                    clsManageProduct.IsFromExtendProduct=true;
                    clsManageProduct.IsFromActivateConnection=false;
                    new GetMyPackData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }
            }
            break;
            case "De-Pair":
            {
                if (Global.ArraySearch(MenuArray,"149") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("149");
                    Global.casObj.Title="De-Pair";
                    // CASProviderID "6" or "10" blocks de-pairing with a toast that names the
                    // provider; any other provider goes on to the confirmation.
                    if (Global.searchObj.CASProviderID.equals("6") || Global.searchObj.CASProviderID.equals("10"))
                    {
                        Global.ToastMessage(NewConnectionDetailsActivity.this, "De-Pairing Not Allow for CAS Provider : " + Global.searchObj.CASProvider);
                    }
                    else
                    {
                        // CurrDocType is set before the confirmation is shown, so it is already in
                        // place if the user confirms and CasFunctionTask runs.
                        Global.searchObj.CurrDocType="10";
                        casTaskWithAlert("Do you want to "+Global.casObj.ButtonText);
                    }
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }
            }
            break;
            case "Pair":
            {
                if (Global.ArraySearch(MenuArray,"149") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("149");
                    Global.casObj.Title="Pair";
                    Intent intent1=new Intent(NewConnectionDetailsActivity.this,Pairing.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Pair is started for result, so if it returns RESULT_OK this screen also
                    // closes.
                    startActivityForResult(intent1,REQUEST_CODE);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }
            }
            break;
            case "Pre-Activation":
            {
                if (Global.ArraySearch(MenuArray,"572") != -1 ||
                        Global.ArraySearch(MenuArray,"578") != -1)
                {
                    // Whichever of the two IDs was granted, CurrMenuID is set to the first one.
                    // The Re-* actions below follow the same rule.
                    Global.CurrMenuID=Integer.parseInt("572");
                    casTaskWithAlert("Do you want to "+Global.casObj.ButtonText);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "Re-Set PIN":
            {
                if (Global.ArraySearch(MenuArray,"151") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("151");
                    casTaskWithAlert("Do you want to "+Global.casObj.ButtonText);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "Re-Pairing":
            {
                if (Global.ArraySearch(MenuArray,"570") != -1 ||
                        Global.ArraySearch(MenuArray,"576") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("570");
                    casTaskWithAlert("Do you want to "+Global.casObj.ButtonText);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "Re-Activate":
            {
                if (Global.ArraySearch(MenuArray,"568") != -1 ||
                        Global.ArraySearch(MenuArray,"574") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("568");
                    casTaskWithAlert("Do you want to "+Global.casObj.ButtonText);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "Re-Entitlement":
            {
                if (Global.ArraySearch(MenuArray,"569") != -1 ||
                        Global.ArraySearch(MenuArray,"575") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("569");
                    casTaskWithAlert("Do you want to "+Global.casObj.ButtonText);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "Re-Add Card":
            {
                if (Global.ArraySearch(MenuArray,"573") != -1 ||
                        Global.ArraySearch(MenuArray,"579") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("573");
                    casTaskWithAlert("Do you want to "+Global.casObj.ButtonText);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "Manage Products":
            {
                if (Global.ArraySearch(MenuArray,"348") != -1 ||
                        Global.ArraySearch(MenuArray,"452") != -1)
                {
                    // CurrMenuID is set to 452 even when only 348 is granted. Both flags are
                    // cleared so GetMyPackData chooses between ManageProduct and MyPacks.
                    Global.CurrMenuID=Integer.parseInt("452");
                    clsManageProduct.IsFromExtendProduct=false;
                    clsManageProduct.IsFromActivateConnection=false;
                    new GetMyPackData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "DeActivate Connection":
            {
                if (Global.ArraySearch(MenuArray,"299") != -1 ||
                        Global.ArraySearch(MenuArray,"451") != -1)
                {
                    Global.casObj.Title="DeActivate Connection";
                    // CallBy "DC" here and "TDC" for temporary deactivation tell the shared casObj
                    // which deactivation is in progress.
                    Global.casObj.CallBy="DC";
                    Global.CurrMenuID=Integer.parseInt("299");
                    // When reasons are required and none has been chosen yet (ReasonID ""), the
                    // reason list is fetched first. Otherwise the user goes straight to the
                    // confirmation dialog.
                    if (Global.loginObj.ShowReasonForDeactivation.equals("Yes") && Global.casObj.ReasonID.equals(""))
                    {
                        new ReasonListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else
                    {
                        casTaskWithAlert("Do you want to "+Global.casObj.ButtonText+" Connection");
                    }
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "Re-Fresh":
            {
                if (Global.ArraySearch(MenuArray,"300") != -1 ||
                        (Global.loginObj.ProductCode.trim().equalsIgnoreCase("cnmsonnet") && Global.searchObj.RSMSProviderTypeID == 2))
                {
                    Global.CurrMenuID=Integer.parseInt("300");
                    // RSMSProviderTypeID 2 uses the retrack request in ReTrackTask; every other
                    // type uses the generic casFunctions call through CasFunctionTask.
                    if (Global.searchObj.RSMSProviderTypeID==2)
                    {
                        ReTrackTaskWithAlert("Do you want to "+Global.casObj.ButtonText+" Connection");
                    }
                    else
                        casTaskWithAlert("Do you want to "+Global.casObj.ButtonText+" Connection");
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "Temporary DeActivate":
            {
                if (Global.ArraySearch(MenuArray,"536") != -1)
                {
                    Global.casObj.Title="Temporary DeActivate";
                    Global.casObj.CallBy="TDC";
                    Global.CurrMenuID=Integer.parseInt("536");
                    if (Global.loginObj.ShowReasonForDeactivation.equals("Yes") && Global.casObj.ReasonID.equals(""))
                    {
                        new ReasonListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else
                    {
                        casTaskWithAlert("Do you want to "+Global.casObj.ButtonText+" Connection");
                    }
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "Activate Connection":
            {
                if (Global.ArraySearch(MenuArray,"298") != -1 ||
                        Global.ArraySearch(MenuArray,"451") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("298");
                    clsManageProduct.IsFromExtendProduct=false;
                    // Activation turns on IsFromActivateConnection, which sends GetMyPackData to
                    // AuthDeAuthPrepaid or ManageProduct depending on SubsType.
                    clsManageProduct.IsFromActivateConnection=true;
                    new GetMyPackData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "Re-Deactivate":
            {
                if (Global.ArraySearch(MenuArray,"571") != -1 ||
                        Global.ArraySearch(MenuArray,"577") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("571");
                    casTaskWithAlert("Do you want to "+Global.casObj.ButtonText);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "Pause":
            {
                if (Global.ArraySearch(MenuArray,"475") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("475");
                    casTaskWithAlert("Do you want to "+Global.casObj.ButtonText+" Connection");
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "Resume":
            {
                if (Global.ArraySearch(MenuArray,"474") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("474");
                    casTaskWithAlert("Do you want to "+Global.casObj.ButtonText+" Connection");
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }

            }
            break;
            case "Set Auto Renewal":
            case "Set Manual Renewal":
            {
                if (Global.ArraySearch(MenuArray,"512") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("512");
                    // Both renewal titles share ID 512. IsAutoReNew is set to "no" for manual and
                    // "yes" for auto, and the matching message goes into the confirmation dialog.
                    String msg="";
                    if (TextUtils.equals(title,"Set Manual Renewal"))
                    {
                        Global.casObj.IsAutoReNew="no";
                        msg="You want to set this connection as Manual";
                    }
                    else
                    if (TextUtils.equals(title,"Set Auto Renewal"))
                    {
                        Global.casObj.IsAutoReNew="yes";
                        msg="You want to set this connection as Auto";
                    }
                    casTaskWithAlert(msg);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }
            }
            break;
            case "Set Product Renewal":
            {
                if (Global.ArraySearch(MenuArray,"533") != -1)
                {
                    // At least one of Bouquets or alaCarte must be non-empty; if both are "", only
                    // a toast is shown.
                    if (!Global.searchObj.Bouquets.equals("") || !Global.searchObj.alaCarte.equals(""))
                    {
                        Global.CurrMenuID=Integer.parseInt("533");
                        new ProductRenewalTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else
                    {
                        Toast.makeText(NewConnectionDetailsActivity.this, "Bouquets or alacarte not exists", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }
            }
            break;
            case "Add Money":
            {
                if (Global.ArraySearch(MenuArray,"424") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("424");
                    Global.casObj.Title="Add Money";
                    // Clears the activation flag before fetching add-money data.
                    clsManageProduct.IsFromActivateConnection=false;
                    new AddMoneyDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }
            }
            break;
            case "Add Balance":
            {
               if (Global.ArraySearch(MenuArray,"469") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("469");
                    Global.casObj.Title="Add Balance";
                    // Add Balance opens directly with no data fetch first, and is started for
                    // result so a RESULT_OK closes this screen.
                    Intent intent1=new Intent(NewConnectionDetailsActivity.this,AddBalance.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent1,REQUEST_CODE);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }
            }
            break;
            case "Update Subscriber Details":
            {
                if (Global.ArraySearch(MenuArray,"38") != -1)
                {
                    Global.CurrMenuID=Integer.parseInt("38");
                    Global.casObj.Title="Update Subscriber Details";
                    Intent intent1=new Intent(NewConnectionDetailsActivity.this,UpdateSubsDetails.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent1,REQUEST_CODE);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }
            }
            break;
            case "STB History":
            {
                // Needs both a non-empty STB number and ID 82. An empty number also shows the
                // permission toast.
                if (!Global.searchObj.STBNo.equals("") && Global.ArraySearch(MenuArray,"82") != -1)
                {
                    Global.casObj.Title="STB History";
                    Global.casObj.CallBy="STB";
                    // SearchCriteria carries the STB number and CallBy "STB" marks the lookup type
                    // for STBVCHistory. The smart-card case below sends "VC" and the card number
                    // through the same task.
                    Global.casObj.SearchCriteria=Global.searchObj.STBNo;
                    Global.CurrMenuID=Integer.parseInt("82");
                    new StbvchistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }
            }
            break;
            case "SmartCard History":
            {
                if (!Global.searchObj.SmartCard.equals("") && Global.ArraySearch(MenuArray,"83") != -1)
                {
                    Global.casObj.Title="SmartCard History";
                    Global.casObj.CallBy="VC";
                    Global.casObj.SearchCriteria=Global.searchObj.SmartCard;
                    Global.CurrMenuID=Integer.parseInt("83");
                    new StbvchistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }
            }
            break;
            case "Subscriber Transactions":
            {
                // No permission check is made here. startActivity is used, so a result from the
                // ledger screen never closes this one.
                Global.CurrMenuID=Integer.parseInt("86");
                Global.casObj.Title="Subscriber Transactions";
                Intent intent = new Intent(NewConnectionDetailsActivity.this, SubscriberLedgerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
            break;
            case "Command Provisioning Log":
            {
                if (Global.ArraySearch(MenuArray,"233") != -1 ||
                        Global.ArraySearch(MenuArray,"453") != -1)
                {
                    // The provisioning log reuses the smart-card history Title and CallBy values,
                    // with the card number as SearchCriteria and 453 as CurrMenuID.
                    Global.casObj.Title="SmartCard History";
                    Global.casObj.CallBy="VC";
                    Global.casObj.SearchCriteria=Global.searchObj.SmartCard;
                    Global.CurrMenuID=Integer.parseInt("453");
                    new CASProvisioningLogTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    Global.ToastMessage(NewConnectionDetailsActivity.this,"You Don't have Permission");
                }
            }
            break;
        }
    }

    /**
     * Sends the retrack request. The JSON body is built from login and search fields on a worker
     * thread and posted to searchObj.ServerUrl through RetrackSmartCard. The outcome comes back
     * only through Global.RetrackErrCode and RetrackErrDetail, which onPostExecute reads on the UI
     * thread.
     */
    private class ReTrackTask extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            // The progress dialog is created before the background work starts and is dismissed
            // first thing in onPostExecute, whatever the outcome.
            pDialog = Global.SetProgressBar(NewConnectionDetailsActivity.this,"Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put("onnetOPID", Global.loginObj.OperatorID);
                jsonObject.put("MerchantId", Global.searchObj.MerchantId);
                jsonObject.put("MSOCode",Global.searchObj.MSOCode);
                jsonObject.put("smartcard", Global.searchObj.SmartCard);
                jsonObject.put("ThirdPartyApiUrl", Global.searchObj.ThirdPartyApiUrl);
                jsonObject.put("RSMSProviderTypeID", Global.searchObj.RSMSProviderTypeID);
                jsonObject.put("RSMSProviderID",Global.searchObj.RSMSProviderID);
                jsonObject.put("CustId", Global.searchObj.CustomerID);
                jsonObject.put("ConnID", Global.searchObj.ConnID);
                jsonObject.put("LCOCode", Global.searchObj.PrvdrLCOCode);
            }
            catch (JSONException e)
            {
                // A failure while building the body becomes a RuntimeException, so no partial
                // request is ever sent.
                throw new RuntimeException(e);
            }
            Global.casObj.RetrackSmartCard(NewConnectionDetailsActivity.this,jsonObject,Global.searchObj.ServerUrl);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            // Codes E0149 and E0150 give a "Refresh Not Allowed" warning, E0152 and 710 give an
            // "already refreshed" warning, E0151 counts as success, and any other code shows
            // RetrackErrDetail as an error.
            if (Global.RetrackErrCode.equals("E0149") || Global.RetrackErrCode.equals("E0150") || Global.RetrackErrCode.equals("E0152") || Global.RetrackErrCode.equals("710"))
            {
                String title="";
                String msz="";
                if (Global.RetrackErrCode.equals("E0149"))
                {
                    title = "Refresh Not Allowed !!";
                    msz = "Command is pending for selected smartcard";
                }
                else
                if (Global.RetrackErrCode.equals("E0150"))
                {
                    title = "Refresh Not Allowed !!";
                    msz = "Mismatch found in selected smartcard";
                }
                else
                if(Global.RetrackErrCode.equals("E0152") || Global.RetrackErrCode.equals("710")) {
                    title = "Service already refreshed !!";
                    msz = "Next refresh is allowed after a gap of 15 minutes";
                }
                else {
                    title = "";
                    msz = "";
                }
                new SweetAlertDialog(NewConnectionDetailsActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(""+title)
                        .setContentText(msz)
                        .setConfirmText("OK")
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .show();
            }
            else if(Global.RetrackErrCode.equals("E0151"))
            {
                // On success the screen closes after setting navItemIndex to 1, the same as a
                // manual back press.
                Toast.makeText(NewConnectionDetailsActivity.this, "Service Refreshed Successfully !!", Toast.LENGTH_SHORT).show();
                Global.loginObj.navItemIndex=1;
                finish();
            }
            else
            {
                String msg = Global.RetrackErrDetail;
                new SweetAlertDialog(NewConnectionDetailsActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Error !!")
                        .setContentText(msg)
                        .setConfirmText("OK")
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();

                            }
                        })
                        .show();
            }

        }
    }
    /**
     * Each task below follows the same pattern: a progress dialog in onPreExecute, one Global call
     * on a worker thread, and then on the UI thread a dismiss and a check of
     * Global.IsWebServiceError. On error, Global.WebServiceMessage is shown as a toast. This one
     * opens CasProvisioningLog with startActivity, so that screen's result is not seen here.
     */
    private class CASProvisioningLogTask extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(NewConnectionDetailsActivity.this,"Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0)
        {

            Global.casObj.GetCASProvisioningLogNew(NewConnectionDetailsActivity.this);

            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();
            if(!Global.IsWebServiceError)
            {
                Intent intent=new Intent(NewConnectionDetailsActivity.this,CasProvisioningLog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
            else
            {
                Toast.makeText(NewConnectionDetailsActivity.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * One task serves both STB and smart-card history; the CallBy and SearchCriteria values set in
     * casFunction decide which one STBVCHistory looks up.
     */
    private class StbvchistoryTask extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(NewConnectionDetailsActivity.this,"Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0)
        {

            Global.casObj.STBVCHistory(NewConnectionDetailsActivity.this);

            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();
            if(!Global.IsWebServiceError)
            {
                Intent intent=new Intent(NewConnectionDetailsActivity.this,StbVcHistoryReport.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
            else
            {
                Toast.makeText(NewConnectionDetailsActivity.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Deallocation is started for result, so an OK from that screen closes this one through
     * onActivityResult.
     */
    private class DeallocationDataTask extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(NewConnectionDetailsActivity.this,"Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0)
        {

            Global.casObj.DeallocationData(NewConnectionDetailsActivity.this);

            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();
            if(!Global.IsWebServiceError)
            {
                Intent renewIntent=new Intent(NewConnectionDetailsActivity.this,Deallocation.class);
                renewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(renewIntent,REQUEST_CODE);
            }
            else
            {
                Toast.makeText(NewConnectionDetailsActivity.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * The upload screen is started without a result, so finishing it leaves this screen open.
     */
    private class UploadDataTask extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(NewConnectionDetailsActivity.this,"Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0)
        {

            Global.casObj.UploadData(NewConnectionDetailsActivity.this);

            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();
            if(!Global.IsWebServiceError)
            {
                Intent intent=new Intent(NewConnectionDetailsActivity.this,UploadDocument.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
            else
            {
                Toast.makeText(NewConnectionDetailsActivity.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Loads replacement data first and only then opens STBVCReplace for result; if the load fails,
     * only the toast appears.
     */
    private class STBVCDataTask extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(NewConnectionDetailsActivity.this,"Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0)
        {

            Global.casObj.STBVCReplaceData(NewConnectionDetailsActivity.this);

            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();
            if(!Global.IsWebServiceError)
            {
                Intent renewIntent = new Intent(NewConnectionDetailsActivity.this, STBVCReplace.class);
                renewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(renewIntent, REQUEST_CODE);
            }
            else
            {
                Toast.makeText(NewConnectionDetailsActivity.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * AddMoney is started for result. Unlike most children here, no no-animation flag is added.
     */
    private class AddMoneyDataTask extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(NewConnectionDetailsActivity.this,"Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0)
        {

            Global.casObj.AddMoneyData(NewConnectionDetailsActivity.this);

            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();
            if(!Global.IsWebServiceError)
            {
                Intent renewIntent=new Intent(NewConnectionDetailsActivity.this,AddMoney.class);
                startActivityForResult(renewIntent,REQUEST_CODE);
            }
            else
            {
                Toast.makeText(NewConnectionDetailsActivity.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * ProductRenewal is opened with startActivity, so its result does not close this screen.
     */
    private class ProductRenewalTask extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(NewConnectionDetailsActivity.this,"Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0)
        {

            Global.casObj.ProductRenewal(NewConnectionDetailsActivity.this);

            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();
            if(!Global.IsWebServiceError)
            {
                Intent renewIntent=new Intent(NewConnectionDetailsActivity.this,ProductRenewal.class);
                renewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(renewIntent);
            }
            else
            {
                Toast.makeText(NewConnectionDetailsActivity.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Runs the confirmed action through casObj.casFunctions, which works from the shared state set
     * before the dialog (ButtonText, CurrMenuID, CallBy and the other casObj fields). On success
     * the server message is shown and the screen closes, except when MethodName is
     * "ReSendCasCommandNew"; in that case the user stays here.
     */
    private class CasFunctionTask extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(NewConnectionDetailsActivity.this,"Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0)
        {
            Global.casObj.casFunctions(NewConnectionDetailsActivity.this);
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();
            if(!Global.IsWebServiceError)
            {
                Toast.makeText(NewConnectionDetailsActivity.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
                Global.loginObj.navItemIndex=1;
                if (!Global.casObj.MethodName.equalsIgnoreCase("ReSendCasCommandNew"))
                {
                    finish();
                }
            }
            else
            {
                // On failure ReturnWithReason is reset to false before the error toast.
                Global.casObj.ReturnWithReason=false;
                Toast.makeText(NewConnectionDetailsActivity.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Loads the product list and then opens ReasonList. In this file it is started only from
     * ReasonListTask, when CallBy is "AC".
     */
    private class ProductTask extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(NewConnectionDetailsActivity.this,"Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0)
        {
            Global.casObj.ProductDataList(NewConnectionDetailsActivity.this);
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();
            if(!Global.IsWebServiceError)
            {
                Intent intent=new Intent(NewConnectionDetailsActivity.this,ReasonList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
            else
            {
                Toast.makeText(NewConnectionDetailsActivity.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Loads deactivation reasons, then picks the next step. Title "STB-VC Replace" opens
     * STBVCReplace, CallBy "AC" chains into ProductTask, and every other caller, such as "DC" or
     * "TDC" set in casFunction, opens ReasonList.
     */
    private class ReasonListTask extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(NewConnectionDetailsActivity.this,"Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            Global.casObj.ReasonList(NewConnectionDetailsActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if(!Global.IsWebServiceError)
            {
                if (TextUtils.equals(Global.casObj.Title, "STB-VC Replace"))
                {
                    Intent renewIntent = new Intent(NewConnectionDetailsActivity.this, STBVCReplace.class);
                    renewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(renewIntent);
                }
                else
                if (Global.casObj.CallBy.equals("AC"))
                {
                    new ProductTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    Intent intent=new Intent(NewConnectionDetailsActivity.this,ReasonList.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }
            }
            else
            {
                Toast.makeText(NewConnectionDetailsActivity.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Loads the operator's product list, then chooses a screen from the clsManageProduct flags.
     * Activation opens AuthDeAuthPrepaid for SubsType "0" or ManageProduct otherwise. Extend with
     * no product to extend shows a toast. Otherwise NoProductToExtend picks ManageProduct, and its
     * absence picks MyPacks. Example: Manage Products clears both flags, so NoProductToExtend true
     * opens ManageProduct.
     */
    private class GetMyPackData extends AsyncTask<Void, Void, Void>
    {
        SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute()
        {
            pDialog = Global.SetProgressBar(NewConnectionDetailsActivity.this,"Please wait...");
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0)
        {

            clsMyPack.LCOProductList(NewConnectionDetailsActivity.this);

            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            pDialog.dismiss();
            if(!Global.IsWebServiceError)
            {
                if (clsManageProduct.IsFromActivateConnection)
                {
                    if (Global.searchObj.SubsType.equalsIgnoreCase("0"))
                    {
                        Intent intent= new Intent(NewConnectionDetailsActivity.this,AuthDeAuthPrepaid.class);
                        startActivityForResult(intent,REQUEST_CODE);
                    }
                    else
                    {
                        Intent intent=new Intent(NewConnectionDetailsActivity.this,ManageProduct.class);
                        startActivityForResult(intent,REQUEST_CODE);
                    }
                }
                else
                if (clsManageProduct.IsFromExtendProduct && clsManageProduct.NoProductToExtend)
                {
                    Toast.makeText(NewConnectionDetailsActivity.this, "No product to Extend", Toast.LENGTH_SHORT).show();
                }
                else
                if(clsManageProduct.NoProductToExtend)
                {
                    Intent intent=new Intent(NewConnectionDetailsActivity.this,ManageProduct.class);
                    startActivityForResult(intent,REQUEST_CODE);
                }
                else
                {
                    Intent intent=new Intent(NewConnectionDetailsActivity.this,MyPacks.class);
                    startActivityForResult(intent,REQUEST_CODE);
                }
            }
            else
            {
                // Like CasFunctionTask, a failed load clears ReturnWithReason before the toast.
                Global.casObj.ReturnWithReason=false;
                Toast.makeText(NewConnectionDetailsActivity.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks for confirmation before a retrack. "No" only closes the dialog. "Yes" closes it and
     * then starts ReTrackTask, so nothing is sent unless the user confirms.
     */
    private void ReTrackTaskWithAlert(String msg)
    {
        new SweetAlertDialog(NewConnectionDetailsActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText(msg)
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        new ReTrackTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                })
                .show();
    }

    /**
     * The shared confirm step for CAS commands: the caller builds the message, and only "Yes"
     * starts CasFunctionTask with the Global state already set by casFunction.
     */
    private void casTaskWithAlert(String msg)
    {
        new SweetAlertDialog(NewConnectionDetailsActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText(msg)
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        new CasFunctionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child started with REQUEST_CODE that returns RESULT_OK closes this screen and passes
        // RESULT_OK to its own caller, so the whole chain unwinds. Other result codes, such as a
        // cancel from back, leave this screen open.
        if (resultCode == RESULT_OK)
        {
            setResult(RESULT_OK);
            // WebServiceStatus is cleared before closing, so the screen returned to does not see
            // this screen's last status.
            Global.WebServiceStatus="";
            finish();
        }
    }
}
