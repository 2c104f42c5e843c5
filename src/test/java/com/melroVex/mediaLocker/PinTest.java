/*
 * Exercises Login and the two PIN-setting screens through their keypad grids, with "pass" set to
 * 1234 and "fakepass" to 9876 in the "Password" store before each test. type turns a key string
 * into grid clicks. unlock builds a fresh Login, types a PIN followed by Ok, checks that Login
 * finishes and starts Start, and returns the "checkfake" value from "FakePassword": "false1" after
 * the real PIN, "true1" after the fake one. The setting screens take the new PIN twice, each entry
 * ended by Ok, and check it against the first entry.
 */
package com.melroVex.mediaLocker;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.GridView;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_CreatePassword_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_FakeActivity_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Start;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login's three outcomes, changing the PIN and setting the fake PIN. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The store Login reads and the setting screens write; both tests and screens reach it by the
     * name "Password".
     */
    private final SharedPreferences pins = app.getSharedPreferences("Password", 0);

    /** Presses keypad keys: digits, K = Ok. */
    private static void type(GridView grid, String keys) {
        for (char c : keys.toCharArray()) {
            // Digits 1 to 9 sit at positions 0 to 8, Ok at 9 and 0 at 10, so "12K" clicks
            // positions 0, 1 and 9.
            int pos = c == 'K' ? 9 : c == '0' ? 10 : c - '1';
            // A fresh row is built with no view to reuse, and the click reaches the screen through
            // that row's button_pass.
            grid.getAdapter().getView(pos, null, grid).findViewById(R.id.button_pass).performClick();
        }
    }

    /** Enters the PIN on a new Login; returns the checkfake it left when it opened Start. */
    private String unlock(String pin) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login.keypadGrid, pin + "K");
        // The started intent is taken first, so the asserts below can check both that Login closed
        // and where it went.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(login.isFinishing());
        assertEquals(Start.class.getName(), next.getComponent().getClassName());
        return app.getSharedPreferences("FakePassword", 0).getString("checkfake", null);
    }

    @Before
    public void storePins() {
        // commit writes synchronously, so each screen built in a test already sees both PINs.
        pins.edit().putString("pass", "1234").putString("fakepass", "9876").commit();
    }

    @Test
    public void realPinOpensRealVault() {
        assertEquals("false1", unlock("1234"));
    }

    @Test
    public void fakePinOpensDecoyWrongPinIsRefusedWithIntruderPhoto() throws Exception {
        assertEquals("true1", unlock("9876"));

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login.keypadGrid, "1111K");
        // A wrong PIN is refused in place: toast, cleared field, no next screen, Login left open.
        assertEquals(app.getString(R.string.login_wrong_pin), ShadowToast.getTextOfLatestToast());
        assertEquals("", login.passwordField.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The intruder photo from the wrong try lands in .Intruder under the storage root while no
        // CURRENT_DIR is set.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), ".Intruder").list().length);

        File root = new File(Environment.getExternalStorageDirectory(), "vault");
        // Once CURRENT_DIR points at another folder, the next wrong try ("12", also too short to
        // match) writes its photo under that folder's .Intruder instead.
        app.getSharedPreferences("CURRENT_DIR", 0).edit().putString("current_dir_path", root.getPath()).commit();
        type(login.keypadGrid, "12K");
        assertEquals(1, new File(root, ".Intruder").list().length);
    }

    @Test
    public void changePinRefusesEmptyPinThenStoresPass() {
        Ramaya_CreatePassword_RR screen = Robolectric.buildActivity(Ramaya_CreatePassword_RR.class).setup().get();
        // Ok pressed twice with nothing typed is refused with Password_min_char and leaves "pass"
        // as it was.
        type(screen.keypadGrid, "KK");
        assertEquals(app.getString(R.string.Password_min_char), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", pins.getString("pass", null));
        // The same new PIN twice, each ended by Ok, replaces "pass", shows the success toast and
        // closes the screen.
        type(screen.keypadGrid, "4321K4321K");
        assertEquals("4321", pins.getString("pass", null));
        assertEquals(app.getString(R.string.password_sucessfully_changed), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changePinInDecoyStoresFakepassAndMismatchResets() {
        // "true1" is what unlock leaves after the fake PIN, so the screen acts on the decoy PIN
        // rather than the real one.
        app.getSharedPreferences("FakePassword", 0).edit().putString("checkfake", "true1").commit();
        Ramaya_CreatePassword_RR screen = Robolectric.buildActivity(Ramaya_CreatePassword_RR.class).setup().get();
        // A second entry that differs by one digit shows Password_Wrong, clears the field and
        // keeps the screen open for a new first entry.
        type(screen.keypadGrid, "5555K5556K");
        assertEquals(app.getString(R.string.Password_Wrong), screen.messageView.getText().toString());
        assertEquals("", screen.pinEditText.getText().toString());
        assertFalse(screen.isFinishing());
        type(screen.keypadGrid, "2468K2468K");
        assertEquals("2468", pins.getString("fakepass", null));
        // The real PIN is untouched when the decoy PIN changes.
        assertEquals("1234", pins.getString("pass", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fakePinScreenSetsPinThatLoginAccepts() {
        Ramaya_FakeActivity_RR screen = Robolectric.buildActivity(Ramaya_FakeActivity_RR.class).setup().get();
        type(screen.keypadGrid, "KK");
        assertEquals(app.getString(R.string.Password_min_char), ShadowToast.getTextOfLatestToast());
        // Mismatched entries are refused here as on the change screen.
        type(screen.keypadGrid, "1357K1358K");
        assertEquals(app.getString(R.string.Password_Wrong), screen.messageView.getText().toString());
        type(screen.keypadGrid, "1357K1357K");
        assertTrue(screen.isFinishing());
        // End to end: Login accepts the PIN set here and marks the session as the decoy.
        assertEquals("true1", unlock("1357"));
    }
}
