/*
 * Shows one of three detail cards built from the subscriber record in Global.searchObj, chosen by
 * the position argument: 0 gives subscriber details, 1 connection details and 2 STB/VC details.
 * newInstance stores the position, onCreate reads it back, onAttach keeps the Context, and
 * onCreateView hands the inflated view to initView. initView relabels one shared set of rows for
 * the chosen card, fills in the values and hides the rows that card does not use. Tapping img_more
 * makes onClick expand or collapse that card's extra rows, and setUserVisibleHint collapses them
 * again when the page stops being visible. Global.searchObj and Global.loginObj must be filled
 * before the view is created.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

public class SubscriberDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Picks the card. It defaults to 0 when the fragment has no arguments; any value other than 0,
     * 1 or 2 leaves the layout's own labels in place, sets no data, and makes the arrow do
     * nothing.
     */
    private int position;
    /**
     * Set in onAttach and used by initView to look up colours, so it relies on attach happening
     * before onCreateView.
     */
    private Context mContext;
    private ImageView img_main, img_more;
    private TextView tv_heading;
    private CardView cv_main;
    private LinearLayout lin_more;

    /**
     * Each row pairs a label_ view with a tv_ view. All three cards reuse these same rows and give
     * them different labels.
     */
    private LinearLayout lin_subscriber_id,
            lin_name,
            lin_balance,
            lin_contact_no,
            lin_address,
            lin_lco_city,
            lin_lco_code,
            lin_lco_name,
            lin_min_req_amt,
            lin_min_rem_amt,
            lin_subscriber_type;
    private TextView label_subscriber_id,
            tv_subscriber_id,
            label_name,
            tv_name,
            label_balance,
            tv_balance,
            label_contact_no,
            tv_contact_no,
            label_address,
            tv_address,
            label_lco_city,
            tv_lco_city,
            label_lco_code,
            tv_lco_code,
            label_lco_name,
            tv_lco_name,
            label_min_req_amt,
            tv_min_req_amt,
            label_min_rem_amt,
            tv_min_rem_amt,
            label_subscriber_type,
            tv_subscriber_type,
            label_rental_plan,
            tv_rental_plan;

    public SubscriberDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The position goes into the arguments Bundle rather than a field, so a fragment that the
     * framework recreates still knows which card it shows.
     */
    public static SubscriberDetailsFragment newInstance(int param) {
        SubscriberDetailsFragment fragment = new SubscriberDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("position", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    @Override
    public void onAttach(final Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.item_subscriber_details, container, false);
        initView(view);
        return view;
    }

    /**
     * Binds every view first because the position branches below write to them. The arrow starts
     * pointing down and lin_more starts hidden, so each card opens collapsed.
     */
    private void initView(View view) {
        cv_main = view.findViewById(R.id.cv_main);
        img_main = view.findViewById(R.id.img_main);
        tv_heading = view.findViewById(R.id.tv_heading);
        lin_subscriber_id = view.findViewById(R.id.lin_subscriber_id);
        label_subscriber_id = view.findViewById(R.id.label_subscriber_id);
        tv_subscriber_id = view.findViewById(R.id.tv_subscriber_id);
        lin_subscriber_type = view.findViewById(R.id.lin_subscriber_type);
        label_subscriber_type = view.findViewById(R.id.label_subscriber_type);
        tv_subscriber_type = view.findViewById(R.id.tv_subscriber_type);
        label_rental_plan = view.findViewById(R.id.label_rental_plan);
        tv_rental_plan = view.findViewById(R.id.tv_rental_plan);
        lin_name = view.findViewById(R.id.lin_name);
        label_name = view.findViewById(R.id.label_name);
        tv_name = view.findViewById(R.id.tv_name);
        lin_balance = view.findViewById(R.id.lin_balance);
        label_balance = view.findViewById(R.id.label_balance);
        tv_balance = view.findViewById(R.id.tv_balance);
        lin_more = view.findViewById(R.id.lin_more);
        lin_contact_no = view.findViewById(R.id.lin_contact_no);
        label_contact_no = view.findViewById(R.id.label_contact_no);
        tv_contact_no = view.findViewById(R.id.tv_contact_no);
        lin_address = view.findViewById(R.id.lin_address);
        label_address = view.findViewById(R.id.label_address);
        tv_address = view.findViewById(R.id.tv_address);
        lin_lco_city = view.findViewById(R.id.lin_lco_city);
        label_lco_city = view.findViewById(R.id.label_lco_city);
        tv_lco_city = view.findViewById(R.id.tv_lco_city);
        lin_lco_code = view.findViewById(R.id.lin_lco_code);
        label_lco_code = view.findViewById(R.id.label_lco_code);
        tv_lco_code = view.findViewById(R.id.tv_lco_code);
        lin_lco_name = view.findViewById(R.id.lin_lco_name);
        label_lco_name = view.findViewById(R.id.label_lco_name);
        tv_lco_name = view.findViewById(R.id.tv_lco_name);
        lin_min_req_amt = view.findViewById(R.id.lin_min_req_amt);
        label_min_req_amt = view.findViewById(R.id.label_min_req_amt);
        tv_min_req_amt = view.findViewById(R.id.tv_min_req_amt);
        lin_min_rem_amt = view.findViewById(R.id.lin_min_rem_amt);
        label_min_rem_amt = view.findViewById(R.id.label_min_rem_amt);
        tv_min_rem_amt = view.findViewById(R.id.tv_min_rem_amt);

        img_more = view.findViewById(R.id.img_more);
        img_more.setImageResource(R.drawable.ic_arrow_down);

        lin_more.setVisibility(View.GONE);

        if (position == 0) {
            cv_main.setCardBackgroundColor(mContext.getResources().getColor(R.color.pattens_blue));
            tv_heading.setText("Subscriber Details");
            img_main.setImageResource(R.drawable.icon_subscriber_details);

            label_subscriber_id.setText("Subscriber ID");
            label_subscriber_type.setText("Subscriber Type");
            label_name.setText("Name");
            label_balance.setText("Balance");
            label_contact_no.setText("Contact No.");
            label_address.setText("Address");
            label_lco_city.setText("LCO City");
            label_lco_code.setText("LCO Code");
            label_lco_name.setText("LCO Name");
            label_min_req_amt.setText("Min Req Amt");
            label_min_rem_amt.setText("Min Rem Amt");

            // Reads the fields of Global.searchObj directly, so a null searchObj throws here.
            tv_subscriber_id.setText(Global.searchObj.Mno);
            tv_subscriber_type.setText(Global.searchObj.SubsTypeName);
            tv_name.setText(Global.searchObj.SubscriberName);
            tv_balance.setText("₹" + Global.searchObj.Balance);
            tv_contact_no.setText(Global.searchObj.SubsContactNo);
            tv_address.setText(Global.searchObj.FullAddress);
            tv_lco_city.setText(Global.searchObj.CityName);
            tv_lco_code.setText(Global.searchObj.LCOCode);
            tv_lco_name.setText(Global.searchObj.LCOName);
            tv_min_req_amt.setText("₹" + Global.searchObj.RequiredAmt);
            tv_min_rem_amt.setText("₹" + Global.searchObj.RemainingAmt);

            // Amounts marked "Cr" are shown in green, all others in red
            if (!TextUtils.isEmpty(Global.searchObj.RequiredAmt)) {
                // A null or empty amount skips colouring and keeps the layout's default colour.
                // For example, "120 Cr" turns green, while "120" turns red.
                if (Global.searchObj.RequiredAmt.contains("Cr")) {
                    tv_min_req_amt.setTextColor(mContext.getResources().getColor(R.color.green));
                } else {
                    tv_min_req_amt.setTextColor(mContext.getResources().getColor(R.color.red));
                }
            }

            if (!TextUtils.isEmpty(Global.searchObj.RemainingAmt)) {
                if (Global.searchObj.RemainingAmt.contains("Cr")) {
                    tv_min_rem_amt.setTextColor(mContext.getResources().getColor(R.color.green));
                } else {
                    tv_min_rem_amt.setTextColor(mContext.getResources().getColor(R.color.red));
                }
            }

            if (!TextUtils.isEmpty(Global.searchObj.Balance)) {
                if (Global.searchObj.Balance.contains("Cr")) {
                    tv_balance.setTextColor(mContext.getResources().getColor(R.color.green));
                } else {
                    tv_balance.setTextColor(mContext.getResources().getColor(R.color.red));
                }
            }

            // Card 0 shows the balance and LCO rows. The minimum-amount rows are left to onClick,
            // which shows them only for SubsType "0".
            lin_balance.setVisibility(View.VISIBLE);
            lin_lco_city.setVisibility(View.VISIBLE);
            lin_lco_code.setVisibility(View.VISIBLE);
            lin_lco_name.setVisibility(View.VISIBLE);

            // The rental-plan views are hidden on cards 0 and 1. Only card 2 can show them.
            label_rental_plan.setVisibility(View.GONE);
            tv_rental_plan.setVisibility(View.GONE);

        } else if (position == 1) {
            // Card 1 repurposes the rows: the ID row shows connection status, the type row shows
            // renewal status, the name row shows bouquets, and the balance row shows a-la-carte
            // channels.
            cv_main.setCardBackgroundColor(mContext.getResources().getColor(R.color.hint_of_green));
            tv_heading.setText("Connection Details");
            img_main.setImageResource(R.drawable.icon_connection_details);

            label_subscriber_id.setText("Connection Status");
            label_subscriber_type.setText("Renewal Status");
            label_name.setText("Bouquet");

            // The balance label adds "/OTT" only when the logged-in account has the OTT add-on
            // flag.
            if (Global.loginObj.isHaveOTTAddon) {
                label_balance.setText("A-La-Carte/OTT");
            } else {
                label_balance.setText("A-La-Carte");
            }

            // A ConnPLTStatusId of "1" adds " [Pause]" to the status. TextUtils.equals accepts
            // null, so a null id shows the plain status.
            if (!TextUtils.equals(Global.searchObj.ConnPLTStatusId, "1")) {
                tv_subscriber_id.setText(Global.searchObj.ConnStatus);
            } else {
                tv_subscriber_id.setText(Global.searchObj.ConnStatus + " [Pause]");
            }

            tv_subscriber_type.setText(Global.searchObj.RenewalStatus);
            tv_name.setText(Global.searchObj.Bouquets);
            // The bouquet list starts as a single marquee line. onClick makes it wrap when the
            // card is expanded and sets it back when collapsed.
            tv_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv_name.setSingleLine(true);

            tv_balance.setText(Global.searchObj.alaCarte);

            // On card 1, lin_balance is the part that expands, not lin_more. lin_more stays hidden
            // from initView because onClick never shows it for this card.
            lin_balance.setVisibility(View.GONE);

            label_rental_plan.setVisibility(View.GONE);
            tv_rental_plan.setVisibility(View.GONE);

        } else if (position == 2) {
            // Card 2 relabels the first six rows for set-top box, smart card, CAS provider and
            // company data.
            cv_main.setCardBackgroundColor(mContext.getResources().getColor(R.color.half_dutch_white));
            tv_heading.setText("STB/VC Details");
            img_main.setImageResource(R.drawable.icon_stb_vc_details);

            label_subscriber_id.setText("STB No.");
            label_subscriber_type.setText("STB Material");

            // Both rental-plan views stay hidden unless the login object's ShowRentalPlan flag is
            // true.
            if (Global.loginObj.ShowRentalPlan) {
                label_rental_plan.setText("STB Rental Plan");
                tv_rental_plan.setText(Global.searchObj.RentalPlanName);
            } else {
                label_rental_plan.setVisibility(View.GONE);
                tv_rental_plan.setVisibility(View.GONE);
            }

            label_name.setText("Smart Card");
            label_balance.setText("VC Material");
            label_contact_no.setText("CAS Provider");
            label_address.setText("Company Name");

            tv_subscriber_id.setText(Global.searchObj.STBNo);
            tv_subscriber_type.setText(Global.searchObj.STBMaterial);
            tv_name.setText(Global.searchObj.SmartCard);
            tv_balance.setText(Global.searchObj.VCMaterial);
            tv_contact_no.setText(Global.searchObj.CASProvider);
            tv_address.setText(Global.searchObj.CompanyName);

            // The LCO and minimum-amount rows are set to GONE here, so they stay hidden even when
            // the arrow expands lin_more on this card.
            lin_balance.setVisibility(View.VISIBLE);
            lin_lco_city.setVisibility(View.GONE);
            lin_lco_code.setVisibility(View.GONE);
            lin_lco_name.setVisibility(View.GONE);
            lin_min_req_amt.setVisibility(View.GONE);
            lin_min_rem_amt.setVisibility(View.GONE);
            lin_more.setVisibility(View.GONE);
        }
        // The listener is attached for every position, but onClick only acts for positions 0, 1
        // and 2.
        img_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == img_more) {
            if (position == 0) {
                if (lin_more.getVisibility() != View.VISIBLE) {
                    img_more.setImageResource(R.drawable.ic_arrow_up);
                    lin_more.setVisibility(View.VISIBLE);

                    // TextUtils.equals accepts null, so a null SubsType hides both minimum-amount
                    // rows. SubsType "0" shows them, and "1" hides them.
                    if (TextUtils.equals(Global.searchObj.SubsType, "0")) {
                        lin_min_req_amt.setVisibility(View.VISIBLE);
                        lin_min_rem_amt.setVisibility(View.VISIBLE);
                    } else {
                        lin_min_req_amt.setVisibility(View.GONE);
                        lin_min_rem_amt.setVisibility(View.GONE);
                    }
                } else {
                    img_more.setImageResource(R.drawable.ic_arrow_down);
                    lin_more.setVisibility(View.GONE);
                }
            } else if (position == 1) {
                // Expanding shows the a-la-carte row and lets the bouquet text wrap over several
                // lines. Collapsing sets back the single marquee line that initView started with.
                if (lin_balance.getVisibility() != View.VISIBLE) {
                    img_more.setImageResource(R.drawable.ic_arrow_up);
                    lin_balance.setVisibility(View.VISIBLE);
                    tv_name.setEllipsize(TextUtils.TruncateAt.END);
                    tv_name.setSingleLine(false);
                } else {
                    img_more.setImageResource(R.drawable.ic_arrow_down);
                    lin_balance.setVisibility(View.GONE);
                    tv_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    tv_name.setSingleLine(true);
                }
            } else if (position == 2) {
                // Card 2 simply toggles lin_more together with the arrow icon.
                if (lin_more.getVisibility() != View.VISIBLE) {
                    img_more.setImageResource(R.drawable.ic_arrow_up);
                    lin_more.setVisibility(View.VISIBLE);
                } else {
                    img_more.setImageResource(R.drawable.ic_arrow_down);
                    lin_more.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (img_more != null && lin_more != null && lin_balance != null) {
                img_more.setImageResource(R.drawable.ic_arrow_down);
                lin_more.setVisibility(View.GONE);

                if (position == 1) {
                    lin_balance.setVisibility(View.GONE);
                    tv_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    tv_name.setSingleLine(true);
                }
            }
        }
    }
}
