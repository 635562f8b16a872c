/*
 * Lists ChildManageProd packs for renewal, one row each with name, rate, expiry, a product-type
 * label, an on/off switch and tenure controls. setItems must run before display; it stores the
 * same list as both the shown list and the filter source, and ProductFilter later swaps the shown
 * list for a name-filtered subset. Taps on the more link, the minus and plus buttons and the
 * tenure link, and switch changes, are handed with the row's item to the two listener interfaces;
 * the adapter itself never changes an item's tenure or checked state. Binding reads
 * Global.loginObj for the OTT flag and the allowed tenure range.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;
import java.util.List;

public class RenewProductAdapter extends RecyclerView.Adapter<RenewProductAdapter.RenewProductViewHolder> implements Filterable {
    Context mContext;
    /**
     * The list currently shown; after a search it points to the filter's result, not to the list
     * given to setItems.
     */
    ArrayList<ChildManageProd> renewProductList;

    /**
     * Both listeners are called without a null check, so each must be set before a row can be
     * tapped or toggled.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemCheckedChangeListener onItemCheckedChangeListener;
    private ProductFilter mFilter;
    /**
     * Filter source: stays the full list from setItems, so each search starts from all items
     * rather than from the previous result.
     */
    private ArrayList<ChildManageProd> filteredPack;

    public RenewProductAdapter(Context context) {
        this.mContext = context;
        mFilter = new ProductFilter();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener onItemCheckedChangeListener) {
        this.onItemCheckedChangeListener = onItemCheckedChangeListener;
    }

    @Override
    public RenewProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.row_renew_products, viewGroup, false);
        return new RenewProductViewHolder(view);
    }

    /**
     * Stores the list by reference in both fields and doesn't notify observers; an earlier search
     * result is dropped because the shown list is reset to the full one.
     */
    public void setItems(ArrayList<ChildManageProd> list) {
        this.renewProductList = list;
        filteredPack = list;
    }

    @Override
    public void onBindViewHolder(final RenewProductViewHolder productViewHolder, int i) {
        ChildManageProd childManageProd = renewProductList.get(i);
        productViewHolder.tv_policy_name.setText(childManageProd.getPolicyName());
        productViewHolder.tv_price.setText(childManageProd.getRate());
        productViewHolder.txt_expiry_date.setText(childManageProd.getEnddate());
        // Type 2 with broadcaster flag 1 gives "Broadcaster"; type 2 with flag 0 and MPkg or APkg
        // gives a Recommended label; type 1 gives A-La-Carte, plus "/OTT" when the login has the
        // OTT add-on; any other combination leaves the label empty.
        String strProdType = "";
        if (childManageProd.getProductType() == 2) {
            if (childManageProd.getIsbrodProduct() == 1) {
                strProdType = "Broadcaster";
            } else if (childManageProd.getIsbrodProduct() == 0) {
                if (TextUtils.equals(childManageProd.getProductTypeName(), "MPkg")) {
                    strProdType = "Recommended(Base Pack)";
                } else if (TextUtils.equals(childManageProd.getProductTypeName(), "APkg"))
                    strProdType = "Recommended(Add-on)";
            }
        } else if (childManageProd.getProductType() == 1) {
            strProdType = Global.loginObj.isHaveOTTAddon ? "A-La-Carte/OTT" : "A-La-Carte";
        }
        //set the tenure type with month/day
        if (childManageProd.getEDSChemeID() == 4) {
            // Scheme 4 shows the clickable tenure text instead of the counter; e.g. period "Month"
            // and tenure 3 give "No of Month(s): 3", while an unknown period gives just " 3".
            productViewHolder.lin_set_tenure.setVisibility(View.VISIBLE);
            productViewHolder.lin_tenure_no.setVisibility(View.GONE);
            String tenureType = "";
            if (TextUtils.equals(childManageProd.getTenurePeriod(), "Day"))
                tenureType = "No of Day(s):";
            else if (TextUtils.equals(childManageProd.getTenurePeriod(), "Month"))
                tenureType = "No of Month(s):";

            // The whole text is one span whose tap goes to onItemClickListener with this row's
            // item.
            productViewHolder.tv_tenure_type_count.setText(getClickableText(tenureType + " " + childManageProd.getTenureNumber(), childManageProd));
            // Without LinkMovementMethod the ClickableSpan receives no taps.
            productViewHolder.tv_tenure_type_count.setMovementMethod(LinkMovementMethod.getInstance());
            // Enabled only while the pack is checked.
            if (childManageProd.getIsChecked())
                productViewHolder.tv_tenure_type_count.setEnabled(true);
            else
                productViewHolder.tv_tenure_type_count.setEnabled(false);
        } else { //SHOW the total tenure.
            productViewHolder.lin_tenure_no.setVisibility(View.VISIBLE);
            productViewHolder.lin_set_tenure.setVisibility(View.GONE);
        }
        productViewHolder.txt_product_type.setText(strProdType);

        //handle the tenure range
        int selectedTenure = childManageProd.getTenureNumber();

        // Checked packs show their renew-up-to date and may get live minus and plus buttons;
        // unchecked packs get both buttons off and lightblack count text. getMultiTermSubscription
        // must not be null here, because toLowerCase is called on it.
        if (childManageProd.getIsChecked()) { //if the pack is checked.
            productViewHolder.txt_renew_upto.setText(childManageProd.getRenewUpto());
            productViewHolder.lin_renew_upto.setVisibility(View.VISIBLE);
            //"0"/"false" = tenure fixed, "1"/"true" = tenure can be changed.
            if (TextUtils.equals(childManageProd.getMultiTermSubscription(), "0") || TextUtils.equals(childManageProd.getMultiTermSubscription().toLowerCase(), "false")) {
                productViewHolder.btn_remove.setEnabled(false);
                productViewHolder.btn_add.setEnabled(false);

                productViewHolder.btn_remove.setClickable(false);
                productViewHolder.btn_add.setClickable(false);
                // The two-argument getColor exists from API 23; older devices use the one-argument
                // form.
                if (Build.VERSION.SDK_INT >= 23)
                    productViewHolder.txt_tenure_count.setTextColor(mContext.getResources().getColor(R.color.lightblack, mContext.getResources().newTheme()));
                else
                    productViewHolder.txt_tenure_count.setTextColor(mContext.getResources().getColor(R.color.lightblack));
            } else if (TextUtils.equals(childManageProd.getMultiTermSubscription(), "1") || TextUtils.equals(childManageProd.getMultiTermSubscription().toLowerCase(), "true")) {
                // Both buttons are enabled first, then each is turned off again by the range
                // checks below when the tenure sits at an end of Global.loginObj.tenureRange,
                // which must hold at least one value.
                productViewHolder.btn_remove.setEnabled(true);
                productViewHolder.btn_add.setEnabled(true);

                productViewHolder.btn_remove.setClickable(true);
                productViewHolder.btn_add.setClickable(true);

                if (Build.VERSION.SDK_INT >= 23)
                    productViewHolder.txt_tenure_count.setTextColor(mContext.getResources().getColor(R.color.colorPrimary, mContext.getResources().newTheme()));
                else
                    productViewHolder.txt_tenure_count.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

                //Handle the remove button enable/disable
                if (selectedTenure > Global.loginObj.tenureRange[0]) {
                    // Minus works only above the first range entry and plus only below the last;
                    // e.g. for a range from 1 to 12, tenure 1 leaves only plus live and tenure 12
                    // only minus.
                    productViewHolder.btn_remove.setClickable(true);
                    productViewHolder.btn_remove.setEnabled(true);
                } else {
                    productViewHolder.btn_remove.setClickable(false);
                    productViewHolder.btn_remove.setEnabled(false);
                }

                //Handle the add button enable/disable
                if (selectedTenure < Global.loginObj.tenureRange[Global.loginObj.tenureRange.length - 1]) {
                    productViewHolder.btn_add.setEnabled(true);
                    productViewHolder.btn_add.setClickable(true);
                } else {
                    productViewHolder.btn_add.setClickable(false);
                    productViewHolder.btn_add.setEnabled(false);
                }
            }
        } else { //if not checked
            productViewHolder.lin_renew_upto.setVisibility(View.GONE);
            productViewHolder.btn_remove.setEnabled(false);
            productViewHolder.btn_add.setEnabled(false);

            productViewHolder.btn_remove.setClickable(false);
            productViewHolder.btn_add.setClickable(false);
            if (Build.VERSION.SDK_INT >= 23)
                productViewHolder.txt_tenure_count.setTextColor(mContext.getResources().getColor(R.color.lightblack, mContext.getResources().newTheme()));
            else
                productViewHolder.txt_tenure_count.setTextColor(mContext.getResources().getColor(R.color.lightblack));

        }
        // The listener is detached before setChecked so restoring a recycled row's state doesn't
        // reach onItemCheckedChanged as if the user had toggled it, then reattached.
        productViewHolder.switch_policy.setOnCheckedChangeListener(null);
        productViewHolder.switch_policy.setChecked(childManageProd.getIsChecked());
        productViewHolder.switch_policy.setOnCheckedChangeListener(productViewHolder.onCheckedChangeListener);
        productViewHolder.txt_tenure_count.setText(String.valueOf(selectedTenure));
    }

    /**
     * Wraps all of the text in one underlined, colorPrimary ClickableSpan whose tap passes
     * childManageProd, the item bound when the span was built.
     */
    private SpannableString getClickableText(String tenureType, final ChildManageProd childManageProd) {
        SpannableString spannableString = new SpannableString(tenureType);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RenewProductAdapter.this.onItemClickListener.onItemClick(widget, childManageProd);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            }
        };
        spannableString.setSpan(clickableSpan, 0, tenureType.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after a search it is the number of matches.
        return renewProductList.size();
    }

    @Override
    public android.widget.Filter getFilter() {
        return mFilter;
    }

    /**
     * Caches one row's views and routes taps and switch changes, by adapter position, to the
     * adapter's listeners.
     */
    public class RenewProductViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView tv_policy_name, tv_price, txt_more, label_product_type, txt_product_type,
                label_tenure_no, txt_tenure_count, label_expiry_date,
                txt_expiry_date, label_renew_upto, txt_renew_upto, tv_set_tenure, tv_tenure_type_count;
        Switch switch_policy;
        Button btn_remove, btn_add;
        LinearLayout lin_tenure_no, lin_renew_upto, lin_expiry_date, lin_set_tenure;

        public RenewProductViewHolder(final View itemView) {
            super(itemView);

            tv_policy_name = itemView.findViewById(R.id.tv_policy_name);
            switch_policy = itemView.findViewById(R.id.switch_policy);
            tv_price = itemView.findViewById(R.id.tv_price);
            txt_more = itemView.findViewById(R.id.txt_more);
            label_product_type = itemView.findViewById(R.id.label_product_type);
            txt_product_type = itemView.findViewById(R.id.txt_product_type);
            lin_tenure_no = itemView.findViewById(R.id.lin_tenure_no);
            label_tenure_no = itemView.findViewById(R.id.label_tenure_no);
            btn_remove = itemView.findViewById(R.id.btn_remove);
            txt_tenure_count = itemView.findViewById(R.id.txt_tenure_count);
            btn_add = itemView.findViewById(R.id.btn_add);
            label_expiry_date = itemView.findViewById(R.id.label_expiry_date);
            txt_expiry_date = itemView.findViewById(R.id.txt_expiry_date);
            lin_renew_upto = itemView.findViewById(R.id.lin_renew_upto);
            label_renew_upto = itemView.findViewById(R.id.label_renew_upto);
            txt_renew_upto = itemView.findViewById(R.id.txt_renew_upto);
            lin_expiry_date = itemView.findViewById(R.id.lin_expiry_date);
            lin_set_tenure = itemView.findViewById(R.id.lin_set_tenure);
            tv_set_tenure = itemView.findViewById(R.id.tv_set_tenure);
            tv_tenure_type_count = itemView.findViewById(R.id.tv_tenure_type_count);

            // Renew-up-to stays hidden until binding shows it for a checked pack; nothing in
            // onBindViewHolder makes the expiry-date row visible.
            lin_renew_upto.setVisibility(View.GONE);
            lin_expiry_date.setVisibility(View.GONE);

            // One handler serves txt_more, btn_remove and btn_add; the tapped view is passed on
            // with the item.
            txt_more.setOnClickListener(this);
            btn_remove.setOnClickListener(this);
            btn_add.setOnClickListener(this);
            // The field below is initialized before this constructor body runs, so it isn't null
            // here.
            switch_policy.setOnCheckedChangeListener(onCheckedChangeListener);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Skips taps on a holder whose item was removed or not yet laid out.
            if (position == RecyclerView.NO_POSITION) return;
            // Looks the item up in the shown list, so after a search the position indexes the
            // filtered result.
            RenewProductAdapter.this.onItemClickListener.onItemClick(view, renewProductList.get(position));
        }

        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                RenewProductAdapter.this.onItemCheckedChangeListener.onItemCheckedChanged(b, renewProductList.get(position));
            }
        };
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ChildManageProd childManageProd);
    }

    public interface OnItemCheckedChangeListener {
        void onItemCheckedChanged(boolean isChecked, ChildManageProd childManageProd);
    }

    /**
     * Matches a case-insensitive substring of the policy name, e.g. "gold" matches "Gold Pack";
     * items with a null policy name are dropped, and an empty query keeps every item that has one.
     */
    private class ProductFilter extends android.widget.Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // charSequence must not be null, since toString is called on it.
            String constraint = charSequence.toString().toLowerCase();
            ArrayList<ChildManageProd> listCopy = new ArrayList<>();
            ArrayList<ChildManageProd> filteredList = new ArrayList<>();
            FilterResults results = new FilterResults();

            // performFiltering runs on a background thread; the loop walks a copy of filteredPack
            // rather than the list itself.
            listCopy.addAll(filteredPack);

            for (ChildManageProd childManageProd : listCopy) {
                final String policyName = childManageProd.getPolicyName();
                if (policyName != null && policyName.toLowerCase().contains(constraint)) {
                    // An item is kept only if no item already kept has a product name equal,
                    // ignoring case, to this item's policy name.
                    if (!contains(policyName, filteredList))
                        filteredList.add(childManageProd);
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        /**
         * Scans the whole list even after a match and returns true if any item's product name
         * equals productName ignoring case; each product name must be non-null.
         */
        private boolean contains(String productName, List<ChildManageProd> genreList) {
            boolean isExist = false;
            for (ChildManageProd caps : genreList) {
                if (TextUtils.equals(productName.toLowerCase(), caps.getProductName().toLowerCase())) {
                    isExist = true;
                }
            }
            return isExist;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the shown list is replaced; filteredPack is left alone, so the next search
            // starts again from the full list.
            renewProductList = (ArrayList<ChildManageProd>) results.values;
            // A full refresh, since the set of rows can change in any way.
            notifyDataSetChanged();
        }
    }
}
