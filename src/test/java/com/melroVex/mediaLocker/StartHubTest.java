/*
 * Robolectric tests for the Start hub screen, driven through its menu, videos button, view pager
 * and grid views. Each test begins in setUp, which points the MediaStoreStub provider at the
 * external storage directory, so the album tab sees exactly the files a test writes there. Tab 0
 * lists the vault's own folders under .SafeBox1, or under .SafeBoxfake for the decoy vault. Tab 1
 * lists device albums read through the media store on AsyncTask workers. The helpers grid and rows
 * turn a tab into sorted "name count" strings, and idle pumps the main looper until the background
 * loads land.
 */
package com.melroVex.mediaLocker;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Photo;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_HiddenPhotoView_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_HiddenVideoView_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_IntruderActivity_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_SettingsFake_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Settings;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Start;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.media.model.FileEntry;
import host.media.MediaStoreStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartHubTest {
    File root;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        // The provider instance that Robolectric creates reads this static field on every query,
        // so the album tab scans only this test's storage.
        MediaStoreStub.root = root;
        // Registered before any activity is built, so the app's queries to the media authority
        // reach the stub during the test.
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        // This is a static flag, so it is reset to keep a value left by an earlier test in the
        // same JVM from changing this one.
        Video.videoAdded = false;
    }

    @Test
    public void hubListsCreatesFoldersAndOpensSettingsAndIntruders() throws Exception {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Drains the work Start posted during setup, so the folder grid is filled before it is
        // read.
        shadowOf(getMainLooper()).idle();
        // Start creates Default Folder on launch (the decoy test checks it on disk), and nothing
        // is in it, so its count is 0.
        assertEquals(Arrays.asList("Default Folder 0"), rows(grid(start, 0)));
        newFolder(start, "Trips");
        assertTrue(new File(root, ".SafeBox1/Photos/Trips").isDirectory());
        assertEquals(Arrays.asList("Default Folder 0", "Trips 0"), rows(grid(start, 0)));

        start.findViewById(R.id.videos_button).performClick();
        shadowOf(getMainLooper()).idle();
        // The videos button switches the hub to video mode, and the first tab's title follows.
        assertEquals("Hidden videos", start.viewPager.getAdapter().getPageTitle(0).toString());
        assertEquals(Arrays.asList("Private videos 0"), rows(grid(start, 0)));
        newFolder(start, "Clips");
        assertTrue(new File(root, ".SafeBox1/Videos/Clips").isDirectory());
        // The rows come back sorted, so Clips is listed before Private videos whatever order the
        // file system gives.
        assertEquals(Arrays.asList("Clips 0", "Private videos 0"), rows(grid(start, 0)));

        // open consumes the started intent, so the next call sees only the intruder screen's
        // launch.
        assertEquals(Settings.class.getName(), open(start, R.id.item_settings));
        assertEquals(Ramaya_IntruderActivity_RR.class.getName(), open(start, R.id.item_intruder));
    }

    @Test
    public void decoyVaultUsesFakeTreeAndFakeSettings() throws Exception {
        // Written before the activity is built, because the decoy tree already exists right after
        // setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("FakePassword", 0).edit()
                .putString("checkfake", "true1").commit();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(new File(root, ".SafeBoxfake/Photos/Default Folder").isDirectory());
        newFolder(start, "Trips");
        assertTrue(new File(root, ".SafeBoxfake/Photos/Trips").isDirectory());
        assertEquals(Arrays.asList("Default Folder 0", "Trips 0"), rows(grid(start, 0)));
        assertEquals(Ramaya_SettingsFake_RR.class.getName(), open(start, R.id.item_settings));
    }

    @Test
    public void albumTabsCountDeviceAndHiddenMedia() throws Exception {
        // The .SafeBox1 names start with a dot, so the media store stub skips them and only DCIM,
        // Pics and Movies reach the album tab.
        for (String name : new String[]{"DCIM/a.jpg", "DCIM/b.jpg", "Pics/c.png", "Movies/m1.mp4", "Movies/m2.mp4",
                ".SafeBox1/Videos/Private videos/clip.mp4", ".SafeBox1/Videos/Private videos/pic.jpg"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        }
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Album counts arrive from a background task, so this waits for both photo albums; on
        // timeout it falls through, and the assert then fails showing the rows actually seen.
        idle(() -> rows(grid(start, 1)).size() == 2);
        assertEquals(Arrays.asList("DCIM 2", "Pics 1"), rows(grid(start, 1)));

        start.findViewById(R.id.videos_button).performClick();
        idle(() -> rows(grid(start, 1)).size() == 1);
        assertEquals(Arrays.asList("Movies 2"), rows(grid(start, 1)));
        // Private videos holds clip.mp4 and pic.jpg, yet its count is 1: in video mode only the
        // video is counted.
        assertEquals(Arrays.asList("Private videos 1"), rows(grid(start, 0)));
        // The folder row's FileEntry carries the absolute path of clip.mp4 as its title, not the
        // folder path or pic.jpg.
        assertEquals(new File(root, ".SafeBox1/Videos/Private videos/clip.mp4").getAbsolutePath(),
                ((FileEntry) grid(start, 0).getAdapter().getItem(0)).title);
    }

    @Test
    public void albumGridsStayWholeWhileTheyReloadAndAfterTheScreenCloses() throws Exception {
        for (String name : new String[]{"DCIM/a.jpg", "Movies/m.mp4"}) {
            new File(root, name).getParentFile().mkdirs();
            new FileOutputStream(new File(root, name)).close();
        }
        ActivityController<Start> controller = Robolectric.buildActivity(Start.class).setup();
        Start start = controller.get();
        List<Runnable> pending = new ArrayList<>();
        // Pass one runs in photo mode and must open Photo; the videos button clicked at its end
        // puts pass two in video mode, which must open Video.
        for (Class<?> opens : new Class<?>[]{Photo.class, Video.class}) {
            idle(() -> rows(grid(start, 1)).size() == 1);
            // something was locked, then the album tab is shown: its reload waits on the worker
            ShadowPausedAsyncTask.overrideExecutor(pending::add);
            Ramaya_HiddenPhotoView_RR.needsRefresh = Ramaya_HiddenVideoView_RR.needsRefresh = true;
            start.viewPager.setCurrentItem(1);
            // Tapping row 0 while the reload is held checks that the grid still holds its old,
            // whole list and opens the viewer for the current mode.
            grid(start, 1).performItemClick(null, 0, 0);
            assertEquals(opens.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
            // The normal executor is restored, so the reload after the videos click really runs
            // and the next pass's idle can see its rows.
            ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            start.findViewById(R.id.videos_button).performClick();
        }
        // the screen goes before the waiting reloads run; they end without a crash
        controller.pause().stop().destroy();
        // Runs the held reloads after the activity is gone; their results post to the main looper,
        // which the idle below drains.
        for (Runnable load : pending) {
            load.run();
        }
        shadowOf(getMainLooper()).idle();
        // This static flag is cleared so a later test does not start with a refresh pending.
        Ramaya_HiddenPhotoView_RR.needsRefresh = false;
    }

    private void newFolder(Start start, String name) throws Exception {
        shadowOf(start).clickMenuItem(R.id.item_folder);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Lets the folder creation and list refresh on the main thread finish before the caller
        // checks the disk and the grid.
        shadowOf(getMainLooper()).idle();
    }

    private String open(Start start, int item) {
        shadowOf(start).clickMenuItem(item);
        // getNextStartedActivity removes the intent it returns, so successive calls each see their
        // own menu item's launch.
        return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
    }

    /** Runs the main looper until done holds, giving the album tasks time on their background thread. */
    private static void idle(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds with 20 ms sleeps, about 5 s; if done never holds, it returns anyway
        // and the caller's assert reports what it sees.
        for (int i = 0; i < 250; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private static GridView grid(Start start, int tab) {
        // Tab 0, the vault folders, uses folder_list; any other tab, the albums, uses folder_view.
        Fragment fragment = ((Start.TabsAdapter) start.viewPager.getAdapter()).fragments[tab];
        return fragment.getView().findViewById(tab == 0 ? R.id.folder_list : R.id.folder_view);
    }

    /** "name count" of each shown row, sorted (folder listing order is the file system's). */
    private static List<String> rows(GridView grid) {
        List<String> rows = new ArrayList<>();
        // A null adapter, before a tab has loaded, gives an empty list rather than a crash;
        // getView with no recycled view inflates a fresh row for each index.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            rows.add(((TextView) row.findViewById(R.id.folder_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.folder_image_count)).getText());
        }
        Collections.sort(rows);
        return rows;
    }
}
