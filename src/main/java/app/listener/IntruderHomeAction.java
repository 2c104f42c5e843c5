package app.listener;

import android.content.Intent;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_IntruderActivity_RR;

import app.util.AdHelper;

/**
 * Listener for shake : go home
 */
public class IntruderHomeAction implements ShakeDetector.ShakeListener {
  public final Ramaya_IntruderActivity_RR intruderActivity;

  public IntruderHomeAction(Ramaya_IntruderActivity_RR intruderActivity) {
    this.intruderActivity = intruderActivity;
  }

  @Override
  public void onShakeTriggered() {

    // Home action and category bring up the launcher; the intruder screen is left running and is
    // not finished here.
    Intent intent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);

    intruderActivity.startActivity(intent);
  }

}
