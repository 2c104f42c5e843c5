/*
 * Turns both home-key callbacks into finishAffinity on the held activity. That closes the activity
 * together with every activity below it in the same task.
 */
package app.listener;

import android.app.Activity;

import app.screen.HomeKeyListener;

/**
 * Home-key listener for the locker screens: a home or recent-apps press closes the screen's task,
 * so the app is opened again through the splash screen and Login.
 */
public class ScreenListener implements HomeKeyListener {
    public final Activity activity;

    public ScreenListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onHomeKey() {
        // finishAffinity ends the whole task stack, not just the screen that got the key press.
        activity.finishAffinity();
    }

    @Override
    public void onRecentApps() {
        activity.finishAffinity();
    }
}
