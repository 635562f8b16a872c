/*
 * Shows sub-category checkboxes in a RecyclerView, keeps each model's checked flag in step with
 * its box, and lets callers narrow the rows by title through getFilter. setItems stores one list
 * as both the full list and the shown list. Binding and taps read the shown list, while the "All"
 * handling and the filter read the full list. Ticking an "All ..." title clears every other entry,
 * and ticking any other entry clears the entry at index 0; each change is then reported to the
 * caller's listener. A published filter result replaces only the shown list.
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

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> implements Filterable {

    private Context mContext;
    private OnSubCategoryCheckedListener onSubCategoryCheckedListener;
    private SubCategoryFilter mFilter;

    /**
     * subCategoryList is the full set and filteredList the rows currently shown; both refer to the
     * same list object until a filter result is published.
     */
    private ArrayList<SubCategoryModel> subCategoryList, filteredList;

    public SubCategoryAdapter(Context mContext, OnSubCategoryCheckedListener onSubCategoryCheckedListener) {
        this.mContext = mContext;
        this.onSubCategoryCheckedListener = onSubCategoryCheckedListener;
        mFilter = new SubCategoryFilter();
    }

    /**
     * The caller's list object is kept as it is, so ticking a row changes the caller's own models.
     */
    public void setItems(ArrayList<SubCategoryModel> subCategoryList) {
        this.subCategoryList = subCategoryList;
        filteredList = subCategoryList;
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_sub_category, parent, false);
        return new SubCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, int position) {
        SubCategoryModel subCategoryModel = filteredList.get(position);
        holder.cb_sub_category.setText(subCategoryModel.getTitle());
        // The listener is removed before setChecked so that restoring a recycled box's state does
        // not run onCheckedChanged, which would rewrite the model and call notifyDataSetChanged in
        // the middle of binding.
        holder.cb_sub_category.setOnCheckedChangeListener(null);
        holder.cb_sub_category.setChecked(subCategoryModel.isChecked());
        holder.cb_sub_category.setOnCheckedChangeListener(holder.onCheckedChangeListener);
    }

    public class SubCategoryViewHolder extends RecyclerView.ViewHolder {

        private AppCompatCheckBox cb_sub_category;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);
            cb_sub_category = (AppCompatCheckBox) itemView.findViewById(R.id.cb_sub_category);
            cb_sub_category.setOnCheckedChangeListener(onCheckedChangeListener);
        }

        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // getAdapterPosition gives -1 while the holder has no valid position (detached or
                // awaiting a layout update), and the tap is ignored then.
                if (getAdapterPosition() >= 0) {

                    SubCategoryModel subCategoryModel =
                            filteredList.get(getAdapterPosition());
                    subCategoryModel.setChecked(isChecked);

                    // uncheck All button if any single button is selected and vice versa
                    if (isChecked) {    // if any single button is selected, uncheck All button

                        // "All" entries are recognised only by these exact titles, and the branch
                        // below assumes such an entry sits at index 0 of the full list.
                        if (TextUtils.equals(subCategoryModel.getTitle(), "All Employees") ||
                                TextUtils.equals(subCategoryModel.getTitle(), "All Companies") ||
                                TextUtils.equals(subCategoryModel.getTitle(), "All Payment Modes") ||
                                TextUtils.equals(subCategoryModel.getTitle(), "All Areas") ||
                                TextUtils.equals(subCategoryModel.getTitle(), "All Colonies"))
                        {

                            // Starts at 1 so the "All" entry stays ticked, and walks the full list
                            // so rows hidden by a filter are cleared too. For example, with [All
                            // Areas, Area A, Area B] and Area A ticked, ticking All Areas unticks
                            // A and B.
                            for (int i = 1; i < subCategoryList.size(); i++) {  // uncheck all others except All

                                subCategoryList.get(i).setChecked(false);
                            }
                        } else {

                            // Index 0 of the full list is cleared even when a filter hides that
                            // row. Unticking any box skips this whole branch and changes no other
                            // entry.
                            subCategoryList.get(0).setChecked(false);   // uncheck All element if any single button selected
                        }
                    }

                    // Redraws every row so that boxes cleared above show their new state.
                    notifyDataSetChanged();

                    onSubCategoryCheckedListener.onSubCategoryChecked(isChecked, subCategoryModel);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        if (filteredList != null) {

            return filteredList.size();
        } else {

            return 0;
        }
    }

    public interface OnSubCategoryCheckedListener {

        void onSubCategoryChecked(boolean isChecked, int position);

        void onSubCategoryChecked(boolean isChecked, SubCategoryModel subCategoryModel);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class SubCategoryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query is lower-cased, and each title is lower-cased below, so matching ignores
            // case. Filter runs this method on a worker thread.
            String filterValue = constraint.toString().toLowerCase();
            ArrayList<SubCategoryModel> tempFilterList = new ArrayList<>();

            FilterResults results = new FilterResults();

            // The loop walks a copy of the full list rather than the list object the UI thread
            // uses.
            List<SubCategoryModel> listToCheckAgainst = new ArrayList<>(subCategoryList);

            for (SubCategoryModel model : listToCheckAgainst) {

                String categoryName = model.getTitle();

                // Models with a null or empty title are never shown in a filtered result.
                if (!TextUtils.isEmpty(categoryName)) {

                    categoryName = categoryName.toLowerCase();

                    if (categoryName.contains(filterValue)) {

                        // Only the first model of each title is kept, comparing titles without
                        // regard to case. For example, the query "Ar" over "All Areas", "Area 1"
                        // and "AREA 1" yields [All Areas, Area 1].
                        if (!contains(categoryName, tempFilterList)) {

                            tempFilterList.add(model);
                        }
                    }
                }
            }

            results.values = tempFilterList;
            results.count = tempFilterList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread. Only the shown list is replaced, so a later empty query,
            // which every title contains, brings back all titled rows.
            filteredList = (ArrayList<SubCategoryModel>) results.values;
            notifyDataSetChanged();
        }

        /**
         * Returns true when any model already in the given list has the same title ignoring case.
         * The parameter hides the adapter's filteredList field. Every model in the list reached
         * this point with a non-empty title, so getTitle() is never null here.
         */
        private boolean contains(String categoryName, ArrayList<SubCategoryModel> filteredList) {

            boolean isDuplicate = false;

            for (SubCategoryModel model : filteredList) {

                if (TextUtils.equals(categoryName.toLowerCase(), model.getTitle().toLowerCase())) {

                    isDuplicate = true;
                }
            }

            return isDuplicate;
        }
    }
}
