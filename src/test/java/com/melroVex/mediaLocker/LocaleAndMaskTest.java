/*
 * Checks that the language saved under "lang" in the "com.xcs.piclock_preferences" store reaches
 * the resources configuration, both when Login starts and when LocaleHelper.applyLocale is called
 * directly, and that Login's PIN field keeps the typed digits while it draws asterisks. saveLang
 * writes with commit, so the activity or helper built right after it reads the new value.
 */
package com.melroVex.mediaLocker;

import android.app.Application;
import android.os.Looper;
import android.widget.GridView;

import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.screen.LocaleHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The saved language and the masked PIN field. */
@RunWith(RobolectricTestRunner.class)
public class LocaleAndMaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void saveLang(String lang) {
        app.getSharedPreferences("com.xcs.piclock_preferences", 0).edit().putString("lang", lang).commit();
    }

    @Test
    public void loginShowsSavedLanguageAndMasksPin() {
        saveLang("fr");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // A Locale with an empty country is expected, so a plain "fr" must not pick up a country.
        assertEquals(new Locale("fr", ""), login.getResources().getConfiguration().locale);
        GridView grid = login.keypadGrid;
        // With the keypad layout PinTest.type relies on (digit d at position d - 1, 0 at position
        // 10), positions 4, 10 and 1 press 5, 0 and 2.
        for (int pos : new int[] {4, 10, 1}) {
            grid.getAdapter().getView(pos, null, grid).findViewById(R.id.button_pass).performClick();
        }
        // Runs whatever the clicks posted to the main looper before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("502", login.passwordField.getText().toString());
        // The layout's text is what the field draws, after any transformation, unlike getText,
        // which holds the digits.
        CharSequence shown = login.passwordField.getLayout().getText();
        assertEquals("***", new StringBuilder(shown).toString());
    }

    @Test
    public void splitCodeGivesCountryAndDefaultFollowsSystem() {
        // The saved code "pt_BR" is split at the underscore into language "pt" and country "BR".
        saveLang("pt_BR");
        LocaleHelper.applyLocale(app);
        assertEquals(new Locale("pt", "BR"), app.getResources().getConfiguration().locale);

        // The system default has a country, and the expected result is language-only "de", so the
        // "default" setting keeps only the system language and also sets that as the JVM default.
        Locale.setDefault(new Locale("de", "AT"));
        saveLang("default");
        LocaleHelper.applyLocale(app);
        assertEquals(new Locale("de"), app.getResources().getConfiguration().locale);
        assertEquals(new Locale("de"), Locale.getDefault());
    }
}
