/*
 * Shows the app version, reads an optional "SubOpid" extra, and asks for camera and location
 * permissions (plus external storage on API 28 and below). Once every permission is granted, it
 * loads the saved operator login from the local OperatorDetails table into Global.loginObj. If
 * that table is absent, it marks the user as new and uses the default service URL instead. After a
 * two-second delay it opens MainActivity, passing SubOpid on, and finishes itself. If permissions
 * are missing, the flow waits for the permission callback, and a denial closes the splash without
 * going further.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.clsDBHelper;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    /**
     * Request code given to requestPermissions and matched again in onRequestPermissionsResult, so
     * both places must use this same value.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Filled in onCreate before checkPermissions iterates it, so it is never read while null on
     * the normal path.
     */
    String[] permissions;
    /**
     * Stays null unless the launching intent carries a "SubOpid" extra; nextActivityNew forwards
     * it only when it is non-empty.
     */
    private String SubOpid;

    private int progressStatus = 0;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(SplashScreen.this);
        setContentView(R.layout.activity_splash_screen);

        TextView tv_version = (TextView) findViewById(R.id.tv_app_version);

        // Read before any permission or database work, so SubOpid is already set when the delayed
        // launch of MainActivity runs.
        getDataFromIntent(getIntent());

        try {
            getPackageManager().getPackageInfo(getPackageName(), 0);
            tv_version.setText("Version " + getResources().getString(R.string.release_version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // SDK_INT greater than P means API 29 or newer, where WRITE_EXTERNAL_STORAGE is left out
        // of the request list.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            permissions = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        }
        // When something is still missing, checkPermissions has already started the system request
        // and returns false, and the flow resumes in onRequestPermissionsResult.
        if (checkPermissions()) {
            proceedAfterPermission();
        }
    }

    /**
     * Scans every extra key for "SubOpid"; the cast throws ClassCastException if that extra holds
     * a non-String value.
     */
    private void getDataFromIntent(Intent intent) {
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                if (TextUtils.equals(key, "SubOpid")) {
                    SubOpid = (String) intent.getExtras().get(key);
                }
            }
        }
    }

    /**
     * Loads the stored operator row or new-user defaults into Global.loginObj, then always closes
     * the database and schedules the move to MainActivity, even if the load threw.
     */
    private void proceedAfterPermission() {
        clsDBHelper objDBHelper = new clsDBHelper(getApplicationContext());
        try {
            if (objDBHelper.IsTableExist("OperatorDetails")) {
                JSONArray UserLoginDetails = objDBHelper.GetQueryNew("Select * from OperatorDetails ;", null);
                if (UserLoginDetails != null) {
                    // Only the first row is used; an empty result makes getJSONObject(0) throw,
                    // and the catch below then leaves loginObj as it was.
                    JSONObject jo = UserLoginDetails.getJSONObject(0);
                    Global.loginObj.intOPID = jo.getString("ID");
                    Global.loginObj.OperatorID = jo.getString("OPID");
                    Global.loginObj.UserID = jo.getString("USERID");
                    Global.loginObj.PIN = jo.getString("PIN");
                    Global.loginObj.IsNewUser = false;

                    // An empty stored ServiceUrl falls back to the same default that new users
                    // get.
                    if (jo.getString("ServiceUrl") != null && !jo.getString("ServiceUrl").equals("")) {
                        Global.loginObj.ServiceUrl = jo.getString("ServiceUrl");
                    } else {
                        Global.loginObj.ServiceUrl = "http://service.example/NewLcoMobileApp180/LcoPanel.svc/";
                    }
                }
            } else {
                // With no OperatorDetails table there are no saved credentials, so the IDs are set
                // to -1 and LoginTransNo to 0, and IsNewUser tells the next screen to start from
                // scratch.
                Global.loginObj.UID = -1;
                Global.loginObj.EmpID = -1;
                Global.loginObj.LoginTransNo = 0;
                Global.loginObj.ServiceUrl = "http://service.example/NewLcoMobileApp180/LcoPanel.svc/";
                Global.loginObj.IsNewUser = true;
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        objDBHelper.CloseDB();
        nextActivityNew();
    }

    /**
     * The Handler is created on the calling UI thread, so the Runnable runs there after 2000 ms
     * and may start activities and call finish.
     */
    private void nextActivityNew() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                Intent nextActIntent = new Intent(SplashScreen.this, MainActivity.class);
                if (!TextUtils.isEmpty(SubOpid)) {
                    nextActIntent.putExtra("SubOpid", SubOpid);
                }
                startActivity(nextActIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                // close this activity
                finish();
            }
        }, 2000);
    }

    private void nextActivity() {
        progressStatus = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progressStatus < 100) {
                    progressStatus += 1;

                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressStatus == 100) {
                                Intent nextActIntent = new Intent(SplashScreen.this, MainActivity.class);
                                if (!TextUtils.isEmpty(SubOpid)) {
                                    nextActIntent.putExtra("SubOpid", SubOpid);
                                }
                                startActivity(nextActIntent);
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                                // close this activity
                                finish();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns true only when every entry in permissions is already granted; otherwise it requests
     * just the missing ones and returns false.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                // Only grantResults[0] decides the outcome, so the first permission in the
                // requested list controls whether loading continues or the activity finishes.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    proceedAfterPermission();
                } else {
                    finish();
                }
            }
        }
    }
}
