/*
 * A home screen fragment that shows a swipeable, snap-paged row of dashboard cards, a subscriber
 * search box with a selectable search criterion, and a two-column grid of shortcut links. onAttach
 * stores the host context and listener, and onCreateView wires the views and starts a
 * DashboardData background fetch. That task's onPostExecute reads Global.dashboardDataObj,
 * rebuilds DashboardDataList from the PermitCode bits, and then either installs a new adapter or
 * redraws a single card. Tapping a card swaps the activity's R.id.frame fragment through
 * ChangeFragment. A search fills Global.searchObj, and SearchTask then opens one of two
 * activities. Most state is shared through static Global objects and the static DashboardDataList.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.NewConnectionDetailsActivity;
import com.dalsato.user.lcopanelmobileapp.Activity.SubscriberSecondSearch;
import com.dalsato.user.lcopanelmobileapp.Class.AdapterDashboardData;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.SubsInfoModel;
import com.dalsato.user.lcopanelmobileapp.Class.UsefulLinksAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.UsefulLinksModel;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.Class.dashboardDataModel;
import com.dalsato.user.lcopanelmobileapp.R;
import com.dalsato.user.lcopanelmobileapp.utility.Utilities;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Fragment implements AdapterDashboardData.OnItemClickListener {
    /**
     * The static list is shared by every instance. onCreateView replaces it with a new list, and
     * onPostExecute clears and refills that same object. Because the adapter holds this exact
     * list, a single notifyItemChanged call is enough to show new values.
     */
    public static ArrayList<dashboardDataModel> DashboardDataList = new ArrayList<>();
    ImageButton BTNSearch;
    FrameLayout parentHomeLayout;
    TabLayout tabDashboard;
    public FloatingActionButton FABDashboard, FABManageSubs, FABCAS, FABPayonline, FABReports, FABBalanceTransfer, FABChangePassword;
    Toolbar toolbar;
    TextView LcoBalance;
    AutoCompleteTextView Search;
    RecyclerView.LayoutManager RecyclerViewLayoutManager;
    LinearLayoutManager HorizontalLayout;
    AdapterDashboardData adapter;
    FragmentPagerAdapter adapterViewPager;
    LinearLayout lin_dots;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public ArrayList<SubsInfoModel> SubsData = new ArrayList<>();
    private ImageView refreshConn;
    /**
     * Selects what happens after a fetch. When false, a new adapter is built, as on first load and
     * when the refresh icon is tapped. When true, onFetchNowClick has asked for only the card at
     * adapterPositionToRefresh to be redrawn.
     */
    private Boolean onlyRefresh;
    private int adapterPositionToRefresh;
    /**
     * Permitted menu ID strings, split on commas from the login data. They decide which shortcut
     * links exist and are passed to the expiring and amount cards.
     */
    private String[] MenuIds;

    private RecyclerView rv_useful_links;
    private ArrayList<UsefulLinksModel> usefulLinksList;
    private RecyclerView mRecyclerView;
    private ViewPager DashTile;


    private String mParam1;
    private String mParam2;
    private Context mContext;
    private Timer slideTimer;
    private int currentPage = 0;

    /**
     * The host activity, assigned in onAttach and cleared in onDetach, so every use checks it for
     * null first.
     */
    private OnFragmentInteractionListener mListener;

    public Home() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the argument bundle so they survive re-creation; onCreate reads
     * them back.
     */
    public static Home newInstance(String param1, String param2) {
        Home fragment = new Home();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets the shared current-menu ID each time this screen becomes visible.
        Global.CurrMenuID = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // Casts the stored context to AppCompatActivity; this works because onAttach has already
        // set mContext before onCreateView runs.
        toolbar = ((AppCompatActivity) mContext).findViewById(R.id.toolbar);
        refreshConn = (ImageView) v.findViewById(R.id.refreshConn);
        BTNSearch = (ImageButton) v.findViewById(R.id.BTNSearch);
        Search = (AutoCompleteTextView) v.findViewById(R.id.ETBSearchSub);
        DashboardDataList = new ArrayList<>();
        refreshConn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual refresh always does a full rebuild: the cached tile values are blanked
                // first and a new adapter is installed afterwards.
                onlyRefresh = false;
                resetDashboardData();
                new DashboardData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        parentHomeLayout = (FrameLayout) v.findViewById(R.id.parentHomeLayout);
        LcoBalance = (TextView) v.findViewById(R.id.LBLLcoBalance);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.RVDashboard);
        lin_dots = v.findViewById(R.id.lin_dots);
        HorizontalLayout = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        SnapHelper snapHelper = new PagerSnapHelper();
        mRecyclerView.setLayoutManager(HorizontalLayout);
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        onlyRefresh = false;
        // Writes the same load marker that resetDashboardData writes, before the first fetch is
        // started.
        Global.dashboardDataObj.SelectedTitle = "LCODashBoardOnLoad";
        // Must run before addUsefulLinks at the end of this method. onPostExecute also reads
        // MenuIds later on the main thread.
        MenuIds = Global.split(Global.loginObj.PermittedLCOMobileAppMenuIDs, ",");
        new DashboardData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The default criterion code until the user picks another entry from the BTNMenu popup.
        Global.searchObj.CallBy = "0";
        Search.setInputType(InputType.TYPE_CLASS_TEXT);
        BTNSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot start a parallel search. It is re-enabled when
                // validation fails or in SearchTask.onPostExecute.
                BTNSearch.setEnabled(false);
                SubsData = new ArrayList<>();
                if (validate()) {
                    // Clears the previous criterion, result list and reason in the shared objects
                    // before storing the trimmed text, so SearchTask reads only this request.
                    Global.searchObj.SearchCriteria = "";
                    Global.searchObj.SubsList  = new JSONArray();
                    Global.casObj.ReasonID = "";
                    Global.searchObj.SearchCriteria = Search.getText().toString().trim();
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    BTNSearch.setEnabled(true);
                }
            }
        });

        Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The close icon is shown only while there is text, and the touch listener below
                // depends on it being present.
                if (!TextUtils.isEmpty(editable)) {
                    Search.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_close_black_24dp), null);
                } else {
                    Search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });

        Search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. With a width of
                    // 600 px and a 48 px icon, a release at x ≥ 552 clears the text and consumes
                    // the event.
                    if (Search.getCompoundDrawables()[2] != null) {
                        if (event.getX() >= (Search.getWidth() - Search.getCompoundDrawables()[2].getBounds().width())) {
                            Search.setText("");
                            return true;
                        }
                    }
                }
                // Returning false lets the view handle ordinary taps itself, such as placing the
                // cursor.
                return false;
            }
        });

        ImageButton BTNMenu = (ImageButton) v.findViewById(R.id.BTNMenu);
        BTNMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wrapping the context applies popupMenuStyle to the popup only.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(mContext, R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Search.setHint(item.getTitle());
                        // The condensed title of each menu item carries the criterion code. It is
                        // stored in CallBy and later sent to SubscriberSecondSearch as
                        // positionCounter, while the full title becomes the hint and the
                        // validation error text.
                        Global.searchObj.CallBy = item.getTitleCondensed().toString();
                        return false;
                    }
                });
                // Inflate the menu over popup
                popupMenu.inflate(R.menu.menu_cas_search);
                popupMenu.show();
            }
        });

        rv_useful_links = v.findViewById(R.id.rv_useful_links);
        addUsefulLinks();
        return v;
    }

    /**
     * Builds up to five link cards in a fixed order: manage subscriber, postpaid, prepaid, reports
     * and balance transfer. Each card is added when any of its menu IDs is found, meaning
     * ArraySearch returns something other than -1.
     */
    private void addUsefulLinks() {
        usefulLinksList = new ArrayList<>();

        if(Global.ArraySearch(MenuIds, "510") != -1) {
            UsefulLinksModel usefulLinksModel = new UsefulLinksModel();
            usefulLinksModel.setLinkTitle("Manage Subscriber");
            usefulLinksModel.setLinkBackground(R.drawable.ic_bg_manage_subscribers);
            usefulLinksModel.setLinkBackgroundSmall(R.drawable.ic_bg_manage_subscribers_small);
            usefulLinksModel.setLinkIcon(R.drawable.icon_manage_subs);
            usefulLinksList.add(usefulLinksModel);
        }

        if (Global.ArraySearch(MenuIds, "297") != -1) {
            UsefulLinksModel usefulLinksModel = new UsefulLinksModel();
            usefulLinksModel.setLinkTitle("Postpaid Expiring");
            usefulLinksModel.setLinkBackground(R.drawable.ic_bg_postpaid_expiring);
            usefulLinksModel.setLinkBackgroundSmall(R.drawable.ic_bg_postpaid_expiring_small);
            usefulLinksModel.setLinkIcon(R.drawable.icon_pre_post_expiring);
            usefulLinksList.add(usefulLinksModel);
        }

        if (Global.ArraySearch(MenuIds, "545") != -1) {
            UsefulLinksModel usefulLinksModel = new UsefulLinksModel();
            usefulLinksModel.setLinkTitle("Prepaid Expiring");
            usefulLinksModel.setLinkBackground(R.drawable.ic_bg_prepaid_expiring);
            usefulLinksModel.setLinkBackgroundSmall(R.drawable.ic_bg_prepaid_expiring_small);
            usefulLinksModel.setLinkIcon(R.drawable.icon_pre_post_expiring);
            usefulLinksList.add(usefulLinksModel);
        }

        // The Reports card needs only one of these five IDs.
        if (Global.ArraySearch(MenuIds, "229") != -1 || Global.ArraySearch(MenuIds, "471") != -1 ||
                Global.ArraySearch(MenuIds, "116") != -1 || Global.ArraySearch(MenuIds, "544") != -1 ||
                Global.ArraySearch(MenuIds, "543") != -1) {
            UsefulLinksModel usefulLinksModel = new UsefulLinksModel();
            usefulLinksModel.setLinkTitle("Reports");
            usefulLinksModel.setLinkBackground(R.drawable.ic_bg_reports);
            usefulLinksModel.setLinkBackgroundSmall(R.drawable.ic_bg_reports_small);
            usefulLinksModel.setLinkIcon(R.drawable.icon_report);
            usefulLinksList.add(usefulLinksModel);
        }

        if (Global.ArraySearch(MenuIds, "175") != -1 || Global.ArraySearch(MenuIds, "467") != -1) {
            UsefulLinksModel usefulLinksModel = new UsefulLinksModel();
            usefulLinksModel.setLinkTitle("Balance Transfer");
            usefulLinksModel.setLinkBackground(R.drawable.ic_bg_balance_transfer);
            usefulLinksModel.setLinkBackgroundSmall(R.drawable.ic_bg_balance_transfer_small);
            usefulLinksModel.setLinkIcon(R.drawable.icon_balance_transfer);
            usefulLinksList.add(usefulLinksModel);
        }


        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        // Lays the cards out in two columns, where a span of 2 makes a card full width. With an
        // odd count the last card spans both columns, so 3 cards give one shared row and then one
        // wide row. With exactly 2 cards both are full width. With 4 cards positions 0 and 1 share
        // a row, while positions 2 and 3 are each full width. Any other even count gives every
        // card one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(usefulLinksList.size() % 2 != 0) {
                    return (position == usefulLinksList.size() - 1) ? 2 : 1 ;
                } else {
                    return (usefulLinksList.size() == 2) ? 2
                            : (usefulLinksList.size() == 4 && (position != 0 && position != 1) && (position == 2 || position == 3)) ? 2 : 1;
                }
            }
        });

        rv_useful_links.setLayoutManager(gridLayoutManager);
        rv_useful_links.setNestedScrollingEnabled(false);

        // Clicks are forwarded to the host by title only, so the title text is the key the host
        // receives; renaming a title changes what the host sees.
        UsefulLinksAdapter usefulLinksAdapter = new UsefulLinksAdapter(mContext, usefulLinksList, new UsefulLinksAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UsefulLinksModel usefulLinksModel) {
                if(mListener != null) {
                    mListener.onUsefulLinkClicked(usefulLinksModel.getLinkTitle());
                }
            }
        });

        rv_useful_links.setAdapter(usefulLinksAdapter);
    }


    /**
     * Blanks the cached tile counts that onPostExecute copies into the cards, and restores the
     * load marker as the selected title.
     */
    private void resetDashboardData() {
        Global.dashboardDataObj.SelectedTitle = "LCODashBoardOnLoad";
        Global.dashboardDataObj.Tile1 = "";
        Global.dashboardDataObj.Tile2 = "";
        Global.dashboardDataObj.Tile4 = "";
        Global.dashboardDataObj.Tile8 = "";
        Global.dashboardDataObj.Tile16 = "";
        Global.dashboardDataObj.Tile32 = "";
        Global.dashboardDataObj.Tile64 = "";
        Global.dashboardDataObj.Tile8192 = "";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the shared selection bit to 1 whenever this view is torn down.
        Global.dashboardDataObj.SelectionBit = 1;
    }

    @Override
    public void onItemClick(View view, dashboardDataModel obj) {
        // Records the tapped card's key in shared state, then maps that key to an action bar title
        // and a target fragment. Tile1 and Tile32 both open ConnectionDataFragment. The Amount
        // Payable card also carries "Tile16", so tapping it opens the postpaid expiring list.
        Global.dashboardDataObj.SelectedTitle = obj.getpermitBit();
        switch (obj.getpermitBit()) {
            case "Tile1":
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Connections");
                ChangeFragment(new ConnectionDataFragment());
                break;
            case "Tile2":
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("STB In Stock");
                ChangeFragment(new StbDataFragment());
                break;
            case "Tile4":
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Smart Card In Stock");
                ChangeFragment(new VcDataFragment());
                break;
            case "Tile8":
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Bouquet Details");
                ChangeFragment(new BqDataFragment());
                break;
            case "Tile16":
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Postpaid Expiring");
                // Must be set before ChangeFragment, because Tile16 and Tile64 open the same
                // ProdExpiring class and this static field is what tells them apart.
                clsManageProduct.ExpiringSelectionCustType = "postpaid";
                ChangeFragment(new ProdExpiring());
                break;
            case "Tile64":
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Prepaid Expiring");
                clsManageProduct.ExpiringSelectionCustType = "prepaid";
                ChangeFragment(new ProdExpiring());
                break;
            case "Tile32":
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Customers");
                ChangeFragment(new ConnectionDataFragment());
                break;
            case "Tile8192":
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Command(s) Pending");
                ChangeFragment(new CasCommand());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFetchNowClick(View view, dashboardDataModel obj, int position) {
        // Re-fetches everything, but afterwards only the card at the given position is redrawn,
        // since onlyRefresh is true.
        Global.dashboardDataObj.SelectedTitle = obj.getpermitBit();
        onlyRefresh = true;
        adapterPositionToRefresh = position;
        new DashboardData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs GetDashboardData off the main thread under a progress dialog, then rebuilds the card
     * list and the balance label on the main thread.
     */
    private class DashboardData extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar((AppCompatActivity) mContext, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Fills Global.dashboardDataObj on a pool thread. The results are read only in
            // onPostExecute, back on the main thread.
            Global.dashboardDataObj.GetDashboardData((AppCompatActivity) mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed before the isAdded check so the dialog never stays open after the screen
            // is gone.
            pDialog.dismiss();
            if (!isAdded()) return; // the screen was left or rebuilt (rotation) meanwhile
            if (!Global.IsWebServiceError) {
                // If DashboardDataAll is null, no card, balance or toast changes, and only the
                // renew check below still runs.
                if (Global.dashboardDataObj.DashboardDataAll != null) {
                    System.out.println(Global.dashboardDataObj.DashboardDataAll);
                    JSONObject jObjDashboardData = Global.dashboardDataObj.DashboardDataAll;
                    DashboardDataList.clear();
                    // Each tile is shown only when its bit is set in PermitCode
                    try {
                        // The cards follow the order of these checks, not the bit values. For
                        // example, PermitCode 19 (16+2+1) gives Postpaid expiring, Amount Payable,
                        // Total Connections and STB In Stock, in that order.
                        if ((jObjDashboardData.getInt("PermitCode") & 64) > 0)
                            DashboardDataList.add(new dashboardDataModel("Expiring Products(Affected STBs)", Global.dashboardDataObj.Tile64,
                                    "Till " + jObjDashboardData.getString("EXPDATE") + " (" + "Pre-Paid" + ")", "", "", "#F5734F",
                                    getResources().getDrawable(R.drawable.exp_prod_prepaid_gradient),
                                    Global.ArraySearch(MenuIds, "545") != -1, "Tile64", false, true,
                                    getResources().getDrawable(R.drawable.ic_expire_date)));
                        if ((jObjDashboardData.getInt("PermitCode") & 16) > 0) {
                            DashboardDataList.add(new dashboardDataModel("Expiring Products(Affected STBs)", Global.dashboardDataObj.Tile16,
                                    "Till " + jObjDashboardData.getString("EXPDATE") + " (" + "Post-Paid" + ")", "", "", "#FB5D5D",
                                    getResources().getDrawable(R.drawable.exp_prod_postpaid),
                                    Global.ArraySearch(MenuIds, "297") != -1, "Tile16", false, true,
                                    getResources().getDrawable(R.drawable.ic_expire_date)));
                            DashboardDataList.add(new dashboardDataModel("Amount Payable", Global.dashboardDataObj.RequiredAmount,
                                    " Till " + jObjDashboardData.getString("EXPDATE") + " (" + "Post-Paid" + ")", "", "", "#22CAF4",
                                    getResources().getDrawable(R.drawable.amount_req_gradient),
                                    Global.ArraySearch(MenuIds, "297") != -1, "Tile16", false, true,
                                    getResources().getDrawable(R.drawable.ic_rupee_sign)));
                        }
                        if ((jObjDashboardData.getInt("PermitCode") & 1) > 0)
                            DashboardDataList.add(new dashboardDataModel("Total Connection(s)", Global.dashboardDataObj.Tile1,
                                    "", Global.dashboardDataObj.TotalActive, Global.dashboardDataObj.TotalInActive,
                                    "#43A047", getResources().getDrawable(R.drawable.total_conn_gradient),
                                    true, "Tile1", true, false,
                                    getResources().getDrawable(R.drawable.ic_total_conn)));
                        if ((jObjDashboardData.getInt("PermitCode") & 2) > 0)
                            DashboardDataList.add(new dashboardDataModel("STB In Stock", Global.dashboardDataObj.Tile2,
                                    "", "", "", "#FF548D", getResources().getDrawable(R.drawable.stb_gradient),
                                    true, "Tile2", false, false,
                                    getResources().getDrawable(R.drawable.ic_stb_number)));
                        if ((jObjDashboardData.getInt("PermitCode") & 4) > 0)
                            DashboardDataList.add(new dashboardDataModel("Smart Card In Stock", Global.dashboardDataObj.Tile4,
                                    "", "", "", "#FFBA48", getResources().getDrawable(R.drawable.smart_card_gradient),
                                    true, "Tile4", false, false,
                                    getResources().getDrawable(R.drawable.ic_smart_card)));
                        if ((jObjDashboardData.getInt("PermitCode") & 8192) > 0)
                            DashboardDataList.add(new dashboardDataModel("Total Command(s) Pending / ", Global.dashboardDataObj.Tile8192,
                                    " My Command(s) Pending ", "", "", "#3D92E8", getResources().getDrawable(R.drawable.ttl_cmd_gradient),
                                    true, "Tile8192", false, true,
                                    getResources().getDrawable(R.drawable.ic_total_cmd)));

                    } catch (JSONException e) {
                        // A missing key or wrong type stops at the failing check. Cards added
                        // before it stay in the list, and the adapter step below still runs.
                        e.printStackTrace();
                    }
                    // The list is rebuilt in the same order, so the saved position still points at
                    // the same card as long as PermitCode has not changed.
                    if (onlyRefresh) {
                        adapter.notifyItemChanged(adapterPositionToRefresh);
                    } else {
                        setAdapter();
                    }
                    // An empty balance leaves the label untouched. "-1500.00" shows as "1500.00Cr"
                    // in green because substring(1) drops the first character, and "250" shows as
                    // "250Dr" in red.
                    if (!Global.loginObj.LCOBalance.equals("")) {
                        if (Global.loginObj.LCOBalance.contains("-")) {
                            LcoBalance.setText(Global.loginObj.LCOBalance.substring(1) + "Cr");
                            LcoBalance.setTextColor(getResources().getColor(R.color.green));
                        } else {
                            LcoBalance.setText(Global.loginObj.LCOBalance + "Dr");
                            LcoBalance.setTextColor(getResources().getColor(R.color.red));
                        }
                    }
                }
            } else {
                Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }

            // Runs after every fetch that finishes while the fragment is attached, whether it
            // succeeded or failed, as long as Dashboard.SubOpid is non-empty.
            if (!TextUtils.isEmpty(Dashboard.SubOpid)) {
                showRenewDialog();
            }
        }
    }

    private void showRenewDialog() {
        // The child fragment manager ties the dialog to this fragment rather than to the activity.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        RenewDialogFragment renewDialogFragment = RenewDialogFragment.newInstance();
        renewDialogFragment.show(ft, "dialog_renew");
    }

    /**
     * Installs a new adapter over DashboardDataList, draws the dots with the first one active, and
     * updates the dots each time the scroll state changes.
     */
    private void setAdapter() {
        adapter = new AdapterDashboardData(DashboardDataList, mContext);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addBottomDots(0);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // After a snap exactly one card is fully visible, so this gives its index. If no
                // card is fully visible the method returns -1 (RecyclerView.NO_POSITION), and then
                // no dot is highlighted.
                int pos = getCurrentItem();
                addBottomDots(pos);
            }
        });
    }

    private int getCurrentItem() {
        return ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Rebuilds one 12×12 px dot per card on every call. With 5 cards and currentPage 2, the third
     * dot is blue and the other four are grey.
     */
    private void addBottomDots(int currentPage) {
        View[] dots = new View[DashboardDataList.size()];

        lin_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new View(mContext);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(12, 12);
            int margin = Utilities.convertPixelsToDp(8);
            params.setMargins(margin, margin, margin, margin);
            dots[i].setLayoutParams(params);
            if (i == currentPage) {
                dots[i].setBackgroundResource(R.drawable.blue_radius);
            } else {
                dots[i].setBackgroundResource(R.drawable.grey_radius);
            }

            lin_dots.addView(dots[i]);
        }
    }

    /**
     * Replaces whatever occupies the activity's R.id.frame with a fade. commitAllowingStateLoss
     * commits even after the activity state has been saved, but in that case the change can be
     * lost on restore.
     */
    public void ChangeFragment(Fragment fragment) {
        FragmentTransaction ft = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.frame, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Runs Global.searchObj.Search in the background with the criterion already stored, then opens
     * the matching screen.
     */
    private class SearchTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar((Activity) mContext, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Slightly above background priority
            android.os.Process.setThreadPriority(9);
            // Android thread priorities run from -20 to 19, where lower means more CPU time. The
            // value 9 is one step ahead of THREAD_PRIORITY_BACKGROUND, which is 10.
            Global.searchObj.Search((Activity) mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pDialog.dismiss();
            // Re-enabled on both success and error so the user can search again.
            BTNSearch.setEnabled(true);
            if (!Global.IsWebServiceError) {
                // A single match opens its details screen directly. Otherwise the result list
                // screen receives the criterion code and the raw, untrimmed text.
                if (Global.searchObj.IsSingleRecord) {
                    Intent intent = new Intent(mContext, NewConnectionDetailsActivity.class);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent intent = new Intent(mContext, SubscriberSecondSearch.class);
                    intent.putExtra("positionCounter", Global.searchObj.CallBy);
                    intent.putExtra("searchItem", Search.getText().toString());
                    mContext.startActivity(intent);
                }
            } else {
                Toast.makeText(mContext, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Blank or whitespace-only input fails. The error text shown is the current hint, which is the
     * chosen criterion title.
     */
    private boolean validate() {
        boolean valid = true;
        if (Search.getText().toString().trim().isEmpty()) {
            Search.setError(Search.getHint());
            valid = false;
        } else
            return valid;

        return valid;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must implement the listener interface, or attaching throws and the fragment
        // cannot be shown.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity. It receives URIs from onButtonPressed and the titles of
     * tapped shortcut links.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onUsefulLinkClicked(String linkTitle);
    }
}
