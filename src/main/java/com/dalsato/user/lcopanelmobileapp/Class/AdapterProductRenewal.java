/*
 * RecyclerView adapter that lists product names, each with a radio group that picks auto or manual
 * renewal. PList holds the names and PListChk holds a parallel flag per index, where true selects
 * the auto button. The two lists must have at least the same length. The adapter does not change
 * PListChk itself. Radio changes go to the OnProductRenewalStatusChanged callback with the checked
 * button id and the row position, and the receiver owns any update to the data.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class AdapterProductRenewal extends  RecyclerView.Adapter<AdapterProductRenewal.ViewHolder> {

    private ArrayList<String> PList;
    ArrayList<Boolean> PListChk;

    private OnProductRenewalStatusChanged onProductRenewalStatusChanged;

    public AdapterProductRenewal(ArrayList<String> lst, ArrayList<Boolean> chk) {

        this.PList = lst;
        this.PListChk = chk;
    }

    /**
     * Must be set before the user can change a radio button, because the listener calls this
     * callback directly.
     */
    public void setOnProductRenewalStatusChanged(OnProductRenewalStatusChanged onProductRenewalStatusChanged) {
        this.onProductRenewalStatusChanged = onProductRenewalStatusChanged;
    }


    //...................................ViewHolder Class........................
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView ProductName;
        public CheckBox SelectedProduct;
        private RadioGroup rg_status;

        public ViewHolder(View v) {
            super(v);
            ProductName = (TextView) v.findViewById(R.id.tvProductName);
            SelectedProduct = (CheckBox) v.findViewById(R.id.chkSelected);
            rg_status=(RadioGroup)v.findViewById(R.id.rg_status);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AdapterProductRenewal.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_row, null);
        // create ViewHolder

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.ProductName.setText(PList.get(position));
        // The listener is cleared before check() is called, so setting the button for this row
        // during bind does not fire the callback for the row this holder showed before.
        holder.rg_status.setOnCheckedChangeListener(null);

        if (PListChk.get(position))
            holder.rg_status.check(R.id.rb_auto);
        else
            holder.rg_status.check(R.id.rb_manual);

        // Assign a tag to the radio group for later identification
        holder.rg_status.setTag(PList.get(position));

        // Hook up radio group checked listener
        holder.rg_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // checkId is R.id.rb_auto or R.id.rb_manual from the layout, and position is the
                // value captured at bind time.
                onProductRenewalStatusChanged.onProductRenewalChanged(checkId, position);
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return PList.size();
    }


    public interface OnProductRenewalStatusChanged{
        void onProductRenewalChanged(int checkId,int position);
    }
}
