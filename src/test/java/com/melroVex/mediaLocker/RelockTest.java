/*
 * Opens each activity in SCREENS with the extras the screens read, sends ACTION_SCREEN_OFF and
 * expects Login to be started on a new, cleared task. It then stops the activity and expects it to
 * finish and start Login a second time. ScreenStateReceiver.screenOff is a static flag shared by
 * all screens and tests, so it is cleared before each screen and after each test.
 */
package com.melroVex.mediaLocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.*;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Mail;
import com.melroVex.mediaLocker.Ramaya_Utils_RR.Ramaya_FileBrowserActivity_RR;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.screen.ScreenStateReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screen going off sends every vault screen back to Login. */
@RunWith(RobolectricTestRunner.class)
public class RelockTest {
    /**
     * Every vault screen except Login itself, which is the relock target.
     */
    static final Class<?>[] SCREENS = {Start.class, Photo.class, Video.class, Ramaya_CreatePassword_RR.class,
            Ramaya_ConfigureMail_RR.class, Ramaya_ImportPhotoFromGallery_RR.class, Ramaya_ImportVideoFromGallery_RR.class,
            Ramaya_ImportGalleryVideo_RR.class, Ramaya_AddVideoToHiddenVideo_RR.class, Ramaya_HiddenVideoView_RR.class,
            Ramaya_IntruderActivity_RR.class, Ramaya_IntruderView_RR.class, Mail.class, Ramaya_AddPicToHiddenPhoto_RR.class,
            Settings.class, Ramaya_SettingsFake_RR.class, Ramaya_FakeActivity_RR.class, Ramaya_HiddenPhotoView_RR.class,
            Ramaya_ImportGalleryPhoto_RR.class, Ramaya_FileBrowserActivity_RR.class};

    final Context app = RuntimeEnvironment.getApplication();

    @After
    public void screenOn() {
        // The static flag would otherwise stay set for later tests in the same JVM.
        ScreenStateReceiver.screenOff = false;
    }

    void assertLoginOnANewTask(String screen) {
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing intent becomes null, so the failure message names the screen and the flags
        // check below is not reached.
        assertEquals(screen, Login.class.getName(), login == null ? null : login.getComponent().getClassName());
        // Both flags must be set; masking ignores any other flags, so NEW_TASK alone would give a
        // different value and fail.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(screen, flags, login.getFlags() & flags);
    }

    @Test
    public void screenOffSendsEachScreenToLogin() {
        String dir = Environment.getExternalStorageDirectory().getPath();
        // Stored for the screens that read the current folder at startup.
        app.getSharedPreferences("CURRENT_DIR", 0).edit().putString("current_dir_path", dir).commit();
        for (Class<?> screen : SCREENS) {
            ScreenStateReceiver.screenOff = false;
            // Every extra any of the screens reads, all pointing at the storage root or empty
            // lists, so each screen can get through setup.
            Intent intent = new Intent(app, screen).putExtra("FOLDER_PATH", dir).putExtra("IMPORT_FOLDER", dir)
                    .putExtra("PATH", dir + "/a.jpg").putExtra("DETAIL", "d")
                    .putExtra("com.melroVex.mediaLocker.locker.activity.directoryPath", dir)
                    .putStringArrayListExtra("PHOTO_ARRAY", new ArrayList<String>())
                    .putStringArrayListExtra("VIDEO_ARRAY", new ArrayList<String>());
            // The loop after this drains activities started during setup, so the next read sees
            // only the Login sent on relock.
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
            // The receiver the screen registered sends Login; the screen, stopped, closes and sends it too.
            controller.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            // Delivers the broadcast and runs what the receiver posts before Login is looked for.
            shadowOf(Looper.getMainLooper()).idle();
            assertLoginOnANewTask(screen.getSimpleName());
            // Pausing and stopping must by themselves finish the screen and send Login again.
            controller.pause().stop();
            assertTrue(screen.getSimpleName(), controller.get().isFinishing());
            assertLoginOnANewTask(screen.getSimpleName());
            // Ends this screen's lifecycle before the next screen is built.
            controller.destroy();
        }
    }
}
