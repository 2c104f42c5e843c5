/*
 * Shake listener bound to the Ramaya_SettingsFake_RR activity. On each shake it starts the
 * AdHelper.newIntent result for ACTION_MAIN and CATEGORY_HOME, taking the user to the home screen.
 */
package app.listener;

import android.content.Intent;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_SettingsFake_RR;

import app.util.AdHelper;

/**
 * Listener for shake : go home
 */
public class FakeSettingsHomeAction implements ShakeDetector.ShakeListener {
  public final Ramaya_SettingsFake_RR fakeSettingsActivity;

  public FakeSettingsHomeAction(Ramaya_SettingsFake_RR fakeSettingsActivity) {
    this.fakeSettingsActivity = fakeSettingsActivity;
  }

  @Override
  public void onShakeTriggered() {

    Intent intent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);

    // No settings state is touched; the activity only moves back.
    fakeSettingsActivity.startActivity(intent);
  }

}
