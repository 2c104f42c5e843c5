/*
 * Shake listener that starts the intent AdHelper.newIntent builds from ACTION_MAIN and
 * CATEGORY_HOME through the held Video activity on every shake.
 */
package app.listener;

import android.content.Intent;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Video;

import app.util.AdHelper;

/**
 * Listener for shake : go home
 */
public class VideoHomeAction implements ShakeDetector.ShakeListener {
  public final Video video;

  public VideoHomeAction(Video video) {
    this.video = video;
  }

  @Override
  public void onShakeTriggered() {

    Intent intent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);

    video.startActivity(intent);
  }

}
