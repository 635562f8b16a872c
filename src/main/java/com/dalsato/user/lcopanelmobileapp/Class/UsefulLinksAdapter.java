/*
 * Shows link tiles, each with an icon, a title and a background image, and reports a tap on a tile
 * to the listener given in the constructor. The list is fixed at construction, and its size
 * together with each tile's position decides which background a tile gets. In an odd-sized list
 * only the last tile gets the full background. In a list of two, both tiles get the full
 * background. In a list of four, the first two get the small background and the last two the full
 * one.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class UsefulLinksAdapter extends RecyclerView.Adapter<UsefulLinksAdapter.UsefulLinksViewHolder> {

    private Context mContext;
    private ArrayList<UsefulLinksModel> usefulLinksList;
    private OnItemClickListener onItemClickListener;

    public UsefulLinksAdapter(Context mContext, ArrayList<UsefulLinksModel> usefulLinksList,
                              OnItemClickListener onItemClickListener) {

        this.mContext = mContext;
        this.usefulLinksList = usefulLinksList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public UsefulLinksAdapter.UsefulLinksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_useful_link, parent, false);
        return new UsefulLinksViewHolder(itemView, parent.getMeasuredWidth() / 2);
    }

    @Override
    public void onBindViewHolder(UsefulLinksAdapter.UsefulLinksViewHolder holder, int position) {

        UsefulLinksModel usefulLinksModel = usefulLinksList.get(position);

        // Using different background based on number of elements in the list

        if (usefulLinksList.size() % 2 != 0) {  // for odd sized list (1,3,5 etc)

            if (position == usefulLinksList.size() - 1) {

                holder.img_bg.setImageResource(usefulLinksModel.getLinkBackground());
            } else {

                holder.img_bg.setImageResource(usefulLinksModel.getLinkBackgroundSmall());
            }
        } else {    // for even sized list

            if (usefulLinksList.size() == 2) {

                holder.img_bg.setImageResource(usefulLinksModel.getLinkBackground());

            } else if (usefulLinksList.size() == 4) {

                // Positions 0 and 1 come first in a list of four and get the small background;
                // positions 2 and 3 get the full one.
                if (position == 0 || position == 1) {

                    holder.img_bg.setImageResource(usefulLinksModel.getLinkBackgroundSmall());
                }
                else if (position == 2 || position == 3) {

                    holder.img_bg.setImageResource(usefulLinksModel.getLinkBackground());
                }
            }
        }

        // The icon and title are set for every tile, whatever branch chose the background.
        holder.img_useful_link.setImageResource(usefulLinksModel.getLinkIcon());
        holder.tv_useful_links.setText(usefulLinksModel.getLinkTitle());
    }

    @Override
    public int getItemCount() {
        return usefulLinksList.size();
    }

    public class UsefulLinksViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FrameLayout rel_main;
        private ImageView img_useful_link;
        private TextView tv_useful_links;
        private ImageView img_bg;
        private LinearLayout lin_container;

        public UsefulLinksViewHolder(View itemView, int screenWidth) {
            super(itemView);
            rel_main = (FrameLayout) itemView.findViewById(R.id.rel_main);
            img_useful_link = (ImageView) itemView.findViewById(R.id.img_useful_link);
            tv_useful_links = (TextView) itemView.findViewById(R.id.tv_useful_links);
            img_bg = (ImageView) itemView.findViewById(R.id.img_bg);
            lin_container = (LinearLayout) itemView.findViewById(R.id.lin_container);

            // The whole tile frame is the tap target.
            rel_main.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored while the holder has no valid position (-1).
            if (getAdapterPosition() < 0) return;

            onItemClickListener.onItemClick(usefulLinksList.get(getAdapterPosition()));
        }
    }

    public interface OnItemClickListener{

        void onItemClick(UsefulLinksModel usefulLinksModel);
    }
}
