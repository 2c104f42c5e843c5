/*
 * Shake listener that closes the Start activity by calling finish on it whenever a shake is
 * reported.
 */
package app.listener;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Start;

/**
 *  Listener for shake : finish activity.
 */
public class StartFinishAction implements ShakeDetector.ShakeListener {
  public final Start start;

  public StartFinishAction(Start start) {
    this.start = start;
  }

  @Override
  public void onShakeTriggered() {
    start.finish();
  }
}
