/*
 * Shows each CategoryModel as a checkbox labelled with its title and keeps the model's checked
 * flag in step with the box. Binding copies the model's state into the box with the listener
 * detached, and the holder's listener writes user changes back into the shared list at the
 * holder's current position.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class ClearFilterAdapter extends RecyclerView.Adapter<ClearFilterAdapter.ClearFilterViewHolder> {

    private Context mContext;
    /**
     * The caller's list itself: check changes land in the caller's models, and adding or removing
     * items needs a notify call on this adapter.
     */
    private ArrayList<CategoryModel> clearFilterList;

    public ClearFilterAdapter(Context context, ArrayList<CategoryModel> clearFilterList) {
        this.mContext = context;
        this.clearFilterList = clearFilterList;
    }

    @NonNull
    @Override
    public ClearFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_sub_category, parent, false);
        return new ClearFilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClearFilterViewHolder holder, int position) {
        CategoryModel model = clearFilterList.get(position);

        holder.cb_sub_category.setText(model.getTitle());

        // Detached first because a recycled holder keeps its listener, and setChecked would
        // otherwise fire it and write back into the list during binding.
        holder.cb_sub_category.setOnCheckedChangeListener(null);
        holder.cb_sub_category.setChecked(model.isChecked());
        holder.cb_sub_category.setOnCheckedChangeListener(holder.onCheckedChangeListener);

    }

    @Override
    public int getItemCount() {
        return clearFilterList.size();
    }

    public class ClearFilterViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cb_sub_category;
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A holder not bound to any item reports -1 (NO_POSITION); returning here keeps
                // list.get(-1) from throwing.
                if (getAdapterPosition() < 0) return;
                // The model follows the box, so a box checked again is cleared again. The position
                // is read when the event fires, so it follows items that moved after binding.
                clearFilterList.get(getAdapterPosition()).setChecked(isChecked);
            }
        };

        public ClearFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            cb_sub_category = itemView.findViewById(R.id.cb_sub_category);
            cb_sub_category.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }
}
