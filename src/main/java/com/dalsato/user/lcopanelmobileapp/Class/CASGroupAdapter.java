package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

/**
 * Outer list in which each row is one group holding its own three-column grid of CAS items.
 */
public class CASGroupAdapter extends RecyclerView.Adapter<CASGroupAdapter.CASGroupViewHolder> {
    private Context context;
    private ArrayList<CASGroupModel> casGroups;
    /**
     * Handed to every inner item adapter, so a tap in any group reaches this one listener.
     */
    private CASItemAdapter.OnCASClickListener onCASClickListener;

    /**
     * One pool shared by all inner grids, so item views that leave one group can be reused by
     * another.
     */
    private final RecyclerView.RecycledViewPool viewPool;

    public CASGroupAdapter(Context context, ArrayList<CASGroupModel> casGroups, CASItemAdapter.OnCASClickListener onCASClickListener) {
        this.context = context;
        // Keeps the caller's list itself, so the caller's changes show after a notify.
        this.casGroups = casGroups;
        this.viewPool = new RecyclerView.RecycledViewPool();
        this.onCASClickListener = onCASClickListener;
    }

    @NonNull
    @Override
    public CASGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // inflate item layout
        View view = LayoutInflater.from(context).inflate(R.layout.item_cas_group, parent, false);
        return new CASGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CASGroupViewHolder holder, int position) {
        // get cas list of current group
        ArrayList<ItemObject> single_casList = casGroups.get(position).getCasList();

        // set layout manager for recycler view
        holder.recycler_view.setLayoutManager(holder.layoutManager);

        // adapt with recycler view
        holder.recycler_view.setAdapter(holder.casItemAdapter);

        // set cas item list
        holder.casItemAdapter.setItems(single_casList);
        // The inner adapter belongs to the holder and survives rebinding, so it must be refreshed
        // fully with the new group's list.
        holder.casItemAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return casGroups.size();
    }


    public class CASGroupViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recycler_view;
        private GridLayoutManager layoutManager;
        private CASItemAdapter casItemAdapter;


        /**
         * The layout manager, pool and inner adapter are set up once per holder, not on each bind.
         */
        public CASGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            recycler_view=itemView.findViewById(R.id.recycler_view);

            // grid layout with 3 columns per row
            layoutManager=new GridLayoutManager(context,3);

            // disable nested scrolling of the inner list
            recycler_view.setNestedScrollingEnabled(false);

            // recycler view has a set items , not need to resize it
            recycler_view.setHasFixedSize(true);

            // share one view pool between all inner lists
            recycler_view.setRecycledViewPool(viewPool);

            // create item adapter
            casItemAdapter=new CASItemAdapter(context,onCASClickListener);

        }
    }
}
