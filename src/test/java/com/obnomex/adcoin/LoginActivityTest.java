/*
 * Robolectric tests for the sign-in screen. They cover a valid sign-in, which stores the trimmed
 * profile and the logged-in flag and then hands over to Home, and each invalid field, which sets
 * only that field's error. They also cover going offline, which shows a Snackbar and stores
 * nothing, and a stored sign-in, which skips straight to Home without touching other stored
 * values.
 */
package com.obnomex.adcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Starts the screen that the manifest launches. */
    private LoginActivity launch() {
        // The launcher intent comes from the merged manifest, so this also checks that
        // LoginActivity is the entry screen.
        Application app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, start).setup().get();
    }

    private void fillIn(LoginActivity login, String name, String mobile, String email) {
        ((EditText) login.findViewById(R.id.edt_name)).setText(name);
        ((EditText) login.findViewById(R.id.edt_mobile_number)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void signInStoresTheProfileAndOpensHome() {
        LoginActivity login = launch();
        assertTrue(login.getApplication() instanceof AdCoin);

        // The name is padded with spaces on purpose; the stored value is expected trimmed to
        // "Asha".
        fillIn(login, " Asha ", "9876543210", "asha@example.com");

        assertEquals("Asha", AppTestSupport.prefs().getString("user_name", null));
        assertEquals("9876543210", AppTestSupport.prefs().getString("mobile", null));
        assertEquals("asha@example.com", AppTestSupport.prefs().getString("email", null));
        assertTrue(AppTestSupport.prefs().getBoolean("user_logged_in", false));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Login finishes itself, so Back from Home does not return to the form.
        assertTrue(login.isFinishing());
    }

    @Test
    public void eachBadFieldSetsItsErrorAndStoresNothing() {
        // Each row breaks exactly one field: row 0 has an email without a domain suffix, row 1 has
        // a nine-digit mobile and row 2 has a blank name.
        String[][] cases = {
                {"Asha", "9876543210", "asha@example"},
                {"Asha", "987654321", "asha@example.com"},
                {"  ", "9876543210", "asha@example.com"},
        };
        // fields[i] is the one field expected to carry an error for cases[i], for example
        // edt_email for row 0.
        int[] fields = {R.id.edt_email, R.id.edt_mobile_number, R.id.edt_name};
        for (int i = 0; i < cases.length; i++) {
            // A fresh activity per case keeps errors from an earlier case from lingering on the
            // fields.
            LoginActivity login = launch();
            fillIn(login, cases[i][0], cases[i][1], cases[i][2]);

            for (int field : fields) {
                CharSequence error = ((EditText) login.findViewById(field)).getError();
                if (field == fields[i]) {
                    assertNotNull(error);
                } else {
                    assertNull(error);
                }
            }
            // Preferences are shared across the loop's iterations, so staying empty proves that no
            // case wrote anything.
            assertTrue(AppTestSupport.prefs().getAll().isEmpty());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void offlineShowsTheSnackbarAndStoresNothing() {
        LoginActivity login = launch();
        // Going offline after launch means the connectivity check must happen on the button press.
        AppTestSupport.goOffline();

        fillIn(login, "Asha", "9876543210", "asha@example.com");

        assertEquals("Internet not connected! Please check.", AppTestSupport.snackbar(login));
        assertTrue(AppTestSupport.prefs().getAll().isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aStoredSignInSkipsToHome() {
        // Only the logged-in flag decides the skip; the balance of 7 is there to prove that the
        // skip keeps existing values.
        AppTestSupport.prefs().edit().putBoolean("user_logged_in", true).putInt("balance", 7).commit();

        LoginActivity login = launch();

        assertEquals(HomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(7, AppTestSupport.prefs().getInt("balance", 0));
    }
}
