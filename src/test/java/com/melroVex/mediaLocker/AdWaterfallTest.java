/*
 * Builds each screen of SCREENS twice. The shared ad counter is set so the first build sits at the
 * threshold and the second goes past it. It then checks the progress overlay and the banner
 * container of both builds.
 */
package com.melroVex.mediaLocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.*;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Mail;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Registration;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.config.AdConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every screen with ads ends its banner waterfall in the StartApp banner; past the limit the interstitial's overlay shows, then hides. */
@RunWith(RobolectricTestRunner.class)
public class AdWaterfallTest {
    /**
     * All screens are checked in one loop; each assertion names the failing screen by its simple
     * name.
     */
    static final Class<?>[] SCREENS = {Registration.class, Mail.class, Photo.class, Video.class,
            Ramaya_CreatePassword_RR.class, Ramaya_ConfigureMail_RR.class, Ramaya_ImportPhotoFromGallery_RR.class,
            Ramaya_ImportVideoFromGallery_RR.class, Ramaya_ImportGalleryVideo_RR.class, Ramaya_AddVideoToHiddenVideo_RR.class,
            Ramaya_AddPicToHiddenPhoto_RR.class, Ramaya_HiddenVideoView_RR.class, Ramaya_IntruderActivity_RR.class,
            Ramaya_IntruderView_RR.class};

    final Context app = RuntimeEnvironment.getApplication();

    @After
    public void resetCounter() {
        // adCounter is static, so it is reset after each test to keep counts from leaking into
        // other tests.
        AdConfig.adCounter = 0;
    }

    /** Creates the screen; setup() would also idle the main looper, where the ad stand-ins answer. */
    Activity create(Class<?> screen) {
        String dir = Environment.getExternalStorageDirectory().getPath();
        // One intent carries every extra the listed screens are given: folder paths, a file path,
        // a detail string and empty photo and video lists, so one helper serves all of them.
        Intent intent = new Intent(app, screen).putExtra("FOLDER_PATH", dir).putExtra("IMPORT_FOLDER", dir)
                .putExtra("PATH", dir + "/a.jpg").putExtra("DETAIL", "d")
                .putStringArrayListExtra("PHOTO_ARRAY", new ArrayList<String>())
                .putStringArrayListExtra("VIDEO_ARRAY", new ArrayList<String>());
        // Only create() runs, so the screen is not resumed and queued main-looper work waits until
        // the test idles it.
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).create().get();
    }

    @Test
    public void bannerEndsInStartAppAndTheInterstitialComesAfterTheLimit() {
        String dir = Environment.getExternalStorageDirectory().getPath();
        // Written with commit so the value is on disk before any screen is built.
        app.getSharedPreferences("CURRENT_DIR", 0).edit().putString("current_dir_path", dir).commit();
        for (Class<?> screen : SCREENS) {
            String name = screen.getSimpleName();
            // The test expects the build at the threshold to leave the overlay hidden and the next
            // build to show it, so each build advances the counter.
            AdConfig.adCounter = AdConfig.adThreshold;
            Activity atLimit = create(screen);
            assertTrue(name, atLimit.findViewById(R.id.progress_overlay).getVisibility() != View.VISIBLE);
            Activity pastLimit = create(screen);
            View overlay = pastLimit.findViewById(R.id.progress_overlay);
            assertEquals(name, View.VISIBLE, overlay.getVisibility());
            // Running the queued main-looper tasks lets the interstitial answer and hide the
            // overlay.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(name, overlay.getVisibility() != View.VISIBLE);
            for (Activity each : new Activity[]{atLimit, pastLimit}) {
                ViewGroup ads = each.findViewById(R.id.adView);
                // Whatever came before it, the last child of the adView container must be the
                // Banner.
                assertTrue(name, ads.getChildAt(ads.getChildCount() - 1) instanceof Banner);
            }
        }
    }
}
