/*
 * Shake listener for the Login screen: on a shake it asks AdHelper for an intent built from the
 * MAIN action and HOME category and starts it from the held Login activity.
 */
package app.home;

import android.content.Intent;

import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;

import app.screen.ShakeDetector;
import app.util.AdHelper;

public class LoginHomeAction implements ShakeDetector.ShakeListener {
    public final Login login;
    public LoginHomeAction(Login instance) {
        this.login = instance;
    }

    @Override
    public void onShakeTriggered() {
        Intent homeIntent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);
        login.startActivity(homeIntent);
    }
}
