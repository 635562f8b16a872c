/*
 * Binds a list of ParticularDetailsModel rows to RecyclerView items built from
 * item_paticular_details. Each row shows a pack name, an amount formatted to two decimals after
 * the rupee symbol, and a count that is hidden when empty.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;
import com.dalsato.user.lcopanelmobileapp.utility.Utilities;

import java.util.ArrayList;

public class ParticularDetailsAdapter extends RecyclerView.Adapter<ParticularDetailsAdapter.ParticularDetailsViewHolder> {

    private Context context;
    /**
     * The list is stored as given, with no copy, and getItemCount reports its current size.
     */
    private ArrayList<ParticularDetailsModel> packsList;

    public ParticularDetailsAdapter(Context context, ArrayList<ParticularDetailsModel> packsList) {
        this.context = context;
        this.packsList = packsList;
    }

    @Override
    public ParticularDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_paticular_details, parent, false);
        return new ParticularDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ParticularDetailsViewHolder holder, int position) {
        ParticularDetailsModel model = packsList.get(position);
        holder.tv_pack_name.setText(model.getPackName());
        // getPackAmount is parsed with Double.valueOf, so text that is not a number throws
        // NumberFormatException during binding; "150" is displayed as the rupees string followed
        // by the two-decimal form from Utilities.
        holder.tv_pack_amount.setText(context.getResources().getString(R.string.rupees) + Utilities.getTwoDigitsDecimalString(Double.valueOf(model.getPackAmount()).doubleValue()));
        // TextUtils.isEmpty is true for both null and "". Because holders are recycled, the
        // VISIBLE call is needed to undo a GONE set for an earlier row.
        if (!TextUtils.isEmpty(model.getPackCount())) {
            holder.tv_pack_count.setVisibility(View.VISIBLE);
            holder.tv_pack_count.setText(model.getPackCount());
        } else {
            holder.tv_pack_count.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return packsList.size();
    }

    public class ParticularDetailsViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView tv_pack_name;
        private AppCompatTextView tv_pack_count;
        private AppCompatTextView tv_pack_amount;

        public ParticularDetailsViewHolder(View itemView) {
            super(itemView);
            tv_pack_name = itemView.findViewById(R.id.tv_pack_name);
            tv_pack_count = itemView.findViewById(R.id.tv_pack_count);
            tv_pack_amount = itemView.findViewById(R.id.tv_pack_amount);
        }
    }
}
