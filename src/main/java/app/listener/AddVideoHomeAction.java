/*
 * Shake listener that sends the user home. Each shake builds an intent from ACTION_MAIN and
 * CATEGORY_HOME through AdHelper.newIntent and starts it from the Ramaya_AddVideoToHiddenVideo_RR
 * activity.
 */
package app.listener;

import android.content.Intent;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_AddVideoToHiddenVideo_RR;

import app.util.AdHelper;

/**
 * Listener for shake : go home
 */
public class AddVideoHomeAction implements ShakeDetector.ShakeListener {
  public final Ramaya_AddVideoToHiddenVideo_RR addVideoActivity;

  public AddVideoHomeAction(Ramaya_AddVideoToHiddenVideo_RR addVideoActivity) {
    this.addVideoActivity = addVideoActivity;
  }

  @Override
  public void onShakeTriggered() {

    Intent intent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);

    // The activity is not finished here; it just goes to the background.
    addVideoActivity.startActivity(intent);
  }

}
