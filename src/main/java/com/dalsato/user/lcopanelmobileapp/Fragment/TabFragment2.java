/*
 * Shows the connection, renewal, bouquet and a-la-carte details held in Global.searchObj, with a
 * More/Less toggle that expands the bouquet text and reveals an extra layout. onCreateView binds
 * the views, fills them once and starts collapsed. The click listener flips between the two
 * states, and fragmentBecameInvisible forces the collapsed state again. The count field records
 * which state is showing, so all three paths set it together with the layout visibility and the
 * button text. The host activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.content.Context;
import android.net.Uri;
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

public class TabFragment2 extends Fragment implements ChangeFragmentInterface {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;
    TextView Bouquets;
    LinearLayout remaingLayout;
    String tempBouquet;
    TextView more;
    /**
     * 0 while collapsed and 1 while expanded; the More listener reads it to pick the next state,
     * and onCreateView and fragmentBecameInvisible reset it to 0.
     */
    int count=0;

    private OnFragmentInteractionListener mListener;

    public TabFragment2() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TabFragment2.
     */
    public static TabFragment2 newInstance(String param1, String param2) {
        // Both values go into the arguments bundle so they survive re-creation of the fragment;
        // onCreate reads them back.
        TabFragment2 fragment = new TabFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor instead of
        // newInstance, and both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tab_fragment2, container, false);
        remaingLayout=(LinearLayout)view.findViewById(R.id.RemainingDataf2);
        more=(TextView)view.findViewById(R.id.lblviewmorecust);
        TextView ConnStatus=(TextView)view.findViewById(R.id.LBLConnStatus);
        TextView Renewals=(TextView)view.findViewById(R.id.LBLRenewalStatus);
        Bouquets=(TextView)view.findViewById(R.id.LBLBouquets);
        TextView alac=(TextView)view.findViewById(R.id.LBLalaCarte);
        try {
            // A non-zero ConnPLTStatusId adds a [Pause] suffix to the status. Any exception here
            // is only printed, and the label then keeps its layout text.
            if(Integer.valueOf(Global.searchObj.ConnPLTStatusId) == 0)
            {
                ConnStatus.setText(Global.searchObj.ConnStatus);
            }
            else {
                ConnStatus.setText(Global.searchObj.ConnStatus+" [Pause]");
            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        Renewals.setText(Global.searchObj.RenewalStatus);
        if(!Global.searchObj.Bouquets.equals(""))
        {
            // Bouquet text longer than 20 characters is cut to its first 18 plus "...", so a
            // 25-character value shows as 21 characters, while a 19- or 20-character value is
            // shown whole. Because the length already exceeds 20 here, the Math.min always yields
            // 18.
            if (Global.searchObj.Bouquets.length() > 20) {
                tempBouquet = "";
                tempBouquet = Global.searchObj.Bouquets.substring(0, Math.min(Global.searchObj.Bouquets.length(), 18)) + "...";
                Bouquets.setText(tempBouquet);
            }else {
                Bouquets.setText(Global.searchObj.Bouquets);
            }
        }else {
            Bouquets.setText(Global.searchObj.Bouquets);
        }
        alac.setText(Global.searchObj.alaCarte);
        count=0;
        // Starts collapsed whatever state the view had before, matching count being 0.
        remaingLayout.setVisibility(View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanding shows the full, untruncated bouquet text; collapsing reapplies the
                // same 18-character truncation as onCreateView.
                if(count==0)
                {

                    Bouquets.setText(Global.searchObj.Bouquets);
                    remaingLayout.setVisibility(View.VISIBLE);
                    more.setText("Less");
                    count=1;
                }
                else
                {
                    remaingLayout.setVisibility(View.GONE);
                    more.setText("More");
                    count=0;
                    if(!Global.searchObj.Bouquets.equals(""))
                    {
                        if (Global.searchObj.Bouquets.length() > 20) {
                            tempBouquet = "";
                            tempBouquet = Global.searchObj.Bouquets.substring(0, Math.min(Global.searchObj.Bouquets.length(), 18)) + "...";
                            Bouquets.setText(tempBouquet);
                        }else {
                            Bouquets.setText(Global.searchObj.Bouquets);
                        }
                    }else {
                        Bouquets.setText(Global.searchObj.Bouquets);
                    }
                }
            }
        });
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement the listener, so mListener is set for the
        // whole time between attach and detach.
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
        // Cleared on detach so the fragment keeps no reference to the old activity;
        // onButtonPressed then does nothing.
        mListener = null;
    }

    @Override
    public void fragmentBecameInvisible() {
        // Returns the tab to its collapsed look so it shows truncated bouquets when seen again; it
        // uses the views bound in onCreateView, so it must not run before that.
        remaingLayout.setVisibility(View.GONE);
        more.setText("More");
        count=0;
        if(!Global.searchObj.Bouquets.equals(""))
        {
            if (Global.searchObj.Bouquets.length() > 20) {
                tempBouquet = "";
                tempBouquet = Global.searchObj.Bouquets.substring(0, Math.min(Global.searchObj.Bouquets.length(), 18)) + "...";
                Bouquets.setText(tempBouquet);
            }else {
                Bouquets.setText(Global.searchObj.Bouquets);
            }
        }else {
            Bouquets.setText(Global.searchObj.Bouquets);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
