/*
 * Runs the gallery screens over real files in Robolectric's external storage, with MediaStoreStub
 * registered as the "media" provider so album queries find those files. Two tests follow a photo
 * or video from Start's album tab through the select screen and the folder picker into a hidden
 * folder under .SafeBox1, then hand the picker's result back. The others cover name clashes, a
 * backed-out picker, missing folders and which file names each list accepts. touch creates the
 * files, and the picker screens read their vault root from the "CURRENT_DIR" preferences.
 */
package com.melroVex.mediaLocker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Photo;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_AddPicToHiddenPhoto_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_AddVideoToHiddenVideo_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_ImportGalleryPhoto_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_ImportGalleryVideo_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Start;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.media.MediaStoreStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryLockTest {
    File root;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        // Set before the provider is registered, so it answers from the same folder that touch
        // fills.
        MediaStoreStub.root = root;
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        // videoAdded is static, so it is reset before each test.
        Video.videoAdded = false;
    }

    @Test
    public void photoAlbumLocksSelectionIntoHiddenFolder() throws Exception {
        // Two empty photos in one album, so locking one leaves one behind.
        touch("Camera/a.jpg", "Camera/b.jpg");
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Photo photo = Robolectric.buildActivity(Photo.class, openAlbum(start)).setup().get();
        GridView photos = photo.findViewById(R.id.photo_view);
        // a second tap unselects: lock refuses with a toast
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 0, 0);
        shadowOf(photo).clickMenuItem(R.id.lock);
        assertEquals(photo.getString(R.string.can_not_lock), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(photo).getNextStartedActivity());

        // Item 0's path is read before the move so the test knows which file should leave Camera.
        File chosen = new File((String) photos.getAdapter().getItem(0));
        photos.performItemClick(null, 0, 0);
        shadowOf(photo).clickMenuItem(R.id.lock);
        // Locking with a selection starts the folder picker, and its intent is replayed into
        // Ramaya_AddPicToHiddenPhoto_RR.
        Intent pick = shadowOf(photo).getNextStartedActivity();
        Ramaya_AddPicToHiddenPhoto_RR add = Robolectric.buildActivity(Ramaya_AddPicToHiddenPhoto_RR.class, pick).setup().get();
        ((GridView) add.findViewById(R.id.folder_list)).performItemClick(null, 0, 0);
        // Tapping the first folder moves the file into it by name, e.g. Camera/a.jpg becomes
        // .SafeBox1/Photos/Default Folder/a.jpg.
        assertTrue(new File(root, ".SafeBox1/Photos/Default Folder/" + chosen.getName()).exists());
        assertFalse(chosen.exists());
        assertEquals(1, new File(root, "Camera").list().length);

        backToStart(photo, add, pick);
    }

    @Test
    public void videoAlbumLocksSelectionIntoHiddenFolder() throws Exception {
        File clip = touch("Movies/clip.mp4")[0];
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Switches Start to videos before the album tab is read, so the first album holds the
        // clip.
        start.findViewById(R.id.videos_button).performClick();
        Video video = Robolectric.buildActivity(Video.class, openAlbum(start)).setup().get();
        ((GridView) video.findViewById(R.id.video_view)).performItemClick(null, 0, 0);
        shadowOf(video).clickMenuItem(R.id.lock);
        Intent pick = shadowOf(video).getNextStartedActivity();
        Ramaya_AddVideoToHiddenVideo_RR add = Robolectric.buildActivity(Ramaya_AddVideoToHiddenVideo_RR.class, pick).setup().get();
        ((GridView) add.findViewById(R.id.folder_list)).performItemClick(null, 0, 0);
        // Videos land in "Private videos" under .SafeBox1/Videos.
        assertTrue(new File(root, ".SafeBox1/Videos/Private videos/clip.mp4").exists());
        assertFalse(clip.exists());

        Intent next = backToStart(video, add, pick);
        // The Start reopened by the video screen must show its videos side.
        assertTrue(Robolectric.buildActivity(Start.class, next).setup().get().videosShown);
    }

    @Test
    public void lockKeepsASameNamedFileAndSkipsPlainFilesInPhotos() throws Exception {
        // f[1] already holds a.jpg in the target folder, and notes.txt is a plain file among the
        // photo folders.
        File[] f = touch("Camera/a.jpg", ".SafeBox1/Photos/Default Folder/a.jpg", ".SafeBox1/Photos/notes.txt");
        // One byte marks the existing file, so an overwrite by the empty a.jpg would show as
        // length 0.
        try (FileOutputStream out = new FileOutputStream(f[1])) { out.write(1); }
        SharedPreferences dir = RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_DIR", 0);
        dir.edit().putString("current_dir_path", root.getPath()).commit();
        Intent pick = new Intent().putStringArrayListExtra("PHOTO_ARRAY", new ArrayList<>(Arrays.asList(f[0].getPath())));
        Ramaya_AddPicToHiddenPhoto_RR add = Robolectric.buildActivity(Ramaya_AddPicToHiddenPhoto_RR.class, pick).setup().get();
        GridView folders = add.findViewById(R.id.folder_list);
        // Only "Default Folder" is listed; notes.txt is passed over.
        assertEquals(1, folders.getAdapter().getCount());
        folders.performItemClick(null, 0, 0);
        assertTrue(f[0].exists());
        // The clash leaves both files as they were, returns IS_PIC_ADDED false and shows
        // move_failed.
        assertEquals(1, f[1].length());
        assertFalse(shadowOf(add).getResultIntent().getBooleanExtra("IS_PIC_ADDED", true));
        assertEquals(add.getString(R.string.move_failed), ShadowToast.getTextOfLatestToast());
        // a vault root that is a plain file lists no folder
        dir.edit().putString("current_dir_path", f[2].getPath()).commit();
        add = Robolectric.buildActivity(Ramaya_AddPicToHiddenPhoto_RR.class, pick).setup().get();
        assertNull(((GridView) add.findViewById(R.id.folder_list)).getAdapter());
        // an album folder gone since the media store listed it shows no photo or video
        for (Class<? extends Activity> screen : Arrays.asList(Photo.class, Ramaya_ImportGalleryPhoto_RR.class,
                Video.class, Ramaya_ImportGalleryVideo_RR.class)) {
            // Gone is never created, so each screen gets a folder path that does not exist.
            Intent gone = new Intent().putExtra("FOLDER_PATH", new File(root, "Gone").getPath());
            Activity shown = Robolectric.buildActivity(screen, gone).setup().get();
            View empty = shown.findViewById(R.id.no_photo_container);
            // Photo screens have no_photo_container and video screens have no_video_container;
            // whichever exists must be visible.
            assertEquals(View.VISIBLE, (empty != null ? empty : shown.findViewById(R.id.no_video_container)).getVisibility());
        }
    }

    @Test
    public void videoLockSurvivesABackedOutPickerAndKeepsANameClash() throws Exception {
        File clip = touch("Movies/clip.mp4")[0];
        // a plain file beside the hidden folders is passed over
        File kept = touch(".SafeBox1/Videos/Private videos/clip.mp4", ".SafeBox1/Videos/notes.txt")[0];
        // The clash target gets the content "old", so an overwrite would show.
        Files.write(kept.toPath(), "old".getBytes());
        RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_DIR", 0).edit()
                .putString("current_dir_path", root.getPath()).commit();
        Video video = Robolectric.buildActivity(Video.class, new Intent().putExtra("FOLDER_PATH", clip.getParent())).setup().get();
        ((GridView) video.findViewById(R.id.video_view)).performItemClick(null, 0, 0);
        shadowOf(video).clickMenuItem(R.id.lock);
        Intent pick = shadowOf(video).getNextStartedActivity();
        shadowOf(video).receiveResult(pick, Activity.RESULT_CANCELED, null); // backed out: no data
        // A cancelled result with null data must leave the video screen open.
        assertFalse(video.isFinishing());

        // The same pick intent is then used to open the picker itself.
        Ramaya_AddVideoToHiddenVideo_RR add = Robolectric.buildActivity(Ramaya_AddVideoToHiddenVideo_RR.class, pick).setup().get();
        ((GridView) add.findViewById(R.id.folder_list)).performItemClick(null, 0, 0);
        // The name clash keeps the old content and the source clip, and the failure is reported by
        // toast.
        assertEquals("old", new String(Files.readAllBytes(kept.toPath())));
        assertTrue(clip.exists());
        assertEquals(add.getString(R.string.move_failed), ShadowToast.getTextOfLatestToast());
        shadowOf(video).receiveResult(pick, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // After a failed move the select screen starts nothing and stays open, unlike the success
        // path checked in backToStart.
        assertNull(shadowOf(video).getNextStartedActivity());
        assertFalse(video.isFinishing());
    }

    @Test
    public void photoScreensListOnlyOneDotImageNames() throws Exception {
        // Listed: one dot and an image extension in any case; left out: double extensions, no
        // extension, videos and text.
        touch("Mixed/a.jpg", "Mixed/b.PNG", "Mixed/c.gif", "Mixed/d.jpeg", "Mixed/x.jpg.bak", "Mixed/noext",
                "Mixed/m.mp4", "Mixed/t.txt");
        Intent intent = new Intent().putExtra("FOLDER_PATH", new File(root, "Mixed").getPath());
        List<String> expected = Arrays.asList("a.jpg", "b.PNG", "c.gif", "d.jpeg");
        // Photo and the import screen must agree on the same four names.
        assertEquals(expected, names(Photo.class, intent, R.id.photo_view));
        assertEquals(expected, names(Ramaya_ImportGalleryPhoto_RR.class, intent, R.id.photo_view));
    }

    @Test
    public void videoScreensListOnlyOneDotVideoNames() throws Exception {
        touch("Mixed/a.mp4", "Mixed/b.MKV", "Mixed/c.3gp", "Mixed/d.webm", "Mixed/x.mp4.part", "Mixed/noext",
                "Mixed/p.jpg", "Mixed/t.txt");
        Intent intent = new Intent().putExtra("FOLDER_PATH", new File(root, "Mixed").getPath());
        // Same rule for video screens: .mp4.part, no extension, images and text are left out.
        List<String> expected = Arrays.asList("a.mp4", "b.MKV", "c.3gp", "d.webm");
        assertEquals(expected, names(Video.class, intent, R.id.video_view));
        assertEquals(expected, names(Ramaya_ImportGalleryVideo_RR.class, intent, R.id.video_view));
    }

    /** Opens the first album of Start's album tab and returns the intent it started. */
    private static Intent openAlbum(Start start) throws InterruptedException {
        GridView albums = null;
        // The album grid gets its adapter only after later work, so the main looper is idled and
        // the thread sleeps 20 ms between tries, up to 100 tries, until it appears.
        for (int i = 0; i < 100 && (albums == null || albums.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // fragments[1] is the album tab; its view is looked up again on each try.
            albums = ((Start.TabsAdapter) start.viewPager.getAdapter()).fragments[1].getView().findViewById(R.id.folder_view);
            Thread.sleep(20);
        }
        albums.performItemClick(null, 0, 0);
        return shadowOf(start).getNextStartedActivity();
    }

    /** Hands the picker's result back to the select screen, which reopens Start alone. */
    private static Intent backToStart(Activity select, Activity add, Intent pick) {
        assertTrue(add.isFinishing());
        // Passes on the picker's own result code and intent, as the system would when the picker
        // finishes.
        shadowOf(select).receiveResult(pick, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(Start.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so Start opens alone in a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(select.isFinishing());
        return next;
    }

    private static List<String> names(Class<? extends Activity> screen, Intent intent, int grid) {
        // setClass points the shared intent at each screen in turn.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        GridView view = Robolectric.buildActivity(screen, intent).setup().get().findViewById(grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Adapter items are full paths; only the file name is kept, and the names are sorted
            // so the screen's order does not matter.
            names.add(new File((String) view.getAdapter().getItem(i)).getName());
        }
        Collections.sort(names);
        return names;
    }

    private File[] touch(String... paths) throws Exception {
        File[] files = new File[paths.length];
        for (int i = 0; i < paths.length; i++) {
            files[i] = new File(root, paths[i]);
            // Parents are made first, so a path like ".SafeBox1/Photos/Default Folder/a.jpg" is
            // created in one call; each file is left empty.
            files[i].getParentFile().mkdirs();
            new FileOutputStream(files[i]).close();
        }
        return files;
    }
}
