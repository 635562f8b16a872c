package com.dalsato.user.lcopanelmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.MainActivity;
import com.dalsato.user.lcopanelmobileapp.Class.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTest {
    @Test
    public void changePasswordChecksEachFieldThenChangesIt() {
        Dashboard d = login();
        d.findViewById(R.id.FABChangePassword).performClick();
        waitUntil(() -> d.findViewById(R.id.BTNFpSave) != null);
        assertEquals("Change Password", d.getSupportActionBar().getTitle());
        // old, new, confirm, question position (0 = hint), answer -> first failing message
        String[][] cases = {{"", "", "", "0", "", "Please Input Old Password"},
                {"admin123", "", "", "0", "", "Please Input New Password"},
                {"admin123", "n1", "", "0", "", "Please Input Confirm Password"},
                {"admin123", "n1", "n1", "0", "", "Select Question"},
                {"admin123", "n1", "n1", "1", "", "Please Input Answer"},
                {"admin123", "n1", "n2", "1", "pune", "New Password and Confirm Password are not same"},
                {"admin123", "admin123", "admin123", "1", "pune", "New Password should be different from Old Password"},
                {"admin123", "n1", "n1", "2", "pune", "Invalid Security Question"},
                {"admin123", "n1", "n1", "1", "delhi", "Invalid Answer"},
                {"admin123", "n1", "n1", "1", "pune", "Password changed successfully"}};
        int[] fields = {R.id.ETBOldPassword, R.id.ETBNewPassword, R.id.ETBConPassword};
        for (String[] c : cases) {
            for (int i = 0; i < 3; i++) type(d, fields[i], c[i]);
            ((Spinner) d.findViewById(R.id.MSQuestions)).setSelection(Integer.parseInt(c[3]));
            type(d, R.id.ETBEnterAnswer, c[4]);
            ShadowToast.reset();
            d.findViewById(R.id.BTNFpSave).performClick();
            waitUntil(() -> d.findViewById(R.id.BTNFpSave).isEnabled());
            String shown = ShadowToast.getTextOfLatestToast();
            for (int id : new int[]{R.id.ETBOldPassword, R.id.ETBNewPassword, R.id.ETBConPassword, R.id.ETBEnterAnswer})
                if (((EditText) d.findViewById(id)).getError() != null) shown = ((EditText) d.findViewById(id)).getError().toString();
            assertEquals(c[5], shown);
            for (int id : new int[]{R.id.ETBOldPassword, R.id.ETBNewPassword, R.id.ETBConPassword, R.id.ETBEnterAnswer})
                ((EditText) d.findViewById(id)).setError(null);
        }
        next(Dashboard.class);
        assertTrue(d.isFinishing());
        assertEquals("n1", Global.loginObj.NewPassword);
        Global.loginObj = new com.dalsato.user.lcopanelmobileapp.Class.Login();
        assertNotNull(login("LCO001", "admin", "n1"));
    }

    @Test
    public void logoutReturnsToLoginAndExitCloses() {
        Dashboard d = login();
        shadowOf(d).clickMenuItem(R.id.dashboard_logout);
        next(MainActivity.class);
        assertTrue(d.isFinishing());
        Dashboard e = login();
        shadowOf(e).clickMenuItem(R.id.dashboard_exit);
        assertTrue(e.isFinishing());
        assertNull(shadowOf(e).getNextStartedActivity());
    }
}
