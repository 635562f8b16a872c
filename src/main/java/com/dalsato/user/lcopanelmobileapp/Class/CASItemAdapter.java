/*
 * Binds a list of ItemObject entries, each holding an image resource and a name, into RecyclerView
 * rows, and reports a tapped row to a listener by its name. The list is supplied through setItems
 * after construction. In CASGroupAdapter, each group holder owns one of these adapters and calls
 * setItems followed by notifyDataSetChanged.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class CASItemAdapter extends RecyclerView.Adapter<CASItemAdapter.CASItemViewHolder> {
    private Context context;
    /**
     * This stays null until setItems is called. getItemCount and onBindViewHolder read it
     * directly, so the list must be set before the adapter is attached.
     */
    private ArrayList<ItemObject> casList;
    private OnCASClickListener onCASClickListener;

    public CASItemAdapter(Context context, OnCASClickListener onCASClickListener) {
        this.context = context;
        this.onCASClickListener = onCASClickListener;
    }

    @NonNull
    @Override
    public CASItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_cas_item, parent, false);
        return new CASItemViewHolder(view);
    }

    /**
     * getPhoto is passed to setImageResource, so it must hold a drawable resource id.
     */
    @Override
    public void onBindViewHolder(@NonNull CASItemViewHolder holder, int position) {
        // get item
        ItemObject model = casList.get(position);

        // photo
        holder.img_cas_item.setImageResource(model.getPhoto());

        // name
        holder.tv_cas_item.setText(model.getName());


    }

    @Override
    public int getItemCount() {
        return casList.size();
    }

    /**
     * Keeps the caller's list by reference and does not notify, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setItems(ArrayList<ItemObject> casList) {
        this.casList = casList;
    }

    public interface OnCASClickListener {
        void onCASClick(String name);
    }


    public class CASItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout lin_cas_item;
        private ImageView img_cas_item;
        private TextView tv_cas_item;

        public CASItemViewHolder(@NonNull View itemView) {
            super(itemView);

            lin_cas_item = itemView.findViewById(R.id.lin_cas_item);
            img_cas_item = itemView.findViewById(R.id.img_cas_item);
            tv_cas_item = itemView.findViewById(R.id.tv_cas_item);
            lin_cas_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.lin_cas_item) {
                // getAdapterPosition returns -1 while the holder is not bound to a current
                // position, such as during removal, so the tap is ignored then.
                if (getAdapterPosition() >= 0) {
                    ItemObject itemObject = casList.get(getAdapterPosition());
                    onCASClickListener.onCASClick(itemObject.getName());
                }
            }
        }
    }
}
