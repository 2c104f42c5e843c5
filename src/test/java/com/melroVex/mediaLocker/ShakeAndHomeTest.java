/*
 * Opens each screen in SCREENS, now including Login, with the "shake" preference on and an
 * accelerometer registered, and sends three accelerometer readings. Every screen but Start must
 * then start the home screen, while Start finishes instead. A second test sends
 * ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" to every screen but Login and expects each to
 * finish. open gives every screen the same current folder and extras, so each gets through setup,
 * and shake moves Robolectric's clock between readings, which the instrumented ShakeDetector
 * reads.
 */
package com.melroVex.mediaLocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.*;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Mail;
import com.melroVex.mediaLocker.Ramaya_Utils_RR.Ramaya_FileBrowserActivity_RR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With "shake" on, a shake leaves every screen; a home press closes every locked screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.screen") // so ShakeDetector reads Robolectric's clock
public class ShakeAndHomeTest {
    /**
     * The relock list plus Login, since a shake must also leave the lock screen.
     */
    static final Class<?>[] SCREENS = {Start.class, Photo.class, Video.class, Ramaya_CreatePassword_RR.class,
            Ramaya_ConfigureMail_RR.class, Ramaya_ImportPhotoFromGallery_RR.class, Ramaya_ImportVideoFromGallery_RR.class,
            Ramaya_ImportGalleryVideo_RR.class, Ramaya_AddVideoToHiddenVideo_RR.class, Ramaya_HiddenVideoView_RR.class,
            Ramaya_IntruderActivity_RR.class, Ramaya_IntruderView_RR.class, Mail.class, Ramaya_AddPicToHiddenPhoto_RR.class,
            Settings.class, Ramaya_SettingsFake_RR.class, Ramaya_FakeActivity_RR.class, Ramaya_HiddenPhotoView_RR.class,
            Ramaya_ImportGalleryPhoto_RR.class, Ramaya_FileBrowserActivity_RR.class, Login.class};

    final Context app = RuntimeEnvironment.getApplication();

    ActivityController<? extends Activity> open(Class<?> screen) {
        String dir = Environment.getExternalStorageDirectory().getPath();
        // Stored for the screens that read the current folder at startup.
        app.getSharedPreferences("CURRENT_DIR", 0).edit().putString("current_dir_path", dir).commit();
        Intent intent = new Intent(app, screen).putExtra("FOLDER_PATH", dir).putExtra("IMPORT_FOLDER", dir)
                .putExtra("PATH", dir + "/a.jpg").putExtra("DETAIL", "d")
                .putExtra("com.melroVex.mediaLocker.locker.activity.directoryPath", dir)
                .putStringArrayListExtra("PHOTO_ARRAY", new ArrayList<String>())
                .putStringArrayListExtra("VIDEO_ARRAY", new ArrayList<String>());
        // Every extra any screen reads, all pointing at the storage root or empty lists.
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
    }

    void shake() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // x swings from 12 to 0 and back while y and z hold at 3 and 9.8, each reading 100 ms
        // after the one before on the clock the detector reads.
        for (float x : new float[]{12, 0, 12}) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{x, 3, 9.8f}).build());
        }
    }

    @Test
    public void shakeLeavesEachScreen() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registered before any screen starts, so getDefaultSensor finds an accelerometer when a
        // screen listens for one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Shake handling is on only while this preference is true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("shake", true).commit();
        for (Class<?> screen : SCREENS) {
            // The loop after this drains activities started during setup, so the intent read after
            // the shake can only come from the shake.
            ActivityController<? extends Activity> controller = open(screen);
            while (shadowOf(controller.get()).getNextStartedActivity() != null) ;
            shake();
            if (screen == Start.class) {
                assertTrue(controller.get().isFinishing()); // the real vault's hub closes instead
            } else {
                Intent home = shadowOf(controller.get()).getNextStartedActivity();
                // A missing intent becomes null, so the failure message names the screen.
                assertEquals(screen.getSimpleName(), Intent.ACTION_MAIN, home == null ? null : home.getAction());
                assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
            }
            // Full teardown, so no earlier screen is still listening when the next one is shaken.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void homePressClosesEachScreen() {
        for (Class<?> screen : SCREENS) {
            if (screen == Login.class) continue; // the lock screen itself has no home watcher
            ActivityController<? extends Activity> controller = open(screen);
            // The "homekey" reason marks the dialog close as a home press.
            controller.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            // Delivers the broadcast before the screen is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.getSimpleName(), controller.get().isFinishing());
            // Destroyed after the check, before the next screen is built.
            controller.destroy();
        }
    }
}
