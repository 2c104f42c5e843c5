/*
 * Drives the settings e-mail screen Ramaya_ConfigureMail_RR and the first-run Mail screen, both of
 * which read or write the "mail" key of the "Email" preferences. One test shows a stored address
 * being displayed and then replaced, after which the screen closes. The other feeds both screens
 * two addresses, one lacking "@" and one lacking ".", and expects the valid_email toast each time,
 * with nothing stored, neither screen finishing and no next activity started.
 */
package com.melroVex.mediaLocker;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_ConfigureMail_RR;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Mail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recovery e-mail in settings and the e-mail rule of both mail screens. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void configureMailShowsAndSavesAddress() {
        // Stored before the screen is built so its startup can show it in mail_text15.
        app.getSharedPreferences("Email", 0).edit().putString("mail", "old@host.org").commit();
        Ramaya_ConfigureMail_RR screen = Robolectric.buildActivity(Ramaya_ConfigureMail_RR.class).setup().get();
        assertEquals("old@host.org", ((TextView) screen.findViewById(R.id.mail_text15)).getText().toString());
        ((EditText) screen.findViewById(R.id.email_text1)).setText("new@host.org");
        screen.findViewById(R.id.submit_button1).performClick();
        assertEquals("new@host.org", app.getSharedPreferences("Email", 0).getString("mail", null));
        // A saved address closes the settings screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addressWithoutAtOrDotIsRefusedOnBothScreens() {
        Ramaya_ConfigureMail_RR settings = Robolectric.buildActivity(Ramaya_ConfigureMail_RR.class).setup().get();
        Mail firstRun = Robolectric.buildActivity(Mail.class).setup().get();
        // Each string misses only one of the two required characters, so both checks must be in
        // place for both strings to be refused.
        for (String bad : new String[] {"me.host.org", "me@host"}) {
            // Cleared before each click so the toast read afterwards can only come from that
            // click.
            ShadowToast.reset();
            ((EditText) settings.findViewById(R.id.email_text1)).setText(bad);
            settings.findViewById(R.id.submit_button1).performClick();
            assertEquals(app.getString(R.string.valid_email), ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            ((EditText) firstRun.findViewById(R.id.email_text)).setText(bad);
            firstRun.findViewById(R.id.submit_button).performClick();
            assertEquals(app.getString(R.string.valid_email), ShadowToast.getTextOfLatestToast());
        }
        // Still null after four refused attempts, so no screen stored a bad address.
        assertNull(app.getSharedPreferences("Email", 0).getString("mail", null));
        assertFalse(settings.isFinishing());
        assertFalse(firstRun.isFinishing());
        // Mail, once refused, opens no next screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
