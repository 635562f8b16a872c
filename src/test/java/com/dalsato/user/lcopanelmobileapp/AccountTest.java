/*
 * End-to-end account tests that drive the real login, password reset, change-user, logout and
 * update screens against the replacement service that AppTest starts. Each test types and clicks,
 * then waits with waitUntil for a toast, a dialog or the next activity. It checks the effect in
 * the service calls the server recorded, the operator row the app keeps in SQLite, or the server's
 * model. Global.loginObj is replaced with a new Login wherever a test stands for a fresh start of
 * the app or a second phone.
 */
package com.dalsato.user.lcopanelmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.ForgetPassword;
import com.dalsato.user.lcopanelmobileapp.Activity.MainActivity;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.Login;
import com.dalsato.user.lcopanelmobileapp.Class.clsDBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import lcoserver.Model;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Log in, reset a forgotten password, change user, log out, self-update. */
public class AccountTest extends AppTest {
    /**
     * The service address stored for LCO001; the remembered row must end with exactly this string.
     */
    private static final String URL = "http://service.example/NewLcoMobileApp180/LcoPanel.svc/";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Only the newest toast is compared, so an earlier toast with the same text does not satisfy
     * the wait.
     */
    private void toast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The operator row the app remembers in SQLite. */
    private String remembered() throws Exception {
        // Reads the first row only; joining ID, OPID, USERID and ServiceUrl lets one assertEquals
        // check all four columns.
        JSONObject r = new clsDBHelper(app).GetQueryNew("Select * from OperatorDetails", null).getJSONObject(0);
        return r.getString("ID") + " " + r.getString("OPID") + " " + r.getString("USERID") + " " + r.getString("ServiceUrl");
    }

