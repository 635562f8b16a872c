/*
 * Renders a subscriber's transaction ledger as RecyclerView rows. Each row shows the action, the
 * amount, the date split into parts, the closing balance, an entry-type icon and an optional
 * receipt caption. Rows are taken from the list given to setItems, which getItemCount reads
 * directly, so it must be set before the list is drawn. A row whose transaction number or customer
 * id is zero is drawn as an exception, with no receipt and no arrow. Any other row shows a right
 * arrow, and tapping it passes the view id and the row's model to the listener from
 * setOnItemClickListener.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;
import com.dalsato.user.lcopanelmobileapp.utility.Utilities;

import java.util.ArrayList;

public class SubscriberLedgerAdapter extends RecyclerView.Adapter<SubscriberLedgerAdapter.SubscriberLedgerViewHolder> {

    private Context context;
    private ArrayList<SubscriberTransactionsModel> transactionsList;
    private OnItemClickListener onItemClickListener;

    public SubscriberLedgerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public SubscriberLedgerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_subscriber_transactions,
                parent, false);
        return new SubscriberLedgerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SubscriberLedgerViewHolder holder, int position) {

        SubscriberTransactionsModel model = transactionsList.get(position);

        // The sign is read from resources on each bind, and each amount reads as the sign, a
        // space, then the formatted value.
        String rupeeSign = context.getResources().getString(R.string.rupee_sign);

        holder.tv_action.setText(model.getAction());
        holder.tv_amount.setText(rupeeSign + " " + Utilities.getTwoDigitsDecimalString(model.getAmount()));

        holder.tv_month.setText(model.getDocMonth());
        holder.tv_date.setText(model.getDocDay());
        holder.tv_year.setText(model.getDocYear());
        holder.tv_time.setText(model.getDocTime());
        holder.tv_ampm.setText(model.getDocPeriod());

        holder.tv_closing_bal.setText(rupeeSign + " " + Utilities.getTwoDigitsDecimalString(model.getClosingBal()));

        // Zero in either id marks a row with nothing to open. Int fields in
        // SubscriberTransactionsModel start at 0, so an id that was never set also lands here.
        if (model.getTransNo() == 0 || model.getCustID() == 0) {

            holder.img_pay_type.setImageResource(R.drawable.ic_exclamation);
            holder.img_right_arrow.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the space of the receipt views, so the row layout
            // does not shift.
            holder.label_receipt_no.setVisibility(View.INVISIBLE);
            holder.tv_receipt_no.setVisibility(View.INVISIBLE);

        } else {

            // Holders are recycled, so each branch sets visibility and icon again; otherwise a row
            // would keep the state of the last row bound to it.
            holder.img_right_arrow.setVisibility(View.VISIBLE);
            holder.label_receipt_no.setVisibility(View.VISIBLE);
            holder.tv_receipt_no.setVisibility(View.VISIBLE);

            // With a caption such as "Receipt" the label reads "Receipt:" followed by the shown
            // document id. With no caption both texts are blanked, so no stale text remains.
            if (!TextUtils.isEmpty(model.getDocCaption())) {

                holder.label_receipt_no.setText(model.getDocCaption() + ":");
                holder.tv_receipt_no.setText(model.getDocShowID());
            } else {

                holder.label_receipt_no.setText("");
                holder.tv_receipt_no.setText("");
            }

            // Only these exact spellings match. A value such as "DEBIT", or any other value, falls
            // to the last branch, which clears the icon.
            if (TextUtils.equals(model.getEntryType(), "Debit") ||
                    TextUtils.equals(model.getEntryType(), "debit")) {

                holder.img_pay_type.setImageResource(R.drawable.ic_tag);

            } else if (TextUtils.equals(model.getEntryType(), "Credit") ||
                    TextUtils.equals(model.getEntryType(), "credit")) {

                holder.img_pay_type.setImageResource(R.drawable.ic_credit_card_round);
            } else {

                holder.img_pay_type.setImageDrawable(null);
            }
        }
    }

    public class SubscriberLedgerViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        AppCompatTextView tv_month, tv_date, tv_year, tv_time, tv_ampm, label_receipt_no,
                tv_receipt_no, tv_action, tv_amount, label_closing_bal, tv_closing_bal;
        AppCompatImageView img_pay_type, img_right_arrow;

        public SubscriberLedgerViewHolder(View itemView) {
            super(itemView);

            tv_month = (AppCompatTextView) itemView.findViewById(R.id.tv_month);
            tv_date = (AppCompatTextView) itemView.findViewById(R.id.tv_date);
            tv_year = (AppCompatTextView) itemView.findViewById(R.id.tv_year);
            tv_time = (AppCompatTextView) itemView.findViewById(R.id.tv_time);
            tv_ampm = (AppCompatTextView) itemView.findViewById(R.id.tv_ampm);
            img_pay_type = (AppCompatImageView) itemView.findViewById(R.id.img_pay_type);
            label_receipt_no = (AppCompatTextView) itemView.findViewById(R.id.label_receipt_no);
            tv_receipt_no = (AppCompatTextView) itemView.findViewById(R.id.tv_receipt_no);
            tv_action = (AppCompatTextView) itemView.findViewById(R.id.tv_action);
            img_right_arrow = (AppCompatImageView) itemView.findViewById(R.id.img_right_arrow);
            tv_amount = (AppCompatTextView) itemView.findViewById(R.id.tv_amount);
            label_closing_bal = (AppCompatTextView) itemView.findViewById(R.id.label_closing_bal);
            tv_closing_bal = (AppCompatTextView) itemView.findViewById(R.id.tv_closing_bal);

            // Only the arrow listens for taps, and the arrow is hidden on rows with a zero id, so
            // those rows never reach the listener.
            img_right_arrow.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while the holder has no valid position (-1).
            if (getAdapterPosition() < 0) return;

            // The model is looked up at the holder's current position, so it matches the list even
            // after items have moved.
            onItemClickListener.onItemClick(v.getId(),
                    transactionsList.get(getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return transactionsList.size();
    }

    /**
     * The list is stored as given, and the adapter is not notified.
     */
    public void setItems(ArrayList<SubscriberTransactionsModel> transactionsList) {
        this.transactionsList = transactionsList;
    }

    public interface OnItemClickListener{

        void onItemClick(int id, SubscriberTransactionsModel model);
    }
}
