/*
 * Shows StbVcHistoryModel entries as rows of CAS command log fields, with a section that the user
 * expands or collapses through a "more"/"Less" label. The expanded state lives in each model's
 * IsExpend field, so it survives scrolling and holder recycling. The OTT provider and mobile
 * number rows depend on the login object's OTT add-on flag and on which values are present. Row
 * taps are passed to the OnItemClickListener given to the constructor.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class  Adaptercasprovisioinglog extends RecyclerView.Adapter<Adaptercasprovisioinglog.ViewHolder> {

    /**
     * Entries shown one per row; the expand toggle writes IsExpend back into these objects.
     */
    private ArrayList<StbVcHistoryModel> CasProvisioningList;
    private Activity activity;
    StbVcHistoryModel stbvchistoryModel = null;
    final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(StbVcHistoryModel item);
    }

    public Adaptercasprovisioinglog(ArrayList<StbVcHistoryModel> getCasProvisioningList, Activity mContext, OnItemClickListener listener) {
        CasProvisioningList = getCasProvisioningList;
        activity = mContext;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated without a parent, so the RecyclerView gives its root default layout
        // params instead of the parent-based ones from the layout file.
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.casprovisioninglog, null);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.bind(CasProvisioningList.get(position),listener);
        if (CasProvisioningList.size() <= 0) {
            holder.CasTransDt.setText("No Data");
        } else {
            stbvchistoryModel = null;
            stbvchistoryModel = CasProvisioningList.get(position);
            // A new toggle listener is attached on every bind. It finds the model through the
            // label's tag, which is set below to the bound position, rather than through a
            // captured variable.
            holder.Expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v == holder.Expand) {
                        // The tag holds the Integer set at bind time; parsing its string form
                        // gives back the same position.
                        Integer pos = Integer.parseInt(holder.Expand.getTag().toString());
                        Boolean b = CasProvisioningList.get(pos).IsExpend;
                        // Flips the entry's state. Collapsed becomes expanded, with a dark label
                        // reading "Less", and expanded becomes collapsed, with the accent-coloured
                        // "more" string. The new state is stored in the model.
                        if (!b) {
                            holder.Show.setVisibility(View.VISIBLE);
                            holder.Expand.setTextColor(Color.parseColor("#212121"));
                            holder.Expand.setText("Less");
                            CasProvisioningList.get(pos).IsExpend = true;
                        } else {
                            holder.Show.setVisibility(View.GONE);
                            holder.Expand.setTextColor(Color.parseColor("#e34c1d"));
                            holder.Expand.setText(activity.getResources().getString(R.string.more));
                            CasProvisioningList.get(pos).IsExpend = false;
                        }
                    }
                }
            });

            holder.CasTransDt.setText(stbvchistoryModel.CasTransDt);
            holder.CasCommandType.setText(stbvchistoryModel.CasCommandType);
            holder.CmdStatus.setText(stbvchistoryModel.CmdStatus);
            holder.CASResponse.setText(stbvchistoryModel.CASResponse);
            holder.CasScheduleDate.setText(stbvchistoryModel.CasScheduleDate);
            holder.CasSetSchDate.setText(stbvchistoryModel.CasSetSchDate);
            holder.CasSTBNo.setText(stbvchistoryModel.CasSTBNo);
            holder.CasSmartCardNo.setText(stbvchistoryModel.CasSmartCardNo);
            holder.CasAuthorizedBy.setText(stbvchistoryModel.CasAuthorizedBy);
            holder.CasCreatedBy.setText(stbvchistoryModel.CasCreatedBy);
            holder.CasChannels.setText(stbvchistoryModel.CasChannels);
            holder.CasBouquets.setText(stbvchistoryModel.CasBouquets);
            holder.CasMessage.setText(stbvchistoryModel.CasMessage);
            holder.CasCANo.setText(stbvchistoryModel.CasCANo);
            holder.CasCompany.setText(stbvchistoryModel.CasCompany);
            holder.CasRequestPriority.setText(stbvchistoryModel.CasRequestPriority);
            holder.CasSetPriority.setText(stbvchistoryModel.CasSetPriority);
            holder.CasSubsID.setText(stbvchistoryModel.CasSubsID);
            holder.CasSubscriberName.setText(stbvchistoryModel.CasSubscriberName);
            holder.CasBalanceAmt.setText(stbvchistoryModel.CasBalanceAmt);

            // Must be set on each bind, because the toggle listener reads this position when a tap
            // arrives.
            holder.Expand.setTag(position);

            // Restores the section from the model, so a recycled holder shows this entry's own
            // expanded or collapsed state.
            if (stbvchistoryModel.IsExpend) {
                holder.Show.setVisibility(View.VISIBLE);
                holder.Expand.setTextColor(Color.parseColor("#212121"));
                holder.Expand.setText("Less");
            } else {
                holder.Show.setVisibility(View.GONE);
                holder.Expand.setTextColor(Color.parseColor("#e34c1d"));
                holder.Expand.setText(activity.getResources().getString(R.string.more));
            }

            // Gives four outcomes. Without the add-on, both OTT rows are hidden. With the add-on
            // but no provider, both are hidden. With a provider but no mobile number, only the
            // provider row shows. With both values, both rows show.
            if (Global.loginObj.isHaveOTTAddon) {

                if (!TextUtils.isEmpty(stbvchistoryModel.ottProvider)) {

                    holder.lin_ott_provider.setVisibility(View.VISIBLE);
                    holder.tv_ott_provider.setText(stbvchistoryModel.ottProvider);

                    // The mobile number is only considered when a provider is present; on its own
                    // it never shows.
                    if (!TextUtils.isEmpty(stbvchistoryModel.mobileNo)) {
                        holder.lin_mobile_no.setVisibility(View.VISIBLE);
                        holder.tv_mobile_no.setText(stbvchistoryModel.mobileNo);

                    } else {
                        holder.lin_mobile_no.setVisibility(View.GONE);
                    }


                } else {
                    holder.lin_ott_provider.setVisibility(View.GONE);
                    holder.lin_mobile_no.setVisibility(View.GONE);
                }

            } else {
                holder.lin_ott_provider.setVisibility(View.GONE);
                holder.lin_mobile_no.setVisibility(View.GONE);
            }

        }

    }


    @Override
    public int getItemCount() {
        return CasProvisioningList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView CasTransDt, CasCommandType, CmdStatus, CASResponse, CasScheduleDate, CasSetSchDate, CasSTBNo,
                CasSmartCardNo, CasAuthorizedBy, CasCreatedBy, CasChannels, CasBouquets,
                CasMessage, CasCANo, CasCompany, CasRequestPriority, CasSetPriority,
                CasSubsID, CasSubscriberName, CasBalanceAmt;
        public LinearLayout Show;
        public TextView Expand;
        public LinearLayout lin_mobile_no, lin_ott_provider;
        public TextView tv_mobile_no, tv_ott_provider;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            CasTransDt = (TextView) itemLayoutView.findViewById(R.id.lblTransDate);
            CasCommandType = (TextView) itemLayoutView.findViewById(R.id.lblCmdType);
            CmdStatus = (TextView) itemLayoutView.findViewById(R.id.lblCmdStatus);
            CASResponse = (TextView) itemLayoutView.findViewById(R.id.lblCasresponse);
            CasScheduleDate = (TextView) itemLayoutView.findViewById(R.id.lblSchDate);
            CasSetSchDate = (TextView) itemLayoutView.findViewById(R.id.lblsetschDate);
            CasSTBNo = (TextView) itemLayoutView.findViewById(R.id.lblStbNo);
            CasSmartCardNo = (TextView) itemLayoutView.findViewById(R.id.lblSmartCardNo);
            CasAuthorizedBy = (TextView) itemLayoutView.findViewById(R.id.lblAuthorizeBy);
            CasCreatedBy = (TextView) itemLayoutView.findViewById(R.id.LblCreatedBy);
            CasChannels = (TextView) itemLayoutView.findViewById(R.id.LblChannels);
            CasBouquets = (TextView) itemLayoutView.findViewById(R.id.lblBouquets);
            CasMessage = (TextView) itemLayoutView.findViewById(R.id.lblMessage);
            CasCANo = (TextView) itemLayoutView.findViewById(R.id.lblCano);
            CasCompany = (TextView) itemLayoutView.findViewById(R.id.lblCompany);
            CasRequestPriority = (TextView) itemLayoutView.findViewById(R.id.lblRequestPriority);
            CasSetPriority = (TextView) itemLayoutView.findViewById(R.id.lblSetPriority);
            CasSubsID = (TextView) itemLayoutView.findViewById(R.id.lblSubsID);
            CasSubscriberName = (TextView) itemLayoutView.findViewById(R.id.lblSubsName);
            CasBalanceAmt = (TextView) itemLayoutView.findViewById(R.id.lblBalanceAmt);

            Show = (LinearLayout) itemLayoutView.findViewById(R.id.RemainingData);
            Expand = (TextView) itemLayoutView.findViewById(R.id.lblviewmore);

            lin_mobile_no = (LinearLayout) itemLayoutView.findViewById(R.id.lin_mobile_no);
            lin_ott_provider = (LinearLayout) itemLayoutView.findViewById(R.id.lin_ott_provider);
            tv_mobile_no = (TextView) itemLayoutView.findViewById(R.id.tv_mobile_no);
            tv_ott_provider = (TextView) itemLayoutView.findViewById(R.id.tv_ott_provider);

        }

        /**
         * Replaces the row's click listener with one that reports this item.
         */
        public void bind(final StbVcHistoryModel item, final OnItemClickListener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });

        }
    }

}
