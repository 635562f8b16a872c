/*
 * Lists subscribers in a RecyclerView and narrows the list with a text filter. Each row shows an
 * id, a name, a smart card, a status line and a switch. Rows are bound from arrayList, which each
 * filter result replaces, while filteredPack keeps the list passed to the constructor so every
 * filter pass starts from the full set. Switch changes and arrow taps are forwarded, with the
 * row's current item, to listeners the caller must set before the user can interact, since neither
 * listener is null-checked.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterActiveInActive extends RecyclerView.Adapter<AdapterActiveInActive.ViewHolder> implements Filterable {

    private Context context;
    /**
     * Rows currently shown. They are bound and looked up by adapter position, so this list must
     * match what the RecyclerView was last notified about.
     */
    private ArrayList<activeInactiveItem> arrayList;
    /**
     * Holds the unfiltered list passed to the constructor. Filtering reads from it and never
     * replaces it.
     */
    private ArrayList<activeInactiveItem> filteredPack;
    private LayoutInflater inflater;
    private RecyclerView.RecycledViewPool viewPool;


    private OnItemCheckedChangeListener onItemCheckedChangeListener;
    private OnItemClickListener onItemClickListener;

    private ProductFilter mFilter ;

    public AdapterActiveInActive(Context context, ArrayList<activeInactiveItem> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.filteredPack = arrayList;
        inflater = LayoutInflater.from(context);
        viewPool = new RecyclerView.RecycledViewPool();

        mFilter = new ProductFilter();
    }

    @Override
    public AdapterActiveInActive.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_inactive_item, null);
        return new AdapterActiveInActive.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterActiveInActive.ViewHolder holder, int position) {

        final activeInactiveItem item = arrayList.get(position);
        holder.lblCustId.setText(item.getSubscriberID());
        holder.lblCustName.setText(item.getSubscriber());
        holder.lblVcNum.setText(item.getSmartCard());
        // The listener is detached before setChecked so that restoring a recycled row's state does
        // not report a change the user never made. It is reattached at the end of binding.
        holder.switch_new.setOnCheckedChangeListener(null);
        holder.switch_new.setChecked(item.getChecked());


        // "Deactive" shows "DC on" with the effective date and the getAcDc_Status value. "TDC"
        // shows "TDC on" with only the date, and any other status hides the block. Hiding it
        // explicitly matters because a recycled row may still show an earlier status.
        if (TextUtils.equals(item.getActiveDeActiveStatus(), "Deactive") || TextUtils.equals(item.getActiveDeActiveStatus(), "TDC")){
            holder. lin_status.setVisibility(View.VISIBLE);
            if (TextUtils.equals(item.getActiveDeActiveStatus(), "Deactive"))
            {
                holder.tv_status.setText("DC on"); holder.tv_date.setText(item.getEffDate() + " " + item.getAcDc_Status());
                }
            else
            { holder.tv_status.setText("TDC on");
                holder.tv_date.setText(item.getEffDate());
            }
         }
        else
        {
            holder. lin_status.setVisibility(View.GONE);
        }


        holder.switch_new.setOnCheckedChangeListener(holder.onCheckedChangeListener);
    }

    @Override
    public int getItemCount() {
        // Counts the currently shown list, so after filtering only the matching rows are laid out.
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView lblCustName,lblCustId, lblVcNum ;

        TextView lblviewmore;

        Switch switch_new;
        ImageView img_right_arrow;
        LinearLayout lin_status;
        TextView tv_date,tv_status;

        public ViewHolder(View view) {
            super(view);

            lblCustName = view.findViewById(R.id.lblCustName);
            lblCustId = view.findViewById(R.id.lblCustId);

            lblVcNum = view.findViewById(R.id.lblVcNum);
            lblviewmore = view.findViewById(R.id.lblviewmore);

            switch_new = view.findViewById(R.id.switch_renew);
            img_right_arrow= view.findViewById(R.id.img_right_arrow);
            tv_status= view.findViewById(R.id.tv_status);
            tv_date= view.findViewById(R.id.tv_date);
            lin_status=view.findViewById(R.id.lin_status);

            img_right_arrow.setOnClickListener(this);
            switch_new.setOnCheckedChangeListener(onCheckedChangeListener);


        }

        /**
         * The same instance is set in the constructor and reattached on each bind, so detaching
         * and reattaching always refers to this listener.
         */
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A negative position means the holder is detached or mid-update, so the event is
                // dropped instead of indexing the list.
                if (getAdapterPosition() < 0) return;
                // Looks up through arrayList, so when a filter is applied the item comes from the
                // filtered list that matches what is on screen.
                onItemCheckedChangeListener.onItemCheckedChanged(isChecked, arrayList.get(getAdapterPosition()));

            }
        };

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() < 0) return;
            onItemClickListener.onItemClick(v, arrayList.get(getAdapterPosition()));
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener onItemCheckedChangeListener) {
        this.onItemCheckedChangeListener = onItemCheckedChangeListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, activeInactiveItem item);
    }

    public interface OnItemCheckedChangeListener {
        public void onItemCheckedChanged(boolean isChecked, activeInactiveItem item);
    }


    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Case-insensitive check for a smart-card number already in items. A null name or a null card
     * never matches, so items without a card are never treated as duplicates.
     */
    private boolean contains(String name,List<activeInactiveItem> items) {
        boolean res=false;
        for(activeInactiveItem obj: items) {
            if(name != null && obj.getSmartCard() != null && TextUtils.equals(name.toLowerCase(),obj.getSmartCard().toLowerCase())) {
                res = true;
            }
        }
        return res;
    }

    private class ProductFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();
            List<activeInactiveItem> filterList = new ArrayList<>();
            List<activeInactiveItem> tempList;
            FilterResults results = new FilterResults();
            tempList = new ArrayList<>();
            // Copies the unfiltered source, so a filter result never depends on an earlier filter.
            tempList.addAll(filteredPack);

            for(final activeInactiveItem item : tempList) {
                // Example: the constraint "ra" against card "1234" and subscriber "Ravi" misses
                // the card but matches the lower-cased name "ravi", so the item is kept.
                boolean res = IsFound(item,constraint);

                if(res) {
                    String smartCardNumber = item.getSmartCard();
                    // Keeps the first item for each smart-card number: if cards "AB1" and "ab1"
                    // both match, only the earlier item is kept.
                    if(!contains(smartCardNumber,filterList)) {
                        filterList.add(item);
                    }
                }

            }
            results.values = filterList;
            results.count = filterList.size();
            return results;
        }

        private Boolean IsFound(activeInactiveItem item, CharSequence constraint) {
            boolean res = false;
            String FilterString = constraint.toString().toLowerCase();
            // The card is tried first, and the name only when the card is null, empty or does not
            // contain the text. With an empty constraint, every item with a non-empty card or name
            // matches, and only items missing both are dropped.
            if(item.getSmartCard()== null || item.getSmartCard().isEmpty() || !item.getSmartCard().toLowerCase().contains(FilterString)){
                if(!(item.getSubscriber() == null || item.getSubscriber().isEmpty()) && item.getSubscriber().toLowerCase().contains(FilterString)){
                    res = true;
                }
            }else{
                res = true;
            }
            return res;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The result list replaces the shown list while filteredPack is left alone. Clearing
            // the constraint therefore brings back every row that has a card or a name.
            arrayList  =
                    (ArrayList<activeInactiveItem>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
