/*
 * Shake listener that starts an ACTION_MAIN / CATEGORY_HOME intent, made by AdHelper.newIntent,
 * from the Ramaya_FakeActivity_RR activity whenever a shake is reported.
 */
package app.listener;

import android.content.Intent;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_FakeActivity_RR;

import app.util.AdHelper;

/**
 * Listener for shake : go home
 */
public class FakeActivityHomeAction implements ShakeDetector.ShakeListener {
  public final Ramaya_FakeActivity_RR fakeActivity;

  public FakeActivityHomeAction(Ramaya_FakeActivity_RR fakeActivity) {
    this.fakeActivity = fakeActivity;
  }

  @Override
  public void onShakeTriggered() {

    Intent intent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);

    // The activity is left running, only covered.
    fakeActivity.startActivity(intent);
  }

}
