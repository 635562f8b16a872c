/*
 * Shows a renewal dialog that cannot be cancelled, loads the LCO renewal figures in the background
 * and tells the user how much still has to be paid. initUI and the refresh icon both hide the
 * content behind a shimmer and start GetRenewAmountTask. Its background step calls
 * Global.dashboardDataObj.getLCORenewAmount, and its UI step reads the reply from
 * Global.WebServiceResult and Global.IsWebServiceError. A successful reply fills the fields from
 * the first Description entry, and setRenewData turns the balance and required amount into
 * remainingAmount. Pay hands that amount to the host activity, which must implement
 * OnPayClickListener, while Close clears Dashboard.SubOpid.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RenewDialogFragment extends DialogFragment implements View.OnClickListener {
    private OnPayClickListener onPayClickListener;
    private Context mContext;
    private TextView txt_required_amount, tv_my_balance, tv_remaining_amount, tv_product_connection_count, tv_close, tv_note,
            tv_no_action_required;
    private Button btn_pay;
    /**
     * Amount handed to onPayClick. It stays 0 until setRenewData computes it, and it keeps its
     * last value when a reply has an empty balance.
     */
    private double remainingAmount=0;

    /**
     * Raw strings from the first Description entry. optString gives an empty string for a missing
     * key, so after a successful load none of them is null.
     */
    private String subOperatorID, lcoReqAmt, cntSmartcard, cntProduct, lcoBalance, lcoCode, lcoName;
    private ShimmerFrameLayout shimmer_view;
    private LinearLayout lin_main;
    private ImageView img_refresh;

    public static RenewDialogFragment newInstance() {
        return new RenewDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            // Width is 90% of the display width, truncated, so 1080 px gives 972 px; the height
            // wraps the content and the window background is made transparent.
            int width = (int) (size.x * 0.9);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The cast throws ClassCastException when the host does not implement OnPayClickListener,
        // so only such activities can show this dialog.
        this.onPayClickListener = (OnPayClickListener) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped here so the destroyed fragment no longer holds the host activity as its
        // listener.
        this.onPayClickListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_renew, container, false);
        initUI(rootView);
        // Back presses and outside taps cannot close the dialog; Close and Pay dismiss it.
        setCancelable(false);
        return rootView;
    }

    private void initUI(View rootView) {
        img_refresh = rootView.findViewById(R.id.img_refresh);
        txt_required_amount = rootView.findViewById(R.id.txt_required_amount);
        tv_my_balance = rootView.findViewById(R.id.tv_my_balance);
        tv_remaining_amount = rootView.findViewById(R.id.tv_remaining_amount);
        tv_product_connection_count = rootView.findViewById(R.id.tv_product_connection_count);
        tv_close = rootView.findViewById(R.id.tv_close);
        tv_note = rootView.findViewById(R.id.tv_note);
        btn_pay = rootView.findViewById(R.id.btn_pay);
        tv_no_action_required = rootView.findViewById(R.id.tv_no_action_required);
        lin_main = rootView.findViewById(R.id.lin_main);
        shimmer_view = rootView.findViewById(R.id.shimmer_view);

        tv_close.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        img_refresh.setOnClickListener(this);

        // Loading state: the shimmer is visible, while the content and refresh icon stay hidden
        // until onPostExecute swaps them back.
        shimmer_view.setVisibility(View.VISIBLE);
        lin_main.setVisibility(View.GONE);
        img_refresh.setVisibility(View.GONE);

        // THREAD_POOL_EXECUTOR lets this fetch run beside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new GetRenewAmountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v.getId() == tv_close.getId()) {
            dismiss();
            // Cleared only when the user closes the dialog; Pay leaves it unchanged.
            Dashboard.SubOpid = "";
        } else if (v.getId() == btn_pay.getId()) {
            dismiss();
            // Passes remainingAmount as set by the last setRenewData call; before any successful
            // load it is 0.
            onPayClickListener.onPayClick(remainingAmount);
        } else if (v.getId() == img_refresh.getId()) {
            shimmer_view.setVisibility(View.VISIBLE);
            lin_main.setVisibility(View.GONE);
            img_refresh.setVisibility(View.GONE);

            // A new task starts only after the previous one has finished, because the refresh icon
            // is hidden until onPostExecute shows it again.
            new GetRenewAmountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private class GetRenewAmountTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Background priority raised by one step (MORE_FAVORABLE is -1), so the fetch runs
            // just above plain background threads.
            Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

            // Nothing is returned; onPostExecute reads the outcome from the Global fields.
            Global.dashboardDataObj.getLCORenewAmount((Activity) mContext);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The loading views are swapped back on every outcome, so refresh is available again
            // after an error.
            shimmer_view.setVisibility(View.GONE);
            lin_main.setVisibility(View.VISIBLE);
            img_refresh.setVisibility(View.VISIBLE);

            // If the flag is already set, nothing is parsed and no toast is shown, and the content
            // keeps whatever it showed before.
            if (!Global.IsWebServiceError) {
                try {
                    JSONObject jsonObject = new JSONObject(Global.WebServiceResult);
                    // Only Status "S" counts as success; any other status makes Description the
                    // error message.
                    if (jsonObject.optString("Status").equals("S")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("Description");
                        // A missing Description makes optJSONArray return null, so length() throws
                        // and the catch below reports it. An empty array leaves the views
                        // untouched.
                        if (jsonArray.length() > 0) {
                            JSONObject object = jsonArray.optJSONObject(0);

                            subOperatorID = object.optString("SubOperatorID");
                            lcoReqAmt = object.optString("LcoReqAmt");
                            cntSmartcard = object.optString("CntSmartcard");
                            cntProduct = object.optString("CntProduct");
                            lcoBalance = object.optString("LcoBalance");
                            lcoCode = object.optString("LcoCode");
                            lcoName = object.optString("LcoName");
                            setRenewData();
                        }
                    } else {
                        // The server's Description text becomes the shared error message and is
                        // shown as a toast.
                        Global.IsWebServiceError = true;
                        Global.WebServiceMessage = jsonObject.optString("Description");
                        Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON and any exception escaping setRenewData end here, reported
                    // with the prefix shown.
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
                    e.printStackTrace();
                    Toast.makeText(mContext.getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * A balance starting with "-" is a credit, shown as Cr without the sign. Any other non-empty
     * balance is a debit, shown as Dr and added to the requirement.
     */
    private void setRenewData() {
        try {
            txt_required_amount.setText(mContext.getResources().getString(R.string.rupee_sign) + " " + lcoReqAmt);
            // An empty balance skips every amount line, leaving remainingAmount and the balance
            // views as they were.
            if (!TextUtils.isEmpty(lcoBalance)) {
                if (lcoBalance.startsWith("-")) {
                    tv_my_balance.setText("My Balance Amount " + mContext.getResources().getString(R.string.rupee_sign) + " " + Double.parseDouble(lcoBalance) * -1 + " Cr");
                    // Example: required 500 and balance -200 give a credit of 200, which is below
                    // 500, so remainingAmount is 300.00 and Pay is shown. A balance of -800 takes
                    // the else branch, which stores the surplus 300 and hides Pay.
                    if (Double.parseDouble(lcoReqAmt) > Double.parseDouble(lcoBalance) * -1) {
                        remainingAmount = Double.parseDouble(lcoReqAmt) - (Double.parseDouble(lcoBalance) * -1);
                        tv_remaining_amount.setText("Remaining Amount " + mContext.getResources().getString(R.string.rupee_sign) + " " + String.format(Locale.US, "%.2f", remainingAmount));
                        tv_remaining_amount.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        btn_pay.setVisibility(View.VISIBLE);
                        tv_no_action_required.setVisibility(View.GONE);
                    } else {
                        remainingAmount = (Double.parseDouble(lcoBalance) * -1) - Double.parseDouble(lcoReqAmt);
                        tv_remaining_amount.setText("You have sufficient balance for this renewal");
                        tv_remaining_amount.setTextColor(mContext.getResources().getColor(R.color.apple));
                        btn_pay.setVisibility(View.GONE);
                        tv_no_action_required.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Example: balance 100 (Dr) and required 500 give remainingAmount 600.00 to
                    // pay.
                    remainingAmount = Double.parseDouble(lcoBalance) + Double.parseDouble(lcoReqAmt);
                    tv_my_balance.setText("My Balance Amount " + mContext.getResources().getString(R.string.rupee_sign) + " " + lcoBalance + " Dr");
                    tv_remaining_amount.setText("Remaining Amount " + mContext.getResources().getString(R.string.rupee_sign) + " " + String.format(Locale.US, "%.2f", remainingAmount));
                    tv_remaining_amount.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    btn_pay.setVisibility(View.VISIBLE);
                    tv_no_action_required.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // A non-numeric amount throws NumberFormatException, which is logged here. The amount
            // lines may stop part-way, but the counts and note below are still set.
            e.printStackTrace();
        }
        tv_product_connection_count.setText("No. of Product(s) - " + cntProduct + " & No. of Connection(s) - " + cntSmartcard);
        Spannable sb = new SpannableStringBuilder("Note : You are making payment for " + lcoName + " - " + lcoCode);
        // Bold covers characters 0 to 3, the word "Note".
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_note.setText(sb);
    }

    /**
     * Implemented by the host activity; it receives the amount still to be paid.
     */
    public interface OnPayClickListener {
        public void onPayClick(double amount);
    }
}
