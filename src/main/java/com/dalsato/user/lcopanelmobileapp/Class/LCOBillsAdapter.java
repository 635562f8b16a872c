/*
 * Displays a list of bill records in a RecyclerView by reusing a ledger row layout, and can narrow
 * that list by bill number. The adapter keeps two lists: lcoBills is the source, and filteredPack
 * holds the rows on screen. At first both are the same list. BillFilter builds a new matching list
 * and swaps it into filteredPack, so positions in binding and clicks always index the filtered
 * list. Tapping a row's preview icon reports that bill to the listener set through
 * setOnBillPreviewClickListener.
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

public class LCOBillsAdapter extends RecyclerView.Adapter<LCOBillsAdapter.LCOBillsViewHolder> implements Filterable {
    private Context context;
    private ArrayList<LCOBillModel> lcoBills,filteredPack;
    private BillFilter mFilter;
    /**
     * Receives preview taps; onClick calls it without a check, so it has to be set before any
     * preview icon can be tapped.
     */
    private OnBillPreviewClickListener onBillPreviewClickListener;

    public void setOnBillPreviewClickListener(OnBillPreviewClickListener onBillPreviewClickListener) {
        this.onBillPreviewClickListener = onBillPreviewClickListener;
    }

    public LCOBillsAdapter(Context context, ArrayList<LCOBillModel> lcoBills) {
        this.context = context;
        this.lcoBills = lcoBills;
        // Starts unfiltered by pointing at the same list object, so getItemCount equals the source
        // size until a filter result is published.
        this.filteredPack = lcoBills;
        this.mFilter = new BillFilter();

    }
    @Override
    public LCOBillsViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                 int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.lcoledgerview, null);
        return new LCOBillsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LCOBillsViewHolder lcoBillsViewHolder, int i) {
        // The index refers to filteredPack, not lcoBills, so after filtering, position 0 is the
        // first match.
        LCOBillModel lcoBillModel = filteredPack.get(i);
        lcoBillsViewHolder.labelPeriod.setText("Bill: "+lcoBillModel.getBillNumber());
        lcoBillsViewHolder.periodFrom.setText(lcoBillModel.getBillDate());
        lcoBillsViewHolder.particular.setText(lcoBillModel.getBillingAmount());
        lcoBillsViewHolder.drAmt.setText(lcoBillModel.getDueDate());
        // The shared ledger layout has its own captions, so each bind overwrites two of them with
        // bill-specific headings.
        lcoBillsViewHolder.name.setText("Billing Amount");
        lcoBillsViewHolder.txtTotalAmount.setText("Due Date");
    }

    @Override
    public int getItemCount() {
        return filteredPack.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class BillFilter extends Filter {
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint is used directly and lowercased, so callers pass a non-null query.
            // Lowercasing both sides makes the match case-insensitive: query "B1" becomes "b1" and
            // matches bill number "INV-B12".
            String query = constraint.toString().toLowerCase();
            List<LCOBillModel> list = new ArrayList<>();
            FilterResults filterResults = new FilterResults();
            // Iterates a snapshot copy of the source list rather than the list itself. An empty
            // query matches every non-empty bill number, because any string contains "". Bills
            // with an empty bill number never appear, even then.
            for (LCOBillModel lcoBill : new ArrayList<>(lcoBills)) {
                String billNumber = lcoBill.getBillNumber();
                String docID = lcoBill.getBillId();
                if (!TextUtils.isEmpty(billNumber) && billNumber.toLowerCase().contains(query) && !contains(docID, list))
                    list.add(lcoBill);
            }
            filterResults.values = list;
            filterResults.count = list.size();
            return filterResults;
        }

        /**
         * Linear scan of the result so far. TextUtils.equals treats two nulls as equal, so for
         * bills sharing an id, including a null id, only the first in source order is kept.
         */
        private boolean contains(String billId, List<LCOBillModel> bills) {
            boolean found = false;
            for (LCOBillModel lcoBill : bills) {
                if (TextUtils.equals(billId, lcoBill.getBillId()))
                    found = true;
            }
            return found;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The Filter calls this on the UI thread. Replacing the list and calling
            // notifyDataSetChanged rebinds every visible row against the new positions.
            filteredPack = (ArrayList)results.values;
            notifyDataSetChanged();
        }
    }

    public interface OnBillPreviewClickListener {
        void onBillPreviewClick(String billId, String docType);
    }

    public class LCOBillsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView labelPeriod, periodFrom,particular,drAmt,
                name,txtTotalAmount;
        /**
         * These rows belong to the shared ledger layout, and the constructor hides them because
         * bills show no balance, smart card or address.
         */
        private LinearLayout lin_balance,lin_smart_card,lin_address;
        private ImageView img_preview;
        public LCOBillsViewHolder(View itemView) {
            super(itemView);
            labelPeriod =  itemView.findViewById(R.id.label_period);
            periodFrom =  itemView.findViewById(R.id.lblPeriodFrom);
            particular =  itemView.findViewById(R.id.lblParticular);
            drAmt =  itemView.findViewById(R.id.lblDrAmt);
            name =  itemView.findViewById(R.id.Name);
            txtTotalAmount =  itemView.findViewById(R.id.txtTotalAmount);
            lin_balance =  itemView.findViewById(R.id.lin_balance);
            lin_smart_card =  itemView.findViewById(R.id.lin_smart_card);
            lin_address =  itemView.findViewById(R.id.lin_address);
            img_preview =  itemView.findViewById(R.id.img_preview);
            lin_balance.setVisibility(View.GONE);
            lin_smart_card.setVisibility(View.GONE);
            lin_address.setVisibility(View.GONE);
            img_preview.setVisibility(View.VISIBLE);
            img_preview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 (NO_POSITION) while the row is detached or being
            // removed. Skipping that case avoids indexing filteredPack with -1.
            if(getAdapterPosition()>=0){
                LCOBillModel billModel = filteredPack.get(getAdapterPosition());
                // The bill number is passed in the docType argument of the listener.
                onBillPreviewClickListener.onBillPreviewClick(billModel.getBillId(),billModel.getBillNumber());
            }
        }
    }
}
