/*
 * Shows one collapsible header row per clsSubsChargeHeader, with its pack name and charge and
 * share totals, above a list of child rows built from that header's charge entries. Each
 * ViewHolder inflates child rows up front, as many as the longest entry list in the data list when
 * the holder is created. Binding then hides the surplus rows and fills the rest, using either a
 * normal layout or a reversal layout. Tapping the header toggles the child list and the arrow
 * icon. Each child's info icon opens a date popup that closes itself after three seconds,
 * coordinated through the holder's isHidden flag and popupToken counter.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AdapterSubscriptionCharges extends RecyclerView.Adapter<AdapterSubscriptionCharges.ViewHolder> {

    /**
     * Header entries shown one per row; the ViewHolder constructor also reads this list to size
     * its pool of child rows.
     */
    private ArrayList<clsSubsChargeHeader> parentRecyclerArrayList;
    private LayoutInflater inflater;
    private Context context;

    public AdapterSubscriptionCharges(Context context, ArrayList<clsSubsChargeHeader> dataList) {

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.parentRecyclerArrayList = dataList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each new holder builds its own child rows in its constructor, so creation cost grows
        // with the longest entry list.
        View view = inflater.inflate(R.layout.subscharge_header, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int col) {

        clsSubsChargeHeader currentInflater = parentRecyclerArrayList.get(col);
        holder.parentSelect.setText(currentInflater.getHeaderPackName());
        holder.parentSubCharge.setText(currentInflater.getHeaderSubCharge());
        holder.parentMsoShare.setText(currentInflater.getHeaderMsoShare());
        holder.parentLcoShare.setText(currentInflater.getHeaderLcoShare());
        // Every bind starts collapsed with the down arrow, so a recycled holder never keeps the
        // expanded state of the header it showed before.
        holder.childLayout.setVisibility(View.GONE);
        holder.arrowImage.setImageResource(R.drawable.ic_keyboard_arrow_down_red_24dp);
        // First makes every pre-built child row visible again, because an earlier bind on this
        // holder may have hidden some of them.
        int childrenCount = holder.childLayout.getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            LinearLayout inflater = (LinearLayout) holder.childLayout.getChildAt(i);
            inflater.setVisibility(View.VISIBLE);
        }

        int items =  currentInflater.getSubsChargesList().size();
        // Hides rows past this header's entry count; for example, with 5 pre-built rows and 3
        // entries, rows 3 and 4 become GONE and rows 0 to 2 are filled below.
        if(items < childrenCount){
            for (int i = items; i < childrenCount; i++) {
                LinearLayout childInflater = (LinearLayout) holder.childLayout.getChildAt(i);
                childInflater.setVisibility(View.GONE);
            }
        }


        for (int j = 0; j < items; j++) {

            LinearLayout child = (LinearLayout) holder.childLayout.getChildAt(j);

            LinearLayout lin_main_chlid = child.findViewById(R.id.lin_main_chlid);
            LinearLayout lin_reversal_chlid = child.findViewById(R.id.lin_reversal_chlid);
            ImageView img_info = child.findViewById(R.id.img_info);
            ImageView img_reversal_info = child.findViewById(R.id.img_reversal_info);

            // A fresh popup content view is inflated for each child on each bind, so the labels
            // and visibilities set below apply only to this child's popup.
            View view = inflater.inflate(R.layout.subscribed_pack_info, null);

            TextView label_start_date = view.findViewById(R.id.label_start_date);
            TextView tv_start_date = view.findViewById(R.id.tv_start_date);

            TextView label_end_date = view.findViewById(R.id.label_end_date);
            TextView tv_end_date = view.findViewById(R.id.tv_end_date);

            // The popup wraps its content and closes on an outside touch; the dismiss listener
            // resets isHidden so the next icon tap opens a popup again.
            final PopupWindow mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    holder.isHidden = true;
                }
            });

            mPopupWindow.setElevation(8.0f);


            // Both icons share one popup; only one of them is on screen, since the reversal flag
            // below shows exactly one of the two child layouts.
            img_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    holder.showPopup(mPopupWindow, img_info);
                }
            });
            img_reversal_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.showPopup(mPopupWindow, img_reversal_info);
                }
            });

            // The entry's reversal flag chooses the layout: reversal rows show negated amounts and
            // a reversal period, and normal rows show plain amounts with start and end dates.
            boolean b = currentInflater.getSubsChargesList().get(j).getReversal();

            if(b){
                lin_reversal_chlid.setVisibility(View.VISIBLE);
                lin_main_chlid.setVisibility(View.GONE);

                TextView tvSelectChild = child.findViewById(R.id.tvSelChildRe);
                TextView subChargeChild = child.findViewById(R.id.subChargeChildRe);
                TextView msoShareChild = child.findViewById(R.id.msoShareChildRe);
                TextView lcoShareChild = child.findViewById(R.id.lcoShareChildRe);

                label_end_date.setVisibility(View.GONE);
                tv_end_date.setVisibility(View.GONE);

                label_start_date.setVisibility(View.VISIBLE);
                tv_start_date.setVisibility(View.VISIBLE);

                tvSelectChild.setText(currentInflater.getSubsChargesList().get(j).getPackName());
                // Amounts are shown as text with a leading minus sign; the values themselves are
                // not parsed or changed.
                subChargeChild.setText("-" + currentInflater.getSubsChargesList().get(j).getSubCharge());
                msoShareChild.setText("-" + currentInflater.getSubsChargesList().get(j).getMsoShare());
                lcoShareChild.setText("-" + currentInflater.getSubsChargesList().get(j).getLcoShare());

                // Today's date is formatted as day, short English month name and four-digit year,
                // independent of the device locale.
                SimpleDateFormat dateFormatterYMD = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                Date now = new Date();

                // The reversal period runs from the entry's start date to today, and it appears in
                // the start-date field because the end-date field is hidden for reversals.
                String getDateRange = currentInflater.getSubsChargesList().get(j).getStartDate() + " To " + dateFormatterYMD.format(now);

                label_start_date.setText("Reversal Period");
                tv_start_date.setText(getDateRange);

                label_start_date.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tv_start_date.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            }else {
                lin_reversal_chlid.setVisibility(View.GONE);
                lin_main_chlid.setVisibility(View.VISIBLE);

                TextView tvSelectChild = child.findViewById(R.id.tvSelChild);
                TextView subChargeChild = child.findViewById(R.id.subChargeChild);
                TextView msoShareChild = child.findViewById(R.id.msoShareChild);
                TextView lcoShareChild = child.findViewById(R.id.lcoShareChild);

                // Colours are reset to black here because the reversal branch paints the same
                // popup labels in the primary colour.
                label_start_date.setTextColor(context.getResources().getColor(R.color.black));
                tv_start_date.setTextColor(context.getResources().getColor(R.color.black));

                // Both global objects must already be set, because a null value here would throw
                // during binding. In extend mode with SubsType "0", only the end date is shown
                // under a "Renew Upto" label. Otherwise the start and end dates are shown
                // together, and the start label keeps its layout text.
                if (Global.clsManageProductObj.IsFromExtendProduct && Global.searchObj.SubsType.equals("0")) {

                    label_start_date.setText("Renew Upto");
                    tv_start_date.setText(currentInflater.getSubsChargesList().get(j).getEndDate());

                    label_end_date.setVisibility(View.GONE);
                    tv_end_date.setVisibility(View.GONE);

                    label_start_date.setVisibility(View.VISIBLE);
                    tv_start_date.setVisibility(View.VISIBLE);

                } else {

                    label_end_date.setVisibility(View.VISIBLE);
                    tv_end_date.setVisibility(View.VISIBLE);

                    label_start_date.setVisibility(View.VISIBLE);
                    tv_start_date.setVisibility(View.VISIBLE);

                    tv_end_date.setText(currentInflater.getSubsChargesList().get(j).getEndDate());
                    tv_start_date.setText(currentInflater.getSubsChargesList().get(j).getStartDate());
                }

                tvSelectChild.setText(currentInflater.getSubsChargesList().get(j).getPackName());
                subChargeChild.setText(currentInflater.getSubsChargesList().get(j).getSubCharge());
                msoShareChild.setText(currentInflater.getSubsChargesList().get(j).getMsoShare());
                lcoShareChild.setText(currentInflater.getSubsChargesList().get(j).getLcoShare());
            }

        }
    }

    @Override
    public int getItemCount() {
        return parentRecyclerArrayList.size();
    }

    /**
     * Non-static inner class, so it can read the adapter's data list, inflater and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView parentSelect, parentSubCharge, parentMsoShare, parentLcoShare;
        ImageView arrowImage;
        LinearLayout childLayout, parentLayout;
        LinearLayout lin_header;
        /**
         * True while no popup from this holder is showing; showPopup uses it to decide between
         * opening and closing.
         */
        boolean isHidden = true;
        /**
         * Incremented on each popup open, so a pending auto-dismiss can tell whether a newer popup
         * has replaced the one it was started for.
         */
        int popupToken;

        public ViewHolder(View itemView) {
            super(itemView);

            parentSelect = itemView.findViewById(R.id.tvSelParent);
            parentSubCharge = itemView.findViewById(R.id.tvSubCParent);
            parentMsoShare = itemView.findViewById(R.id.mShareParent);
            parentLcoShare = itemView.findViewById(R.id.lShareParent);
            arrowImage = itemView.findViewById(R.id.arrowImg);
            childLayout = itemView.findViewById(R.id.ll_child_items);
            childLayout.setVisibility(View.GONE);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            lin_header = itemView.findViewById(R.id.lin_header);


            // Finds the longest entry list across all headers; for example, lists of sizes 2, 5
            // and 3 give 5 child rows for this holder.
            int intMaxNoOfChild = 0;
            for (int i = 0; i < parentRecyclerArrayList.size(); i++) {
                int intMaxSizeTemp = parentRecyclerArrayList.get(i).getSubsChargesList().size();
                if (intMaxSizeTemp > intMaxNoOfChild) intMaxNoOfChild = intMaxSizeTemp;
            }

            for (int i = 0; i < intMaxNoOfChild; i++) {

                LinearLayout child_layout = (LinearLayout) inflater.inflate(R.layout.subscharge_list, null);
                // Each child row gets its index as its view id, from 0 up to the count minus 1.
                child_layout.setId(i);
                child_layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                childLayout.addView(child_layout);
            }
            // Only the header strip gets this click handler, so in practice taps reach the
            // header-toggle case.
            lin_header.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.lin_header:
                    // Toggles the child list: when it is visible, collapsing it restores the down
                    // arrow, and expanding it shows the right arrow.
                    if (childLayout.getVisibility() == View.VISIBLE) {
                        childLayout.setVisibility(View.GONE);
                        arrowImage.setImageResource(R.drawable.ic_keyboard_arrow_down_red_24dp);
                    } else {
                        childLayout.setVisibility(View.VISIBLE);
                        arrowImage.setImageResource(R.drawable.ic_keyboard_arrow_right_red_24dp);
                    }
                    break;
                default:
                    // Any other view routed here is treated as a TextView, and its text is shown
                    // in a short toast.
                    TextView temp = (TextView) v;
                    Toast.makeText(context, "" + temp.getText().toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }


        /**
         * Opens the popup below the tapped icon, offset by the icon's left and top positions
         * inside its parent; if the popup is already open, the tap closes it instead.
         */
        public void showPopup(PopupWindow mPopupWindow, View clickedView) {
            if (isHidden) {
                int myPopHChild = clickedView.getTop();

                mPopupWindow.showAsDropDown(clickedView, clickedView.getLeft(), myPopHChild);
                isHidden = !isHidden;
                // Captures this open's token; a background thread waits three seconds and then
                // acts on the UI thread, which requires the context to be an Activity.
                final int token = ++popupToken;
                // Auto-dismiss the popup after three seconds
                new Thread() {
                    public void run() {
                        try {
                            // An interruption only ends the wait early; the dismiss check still
                            // runs.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                        }
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismisses only if no newer popup has opened since. For example,
                                // if a popup opens with token 1, closes at 1s and reopens with
                                // token 2 at 2s, the first timer at 3s finds 1 ≠ 2 and does
                                // nothing, and the second timer closes the popup at 5s.
                                if (token == popupToken) {
                                    mPopupWindow.dismiss();
                                    isHidden = true;
                                }
                            }
                        });
                    }
                }.start();

            } else {
                // A tap while the popup is showing closes it at once; any timer still pending then
                // dismisses an already closed popup.
                mPopupWindow.dismiss();
                isHidden = true;
            }

        }

    }

}
