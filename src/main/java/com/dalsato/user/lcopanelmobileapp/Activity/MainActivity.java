/*
 * Runs the login screen: it resets the session fields of the shared Global.loginObj, fills the
 * operator and user fields from it, and on login starts a chain of background tasks. When
 * loginObj.IsNewUser is set, GetRequestURL resolves the service address first and then starts
 * LoginTask; otherwise LoginTask runs directly. After a successful login the credentials go to
 * default shared preferences, and AutoUpdate compares the server's APK version with the installed
 * package to either open Dashboard or offer a download. Downloadfile streams the new APK into
 * app-specific storage and records it in path, and installDownloadedApk hands that file to the
 * system installer. A launch intent carrying a SubOpid extra replays the stored password and logs
 * in automatically after one second.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.clsDBHelper;
import com.dalsato.user.lcopanelmobileapp.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the notification permission
     * prompt.
     */
    private static final int REQUEST_CODE_POST_NOTIFICATIONS = 1001;
    AutoCompleteTextView OPID,UserID,Password;
    Button Login;
    TextView Version,VersionDate,ForgetPassword;
    /**
     * Tap counter for the password eye icon: an even value means the next tap reveals the text and
     * an odd value means it hides it again.
     */
    int count = 0;
    /**
     * Holds AutoUpdate's "version|date" flags split on the pipe; only element 0 decides whether
     * the update dialog appears.
     */
    String[] VersionResult;
    /**
     * Progress dialog shared by the login tasks: GetRequestURL creates it and LoginTask reuses it
     * for new users, so one spinner covers both steps.
     */
    SweetAlertDialog pDialog;
    private Notification.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Request code for the unknown-app-sources settings screen, checked in onActivityResult before
     * installing.
     */
    private static final int REQUEST_UNKNOWN_INSTALLATION = 2424;
    /**
     * Initial target location; Downloadfile replaces it with the actual file it writes, and
     * installDownloadedApk reads whatever value is here.
     */
    String path = Environment.getExternalStorageDirectory().toString() + "/NewLcoApp.apk";
    /**
     * Notification id reused for every progress update and for the final cancel, so they all act
     * on the same notification.
     */
    int id = 1;
    /**
     * Taken from the launch intent and passed on to Dashboard when login succeeds.
     */
    private String SubOpid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the loginObj fields are read further down in this method.
        Global.SetDefault(this);
        setContentView(R.layout.activity_main);
        // Session identifiers go back to -1, -1 and 0 so nothing from an earlier login is carried
        // into this screen.
        Global.loginObj.UID = -1;
        Global.loginObj.EmpID = -1;
        Global.loginObj.LoginTransNo = 0;
        setTitle("Login");
        Toolbar toolbar = findViewById(R.id.toolbarlayout);

        OPID = findViewById(R.id.ETBOpid);
        UserID = findViewById(R.id.ETBUserId);
        Password = findViewById(R.id.ETBPassword);
        Login = findViewById(R.id.BTNLogin);
        Version = findViewById(R.id.LBLAppVersion);
        VersionDate = findViewById(R.id.LBLAppDate);
        ForgetPassword = findViewById(R.id.TVForgetPassword);
        TextView tv = findViewById(R.id.tv_app_version);

        String ReleaseVersion = getResources().getString(R.string.release_version);
        tv.setText("Version " + ReleaseVersion);
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        getFCMToken();

        // versionCode is shown with ".0.0" appended, e.g. 42 becomes "App Version : 42.0.0";
        // versionName is shown as the date because AutoUpdate parses it as a dd-MM-yyyy date.
        Version.setText(String.valueOf("   App Version : " + pinfo.versionCode + ".0.0"));
        VersionDate.setText(String.valueOf("App Version Date : " + pinfo.versionName));

        OPID.setText(Global.loginObj.OperatorID);
        UserID.setText(Global.loginObj.UserID);
        // A remembered operator or user id locks its field; the change-user click clears and
        // unlocks both.
        if (!Global.loginObj.OperatorID.equals("")) {
            OPID.setEnabled(false);
        }
        if (!Global.loginObj.UserID.equals("")) {
            UserID.setEnabled(false);
        }

        // The keyboard's Go action on the password field takes the same path as the Login button.
        Password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_GO) {
                    onLoginClick();
                    handled = true;
                }
                return handled;
            }
        });

        Password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the eye
                // icon on the right.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts as on the icon when its x lies within the icon's width of the
                    // right edge, e.g. field width 600 and icon width 48 means x of 552 or more.
                    if (event.getX() >= (Password.getWidth() - Password.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Toggle password visibility when the right drawable is tapped
                        if (count % 2 == 0) {
                            Password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password, 0, R.drawable.ic_hidepass, 0);
                            Password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            count++;
                        } else {
                            Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            Password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password, 0, R.drawable.ic_showpass, 0);
                            count++;
                        }
                        // Consuming the event keeps an icon tap from reaching normal text editing;
                        // any other touch returns false and is handled as usual.
                        return true;
                    }
                }
                return false;
            }
        });


        // Returning false from onCreateActionMode stops the selection toolbar from opening;
        // together with the two calls below, the password text cannot be selected or copied.
        Password.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        Password.setLongClickable(false);
        Password.setTextIsSelectable(false);

        // May start an automatic login when the intent carries SubOpid.
        getDataFromIntent(getIntent());

        // POST_NOTIFICATIONS is a runtime permission only from API 33; older versions skip the
        // prompt.
        if (Build.VERSION.SDK_INT >= 33) { // Build.VERSION_CODES.TIRAMISU
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{ android.Manifest.permission.POST_NOTIFICATIONS }, REQUEST_CODE_POST_NOTIFICATIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_POST_NOTIFICATIONS) {
            // Check if the permission was granted
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Notification permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Walks every extra looking for the "SubOpid" key; the automatic login runs only when that
     * value is non-empty.
     */
    private void getDataFromIntent(Intent intent) {
        if (intent.getExtras() != null) {
            Set<String> ks = intent.getExtras().keySet();
            Iterator<String> iterator = ks.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (TextUtils.equals(key, "SubOpid")) {
                    // The cast assumes the extra was put as a String; another type would throw
                    // ClassCastException here.
                    SubOpid = (String) intent.getExtras().get(key);
                }
            }
            if (!TextUtils.isEmpty(SubOpid)) {
                getUserIdAndPassword();
            }
        }
    }

    private void getUserIdAndPassword() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String op_id = sharedPreferences.getString("op_id", "");
        String user_id = sharedPreferences.getString("user_id", "");
        String password = sharedPreferences.getString("password", "");
        // With no stored password nothing happens, so the user has to log in by hand.
        if (!TextUtils.isEmpty(password)) {
            Password.setText(password);
            // After one second login runs as if the button were tapped, using the ids already in
            // the fields and the stored password; runOnUiThread keeps the call on the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoginClick();
                        }
                    });
                }
            }, 1000);
        }
    }

    /**
     * The token arrives asynchronously; only the callback writes it into loginObj.fcmToken, and a
     * failure is just logged.
     */
    private void getFCMToken() {
        // below line is used to check if the
        // token is successfully generated or not.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    String token = task.getResult();
                    Global.loginObj.fcmToken = token;
                } else {
                    Log.w("MainActivity", "Fetching FCM registration token failed", task.getException());
                }
            }
        });
        // Runs before the callback above can complete, so it reports only the token value held
        // before this request.
        Log.d("FCM", "token " + (Global.loginObj.fcmToken == null ? "not available" : "available"));
    }

    /**
     * Single click handler for the screen, choosing the action by view id.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.TVForgetPassword) {
            // Disabled so repeated taps cannot start several question lookups; it is re-enabled on
            // validation failure or when a task finishes.
            ForgetPassword.setClickable(false);
            if (ForgetPasswordValidate()) {
                Global.loginObj.OperatorID = OPID.getText().toString().trim();
                Global.loginObj.UserID = UserID.getText().toString().trim();
                Global.loginObj.intOPID = "-1";
                new GetQuestionListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                ForgetPassword.setClickable(true);
            }
        } else if (view.getId() == R.id.LBLChangeUser) {
            // Change user: clears all three fields, drops the OperatorDetails table, points
            // ServiceUrl back at LCOActualService and sets IsNewUser so the next login resolves
            // the service URL again.
            OPID.setText("");
            UserID.setText("");
            Password.setText("");
            DeleteOPID();
            UserID.setEnabled(true);
            OPID.setEnabled(true);
            Global.loginObj.ServiceUrl = Global.appSettingsObj.LCOActualService;
            Global.loginObj.IsNewUser = true;
        } else if (view.getId() == R.id.BTNLogin) {
            onLoginClick();
        }
    }

    /**
     * Checks the network before validating; Login stays disabled until validation fails or
     * LoginTask finishes.
     */
    private void onLoginClick() {
        Global.CheckNetworkStatus(this);
        if (!Global.IsNetworkFound) {
            Global.InternetDialog(MainActivity.this);
        } else {
            Login.setEnabled(false);
            if (validate()) {
                // These flags are the strings "false" and "true", not booleans; LoginTask tests
                // CallByForgetPass with equals("true").
                Global.loginObj.IsPIN = "false";
                Global.loginObj.CallByForgetPass = "false";
                Global.loginObj.OperatorID = OPID.getText().toString().trim();
                Global.loginObj.UserID = UserID.getText().toString().trim();
                Global.loginObj.Password = Password.getText().toString().trim();

                // New users first resolve their service URL through GetRequestURL, which then
                // starts LoginTask itself.
                if (Global.loginObj.IsNewUser) {
                    new GetRequestURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                Login.setEnabled(true);
            }
        }
    }

    private class GetRequestURL extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(MainActivity.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // BACKGROUND (10) plus MORE_FAVORABLE (-1) gives priority 9, slightly above a plain
            // background thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.loginObj.GetRequestServiceURL(MainActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // On success the dialog stays open for LoginTask to dismiss; on error it is closed
            // here and the service message is shown.
            if (!Global.IsWebServiceError) {
                new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                pDialog.dismiss();
                Login.setEnabled(true);
                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class LoginTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // New users already have the spinner from GetRequestURL, so a second one is created
            // only for returning users.
            if (!Global.loginObj.IsNewUser) {
                pDialog = Global.SetProgressBar(MainActivity.this, "Please wait...");
            }
            Login.setEnabled(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.loginObj.UserLogin(MainActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (pDialog != null) {
                pDialog.dismiss();
            }
            Login.setEnabled(true);
            ForgetPassword.setClickable(true);
            if (!Global.IsWebServiceError) {
                // When the login was called by the forgot-password flow, the security questions
                // are fetched instead of continuing to the dashboard.
                if (Global.loginObj.CallByForgetPass.equals("true")) {
                    new GetQuestionListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    saveIDAndPassword();
                    // AutoUpdate returns "version|date" flags, e.g. "1|0" gives 1 here and shows
                    // the update dialog, while "0|1" (only the date differs) gives 0 and goes to
                    // Dashboard.
                    VersionResult = AutoUpdate().split("\\|");
                    int VersionResult0 = Integer.parseInt(VersionResult[0]);
                    if (VersionResult0 != 0) {
                        // This local dialog hides the pDialog field, so the confirm handler
                        // cancels the update alert and not the progress spinner.
                        final SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
                        pDialog.getProgressHelper().setRimColor(getResources().getColor(R.color.colorPrimary));
                        pDialog.setTitleText("Update Available");
                        pDialog.setContentText("");
                        pDialog.setConfirmText("Update");
                        pDialog.setCancelable(true);
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                pDialog.cancel();
                                new Downloadfile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }).show();
                        pDialog.show();
                    } else {
                        // Dashboard opens with navigation index 0, and finish removes the login
                        // screen from the back stack.
                        Global.loginObj.navItemIndex = 0;
                        Intent intent = new Intent(MainActivity.this, Dashboard.class);
                        if(!TextUtils.isEmpty(SubOpid)) {
                            intent.putExtra("SubOpid", SubOpid);
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        finish();

                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Has its own dialog field, so it never touches the activity's shared pDialog.
     */
    private class GetQuestionListTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(MainActivity.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.loginObj.ForgetPasswordQuestion(MainActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pDialog.dismiss();
            ForgetPassword.setClickable(true);
            if (!Global.IsWebServiceError) {
                // The class literal names the ForgetPassword activity type, not the TextView field
                // with the same name.
                startActivity(new Intent(MainActivity.this, ForgetPassword.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();

            } else {
                Toast.makeText(getApplicationContext(), Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks OPID then UserID and stops at the first empty one, so only one error shows at a time;
     * whitespace-only input counts as empty.
     */
    private boolean ForgetPasswordValidate() {
        boolean valid = false;
        if (OPID.getText().toString().trim().isEmpty()) {
            OPID.setError("Please Input Opid");
        } else if (UserID.getText().toString().trim().isEmpty()) {
            UserID.setError("Please Input UserID");
        }
        else {
            valid = true;
        }
        return valid;
    }

    /**
     * Same order as ForgetPasswordValidate with the password added last; true only when all three
     * trimmed values are non-empty.
     */
    private boolean validate() {
        boolean valid = false;
        if (OPID.getText().toString().trim().isEmpty()) {
            OPID.setError("Please Input Opid");
        } else if (UserID.getText().toString().trim().isEmpty()) {
            UserID.setError("Please Input UserID");
        } else if (Password.getText().toString().trim().isEmpty()) {
            Password.setError("Please Input Password");
        }
        else {
            valid = true;
        }
        return valid;
    }

    /**
     * Same rules as ForgetPasswordValidate: OPID and UserID must both be non-empty after trimming.
     */
    private boolean validateChangePassword() {
        boolean valid = false;
        if (OPID.getText().toString().trim().isEmpty()) {
            OPID.setError("Please Input Opid");
        } else if (UserID.getText().toString().trim().isEmpty()) {
            UserID.setError("Please Input UserID");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Builds "version|date" flags: the first is 1 when the server's APK version number is higher
     * than the installed versionCode, the second is 1 when the server date differs from the
     * installed versionName.
     */
    public String AutoUpdate() {
        String ReturnType = "0|0";
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int currentVersion = pinfo.versionCode;
        String currentDate = pinfo.versionName;
        // LCOMobileAppAPKVersion must hold a whole number; parseInt throws NumberFormatException
        // otherwise.
        int DBAPK = Integer.parseInt(Global.loginObj.LCOMobileAppAPKVersion);
        String LatestAppDate = Global.loginObj.LCOMobileAppAPKDate;
        if (DBAPK > currentVersion) {
            ReturnType = "1|0";
        }

        // An empty server date leaves the date flag at 0.
        if (!Global.loginObj.LCOMobileAppAPKDate.equals("")) {
            // The installed versionName is read as dd-MM-yyyy, the server date as dd-MMM-yyyy with
            // an English month abbreviation.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

            Date Formatcurrentdate;
            Date FormatLatestAppDate = null;
            try {
                Formatcurrentdate = dateFormat.parse(currentDate);
                // The server date is parsed, formatted back to dd-MM-yyyy and parsed again, so
                // both dates are compared at the same day resolution.
                FormatLatestAppDate = dateFormat.parse(dateFormat.format(dateFormat1.parse(LatestAppDate)));
                // After-or-before means any difference at all; equal dates keep the date flag at
                // 0.
                if (FormatLatestAppDate.after(Formatcurrentdate) || FormatLatestAppDate.before(Formatcurrentdate)) {
                    if (ReturnType.equals("0|0")) {
                        ReturnType = "0|1";
                    } else {
                        ReturnType = "1|1";
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return ReturnType;
    }

    /**
     * commit writes synchronously, so the values are stored before the activity moves on;
     * getUserIdAndPassword reads these keys back.
     */
    private void saveIDAndPassword() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().putString("op_id", Global.loginObj.OperatorID)
                .putString("user_id", Global.loginObj.UserID)
                .putString("password", Global.loginObj.Password).commit();
    }

    /**
     * Update download: onPreExecute sets up the spinner and a progress notification,
     * doInBackground streams the APK, onProgressUpdate moves the bar, and onPostExecute offers
     * installation.
     */
    class Downloadfile extends AsyncTask<Void, Integer, Integer> {
        SweetAlertDialog pDialog;
        /**
         * Stays empty on success; onPostExecute treats any non-blank text as a failure and shows
         * it in a toast.
         */
        String errorInThread = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = Global.SetProgressBar(MainActivity.this, "Downloading  please wait...");

            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String Channelname = "";
            // Notification channels exist only from Android O, so the channel is created just
            // there, with high importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Channelname = "LCO_APP_DOWNLOAD_CHANNEL";
                CharSequence name = "lco_app_download_channel";
                String description = "Channel to download updates of LCO app.";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = NotificationApiHelper.createChannel(Channelname, name, importance);
                mChannel.setDescription(description);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setShowBadge(false);
                mNotifyManager.createNotificationChannel(mChannel);
            }

            // From O the builder must be tied to the channel id created above; older versions use
            // the plain constructor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationApiHelper.noOp();
                mBuilder = NotificationApiHelper.createBuilder(MainActivity.this, Channelname);
            } else {
                mBuilder = new Notification.Builder(MainActivity.this);
            }

            mBuilder.setContentTitle("Downloading Update")
                    .setContentText("Downloading in progress")
                    .setSmallIcon(R.drawable.ic_downlaod);

            // Ongoing keeps the notification from being swiped away mid-download, and alert-once
            // stops each progress update from making a sound again.
            mBuilder.setOngoing(true);
            mBuilder.setOnlyAlertOnce(true);
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[0] is a percentage from 0 to 100 on the same notification id.
            mBuilder.setProgress(100, progress[0], false);
            mNotifyManager.notify(id, mBuilder.build());
            super.onProgressUpdate();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // An empty LCOMobileAppAPKPath skips the download entirely.
                if (!Global.loginObj.LCOMobileAppAPKPath.equals("")) {
                    URL url = new URL(Global.loginObj.LCOMobileAppAPKPath);
                    String APKNameWithTimestamp = "NewLcoApp.apk"; // Default APK Name

                    // Get the current timestamp in yyyyMMdd_HHmmss format
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                    String timestamp = dateFormat.format(new Date());

                    // Append the timestamp to the APK name
                    APKNameWithTimestamp = APKNameWithTimestamp.replace(".apk", "_" + timestamp + ".apk");

                    // Set the app-specific directory
                    File appDirectory = new File(getApplicationContext().getExternalFilesDir(null), "MyAppFolder");
                    if (!appDirectory.exists()) {
                        appDirectory.mkdirs();
                    }
                    File outputFile = new File(appDirectory, APKNameWithTimestamp);
                    // path is updated before the download so installDownloadedApk later opens this
                    // exact file.
                    path = outputFile.getPath();

                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // The reported content length is taken as 100 percent when computing progress.
                    int lenghtOfFile = connection.getContentLength();

                    input = new BufferedInputStream(url.openStream());
                    output = new FileOutputStream(outputFile);

                    byte data[] = new byte[1024];

                    long total = 0;
                    int prog = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percent of bytes read so far, e.g. 1024 of 2048 bytes gives 50; progress
                        // is published only when it rises, so at most 100 updates.
                        int progress = (int) ((total * 100) / lenghtOfFile);
                        if (progress > prog) {
                            publishProgress(progress);
                            prog = progress;
                        }
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();
                }
            } catch (Exception e) {
                errorInThread = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.e("Error", "Error downloading file: " + e.getMessage(), e);
            }finally {
                // Both streams are closed whether or not the copy succeeded.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            pDialog.dismiss();
            // The final update and cancel remove the progress notification once the download ends.
            mBuilder.setContentText("Download complete");
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
            mNotifyManager.cancel(id);

            // On success the user confirms, then Android O and later checks whether this app may
            // install packages before continuing.
            if (errorInThread.trim().isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage("Download done, Now Installing Application");
                builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!getPackageManager().canRequestPackageInstalls()) {
                                // Opens the unknown-sources settings page for this package; the
                                // answer comes back to onActivityResult under
                                // REQUEST_UNKNOWN_INSTALLATION.
                                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName()))), REQUEST_UNKNOWN_INSTALLATION);
                            } else {
                                installDownloadedApk();
                            }
                        } else {
                            installDownloadedApk();
                        }
                    }
                });
                builder.show();
            } else {
                Toast.makeText(getApplicationContext(), errorInThread, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void installDownloadedApk() {
        try {
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(MainActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(path));
            } else {
                apkUri = Uri.fromFile(new File(path));
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // NEW_TASK is required because the activity is started from the application context;
            // the read grant lets the installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                getApplicationContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Log.e("TAG", "Error in opening the file!");
            } // if the activity is not found
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to install the update", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Installs only when the result is for the unknown-sources request and the permission is now
     * granted; every other result shows the toast.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (requestCode == REQUEST_UNKNOWN_INSTALLATION && getPackageManager().canRequestPackageInstalls()) {
                installDownloadedApk();
            } else {
                Toast.makeText(getApplicationContext(), "Please allow unknown app installation", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back leaves the app by killing its process instead of returning to a previous screen.
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Drops the OperatorDetails table when it exists; nothing happens when it is missing.
     */
    public void DeleteOPID() {
        clsDBHelper dbh = new clsDBHelper(getApplicationContext());
        Boolean IsExist = false;
        IsExist = dbh.IsTableExist("OperatorDetails");
        if (IsExist) {
            dbh.ExeNonScalerQuery("DROP TABLE OperatorDetails");
        }
    }

    /**
     * Returns the OPID, UserID and PIN rows of OperatorDetails as JSON array text, or an empty
     * string when the table is missing or conversion fails.
     */
    public String OPIDChk() {
        clsDBHelper dbh = new clsDBHelper(getApplicationContext());
        Boolean IsExist = false;
        IsExist = dbh.IsTableExist("OperatorDetails");
        String Result = "";
        if (IsExist) {
            JSONArray jsonarray = dbh.ExeQuery("OperatorDetails", "OPID,UserID,PIN", "", "");
            try {
                Result = jsonarray.toString();
            } catch (Exception ex) {

            }
        }
        return Result;
    }

    /**
     * Takes ServiceUrl from the first OperatorDetails row and falls back to LCOActualService when
     * the table is missing, has no row, or the value is empty; the chosen URL is also stored in
     * Global.ServiceURL.
     */
    public String ServiceURLChk() {
        clsDBHelper dbh = new clsDBHelper(getApplicationContext());
        Boolean IsExist = false;
        IsExist = dbh.IsTableExist("OperatorDetails");
        String Result = "http://lcopanel.example/NewLcoMobileApp180/LcoPanel.svc/";
        if (IsExist) {
            JSONArray jsonarray = dbh.ExeQuery("OperatorDetails", "ServiceUrl", "", "");
            try {
                String JsonResult = null;
                JsonResult = jsonarray.getJSONObject(0).getString("ServiceUrl");
                if (!ValidUrl(JsonResult)){
                    Result = Global.appSettingsObj.LCOActualService;
                }else {
                    Result = JsonResult;
                }
            } catch (Exception ex) {
                Result = Global.appSettingsObj.LCOActualService;
            }
        }else {
            Result = Global.appSettingsObj.LCOActualService;
        }
        Global.ServiceURL = Result;
        return Result;
    }

    /**
     * Checks only that the string is non-null and non-empty; its format is not examined.
     */
    public Boolean ValidUrl(String URL) {
        try {
            if (URL == null || URL.isEmpty())
                return false;
            return true;
        }catch (Exception ex){
            return  false;
        }

    }

}
