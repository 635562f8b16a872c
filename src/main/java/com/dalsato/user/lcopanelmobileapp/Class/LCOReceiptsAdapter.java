/*
 * Displays payment receipts in a RecyclerView with the same ledger row layout as the bill list,
 * and lets each row expand to show more detail. As with bills, filteredPack starts as the source
 * list lcoReceipts, and ReceiptFilter replaces it with receipts whose receipt number matches a
 * query. Each row's open or closed state is kept on its LCOReceiptModel, not on the view. The
 * expand icon flips that flag and triggers a full rebind, and onBindViewHolder then shows or hides
 * the extra rows from it.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;
import java.util.List;

public class LCOReceiptsAdapter extends RecyclerView.Adapter<LCOReceiptsAdapter.LCOReceiptsViewHolder> implements Filterable {
    private Context context;
    private ArrayList<LCOReceiptModel> lcoReceipts,filteredPack;
    private ReceiptFilter mFilter;

    public LCOReceiptsAdapter(Context context, ArrayList<LCOReceiptModel> lcoReceipts) {
        this.context = context;
        this.lcoReceipts = lcoReceipts;
        // Both fields point to the same list until a filter result is published, so the unfiltered
        // view is the source list itself.
        this.filteredPack = lcoReceipts;
        this.mFilter = new ReceiptFilter();

    }
    @Override
    public LCOReceiptsViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                 int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.lcoledgerview, null);
        return new LCOReceiptsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LCOReceiptsViewHolder lcoReceiptsViewHolder, int i) {
        // The position indexes the filtered list, so the receipt bound here is the one at that
        // index after any search.
        LCOReceiptModel lcoBillModel = filteredPack.get(i);
        lcoReceiptsViewHolder.labelPeriod.setText("Receipt: "+lcoBillModel.getReceiptNo());
        lcoReceiptsViewHolder.periodFrom.setText(lcoBillModel.getReceiptDate());
        lcoReceiptsViewHolder.particular.setText(lcoBillModel.getAmountPaid());
        lcoReceiptsViewHolder.drAmt.setText(lcoBillModel.getPaymentMode());
        lcoReceiptsViewHolder.crAmt.setText(lcoBillModel.getDocumentDate());
        lcoReceiptsViewHolder.balance.setText(lcoBillModel.getDocumentNo());
        // Seven receipt values fill the shared ledger text fields, and the five setText calls
        // below replace the layout's captions with receipt headings.
        lcoReceiptsViewHolder.smartCard.setText(lcoBillModel.getRemarks());
        lcoReceiptsViewHolder.name.setText("Paid Amount");
        lcoReceiptsViewHolder.txtTotalAmount.setText("Payment Mode");
        lcoReceiptsViewHolder.address.setText("Document Date");
        lcoReceiptsViewHolder.colony.setText("Document No.");
        lcoReceiptsViewHolder.compName.setText("Remarks");
        // Expansion is read from the model on every bind, so a recycled view that was expanded for
        // another receipt is reset to this receipt's own state. The flag stays on the same model
        // objects across filtering.
        if(lcoBillModel.isExpanded()){
            lcoReceiptsViewHolder.img_expand.setImageResource(R.drawable.ic_arrow_up);
            lcoReceiptsViewHolder.lin_balance.setVisibility(View.VISIBLE);
            // Only the balance and smart-card rows switch. They carry document number and remarks,
            // so a collapsed row shows receipt number, date, amount, payment mode and document
            // date.
            lcoReceiptsViewHolder.lin_smart_card.setVisibility(View.VISIBLE);
        }else{
            lcoReceiptsViewHolder.img_expand.setImageResource(R.drawable.ic_arrow_down);
            lcoReceiptsViewHolder.lin_balance.setVisibility(View.GONE);
            lcoReceiptsViewHolder.lin_smart_card.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return filteredPack.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ReceiptFilter extends Filter {
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lowercased, and each receipt number is lowercased before the contains
            // check. For example, "r10" matches "R105" and "AR10". An empty query keeps every
            // receipt that has a non-empty number.
            String query = constraint.toString().toLowerCase();
            List<LCOReceiptModel> list = new ArrayList<>();
            FilterResults filterResults = new FilterResults();
            // Scans a copy of the source list. A receipt whose ID already appears in the result is
            // skipped, so the first receipt in source order wins among duplicates.
            for (LCOReceiptModel lcoReceipt : new ArrayList<>(lcoReceipts)) {
                String receiptNo = lcoReceipt.getReceiptNo();
                String docID = lcoReceipt.getReceiptID();
                if (!TextUtils.isEmpty(receiptNo) && receiptNo.toLowerCase().contains(query) && !contains(docID, list))
                    list.add(lcoReceipt);
            }
            filterResults.values = list;
            filterResults.count = list.size();
            return filterResults;
        }

        /**
         * Scans the whole result list with the null-safe TextUtils.equals, so two receipts with
         * null IDs count as the same receipt.
         */
        private boolean contains(String receiptId, List<LCOReceiptModel> receipts) {
            boolean found = false;
            for (LCOReceiptModel lcoReceipt : receipts) {
                if (TextUtils.equals(receiptId, lcoReceipt.getReceiptID()))
                    found = true;
            }
            return found;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swapping in the matching list changes getItemCount and what each position means, so
            // the whole data set is marked changed.
            filteredPack = (ArrayList)results.values;
            notifyDataSetChanged();
        }
    }

    public class LCOReceiptsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView labelPeriod,periodFrom,particular,drAmt,crAmt,balance,smartCard,
        name,txtTotalAmount,address,colony,compName;
        private ImageView img_expand;
        private LinearLayout lin_balance,lin_smart_card;
        public LCOReceiptsViewHolder(View itemView) {
            super(itemView);
            labelPeriod =  itemView.findViewById(R.id.label_period);
            periodFrom =  itemView.findViewById(R.id.lblPeriodFrom);
            particular =  itemView.findViewById(R.id.lblParticular);
            drAmt =  itemView.findViewById(R.id.lblDrAmt);
            crAmt =  itemView.findViewById(R.id.lblCrAmt);
            balance =  itemView.findViewById(R.id.lblLedgerBalance);
            smartCard =  itemView.findViewById(R.id.lblSmartCard);
            name =  itemView.findViewById(R.id.Name);
            txtTotalAmount =  itemView.findViewById(R.id.txtTotalAmount);
            address =  itemView.findViewById(R.id.Address);
            colony =  itemView.findViewById(R.id.Colony);
            compName =  itemView.findViewById(R.id.CompName);
            img_expand =  itemView.findViewById(R.id.img_expand);
            lin_balance =  itemView.findViewById(R.id.lin_balance);
            lin_smart_card =  itemView.findViewById(R.id.lin_smart_card);
            // Ledger rows can hide the expand icon, so it is shown here and wired to this holder's
            // onClick.
            img_expand.setVisibility(View.VISIBLE);
            img_expand.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(v==img_expand){
                // Skips NO_POSITION (-1), which getAdapterPosition returns while the row is
                // detached. The rebind below still runs in that case.
                if(getAdapterPosition()>=0){
                    LCOReceiptModel receiptModel = filteredPack.get(getAdapterPosition());
                    // Toggles the flag on the model so the next bind draws the new state. For
                    // example, a collapsed receipt becomes expanded and shows its up arrow and two
                    // extra rows.
                    if(receiptModel.isExpanded()){
                        receiptModel.setExpanded(false);
                    }else {
                        receiptModel.setExpanded(true);
                    }
                }
                // A full data-set refresh redraws every visible row, not just the one that was
                // tapped.
                notifyDataSetChanged();
            }
        }
    }
}
