/*
 * Shake listener for the Mail screen: on a shake it asks AdHelper for an intent built from the
 * MAIN action and HOME category and starts it from the held Mail activity.
 */
package app.home;

import android.content.Intent;

import com.melroVex.mediaLocker.Ramaya_Password_RR.Mail;

import app.screen.ShakeDetector;
import app.util.AdHelper;

public class MailHomeAction implements ShakeDetector.ShakeListener {
    public final Mail mail;
    public MailHomeAction(Mail instance) {
        this.mail = instance;
    }

    @Override
    public void onShakeTriggered() {
        Intent homeIntent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);
        mail.startActivity(homeIntent);
    }
}
