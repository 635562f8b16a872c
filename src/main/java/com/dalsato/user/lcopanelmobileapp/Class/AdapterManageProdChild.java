/*
 * Shows the products of one group as rows with a name, a rate and an on/off switch, and turns each
 * switch flip into updated selection flags on the ChildManageProd model. The model's mySwitch
 * value, 1 for on and 0 for off, drives the view. Binding sets the switch from it, and the change
 * listener computes IsChecked and IsAuth from mySwitch and getIsPckwithSubs before flipping
 * mySwitch and rebinding the row. Static flags on clsManageProduct and Global.searchObj.SubsType
 * decide how a flip is recorded and whether a collapsible tenure detail block is shown. The list
 * comes from the constructor or from setItems, which AdapterManageProduct calls on every bind of
 * its own row.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.List;

public class AdapterManageProdChild extends RecyclerView.Adapter<AdapterManageProdChild.ViewHolder> {

    private Context context;
    private List<ChildManageProd> childRecyclerArrayList;
    private LayoutInflater layoutInflater;

    public AdapterManageProdChild(Context context, List<ChildManageProd> childRecyclerArrayList) {
        this.context = context;
        this.childRecyclerArrayList = childRecyclerArrayList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Leaves the list unset; setItems must supply one before the RecyclerView asks for the item
     * count or binds a row.
     */
    public AdapterManageProdChild(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list without notifying; the caller must then call notifyDataSetChanged, as
     * AdapterManageProduct does right after.
     */
    public void setItems(List<ChildManageProd> childItems) {
        this.childRecyclerArrayList = childItems;
    }

    @Override
    public AdapterManageProdChild.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_child_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterManageProdChild.ViewHolder holder, final int position) {
        final ChildManageProd childList = childRecyclerArrayList.get(position);
        holder.childTv.setText(childList.getProductName());
        holder.childPrice.setText(String.valueOf(childList.getRate()));
        // The old listener is removed before setChecked because a recycled holder still carries
        // the previous row's listener. Changing the checked state could otherwise run that
        // listener and flip the previous row's model.
        holder.childSwitch.setOnCheckedChangeListener(null);
      
        // Only the value 1 shows as on; 0 or any other value shows as off.
        if (childList.getmySwitch() == 1) {
            holder.childSwitch.setChecked(true);
        }else{
            holder.childSwitch.setChecked(false);
        }
        holder.childSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Both values tested are the states before the flip. When IsFromActivateConnection
                // or IsFromExtendProduct is set, IsChecked ends up equal to the new switch state
                // and IsAuth is set true. The exception is switching off a product whose
                // IsPckwithSubs is 1, which clears IsAuth. With neither flag set, IsChecked is
                // true only when mySwitch equalled IsPckwithSubs before the flip, and IsAuth is
                // left alone. Example: IsPckwithSubs 0, mySwitch 0, neither flag set gives
                // IsChecked true, IsAuth unchanged, then mySwitch 1.
                if(childList.getIsPckwithSubs()==1 && childList.getmySwitch()==0){
                    childList.setIsChecked(false);
                    if (!clsManageProduct.IsFromActivateConnection) {
                        if (clsManageProduct.IsFromExtendProduct) {
                            childList.setIsChecked(true);
                            childList.setIsAuth(true);
                        }
                    }else{
                        childList.setIsChecked(true);
                        childList.setIsAuth(true);
                    }
                }else if (childList.getIsPckwithSubs()==0 && childList.getmySwitch()==1){
                    childList.setIsChecked(false);
                    if (!clsManageProduct.IsFromActivateConnection) {
                        if (clsManageProduct.IsFromExtendProduct) {
                            childList.setIsAuth(true);
                        }
                    }else{
                        childList.setIsAuth(true);
                    }

                }else if (childList.getIsPckwithSubs()==1 && childList.getmySwitch()==1){
                    childList.setIsChecked(true);
                    if (!clsManageProduct.IsFromActivateConnection) {
                        if (clsManageProduct.IsFromExtendProduct) {
                            childList.setIsChecked(false);
                            childList.setIsAuth(false);
                        }
                    }else{
                        childList.setIsChecked(false);
                        childList.setIsAuth(false);
                    }
                }else if (childList.getIsPckwithSubs()==0 && childList.getmySwitch()==0){
                    childList.setIsChecked(true);
                    if (!clsManageProduct.IsFromActivateConnection) {
                        if (clsManageProduct.IsFromExtendProduct) {
                            childList.setIsAuth(true);
                        }
                    }else{
                        childList.setIsAuth(true);
                    }

                }
                // The flip happens after the flags are set, so the branches above always see the
                // pre-flip value. A value other than 0 or 1 matches no branch above and is reset
                // to 0 here.
                if (childList.getmySwitch()==0){
                    childList.setmySwitch(1);
                }else{
                    childList.setmySwitch(0);
                }
                // Rebinding reapplies the switch from the new mySwitch; position is the one
                // captured when this row was bound.
                notifyItemChanged(position);
            }
        });

        // Tenure details and the More/Less toggle appear only when SubsType equals "0" and
        // IsFromActivateConnection is set. Otherwise both are hidden, so a recycled holder does
        // not keep showing them.
        if (TextUtils.equals(Global.searchObj.SubsType,"0") && clsManageProduct.IsFromActivateConnection) {


            holder.txt_more.setVisibility(View.VISIBLE);
            holder.txt_tenure_type.setText(childList.getTenureType());
            holder.txt_tenure_period_in.setText((childList.getTenurePeriod()));
            holder.txt_tenure_period_value.setText((childList.getTenurePeriodValue()));
            holder.txt_start_date.setText((childList.getStartdate()));
            holder.txt_end_date.setText((childList.getEnddate()));
            holder.txt_no_of_channels.setText((childList.getChannelcount()));
            // Expanded state is kept on the model, so a recycled holder shows the block open or
            // closed to match the row it now displays.
            if (childList.isExpanded()) {
                holder.lin_pack_details.setVisibility(View.VISIBLE);
                holder.txt_more.setText("Less");
            } else {
                holder.lin_pack_details.setVisibility(View.GONE);
                holder.txt_more.setText("More");
            }

            // The toggle updates both the view and the model directly, without notifying the
            // adapter.
            holder.txt_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (childList.isExpanded()) {
                       holder. lin_pack_details.setVisibility(View.GONE);
                        childList.setExpanded(false);
                        holder.txt_more.setText("More");
                    } else {
                        holder.lin_pack_details.setVisibility(View.VISIBLE);
                        childList.setExpanded(true);
                        holder.txt_more.setText("Less");
                    }
                }
            });
        }else{
            holder.txt_more.setVisibility(View.GONE);
            holder.lin_pack_details.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return childRecyclerArrayList.size();
    }

    /**
     * Looks up every view once per inflated row, so binding never searches the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView childTv,childPrice;
        Switch childSwitch;
        LinearLayout  lin_pack_details, lin_tenure_type, lin_tenure_period_in, lin_tenure_period_value, lin_start_date, lin_end_date, lin_no_of_channels;
        TextView txt_more,label_tenure_type,txt_tenure_type, label_tenure_period_in,txt_tenure_period_in, label_tenure_period_value,txt_tenure_period_value,
        label_start_date,txt_start_date,label_end_date,txt_end_date,label_no_of_channels,txt_no_of_channels;
        public ViewHolder(View view) {
            super(view);
            childTv = (TextView) view.findViewById(R.id.childTv);
            childPrice = (TextView) view.findViewById(R.id.childPriceTv);
            childSwitch = (Switch) view.findViewById(R.id.mySwitch);
            lin_pack_details = (LinearLayout) view.findViewById(R.id.lin_pack_details);
            lin_tenure_type = (LinearLayout) view.findViewById(R.id.lin_tenure_type);
            lin_tenure_period_in =(LinearLayout) view.findViewById(R.id.lin_tenure_period_in);
            lin_tenure_period_value =(LinearLayout) view.findViewById(R.id.lin_tenure_period_value);
            lin_start_date =(LinearLayout) view.findViewById(R.id.lin_start_date);
            lin_end_date =(LinearLayout) view.findViewById(R.id.lin_end_date);
            lin_no_of_channels =(LinearLayout) view.findViewById(R.id.lin_no_of_channels);
            txt_more = (TextView) view.findViewById(R.id.txt_more);
            label_tenure_type = (TextView) view.findViewById(R.id.label_tenure_type);
            txt_tenure_type = (TextView) view.findViewById(R.id.txt_tenure_type);
            label_tenure_period_in =(TextView) view.findViewById(R.id.label_tenure_period_in);
            txt_tenure_period_in =(TextView) view.findViewById(R.id.txt_tenure_period_in);
            label_tenure_period_value =(TextView) view.findViewById(R.id.label_tenure_period_value);
            txt_tenure_period_value =(TextView) view.findViewById(R.id.txt_tenure_period_value);
            label_start_date =(TextView) view.findViewById(R.id.label_start_date);
            txt_start_date =(TextView) view.findViewById(R.id.txt_start_date);
            label_end_date =(TextView) view.findViewById(R.id.label_end_date);
            txt_end_date =(TextView) view.findViewById(R.id.txt_end_date);
            label_no_of_channels =(TextView) view.findViewById(R.id.label_no_of_channels);
            txt_no_of_channels =(TextView) view.findViewById(R.id.txt_no_of_channels);
        }
    }
}
