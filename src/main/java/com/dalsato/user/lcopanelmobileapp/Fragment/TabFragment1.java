/*
 * Fills a subscriber summary tab from Global.searchObj and colours each amount green when it
 * contains "Cr" and red otherwise, on API 23 and later. The minimum-amount rows appear only for
 * SubsType "0", and a "More"/"Less" text toggles the remaining-data section, with count holding
 * its state. The host activity must implement OnFragmentInteractionListener, otherwise onAttach
 * throws, and onButtonPressed forwards a Uri to that host. fragmentBecameInvisible, from
 * ChangeFragmentInterface, collapses the section again.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalsato.user.lcopanelmobileapp.Class.ChangeFragmentInterface;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

public class TabFragment1 extends Fragment implements ChangeFragmentInterface {

    /**
     * Assigned in onCreateView. The click listener and fragmentBecameInvisible both use it.
     */
    LinearLayout remaingLayout;
    TextView more;
    /**
     * Holds the toggle state: 0 means the remaining section is hidden, 1 means it is shown.
     */
    int count = 0;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public TabFragment1() {
    }

    @SuppressWarnings("unused")
    public static TabFragment1 newInstance(String param1, String param2) {
        TabFragment1 fragment = new TabFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tab_fragment1, container, false);

        remaingLayout = view.findViewById(R.id.RemainingDataf1);
        more = view.findViewById(R.id.lblviewmorecust);

        TextView LBLSubsID = view.findViewById(R.id.LBLSubsID);
        TextView LBLSubsTypeName = view.findViewById(R.id.LBLSubsTypeName);
        TextView LBLSubscriberName = view.findViewById(R.id.LBLSubscriberName);
        TextView LBLBalance = view.findViewById(R.id.LBLBalance);
        TextView LBLSubsContactNo = view.findViewById(R.id.LBLSubsContactNo);
        TextView LBLFullAddress = view.findViewById(R.id.LBLFullAddress);
        TextView LBLLCOCityName = view.findViewById(R.id.LBLLCOCityName);
        TextView LBLLCOCode = view.findViewById(R.id.LBLLCOCode);
        TextView LBLLCOName = view.findViewById(R.id.LBLLCOName);
        TextView LBLMinReqAmt = view.findViewById(R.id.LBLMinReqAmt);
        TextView LBLMinRemAmt = view.findViewById(R.id.LBLMinRemAmt);
        LinearLayout lin_min_req_amount = view.findViewById(R.id.lin_min_req_amount);
        LinearLayout lin_min_rem_amount = view.findViewById(R.id.lin_min_rem_amount);

        LBLSubsID.setText(Global.searchObj.Mno);
        LBLSubsTypeName.setText(Global.searchObj.SubsTypeName);
        LBLSubscriberName.setText(Global.searchObj.SubscriberName);
        LBLSubsContactNo.setText(Global.searchObj.SubsContactNo);
        LBLFullAddress.setText(Global.searchObj.FullAddress);
        LBLLCOCityName.setText(Global.searchObj.CityName);
        LBLLCOCode.setText(Global.searchObj.LCOCode);
        LBLLCOName.setText(Global.searchObj.LCOName);

        // Balance, RequiredAmt, RemainingAmt and SubsType have equals or contains called on them
        // directly, so each must be non-null. An empty amount keeps the layout colour. For
        // example, "250 Cr" turns green, while "250" turns red.
        if (!Global.searchObj.Balance.equals("")) {
            if (Global.searchObj.Balance.contains("Cr")) {
                // getColor(int, Theme) is only called from API 23 (M) onward. On older releases
                // the text keeps its layout colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LBLBalance.setTextColor(getResources().getColor(R.color.green, getResources().newTheme()));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LBLBalance.setTextColor(getResources().getColor(R.color.red, getResources().newTheme()));
                }
            }
        }

        if (!Global.searchObj.RequiredAmt.equals("")) {
            if (Global.searchObj.RequiredAmt.contains("Cr")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LBLMinReqAmt.setTextColor(getResources().getColor(R.color.green, getResources().newTheme()));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LBLMinReqAmt.setTextColor(getResources().getColor(R.color.red, getResources().newTheme()));
                }
            }
        }

        if (!Global.searchObj.RemainingAmt.equals("")) {
            if (Global.searchObj.RemainingAmt.contains("Cr")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LBLMinRemAmt.setTextColor(getResources().getColor(R.color.green, getResources().newTheme()));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LBLMinRemAmt.setTextColor(getResources().getColor(R.color.red, getResources().newTheme()));
                }
            }
        }
        LBLMinReqAmt.setText(Global.searchObj.RequiredAmt);
        LBLMinRemAmt.setText(Global.searchObj.RemainingAmt);

        // Only SubsType "0" shows the minimum-amount rows. Any other value hides both of them.
        if (Global.searchObj.SubsType.equals("0")) {
            lin_min_req_amount.setVisibility(View.VISIBLE);
            lin_min_rem_amount.setVisibility(View.VISIBLE);
        } else {
            lin_min_req_amount.setVisibility(View.GONE);
            lin_min_rem_amount.setVisibility(View.GONE);
        }

        LBLBalance.setText(Global.searchObj.Balance);
        // Resets count together with hiding the section, so a recreated view starts collapsed with
        // the flag still matching what is on screen.
        count = 0;
        remaingLayout.setVisibility(View.GONE);
        // The first tap sees count 0, so it shows the section, sets the text to "Less" and stores
        // 1. The next tap reverses all three steps.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (count == 0) {
                    remaingLayout.setVisibility(View.VISIBLE);
                    more.setText("Less");
                    count = 1;
                } else {
                    remaingLayout.setVisibility(View.GONE);
                    more.setText("More");
                    count = 0;
                }
            }
        });
        return view;
    }

    /**
     * Does nothing while detached, because onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the listener,
        // instead of failing later on a cast or a null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void fragmentBecameInvisible() {
        remaingLayout.setVisibility(View.GONE);
        more.setText("More");
        count = 0;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
