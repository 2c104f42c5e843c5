/*
 * On a shake reported through ShakeDetector, sends the user to the home screen by starting, from
 * the held import-photo activity, the ACTION_MAIN and CATEGORY_HOME intent that AdHelper.newIntent
 * builds.
 */
package app.listener;

import android.content.Intent;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_ImportGalleryPhoto_RR;

import app.screen.ShakeDetector;
import app.util.AdHelper;

public class ImportPhotoHomeListener implements ShakeDetector.ShakeListener {
    public final Ramaya_ImportGalleryPhoto_RR activity;

    public ImportPhotoHomeListener(Ramaya_ImportGalleryPhoto_RR activity) {
        this.activity = activity;
    }

    @Override
    public void onShakeTriggered() {
        Intent homeIntent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);
        activity.startActivity(homeIntent);
    }
}
