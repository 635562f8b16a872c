/*
 * Shows a list of DashboardModelClass entries, each row giving BqLabels and BqEntries, and reports
 * row taps to the OnItemClickListener given at construction. A null entry is drawn as a loading
 * row instead. getItemViewType picks the layout by whether the entry is null, and onBindViewHolder
 * dispatches on the holder class to fill item rows or leave the loader as inflated. The
 * constructor stores the caller's list reference, so adding or removing a null placeholder there,
 * followed by a notify call, shows or hides the loader.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class AdapterBoupuetDetails extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<DashboardModelClass> bqList;
    private final int VIEW_TYPE_ITEM = 0;
    final OnItemClickListener listener;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Holds whichever item was bound last; every item bind overwrites it.
     */
    DashboardModelClass dashboardModelClass = null;

    public interface OnItemClickListener {
        void onItemClick(DashboardModelClass item);
    }

    public AdapterBoupuetDetails(ArrayList<DashboardModelClass> bqList, Activity activity, OnItemClickListener listener) {
        this.bqList = bqList;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;

        if (viewType == VIEW_TYPE_ITEM) {
            //inflate your layout and pass it to view holder
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bq_row, parent, false);
            return new AdapterBoupuetDetails.ItemViewHolder(v);

        } else {
            //inflate your layout and pass it to view holder
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_loader, parent, false);
            return new AdapterBoupuetDetails.LoadingViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof AdapterBoupuetDetails.ItemViewHolder) {
            populateItemRows((AdapterBoupuetDetails.ItemViewHolder) viewHolder, position);
        } else if (viewHolder instanceof AdapterBoupuetDetails.LoadingViewHolder) {
            showLoadingView((AdapterBoupuetDetails.LoadingViewHolder) viewHolder, position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Null entries act as loading placeholders and get the loader layout.
        return bqList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter instead of failing.
        return bqList == null ? 0 : bqList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public String id = "";
        public TextView StoreName, Quantity;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            Quantity = (TextView) itemView.findViewById(R.id.TVVcQuantity);
            StoreName = (TextView) itemView.findViewById(R.id.TVSToreName);
        }

        /**
         * A new click listener is set on each bind, so a recycled row reports the item it now
         * shows rather than the one it showed before.
         */
        public void bind(DashboardModelClass item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.recyclerProgressBar);
        }
    }

    private void populateItemRows(ItemViewHolder viewHolder, final int position) {

        // Must run on every bind for that reason; the item is never null here, because null
        // entries get the loading holder.
        viewHolder.bind(bqList.get(position), listener);

        if (bqList.size() > 0) {
            dashboardModelClass = null;
            dashboardModelClass = bqList.get(position);
            viewHolder.Quantity.setText(dashboardModelClass.BqEntries);
            viewHolder.StoreName.setText(dashboardModelClass.BqLabels);
        }
    }


    /**
     * Leaves the holder untouched, so the progress bar in recycler_view_loader shows as inflated.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        //ProgressBar would be displayed

    }
}
