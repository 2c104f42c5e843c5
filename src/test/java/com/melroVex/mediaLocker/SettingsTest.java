/*
 * Tests the preference screens Settings and Ramaya_SettingsFake_RR, whose PreferenceFragment sits
 * in R.id.settings_container. open builds an activity and idles the main looper so the fragment
 * transaction has run before the fragment is looked up. click finds a preference's row by
 * identity, performs the item click and returns the next started intent. The backup tests route
 * AsyncTask work through an executor the test controls, either a real thread it waits on or a list
 * it runs one task at a time, and then read the zip written under pvlockerBackup.
 */
package com.melroVex.mediaLocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_ConfigureMail_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_CreatePassword_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_FakeActivity_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_SettingsFake_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Settings;
import com.melroVex.mediaLocker.Ramaya_Utils_RR.Ramaya_FileBrowserActivity_RR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.config.AdConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The storage root, which the backup tests also use as the vault root.
     */
    private final File ext = Environment.getExternalStorageDirectory();

    private PreferenceFragment open(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // The fragment is added through a posted transaction, so it is found only after the looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** Taps the entry's row in the preference list; returns the screen it started, if any. */
    private Intent click(PreferenceFragment fragment, String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are matched by identity because the list can hold rows other than these
            // preferences, so a row index need not match any preference order; a key with no row
            // clicks nothing.
            if (rows.getItem(i) == fragment.findPreference(key)) list.performItemClick(null, i, i);
        }
        // Null when the click started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private void assertRateAndFeedback(PreferenceFragment fragment) {
        Intent rate = click(fragment, "Rate");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store page built from the app's package name.
        assertEquals("market://details?id=com.melroVex.mediaLocker", rate.getDataString());
        Intent feedback = click(fragment, "Feedback");
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        // The chooser wraps the actual mail intent in EXTRA_INTENT.
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
    }

    @Test
    public void settingsEntriesDoTheirJobs() {
        PreferenceFragment fragment = open(Settings.class);
        assertEquals(Ramaya_CreatePassword_RR.class.getName(), screen(click(fragment, "ChangePassword")));
        assertEquals(Ramaya_FakeActivity_RR.class.getName(), screen(click(fragment, "fakePassword")));
        assertEquals(Ramaya_ConfigureMail_RR.class.getName(), screen(click(fragment, "Email")));

        // The default "shake" preference starts false, so one tap must turn it on and show the
        // shake_mode toast.
        click(fragment, "shake");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("shake", false));
        assertEquals(fragment.getString(R.string.shake_mode), ShadowToast.getTextOfLatestToast());

        assertRateAndFeedback(fragment);
        Intent privacy = click(fragment, "privacy");
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(AdConfig.privacyPolicyUrl, privacy.getDataString());
    }

    @Test
    public void backupZipsTheVaultIntoThePickedFolder() throws Exception {
        // the vault root is the storage root, as Start sets it, so the picked folder lies inside it
        new File(ext, ".SafeBox1/Photos/F").mkdirs();
        // Two folders with one file each, so the archive must walk both Photos and Videos.
        new File(ext, ".SafeBox1/Videos/V").mkdirs();
        // 1 << 20 = 1,048,576 bytes of seeded random data, so the archived bytes can be compared
        // exactly.
        byte[] photo = new byte[1 << 20];
        new Random(1).nextBytes(photo);
        Files.write(new File(ext, ".SafeBox1/Photos/F/a.jpg").toPath(), photo);
        // Empty, so a zero-length file must also become an entry.
        new File(ext, ".SafeBox1/Videos/V/v.mp4").createNewFile();
        new File(ext, "out").mkdirs();
        // The vault root is read from CURRENT_DIR, so it is set to the storage root, as the
        // comment above says Start does.
        RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_DIR", 0).edit()
                .putString("current_dir_path", ext.getAbsolutePath()).commit();
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // A real single thread runs the backup, so shutdown and awaitTermination below can wait
        // for it.
        ShadowPausedAsyncTask.overrideExecutor(worker);

        PreferenceFragment fragment = open(Settings.class);
        // The backup entry opens the folder picker rather than writing anything itself.
        Intent pick = click(fragment, "databackup");
        assertEquals(Ramaya_FileBrowserActivity_RR.class.getName(), screen(pick));
        Ramaya_FileBrowserActivity_RR browser = Robolectric.buildActivity(Ramaya_FileBrowserActivity_RR.class, pick).setup().get();
        // row scans browser.files for the entry named "out", and that row is clicked before select
        // so the picker returns that folder.
        int row = 0;
        while (!browser.files.get(row).name.equals("out")) row++;
        ((ListView) browser.findViewById(R.id.file_list)).performItemClick(null, row, row);
        browser.findViewById(R.id.select_button).performClick();
        // The picker's result intent is handed back to Settings against the original pick request,
        // standing in for the system's result delivery.
        shadowOf(fragment.getActivity()).receiveResult(pick, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        worker.shutdown();
        // A hung backup fails the test after 60 seconds instead of blocking it.
        assertTrue("the backup never ended", worker.awaitTermination(60, TimeUnit.SECONDS));
        // Runs the task's main-thread completion, queued while the worker ran.
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, byte[]> entries = new TreeMap<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(ext, "out/pvlockerBackup/pvlockerBackup.zip")))) {
            // Entries go into a TreeMap so the names compare in sorted order.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) entries.put(e.getName(), zip.readAllBytes());
        }
        // Names are relative to the vault root, and only the two files appear, with no separate
        // folder entries.
        assertEquals("[.SafeBox1/Photos/F/a.jpg, .SafeBox1/Videos/V/v.mp4]", entries.keySet().toString());
        assertArrayEquals(photo, entries.get(".SafeBox1/Photos/F/a.jpg"));
    }

    @Test
    public void backupToastsOnlyItsOutcomeAndOutlivesItsScreen() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_DIR", 0).edit()
                .putString("current_dir_path", ext.getAbsolutePath()).commit();
        assertTrue(new File(ext, ".SafeBox1/Photos/F").mkdirs());
        // a plain file takes the backup folder's name, so no archive can be written there
        assertTrue(new File(ext, "full").mkdirs());
        // A plain file where the backup folder should be, so that backup cannot create it.
        assertTrue(new File(ext, "full/pvlockerBackup").createNewFile());
        List<Runnable> pending = new ArrayList<>();
        // Each task is queued rather than run, so the test decides when each backup runs.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        ActivityController<Settings> screen = Robolectric.buildActivity(Settings.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) screen.get().getFragmentManager().findFragmentById(R.id.settings_container);
        // Compared by prefix, since only the start of the toast is fixed.
        String done = fragment.getString(R.string.backup_data_toast);
        for (String dir : new String[]{"full", "out"}) {
            // Two picker results go straight to the fragment: first the blocked folder, then
            // "out".
            fragment.onActivityResult(112, Activity.RESULT_OK, new Intent()
                    .putExtra("com.melroVex.mediaLocker.locker.activity.directoryPathRet", new File(ext, dir).getPath()));
        }
        // The first backup fails, and its toast must not be the success one.
        pending.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith(done));
        // the screen goes, e.g. relocked, before the second backup runs: it is still written
        screen.pause().stop().destroy();
        pending.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // The second backup still writes its archive and shows the success toast without its
        // screen.
        assertTrue(new File(ext, "out/pvlockerBackup/pvlockerBackup.zip").isFile());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(done));
    }

    @Test
    public void fakeSettingsEntriesDoTheirJobs() {
        PreferenceFragment fragment = open(Ramaya_SettingsFake_RR.class);
        // The decoy settings keep the PIN change, rate and feedback entries.
        assertEquals(Ramaya_CreatePassword_RR.class.getName(), screen(click(fragment, "ChangePassword")));
        assertRateAndFeedback(fragment);
    }

    @Test
    public void rateWithoutAStoreAppShowsAToast() {
        // With activity checks on, an intent nothing resolves throws ActivityNotFoundException, so
        // Rate must fall back.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Class<? extends Activity> screen : new Class[]{Settings.class, Ramaya_SettingsFake_RR.class}) {
            PreferenceFragment fragment = open(screen);
            ShadowToast.reset();
            // Nothing is started, and the google_play toast shows instead.
            assertNull(click(fragment, "Rate"));
            assertEquals(fragment.getString(R.string.google_play), ShadowToast.getTextOfLatestToast());
        }
    }
}
