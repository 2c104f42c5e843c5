/*
 * Shake listener that leaves for the home screen. On each shake it passes ACTION_MAIN and
 * CATEGORY_HOME to AdHelper.newIntent and starts the result from the Ramaya_AddPicToHiddenPhoto_RR
 * activity given at construction.
 */
package app.listener;

import android.content.Intent;

import app.screen.ShakeDetector;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_AddPicToHiddenPhoto_RR;

import app.util.AdHelper;

/**
 * Listener for shake : go home
 */
public class AddPictureHomeAction implements ShakeDetector.ShakeListener {
    public final Ramaya_AddPicToHiddenPhoto_RR addPictureActivity;

    public AddPictureHomeAction(Ramaya_AddPicToHiddenPhoto_RR addPictureActivity) {
        this.addPictureActivity = addPictureActivity;
    }

    @Override
    public void onShakeTriggered() {

        Intent intent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);

        // The held activity supplies the context, and it is not finished, so it only moves behind
        // the launcher.
        addPictureActivity.startActivity(intent);
    }

}
