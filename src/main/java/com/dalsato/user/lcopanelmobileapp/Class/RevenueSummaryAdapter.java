/*
 * Shows the entries of Global.clsReportObj.revenueSummaryList as tiles, each with an icon, two
 * background colors, a title and a value. The adapter keeps no list of its own: count and binding
 * both read the shared global list, so that list must be filled before layout, and a change to it
 * needs a notify call. Each tile is sized in the holder constructor to 90% of the screen width,
 * which needs the context to be an Activity.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.Locale;

public class RevenueSummaryAdapter extends RecyclerView.Adapter<RevenueSummaryAdapter.RevenueSummaryViewHolder> {

    private Context context;

    public RevenueSummaryAdapter(Context mContext) {
        this.context = mContext;
    }

    @Override
    public RevenueSummaryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_revenue_summary, viewGroup, false);
        return new RevenueSummaryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RevenueSummaryViewHolder holder, int i) {
        RevenueSummaryModel model = Global.clsReportObj.revenueSummaryList.get(i);
        holder.img_icon.setImageResource(model.getIcon());
        holder.lin_icon.setBackgroundColor(model.getIconColor());
        holder.lin_values.setBackgroundColor(model.getTitleColor());
        holder.tv_label.setText(model.getTitle());
        // Values with a dot are reformatted to two decimals, e.g. "1234.5" becomes "1234.50";
        // values without one, such as "1234", and null are passed to setText as given.
        if (model.getValue() != null && model.getValue().contains(".")) {
            try {
                double value = Double.parseDouble(model.getValue());
                // Locale.US keeps the decimal separator a dot whatever the device locale.
                String valueStr = String.format(Locale.US, "%.2f", value);
                holder.tv_value.setText(valueStr);
            } catch (Exception e) {
                e.printStackTrace();
                // not a number: show the raw value
                holder.tv_value.setText(model.getValue());
            }
        } else {
            holder.tv_value.setText(model.getValue());
        }
    }

    @Override
    public int getItemCount() {
        return Global.clsReportObj.revenueSummaryList.size();
    }

    public class RevenueSummaryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout lin_main, lin_icon, lin_values;
        private ImageView img_icon;
        private TextView tv_label, tv_value;

        public RevenueSummaryViewHolder(final View itemView) {
            super(itemView);
            lin_main = itemView.findViewById(R.id.lin_main);
            lin_icon = itemView.findViewById(R.id.lin_icon);
            lin_values = itemView.findViewById(R.id.lin_values);
            img_icon = itemView.findViewById(R.id.img_icon);
            tv_label = itemView.findViewById(R.id.tv_label);
            tv_value = itemView.findViewById(R.id.tv_value);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Integer math on pixels, e.g. a 1080 px wide display gives 1080 * 90 / 100 = 972 px.
            int width = displayMetrics.widthPixels * 90 / 100;
            // Fresh LayoutParams carry zero margins, so any margins set on lin_main in the layout
            // are replaced.
            lin_main.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

}
