/*
 * Shows product groups as expandable rows, each holding a nested RecyclerView of its products
 * driven by AdapterManageProdChild, and filters the groups by product name. The full list given to
 * the constructor is kept in filteredPack and is the only input to filtering. parentArrayList is
 * what the RecyclerView displays, and it is replaced by each filter result. Every row holder owns
 * its own child adapter and layout manager, but all child lists share one RecycledViewPool, so
 * product row views can be reused across groups.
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

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterManageProduct extends RecyclerView.Adapter<AdapterManageProduct.ViewHolder> implements Filterable {

    private Context context;
    private ArrayList<ParentManageProd> parentArrayList;
    private LayoutInflater inflater;
    private final RecyclerView.RecycledViewPool viewPool;
    private PackFilter mFilter;
    private ArrayList<ParentManageProd> filteredPack;
    public AdapterManageProduct(Context context, ArrayList<ParentManageProd> parentArrayList) {
        this.context = context;
        this.parentArrayList = parentArrayList;
        // Both fields start as the same list. Filtering later repoints only parentArrayList, so a
        // new query always runs against every group rather than an earlier result.
        this.filteredPack = parentArrayList;
        this.inflater = LayoutInflater.from(context);
        this.viewPool= new RecyclerView.RecycledViewPool();
        mFilter = new AdapterManageProduct.PackFilter();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_parent_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterManageProduct.ViewHolder holder, final int position) {
        final ParentManageProd parent = parentArrayList.get(position);
        holder.parentName.setText(parent.getParentName());
        List<ChildManageProd> childItems = parent.getChildList();
        // The child list is handed over on each bind because a recycled holder may have shown
        // another group. notifyDataSetChanged is needed because setItems does not notify.
        holder.childRecycler.setAdapter(holder.childAdapter);
        holder.childAdapter.setItems(childItems);
        holder.childAdapter.notifyDataSetChanged();
        holder.childRecycler.setLayoutManager(holder.layoutManager);
        // getcollapsed true shows the products and false hides them. Tapping the header flips the
        // flag and rebinds the row at the position captured during this bind.
        if (parent.getcollapsed()) {
            holder.childRecycler.setVisibility(View.VISIBLE);
        } else {
            holder.childRecycler.setVisibility(View.GONE);
        }

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
    private class PackFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            // An empty query matches every product with a non-null name, and groups left with no
            // match are dropped. Duplicate names within a group are kept once, compared ignoring
            // case. Example: Gold, gold and Silver with query "ol" keep only Gold.
            String charString = charSequence.toString().toLowerCase();
            ArrayList<ParentManageProd> parentlist = new ArrayList<>();
            ArrayList<ParentManageProd> Mainpacklist = new ArrayList<>();
            Filter.FilterResults results = new Filter.FilterResults();
            parentlist.addAll(filteredPack);
            for (ParentManageProd comic : parentlist) {
                List<ChildManageProd> packname = new ArrayList<>();
                for (ChildManageProd pack : comic.getChildList()) {
                    String Searchname = pack.getProductName();
                    if (Searchname != null) {
                        if (Searchname.toLowerCase().contains(charString)) {
                            if (!contains(Searchname, packname)) {
                                packname.add(pack);
                            }
                        }
                    }
                }
                if (packname.size() > 0) {
                    // A matching group is rebuilt from its name and its matched products, with
                    // true as the third argument.
                    Mainpacklist.add(new ParentManageProd(comic.getParentName(), packname, true));
                }
            }
            results.values = Mainpacklist;
            results.count = Mainpacklist.size();
            return results;
        }
        /**
         * Returns true once any product already kept has the same name ignoring case; kept names
         * are never null because only non-null names are added.
         */
        private boolean contains(String NewPackName, List<ChildManageProd> PackName) {
            int counter = 0;
            for (ChildManageProd pack : PackName) {
                if (TextUtils.equals(NewPackName.toLowerCase(), pack.getProductName().toLowerCase())) {
                    counter = 1;
                }
            }
            return counter == 0 ? false : true;
        }
        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // Runs on the main thread; the displayed list becomes the filtered groups and the
            // whole list is redrawn.
            parentArrayList = (ArrayList<ParentManageProd>) filterResults.values;
            notifyDataSetChanged();
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView parentName;
        RecyclerView childRecycler;
        LinearLayout parentLayout;
        AdapterManageProdChild childAdapter ;
        LinearLayoutManager layoutManager ;
        public ViewHolder(View view) {
            super(view);
            parentName = (TextView) view.findViewById(R.id.parentTv);
            childRecycler = (RecyclerView) view.findViewById(R.id.childRecycler);
            parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);
            // Being an inner class lets the holder use the outer context and the shared viewPool.
            childAdapter = new AdapterManageProdChild(context);
            layoutManager = new LinearLayoutManager(context);
            childRecycler.setRecycledViewPool(viewPool);
        }
    }


}
