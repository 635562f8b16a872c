/*
 * RecyclerView adapter that shows one header row per clsMyPack, each with the pack's child items
 * (name and price) listed under it. The child rows are plain inflated views held in a LinearLayout
 * inside the header, not a nested RecyclerView. Each ViewHolder inflates as many child rows as the
 * longest child list in the data when the holder is created. onBindViewHolder then fills the rows
 * it needs and hides the rest. Tapping the header row collapses or expands the child rows, and the
 * adapter keeps that state in its own set so it survives recycling.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class AdapterMyPackHeader extends RecyclerView.Adapter<AdapterMyPackHeader.ViewHolder> {

    private ArrayList<clsMyPack> parentRecyclerArrayList;
    /**
     * Packs are stored by object identity, not equals, so two equal packs collapse on their own. A
     * pack that is not in the set is shown expanded, which is the default.
     */
    private final Set<clsMyPack> collapsedPacks = Collections.newSetFromMap(new IdentityHashMap<clsMyPack, Boolean>());
    private LayoutInflater inflater;
    private Context context;

    // data is passed into the constructor
    public AdapterMyPackHeader(Context context, ArrayList<clsMyPack> parentRecyclerArrayList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.parentRecyclerArrayList = parentRecyclerArrayList;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mypack_header, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }


    // binds the data to TextViews in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // position indexes parentRecyclerArrayList directly, so the list and getItemCount must
        // stay in step.
        clsMyPack objMypack = parentRecyclerArrayList.get(position);

        holder.parentSelect.setText(objMypack.getItemName());
        // Collapse state comes from the adapter's set and not from the recycled view, so a holder
        // that last showed a collapsed pack is corrected here.
        boolean collapsed = collapsedPacks.contains(objMypack);
        holder.childLayout.setVisibility(collapsed ? View.GONE : View.VISIBLE);
        holder.parentSelect.setCompoundDrawablesWithIntrinsicBounds(0, 0, collapsed ? R.drawable.ic_keyboard_arrow_right_red_24dp : R.drawable.ic_keyboard_arrow_down_red_24dp, 0);
        // This is the number of child rows inflated in this holder's constructor. It does not
        // change after creation.
        int ChildInflateTimes = holder.childLayout.getChildCount();

        // Every row is made visible first, because a recycled holder may still hide rows from a
        // shorter list it showed before.
        for (int x = 0; x < ChildInflateTimes; x++) {
            ConstraintLayout childlayout = (ConstraintLayout) holder.childLayout.getChildAt(x);
            childlayout.setVisibility(View.VISIBLE);
        }
        int ChildRecycleSize = objMypack.getChildRecyclerArrayList().size();
        // Example: the holder has 5 inflated rows and this pack has 3 children, so rows 3 and 4
        // are set to GONE.
        if (ChildRecycleSize < ChildInflateTimes) {
            for (int x = ChildRecycleSize; x < ChildInflateTimes; x++) {
                ConstraintLayout childlayout = (ConstraintLayout) holder.childLayout.getChildAt(x);
                childlayout.setVisibility(View.GONE);
            }
        }


        // Only the first ChildRecycleSize rows are filled. Each one is found by index among the
        // inflated rows.
        for (int x = 0; x < ChildRecycleSize; x++) {

            ConstraintLayout childlayout = (ConstraintLayout) holder.childLayout.getChildAt(x);
            TextView TVPackname = childlayout.findViewById(R.id.TVPackname);
            TextView TVPackPrice = childlayout.findViewById(R.id.TVPackPrice);
            TVPackname.setText(objMypack.getChildRecyclerArrayList().get(x).getPackName());
            // The price text is the rupee string resource followed by the child's sub charge.
            TVPackPrice.setText(context.getString(R.string.rupees) + "" + objMypack.getChildRecyclerArrayList().get(x).getChildSubCharge());


        }


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return parentRecyclerArrayList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        /**
         * Header label. It also shows the right or down arrow drawable that marks the collapsed or
         * expanded state.
         */
        TextView parentSelect;
        LinearLayout childLayout;
        LinearLayout parentLayout;
        ImageView arrowImage;

        public ViewHolder(View itemView) {
            super(itemView);

            parentSelect = (TextView) itemView.findViewById(R.id.tvSelParent);
            childLayout = (LinearLayout) itemView.findViewById(R.id.ll_child_items);

            //Set visible the child Layout
            childLayout.setVisibility(View.VISIBLE);

            parentLayout = (LinearLayout) itemView.findViewById(R.id.parentLayout);

            //Calculating the number of child layout needed
            int maxChildLayout = 0;
            // Finds the largest child list across all packs. Example: sizes 2, 5 and 3 give 5 rows
            // for every holder.
            for (int x = 0; x < parentRecyclerArrayList.size(); x++) {
                int ChildRecycleSize = parentRecyclerArrayList.get(x).getChildRecyclerArrayList().size();
                if (ChildRecycleSize > maxChildLayout) {
                    maxChildLayout = ChildRecycleSize;
                }
            }


            for (int x = 0; x < maxChildLayout; x++) {

                // Inflated with no parent, so the layout params are set by hand on the next lines
                // before the row is added.
                ConstraintLayout childlayout = (ConstraintLayout) inflater.inflate(R.layout.mypack_child, null);
                // The row's id is its index inside childLayout.
                childlayout.setId(x);
                childlayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                childLayout.addView(childlayout);
            }


            //Binding the action
            parentLayout.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The expanded state is kept in the adapter per item. It is not stored in clsMyPack.
            if (v.getId() == R.id.parentLayout) {
                // NO_POSITION means the holder is no longer tied to an adapter item, for example
                // while it is being removed, so the click is ignored.
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                clsMyPack objMypack = parentRecyclerArrayList.get(pos);
                // Toggles from the current visibility and records the new state in collapsedPacks,
                // so the next bind of this pack keeps it.
                if (childLayout.getVisibility() == View.VISIBLE) {
                    collapsedPacks.add(objMypack);
                    childLayout.setVisibility(View.GONE);
                    parentSelect.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_right_red_24dp, 0);
                } else {
                    collapsedPacks.remove(objMypack);
                    childLayout.setVisibility(View.VISIBLE);
                    parentSelect.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_red_24dp, 0);
                }
            } else {
                TextView tclick = (TextView) v;
                Toast.makeText(context, "" + tclick.getText().toString(), Toast.LENGTH_SHORT).show();
            }

        }
    }




}
