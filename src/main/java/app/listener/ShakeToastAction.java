/*
 * Shake listener that only confirms detection. Each shake shows a short "Shake Working..." toast,
 * centred vertically, over the Start activity without navigating anywhere.
 */
package app.listener;

import android.view.Gravity;
import android.widget.Toast;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Start;

/**
 * Listener for just displaying a Toast.
 */
public class ShakeToastAction implements ShakeDetector.ShakeListener {
  public final Start start;

  public ShakeToastAction(Start start) {
    this.start = start;
  }

  @Override
  public void onShakeTriggered() {
    Toast toast = Toast.makeText(start, "Shake Working...", Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    toast.show();
  }
}
