package app.listener;

import android.content.Intent;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_HiddenPhotoView_RR;

import app.util.AdHelper;

/**
 * Listener for shake : go home
 */
public class HiddenPhotoHomeAction implements ShakeDetector.ShakeListener {
  public final Ramaya_HiddenPhotoView_RR hiddenPhotoActivity;

  public HiddenPhotoHomeAction(Ramaya_HiddenPhotoView_RR hiddenPhotoActivity) {
    this.hiddenPhotoActivity = hiddenPhotoActivity;
  }

  @Override
  public void onShakeTriggered() {

    // Home action and category bring up the launcher; the hidden photo screen is left running and
    // is not finished here.
    Intent intent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);

    hiddenPhotoActivity.startActivity(intent);
  }

}
