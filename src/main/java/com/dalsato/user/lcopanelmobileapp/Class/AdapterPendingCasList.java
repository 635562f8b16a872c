/*
 * RecyclerView adapter for one header's pending rows. Each row shows a status and a pair of counts
 * shown as "(total / mine)". The list can be passed to the constructor or supplied later through
 * setItems. setItems does not notify, so the caller must refresh the adapter after using it, as
 * AdapterPendingCasDetails does.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.List;

public class AdapterPendingCasList extends RecyclerView.Adapter<AdapterPendingCasList.ViewHolder>{

    private List<CasCommChildList> CasCommChildList;

    private LayoutInflater inflater;

    private Context context;



    public AdapterPendingCasList(Context context, List<CasCommChildList> CasCommChildList) {
        this.inflater=LayoutInflater.from(context);
        this.context=context;
        this.CasCommChildList=CasCommChildList;


    }


    /**
     * Leaves the list null. getItemCount reports 0 until setItems is called.
     */
    public AdapterPendingCasList(Context context) {
        this.context=context;
        this.inflater=LayoutInflater.from(context);

    }

    /**
     * Replaces the list reference only. The caller must call a notify method for the change to
     * show.
     */
    public void setItems(List<CasCommChildList> list)
    {
        this.CasCommChildList=list;
    }


    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pending_cas_child, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CasCommChildList objclient = CasCommChildList.get(position);
        // Example: 12 total pending and 3 for this user shows "(12 / 3)".
        holder.LBLComdValue.setText("(" + objclient.getTotalPending() + " / "+ objclient.getMYPending() +")");
        holder.LBLCommdStaus.setText(objclient.getStatus());

    }

    @Override
    public int getItemCount() {
        // the list stays unset until setItems is called
        return CasCommChildList == null ? 0 : CasCommChildList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder{

        //Textview object
        TextView LBLCommdStaus,LBLComdValue;

        public ViewHolder(View itemView) {
            super(itemView);
            LBLCommdStaus = itemView.findViewById(R.id.LBLCommdStaus);
            LBLComdValue = itemView.findViewById(R.id.LBLComdValue);

        }


    }




}
