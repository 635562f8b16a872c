/*
 * RecyclerView adapter for a revenue collection report, with one row per RevenueReportModel
 * receipt. Binding fills the subscriber, receipt and payment fields and formats the discount. It
 * also attaches a "more"/"Less" toggle that shows or hides a detail section. Expanded state is
 * stored on the model's IsExpend, so it is restored when a row is rebound. Tapping anywhere on the
 * row passes the model to the OnItemClickListener through ViewHolder.bind.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterRevenueCollReport extends RecyclerView.Adapter<AdapterRevenueCollReport.ViewHolder> {

    private ArrayList<RevenueReportModel> revenuList;

    private Activity activity;

    /**
     * Scratch field that is reassigned on every bind. It is not read between rows.
     */
    RevenueReportModel RevenueReportModel = null;


    final OnItemClickListener listener;

    public AdapterRevenueCollReport(ArrayList<com.dalsato.user.lcopanelmobileapp.Class.RevenueReportModel> list, Activity activity, OnItemClickListener listener) {


        this.revenuList = list;
        this.activity = activity;
        this.listener = listener;

    }

    @Override
    public AdapterRevenueCollReport.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.revenueview, null);
        return new AdapterRevenueCollReport.ViewHolder(view);
    }




    public interface OnItemClickListener {
        void onItemClick(RevenueReportModel item);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Installs the whole-row click before the field binding below.
        holder.bind(revenuList.get(position),listener);
        if (revenuList.size() > 0) {
            RevenueReportModel = null;
            RevenueReportModel = revenuList.get(position);

            holder.lblviewmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == holder.lblviewmore) {
                        // The row position is read back from the tag that is set later in this
                        // method on every bind, so it matches the row currently shown.
                        Integer adapterp = Integer.parseInt(holder.lblviewmore.getTag().toString());
                        Boolean isExpend = revenuList.get(adapterp).IsExpend;
                        // Flips IsExpend on the model as well as the views, so the state holds
                        // when the row is recycled and bound again.
                        if (isExpend == false) {
                            holder.ll_revenueDynamic.setVisibility(View.VISIBLE);
                            holder.lblviewmore.setText("Less");
                            revenuList.get(adapterp).IsExpend = true;
                        }
                        else {
                            holder.ll_revenueDynamic.setVisibility(View.GONE);
                            holder.lblviewmore.setText(activity.getResources().getString(R.string.more));
                            revenuList.get(adapterp).IsExpend = false;
                        }
                    }
                }
            });




            holder.lblsubsName.setText(RevenueReportModel.subscriberName);
            holder.lblsubsId.setText(RevenueReportModel.subsId);
            holder.lblcolony.setText(RevenueReportModel.colony);
            holder.lbladdress.setText(RevenueReportModel.address);
            holder.lblcontactDetails.setText(RevenueReportModel.contactDetails);
            holder.lblreceiptNo.setText(RevenueReportModel.receiptNo);
            holder.lblreceiptDate.setText(RevenueReportModel.receiptDate);
            holder.lblpaidAmt.setText(RevenueReportModel.paidAmount);
            holder.lblpayMode.setText(RevenueReportModel.paymentMode);
            holder.receiptNoHeader.setText(RevenueReportModel.receiptNo);
            holder.lblTransDate.setText(RevenueReportModel.receiptDate);

            // discount is parsed as a double and shown with two decimals in US locale, so "12.5"
            // becomes "12.50". A value that is not numeric makes Double.valueOf throw
            // NumberFormatException.
            holder.tv_discount_amt.setText(String.format(Locale.US,"%.2f",Double.valueOf(RevenueReportModel.discount)));
            holder.lblviewmore.setTag(position);

            // Reapplies the stored expanded state, because the holder may still show another row's
            // state.
            if (RevenueReportModel.IsExpend) {
                holder.ll_revenueDynamic.setVisibility(View.VISIBLE);
                holder.lblviewmore.setText("Less");
            } else {
                holder.ll_revenueDynamic.setVisibility(View.GONE);
                holder.lblviewmore.setText(activity.getResources().getString(R.string.more));
            }

        }



    }

    @Override
    public int getItemCount() {
        return revenuList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_revenueDynamic;
        TextView lblviewmore;
        /**
         * These initializers run after super(itemView) returns, so itemView is already set when
         * findViewById is called.
         */
        TextView lblsubsName  = (TextView) itemView.findViewById(R.id.lblsubsName);
        TextView lblsubsId    = (TextView) itemView.findViewById(R.id.lblsubsId);
        TextView lblcolony    = (TextView) itemView.findViewById(R.id.lblcolony);
        TextView lbladdress   = (TextView) itemView.findViewById(R.id.lbladdress);
        TextView lblcontactDetails    = (TextView) itemView.findViewById(R.id.lblcontactDetails);
        TextView lblreceiptNo    = (TextView) itemView.findViewById(R.id.lblreceiptNo);
        TextView lblreceiptDate    = (TextView) itemView.findViewById(R.id.lblreceiptDate);
        TextView lblpaidAmt    = (TextView) itemView.findViewById(R.id.lblpaidAmt);
        TextView lblpayMode    = (TextView) itemView.findViewById(R.id.lblpayMode);
        TextView receiptNoHeader  = (TextView) itemView.findViewById(R.id.receiptNoHeader);
        TextView lblTransDate  = (TextView) itemView.findViewById(R.id.lblTransDate);

        TextView tv_discount_amt;
        public ViewHolder(View itemView) {
            super(itemView);

            ll_revenueDynamic= (LinearLayout) itemView.findViewById(R.id.ll_revenueDynamic);
            lblviewmore = (TextView) itemView.findViewById(R.id.lblviewmore);
            tv_discount_amt=(TextView)itemView.findViewById(R.id.tv_discount_amt);
        }

        /**
         * The listener is replaced on every bind, so a tap reports the model that was bound last.
         */
        public void bind(final RevenueReportModel item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);

                }
            });
        }
    }


}
