/*
 * Shows STB/VC pairs as a single-choice list with a search filter, displaying only the STB number
 * or only the VC number depending on itemType ("STB" or "VC"). items stays as given, while
 * filteredList is the copy that filter rebuilds and that rows and clicks index into. A selection
 * is kept both as a position in filteredList and as the chosen pair; a click updates both, redraws
 * every row so only that row's radio button is checked, and then notifies the listener.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.Activity.CreateSubscriber;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterStbVC extends RecyclerView.Adapter<AdapterStbVC.ViewHolder> {
    private Context context;
    private List<CreateSubscriber.StbVcPair> items;
    private List<CreateSubscriber.StbVcPair> filteredList;
    private OnItemSelectedListener onItemSelectedListener;
    private String itemType;
    /**
     * -1 means no row is checked.
     */
    private int selectedPosition = -1;
    private CreateSubscriber.StbVcPair selectedItem;

    public AdapterStbVC(Context context, List<CreateSubscriber.StbVcPair> items, OnItemSelectedListener onItemSelectedListener, String itemType) {
        this.context = context;
        this.items = items;
        // A separate list, so clearing it in filter never empties the caller's list.
        this.filteredList = new ArrayList<>(items);
        this.onItemSelectedListener = onItemSelectedListener;
        this.itemType = itemType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_stbvc_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CreateSubscriber.StbVcPair item = filteredList.get(position);

        // itemType is fixed for the adapter's life, so the hidden view stays hidden on recycled
        // holders without being reset; any other itemType leaves both views as inflated.
        if ("STB".equals(itemType)) {
            holder.stbNoTextView.setText(item.getStbNo());
            holder.vcNoTextView.setVisibility(View.GONE);
        } else if ("VC".equals(itemType)) {
            holder.vcNoTextView.setText(item.getVcNo());
            holder.stbNoTextView.setVisibility(View.GONE);
        }

        // Rebinding after notifyDataSetChanged is what unchecks the previously selected row.
        holder.radioButton.setChecked(position == selectedPosition);

        // position is captured at bind time; it stays current because every selection and every
        // filter call triggers a full rebind.
        holder.itemView.setOnClickListener(v -> {
            selectedPosition = position;
            selectedItem = item;
            notifyDataSetChanged();
            onItemSelectedListener.onItemSelected(item);
        });

        // The radio button takes its own click rather than passing it to itemView, so it repeats
        // the same selection steps.
        holder.radioButton.setOnClickListener(v -> {
            selectedPosition = position;
            selectedItem = item;
            notifyDataSetChanged();
            onItemSelectedListener.onItemSelected(item);
        });
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    /**
     * This is a case-insensitive substring match on the number chosen by itemType, and empty text
     * restores every item. text must be non-null. selectedPosition is moved to the selected item's
     * index in the new filtered list, or -1 while that item is not shown.
     */
    public void filter(String text) {
        filteredList.clear();
        if (text.isEmpty()) {
            filteredList.addAll(items);
        } else {
            text = text.toLowerCase();
            for (CreateSubscriber.StbVcPair item : items) {
                if ("STB".equals(itemType) && item.getStbNo().toLowerCase().contains(text)) {
                    filteredList.add(item);
                } else if ("VC".equals(itemType) && item.getVcNo().toLowerCase().contains(text)) {
                    filteredList.add(item);
                }
            }
        }
        selectedPosition = selectedItem == null ? -1 : filteredList.indexOf(selectedItem);
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView stbNoTextView;
        TextView vcNoTextView;
        RadioButton radioButton;

        ViewHolder(View itemView) {
            super(itemView);
            stbNoTextView = itemView.findViewById(R.id.stb_number);
            vcNoTextView = itemView.findViewById(R.id.vc_number);
            radioButton = itemView.findViewById(R.id.radio_button);
        }
    }

    /**
     * Receives the chosen pair on every click, including a repeat click on the row already
     * selected.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(CreateSubscriber.StbVcPair item);
    }
}
