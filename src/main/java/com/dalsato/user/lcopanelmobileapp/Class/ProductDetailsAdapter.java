/*
 * Shows each BQChannelHeader as a RecyclerView row with the package name, a comma-joined list of
 * its channels and a collapsible section. setData must supply a list before the adapter is asked
 * for its item count, since getItemCount reads the list directly. Tapping a row switches its
 * section between shown and hidden and writes that state into the header's collapsed flag, so
 * onBindViewHolder restores the same state when the row is rebound or recycled. The arrow on the
 * package name follows the same flag: right when collapsed, down when expanded.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class ProductDetailsAdapter extends RecyclerView.Adapter<ProductDetailsAdapter.ProductDetailsViewHolder> {
    private final Context mContext;
    /**
     * Held by reference, so the collapsed flags set on click change the caller's header objects.
     */
    private ArrayList<BQChannelHeader> packageList;

    public ProductDetailsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Doesn't notify observers, so a list swapped in after the adapter is attached isn't redrawn
     * until a notify call.
     */
    public void setData(ArrayList<BQChannelHeader> packList) {
        this.packageList = packList;
    }

    @Override
    public ProductDetailsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.row_product_details, viewGroup, false);
        return new ProductDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductDetailsViewHolder productViewHolder, int i) {
        BQChannelHeader bqChannelHeader = packageList.get(i);
        productViewHolder.tv_package_name.setText(bqChannelHeader.getPackageName());
        // The element found at index 0 starts a fresh builder and the rest are appended after ",
        // ", e.g. channels A, B, C give "A, B, C"; an empty channel list leaves the text blank.
        StringBuilder channelName = new StringBuilder();
        ArrayList<BQChannel> lstChannel = bqChannelHeader.getChannelList();
        for (BQChannel bqChannel : lstChannel) {
            if (lstChannel.indexOf(bqChannel) == 0)
                channelName = new StringBuilder(bqChannel.getChannel());
            else
                channelName.append(", ").append(bqChannel.getChannel());
        }
        productViewHolder.tv_channel_name.setText(channelName.toString());
        // Visibility and arrow are set in both branches because a recycled view keeps whatever
        // state its previous row left.
        if (bqChannelHeader.isCollapsed()) {
            productViewHolder.lin_product_items.setVisibility(View.GONE);
            productViewHolder.tv_package_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_right_red_24dp, 0);
        } else {
            productViewHolder.lin_product_items.setVisibility(View.VISIBLE);
            productViewHolder.tv_package_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_red_24dp, 0);
        }
    }

    @Override
    public int getItemCount() {
        return packageList.size();
    }

    public class ProductDetailsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout parentLayout, lin_product_items;
        TextView tv_package_name, tv_channel_name;

        public ProductDetailsViewHolder(final View itemView) {
            super(itemView);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parentLayout);
            tv_package_name = (TextView) itemView.findViewById(R.id.tv_package_name);
            lin_product_items = (LinearLayout) itemView.findViewById(R.id.lin_product_items);
            tv_channel_name = (TextView) itemView.findViewById(R.id.tv_channel_name);
            parentLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A negative position means the holder is no longer bound to an item, so there is no
            // header to update.
            if (getAdapterPosition() < 0) return;
            if (v.getId() == R.id.parentLayout) {
                // The toggle reads the section's visibility rather than the model flag; the two
                // agree because binding sets visibility from the flag.
                if (lin_product_items.getVisibility() == View.VISIBLE) {
                    lin_product_items.setVisibility(View.GONE);
                    packageList.get(getAdapterPosition()).setCollapsed(true);
                    tv_package_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_right_red_24dp, 0);
                } else {
                    lin_product_items.setVisibility(View.VISIBLE);
                    packageList.get(getAdapterPosition()).setCollapsed(false);
                    tv_package_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_red_24dp, 0);
                }
            }
        }
    }
}
