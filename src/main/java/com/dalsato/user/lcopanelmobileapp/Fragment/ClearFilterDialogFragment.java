/*
 * Bottom sheet that shows which filter categories currently have selections and lets the user
 * clear them. newInstance passes the category list as a Serializable argument, and onCreate reads
 * it back. onCreateView builds a summary list of new CategoryModel entries, holding only a title
 * and a checked flag, for each category with a checked subcategory after index 0. Clear hands that
 * summary to the host and dismisses; close and cancel only dismiss.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dalsato.user.lcopanelmobileapp.Class.CategoryModel;
import com.dalsato.user.lcopanelmobileapp.Class.ClearFilterAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.SubCategoryModel;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class ClearFilterDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private Context mContext;
    private ImageView img_close;
    private RecyclerView recycler_view;
    private Button btn_cancel, btn_clear;
    /**
     * categoriesList is the input taken from the arguments. clearFilterList is the summary derived
     * from it, shown in the list and handed back on clear.
     */
    private ArrayList<CategoryModel> categoriesList, clearFilterList;

    public interface OnClearFilterListener {
        void onClearFilter(ArrayList<CategoryModel> clearFilterList);
    }

    private OnClearFilterListener onClearFilterListener;

    public static ClearFilterDialogFragment newInstance(ArrayList<CategoryModel> categoriesList) {
        ClearFilterDialogFragment fragment = new ClearFilterDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("categoriesList", categoriesList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws if the host does not implement OnClearFilterListener.
        onClearFilterListener = (OnClearFilterListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both are cleared on detach so the fragment does not keep the old host.
        mContext = null;
        onClearFilterListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // setList iterates this list, so the fragment must be created through newInstance.
            categoriesList = (ArrayList<CategoryModel>) args.getSerializable("categoriesList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_clear_filter, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        img_close = view.findViewById(R.id.img_close);
        recycler_view = view.findViewById(R.id.recycler_view);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_clear = view.findViewById(R.id.btn_clear);

        // The layout manager is set before setList attaches the adapter.
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));

        setList();

        img_close.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
    }

    private void setList() {
        clearFilterList = new ArrayList<>();
        for (int i = 0; i < categoriesList.size(); ++i) {
            CategoryModel model = categoriesList.get(i);
            ArrayList<SubCategoryModel> subCategoryList = model.getSubCategoryList();
            boolean isParentHasChild = false;
            if (subCategoryList != null) {
                // Starts at index 1, so the first subcategory's checked state is never counted.
                // Example: [A checked, B unchecked] is not listed; [A unchecked, B checked] is
                // listed.
                for (int j = 1; j < subCategoryList.size(); ++j) {
                    if (subCategoryList.get(j).isChecked()) {
                        isParentHasChild = true;
                    }
                }
            }

            if (isParentHasChild) {
                // The summary uses new objects, so the incoming categories are not modified.
                CategoryModel categoryModel = new CategoryModel();
                categoryModel.setChecked(true);
                categoryModel.setTitle(model.getTitle());
                clearFilterList.add(categoryModel);
            }
        }

        ClearFilterAdapter adapter = new ClearFilterAdapter(mContext, clearFilterList);
        recycler_view.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view == img_close) {
            dismiss();
        }
        else if (view == btn_cancel) {
            dismiss();
        }
        else if (view == btn_clear) {
            // The host receives the summary list, not the original categories.
            onClearFilterListener.onClearFilter(clearFilterList);
            dismiss();
        }
    }
}
