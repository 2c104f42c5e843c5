/*
 * Feeds the system broadcasts and accelerometer events behind relocking and shake-to-leave into
 * real screens, and counts the activities they start. The clock and the sensor events come from
 * Robolectric, so each shake timing is exact. The static screenOff flag is reset after every test.
 */
package com.melroVex.mediaLocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_CreatePassword_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Settings;

import org.junit.After;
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

import app.screen.ScreenStateReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that relock and shake-to-leave rest on: the shake rule, the home-key reasons, the screen on/off flag. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.screen") // so ShakeDetector reads Robolectric's clock
public class DetectorRulesTest {
    final Context app = RuntimeEnvironment.getApplication();
    final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

    @After
    public void screenOn() {
        // screenOff is static and shared with every screen; left true it would change how later
        // screens react to onStop, as the browser's onStop shows.
        ScreenStateReceiver.screenOff = false;
    }

    /** Pause (ms) and x of each move: 12 after 0 (or rest) is strong, 11 or 10 after 12 weak. */
    int launchesAfter(Activity screen, int... pauseAndX) {
        for (int n = 0; n < pauseAndX.length; n += 2) {
            // Advancing the clock sets the gap the detector sees between events; y=3 and z=9.8
            // stay fixed, so only x varies.
            ShadowSystemClock.advanceBy(Duration.ofMillis(pauseAndX[n]));
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{pauseAndX[n + 1], 3, 9.8f}).build());
        }
        // Drains every activity started so far, so each call counts only launches caused by its
        // own moves.
        int launches = 0;
        while (shadowOf(screen).getNextStartedActivity() != null) launches++;
        return launches;
    }

    @Test
    public void shakeNeedsThreeStrongMovesWithShortGaps() {
        // Without an added accelerometer getDefaultSensor has nothing to return, so neither the
        // screen nor the helper could register or send.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Stored before the screen is built, so the setting is in place when the screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("shake", true).commit();
        // Activities started during setup are drained next so they are not counted as shake
        // launches.
        Activity screen = Robolectric.buildActivity(Ramaya_CreatePassword_RR.class).setup().get();
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        // Three strong moves 150 ms apart fire once.
        assertEquals(1, launchesAfter(screen, 1000, 12, 150, 0, 150, 12));
        // A gap of 250 ms drops the count: the next three moves fire, not the two before them.
        assertEquals(0, launchesAfter(screen, 1000, 12, 150, 0, 250, 12, 150, 0, 150, 12));
        // The fourth move after the gap, the third counted after the reset, fires, so the
        // detector's count carries over from one launchesAfter call to the next.
        assertEquals(1, launchesAfter(screen, 150, 0));
        // Weak moves count for nothing.
        assertEquals(0, launchesAfter(screen, 1000, 12, 40, 11, 40, 10, 40, 11));
        // The test expects these two strong moves to complete a shake with the 12 that opened the
        // previous call.
        assertEquals(1, launchesAfter(screen, 40, 0, 40, 12));
    }

    @Test
    public void onlyHomeAndRecentPressesLeaveAndScreenOnKeepsTheScreen() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings screen = controller.get();
        // Neither a "globalactions" reason nor a missing reason may finish the screen.
        for (String reason : new String[]{"globalactions", null}) {
            screen.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(reason, screen.isFinishing());
        }
        // Screen off sets the static flag and screen on clears it, both through the registered
        // receiver once the looper runs.
        screen.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenStateReceiver.screenOff);
        screen.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ScreenStateReceiver.screenOff);
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        // With the screen back on, stopping the screen starts nothing and does not finish it.
        controller.pause().stop();
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A "recentapps" reason finishes the screen, as a home press would.
        screen.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
