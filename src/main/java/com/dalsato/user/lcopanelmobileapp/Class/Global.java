/*
 * Keeps app-wide state in static fields and offers helpers that activities call directly: dialogs
 * and toasts, window setup, string and version utilities, and three blocking JSON-over-HTTP POST
 * calls. The HTTP methods share one set of result slots. A caller clears them (CallWebMethod does
 * this itself), makes the call on its thread, then reads WebServiceResult, IsWebServiceError and
 * WebServiceMessage afterwards, so a second call overwrites the first one's outcome. CallWebMethod
 * also adds to every request the location from Latitute and Longitude and the session data from
 * loginObj and CurrMenuID. When the server replies with a logout, it posts an alert to the main
 * thread that leads back to MainActivity.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Activity.MainActivity;
import com.dalsato.user.lcopanelmobileapp.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Subclass of Application, but every member is static, so the state below lives for the whole
 * process and is shared by all activities rather than read through the application instance.
 */
public class Global extends Application {

    /**
     * Response body of the latest HTTP call. CallWebMethod clears it first, but RetrackSmartCard
     * and CheckMismatch do not, so after a failed call of those two it still holds the previous
     * body.
     */
    public static String WebServiceResult = "";
    public static String WebServiceMessage = "";
    /**
     * Written only by CheckNetworkStatus; it stays false until that method has run.
     */
    public static boolean IsNetworkFound = false;
    /**
     * True after an HTTP helper caught an exception; WebServiceMessage then holds the text.
     */
    public static boolean IsWebServiceError = false;
    /**
     * Coordinates sent with every CallWebMethod request through GetLocation; they stay 0.0 until
     * some caller stores a fix.
     */
    public static Double Latitute = 0.0;
    public static Double Longitude = 0.0;
    public static String Version = "";
    public static String ServiceURL = "";

    public static String WebServiceStatus = "";


    /**
     * Session data: its ServiceUrl is the base of every CallWebMethod URL, and its fields fill the
     * LoginObject that GetLogin builds.
     */
    public static Login loginObj = new Login();
    public static AppSettings appSettingsObj = new AppSettings();
    public static DashboardData dashboardDataObj = new DashboardData();
    public static Search searchObj = new Search();
    public static clsCAS casObj = new clsCAS();
    public static AppSettings ObjappSetting = new AppSettings();
    public static OnlinePayment onlinePaymentObj = new OnlinePayment();
    public static clsUploadDocument uploadDocumentObj = new clsUploadDocument();
    public static clsPairDepair pairDepairObj = new clsPairDepair();
    public static clsReport clsReportObj = new clsReport();
    public static clsBalanceTransfer clsBalanceTransferObj = new clsBalanceTransfer();
    public static clsManageSubscriber clsManageSubscriberObj = new clsManageSubscriber();
    public static clsManageProduct clsManageProductObj = new clsManageProduct();
    /**
     * Sent as CurrMenuID inside GetLogin, so it must be set before CallWebMethod runs for a menu
     * action.
     */
    public static int CurrMenuID = 0;

    public static boolean isNeedToRefresh = false;

    // Retrack Status Code and Detail
    public static String RetrackErrCode = "";
    public static String RetrackErrDetail = "";

    // Mismatch Details
    public static boolean IsMismatch = false;
    public static String MisMatchDesc = "";
    public static String MisMatchCode = "";


