package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;

import com.dalsato.user.lcopanelmobileapp.Activity.RenewProductActivity;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

/**
 * Dialog for the product type and expiry filters and the default tenure. It reads its starting
 * values from the RenewProductActivity statics and writes them back only when an apply button is
 * pressed.
 */
public class FilterDialogFragment extends DialogFragment implements View.OnClickListener {

    //listener notified when the dialog is dismissed
    private OnDialogDismissListener onDialogDismissListener;

    //dialog header close
    ImageView img_close;
    //button to step tenure count down to the previous value in the tenure range
    Button btn_remove;
    //button to step tenure count up to the next value in the tenure range
    Button btn_add;
    //button to apply default tenure
    Button btn_apply_tenure;
    //button to apply product type and product expiry filters
    Button btn_apply_filter;
    //TextView to show current tenure count
    TextView txt_default_tenure_count;
    //product expiry days spinner dropdown
    MaterialSpinner spinner_product_expiry_days;
    //selector to enable the product expiry filter
    AppCompatCheckBox check_select_product_expiry;
    //product type spinner dropdown
    MaterialSpinner spinner_product_type;
    //layout that holds default tenure related UI which is only visible for multi-subscription
    LinearLayout lin_default_tenure;

    //target activity context
    private Context mContext;

    //int value that holds current tenure count
    private int tenureCount = 1;

    //boolean states to check whether filter is applied or not
    public boolean filterApplied = false;
    /**
     * Both flags start false, are only ever set to true within one dialog instance, and are
     * reported to the host when the dialog is closed.
     */
    public boolean tenureChanged = false;

    //boolean state to check whether product expiry selector is checked or not
    private boolean productExpiryChecked = false;
    //string list of products to show
    private ArrayList<String> productList;
    //string list of product expiry day
    private ArrayList<String> expiryDaysList;
    //int to get selected product
    private int productType = 0;
    //int to get selected product expiry days
    private int productExpiryDays = 0;


