/*
 * Shows bulk-renewal rows in a RecyclerView, each with subscriber, smart card, bouquet, channel
 * and amount text plus a renew switch, and narrows them by a text query. Two list fields hold the
 * state: filtering reads filteredPack and writes its matches into renewList, which binding,
 * counting and clicks index by adapter position. Taps on the "view more" label and flips of the
 * switch go to the two listener interfaces, with the row's model looked up at that moment. The
 * switch is restored from the model on each bind, and the adapter never writes the new state back,
 * so the checked-change listener has to update the model for a flip to survive recycling.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterBulkRenew extends RecyclerView.Adapter<AdapterBulkRenew.ViewHolder> implements Filterable {

    /**
     * Rows currently displayed. After filtering this is a new list holding only the matches.
     */
    private ArrayList<BulkRenewModel> renewList;
    /**
     * Source that every filter pass starts from. Publishing results never replaces it, so a later
     * query searches the full list again, not the previous matches.
     */
    private ArrayList<BulkRenewModel> filteredPack;
    private Context mContext;

    private OnItemClickListener onItemClickListener;
    private OnItemCheckedChangeListener onItemCheckedChangeListener;
    /**
     * Created once in the constructor and returned by getFilter each time, so every query goes
     * through the same Filter instance.
     */
    private ProductFilter mFilter;

    public AdapterBulkRenew(ArrayList<BulkRenewModel> renewList, Context context) {
        this.renewList = renewList;
        // Both fields start as the same list object, so before any filtering the shown rows are
        // the whole source.
        this.filteredPack = renewList;
        this.mContext = context;
        mFilter = new ProductFilter();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener onItemCheckedChangeListener) {
        this.onItemCheckedChangeListener = onItemCheckedChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bulk_renewlist, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads from renewList, so while a query is active position indexes the filtered rows.
        final BulkRenewModel model = renewList.get(position);
        holder.lblBouquet.setText(model.getBouquet());
        holder.lblCustId.setText(model.getSubscriberID());
        holder.lblCustName.setText(model.getSubscriber());
        holder.lblExpAmt.setText(model.getAmount());
        holder.lblVcNum.setText(model.getSmartCard());
        holder.lblChannel.setText(model.getChannel());

        // Detach the listener while restoring the state so recycling doesn't fire a change
        holder.switch_renew.setOnCheckedChangeListener(null);
        holder.switch_renew.setChecked(model.getChecked());
        holder.switch_renew.setOnCheckedChangeListener(holder.onCheckedChangeListener);
    }

    @Override
    public int getItemCount() {
        return renewList.size();
    }

    /**
     * Points both the shown list and the filter source at the same list. It does not notify the
     * view, so the caller has to refresh it. Filtering then starts from this list.
     */
    public void setItems(ArrayList<BulkRenewModel> dataList) {
        this.renewList = dataList;
        this.filteredPack = dataList;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private boolean contains(String databaseItem, List<BulkRenewModel> packlist) {
        boolean flag = false;
        for (BulkRenewModel plp : packlist) {
            if (TextUtils.equals(databaseItem.toLowerCase(), plp.getSmartCard().toLowerCase())) {
                flag = true;
            }
        }
        return flag;
    }

    private class ProductFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final List<BulkRenewModel> list = new ArrayList<>();
            final List<BulkRenewModel> nHeroList = new ArrayList<>();
            // Android's Filter runs this on a worker thread, so the source is copied into a fresh
            // list before it is scanned.
            list.addAll(filteredPack);
            for (BulkRenewModel plp : list) {
                if (IsFound(plp, constraint)) {
                    nHeroList.add(plp);
                }
            }
            // The result is a new list, so once it is published renewList no longer shares its
            // object with filteredPack.
            results.values = nHeroList;
            results.count = nHeroList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the main thread. Swapping the list and calling
            // notifyDataSetChanged redraws every row from the matches.
            renewList = (ArrayList<BulkRenewModel>) results.values;
            notifyDataSetChanged();
        }

        /**
         * Matches case-insensitively when the lowercased query is a substring of the smart card,
         * bouquet, channel or subscriber, checked in that order and stopping at the first hit.
         * Null or empty fields are skipped. For example, the query "HD" becomes "hd" and matches a
         * bouquet "Gold HD Pack". An empty query is contained in any non-empty field, so it keeps
         * each row that has at least one of the four fields filled.
         */
        private Boolean IsFound(BulkRenewModel psp, CharSequence constraint) {
            final String filter = constraint.toString().toLowerCase();

            if (psp.getSmartCard() != null && !psp.getSmartCard().isEmpty()) {
                if (psp.getSmartCard().toLowerCase().contains(filter)) {
                    return true;
                }
            }
            if (psp.getBouquet() != null && !psp.getBouquet().isEmpty()) {
                if (psp.getBouquet().toLowerCase().contains(filter)) {
                    return true;
                }
            }
            if (psp.getChannel() != null && !psp.getChannel().isEmpty()) {
                if (psp.getChannel().toLowerCase().contains(filter)) {
                    return true;
                }
            }
            if (psp.getSubscriber() != null && !psp.getSubscriber().isEmpty()) {
                if (psp.getSubscriber().toLowerCase().contains(filter)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Reads the model through the adapter at tap time instead of keeping one, so a recycled holder
     * reports its current row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView lblCustName;
        TextView lblCustId;
        TextView lblVcNum;
        TextView lblBouquet;
        TextView lblExpAmt;
        TextView lblChannel;
        TextView lblviewmore;
        Switch switch_renew;

        public ViewHolder(View itemView) {
            super(itemView);
            lblCustName = (TextView)itemView.findViewById(R.id.lblCustName);
            lblCustId = (TextView)itemView.findViewById(R.id.lblCustId);
            lblVcNum = (TextView)itemView.findViewById(R.id.lblVcNum);
            lblBouquet = (TextView)itemView.findViewById(R.id.lblBouquet);
            lblExpAmt = (TextView)itemView.findViewById(R.id.lblExpAmt);
            lblChannel = (TextView)itemView.findViewById(R.id.lblChannel);
            lblviewmore = (TextView)itemView.findViewById(R.id.lblviewmore);
            switch_renew = (Switch)itemView.findViewById(R.id.switch_renew);
            lblviewmore.setOnClickListener(this);
            // Java runs field initializers after super() and before the rest of the constructor
            // body, so onCheckedChangeListener is already assigned here.
            switch_renew.setOnCheckedChangeListener(onCheckedChangeListener);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the row is being removed
            // or a data change is still pending. Returning here avoids indexing the list with it.
            // The listener is called without a null check, so it must be set before rows can be
            // tapped.
            if (getAdapterPosition() < 0) return;
            onItemClickListener.onItemClick(v, renewList.get(getAdapterPosition()));
        }

        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips made while binding never reach here, because onBindViewHolder detaches
                // this listener around setChecked.
                if (getAdapterPosition() < 0) return;
                onItemCheckedChangeListener.onItemCheckedChanged(isChecked, renewList.get(getAdapterPosition()));
            }
        };
    }

    public interface OnItemClickListener {
        void onItemClick(View view, BulkRenewModel model);
    }

    /**
     * Receives the new switch state together with the row's model, which the implementation is
     * left to update.
     */
    public interface OnItemCheckedChangeListener {
        void onItemCheckedChanged(boolean isChecked, BulkRenewModel model);
    }
}
