package app.listener;

import android.content.Intent;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_ImportPhotoFromGallery_RR;

import app.util.AdHelper;

/**
 * Listener for shake : go home
 */
public class ImportPhotoHomeAction implements ShakeDetector.ShakeListener {
  public final Ramaya_ImportPhotoFromGallery_RR importPhotoActivity;

  public ImportPhotoHomeAction(Ramaya_ImportPhotoFromGallery_RR importPhotoActivity) {
    this.importPhotoActivity = importPhotoActivity;
  }

  @Override
  public void onShakeTriggered() {

    // Home action and category bring up the launcher; the import screen stays in the back stack,
    // since finish is never called.
    Intent intent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);

    importPhotoActivity.startActivity(intent);
  }

}
