/*
 * RecyclerView adapter that lists payment modes for the PayUMode activity. Each row shows the
 * mode's name, an icon chosen from its icon code, and a checkmark on the selected row. Tapping a
 * row records that row as selected. It also copies the mode's short codes into
 * Global.onlinePaymentObj, keeping the previous codes, and then calls PayUMode.OnItemClick. The
 * click only has this effect when the adapter's context is a PayUMode.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.Activity.PayUMode;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class AdapterPayModes extends RecyclerView.Adapter<AdapterPayModes.ViewHolder> {


    private ArrayList<PayModesModelClass> paymodelist;
    private Context mContext;
    /**
     * Scratch field that is reassigned on every bind. It holds no state between rows.
     */
    PayModesModelClass paymodesclass = null;
    private Activity activity;
    /**
     * Starts at 0, so the first row is checked until the user picks another.
     */
    private int selectedPosition=0;


    public AdapterPayModes(Context mContext, ArrayList<PayModesModelClass> paymodelist, Activity activity) {
        this.paymodelist = paymodelist;
        this.activity = activity;
        this.mContext = mContext;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_pay_umode, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Binding does nothing when the list is empty.
        if (paymodelist.size() > 0) {
            paymodesclass = null;
            paymodesclass = paymodelist.get(position);
            holder.PayMode.setText(paymodesclass.PayMode);

            // The icon code is compared in lower case, so "DC" and "dc" match the same icon. Any
            // unmatched code falls back to the debit card icon.
            if (paymodesclass.MobIconName.toLowerCase().equals("dc")) {
                holder.IconImg.setImageResource(R.drawable.icon_debit_card);
            }
            else if (paymodesclass.MobIconName.toLowerCase().equals("cc")) {
                holder.IconImg.setImageResource(R.drawable.icon_credit_card);
            }
            else if (paymodesclass.MobIconName.toLowerCase().equals("upi")) {
                holder.IconImg.setImageResource(R.drawable.icon_upi);
            }
            else if (paymodesclass.MobIconName.toLowerCase().equals("wt")) {
                holder.IconImg.setImageResource(R.drawable.icon_wallet);
            }
            else if (paymodesclass.MobIconName.toLowerCase().equals("nb")) {
                holder.IconImg.setImageResource(R.drawable.icon_net_banking);
            }
            else {
                holder.IconImg.setImageResource(R.drawable.icon_debit_card);
            }


            holder.PayOptionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // position is the value captured when this row was bound.
                        selectedPosition=position;

                        if (mContext instanceof PayUMode) {
                            // The current short codes are saved as the previous ones before they
                            // are overwritten with the tapped mode's codes.
                            Global.onlinePaymentObj.preShortCode = Global.onlinePaymentObj.ShortCode;
                            Global.onlinePaymentObj.preMobShortCode = Global.onlinePaymentObj.MobShortCode;
                            Global.onlinePaymentObj.ShortCode = paymodelist.get(position).PayTypeShortCode;
                            Global.onlinePaymentObj.MobShortCode = paymodelist.get(position).PayTypeMobShortCode;
                            ((PayUMode) mContext).OnItemClick();
                        }

                    } catch (Exception e) {

                    }

                }
            });

            // The checkmark follows selectedPosition only when a row is bound. Setting resource 0
            // clears the image on recycled rows.
            if(selectedPosition == position){
                holder.CheckImg.setImageResource(R.drawable.checkmark);
            }
            else{
                holder.CheckImg.setImageResource(0);
            }


        }


    }

    @Override
    public int getItemCount() {
        return paymodelist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView PayMode;
        public ImageView IconImg, CheckImg;
        public LinearLayout PayOptionLayout;
        public String id = "";

        public ViewHolder(View itemView) {
            super(itemView);

            PayMode = itemView.findViewById(R.id.paymodename);
            IconImg = itemView.findViewById(R.id.imgIcon);
            CheckImg = itemView.findViewById(R.id.checkimg);
            PayOptionLayout = itemView.findViewById(R.id.PayOptLL);

        }


    }


    public interface OnItemClickListener {
        void onItemClick(PayModesModelClass item);
    }



}
