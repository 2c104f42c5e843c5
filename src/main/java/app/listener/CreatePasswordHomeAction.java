/*
 * Shake listener for Ramaya_CreatePassword_RR. Each shake starts the intent that
 * AdHelper.newIntent builds from ACTION_MAIN and CATEGORY_HOME, using the held activity as the
 * context.
 */
package app.listener;

import android.content.Intent;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_CreatePassword_RR;

import app.util.AdHelper;

/**
 * Listener for shake : go home
 */
public class CreatePasswordHomeAction implements ShakeDetector.ShakeListener {
  public final Ramaya_CreatePassword_RR createPasswordActivity;

  public CreatePasswordHomeAction(Ramaya_CreatePassword_RR createPasswordActivity) {
    this.createPasswordActivity = createPasswordActivity;
  }

  @Override
  public void onShakeTriggered() {

    Intent intent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);

    // The password screen stays open underneath, so its input is kept.
    createPasswordActivity.startActivity(intent);
  }

}
