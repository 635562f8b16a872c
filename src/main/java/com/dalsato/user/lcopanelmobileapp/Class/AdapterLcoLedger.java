/*
 * Binds a list of LcoLedgerModel rows into a RecyclerView in one of two shapes, chosen by the
 * global Global.clsReportObj.ISLcoLedger flag. One shape is a ledger row with period, particulars,
 * debit, credit, balance and smart card; the other is a balance transfer row with account,
 * subscriber and box details plus a collapsible block. The same flag is read when a row view is
 * inflated, when the ViewHolder looks up its views and when a row is bound. It must therefore stay
 * unchanged while the adapter is in use, or binding would write to views that were never looked
 * up. In the transfer shape each row's expanded state lives in the model's IsExpend field, so it
 * survives view recycling.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class AdapterLcoLedger extends RecyclerView.Adapter<AdapterLcoLedger.ViewHolder> {
    /**
     * Holds the row most recently bound; it is overwritten on each bind and read only within that
     * same bind call.
     */
    LcoLedgerModel lcoLedgerModel = null;
    private ArrayList<LcoLedgerModel> LedgerList;
    private Activity activity;
    /**
     * Receives the model of any tapped row; it is attached to each row in ViewHolder.bind.
     */
    final OnItemClickListener listener;
    public AdapterLcoLedger(ArrayList<LcoLedgerModel> ledgerList, Activity activity, OnItemClickListener listener) {
        this.LedgerList = ledgerList;
        this.activity = activity;
        this.listener = listener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView =null;
        // The flag picks the row layout, and the ViewHolder constructor reads it again to decide
        // which ids to look up. Inflating with no parent means the XML root gets no layout params
        // from the RecyclerView.
        if (Global.clsReportObj.ISLcoLedger) {
             itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lcoledgerview, null);
        }else{
             itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.balancetransfer, null);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.bind(LedgerList.get(position), listener);
        if (Global.clsReportObj.ISLcoLedger) {

            if (LedgerList.size() <= 0) {
                holder.PeriodFrm.setText("No Data");
            } else {
                lcoLedgerModel = LedgerList.get(position);
                holder.PeriodFrm.setText(lcoLedgerModel.PeriodFrm);
                holder.Particular.setText(lcoLedgerModel.Particular);
                holder.DrAmt.setText(lcoLedgerModel.DrAmt);
                holder.CrAmt.setText(lcoLedgerModel.CrAmt);
                holder.Balance.setText(lcoLedgerModel.Balance);
                holder.SmartCard.setText(lcoLedgerModel.SmartCard);
            }
        }else {
            if (LedgerList.size() <= 0) {
                holder.TransDate.setText("No Data");
            } else {
                lcoLedgerModel=null;
                lcoLedgerModel = LedgerList.get(position);

                // Expand is set GONE in the ViewHolder constructor, so this listener only runs if
                // something makes it visible. It reads the row index back from the tag set further
                // down rather than using the captured position. It flips IsExpend on the model so
                // that a later bind shows the same state.
                holder.Expand.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (v == holder.Expand) {
                            Integer position = Integer.parseInt(holder.Expand.getTag().toString());
                            Boolean Isexpend = LedgerList.get(position).IsExpend;
                            if (!Isexpend) {
                                holder.Show.setVisibility(View.VISIBLE);
                                holder.Expand.setTextColor(Color.parseColor("#212121"));
                                holder.Expand.setText("Less");

                                LedgerList.get(position).IsExpend=true;
                            } else {
                                holder.Show.setVisibility(View.GONE);
                                holder.Expand.setTextColor(Color.parseColor("#e34c1d"));
                                holder.Expand.setText(activity.getResources().getString(R.string.more));

                                // Set this to false
                                LedgerList.get(position).IsExpend=false;
                            }
                        }

                    }

                });
                // The arrow image toggles the same IsExpend flag and detail block. It reads the
                // index from Expand's tag, which holds the same position as img_more's own tag.
                holder.img_more.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        Integer position = Integer.parseInt(holder.Expand.getTag().toString());
                        Boolean Isexpend = LedgerList.get(position).IsExpend;
                        if (!Isexpend) {
                            holder.Show.setVisibility(View.VISIBLE);
                            holder.img_more.setImageResource(R.drawable.ic_arrow_up);
                            LedgerList.get(position).IsExpend=true;
                        } else {
                            holder.Show.setVisibility(View.GONE);
                            holder.img_more.setImageResource(R.drawable.ic_arrow_down);
                            LedgerList.get(position).IsExpend=false;
                        }
                    }
                });
                holder.TransDate.setText(lcoLedgerModel.TransDate);
                holder.ToAcc.setText(lcoLedgerModel.ToAccount);
                holder.FromAcc.setText(lcoLedgerModel.FromAccount);
                holder.TaxAmount.setText(lcoLedgerModel.TaxAmount);
                holder.SubsID.setText(lcoLedgerModel.MemShipNo);
                holder.STBNo.setText(lcoLedgerModel.STBNo);
                holder.VCNo.setText(lcoLedgerModel.VCNo);
                holder.CustomerAmount.setText(lcoLedgerModel.CustomerAmount);
                holder.Remark.setText(lcoLedgerModel.Remark);
                holder.SubsName.setText(lcoLedgerModel.Subscriber);
                holder.Colony.setText(lcoLedgerModel.Colony);
                holder.TransNo.setText(lcoLedgerModel.TransNo);
                // Both tags carry the adapter position that the click listeners parse back with
                // Integer.parseInt(toString()); for example, row 3 stores Integer 3, which
                // round-trips to 3.
                holder.Expand.setTag(position);
                holder.img_more.setTag(position);
                // The view state is rebuilt from IsExpend on every bind because a recycled holder
                // may still show the previous row's block and arrow. For example, a row with
                // IsExpend true shows the block, "Less" in dark text and the up arrow.
                Boolean isExpanded = lcoLedgerModel.IsExpend;

                if (isExpanded) {
                    holder.Show.setVisibility(View.VISIBLE);
                    holder.Expand.setTextColor(Color.parseColor("#212121"));
                    holder.Expand.setText("Less");
                    holder.img_more.setImageResource(R.drawable.ic_arrow_up);
                } else {
                    holder.Show.setVisibility(View.GONE);
                    holder.Expand.setTextColor(Color.parseColor("#e34c1d"));
                    holder.Expand.setText(activity.getResources().getString(R.string.more));
                    holder.img_more.setImageResource(R.drawable.ic_arrow_down);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows.
        return LedgerList.size();
    }

    /**
     * The holder's fields are filled for only one row shape: the ledger branch leaves the transfer
     * fields null, and the transfer branch leaves the ledger fields null. This is why bind code
     * must follow the same flag.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView PeriodFrm;
        TextView Particular;
        TextView DrAmt;
        TextView CrAmt;
        TextView Balance;
        TextView SmartCard;
        TextView TransDate;
        TextView FromAcc;
        TextView ToAcc;
        TextView TaxAmount;
        TextView SubsID;
        TextView STBNo;
        TextView VCNo;
        TextView CustomerAmount;
        TextView TransNo;
        TextView Remark;
        TextView SubsName;
        TextView Colony;
        LinearLayout Show;
        TextView Expand;
        ImageView img_more;
        public ViewHolder(View itemView) {
            super(itemView);
            if (Global.clsReportObj.ISLcoLedger) {
                 PeriodFrm = itemView.findViewById(R.id.lblPeriodFrom);
                 Particular = itemView.findViewById(R.id.lblParticular);
                 DrAmt = itemView.findViewById(R.id.lblDrAmt);
                 CrAmt = itemView.findViewById(R.id.lblCrAmt);
                 Balance = itemView.findViewById(R.id.lblLedgerBalance);
                 SmartCard = itemView.findViewById(R.id.lblSmartCard);
            }else{
                 TransDate = itemView.findViewById(R.id.lblTransDate);
                 FromAcc = itemView.findViewById(R.id.lblFromAcc);
                 ToAcc = itemView.findViewById(R.id.lblToAcc);
                 TaxAmount = itemView.findViewById(R.id.lblTaxAmount);
                 SubsID = itemView.findViewById(R.id.lblSubsID);
                 STBNo = itemView.findViewById(R.id.lblSTBNo);
                 VCNo = itemView.findViewById(R.id.lblVCNo);
                 CustomerAmount = itemView.findViewById(R.id.lblCustomerAmount);
                 TransNo = itemView.findViewById(R.id.lblTransNo);
                 Remark = itemView.findViewById(R.id.lblRemark);
                 SubsName = itemView.findViewById(R.id.lblSubsName);
                 Colony = itemView.findViewById(R.id.lblColony);
                Show = itemView.findViewById(R.id.RemainingData);
                Expand = itemView.findViewById(R.id.lblviewmore);
                img_more = itemView.findViewById(R.id.img_more);
                // The text toggle is hidden at creation, leaving the arrow image as the visible
                // control for the detail block.
                Expand.setVisibility(View.GONE);
            }
        }

        /**
         * Called on every bind, so the listener always reports the item this holder currently
         * shows, not one it showed before being recycled.
         */
        public void bind(final LcoLedgerModel item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    /**
     * Callback the host passes in to react to a tapped ledger row, given that row's model.
     */
    public interface OnItemClickListener {
        void onItemClick(LcoLedgerModel item);
    }
}
