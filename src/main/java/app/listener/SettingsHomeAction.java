/*
 * Shake listener for the Settings activity: each shake starts the ACTION_MAIN / CATEGORY_HOME
 * intent made by AdHelper.newIntent, leaving for the home screen.
 */
package app.listener;

import android.content.Intent;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Settings;

import app.util.AdHelper;

/**
 * Listener for shake : go home
 */
public class SettingsHomeAction implements ShakeDetector.ShakeListener {
  public final Settings settings;

  public SettingsHomeAction(Settings settings) {
    this.settings = settings;
  }

  @Override
  public void onShakeTriggered() {

    Intent intent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);

    settings.startActivity(intent);
  }

}
