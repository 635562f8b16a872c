/*
 * Presents a dialog that steps a tenure value up and down through Global.loginObj.tenureRange,
 * starting from AuthDeAuthPrepaid.DEFAULT_TENURE. The current value lives only in
 * txt_default_tenure_count, and every click parses it back to an int. The add and remove buttons
 * are enabled or disabled as the value reaches the last or first element of the range. Applying
 * passes the value to the host's ApplyFilter and stores it as the new default, while closing
 * discards it. The host must be an AuthDeAuthPrepaid, because onClick casts the saved context to
 * it.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalsato.user.lcopanelmobileapp.Activity.AuthDeAuthPrepaid;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

public class TenureFilterDialogFragment extends DialogFragment implements View.OnClickListener {
    private Context mContext;
    ImageView img_close;
    LinearLayout lin_filter;
    Button btn_add;
    Button btn_remove;
    Button btn_apply_tenure;
    TextView txt_default_tenure_count;

    public TenureFilterDialogFragment() {
        // Required empty public constructor
    }

    public static TenureFilterDialogFragment newInstance() {
        TenureFilterDialogFragment fragment = new TenureFilterDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tenure_filter_dialog, container, false);
        initUI(view);
        // Touches outside the dialog and the back key do not dismiss it, so only the close and
        // apply buttons end it.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
        return view;
    }

    private void initUI(View view) {
        img_close = view.findViewById(R.id.img_close);
        btn_remove = view.findViewById(R.id.btn_remove);
        btn_add = view.findViewById(R.id.btn_add);
        txt_default_tenure_count = view.findViewById(R.id.txt_default_tenure_count);
        btn_apply_tenure = view.findViewById(R.id.btn_apply_tenure);

        txt_default_tenure_count.setText(AuthDeAuthPrepaid.DEFAULT_TENURE+"");
        // This code only enables remove and disables add; any other starting state of the two
        // buttons comes from the layout. It treats the first element of tenureRange as the lowest
        // tenure and the last as the highest.
        if (AuthDeAuthPrepaid.DEFAULT_TENURE > Global.loginObj.tenureRange[0]){
            btn_remove.setEnabled(true);
        }
        if (AuthDeAuthPrepaid.DEFAULT_TENURE == Global.loginObj.tenureRange[Global.loginObj.tenureRange.length - 1]){
            btn_add.setEnabled(false);
        }

        img_close.setOnClickListener(this);
        btn_apply_tenure.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_remove.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == img_close.getId()) {
            dismiss();
        } else if (v.getId() == btn_apply_tenure.getId()) {
            ((AuthDeAuthPrepaid) mContext).ApplyFilter(Integer.parseInt(txt_default_tenure_count.getText().toString()));
            // The default is updated only after ApplyFilter has run, so ApplyFilter still sees the
            // previous DEFAULT_TENURE. The next opening of the dialog starts from the applied
            // value.
            AuthDeAuthPrepaid.DEFAULT_TENURE = Integer.parseInt(txt_default_tenure_count.getText().toString());
            dismiss();
        } else if (v.getId() == btn_add.getId()) {
            int defaultTenure = Integer.parseInt(txt_default_tenure_count.getText().toString());
            // Steps to the element after the current one's index. For example, with a range of {1,
            // 3, 6, 12} and a value of 3, if findTenureIndex returns 1 the new value is 6. At the
            // last element the value is left unchanged.
            if (defaultTenure < Global.loginObj.tenureRange[Global.loginObj.tenureRange.length - 1]){
                int index = Global.loginObj.findTenureIndex(defaultTenure);
                defaultTenure = Global.loginObj.tenureRange[index + 1];
            }
            txt_default_tenure_count.setText(String.valueOf(defaultTenure));

            // After the step, remove is enabled because the value is above the first element. Add
            // is disabled once the last element is reached, so moving from 6 to 12 in {1, 3, 6,
            // 12} disables add.
            if (defaultTenure > Global.loginObj.tenureRange[0]){
                btn_remove.setEnabled(true);
            }
            if (defaultTenure >= Global.loginObj.tenureRange[Global.loginObj.tenureRange.length - 1]){
                btn_add.setEnabled(false);
            }
        } else if (v.getId() == btn_remove.getId()) {
            int defaultTenure = Integer.parseInt(txt_default_tenure_count.getText().toString());
            // Mirrors the add branch: it steps to the previous element and leaves the first
            // element unchanged. It then disables remove at the first element and re-enables add
            // while below the last element.
            if (defaultTenure > Global.loginObj.tenureRange[0]){
                int index = Global.loginObj.findTenureIndex(defaultTenure);
                defaultTenure = Global.loginObj.tenureRange[index - 1];
            }
            txt_default_tenure_count.setText(String.valueOf(defaultTenure));

            if (defaultTenure <= Global.loginObj.tenureRange[0]){
                btn_remove.setEnabled(false);
            }
            if (defaultTenure < Global.loginObj.tenureRange[Global.loginObj.tenureRange.length - 1]){
                btn_add.setEnabled(true);
            }
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
