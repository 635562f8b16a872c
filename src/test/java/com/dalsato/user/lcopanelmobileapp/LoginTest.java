/*
 * Drives the app from its launcher activity to check the login screen. It checks the version
 * labels shown. It also checks that each blank field gets its own error while the login button
 * stays enabled and no dialog or new activity appears.
 */
package com.dalsato.user.lcopanelmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dalsato.user.lcopanelmobileapp.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {
    @Test
    public void launcherShowsSplashThenLoginScreenWithAppVersion() {
        MainActivity m = launch(null);
        assertEquals("Version " + m.getString(R.string.release_version), text(m, R.id.tv_app_version));
        assertTrue(text(m, R.id.LBLAppVersion).contains("182"));
        assertTrue(text(m, R.id.LBLAppDate).contains("2025-09-02"));
    }

    @Test
    public void emptyFieldsShowTheirErrorAndSendNothing() {
        MainActivity m = launch(null);
        // Each row holds opid, user id, password and the expected error, with exactly one field
        // blank. Row i's error is read from fields[i], so the two arrays must stay in the same
        // order.
        String[][] cases = {{"", "admin", "x", "Please Input Opid"}, {"LCO001", "", "x", "Please Input UserID"},
                {"LCO001", "admin", "", "Please Input Password"}};
        int[] fields = {R.id.ETBOpid, R.id.ETBUserId, R.id.ETBPassword};
        for (int i = 0; i < cases.length; i++) {
            submitLogin(m, cases[i][0], cases[i][1], cases[i][2]);
            waitUntil(() -> true);
            assertEquals(cases[i][3], String.valueOf(((EditText) m.findViewById(fields[i])).getError()));
            assertTrue(m.findViewById(R.id.BTNLogin).isEnabled());
            // This is checked on every pass, so none of the three blank cases may open a dialog or
            // start an activity.
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }
}
