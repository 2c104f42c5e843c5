package app.listener;

import android.content.Intent;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_IntruderView_RR;

import app.util.AdHelper;

/**
 * Listener for shake : go home
 */
public class IntruderViewHomeAction implements ShakeDetector.ShakeListener {
  public final Ramaya_IntruderView_RR intruderViewActivity;

  public IntruderViewHomeAction(Ramaya_IntruderView_RR intruderViewActivity) {
    this.intruderViewActivity = intruderViewActivity;
  }

  @Override
  public void onShakeTriggered() {

    // Home action and category bring up the launcher; the intruder view screen is left running and
    // is not finished here.
    Intent intent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);

    intruderViewActivity.startActivity(intent);
  }

}