    //on click listener for spinner items
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(parent.getId() == spinner_product_expiry_days.getId()){
                // Spinner positions are 0-based but the stored values are 1-based, so position 0
                // ("1" day) is stored as 1. For product type, position 0 ("All") is stored as 1.
                productExpiryDays = position+1;
            }
            else if(parent.getId() == spinner_product_type.getId()){
                productType = position + 1;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    //on checked listener for product expiry selector
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // While unchecked, the spinner is disabled and its listener is detached, so
            // productExpiryDays keeps its last value instead of following the spinner.
            productExpiryChecked = isChecked;
            spinner_product_expiry_days.setEnabled(isChecked);
            if(isChecked){
                spinner_product_expiry_days.setOnItemSelectedListener(onItemSelectedListener);
            }
            else {
                spinner_product_expiry_days.setOnItemSelectedListener(null);
            }

        }
    };

    /**
     * The arguments bundle is always empty; no state is passed in through it.
     */
    public static FilterDialogFragment newInstance() {
        FilterDialogFragment fragment = new FilterDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);

    }

    //setup the fragment view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = null;

        //create view
        layout = inflater.inflate(R.layout.dialog_filter, container, false);

        //setup UI of the fragment
        initUI(layout);
        //prevent user from dismissing dialog by clicking outside
        getDialog().setCanceledOnTouchOutside(false);
        //prevent user from dismissing dialog by detecting backpress
        setCancelable(false);

        return layout;
    }


    /**
     * Order matters: the RenewProductActivity statics must be read before the button states and
     * spinner selections are set from them.
     */
    private void initUI(View layout){
        //init UI using given layout which is dialog

        //initialize views
        img_close = (ImageView)layout.findViewById(R.id.img_close);
        btn_remove = (Button)layout.findViewById(R.id.btn_remove);
        btn_add = (Button)layout.findViewById(R.id.btn_add);
        txt_default_tenure_count = (TextView)layout.findViewById(R.id.txt_default_tenure_count);
        btn_apply_tenure = (Button) layout.findViewById(R.id.btn_apply_tenure);
        btn_apply_filter = (Button)layout.findViewById(R.id.btn_apply_filter);
        check_select_product_expiry = (AppCompatCheckBox)layout.findViewById(R.id.check_select_product_expiry);
        spinner_product_type = (MaterialSpinner)layout.findViewById(R.id.spinner_product_type);
        spinner_product_expiry_days = (MaterialSpinner)layout.findViewById(R.id.spinner_product_expiry_days);
        lin_default_tenure = (LinearLayout)layout.findViewById(R.id.lin_default_tenure);

        spinner_product_type.setHint(null);
        spinner_product_expiry_days.setHint(null);

        //get previous filter applied variables in Renewproduct activity screen to populate dialog
        productType = RenewProductActivity.PRODUCT_TYPE;
        // tenureCount starts from DEFAULT_TENURE and goes back only through btn_apply_tenure.
        productExpiryDays = RenewProductActivity.PRODUCT_EXPIRY_DAYS;
        tenureCount = RenewProductActivity.DEFAULT_TENURE;
        productExpiryChecked = RenewProductActivity.IS_PRODUCT_EXPIRY_CHECKED;

        //toggle visibility on default tenure UI
        if(clsManageProduct.IsMultisubscriptionGlobal){
            // The tenure buttons only get click listeners for multi-subscription. Otherwise the
            // section is hidden and those buttons never reach onClick.
            lin_default_tenure.setVisibility(View.VISIBLE);
            btn_add.setOnClickListener(this);
            btn_remove.setOnClickListener(this);
            btn_apply_tenure.setOnClickListener(this);
        }
        else{
            lin_default_tenure.setVisibility(View.GONE);
        }
        //init default tenure
        if(tenureCount > Global.loginObj.tenureRange[0]){
            // tenureRange is treated as ascending: the first entry is the lowest allowed tenure
            // and the last is the highest. Remove is enabled only above the first entry and add
            // only below the last.
            btn_remove.setClickable(true);
            btn_remove.setEnabled(true);
        }
        else{
            btn_remove.setClickable(false);
            btn_remove.setEnabled(false);
        }
        if(tenureCount<Global.loginObj.tenureRange[Global.loginObj.tenureRange.length-1]){
            btn_add.setClickable(true);
            btn_add.setEnabled(true);
        }
        else{
            btn_add.setClickable(false);
            btn_add.setEnabled(false);
        }

        //populate list for product page
        productList = new ArrayList<>();
        expiryDaysList = new ArrayList<>();

        //populate filters for UI with previous applied values
        populateProductTypeList();
        // Both adapters must be set before the setSelection calls below, which index into them.
        populateExpiryDaysList();
        // The expiry selection is restored only when the filter was checked; otherwise the spinner
        // keeps its default position.
        if(productExpiryChecked)
            spinner_product_expiry_days.setSelection(productExpiryDays-1);
        // The stored value is 1-based, so PRODUCT_TYPE 1 selects index 0 ("All").
        spinner_product_type.setSelection(productType-1);
        spinner_product_expiry_days.setEnabled(productExpiryChecked);
        // The listener is removed while the saved state is restored, so setChecked does not run
        // onCheckedChanged and swap the spinner listener. It is reattached right after.
        check_select_product_expiry.setOnCheckedChangeListener(null);
        check_select_product_expiry.setChecked(productExpiryChecked);
        check_select_product_expiry.setOnCheckedChangeListener(onCheckedChangeListener);
        //populate tenure count
        txt_default_tenure_count.setText(String.valueOf(tenureCount));


        img_close.setOnClickListener(this);
        btn_apply_filter.setOnClickListener(this);

    }

    //populate expiry days selection in product product expiry dropdown
    private void populateExpiryDaysList(){
        expiryDaysList.add("1");
        expiryDaysList.add("2");
        expiryDaysList.add("3");
        expiryDaysList.add("4");
        expiryDaysList.add("5");
        expiryDaysList.add("6");
        expiryDaysList.add("7");

        // mContext comes from onAttach, which runs before onCreateView, so it is set by the time
        // the adapters are built.
        ArrayAdapter<String> expiryDaysAdapter = new ArrayAdapter<String>(mContext, R.layout.customspinnerlist, expiryDaysList);
        expiryDaysAdapter.setDropDownViewResource(R.layout.dropdownspinnerlist);
        spinner_product_expiry_days.setAdapter(expiryDaysAdapter);
        spinner_product_expiry_days.setOnItemSelectedListener(onItemSelectedListener);
    }

    //populate product type selection in product type dropdown
    private void populateProductTypeList(){
        productList.add("All");
        productList.add("Recommended(Base Pack)");
        productList.add("Recommended(Add-on)");
        productList.add("Broadcaster");
        // The list always has five entries, so productType stays within 1..5; only the label of
        // the fifth entry depends on the OTT add-on.
        if(Global.loginObj.isHaveOTTAddon){
            productList.add("A-La-Carte/OTT");
        }
        else{
            productList.add("A-la-carte");
        }

        ArrayAdapter<String> productAdapter = new ArrayAdapter<String>(mContext, R.layout.customspinnerlist, productList);
        productAdapter.setDropDownViewResource(R.layout.dropdownspinnerlist);
        spinner_product_type.setAdapter(productAdapter);
        spinner_product_type.setOnItemSelectedListener(onItemSelectedListener);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host context must implement OnDialogDismissListener, or this cast throws
        // ClassCastException.
        onDialogDismissListener = (OnDialogDismissListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onDialogDismissListener = null;
    }

    @Override
    public void onClick(View v) {
        //listener for header close
        if(v.getId() == img_close.getId()){
            // Because the dialog is not cancelable, this close icon is the only way out, so it is
            // the only place the host is notified.
            dismiss();
            onDialogDismissListener.onDialogDismiss(filterApplied, tenureChanged);
        }
        else if(v.getId() == btn_remove.getId()){
            //pressed button to reduce tenure count
            if(tenureCount>Global.loginObj.tenureRange[0]) {
                // Steps to the previous entry of tenureRange rather than subtracting 1. For
                // example, with a range of {1, 3, 6, 12}, a count of 6 is at index 2 and becomes
                // 3.
                int tenureIndex = Global.loginObj.findTenureIndex(tenureCount);
                tenureCount = Global.loginObj.tenureRange[tenureIndex-1];
            }

            //populate default tenure when button is clicked
            txt_default_tenure_count.setText(String.valueOf(tenureCount));
            // After a step down, remove is disabled at the lowest entry, and add is enabled again
            // since the count is now below the highest.
            if(tenureCount<=Global.loginObj.tenureRange[0]){
                btn_remove.setEnabled(false);
                btn_remove.setClickable(false);
            }

            if(tenureCount <Global.loginObj.tenureRange[Global.loginObj.tenureRange.length-1]){
                btn_add.setEnabled(true);
                btn_add.setClickable(true);
            }
        }
        else if(v.getId() == btn_add.getId()){
            //pressed button to increase tenure count
            if(tenureCount<Global.loginObj.tenureRange[Global.loginObj.tenureRange.length-1]) {
                int tenureIndex = Global.loginObj.findTenureIndex(tenureCount);
                // Steps to the next entry of tenureRange. For example, with {1, 3, 6, 12}, a count
                // of 3 becomes 6.
                tenureCount = Global.loginObj.tenureRange[tenureIndex+1];
            }

            //populate default tenure when button is clicked
            txt_default_tenure_count.setText(String.valueOf(tenureCount));
            // After a step up, add is disabled at the highest entry, and remove is enabled again
            // since the count is now above the lowest.
            if(tenureCount>=Global.loginObj.tenureRange[Global.loginObj.tenureRange.length-1]){
                btn_add.setEnabled(false);
                btn_add.setClickable(false);
            }

            if(tenureCount > Global.loginObj.tenureRange[0]){
                btn_remove.setEnabled(true);
                btn_remove.setClickable(true);
            }

        }
        else if(v.getId() == btn_apply_filter.getId()){
            //pressed to apply filter on productList

            //mark filter as applied
            filterApplied = true;

            //apply changes to parent activity variables
            RenewProductActivity.PRODUCT_TYPE = productType;
            // Reads the checkbox directly; the dialog stays open after applying until it is
            // closed.
            RenewProductActivity.IS_PRODUCT_EXPIRY_CHECKED = check_select_product_expiry.isChecked();
            if(check_select_product_expiry.isChecked()){
                RenewProductActivity.PRODUCT_EXPIRY_DAYS = productExpiryDays;
            }
            else{
                // When the expiry filter is off, 0 is stored instead of the last chosen day count,
                // so reopening starts with no day restored.
                RenewProductActivity.PRODUCT_EXPIRY_DAYS = 0;
            }
        }
        else if(v.getId() == btn_apply_tenure.getId()){
            //pressed to overwrite default tenure
            tenureChanged = true;

            //apply changes to parent activity variables
            RenewProductActivity.DEFAULT_TENURE = tenureCount;

        }
    }

    //custom listener to detect dialog dismiss action
    public interface OnDialogDismissListener{
        /**
         * tenureApplied carries the dialog's tenureChanged flag.
         */
        void onDialogDismiss(boolean filterApplied, boolean tenureApplied);
    }
}
