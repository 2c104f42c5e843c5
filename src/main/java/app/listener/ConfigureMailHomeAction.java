/*
 * Shake listener for the Ramaya_ConfigureMail_RR screen. On a shake it asks AdHelper.newIntent for
 * an ACTION_MAIN / CATEGORY_HOME intent and starts it from that activity, bringing up the launcher
 * home screen.
 */
package app.listener;

import android.content.Intent;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_ConfigureMail_RR;

import app.util.AdHelper;

/**
 * Listener for shake : go home
 */
public class ConfigureMailHomeAction implements ShakeDetector.ShakeListener {
  public final Ramaya_ConfigureMail_RR configureMailActivity;

  public ConfigureMailHomeAction(Ramaya_ConfigureMail_RR configureMailActivity) {
    this.configureMailActivity = configureMailActivity;
  }

  @Override
  public void onShakeTriggered() {

    Intent intent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);

    // Nothing on the mail screen is saved or closed by this call.
    configureMailActivity.startActivity(intent);
  }

}
