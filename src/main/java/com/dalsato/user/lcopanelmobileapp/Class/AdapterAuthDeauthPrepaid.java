/*
 * Shows product groups as expandable rows, each with its own nested RecyclerView driven by an
 * AdapterAuthDeauthPrepaidChild. Tapping a group row flips the group's flag and rebinds just that
 * row, which shows or hides its children. Filtering matches child product names and publishes
 * newly built groups holding only the matches, while filteredPack keeps the original groups as the
 * source for every pass. The tenure listener given to the three-argument constructor is passed to
 * every child adapter; the two-argument constructor leaves it null.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.Fragment.SetTenureDialog;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterAuthDeauthPrepaid extends RecyclerView.Adapter<AdapterAuthDeauthPrepaid.ViewHolder> implements Filterable {

    private Context context;
    private ArrayList<ParentManageProd> parentArrayList;
    private ArrayList<ParentManageProd> filteredPack;
    private LayoutInflater inflater;
    /**
     * One pool serves all nested child lists, so child item views scrolled out of one group can be
     * reused by another.
     */
    private final RecyclerView.RecycledViewPool viewPool;

    private SetTenureDialog.OnSetTenureListener onSetTenureListener;

    private PackFilter mFilter ;

    public AdapterAuthDeauthPrepaid(Context context, ArrayList<ParentManageProd> parentArrayList) {
        this.context = context;
        this.parentArrayList = parentArrayList;
        this.filteredPack = parentArrayList;
        inflater = LayoutInflater.from(context);
        viewPool = new RecyclerView.RecycledViewPool();
        mFilter = new PackFilter();
    }

    public AdapterAuthDeauthPrepaid(Context context, ArrayList<ParentManageProd> parentArrayList, SetTenureDialog.OnSetTenureListener onSetTenureListener) {
        this.context = context;
        this.parentArrayList = parentArrayList;
        this.filteredPack = parentArrayList;
        inflater = LayoutInflater.from(context);
        this.onSetTenureListener = onSetTenureListener;
        viewPool = new RecyclerView.RecycledViewPool();
        mFilter = new PackFilter();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_parent_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ParentManageProd parent = parentArrayList.get(position);
        holder.parentName.setText(parent.getParentName());

        List<ChildManageProd> childArrayList = parent.getChildList();

        // The holder's single child adapter is refilled on each bind, so a recycled row shows the
        // new group's children rather than the old ones.
        holder.childRecycler.setAdapter(holder.childAdapter);
        holder.childAdapter.setItems(childArrayList);
        holder.childAdapter.notifyDataSetChanged();
        holder.childRecycler.setLayoutManager(holder.layoutManager);

        // A true flag shows the children and false hides them. Setting visibility in both branches
        // resets recycled rows.
        if (parent.getcollapsed()) {
            holder.childRecycler.setVisibility(View.VISIBLE);
        } else {
            holder.childRecycler.setVisibility(View.GONE);
        }

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag stored on the group object itself, so the state survives
                // rebinding and scrolling.
                if (parent.getcollapsed()) {
                    parent.setcollapsed(false);
                    notifyItemChanged(position);
                } else {
                    parent.setcollapsed(true);
                    notifyItemChanged(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return parentArrayList.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView parentName;
        RecyclerView childRecycler;
        LinearLayout parentLayout;

        AdapterAuthDeauthPrepaidChild childAdapter;
        LinearLayoutManager layoutManager;

        public ViewHolder(View view) {
            super(view);

            parentName = (TextView) view.findViewById(R.id.parentTv);
            childRecycler = (RecyclerView) view.findViewById(R.id.childRecycler);
            parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);
            // Built once per holder, so it receives whatever onSetTenureListener held when the
            // holder was created.
            childAdapter = new AdapterAuthDeauthPrepaidChild(context,onSetTenureListener);
            layoutManager = new LinearLayoutManager(context);

            // Nested scrolling is turned off so the inner list moves with the outer one instead of
            // scrolling on its own.
            childRecycler.setNestedScrollingEnabled(false);
            childRecycler.setRecycledViewPool(viewPool);
        }
    }

    private class PackFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString().toLowerCase();
            List<ParentManageProd> filterList = new ArrayList<>();
            List<ParentManageProd> tempList;

            FilterResults results = new FilterResults();

            tempList = new ArrayList<>();
            // Copies the original groups, so each pass filters the full data and not the previous
            // result.
            tempList.addAll(filteredPack);

            List<ChildManageProd> childFilterList = new ArrayList<>();
            for (ParentManageProd parentManageProd : tempList) {

                childFilterList = new ArrayList<>();
                // Products with a null name are skipped. The others match when their lower-cased
                // name contains the lower-cased constraint, so an empty constraint matches every
                // named product.
                for (final ChildManageProd product : parentManageProd.getChildList()) {
                    final String name = product.getProductName();
                    if (name != null) {
                        final String filter = name.toLowerCase();
                        if (filter.contains(filterString)) {
                            // Example: the constraint "GOL" over "Gold", "gold" and "Silver" keeps
                            // only "Gold". "gold" is a case-insensitive duplicate, and "Silver"
                            // does not contain "gol".
                            if(!contains(name,childFilterList)) {
                                childFilterList.add(product);
                            }
                        }
                    }
                }
                if(childFilterList.size() > 0) {
                    // A group with no matching product is left out. A matching group is rebuilt
                    // with just its matches and true as the third argument, leaving the original
                    // group and its child list unchanged.
                    filterList.add(new ParentManageProd(parentManageProd.getParentName(),childFilterList,true));
                }
            }
            results.values = filterList;
            results.count = filterList.size();
            return results;
        }
        private boolean contains(String name,List<ChildManageProd> items) {
            boolean res=false;
            for(ChildManageProd obj: items) {
                // name cannot be null here because the caller checks it, and every product in
                // items was added with a non-null name.
                if(TextUtils.equals(name.toLowerCase(),obj.getProductName().toLowerCase())) {
                    res = true;
                }
            }
            return res;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces only the shown groups. filteredPack keeps the originals, so a later empty
            // constraint restores every group that has a named product.
            parentArrayList  =
                    (ArrayList<ParentManageProd>) filterResults.values;

            notifyDataSetChanged();
        }
    }
}
