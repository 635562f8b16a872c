/*
 * Lists expiring products or connections for bulk renewal, choosing postpaid or prepaid web calls
 * from clsManageProduct.ExpiringSelectionCustType. onResume picks product-wise or connection-wise
 * mode and starts a background fetch that fills the shared clsManageProduct.BulkRenewProdList,
 * which the task's onPostExecute binds to a fresh AdapterBulkRenew. Row checkboxes and the
 * select-all switch mark items and keep AmountNeeded as the running total, the search box filters
 * the adapter, and tapping a row searches by its smart card and opens the connection details
 * screen. The renew menu item runs validate, which turns checked rows into JSON strings in the
 * static selectedConnList, asks for confirmation, then runs the renew task and reports success or
 * opens the error list. Results and errors travel through Global fields (IsWebServiceError,
 * WebServiceMessage, WebServiceStatus) set by the called methods and read afterwards on the UI
 * thread.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Activity.BulkRenewError;
import com.dalsato.user.lcopanelmobileapp.Activity.NewConnectionDetailsActivity;
import com.dalsato.user.lcopanelmobileapp.Class.AdapterBulkRenew;
import com.dalsato.user.lcopanelmobileapp.Class.BulkRenewModel;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces itself, so one instance is the callback target for adapter
 * row checks and taps, the select-all switch, the search box text and clicks on the date label.
 */
public class ProdExpiring extends Fragment implements AdapterBulkRenew.OnItemCheckedChangeListener, CompoundButton.OnCheckedChangeListener, TextWatcher, AdapterBulkRenew.OnItemClickListener, View.OnClickListener {
    /**
     * Static, so the selection built by validate outlives the instance and is read by the renew
     * tasks; validate replaces it with a new list on each call, one JSON string per checked row.
     */
    public static ArrayList<String> selectedConnList = new ArrayList<String>();
    public ArrayList<BulkRenewModel> RenewProdList = new ArrayList<>();
    /**
     * 0 means product-wise and 1 connection-wise; -1 holds only until onResume or the radio
     * listener sets it. It picks the JSON shape in validate, the "1"/"0" mode argument in
     * RenewPrepaid and the wording of prompts and dialogs.
     */
    int PostionsCounter = -1;
    /**
     * Running total of the checked rows' amounts, reset to 0 on every fetch and mode change.
     * Example: checking rows of 150 and 200 gives 350, and unchecking the 150 row leaves 200.
     */
    Double AmountNeeded;
    TextView LcoBalance;
    Double LCObalance;
    Switch switch_select_all;
    TextView tv_exp_date;
    RadioButton productWise, connWise;
    TextView lblexpDate;
    EditText edit_search;
    /**
     * "Conn" or "Product", passed to the fetch calls together with expiryDate.
     */
    String ListType = "";
    /**
     * Stays 0 until a fetch finishes. While it is 0, the radio listener and setDate skip their own
     * fetch, so the radio button set by onResume does not start a second fetch alongside the one
     * onResume starts.
     */
    int isFirstTime = 0;
    private OnFragmentInteractionListener mListener;
    private Context mContext;
    private String mParam1;
    private String mParam2;
    private RecyclerView mRecyclerView;
    private String SearchCriteriaValue;
    /**
     * Starts as the login expiry date. For prepaid it is replaced by the date chosen in setDate,
     * and it is sent with every fetch.
     */
    private String expiryDate = "";
    private int mYear, mMonth, mDay;
    AdapterBulkRenew adapter;