    // Display Progress bar
    public static SweetAlertDialog SetProgressBar(Activity activity, String Message) {
        // Progress dialog with a primary-colour bar; it is not cancelable, so the caller must keep
        // the returned dialog and dismiss it when the work ends.
        SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(activity.getResources().getColor(R.color.colorPrimary));
        pDialog.getProgressHelper().setRimColor(activity.getResources().getColor(R.color.colorPrimary));

        pDialog.setTitleText(Message);
        pDialog.setCancelable(false);
        // A failing show(), for example on a finishing activity, is swallowed and the dialog is
        // still returned.
        try {
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title view is looked up only after show(), because the dialog builds its layout when
        // first shown; before that, or if show() failed, findViewById may give null, which the
        // check below guards.
        TextView progressBarText = (TextView) pDialog.findViewById(R.id.title_text);


        if (progressBarText != null) {
            // Set the title text color to dark grey
            progressBarText.setTextColor(Color.parseColor("#212121"));
        }

        return pDialog;
    }

    // Display Validations
    public static SweetAlertDialog ShowValidation(Activity activity, String Message) {
        // Warning dialog whose only button dismisses it; setCancelable(false) means a back press
        // or an outside touch won't close it.
        SweetAlertDialog alertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText(Message);
        alertDialog.setCancelable(false);

        alertDialog.setConfirmText("OK");
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
            }
        });

        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView progressBarText = (TextView) alertDialog.findViewById(R.id.title_text);


        if (progressBarText != null) {
            // Set the title text color to dark grey
            progressBarText.setTextColor(Color.parseColor("#212121"));
        }

        return alertDialog;
    }

    // Display Validations with a title and a message
    public static SweetAlertDialog ShowValidation(Activity activity, String Message, String Title) {
        // Note the parameter order: Message goes into the body text and Title into the heading.
        // The heading is made bold at 20sp instead of being recoloured as in the one-argument
        // overload.
        SweetAlertDialog alertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText(Title);
        alertDialog.setCancelable(false);
        alertDialog.setContentText(Message);
        alertDialog.setConfirmText("OK");
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
            }
        });

        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView Text = (TextView) alertDialog.findViewById(R.id.title_text);

        if (Text != null) {
            Text.setTypeface(null, Typeface.BOLD);
            Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        return alertDialog;
    }

    // Set Default Theme
    public static void SetDefault(Activity mActivity) {
        // Locks to portrait but still follows the sensor, so both upright and upside-down portrait
        // are allowed.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // overridePendingTransition replaces the animation of the startActivity() or finish() that
        // just happened, so SetDefault has to follow that call.
        mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        Window window = mActivity.getWindow();
        // The status bar colour only takes effect with the translucent flag cleared and system bar
        // backgrounds drawn by the window, hence these two steps before setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#212121"));
    }

    /**
     * Stores the answer in IsNetworkFound instead of returning it. A connecting network counts as
     * found, and any exception, such as a missing service, reads as no network.
     */
    public static void CheckNetworkStatus(Activity mActivity) {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                IsNetworkFound = true;
            } else {
                IsNetworkFound = false;
            }
        } catch (Exception e) {
            IsNetworkFound = false;
        }
    }

    /**
     * Clears the three shared result fields. CallWebMethod calls this first so that a stale body
     * or error from an earlier call can't be read as this call's outcome.
     */
    public static void ResetCallWebMethod() {
        WebServiceResult = "";
        WebServiceMessage = "";
        IsWebServiceError = false;
    }

    /**
     * Splits on a literal delimiter, not a regex, and keeps empty pieces: split("a,,b", ",") gives
     * a, empty, b; "a," gives a and an empty trailing piece; a string with no delimiter, including
     * the empty string, gives a one-element array.
     */
    public static String[] split(String str, String delim) {
        Vector res = new Vector();
        int k = -1;
        int m = 0;
        // Each pass cuts off everything up to and including the first delimiter, so str shrinks
        // until no delimiter is left.
        while ((k = str.indexOf(delim)) >= 0) {
            res.addElement(str.substring(0, k));
            str = str.substring(k + delim.length());
        }

        // The text after the last delimiter is always added, so the result is never empty.
        res.addElement(str);
        String parts[] = new String[res.size()];
        if (res.size() > 0) {
            for (m = 0; m < res.size(); m++) {
                parts[m] = (String) res.elementAt(m);

            }
        }
        return parts;
    }

    /**
     * Returns the index of the first element equal to sSearchText, or -1 if none matches or the
     * array is empty; the comparison is case-sensitive.
     */
    public static int ArraySearch(String[] mArray, String sSearchText) {
        int iPos = -1;
        for (int i = 0; i < mArray.length; i++)
            if (mArray[i].equals(sSearchText)) {
                iPos = i;
                break;
            }

        return iPos;
    }

    // Converts 1019.890 to 1019.89
    public static String RemoveZero(String Amt, boolean isCrOrDr) {
        // Trailing zeros are stripped only when there is a decimal point, so 100 stays 100, while
        // 100.00 becomes 100. and then 100 once the lone dot is removed.
        if (Amt.contains(".")) {
            Amt = Amt.replaceAll("0*$", "").replaceAll("\\.$", "");
        }

        // With isCrOrDr set, zero and negative amounts are labelled Cr with the minus sign
        // dropped, and positive amounts are labelled Dr: -250.50 becomes -250.5, then 250.5 Cr,
        // and 0 becomes 0 Cr. Amt must parse as a double here, or a NumberFormatException escapes.
        if (isCrOrDr == true) {
            if (Double.parseDouble(Amt) <= 0) {
                Amt = Amt + " Cr";
                Amt = Amt.replace("-", "");
            } else {
                Amt = Amt + " Dr";
            }
        }
        return Amt;
    }

    /**
     * Today's date in the device time zone as eight digits: year, then month, then day. Locale.US
     * keeps the digits ASCII whatever the device language.
     */
    public static String GetCurrentDate() {
        Date mDate = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String sd = formatter.format(mDate);
        return sd;
    }

    /**
     * Day, month, year, hour, minute and second joined by dashes; hh is the 12-hour clock (01 to
     * 12), and no AM/PM field is added.
     */
    public static String GetTimestamp() {
        Date mDate = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy-hh-mm-ss", Locale.US);
        String sd = formatter.format(mDate);
        return sd;
    }

    // Reset Retrack Info
    public static void ResetRetrackData() {
        RetrackErrCode = "";
        RetrackErrDetail = "";
    }

    // Reset Mismatch Info
    public static void ResetMisMatchData() {
        IsMismatch = false;
        MisMatchDesc = "";
        MisMatchCode = "";
    }


    /**
     * Blocking POST of jsonString to ServiceUrl/MethodName. Unlike CallWebMethod, it adds no
     * location or login data, does not relax StrictMode, and does not clear WebServiceResult or
     * WebServiceMessage first.
     */
    public static void RetrackSmartCard(String ServiceUrl, String MethodName, JSONObject jsonString) {
        try {
            // Reset Retrack Info
            Global.ResetRetrackData();
            HttpURLConnection CallSrvObj;
            DataOutputStream out;

            // A slash is inserted between base and method here, whereas CallWebMethod appends
            // MethodName directly.
            URL url = new URL(ServiceUrl + "/" + MethodName);
            CallSrvObj = (HttpURLConnection) url.openConnection();

            // Set HTTP parameters
            CallSrvObj.setDoInput(true);
            CallSrvObj.setDoOutput(true);
            CallSrvObj.setInstanceFollowRedirects(false);
            CallSrvObj.setRequestMethod("POST");
            CallSrvObj.setRequestProperty("Content-type", "application/json");
            CallSrvObj.setRequestProperty("Access-Control-Allow-Headers", "X-Requested-With,Content-Type");
            CallSrvObj.setRequestProperty("Access-Control-Allow-Origin", "*");
            CallSrvObj.setRequestProperty("charset", "utf-8");
            CallSrvObj.setUseCaches(false);
            // All request settings must be made before connect(); HttpURLConnection rejects
            // changes once connected.
            CallSrvObj.connect();

            out = new DataOutputStream(CallSrvObj.getOutputStream());
            // The body is the UTF-8 bytes of the JSON text; reading the input stream below
            // completes the exchange and yields the reply.
            out.write((jsonString.toString()).getBytes("UTF-8"));

            // An HTTP error status makes getInputStream throw, which lands in the catch below and
            // sets IsWebServiceError.
            BufferedReader reader = new BufferedReader(new InputStreamReader(CallSrvObj.getInputStream()));

            StringBuffer sb = new StringBuffer();
            String line = null;

            // readLine drops line breaks, so a multi-line body is joined into one line; JSON text
            // still parses the same way.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            reader.close();
            WebServiceResult = sb.toString();
            Global.IsWebServiceError = false;

        } catch (Exception e) {
            // Failures are recorded, not rethrown: callers learn of them only through
            // IsWebServiceError and WebServiceMessage.
            try {
                e.printStackTrace();
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In Calling Service. Detail :-" + e.getMessage();
            } catch (Exception e2) {
                e2.printStackTrace();
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In Sending Data. Detail :- " + e2.getMessage();
            }
        }
    }

    /**
     * Same request flow as RetrackSmartCard, but it clears the mismatch fields instead of the
     * retrack fields before sending; the reply again lands in WebServiceResult.
     */
    public static void CheckMismatch(String ServiceUrl, String MethodName, JSONObject jsonString) {
        try {
            // Reset Mismatch Info
            Global.ResetMisMatchData();
            HttpURLConnection CallSrvObj;
            DataOutputStream out;

            URL url = new URL(ServiceUrl + "/" + MethodName);
            CallSrvObj = (HttpURLConnection) url.openConnection();

            // Set HTTP parameters
            CallSrvObj.setDoInput(true);
            CallSrvObj.setDoOutput(true);
            CallSrvObj.setInstanceFollowRedirects(false);
            CallSrvObj.setRequestMethod("POST");
            CallSrvObj.setRequestProperty("Content-type", "application/json");
            CallSrvObj.setRequestProperty("Access-Control-Allow-Headers", "X-Requested-With,Content-Type");
            CallSrvObj.setRequestProperty("Access-Control-Allow-Origin", "*");
            CallSrvObj.setRequestProperty("charset", "utf-8");
            CallSrvObj.setUseCaches(false);
            CallSrvObj.connect();

            out = new DataOutputStream(CallSrvObj.getOutputStream());
            out.write((jsonString.toString()).getBytes("UTF-8"));

            BufferedReader reader = new BufferedReader(new InputStreamReader(CallSrvObj.getInputStream()));

            StringBuffer sb = new StringBuffer();
            String line = null;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            reader.close();
            WebServiceResult = sb.toString();
            Global.IsWebServiceError = false;

        } catch (Exception e) {
            try {
                e.printStackTrace();
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In Calling Service. Detail :-" + e.getMessage();
            } catch (Exception e2) {
                e2.printStackTrace();
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In Sending Data. Detail :- " + e2.getMessage();
            }
        }
    }

    /**
     * Main service call: adds Location and LoginObject to jsonString, POSTs it to
     * loginObj.ServiceUrl + MethodName, and leaves the outcome in the shared result fields.
     * context is used only for the logout alert.
     */
    public static void CallWebMethod(String MethodName, JSONObject jsonString, final Activity context) {
        try {
            Global.ResetCallWebMethod();
            // put changes the caller's object, so a reused JSONObject carries these keys into
            // later calls. Both values are JSON text, so the server receives them as strings, not
            // as nested objects.
            jsonString.put("Location", GetLocation());
            jsonString.put("LoginObject", GetLogin());
            try {
                HttpURLConnection CallSrvObj;
                DataOutputStream out;

                // No slash is added, so ServiceUrl must already end with the separator that comes
                // before MethodName.
                URL url = new URL(loginObj.ServiceUrl + MethodName);
                CallSrvObj = (HttpURLConnection) url.openConnection();

                // Lets the calling thread, including the main thread, do network I/O without
                // StrictMode rejecting it; the policy stays set on that thread after this call
                // returns.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                // Set HTTP parameters
                CallSrvObj.setDoInput(true);
                CallSrvObj.setDoOutput(true);
                CallSrvObj.setInstanceFollowRedirects(false);
                CallSrvObj.setRequestMethod("POST");
                CallSrvObj.setRequestProperty("Content-type", "application/json");
                CallSrvObj.setRequestProperty("Access-Control-Allow-Headers", "X-Requested-With,Content-Type");
                CallSrvObj.setRequestProperty("Access-Control-Allow-Origin", "*");
                CallSrvObj.setRequestProperty("charset", "utf-8");
                CallSrvObj.setUseCaches(false);
                CallSrvObj.connect();

                out = new DataOutputStream(CallSrvObj.getOutputStream());
                out.write((jsonString.toString()).getBytes("UTF-8"));

                BufferedReader reader = new BufferedReader(new InputStreamReader(CallSrvObj.getInputStream()));

                StringBuffer sb = new StringBuffer();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

                // The reply must be a JSON object with Status and Description. If either is
                // missing, the JSONException is caught below and reported as a service error even
                // though a body arrived, and WebServiceResult stays empty.
                JSONObject jsonsoapobj = new JSONObject(sb.toString());
                String strStatus = jsonsoapobj.getString("Status");
                String strMsg = jsonsoapobj.getString("Description");

                // Status E with Description LOGOUT, in any case, means the session ended
                // elsewhere. The body is stored, IsWebServiceError stays false from the reset, and
                // the alert is posted to the main looper so that it shows whichever thread made
                // the call.
                if (strStatus.equals("E") && strMsg.toUpperCase().equals("LOGOUT")) {
                    WebServiceResult = sb.toString();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            Global.LogOutByAnotherAlert(context);
                        }
                    });
                } else {
                    Global.WebServiceResult = sb.toString();
                    Global.IsWebServiceError = false;
                }
            } catch (Exception e) {
                // Inner catch: URL, connection, I/O and reply-parsing failures.
                e.printStackTrace();
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In Calling Service. Detail :-" + e.getMessage();
            }
        } catch (Exception e2) {
            // Outer catch: failures while adding Location or LoginObject, such as a null
            // jsonString.
            e2.printStackTrace();
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error In Sending Data. Detail :- " + e2.getMessage();
        }
    }

    /**
     * OK dismisses the alert and opens MainActivity. context should be an activity, since starting
     * an activity from other contexts without a new-task flag fails.
     */
    public static void LogOutByAnotherAlert(final Context context) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("LOGOUT")
                .setContentText("You are Logout by another user")
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();

                        Intent logoutIntent = new Intent(context, MainActivity.class);
                        context.startActivity(logoutIntent);

                    }
                })
                .show();
    }

    /**
     * Long-duration toast. It must be called on a thread with a Looper, normally the UI thread.
     */
    public static void ToastMessage(Context context, String Message) {
        Toast toast = Toast.makeText(context, Message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * ToastMessage from any thread, such as an OkHttp callback: the toast is posted to the
     * activity's UI thread.
     */
    public static void ToastMessageOnUiThread(final Activity activity, final String Message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastMessage(activity, Message);
            }
        });
    }

    /**
     * Builds the location JSON text that CallWebMethod sends, with the keys Lagitude and Longitude
     * and a fixed Version; on a JSON error it returns the empty string.
     */
    public static String GetLocation() {
        JSONObject jsonString = new JSONObject();
        String Address = "";
        try {
            jsonString.put("Lagitude", Latitute);
            jsonString.put("Longitude", Longitude);
            jsonString.put("Version", 182);
            Address = jsonString.toString();
        } catch (Exception e) {
        }
        return Address;
    }

    /**
     * Serialises the session fields of loginObj plus CurrMenuID into JSON text under the server's
     * key names. A null field is left out, because org.json's put removes the key for null. Any
     * exception yields the empty string, which CallWebMethod still sends.
     */
    public static String GetLogin() {
        String strLogin = "";
        try {
            JSONObject jData = new JSONObject();
            jData.put("OPID", loginObj.OperatorID);
            jData.put("IMEINo", loginObj.IMEINo);
            jData.put("UID", loginObj.UID);
            jData.put("EmpID", loginObj.EmpID);
            jData.put("LoginTransNo", loginObj.LoginTransNo);
            jData.put("CompID", loginObj.CompID);
            jData.put("FinID", loginObj.FinID);
            jData.put("ServiceID", loginObj.ServiceID);
            jData.put("PermitMenuIDs", loginObj.PermittedLCOMobileAppMenuIDs);
            jData.put("LCOBalance", loginObj.LCOBalance);
            jData.put("LinkedSubOperatorID", loginObj.LinkedSubOperatorID);
            jData.put("CallbyForgetPassword", loginObj.CallByForgetPass);
            jData.put("Answer", loginObj.Answer);
            jData.put("SecQueID", loginObj.SecQuesID);
            jData.put("PassCode", loginObj.PassCode);
            jData.put("ProductCode", loginObj.ProductCode);
            jData.put("ShowReasonInCas", loginObj.ShowReasonInCas);
            jData.put("ShowDisConnBtnOnPrepaidSetting", loginObj.ShowDisConnBtnOnPrepaidSetting);
            jData.put("MyCableTVuniqueMerchantID", loginObj.MyCableTVuniqueMerchantID);
            jData.put("IsPGTest", loginObj.IsPGTest);
            jData.put("MyCableTVServerIP", loginObj.MyCableTVServerIP);
            jData.put("MyCableTVMerchantUserID", loginObj.MyCableTVMerchantUserID);
            jData.put("MyCableTVMerchantPwd", loginObj.MyCableTVMerchantPwd);
            jData.put("ShowDeAllocationBtnOnActiveConn", loginObj.ShowDeAllocationBtnOnActiveConn);
            jData.put("CurrMenuID", Global.CurrMenuID);
            jData.put("FCMNo", loginObj.fcmToken);
            strLogin = jData.toString();
        } catch (Exception e) {
        }
        return strLogin;
    }

    /**
     * Cancelable dialog from the internetdialog layout. The content view is set on the window
     * first so that findViewById can find BtnOkNet, whose only action is to dismiss the dialog.
     */
    public static void InternetDialog(Activity context) {
        final Dialog dialogs = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog);
        dialogs.getWindow().setContentView(R.layout.internetdialog);
        dialogs.setTitle("Internet Error");
        dialogs.setCancelable(true);
        // WRAP_CONTENT in both directions sizes the dialog to its layout instead of the theme's
        // default width.
        dialogs.getWindow()
                .setLayout(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        Button btnOK = (Button) dialogs.findViewById(R.id.BtnOkNet);
        dialogs.show();
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    dialogs.dismiss();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
    }

    /**
     * Makes the dropdown as wide as the spinner. Before the first layout, getWidth() is 0, so the
     * width is applied from a layout listener; the listener is never removed, so it reapplies the
     * width on every layout pass and follows later size changes.
     */
    public static void SetDropDownWidth(final MaterialSpinner materialSpinner) {
        final ViewTreeObserver vto = materialSpinner.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                materialSpinner.setDropDownWidth(materialSpinner.getWidth());
            }
        });
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and truncating: 15 at density 1.5
     * gives 22.
     */
    public static int getValueInDP(Context context, int value) {
        Resources r = context.getResources();
        int px = (int) (value * r.getDisplayMetrics().density);
        return px;
    }

    /**
     * getPackageInfo throws when the package is absent, so reaching return true means the package
     * is installed; any exception reads as not installed.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the versionName of the package named in the call, or null when that package is not
     * installed; passing that null to versionCompare yields 1.
     */
    public static String getPaytmVersion(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo("net.one97.paytm", PackageManager.GET_ACTIVITIES);
            String version = pInfo.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compares dotted versions part by part and returns -1, 0 or 1; if either string is null or
     * empty, it returns 1 whatever the order. Example: 1.10 against 1.9 stops at index 1 and
     * compares 10 with 9, giving 1.
     */
    public static int versionCompare(String str1, String str2) {
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2))
            return 1;
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        int i = 0;
        // set index to first non-equal ordinal or length of shortest version string
        while (i < vals1.length && i < vals2.length && vals1[i].equalsIgnoreCase(vals2[i])) {
            i++;
        }
        // compare first non-equal ordinal number
        if (i < vals1.length && i < vals2.length) {
            // A differing part that is not a whole number, such as 2a, makes Integer.valueOf throw
            // NumberFormatException, which is not caught here.
            int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            return Integer.signum(diff);
        } else {
            // the strings are equal or one string is a substring of the other
            // e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
            return Integer.signum(vals1.length - vals2.length);
        }
    }

}
