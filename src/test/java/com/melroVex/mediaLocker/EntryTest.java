/*
 * Walks the first-run path: the launcher hands over to Splash after a delay, and Splash picks
 * Registration or Login from the stored PIN. Registration takes a PIN typed twice on the keypad
 * grid, and Mail stores the address and opens Start. All checks read the shared preferences and
 * the application's queue of started activities.
 */
package com.melroVex.mediaLocker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Start;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Mail;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Registration;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher splash routes by the stored PIN; the first run stores PIN and mail. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Presses keypad keys: digits, K = Ok. */
    private static void type(GridView grid, String keys) {
        for (char c : keys.toCharArray()) {
            // Maps keys to grid positions: '1' to '9' give 0 to 8, 'K' gives 9 and '0' gives 10,
            // so "12K" presses 0, 1 and 9.
            int pos = c == 'K' ? 9 : c == '0' ? 10 : c - '1';
            // Each key view is built by the adapter without a recycled view, and its button_pass
            // is clicked.
            grid.getAdapter().getView(pos, null, grid).findViewById(R.id.button_pass).performClick();
        }
    }

    private String next() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Each call removes one started intent from the application's queue and returns null once
        // the queue is empty.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherWaitsThenSplashRoutesToRegistrationOrLogin() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long t0 = System.currentTimeMillis();
        // The launcher class is taken from the package manager's launch intent rather than named
        // in the test.
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        while (!launcher.isFinishing() && System.currentTimeMillis() - t0 < 5000) Thread.sleep(20);
        assertTrue(System.currentTimeMillis() - t0 >= 500);
        assertTrue(launcher.isFinishing());
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());

        // Nothing is stored under "pass" yet, so Splash falls back to "0" and routes to
        // Registration.
        Robolectric.buildActivity(Splash.class, splash).setup();
        assertEquals(Registration.class.getName(), next());
        app.getSharedPreferences("Password", 0).edit().putString("pass", "1234").commit();
        // The same intent now finds "1234" and goes to Login.
        Robolectric.buildActivity(Splash.class, splash).setup();
        assertEquals(Login.class.getName(), next());
    }

    @Test
    public void firstRunStoresPinThenMailThenOpensStart() {
        Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
        // The PIN is typed once and confirmed once; each K submits one entry.
        type(registration.keypadGrid, "1234K1234K");
        assertEquals("1234", app.getSharedPreferences("Password", 0).getString("pass", null));
        assertEquals(Mail.class.getName(), next());

        Mail mail = Robolectric.buildActivity(Mail.class).setup().get();
        ((EditText) mail.findViewById(R.id.email_text)).setText("me@host.org");
        mail.findViewById(R.id.submit_button).performClick();
        assertEquals("me@host.org", app.getSharedPreferences("Email", 0).getString("mail", null));
        assertEquals(Start.class.getName(), next());
        assertTrue(mail.isFinishing());
    }

    @Test
    public void registrationRefusesBadLengthAndResetsOnMismatch() {
        Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
        // A 3-digit and a 9-digit PIN are both refused with the same toast and an emptied field; 4
        // and 5 digits are accepted elsewhere in this class.
        for (String pin : new String[] {"123", "123456789"}) {
            type(registration.keypadGrid, pin + "K");
            assertEquals(app.getString(R.string.Password_min_char), ShadowToast.getTextOfLatestToast());
            assertEquals("", registration.passwordField.getText().toString());
        }
        // Confirming with a different PIN clears the field, restores the first-entry hint and
        // stores nothing.
        type(registration.keypadGrid, "1234K1235K");
        assertEquals(app.getString(R.string.Password_Wrong), ShadowToast.getTextOfLatestToast());
        assertEquals("", registration.passwordField.getText().toString());
        assertEquals(app.getString(R.string.hint_pin), registration.passwordField.getHint().toString());
        assertNull(app.getSharedPreferences("Password", 0).getString("pass", null));
        assertNull(next());
        // Back at the first entry: a new PIN entered twice is taken.
        type(registration.keypadGrid, "56781K56781K");
        assertEquals("56781", app.getSharedPreferences("Password", 0).getString("pass", null));
        assertEquals(Mail.class.getName(), next());
    }
}
