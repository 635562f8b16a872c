/*
 * Binds each prepaid policy row of the auth/deauth prepaid screen from a ChildManageProd list, and
 * turns switch, plus/minus and link taps into changes on those same objects. onBindViewHolder
 * picks which tenure controls a row shows and enables from the item's scheme ID, multi-term flag,
 * switch state and auth state. It then attaches listeners that change the item and ask for a
 * rebind. Switching a policy on or off also updates a static list of ProductID/ProductType keys in
 * clsManageProduct, which is how a second prepaid policy of the same product is refused on one
 * connection. Tenure edits step through Global.loginObj.tenureRange, and the context is cast to
 * AppCompatActivity, and to AuthDeAuthPrepaid when a policy is switched on.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Activity.AuthDeAuthPrepaid;
import com.dalsato.user.lcopanelmobileapp.Fragment.ProductDetailsDialogFragment;
import com.dalsato.user.lcopanelmobileapp.Fragment.SetTenureDialog;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterAuthDeauthPrepaidChild extends RecyclerView.Adapter<AdapterAuthDeauthPrepaidChild.ViewHolder>{
    private Context context;
    /**
     * Set only by setItems, not by the constructors; getItemCount and onBindViewHolder read it
     * directly, so setItems must run before the RecyclerView asks for rows, and since only the
     * reference is stored, later edits need a notify call.
     */
    private List<ChildManageProd> childRecyclerArrayList;
    private LayoutInflater layoutInflater;

    /**
     * Passed to each SetTenureDialog opened from a row's tenure link; stays null when the
     * one-argument constructor is used.
     */
    private SetTenureDialog.OnSetTenureListener onSetTenureListener;

    public AdapterAuthDeauthPrepaidChild(Context context, SetTenureDialog.OnSetTenureListener listener) {
        this.context = context;
        this.onSetTenureListener = listener;
        layoutInflater = LayoutInflater.from(context);
    }

    public AdapterAuthDeauthPrepaidChild(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setItems(List<ChildManageProd> childRecyclerArrayList) {
        this.childRecyclerArrayList = childRecyclerArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.row_auth_deauth_pre, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The listeners below change this item in place, so later rebinds read the updated switch,
        // auth and tenure values.
        final ChildManageProd childList = childRecyclerArrayList.get(position);
        viewHolder.policy_name.setText(childList.getPolicyName());
        viewHolder.rate.setText(this.context.getString(R.string.rupees)+""+childList.getRate());
        viewHolder.txt_start_date.setText(String.valueOf(childList.getStartdate()));
        viewHolder.txt_end_date.setText(String.valueOf(childList.getEnddate()));
        viewHolder.tenure_count.setText(String.valueOf(childList.getTenureNumber()));

        // Scheme 4 rows swap the plus/minus tenure row for a tappable label that opens
        // SetTenureDialog.
        if(childList.getEDSChemeID()==4){
            viewHolder.lin_set_tenure.setVisibility(View.VISIBLE);
            viewHolder.lin_tenure_no_pre.setVisibility(View.GONE);


            // Stays empty for any period other than "Day" or "Month", which leaves only the number
            // in the label.
            String tenure_type = "";

            if(TextUtils.equals(childList.getTenurePeriod(), "Day")){
                tenure_type = "No of Day(s):";
            }
            else if(TextUtils.equals(childList.getTenurePeriod(), "Month")){
                tenure_type = "No of Month(s):";
            }

            // For example, a Month period with tenure 3 gives "No of Month(s): 3".
            String holderText = tenure_type+" "+childList.getTenureNumber();


            viewHolder.tv_tenure_type_count.setText(getClickableText(holderText, childList));


            // Without LinkMovementMethod the ClickableSpan is drawn, but taps on it are not
            // delivered.
            viewHolder.tv_tenure_type_count.setMovementMethod(LinkMovementMethod.getInstance());


            // The link can be used only while the policy is switched on (mySwitch 1) and getAuth()
            // is true.
            if (childList.getmySwitch() == 1 && childList.getAuth()) {
                viewHolder.tv_tenure_type_count.setEnabled(true);
            } else {
                viewHolder.tv_tenure_type_count.setEnabled(false);
            }
        }
        else {

            // Rows outside scheme 4 show the stepper row only when the global multi-subscription
            // flag is set; whether its buttons are enabled is decided further down.
            if(clsManageProduct.IsMultisubscriptionGlobal)
                viewHolder.lin_tenure_no_pre.setVisibility(View.VISIBLE);
            else
                viewHolder.lin_tenure_no_pre.setVisibility(View.GONE);

            viewHolder.lin_set_tenure.setVisibility(View.GONE);
        }



        // The listener is cleared before setChecked so that a recycled holder's old listener does
        // not fire on the programmatic state change and re-run the toggle logic.
        viewHolder.childSwitch.setOnCheckedChangeListener(null);
        // Rows whose item is not authorised get a light gray background.
        if(childList.getIsAuth() == false)
            viewHolder.lin_main_layout.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
        else
            viewHolder.lin_main_layout.setBackgroundColor(context.getResources().getColor(R.color.white));

        if(childList.getmySwitch() == 1)
            viewHolder.childSwitch.setChecked(true);
        else
            viewHolder.childSwitch.setChecked(false);


        // The stepper starts disabled and gray on every bind, so a recycled holder never keeps
        // another row's enabled state.
        viewHolder.minus.setEnabled(false);
        viewHolder.plus.setEnabled(false);
        viewHolder.tenure_count.setTextColor(context.getResources().getColor(R.color.lightblack));


        // Stepping is allowed only for multi-term items, marked by "1" or by "true" in any letter
        // case.
        if(TextUtils.equals(childList.getMultiTermSubscription(), "1") || TextUtils.equals(childList.getMultiTermSubscription().toLowerCase(), "true")) {
            if(childList.getmySwitch() == 1 && childList.getAuth()) {
                viewHolder.tenure_count.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                // Parses the text that was set from getTenureNumber earlier in this bind.
                int tenure_count = Integer.parseInt(viewHolder.tenure_count.getText().toString());

                // Minus needs a lower range value and plus a higher one; with a range such as {1,
                // 3, 6, 12}, a count of 1 enables only plus and a count of 12 enables only minus.
                if(tenure_count > Global.loginObj.tenureRange[0]) {
                    viewHolder.minus.setEnabled(true);
                }
                else
                {
                    viewHolder.minus.setEnabled(false);
                }


                if(tenure_count < Global.loginObj.tenureRange[Global.loginObj.tenureRange.length - 1]) {
                    viewHolder.plus.setEnabled(true);
                }
                else
                {
                    viewHolder.plus.setEnabled(false);
                }
            }
            else
            {
                viewHolder.minus.setEnabled(false);
                viewHolder.plus.setEnabled(false);
                viewHolder.tenure_count.setTextColor(context.getResources().getColor(R.color.lightblack));
            }
        }
        else
        {
            viewHolder.minus.setEnabled(false);
            viewHolder.plus.setEnabled(false);
            viewHolder.tenure_count.setTextColor(context.getResources().getColor(R.color.lightblack));
        }




        viewHolder.childSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // The ProductID/ProductType pair, as a JSON string, is the key kept in the shared
                // ProductPrepaidCheckArr; keys are added on switch-on and removed on switch-off,
                // so a key already present means a policy of this product is on.
                JSONObject childObject = new JSONObject();
                try {
                    childObject.put("ProductID",childList.getProductID());
                    childObject.put("ProductType",childList.getProductType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // mySwitch 0 here means the user is switching the policy on; if the key is already
                // present, the alert is shown and the item is left unchanged, so the rebind at the
                // end flips the switch back off.
                if(childList.getIsPckwithSubs()==1 && childList.getmySwitch() ==0){
                    if(clsManageProduct.ProductPrepaidCheckArr.contains(childObject.toString())){
                        ShowAlert();
                    }
                    else {
                        // A package-with-subscription item is marked unchecked on switch-on,
                        // unless the screen came from connection activation, in which case it is
                        // checked and authorised.
                        clsManageProduct.ProductPrepaidCheckArr.add(childObject.toString());
                        childList.setIsChecked(false);
                        childList.setmySwitch(1);
                        if (clsManageProduct.IsFromActivateConnection){
                            childList.setIsChecked(true);
                            childList.setIsAuth(true);
                        }
                        ((AuthDeAuthPrepaid) context).DeselectRemoveAllSwitch();
                    }

                }
                else if(childList.getIsPckwithSubs()==0 && childList.getmySwitch() ==1){
                    if(clsManageProduct.ProductPrepaidCheckArr.contains(childObject.toString())){
                        int pos = clsManageProduct.ProductPrepaidCheckArr.indexOf(childObject.toString());
                        clsManageProduct.ProductPrepaidCheckArr.remove(pos);
                    }
                    childList.setIsChecked(false);
                    childList.setmySwitch(0);
                    if (clsManageProduct.IsFromActivateConnection){
                        childList.setIsAuth(false);
                    }
                }
                else if(childList.getIsPckwithSubs()==1 && childList.getmySwitch() ==1){
                    if(clsManageProduct.ProductPrepaidCheckArr.contains(childObject.toString())){
                        int pos = clsManageProduct.ProductPrepaidCheckArr.indexOf(childObject.toString());
                        clsManageProduct.ProductPrepaidCheckArr.remove(pos);
                    }
                    childList.setIsChecked(true);
                    childList.setmySwitch(0);
                    if (clsManageProduct.IsFromActivateConnection){
                        childList.setIsChecked(false);
                        childList.setIsAuth(false);
                    }
                }
                else if(childList.getIsPckwithSubs()==0 && childList.getmySwitch() ==0){
                    if(clsManageProduct.ProductPrepaidCheckArr.contains(childObject.toString())){
                        ShowAlert();
                    }
                    else {
                        clsManageProduct.ProductPrepaidCheckArr.add(childObject.toString());
                        childList.setIsChecked(true);
                        childList.setmySwitch(1);
                        if (clsManageProduct.IsFromActivateConnection){
                            childList.setIsAuth(true);
                        }
                        ((AuthDeAuthPrepaid) context).DeselectRemoveAllSwitch();
                    }

                }

                // Rebinding this row redraws the switch, background and stepper from the updated
                // item; an IsPckwithSubs value other than 0 or 1 matches no branch and only
                // triggers the rebind.
                notifyItemChanged(position);
            }
        });


        viewHolder.plus.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Reads the item at the position captured when this holder was bound;
                // processEndDate then rebinds the whole list.
                processEndDate("add", childRecyclerArrayList.get(position));
            }
        });

        viewHolder.minus.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                processEndDate("remove", childRecyclerArrayList.get(position));
            }
        });

        viewHolder.txt_more.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showProductDetailsDialogFragment(childRecyclerArrayList.get(position));
            }
        });
    }

    /**
     * Shown when the user switches on a prepaid policy of a product that already has one switched
     * on; Ok only dismisses it.
     */
    private void ShowAlert(){
        new SweetAlertDialog(context , SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Error")
                .setContentText("Prepaid Policies of the same product can't be subscribed on a single connection")
                .setConfirmText("Ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                })
                .show();
    }


    @  Override
    public int getItemCount() {
        return childRecyclerArrayList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binds don't repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView policy_name,rate, tenure_count, txt_start_date, txt_end_date, txt_more, tv_set_tenure, tv_tenure_type_count;
        Switch childSwitch;
        Button plus, minus;
        LinearLayout lin_tenure_no_pre, lin_start_date_pre, lin_end_date_pre, lin_main_layout, lin_set_tenure;

        public ViewHolder(View itemView) {
            super(itemView);
            policy_name = itemView.findViewById(R.id.tv_policy_name_pre);
            rate = itemView.findViewById(R.id.tv_price_pre);
            childSwitch = itemView.findViewById(R.id.switch_policy_pre);
            lin_tenure_no_pre = itemView.findViewById(R.id.lin_tenure_no_pre);
            lin_main_layout = itemView.findViewById(R.id.lin_main_layout);
            txt_more = itemView.findViewById(R.id.txt_more_pre);
            txt_start_date = itemView.findViewById(R.id.txt_start_date_pre);
            txt_end_date = itemView.findViewById(R.id.txt_end_date_pre);
            minus = itemView.findViewById(R.id.btn_remove_pre);
            plus = itemView.findViewById(R.id.btn_add_pre);
            tenure_count = itemView.findViewById(R.id.txt_tenure_count_pre);
            lin_start_date_pre = itemView.findViewById(R.id.lin_start_date_pre);
            lin_end_date_pre = itemView.findViewById(R.id.lin_end_date_pre);
            lin_set_tenure = itemView.findViewById(R.id.lin_set_tenure);
            tv_set_tenure = itemView.findViewById(R.id.tv_set_tenure);
            tv_tenure_type_count = itemView.findViewById(R.id.tv_tenure_type_count);

            // The date rows are hidden in every holder, so the dates set during binding are never
            // visible.
            lin_start_date_pre.setVisibility(View.GONE);
            lin_end_date_pre.setVisibility(View.GONE);
        }
    }





    /**
     * The span keeps the item it was built for, so a tap opens the dialog for that item even after
     * later binds.
     */
    private SpannableString getClickableText(String fullString, final ChildManageProd childList) {
        // The whole text is one underlined link that opens the tenure dialog
        SpannableString ss = new SpannableString(fullString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showSetTenureDialog(childList);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                // Replaces the default link colour with colorPrimary, the same colour as an
                // enabled stepper count.
                ds.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
        };

        ss.setSpan(clickableSpan, 0, fullString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return ss;
    }


    /**
     * Because show registers the same tag that the lookup checks, a second tap before the first
     * dialog is dismissed opens nothing.
     */
    private void showSetTenureDialog(ChildManageProd childList) {
        // Check if there is already an active dialog displayed
        if (((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("SetTenureDialog") == null) {
            // Create and show the new SetTenureDialog
            SetTenureDialog dialog = SetTenureDialog.newInstance(childList, onSetTenureListener);
            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "SetTenureDialog");
        }
    }


    /**
     * Returns the first non-null fragment of the activity's support FragmentManager whose
     * user-visible hint is set, or null when there is none.
     */
    public Fragment getVisibleFragment()
    {
        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null)
        {
            for (Fragment fragment : fragments)
            {
                if (fragment != null && fragment.getUserVisibleHint())
                    return fragment;
            }
        }
        return null;
    }


    /**
     * Opens the product details dialog for the tapped row's item.
     */
    private void showProductDetailsDialogFragment(ChildManageProd childManageProdAuthOb) {
        ProductDetailsDialogFragment productDetailsDialogFragment = ProductDetailsDialogFragment.newInstance(childManageProdAuthOb);
        productDetailsDialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), productDetailsDialogFragment.getTag());
    }

    /**
     * Moves the item's tenure one step through Global.loginObj.tenureRange for "add" or "remove",
     * then rebinds the list so the count and stepper refresh.
     */
    private void processEndDate(String type, ChildManageProd childList) {

        int tenureNumber = childList.getTenureNumber();

        if(TextUtils.equals(type, "remove")) {

            // Remove does nothing at the first range value; otherwise it takes the entry before
            // the found index, e.g. if findTenureIndex gives 1 for tenure 3 in {1, 3, 6, 12}, the
            // new tenure is 1.
            if (tenureNumber > Global.loginObj.tenureRange[0]) {
                int index = Global.loginObj.findTenureIndex(tenureNumber);
                int prevTenure = Global.loginObj.tenureRange[index - 1];
                tenureNumber = prevTenure;
            }
        }
        else if(TextUtils.equals(type, "add")) {

            // Add does nothing at the last range value; otherwise it takes the entry after the
            // found index, e.g. 3 becomes 6 in the same range.
            if(tenureNumber < Global.loginObj.tenureRange[Global.loginObj.tenureRange.length - 1]) {
                int index = Global.loginObj.findTenureIndex(tenureNumber);
                int nextTenure = Global.loginObj.tenureRange[index + 1];
                tenureNumber = nextTenure;
            }
        }

        childList.setTenureNumber(tenureNumber);
        // Only "initial" resets the end date to the start date; add and remove write the current
        // end date back unchanged.
        childList.setEnddate(TextUtils.equals(type, "initial") ? childList.getStartdate() : childList.getEnddate());

        if(TextUtils.equals(type, "add") || TextUtils.equals(type, "remove"))
        {
            // The rebind recomputes stepper enablement against the new tenure for every row.
            notifyDataSetChanged();
        }
    }

}
