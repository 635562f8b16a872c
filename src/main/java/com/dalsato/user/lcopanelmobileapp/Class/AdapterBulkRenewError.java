/*
 * Lists bulk-renewal errors, one row per bulkRenewErrorModel, each showing its smart card and
 * error message, with no click handling or filtering.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class AdapterBulkRenewError extends RecyclerView.Adapter<AdapterBulkRenewError.ViewHolder> {

    /**
     * Holds the caller's list itself rather than a copy. If the caller changes that list, it must
     * notify the adapter for the rows to follow.
     */
    private ArrayList<bulkRenewErrorModel> renewList;
    private Context mContext;

    public AdapterBulkRenewError(ArrayList<bulkRenewErrorModel> renewList, Context context) {
        this.renewList = renewList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bulk_renew_err, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind overwrites both labels, so nothing from an earlier row carries over when a
        // view is recycled.
        final bulkRenewErrorModel model = renewList.get(position);
        holder.lblSmartCard.setText(model.getSmartCard());
        holder.lblErrorMsg.setText(model.getErrorMsg());
    }

    @Override
    public int getItemCount() {
        return renewList.size();
    }

    /**
     * Looks up the two labels once per inflated row and keeps them for later binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView lblSmartCard, lblErrorMsg;

        public ViewHolder(View itemView) {
            super(itemView);
            lblSmartCard = (TextView)itemView.findViewById(R.id.lblSmartCard);
            lblErrorMsg = (TextView)itemView.findViewById(R.id.lblErrorMsg);
        }
    }
}
