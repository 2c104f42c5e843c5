/*
 * Tests importing from the device gallery into a hidden folder. An album screen opened with
 * IMPORT_FOLDER lists albums from the stub media provider; tapping one opens a select screen,
 * whose lock menu item moves the selected files into the target folder. touch creates the files
 * that become the album contents, because the stub is pointed at the test root before each test.
 * selectScreen and lockedIntoTarget hold the shared steps, and StaleMediaStore replaces the
 * provider in one test to add a row whose folder no longer exists. A successful lock empties the
 * source, starts Start and finishes the select screen; a name clash leaves both files and shows
 * move_failed.
 */
package com.melroVex.mediaLocker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_ImportGalleryPhoto_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_ImportGalleryVideo_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_ImportPhotoFromGallery_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_ImportVideoFromGallery_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Start;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Video;

import org.junit.After;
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

import host.media.MediaStoreStub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    File root;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        // The stub must know the root before it is registered, so gallery queries list the files
        // touch creates.
        MediaStoreStub.root = root;
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
    }

    /** The flag is static: left set, the next Start anywhere would open on its video tabs. */
    @After
    public void tearDown() {
        Video.videoAdded = false;
    }

    @Test
    public void importPhotosFromAlbumIntoFolder() throws Exception {
        // target is not made here; selectScreen creates it.
        File target = new File(root, ".SafeBox1/Photos/Trips");
        // One empty file, so the album screen must show exactly one album and the select grid one
        // cell.
        File pic = touch("Camera/a.jpg");
        Activity select = selectScreen(Ramaya_ImportPhotoFromGallery_RR.class, Ramaya_ImportGalleryPhoto_RR.class, target);
        GridView photos = select.findViewById(R.id.photo_view);
        // nothing selected: lock moves nothing and stays
        shadowOf(select).clickMenuItem(R.id.lock);
        // No started intent means the screen stayed instead of going back to Start.
        assertNull(shadowOf(select).getNextStartedActivity());
        photos.performItemClick(null, 0, 0);
        lockedIntoTarget(select, pic, target);
    }

    @Test
    public void importKeepsASameNamedFileInTheFolder() throws Exception {
        File target = new File(root, ".SafeBox1/Photos/Trips");
        File pic = touch("Camera/a.jpg");
        File kept = new File(target, "a.jpg");
        target.mkdirs();
        // A one-byte file with the same name already sits in the target.
        try (FileOutputStream out = new FileOutputStream(kept)) { out.write(1); }
        Activity select = selectScreen(Ramaya_ImportPhotoFromGallery_RR.class, Ramaya_ImportGalleryPhoto_RR.class, target);
        ((GridView) select.findViewById(R.id.photo_view)).performItemClick(null, 0, 0);
        shadowOf(select).clickMenuItem(R.id.lock);
        assertTrue(pic.exists());
        // Still one byte, so the clash left the existing file as it was.
        assertEquals(1, kept.length());
        assertEquals(select.getString(R.string.move_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importVideosFromAlbumIntoFolder() throws Exception {
        File target = new File(root, ".SafeBox1/Videos/Private videos");
        File clip = touch("Movies/clip.mp4");
        Activity select = selectScreen(Ramaya_ImportVideoFromGallery_RR.class, Ramaya_ImportGalleryVideo_RR.class, target);
        ((GridView) select.findViewById(R.id.video_view)).performItemClick(null, 0, 0);
        lockedIntoTarget(select, clip, target);
        // A successful video import sets the static Video.videoAdded flag.
        assertTrue(Video.videoAdded);
    }

    @Test
    public void importPassesOverAGoneAlbumAndKeepsANameClash() throws Exception {
        // Registering again under "media" replaces the stub from setUp for this test only.
        Robolectric.setupContentProvider(StaleMediaStore.class, "media");
        File target = new File(root, ".SafeBox1/Videos/Private videos");
        File clip = touch("Movies/clip.mp4");
        Activity select = selectScreen(Ramaya_ImportVideoFromGallery_RR.class, Ramaya_ImportGalleryVideo_RR.class, target);
        File kept = new File(target, "clip.mp4");
        // Written after selectScreen because that call is what creates target.
        Files.write(kept.toPath(), "old".getBytes());
        ((GridView) select.findViewById(R.id.video_view)).performItemClick(null, 0, 0);
        // selectScreen still found exactly one album, so the row for the missing Gone folder was
        // passed over and position 0 is clip.mp4.
        shadowOf(select).clickMenuItem(R.id.lock);
        assertEquals("old", new String(Files.readAllBytes(kept.toPath())));
        assertTrue(clip.exists());
        assertEquals(select.getString(R.string.move_failed), ShadowToast.getTextOfLatestToast());
        // A failed import leaves videoAdded false.
        assertFalse(Video.videoAdded);
    }

    /** The media store still lists a video whose folder is gone, as after a folder was deleted. */
    public static class StaleMediaStore extends MediaStoreStub {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow throws when the value count differs from the projection, so this
            // row assumes the screens query four columns.
            MatrixCursor stale = new MatrixCursor(projection);
            stale.addRow(new Object[]{1, "Gone", 0, new File(root, "Gone/old.mp4").getPath()});
            // The stale row comes first, ahead of everything the stub returns.
            return new MergeCursor(new Cursor[]{stale, super.query(uri, projection, selection, args, order)});
        }
    }

    /** Opens the album screen for target as the folder view does, taps the only album, opens the select screen. */
    private static Activity selectScreen(Class<? extends Activity> albums, Class<? extends Activity> select, File target)
            throws InterruptedException {
        // Making target here lets tests place clash files in it after this call.
        target.mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), albums).putExtra("IMPORT_FOLDER", target.getPath());
        Activity albumScreen = Robolectric.buildActivity(albums, intent).setup().get();
        GridView grid = albumScreen.findViewById(R.id.folder_view);
        // The grid gets its adapter only after work the test waits on: up to 100 rounds of 20 ms,
        // idling the looper each time.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one album; any other media folder under root would break this count.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(albumScreen).getNextStartedActivity();
        assertEquals(select.getName(), open.getComponent().getClassName());
        // Built from the intent the album screen started, so every extra it set is passed on.
        return Robolectric.buildActivity(select, open).setup().get();
    }

    /**
     * Locks the current selection and expects a move: the target holds just the source's name, the
     * source is gone, Start is started and the select screen finishes.
     */
    private static void lockedIntoTarget(Activity select, File source, File target) {
        shadowOf(select).clickMenuItem(R.id.lock);
        assertArrayEquals(new String[]{source.getName()}, target.list());
        assertFalse(source.exists());
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(Start.class.getName(), next.getComponent().getClassName());
        assertTrue(select.isFinishing());
    }

    private File touch(String path) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        // Creates an empty file, closing the stream at once.
        new FileOutputStream(file).close();
        return file;
    }
}
