/*
 * Lists STB/VC history entries, each row showing summary fields plus a section that the Expand
 * label opens and closes. The open/closed state lives in each model's IsExpend flag, so it
 * survives view recycling: bind reapplies it, and the toggle finds its entry through the position
 * stored in Expand's tag. The captions of the STB and VC number fields are swapped depending on
 * Global.casObj.Title, and a click on the row passes its entry to the listener.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class AdapterStbVcHistory extends RecyclerView.Adapter<AdapterStbVcHistory.ViewHolder> {

    private ArrayList<StbVcHistoryModel> HistoryList;
    private Activity activity;
    /**
     * Scratch field reassigned on each bind; it holds only the entry bound last.
     */
    StbVcHistoryModel stbvchistoryModel = null;
    public interface OnItemClickListener {
        void onItemClick(StbVcHistoryModel item);
    }

    final OnItemClickListener listener;

    public AdapterStbVcHistory(ArrayList<StbVcHistoryModel> history,Activity activity, OnItemClickListener listener) {
        this.HistoryList = history;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        ViewHolder vh;
        // Inflating with a null parent means the parent applies none of the root's layout_
        // attributes.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stbvcreprot, null);
        vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolderNew, int position) {

        viewHolderNew.bind(HistoryList.get(position), listener);

        if (HistoryList.size() <= 0) {


            viewHolderNew.TransDate.setText("No Data");


        } else {
            stbvchistoryModel = null;
            stbvchistoryModel = HistoryList.get(position);
            // The listener reads the index from the tag instead of capturing position, so after
            // recycling it flips whichever entry the holder currently shows.
            viewHolderNew.Expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v == viewHolderNew.Expand) {
                        Integer Index;
                        // The tag is rewritten with the current position on every bind; e.g. a
                        // holder bound to position 5 carries tag 5, and a click flips
                        // HistoryList.get(5).IsExpend from false to true and shows the section.
                        Index = Integer.parseInt(viewHolderNew.Expand.getTag().toString());

                        Boolean IsExpend;
                        IsExpend = HistoryList.get(Index).IsExpend;
                        // These colour and label pairs must match the ones applied during bind, or
                        // a row would look different after scrolling away and back.
                        if (!IsExpend) {
                            viewHolderNew.Show.setVisibility(View.VISIBLE);
                            viewHolderNew.Expand.setTextColor(Color.parseColor("#212121"));
                            viewHolderNew.Expand.setText("Less");
                            HistoryList.get(Index).IsExpend = true;

                        } else {
                            viewHolderNew.Show.setVisibility(View.GONE);
                            viewHolderNew.Expand.setTextColor(Color.parseColor("#e34c1d"));
                            viewHolderNew.Expand.setText(activity.getResources().getString(R.string.more));

                            HistoryList.get(Index).IsExpend = false;
                        }

                    }

                }
            });

            viewHolderNew.TransDate.setText(stbvchistoryModel.TransDt);
            // DocShowID, CANo and Comments must be non-null; an empty value is shown as "N/A".
            if (stbvchistoryModel.DocShowID.equals("")) {
                viewHolderNew.RefNo.setText("N/A");
            } else {
                viewHolderNew.RefNo.setText(stbvchistoryModel.DocShowID);
            }
            viewHolderNew.Status.setText(stbvchistoryModel.STBstsName);
            viewHolderNew.Particular.setText(stbvchistoryModel.InvDocTyp);
            viewHolderNew.Location.setText(stbvchistoryModel.SubDeptDesc);
            viewHolderNew.LinkedVcno.setText(stbvchistoryModel.VCNo);

                // Only the field captions change: "STB History" makes the VC field the linked one,
                // and any other title makes the STB field the linked one. Title must be non-null.
                if (Global.casObj.Title.equals("STB History")) {
                    viewHolderNew.TxtVCNo.setText("Linked VcNo");
                    viewHolderNew.TxtSTBNo.setText("STB No");
                }

                else {
                    viewHolderNew.TxtVCNo.setText("VcNo");
                    viewHolderNew.TxtSTBNo.setText("Linked STBNo");
                }

                if(stbvchistoryModel.CANo.equals("")){
                    viewHolderNew.CaNo.setText("N/A");
                }else {
                    viewHolderNew.CaNo.setText(stbvchistoryModel.CANo);
                }

            viewHolderNew.Account.setText(stbvchistoryModel.Account);
            viewHolderNew.CustomerInfo.setText(stbvchistoryModel.CustomerInfo);
            viewHolderNew.StbNo.setText(stbvchistoryModel.STBNo);
            viewHolderNew.Remarks.setText(stbvchistoryModel.Remarks);
            viewHolderNew.Company.setText(stbvchistoryModel.Company);
            viewHolderNew.BoxStatus.setText(stbvchistoryModel.BoxStatus);
            if(stbvchistoryModel.Comments.equals("")){
                viewHolderNew.Comments.setText("N/A");
            }else {
                viewHolderNew.Comments.setText(stbvchistoryModel.Comments);
            }


            // The tag must be set on every bind so a later click on a recycled holder resolves to
            // this row's position.
            viewHolderNew.Expand.setTag(position);
            // A recycled holder may still show the previous row's open or closed state, so the
            // stored flag is reapplied here.
            if (stbvchistoryModel.IsExpend) {
                viewHolderNew.Show.setVisibility(View.VISIBLE);
                viewHolderNew.Expand.setTextColor(Color.parseColor("#212121"));
                viewHolderNew.Expand.setText("Less");
            } else {
                viewHolderNew.Show.setVisibility(View.GONE);
                viewHolderNew.Expand.setTextColor(Color.parseColor("#e34c1d"));
                viewHolderNew.Expand.setText(activity.getResources().getString(R.string.more));

            }


        }
    }

    @Override
    public int getItemCount() {

        // Entries and their IsExpend flags are changed in place, so the count only changes if the
        // caller changes the list.
        return HistoryList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView TransDate, RefNo, Status, Particular, Location, LinkedVcno, CaNo, Account, CustomerInfo, StbNo, Remarks,Company,Comments;
        public LinearLayout Show;
        public TextView Expand,BoxStatus,TxtVCNo,TxtSTBNo;

        public ViewHolder(View view) {
            super(view);

            TransDate = (TextView) view.findViewById(R.id.lblTransDate);

            RefNo = (TextView) view.findViewById(R.id.lblRefNo);


            Status = (TextView) view.findViewById(R.id.lblStatus);

            Particular = (TextView) view.findViewById(R.id.lblParticular);
            Location = (TextView) view.findViewById(R.id.lblLocation);
            LinkedVcno = (TextView) view.findViewById(R.id.lblLinkedVcno);
            CaNo = (TextView) view.findViewById(R.id.lblCaNo);
            Account = (TextView) view.findViewById(R.id.lblAccount);
            CustomerInfo = (TextView) view.findViewById(R.id.lblCustomerInfo);
            StbNo = (TextView) view.findViewById(R.id.LblStbNo);
            Remarks = (TextView) view.findViewById(R.id.LblRemarks);
            Company = (TextView) view.findViewById(R.id.lblCompany);
            Comments = (TextView) view.findViewById(R.id.lblComments);

            Show = (LinearLayout) view.findViewById(R.id.RemainingData);

            Expand = (TextView) view.findViewById(R.id.lblviewmore);

            BoxStatus = (TextView) view.findViewById(R.id.lblBoxStatus);

            TxtVCNo = (TextView) view.findViewById(R.id.txtVCNo);
            TxtSTBNo = (TextView)view.findViewById(R.id.txtSTBNo);

        }

        /**
         * A new listener is attached on every bind, so the row reports the entry it currently
         * shows.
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
