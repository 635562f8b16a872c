/*
 * RecyclerView adapter that shows one header per CasCommHeaderModel. Each header holds its own
 * nested RecyclerView of AdapterPendingCasList child rows. Every child RecyclerView shares one
 * RecycledViewPool, so child row views can be reused across headers. Collapse state lives on the
 * model through getIscollapsed and setIscollapsed. Tapping the header name flips that state and
 * calls notifyItemChanged, and the rebind applies the matching visibility and arrow.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class AdapterPendingCasDetails extends RecyclerView.Adapter<AdapterPendingCasDetails.ItemViewHolder>{

    private ArrayList<CasCommHeaderModel> CmmdList;

    RecyclerView.RecycledViewPool recycledViewPool;



    private Context context;

    CasCommHeaderModel CasCommHeaderModel = null;


    final OnItemClickListener listener;


    public AdapterPendingCasDetails(ArrayList<com.dalsato.user.lcopanelmobileapp.Class.CasCommHeaderModel> list, Context activity, OnItemClickListener listener) {

        this.CmmdList = list;
        this.context = activity;
        this.listener = listener;
        // A single pool is created per adapter and handed to every child RecyclerView in
        // ItemViewHolder.
        recycledViewPool = new RecyclerView.RecycledViewPool();

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pending_casheaders, parent, false);
        return new ItemViewHolder(view);
    }




    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // The model is captured as final so the click listener below updates this header's own
        // state.
        final CasCommHeaderModel headerList = CmmdList.get(position);
        holder.LBLCommdName.setText(headerList.getHeadName());

        // When the child list is null, the child adapter is given an empty list, so a recycled
        // holder shows no rows from the header it last showed.
        if(headerList.getChildList()!=null)
        {
            // setItems only swaps the child adapter's list reference, so notifyDataSetChanged is
            // needed to redraw the reused child RecyclerView.
            holder.childAdapter.setItems(headerList.getChildList());
            holder.childAdapter.notifyDataSetChanged();
        }
        else
        {
            holder.childAdapter.setItems(new ArrayList<>());
            holder.childAdapter.notifyDataSetChanged();
        }



        // Visibility and arrow are always set from the model, because a recycled holder may carry
        // another header's state.
        if(headerList.getIscollapsed())
        {
            holder.ChildRecycler.setVisibility(View.GONE);
            holder.arrowImg.setImageResource(R.drawable.ic_keyboard_arrow_right_red_24dp);
        }
        else
        {
            holder.ChildRecycler.setVisibility(View.VISIBLE);
            holder.arrowImg.setImageResource(R.drawable.ic_keyboard_arrow_down_red_24dp);
        }


        // The listener is replaced on every bind, so it always refers to the header and position
        // bound last.
        holder.LBLCommdName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(headerList.getIscollapsed())
                {
                    headerList.setIscollapsed(false);
                    // notifyItemChanged runs onBindViewHolder again for this row, and the rebind
                    // shows or hides the child list from the updated flag.
                    notifyItemChanged(position);
                }
                else{
                    headerList.setIscollapsed(true);
                    notifyItemChanged(position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return CmmdList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(CasCommHeaderModel item);
    }



    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView LBLCommdName;


        RecyclerView ChildRecycler;

        LinearLayoutManager layoutManager;

        AdapterPendingCasList childAdapter;

        ImageView arrowImg;



        public ItemViewHolder(View itemView) {
            super(itemView);
            LBLCommdName = itemView.findViewById(R.id.LBLCommdName);
            ChildRecycler = itemView.findViewById(R.id.CmmdRecycler);
            arrowImg = itemView.findViewById(R.id.arrowImage);


            // Each holder gets its own child adapter with no list yet. Its item count is 0 until
            // onBindViewHolder calls setItems.
            childAdapter = new AdapterPendingCasList(context);
            layoutManager = new LinearLayoutManager(context);


            // Fixed size is off because each header's child count differs. Nested scrolling is off
            // so the outer list handles scroll gestures.
            ChildRecycler.setHasFixedSize(false);
            ChildRecycler.setNestedScrollingEnabled(false);
            ChildRecycler.setLayoutManager(layoutManager);
            ChildRecycler.setRecycledViewPool(recycledViewPool);
            ChildRecycler.setAdapter(childAdapter);






        }
    }



}
