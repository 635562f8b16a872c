/*
 * Fragment that copies the set-top box and smart card fields of the shared search result into
 * labels when its view is created. It reads Global.searchObj and Global.loginObj directly, so both
 * must be set before the view is built. The labels are written only in onCreateView.
 * fragmentBecameInvisible is the ChangeFragmentInterface hook and does nothing here.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalsato.user.lcopanelmobileapp.Class.ChangeFragmentInterface;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

/**
 * Shows the STB and smart card of the connection held in Global.searchObj.
 */
public class TabFragment3 extends Fragment implements ChangeFragmentInterface {

    private OnFragmentInteractionListener mListener;

    public TabFragment3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_fragment3, container, false);
        ((TextView) view.findViewById(R.id.LBLSTBNo)).setText(Global.searchObj.STBNo);
        ((TextView) view.findViewById(R.id.LBLSTBMaterial)).setText(Global.searchObj.STBMaterial);
        ((TextView) view.findViewById(R.id.LBLSmartCard)).setText(Global.searchObj.SmartCard);
        ((TextView) view.findViewById(R.id.LBLVCMaterial)).setText(Global.searchObj.VCMaterial);
        ((TextView) view.findViewById(R.id.LBLCASProvider)).setText(Global.searchObj.CASProvider);
        ((TextView) view.findViewById(R.id.LBLCompanyName)).setText(Global.searchObj.CompanyName);
        TextView rentalPlan = view.findViewById(R.id.LBLRentalPlanName);
        rentalPlan.setText(Global.searchObj.RentalPlanName);
        // The rental plan row shows only when the login allows it. The text is set either way, so
        // a hidden label still holds the plan name.
        rentalPlan.setVisibility(Global.loginObj.ShowRentalPlan ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface; otherwise attaching throws.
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
        // nothing folds away on this tab
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
