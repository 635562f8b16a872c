/*
 * Caches the menu label, icon and card views of one RecyclerView row so an adapter can fill them
 * without repeated lookups; it adds no listeners or binding logic of its own.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

public class RecyclerViewHolders extends RecyclerView.ViewHolder {
    public TextView MenuName;
    public ImageView MenuIcon;
    public CardView cardView;

    public RecyclerViewHolders( View itemView)
    {
        super(itemView);

        MenuName = (TextView)itemView.findViewById(R.id.LBLmenu_name);
        MenuIcon = (ImageView) itemView.findViewById(R.id.LBLmenu_icon);
        cardView = (CardView)itemView.findViewById(R.id.cvMenu);
    }
}
