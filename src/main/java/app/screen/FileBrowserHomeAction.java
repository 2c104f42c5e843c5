/*
 * Shake listener for the file browser: on a shake it asks AdHelper for an intent built from the
 * MAIN action and HOME category and starts it from the held browser activity.
 */
package app.screen;

import android.content.Intent;

import com.melroVex.mediaLocker.Ramaya_Utils_RR.Ramaya_FileBrowserActivity_RR;

import app.util.AdHelper;

public class FileBrowserHomeAction implements ShakeDetector.ShakeListener {
    public final Ramaya_FileBrowserActivity_RR browser;
    public FileBrowserHomeAction(Ramaya_FileBrowserActivity_RR instance) {
        this.browser = instance;
    }

    @Override
    public void onShakeTriggered() {
        Intent homeIntent = AdHelper.newIntent(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);
        browser.startActivity(homeIntent);
    }
}
