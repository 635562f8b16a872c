/*
 * Shows a list of DashboardHeadDataClass entries as rows with a material number and a header name,
 * and shows a progress row wherever the list holds null. getItemViewType picks the row kind from
 * whether the entry is null, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * dispatches on the holder's class. Every item row's nested RecyclerView shares one view pool
 * owned by this adapter, and a click on an item row hands its entry to the listener.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class AdapterStbDetails extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private ArrayList<DashboardHeadDataClass> stbList;
    private Activity activity;
    /**
     * One pool per adapter, handed to every row's child RecyclerView, so views inside nested lists
     * can be reused across outer rows instead of each row keeping its own cache.
     */
    RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Scratch field overwritten on every bind; it only ever holds the entry bound last.
     */
    DashboardHeadDataClass dashboardHeadDataClass = null;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public interface OnItemClickListener {
        void onItemClick(DashboardHeadDataClass item);
    }

    final OnItemClickListener listener;

    public AdapterStbDetails(ArrayList<DashboardHeadDataClass> itemList, Activity activity, OnItemClickListener listener) {
        this.stbList = itemList;
        this.activity = activity;
        this.listener = listener;
        recycledViewPool = new RecyclerView.RecycledViewPool();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_TYPE_ITEM) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stb_row, viewGroup, false);
            vh = new ItemViewHolder(v);

        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_loader, viewGroup, false);
            vh = new LoadingViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int pos) {

        if(viewHolder instanceof ItemViewHolder)
        {
            populateItemRows((ItemViewHolder) viewHolder, pos);
        }
        else if(viewHolder instanceof LoadingViewHolder)
        {
            showLoadingView((LoadingViewHolder) viewHolder, pos);
        }
    }

    @Override
    public int getItemCount() {

        // A null list shows zero rows, so getItemViewType and the bind path, which read the list
        // without a null check, are never reached for it.
        return stbList == null ? 0 : stbList.size();
    }

    @Override
    public int getItemViewType(int pos) {
        // Null entries act as placeholders: a list [a, b, null] yields two item rows followed by
        // one loading row.
        return stbList.get(pos) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView Quantity,StoreName;
        RecyclerView ChildRecycler;
        ImageView arrowImg;
        public String id = "";
        public ItemViewHolder(View view) {
            super(view);

            Quantity = (TextView) view.findViewById(R.id.TVMatNum);
            StoreName = (TextView) view.findViewById(R.id.TVSToreName);
            ChildRecycler = (RecyclerView)view.findViewById(R.id.MaterialRecycler);
            arrowImg = (ImageView)view.findViewById(R.id.arrowImage);
            ChildRecycler.setRecycledViewPool(recycledViewPool);
        }

        /**
         * A fresh click listener is attached on every bind, so a recycled holder always reports
         * the entry it currently shows, not the one it was created for.
         */
        public void bind(final DashboardHeadDataClass item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);


                }
            });


        }
    }

    /* VIEW HOLDER FOR LOADING VIEW */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.recyclerProgressBar);
        }
    }


    private void populateItemRows(ItemViewHolder viewHolderNew, int pos) {
        // Positions come from getItemCount, so the list is non-empty whenever a row is bound.
        viewHolderNew.bind(stbList.get(pos), listener);
        if (stbList.size() > 0) {
            dashboardHeadDataClass = null;
            dashboardHeadDataClass =  stbList.get(pos);

            viewHolderNew.Quantity.setText(dashboardHeadDataClass.getHeadMatNum());
            viewHolderNew.StoreName.setText(dashboardHeadDataClass.getHeaderName());


            // The arrow in stb_row is hidden on every bound row.
            viewHolderNew.arrowImg.setVisibility(View.GONE);



        }


    }

    /**
     * A loading row needs no data; its progress bar shows exactly as the layout defines it.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int pos) {
    }
}
