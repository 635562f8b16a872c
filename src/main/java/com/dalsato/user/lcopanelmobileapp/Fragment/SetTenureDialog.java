/*
 * Bottom sheet where the user picks a subscription tenure for the ChildManageProd passed to
 * newInstance: a unit (Day or Month) and a number. initUI and onCheckedChanged set the
 * NumberPicker's range from Global.loginObj. Days use tenureRangeDays and NoOfDays, multi-term
 * months use tenureRange and NoOfMonth, and other products get the single value 1. When a
 * comma-separated list supplies labels, each picker position maps to a label and the label is the
 * tenure. Done writes the unit and number into the product held by the dialog and then calls
 * OnSetTenureListener; Cancel just dismisses.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dalsato.user.lcopanelmobileapp.Class.ChildManageProd;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.Arrays;

public class SetTenureDialog extends BottomSheetDialogFragment implements NumberPicker.OnValueChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private TextView tv_done, tv_cancel, tv_subscription_period;
    private RadioButton rb_month, rb_day;
    private RadioGroup rg_day_month;
    private NumberPicker numberPicker;
    private ChildManageProd prod;
    /**
     * Set only by newInstance and not kept in the arguments, so a dialog recreated by the system
     * has none and Done skips the callback.
     */
    private OnSetTenureListener onSetTenureListener;

    private Context mContext;

    /**
     * Create the dialog only through this method: onCreate reads the product from the arguments
     * without a null check and throws NullPointerException if they are missing.
     */
    public static SetTenureDialog newInstance(ChildManageProd prod, OnSetTenureListener onSetTenureListener) {
        SetTenureDialog dialogFragment = new SetTenureDialog();
        dialogFragment.onSetTenureListener = onSetTenureListener;
        Bundle args = new Bundle();
        args.putSerializable("product", prod);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prod = (ChildManageProd) getArguments().getSerializable("product");
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_set_tenure, container, false);
        initUI(rootView);
        // Back presses and outside taps do not close the sheet; only Done and Cancel dismiss it.
        setCancelable(false);
        return rootView;
    }

    private void initUI(View rootView) {
        tv_done = rootView.findViewById(R.id.tv_done);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_subscription_period = rootView.findViewById(R.id.tv_subscription_period);
        rg_day_month = rootView.findViewById(R.id.rg_day_month);
        rb_month = rootView.findViewById(R.id.rb_month);
        rb_day = rootView.findViewById(R.id.rb_day);
        numberPicker = rootView.findViewById(R.id.numberPicker);

        rg_day_month.setOnCheckedChangeListener(this);
        // A product counts as multi-term when getMultiTermSubscription is "1" or "true" in any
        // letter case. The value must not be null, because toLowerCase is called on it.
        if (TextUtils.equals(prod.getMultiTermSubscription() , "1") || TextUtils.equals(prod.getMultiTermSubscription().toLowerCase(), "true")){
            rb_month.setVisibility(View.VISIBLE);
        }else {
            rb_month.setVisibility(View.VISIBLE);
        }

        // Only the exact string "Day" starts in day mode; any other period, including null, starts
        // in month mode.
        if (TextUtils.equals(prod.getTenurePeriod(), "Day")) {
            rb_day.setChecked(true);
            // Minimum and maximum come from the first and last entries of tenureRangeDays (the
            // maximum only without labels). The array must be non-empty and in ascending order.
            numberPicker.setMinValue(Global.loginObj.tenureRangeDays[0]);
            numberPicker.setMaxValue(Global.loginObj.tenureRangeDays[Global.loginObj.tenureRangeDays.length - 1]);
            // Labels are applied only when the list contains a comma. Then the picker has one
            // position per label, from the minimum up, and the label shown is the tenure.
            if (!TextUtils.isEmpty(Global.loginObj.NoOfDays) && Global.loginObj.NoOfDays.contains(",")) {
                String[] days = Global.loginObj.NoOfDays.split(",");
                numberPicker.setDisplayedValues(days);
                numberPicker.setMaxValue(numberPicker.getMinValue() + days.length - 1);
            }
        } else {
            rb_month.setChecked(true);
            if (TextUtils.equals(prod.getMultiTermSubscription(), "1") || TextUtils.equals(prod.getMultiTermSubscription().toLowerCase(), "true")){
                numberPicker.setMinValue(Global.loginObj.tenureRange[0]);
                numberPicker.setMaxValue(Global.loginObj.tenureRange[Global.loginObj.tenureRange.length - 1]);
                if (!TextUtils.isEmpty(Global.loginObj.NoOfMonth) && Global.loginObj.NoOfMonth.contains(",")) {
                    String[] months = Global.loginObj.NoOfMonth.split(",");
                    numberPicker.setDisplayedValues(months);
                    numberPicker.setMaxValue(numberPicker.getMinValue() + months.length - 1);
                }
            } else {
                // A product that is not multi-term offers only one month: range 1..1, labelled
                // "1".
                numberPicker.setMinValue(1);
                numberPicker.setMaxValue(1);
                String[] months = {"1"};
                numberPicker.setDisplayedValues(months);
            }
        }

        // A negative tenure number leaves the picker at the value set by the range above. With
        // labels, the picker turns to the position of the tenure's label.
        if (prod.getTenureNumber() >= 0) {
            // Example: labels 1,3,6,12 with minimum 1 give positions 1..4. Tenure 6 has index 2,
            // so the picker goes to position 3, and Done later reads labels[3-1] = "6". A tenure
            // not among the labels is used as a position directly.
            int label = numberPicker.getDisplayedValues() == null ? -1 : Arrays.asList(numberPicker.getDisplayedValues()).indexOf(String.valueOf(prod.getTenureNumber()));
            numberPicker.setValue(label < 0 ? prod.getTenureNumber() : numberPicker.getMinValue() + label);
        }
        numberPicker.setOnValueChangedListener(this);
        tv_done.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (rb_day.isChecked()) {

        } else {

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (rb_day.isChecked()) {
            // Old labels are cleared first so the previous unit's list is not applied to the new
            // range. The current value is not reset; the picker only keeps it within the new
            // bounds.
            numberPicker.setDisplayedValues(null);
            numberPicker.setMinValue(Global.loginObj.tenureRangeDays[0]);
            numberPicker.setMaxValue(Global.loginObj.tenureRangeDays[Global.loginObj.tenureRangeDays.length - 1]);
            if (!TextUtils.isEmpty(Global.loginObj.NoOfDays) && Global.loginObj.NoOfDays.contains(",")) {
                String[] days = Global.loginObj.NoOfDays.split(",");
                numberPicker.setDisplayedValues(days);
                numberPicker.setMaxValue(numberPicker.getMinValue() + days.length - 1);
            }
        } else {
            // Month mode repeats initUI's rules: multi-term products use tenureRange and
            // NoOfMonth, and all others get the single value 1.
            numberPicker.setDisplayedValues(null);
            if (TextUtils.equals(prod.getMultiTermSubscription() , "1") || TextUtils.equals(prod.getMultiTermSubscription().toLowerCase(), "true")){
                numberPicker.setMinValue(Global.loginObj.tenureRange[0]);
                numberPicker.setMaxValue(Global.loginObj.tenureRange[Global.loginObj.tenureRange.length - 1]);
                if (!TextUtils.isEmpty(Global.loginObj.NoOfMonth) && Global.loginObj.NoOfMonth.contains(",")) {
                    String[] months = Global.loginObj.NoOfMonth.split(",");
                    numberPicker.setDisplayedValues(months);
                    numberPicker.setMaxValue(numberPicker.getMinValue() + months.length - 1);
                }
            } else {
                numberPicker.setMinValue(1);
                numberPicker.setMaxValue(1);
                String[] months = {"1"};
                numberPicker.setDisplayedValues(months);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_done) {
            // The unit follows the checked radio button, not the product's previous period.
            if (rg_day_month.getCheckedRadioButtonId() == rb_day.getId()) {
                prod.setTenurePeriod("Day");
            } else {
                prod.setTenurePeriod("Month");
            }

            // getValue returns the picker's position; with labels, the tenure is the label shown
            // there.
            String[] labels = numberPicker.getDisplayedValues();
            prod.setTenureNumber(labels == null ? numberPicker.getValue() : Integer.parseInt(labels[numberPicker.getValue() - numberPicker.getMinValue()]));
            // The product is updated before the callback, so it already holds the new unit and
            // number when the listener runs.
            if (onSetTenureListener != null) {
                onSetTenureListener.onSetTenure();
            }
            dismiss();
        } else if (v == tv_cancel) {
            dismiss();
        }
    }

    /**
     * Carries no values; by the time onSetTenure runs, the choice is already stored in the
     * product.
     */
    public interface OnSetTenureListener{
        void onSetTenure();
    }
}
