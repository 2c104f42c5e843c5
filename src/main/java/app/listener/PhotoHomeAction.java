/*
 * Shake listener that starts the ACTION_MAIN / CATEGORY_HOME intent from AdHelper.newIntent
 * through the held Photo activity, so each shake leaves for the home screen.
 */
package app.listener;

import android.content.Intent;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Photo;

import app.util.AdHelper;

/**
 * Listener for shake : go home
 */
public class PhotoHomeAction implements ShakeDetector.ShakeListener {
  public final Photo photo;

  public PhotoHomeAction(Photo photo) {
    this.photo = photo;
  }

  @Override
  public void onShakeTriggered() {

    Intent intent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);

    photo.startActivity(intent);
  }

}
