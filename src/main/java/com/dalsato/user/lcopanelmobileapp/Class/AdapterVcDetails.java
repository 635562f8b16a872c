/*
 * Lists DashboardChildListDataClass items, one row each, showing the material number and store
 * title, with a divider under every row except the last. Row taps are passed to the
 * OnItemClickListener given to the constructor.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class AdapterVcDetails extends RecyclerView.Adapter<AdapterVcDetails.ViewHolder> {

    private ArrayList<DashboardChildListDataClass> vcList;
    private Activity activity;
    DashboardChildListDataClass dashboardChildListDataClass = null;
    /**
     * Receives the item of a tapped row; bind passes it to each holder on every bind.
     */
    final OnItemClickListener listener;
    public interface OnItemClickListener {
        void onItemClick(DashboardChildListDataClass item);
    }
    public AdapterVcDetails(ArrayList<DashboardChildListDataClass> getvcList , Activity mContext, OnItemClickListener listener) {
        vcList = getvcList;
        activity = mContext;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vc_row, viewGroup, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Rebinding the click handler on every bind makes a recycled holder report the item it
        // currently shows, not the one it showed before.
        holder.bind(vcList.get(position),listener);

        if(vcList.size()>0)
        {
            dashboardChildListDataClass = null;
            dashboardChildListDataClass=vcList.get(position);

            holder.Quantity.setText(dashboardChildListDataClass.getChildMatNum());

            holder.StoreName.setText(dashboardChildListDataClass.getChildStoreTitle());
            // Hides the divider only on the last row; for example, with 4 items only position 3
            // hides it.
            if (position == vcList.size() - 1) {
                holder.recyclerDivider.setVisibility(View.GONE);
            } else {
                holder.recyclerDivider.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public int getItemCount() {
        return vcList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView  Quantity,StoreName;
        public View recyclerDivider;
        public String id= "";

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            Quantity = (TextView) itemLayoutView.findViewById(R.id.TVChildMaterialNum);
            StoreName = (TextView) itemLayoutView.findViewById(R.id.TVChildSToreName);
            recyclerDivider = itemLayoutView.findViewById(R.id.recyclerDivider);

        }
        /**
         * Replaces the row's click listener with one that captures this item.
         */
        public void bind ( final DashboardChildListDataClass item, final OnItemClickListener listener){

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });

        }
    }

}
