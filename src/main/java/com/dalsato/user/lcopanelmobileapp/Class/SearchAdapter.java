/*
 * Shows a list of SubsInfoModel rows in a RecyclerView, filling five text views of the stbvclist
 * layout for each row from that row's model. The activity passed in is used only for the "Data Not
 * Found" toast, and a tap on a row hands that row's model to the OnItemClickListener given at
 * construction.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder>
{

    /**
     * The caller's list is kept as given, so changes to it appear once the caller notifies the
     * adapter.
     */
    private ArrayList<SubsInfoModel> subsdata;
    private Activity activity;
    final OnItemClickListener listener;
    /**
     * Scratch reference to the row being bound; each bind overwrites it.
     */
    SubsInfoModel subsInfoModel = null;

    public SearchAdapter(ArrayList<SubsInfoModel> subsdata, Activity activity, OnItemClickListener listener)
    {
        this.subsdata = subsdata;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stbvclist, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        // Runs before the texts are set, re-attaching the click handler to the model now at this
        // position.
        holder.bind(subsdata.get(position), listener);

        if (subsdata.size() <= 0){
            Global.ToastMessage(activity.getApplicationContext(),"Data Not Found");
        }else {

            subsInfoModel = null;

            subsInfoModel = subsdata.get(position);

            holder.STBNo.setText(subsInfoModel.STBNo);
            holder.SmartCard.setText(subsInfoModel.SmartCard);
            holder.Sno.setText(subsInfoModel.Sno);
            holder.searchTitle.setText(subsInfoModel.SearchTitle);
            holder.searchValue.setText(subsInfoModel.SearchValue);

        }

    }

    @Override
    public int getItemCount()
    {
        // The row count equals the list size, so an empty list shows no rows.
        return subsdata.size();
    }

    public interface OnItemClickListener
    {

        /**
         * Receives the model of the tapped row.
         */
        void onItemClick(SubsInfoModel item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {

        /**
         * Looked up once per ViewHolder, so later binds reuse them without searching the view
         * tree.
         */
        TextView STBNo, SmartCard, Sno, searchTitle,searchValue;

        public ViewHolder(View itemView)
        {
            super(itemView);

            STBNo = itemView.findViewById(R.id.LBLSTB);
            SmartCard = itemView.findViewById(R.id.LBLSmartCard);
            Sno = itemView.findViewById(R.id.lblSno);
            searchTitle = itemView.findViewById(R.id.searchTitle);
            searchValue = itemView.findViewById(R.id.searchValue);
        }

        /**
         * Sets a new listener on every bind, replacing the previous one, because RecyclerView
         * reuses a holder for other positions.
         */
        public void bind(final SubsInfoModel item, final OnItemClickListener listener)
        {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    listener.onItemClick(item);
                }
            });

        }

    }
}
