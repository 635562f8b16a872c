package com.dalsato.user.lcopanelmobileapp.utility;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * One shared progress dialog for the payment web page. A second show while it is open only
 * changes its text; cancelLoading closes it.
 */
public class LoadingDialog {
    private static SweetAlertDialog progressDialog;

    public static void showLoadingDialog(Context context, String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setTitleText(message);
            return;
        }
        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText(message);
        progressDialog.setCancelable(true);
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        progressDialog = null;
    }
}
