package app.listener;

import android.content.Intent;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_ImportVideoFromGallery_RR;

import app.util.AdHelper;

/**
 * Listener for shake : go home
 */
public class ImportVideoHomeAction implements ShakeDetector.ShakeListener {
  public final Ramaya_ImportVideoFromGallery_RR importVideoActivity;

  public ImportVideoHomeAction(Ramaya_ImportVideoFromGallery_RR importVideoActivity) {
    this.importVideoActivity = importVideoActivity;
  }

  @Override
  public void onShakeTriggered() {

    // Home action and category bring up the launcher; the video import screen is left running and
    // is not finished here.
    Intent intent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);

    importVideoActivity.startActivity(intent);
  }

}