    public ProdExpiring() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ProdExpiring.
     */
    public static ProdExpiring newInstance(String param1, String param2) {
        ProdExpiring fragment = new ProdExpiring();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(com.dalsato.user.lcopanelmobileapp.R.layout.fragment_prod_expiring, container, false);
        AmountNeeded = 0.0;
        // A "-" anywhere in the balance text is treated as a leading sign and removed with
        // substring(1), so "-250.5" parses to 250.5. An empty balance leaves LCObalance null.
        if (!Global.loginObj.LCOBalance.equals(""))
            if (Global.loginObj.LCOBalance.contains("-"))
                LCObalance = Double.valueOf(Global.loginObj.LCOBalance.substring(1));
            else
                LCObalance = Double.valueOf(Global.loginObj.LCOBalance);

        productWise = v.findViewById(com.dalsato.user.lcopanelmobileapp.R.id.radioProductWise);
        connWise = v.findViewById(com.dalsato.user.lcopanelmobileapp.R.id.radioConnWise);
        lblexpDate = v.findViewById(com.dalsato.user.lcopanelmobileapp.R.id.lblexpDate);
        RadioGroup RGExpType = v.findViewById(R.id.RGExpType);
        // Switching mode clears the search, zeroes the total and, once the first fetch is done,
        // refetches the list in the new mode. Turning the switch off afterwards fires the
        // select-all callback if the switch was on and its listener is attached, which unchecks
        // every row of the current list.
        RGExpType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioConnWise) {
                    PostionsCounter = 1;
                    ListType = "Conn";
                } else if (checkedId == R.id.radioProductWise) {
                    PostionsCounter = 0;
                    ListType = "Product";
                }
                edit_search.setText("");
                AmountNeeded = 0.0;
                if (isFirstTime != 0)
                    if (clsManageProduct.ExpiringSelectionCustType.equalsIgnoreCase("postpaid"))
                        new getBulkRenewData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        new getBulkRenewDataPrepaid().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                switch_select_all.setChecked(false);
            }
        });
        LcoBalance = v.findViewById(com.dalsato.user.lcopanelmobileapp.R.id.LBLLcoBalance);
        // A negative balance is shown without its sign, with "Cr" appended in green; any other
        // balance gets "Dr" in red. For example "-250.50" shows "250.50Cr" and "100" shows
        // "100Dr".
        if (!Global.loginObj.LCOBalance.equals(""))
            if (Global.loginObj.LCOBalance.contains("-")) {
                LcoBalance.setText(Global.loginObj.LCOBalance.substring(1) + "Cr");
                LcoBalance.setTextColor(getResources().getColor(com.dalsato.user.lcopanelmobileapp.R.color.green));
            } else {
                LcoBalance.setText(Global.loginObj.LCOBalance + "Dr");
                LcoBalance.setTextColor(getResources().getColor(com.dalsato.user.lcopanelmobileapp.R.color.red));
            }

        edit_search = v.findViewById(com.dalsato.user.lcopanelmobileapp.R.id.edit_search);
        switch_select_all = v.findViewById(com.dalsato.user.lcopanelmobileapp.R.id.switch_select_all);
        tv_exp_date = v.findViewById(com.dalsato.user.lcopanelmobileapp.R.id.tv_exp_date);
        // The label shows only the date part of the login expiry, while expiryDate keeps the full
        // text for the first fetch.
        expiryDate = Global.loginObj.ExpiryDate;
        tv_exp_date.setText(ChangeDateFormat(expiryDate));
        mRecyclerView = v.findViewById(R.id.RVBulkRenew);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Without this, onCreateOptionsMenu is not called and the renew item never appears.
        setHasOptionsMenu(true);

        // Only prepaid lets the user pick an expiry date. The label becomes clickable and gets a
        // calendar icon scaled to 32x32 pixels on its left side, while postpaid keeps the login
        // expiry date.
        if (clsManageProduct.ExpiringSelectionCustType.equalsIgnoreCase("prepaid")) {
            tv_exp_date.setOnClickListener(this);
            Drawable img = getResources().getDrawable(R.drawable.ic_calender);
            Bitmap b = ((BitmapDrawable) img).getBitmap();
            Drawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(b, 32, 32, true));
            ((TextView) v.findViewById(R.id.tv_exp_date)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        return v;
    }

    /**
     * Turns "dd-MMM-yyyy HH:mm:ss" text into "dd-MMM-yyyy" by parsing and re-formatting with US
     * month names. If parsing fails the input is returned unchanged, so text that already lacks a
     * time is shown as it is.
     */
    private String ChangeDateFormat(String myDate) {

        String f = "dd-MMM-yyyy HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.US);
        Date d = null;
        try {
            d = sdf.parse(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return myDate;
        }
        String formattedTime = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(d);
        return formattedTime;
    }

    @Override
    public void onResume() {

        super.onResume();
        // The gate is cleared before the radio button is set, so a radio callback fired here does
        // not fetch; the fetch below is the only one onResume starts. Global.loginObj.ExpiringType
        // equal to "connection", in any case, selects connection-wise mode, and any other value
        // selects product-wise.
        isFirstTime = 0;
        if (Global.loginObj.ExpiringType.equalsIgnoreCase("connection")) {
            PostionsCounter = 1;
            ListType = "Conn";
            connWise.setChecked(true);
        } else {
            PostionsCounter = 0;
            ListType = "Product";
            productWise.setChecked(true);

        }
        if (clsManageProduct.ExpiringSelectionCustType.equalsIgnoreCase("postpaid"))
            new getBulkRenewData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new getBulkRenewDataPrepaid().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called by the adapter for a single row. Checking adds the row's amount to AmountNeeded.
     * Unchecking subtracts it and turns select-all off with its listener detached, because that
     * listener would otherwise uncheck every row and zero the total.
     */
    @Override
    public void onItemCheckedChanged(boolean isChecked, BulkRenewModel item) {
        if (isChecked) {
            AmountNeeded += Double.valueOf(item.getAmount());
            item.setChecked(true);
        } else {
            AmountNeeded -= Double.valueOf(item.getAmount());
            item.setChecked(false);
            switch_select_all.setOnCheckedChangeListener(null);
            switch_select_all.setChecked(false);
            switch_select_all.setOnCheckedChangeListener(this);
        }
        // Redraws the list so the row shows its new checked state.
        adapter.notifyDataSetChanged();
    }

    /**
     * The message counts the entries validate put in selectedConnList and shows AmountNeeded as an
     * absolute value with two decimals, so 350 becomes "350.00". Yes starts RenewConn for postpaid
     * and RenewPrepaid otherwise; No only closes the dialog.
     */
    private void ShowAlert() {
        String ItemType;
        if (PostionsCounter == 1)
            ItemType = "Connection(s)";
        else
            ItemType = "Product(s)";

        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirmation")
                .setContentText(String.valueOf(selectedConnList.size()) + " " + ItemType + " selected " +
                        getResources().getString(R.string.rupees) + String.format("%.2f", Math.abs(AmountNeeded)) + " will be deducted click yes to continue")
                .setCancelText("No")
                .setConfirmText("Yes")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        if (clsManageProduct.ExpiringSelectionCustType.equalsIgnoreCase("postpaid"))
                            new RenewConn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            new RenewPrepaid().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        sDialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Select-all callback. It recomputes the total from scratch over the whole BulkRenewProdList,
     * including rows hidden by the search filter. When switched on, every row is checked and every
     * amount summed; when switched off, every row is unchecked and the total stays 0.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AmountNeeded = 0.0;
        for (BulkRenewModel item : clsManageProduct.BulkRenewProdList) {
            if (isChecked) {
                AmountNeeded += Double.valueOf(item.getAmount());
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit filters the adapter by the full search text. The fetch tasks clear the text
        // after attaching this watcher, which runs the filter with no text.
        adapter.getFilter().filter(s.toString());
    }

    @Override
    public void onItemClick(View v, BulkRenewModel obj) {
        // The tapped row's smart card number is handed to SearchTask through this field.
        SearchCriteriaValue = obj.getSmartCard();
        new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_exp_date)
            showDatePicker();
    }

    /**
     * Opens a date picker that starts on today's date and passes the choice to setDate. It can
     * only be reached for prepaid, because only then is the click listener set.
     */
    private void showDatePicker() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        setDate(dayOfMonth, monthOfYear, year);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * DatePicker months are zero-based like Calendar's, so the values go straight into
     * Calendar.set. The date is stored and shown as "dd-MMM-yyyy" with US month names, and the
     * list is fetched again once the first fetch has finished.
     */
    private void setDate(int day, int month, int year) {
        String selectedDate = "";
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        Date dateRepresentation = calendar.getTime();
        SimpleDateFormat txtDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        selectedDate = txtDate.format(dateRepresentation);
        expiryDate = selectedDate;
        tv_exp_date.setText(selectedDate);
        if (isFirstTime != 0)
            if (clsManageProduct.ExpiringSelectionCustType.equalsIgnoreCase("postpaid"))
                new getBulkRenewData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new getBulkRenewDataPrepaid().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Builds the renew request and opens the confirmation, returning true only when at least one
     * row is checked. When Global.loginObj.IsDenProviderExists is set, nothing is built and an
     * information message is shown instead.
     */
    private Boolean validate() {
        if (!Global.loginObj.IsDenProviderExists) {
            // A new list on each call, so entries from an earlier attempt never carry over.
            selectedConnList = new ArrayList<String>();
            if (!clsManageProduct.ExpiringSelectionCustType.equalsIgnoreCase("postpaid")) {
                // Prepaid product-wise entry. TransNo is the row's index in the full list, not its
                // rank among checked rows, so checking rows 0 and 3 sends TransNo 0 and 3. Apart
                // from the ids and timestamp, the fields are fixed values.
                if (PostionsCounter == 0)
                    for (int i = 0; i < clsManageProduct.BulkRenewProdList.size(); i++) {
                        BulkRenewModel Obj = clsManageProduct.BulkRenewProdList.get(i);
                        if (Obj.getChecked()) {
                            JSONObject jsonobj = new JSONObject();
                            try {
                                jsonobj.put("TransNo", i);
                                jsonobj.put("IsAuth", "true");
                                jsonobj.put("PrepaidPolID", Obj.getBouquetIds());
                                jsonobj.put("RenewMode", "1");
                                jsonobj.put("IsExtend", "true");
                                jsonobj.put("MultiTermSubscription", "1");
                                jsonobj.put("NewTenureType", "0");
                                jsonobj.put("CustomerID", Obj.getCustomerId());
                                jsonobj.put("SmartCardNo", Obj.getSmartCard());
                                jsonobj.put("ConnID", Obj.getShowConnID());
                                jsonobj.put("ModifyTimeStamp", Obj.getModifyTimeStamp());
                                jsonobj.put("bIsDay", false);
                            } catch (JSONException e) {
                                // A put that fails only prints the error. The entry is still added
                                // with the fields put before it.
                                e.printStackTrace();
                            }

                            selectedConnList.add(jsonobj.toString());
                        }
                    }
                else {
                    // Prepaid connection-wise entry. The bouquet ids go under PLID, along with the
                    // customer, the connection, the timestamp and the same index-based TransNo.
                    for (int i = 0; i < clsManageProduct.BulkRenewProdList.size(); i++) {
                        BulkRenewModel Obj = clsManageProduct.BulkRenewProdList.get(i);
                        if (Obj.getChecked()) {
                            JSONObject jsonobj = new JSONObject();
                            try {
                                jsonobj.put("TransNo", i);
                                jsonobj.put("PLID", Obj.getBouquetIds());
                                jsonobj.put("CustomerID", Obj.getCustomerId());
                                jsonobj.put("ConnID", Obj.getShowConnID());
                                jsonobj.put("ModifyTimeStamp", Obj.getModifyTimeStamp());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            selectedConnList.add(jsonobj.toString());
                        }
                    }
                }
            } else {
                // Postpaid entry. Bouquet and channel ids that arrive as the text "null", in any
                // case, are sent as "0".
                for (BulkRenewModel obj : clsManageProduct.BulkRenewProdList) {
                    if (obj.getChecked()) {
                        JSONObject jsonobj = new JSONObject();
                        try {
                            jsonobj.put("CustomerId", obj.getCustomerId());
                            jsonobj.put("SmartCardNo", obj.getSmartCard());
                            jsonobj.put("ConnID", obj.getShowConnID());
                            jsonobj.put("BouquetIds", obj.getBouquetIds().equalsIgnoreCase("null") ? "0" : obj.getBouquetIds());
                            jsonobj.put("ChannelIds", obj.getChannelIds().equalsIgnoreCase("null") ? "0" : obj.getChannelIds());
                            jsonobj.put("ModifyTimeStamp", obj.getModifyTimeStamp());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        selectedConnList.add(jsonobj.toString());
                    }
                }
            }
            if (selectedConnList.size() != 0) {
                ShowAlert();
                return true;
            } else {
                // An empty selection shows a prompt worded for the current mode, and no dialog
                // opens.
                if (PostionsCounter == 0)
                    Toast.makeText(mContext, "Please select product", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mContext, "Please select connection", Toast.LENGTH_SHORT).show();

                return false;
            }
        } else {
            Global.ShowValidation((Activity) mContext,
                    "Bulk activity is not allowed on LCO mobile app due to active integration. Please use LCO Web panel for this action.",
                    "Information");
            return false;
        }
    }

    /**
     * Shared by both renew tasks and reached only when IsWebServiceError is false. Status "s", in
     * any case, means success, and Ok fetches the list again. Any other status reports the size of
     * clsManageProduct.BulkRenewStatusList as the failed count. View then opens BulkRenewError
     * with ErrorIn "Renewal", and Cancel fetches the list again.
     */
    private void onPostPaidRenewResult() {
        String ItemType;
        if (PostionsCounter == 1)
            ItemType = "Connection(s)";
        else
            ItemType = "Product(s)";

        if (Global.WebServiceStatus.equalsIgnoreCase("s")) {
            new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("Success")
                    .setContentText(ItemType.concat(" renewed successfully"))
                    .setConfirmText("Ok")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            if (clsManageProduct.ExpiringSelectionCustType.equalsIgnoreCase("postpaid"))
                                new getBulkRenewData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            else
                                new getBulkRenewDataPrepaid().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            sDialog.cancel();
                        }
                    })
                    .show();


        } else {
            new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(String.valueOf(clsManageProduct.BulkRenewStatusList.size()) + " " + ItemType)
                    .setContentText("failed to renew")
                    .setCancelText("Cancel")
                    .setConfirmText("View")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            Intent intent = new Intent(mContext, BulkRenewError.class);
                            intent.putExtra("ErrorIn", "Renewal");
                            mContext.startActivity(intent);
                            ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            sDialog.cancel();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            if (clsManageProduct.ExpiringSelectionCustType.equalsIgnoreCase("postpaid"))
                                new getBulkRenewData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            else
                                new getBulkRenewDataPrepaid().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            sDialog.cancel();
                        }
                    })
                    .show();

        }
    }

    // Fragment interactions
    public void onButtonPressed(Uri uri) {
        // mListener is null before onAttach and after onDetach, so nothing is forwarded then.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the dashboard_exit item while this screen is shown.
        menu.findItem(R.id.dashboard_exit).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_renew, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the renew item does anything, but true is returned for every item, so all
        // selections are reported as handled here.
        if (item.getItemId() == R.id.renew) {
            validate();
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Global.CurrMenuID = 297;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is kept and cast to Activity by every task and dialog, so those casts need an
        // Activity host. A host that does not implement OnFragmentInteractionListener makes
        // attaching fail with a RuntimeException.
        mContext = context;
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Postpaid fetch. It shows a progress dialog, calls BulkRenew with ListType and expiryDate on
     * a pool thread, then rebuilds the list UI from clsManageProduct.BulkRenewProdList.
     */
    private class getBulkRenewData extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar((Activity) mContext, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // THREAD_PRIORITY_BACKGROUND plus THREAD_PRIORITY_MORE_FAVORABLE is 10 + (-1) = 9, one
            // step more favorable than plain background priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.clsManageProductObj.BulkRenew((Activity) mContext, ListType, expiryDate);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!isAdded()) return; // the screen was left or rebuilt (rotation) meanwhile
            // Opens the gate so later mode and date changes fetch again.
            isFirstTime = 1;
            AmountNeeded = 0.0;
            // A new adapter is made on each fetch and wired back to this fragment for row checks
            // and taps.
            adapter = new AdapterBulkRenew(clsManageProduct.BulkRenewProdList, mContext);
            adapter.setOnItemCheckedChangeListener(ProdExpiring.this);
            adapter.setOnItemClickListener(ProdExpiring.this);
            adapter.setItems(clsManageProduct.BulkRenewProdList);
            adapter.notifyDataSetChanged();
            mRecyclerView.setAdapter(adapter);
            edit_search.addTextChangedListener(ProdExpiring.this);
            // The switch is reset before its listener is attached. On the first fetch no listener
            // is attached yet, so only the switch state changes.
            switch_select_all.setChecked(false);
            switch_select_all.setOnCheckedChangeListener(ProdExpiring.this);
            // Clearing the search text runs the filter with no text, so the new list appears
            // unfiltered.
            edit_search.setText("");

            // The balance label is redrawn from Global.loginObj after the call, with the same
            // Cr/Dr rules as onCreateView.
            if (!Global.loginObj.LCOBalance.equals(""))
                if (Global.loginObj.LCOBalance.contains("-")) {
                    LcoBalance.setText(Global.loginObj.LCOBalance.substring(1) + "Cr");
                    LcoBalance.setTextColor(getResources().getColor(com.dalsato.user.lcopanelmobileapp.R.color.green));
                } else {
                    LcoBalance.setText(Global.loginObj.LCOBalance + "Dr");
                    LcoBalance.setTextColor(getResources().getColor(com.dalsato.user.lcopanelmobileapp.R.color.red));
                }
            // On a web service error the list is still rebuilt from whatever the call left, and
            // the message is shown as well.
            if (Global.IsWebServiceError)
                Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Prepaid counterpart of getBulkRenewData. It calls BulkRenewPrepaid with the same arguments,
     * and its steps after the fetch are the same.
     */
    private class getBulkRenewDataPrepaid extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar((Activity) mContext, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.clsManageProductObj.BulkRenewPrepaid((Activity) mContext, ListType, expiryDate);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!isAdded()) return; // the screen was left or rebuilt (rotation) meanwhile
            isFirstTime = 1;
            AmountNeeded = 0.0;
            adapter = new AdapterBulkRenew(clsManageProduct.BulkRenewProdList, mContext);
            adapter.setOnItemCheckedChangeListener(ProdExpiring.this);
            adapter.setOnItemClickListener(ProdExpiring.this);
            adapter.setItems(clsManageProduct.BulkRenewProdList);
            adapter.notifyDataSetChanged();
            mRecyclerView.setAdapter(adapter);
            edit_search.addTextChangedListener(ProdExpiring.this);
            switch_select_all.setChecked(false);
            switch_select_all.setOnCheckedChangeListener(ProdExpiring.this);
            edit_search.setText("");

            if (!Global.loginObj.LCOBalance.equals(""))
                if (Global.loginObj.LCOBalance.contains("-")) {
                    LcoBalance.setText(Global.loginObj.LCOBalance.substring(1) + "Cr");
                    LcoBalance.setTextColor(getResources().getColor(com.dalsato.user.lcopanelmobileapp.R.color.green));
                } else {
                    LcoBalance.setText(Global.loginObj.LCOBalance + "Dr");
                    LcoBalance.setTextColor(getResources().getColor(com.dalsato.user.lcopanelmobileapp.R.color.red));
                }
            if (Global.IsWebServiceError) {
                Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends selectedConnList to RenewBulkPrepaid with "1" in product-wise mode and "0" in
     * connection-wise mode. It then reports through onPostPaidRenewResult, or shows a toast on
     * error.
     */
    private class RenewPrepaid extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar((Activity) mContext, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            if (PostionsCounter == 0)
                Global.clsManageProductObj.RenewBulkPrepaid((Activity) mContext, selectedConnList, "1");
            else
                Global.clsManageProductObj.RenewBulkPrepaid((Activity) mContext, selectedConnList, "0");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError)
                onPostPaidRenewResult();
            else
                Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();


        }

    }

    /**
     * Fills the shared Global.searchObj with CallBy "0" and the tapped smart card, and runs its
     * search on a pool thread. On success it opens NewConnectionDetailsActivity; on an error it
     * shows the message.
     */
    private class SearchTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar((Activity) mContext, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.searchObj.CallBy = "0";
            Global.searchObj.SearchCriteria = SearchCriteriaValue;
            Global.searchObj.Search((Activity) mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                Intent intent = new Intent(mContext, NewConnectionDetailsActivity.class);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                Toast.makeText(mContext, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Postpaid renewal. It sends selectedConnList to RenewBulkConn and reports the result the same
     * way RenewPrepaid does.
     */
    private class RenewConn extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar((Activity) mContext, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.clsManageProductObj.RenewBulkConn((Activity) mContext, selectedConnList);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError)
                onPostPaidRenewResult();
            else
                Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
