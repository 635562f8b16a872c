/*
 * Shows dashboard summary cards, one per dashboardDataModel, each sized to 90% of the screen width
 * and coloured from the model's box colour string and gradient. A value of "fetch now" in any
 * letter case turns the value text into an underlined, tappable link and hides both the "view
 * more" label and the active/inactive row. Border and bottom-gradient drawables are picked by
 * position for positions 0 to 6. Taps on the value text go to onFetchNowClick and taps on "view
 * more" go to onItemClick, both on the single listener given to setOnItemClickListener. The
 * context must be an Activity, because each holder reads the display size through it.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class AdapterDashboardData extends RecyclerView.Adapter<AdapterDashboardData.ViewHolder> {
    private ArrayList<dashboardDataModel> dataList;
    private Context mContext;

    private OnItemClickListener onItemClickListener;
    /**
     * Set only together with onItemClickListener and to the same object, since one interface
     * carries both callbacks.
     */
    private OnItemClickListener onFetchNowClickListener;

    public AdapterDashboardData(ArrayList<dashboardDataModel> dataList, Context context) {
        this.dataList = dataList;
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.onFetchNowClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the layout's own layout params
        // apply and RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dashboard_list, parent, false);
        // Each card is at least as wide as the RecyclerView's measured width at the time this
        // holder was created.
        view.setMinimumWidth(parent.getMeasuredWidth());
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final dashboardDataModel model = dataList.get(position);
        holder.lblTitle.setText(model.getTitle());
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
        // getBoxColor must hold a form such as "#RRGGBB".
        holder.lblTitle.setTextColor(Color.parseColor(model.getBoxColor()));
        holder.txt_value.setText(model.getValue());
        holder.lblTitle2.setText(model.getTitle2());
        holder.lblTitle2.setTextColor(Color.parseColor(model.getBoxColor()));
        holder.txt_active.setText("Active - " + model.getActiveTitle());
        holder.txt_inActive.setText("InActive - " + model.getDeactiveTitle());
        holder.icon_play.setImageDrawable(model.getIcon());
        if(model.getShowTitle2()) {
            holder.lblTitle2.setVisibility(View.VISIBLE);
        }else{
            holder.lblTitle2.setVisibility(View.INVISIBLE);
        }
        holder.icon_play_ll.setBackground(model.getBoxColorGradient());
        // "View more" appears only when the model allows it and the value is not the fetch-now
        // link, compared ignoring case.
        if(model.getShowViewMoreBtn() && !model.getValue().equalsIgnoreCase("fetch now")) {
            holder.viewmore_txt.setVisibility(View.VISIBLE);
        }else{
            holder.viewmore_txt.setVisibility(View.INVISIBLE);
        }
        if(model.getValue().equalsIgnoreCase("fetch now")) {
            // setOnClickListener in the holder made the value text clickable. Resetting
            // clickability on each bind means onFetchNowClick fires only while the value reads
            // "fetch now".
            holder.txt_value.setClickable(true);
            SpannableString spanString = new SpannableString(model.getValue());
            // Underlines the whole value, from index 0 to its length.
            spanString.setSpan(new UnderlineSpan(), 0, model.getValue().length(), 0);
            holder.txt_value.setText(spanString);
            // In this state the active/inactive row is hidden whatever getShowLastTitle returns.
            holder.ll_activenActive.setVisibility(View.INVISIBLE);
        } else {
            holder.txt_value.setClickable(false);
            holder.txt_value.setText(model.getValue());
            if(model.getShowLastTitle()) {
                holder.ll_activenActive.setVisibility(View.VISIBLE);
            }else{
                holder.ll_activenActive.setVisibility(View.INVISIBLE);
            }
        }
        // Each card position gets its own border and gradient colour
        if (position == 0) {
            holder.lin_outer.setBackground(mContext.getResources().getDrawable(R.drawable.white_bg_with_burnt_sienna_border));
            holder.bottom_ll.setBackgroundResource(R.drawable.img_burnt_sienna_gradient);
        } else if (position == 1) {
            holder.lin_outer.setBackground(mContext.getResources().getDrawable(R.drawable.white_bg_with_bitter_sweet_border));
            holder.bottom_ll.setBackgroundResource(R.drawable.img_bitter_sweet_gradient);
        } else if (position == 2) {
            holder.lin_outer.setBackground(mContext.getResources().getDrawable(R.drawable.white_bg_with_picton_blue_border));
            holder.bottom_ll.setBackgroundResource(R.drawable.img_picton_blue_gradient);
        }
        // This second chain cannot clash with the one above, because position has only one value.
        // Positions above 6 set no background, so such a card keeps whatever its view had before.
        if (position == 3) {
            holder.lin_outer.setBackground(mContext.getResources().getDrawable(R.drawable.white_bg_with_green_border));
            holder.bottom_ll.setBackgroundResource(R.drawable.img_apple_gradient);
        } else if (position == 4) {
            holder.lin_outer.setBackground(mContext.getResources().getDrawable(R.drawable.white_bg_with_rose_border));
            holder.bottom_ll.setBackgroundResource(R.drawable.img_french_rose_gradient);
        } else if (position == 5) {
            holder.lin_outer.setBackground(mContext.getResources().getDrawable(R.drawable.white_bg_with_yellow_border));
            holder.bottom_ll.setBackgroundResource(R.drawable.img_yellow_orange_gradient);
        }else if (position == 6) {
            holder.lin_outer.setBackground(mContext.getResources().getDrawable(R.drawable.white_bg_with_picton_blue_dark_border));
            holder.bottom_ll.setBackgroundResource(R.drawable.img_picton_blue_dark_gradient);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView lblTitle, lblTitle2;
        TextView txt_value, txt_active, txt_inActive;
        LinearLayout bottom_ll, ll_activenActive;
        RelativeLayout icon_play_ll;
        TextView viewmore_txt;
        ImageView icon_play;
        LinearLayout lin_main, lin_outer;

        public ViewHolder(View itemView) {
            super(itemView);
            lblTitle = (TextView)itemView.findViewById(R.id.lblTitle);
            lblTitle2 = itemView.findViewById(R.id.lblTitle2);
            txt_value = itemView.findViewById(R.id.txt_value);
            txt_active = itemView.findViewById(R.id.activeInfo_txt);
            txt_inActive = itemView.findViewById(R.id.DeactiveInfo_txt);
            bottom_ll = itemView.findViewById(R.id.bottom_ll);
            ll_activenActive = itemView.findViewById(R.id.active_ll);
            icon_play_ll = itemView.findViewById(R.id.icon_play_ll);
            viewmore_txt = itemView.findViewById(R.id.viewmore_txt);
            icon_play = itemView.findViewById(R.id.icon_play);
            lin_main = itemView.findViewById(R.id.lin_main);
            lin_outer = itemView.findViewById(R.id.lin_outer);
            viewmore_txt.setOnClickListener(this);
            txt_value.setOnClickListener(this);

            // Card takes 90% of the screen width
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Integer arithmetic truncates: a 1080 px wide screen gives 1080*90/100 = 972 px. The
            // width is computed once per holder, not on every bind.
            int width = (displayMetrics.widthPixels*90)/100;
            LinearLayout.LayoutParams wall_params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            lin_main.setLayoutParams(wall_params);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() < 0) return;
            // Only txt_value and viewmore_txt carry this listener, so any other view reaching here
            // is the "view more" label. Both listeners are called without a null check, so
            // setOnItemClickListener must run before cards can be tapped.
            if(v == txt_value) {
                onFetchNowClickListener.onFetchNowClick(v, dataList.get(getAdapterPosition()), getAdapterPosition());
            }else {
                onItemClickListener.onItemClick(v, dataList.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Implementations must handle both callbacks. The fetch-now callback also receives the card's
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, dashboardDataModel model);
        void onFetchNowClick(View view, dashboardDataModel model, int position);
    }
}