    /** Waits for the SweetAlert dialog showing the text and returns its confirm button. */
    private static View sweet(String text) {
        // A one-element array lets the lambda keep the dialog it found, because a lambda cannot
        // assign a local variable.
        Dialog[] d = new Dialog[1];
        waitUntil(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && (text.equals(((TextView) d[0].findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString())
                || text.equals(((TextView) d[0].findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString())));
        return d[0].findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
    }

    @Test
    public void firstLoginAsksTheServiceUrlAndTheNextStartLogsInWithLoginAlone() throws Exception {
        // A wrong password first, so the failure path runs before any operator is remembered.
        MainActivity m = submitLogin(launch(null), "LCO001", "admin", "wrong");
        toast("Invalid UserID or Password");
        assertNull(shadowOf(m).getNextStartedActivity());
        // With nothing remembered, the app asks GetRequestURLIOS for the service address before
        // calling LoginIOS.
        assertEquals(List.of("GetRequestURLIOS", "LoginIOS"), server.calls);
        submitLogin(m, "LCO001", "admin", "admin123");
        next(Dashboard.class);
        // After success, the row holds id 101, the operator, the user and the service address, and
        // the password sits in default shared preferences.
        assertEquals("101 LCO001 admin " + URL, remembered());
        assertEquals("admin123", PreferenceManager.getDefaultSharedPreferences(app).getString("password", ""));

        server.calls.clear();
        Global.loginObj = new Login(); // the next start, from a renewal notification: it fills in all and logs in
        m = launch(new Intent().putExtra("SubOpid", "11"));
        assertEquals("LCO001 admin admin123", text(m, R.id.ETBOpid) + " " + text(m, R.id.ETBUserId) + " " + text(m, R.id.ETBPassword));
        // Both remembered fields come up disabled.
        assertFalse(m.findViewById(R.id.ETBOpid).isEnabled() || m.findViewById(R.id.ETBUserId).isEnabled());
        // One second on the main looper lets the automatic login run. It must reach the Dashboard
        // with SubOpid passed through and skip the service address lookup.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("11", next(Dashboard.class).getIntent().getStringExtra("SubOpid"));
        assertEquals("LoginIOS", server.calls.get(0));
        assertFalse(server.calls.contains("GetRequestURLIOS"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheRightSecurityAnswer() {
        MainActivity m = launch(null);
        type(m, R.id.ETBOpid, "LCO001");
        type(m, R.id.ETBUserId, "admin");
        m.findViewById(R.id.TVForgetPassword).performClick();
        ForgetPassword f = next(ForgetPassword.class);
        ((Spinner) f.findViewById(R.id.MSQuestions)).setSelection(1); // row 0 is the hint
        type(f, R.id.ETBNewPassword, "new123");
        type(f, R.id.ETBConPassword, "new123");
        type(f, R.id.ETBEnterAnswer, "mumbai");
        f.findViewById(R.id.BTNFpSave).performClick();
        // "mumbai" is rejected, so the screen stays open and starts nothing.
        toast("Security question or answer is wrong");
        assertNull(shadowOf(f).getNextStartedActivity());
        type(f, R.id.ETBEnterAnswer, "Pune");
        f.findViewById(R.id.BTNFpSave).performClick();
        toast("Password changed successfully");
        // After the reset the old password must fail, the new one must succeed, and the server's
        // users table must hold it.
        m = submitLogin(next(MainActivity.class), "LCO001", "admin", "admin123");
        toast("Invalid UserID or Password");
        submitLogin(m, "LCO001", "admin", "new123");
        next(Dashboard.class);
        assertEquals("new123", Model.s(server.model.find("users", "UserID", "admin"), "Password"));
    }

    @Test
    public void changeUserClearsTheFormAndForgetsTheOperator() throws Exception {
        login();
        Global.loginObj = new Login(); // the next start of the app
        MainActivity m = launch(null);
        m.findViewById(R.id.LBLChangeUser).performClick();
        for (int id : new int[]{R.id.ETBOpid, R.id.ETBUserId, R.id.ETBPassword}) {
            assertEquals("", text(m, id));
            assertTrue(m.findViewById(id).isEnabled());
        }
        // Change user drops the OperatorDetails table, so the next login begins with the service
        // address lookup again.
        assertFalse(new clsDBHelper(app).IsTableExist("OperatorDetails"));
        server.calls.clear();
        submitLogin(m, "LCO002", "om", "om123");
        next(Dashboard.class);
        assertEquals(List.of("GetRequestURLIOS", "LoginIOS"), server.calls.subList(0, 2));
        // LCO002 yields id 102 and a different service address, showing the row was rewritten.
        assertEquals("102 LCO002 om http://lcopanel.example/NewLcoMobileApp180/LcoPanel.svc/", remembered());
    }

    @Test
    public void aSecondLoginLogsTheFirstSessionOutAndLogoutEndsTheSession() {
        Dashboard first = login();
        Login firstPhone = Global.loginObj;
        Global.loginObj = new Login(); // the same user on another phone
        Dashboard second = login();
        Login secondPhone = Global.loginObj;

        // The first phone's logout fails after the second login: a LOGOUT toast and a dialog
        // appear, and confirming the dialog returns to the login screen.
        Global.loginObj = firstPhone;
        shadowOf(first).clickMenuItem(R.id.dashboard_logout);
        toast("LOGOUT");
        sweet("You are Logout by another user").performClick();
        next(MainActivity.class);

        Global.loginObj = secondPhone;
        // Taken before logout, so the check below proves logout changed LogInTransNo on the
        // server.
        int session = secondPhone.LoginTransNo;
        shadowOf(second).clickMenuItem(R.id.dashboard_logout);
        next(MainActivity.class);
        assertNotEquals(session, Model.i(server.model.find("users", "UserID", "admin"), "LogInTransNo"));
    }

    @Test
    public void offeredUpdateIsDownloadedThroughTheServiceAndHandedToTheInstaller() throws Exception {
        // Operator LCO003 is offered an update on login; confirming the dialog starts the
        // download.
        submitLogin(launch(null), "LCO003", "metro", "metro123");
        sweet("Update Available").performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download done, Now Installing Application", shadowOf(done).getMessage().toString());
        // Granted before the neutral button is pressed, so the app is allowed to request package
        // installs.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Exactly one file must land in MyAppFolder, and the install intent must point at it
        // through FileProvider.
        File[] downloaded = new File(app.getExternalFilesDir(null), "MyAppFolder").listFiles();
        assertEquals(1, downloaded.length);
        assertEquals(FileProvider.getUriForFile(app, install.getData().getAuthority(), downloaded[0]), install.getData());
        // The file is read as a zip whose first entry must contain "version 183", and the server
        // must have logged a Download call.
        try (ZipInputStream z = new ZipInputStream(new FileInputStream(downloaded[0]))) {
            z.getNextEntry();
            assertTrue(new String(z.readAllBytes()).contains("version 183"));
        }
        assertTrue(server.calls.contains("Download"));
    }
}
