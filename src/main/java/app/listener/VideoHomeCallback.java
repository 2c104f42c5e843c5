/*
 * When onShakeTriggered is called, starts the home screen from the hidden video activity given at
 * construction.
 */
package app.listener;

import android.content.Intent;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_HiddenVideoView_RR;

import app.screen.ShakeDetector;

/**
 * Sends the user from {@link Ramaya_HiddenVideoView_RR} to the home screen.
 */
public class VideoHomeCallback implements ShakeDetector.ShakeListener {

    public final Ramaya_HiddenVideoView_RR videoActivity;

    public VideoHomeCallback(Ramaya_HiddenVideoView_RR videoActivity) {
        this.videoActivity = videoActivity;
    }

    /**
     * @see app.screen.ShakeDetector.ShakeListener#onShakeTriggered()
     */
    @Override
    public void onShakeTriggered() {
        // ACTION_MAIN with CATEGORY_HOME brings up the launcher; the video activity itself is not
        // finished here.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        videoActivity.startActivity(intent);
    }
}
