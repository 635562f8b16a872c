/*
 * Shows a list of CategoryModel entries as rows with a title and a selection-count label,
 * highlights the checked ones, and hands a tapped category to an OnCategoryClickListener. The list
 * arrives through setCategoriesList. The count label is derived from each category's checkedCount
 * and the size of its sub-category list.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private Context mContext;
    /**
     * This stays null until setCategoriesList is called, and getItemCount reports 0 while it is
     * null.
     */
    private ArrayList<CategoryModel> categoriesList;
    private OnCategoryClickListener onCategoryClickListener;

    public CategoryAdapter(Context mContext, OnCategoryClickListener onCategoryClickListener) {
        this.mContext = mContext;
        this.onCategoryClickListener = onCategoryClickListener;
    }

    /**
     * Stores the list by reference without notifying, so call notifyDataSetChanged after setting
     * or changing it.
     */
    public void setCategoriesList(ArrayList<CategoryModel> categoriesList) {
        this.categoriesList = categoriesList;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // get category
        CategoryModel category = categoriesList.get(position);

        // title
        holder.tv_category.setText(category.getTitle());

        // For the count label, 0 shows nothing, the list size minus one shows All, and any other
        // value shows the number. With five sub-categories, a checkedCount of 4 gives All, 2 gives
        // 2, and 5 gives 5. With no sub-category list, the label is blank.
        int checkedCount = category.getCheckedCount();
        ArrayList<SubCategoryModel> subCategoryList = category.getSubCategoryList();

        // checked count
        if (subCategoryList != null) {
            if (checkedCount == 0) { //not selected
                holder.tv_count.setText("");
            } else if (checkedCount == subCategoryList.size() - 1) { // all selected
                holder.tv_count.setText("All");
            } else {// some selected
                holder.tv_count.setText(String.valueOf(checkedCount));
            }
        } else {
            holder.tv_count.setText("");
        }

        // set background color of lin_main
        if (category.isChecked()) {
            holder.lin_main.setBackgroundColor(Color.WHITE);
            holder.tv_category.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.tv_count.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.lin_main.setBackgroundColor(Color.TRANSPARENT);
            holder.tv_category.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            holder.tv_count.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        }
    }

    @Override
    public int getItemCount() {
        if (categoriesList != null) {
            return categoriesList.size();
        } else {
            return 0;
        }
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(CategoryModel category);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout lin_main;
        private TextView tv_category, tv_count;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            // map views
            tv_category = itemView.findViewById(R.id.tv_category);
            tv_count = itemView.findViewById(R.id.tv_count);
            lin_main = itemView.findViewById(R.id.lin_main);

            lin_main.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.lin_main) {
                // A position of -1 means the holder is not bound to a current item, so the tap is
                // dropped.
                if (getAdapterPosition() >= 0) {
                    CategoryModel category = categoriesList.get(getAdapterPosition());
                    onCategoryClickListener.onCategoryClick(category);
                }
            }
        }
    }
}
