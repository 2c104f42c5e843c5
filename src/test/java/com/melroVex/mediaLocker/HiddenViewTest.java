/*
 * Tests the screens that show the files inside one hidden folder, each opened by an intent
 * carrying FOLDER_PATH. folder makes .SafeBox1/Photos/F with empty files plus an "out" directory.
 * unlockTo plays the unlock flow end to end: it selects cells, picks the unlock menu item, builds
 * the file browser from the request the view started, chooses out, and feeds the browser's result
 * back to the view. Tests then check which files moved and which stayed, the latest toast, and
 * whether the view finished. A name clash in out must leave both files untouched and show
 * move_failed.
 */
package com.melroVex.mediaLocker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_HiddenPhotoView_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_HiddenVideoView_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_ImportPhotoFromGallery_RR;
import com.melroVex.mediaLocker.Ramaya_Utils_RR.Ramaya_FileBrowserActivity_RR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HiddenViewTest {
    private final File ext = Environment.getExternalStorageDirectory();
    /**
     * out is the destination the browser is walked into; it sits beside the vault, not inside it.
     */
    private final File out = new File(ext, "out");

    private File folder(String... names) throws Exception {
        // The video tests reuse this Photos path too; the viewers learn the folder only from the
        // FOLDER_PATH extra.
        File dir = new File(ext, ".SafeBox1/Photos/F");
        dir.mkdirs();
        out.mkdirs();
        for (String name : names) new File(dir, name).createNewFile();
        return dir;
    }

    private Intent open(File dir) {
        // Sends the folder as an absolute path under FOLDER_PATH, the same key the folder grid
        // passes to the viewers.
        return new Intent().putExtra("FOLDER_PATH", dir.getAbsolutePath());
    }

    /** Taps the cells, unlocks, walks the browser into "out", selects it and hands the result back. */
    private void unlockTo(Activity view, GridView grid, int... taps) {
        // Each tap toggles a cell, so a position given twice ends unselected.
        for (int pos : taps) grid.performItemClick(null, pos, pos);
        shadowOf(view).clickMenuItem(R.id.unlock);
        IntentForResult req = shadowOf(view).getNextStartedActivityForResult();
        // Request code 112 marks the browser pick whose result does the move.
        assertEquals(112, req.requestCode);
        assertEquals(Ramaya_FileBrowserActivity_RR.class.getName(), req.intent.getComponent().getClassName());
        // The browser is built from the very intent the view sent, extras and all.
        Ramaya_FileBrowserActivity_RR browser = Robolectric.buildActivity(Ramaya_FileBrowserActivity_RR.class, req.intent).setup().get();
        int row = 0;
        while (!browser.files.get(row).name.equals("out")) row++;
        ((ListView) browser.findViewById(R.id.file_list)).performItemClick(null, row, row);
        browser.findViewById(R.id.select_button).performClick();
        // receiveResult delivers the browser's result intent to the view under code 112 with
        // RESULT_OK, which triggers the move.
        shadowOf(view).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
    }

    @Test
    public void photoFolderShowsImportsShootsAndUnlocks() throws Exception {
        File dir = folder("a.jpg", "b.png");
        Ramaya_HiddenPhotoView_RR view = Robolectric.buildActivity(Ramaya_HiddenPhotoView_RR.class, open(dir)).setup().get();
        GridView grid = view.findViewById(R.id.photo_view);
        assertEquals(2, grid.getAdapter().getCount());

        shadowOf(view).clickMenuItem(R.id.import_from_gallery);
        Intent gallery = shadowOf(view).getNextStartedActivity();
        assertEquals(Ramaya_ImportPhotoFromGallery_RR.class.getName(), gallery.getComponent().getClassName());
        // The gallery import screen is given this same folder as IMPORT_FOLDER.
        assertEquals(dir.getAbsolutePath(), gallery.getStringExtra("IMPORT_FOLDER"));

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Shoot";
        // Robolectric's package manager resolves no camera by default; registering one for
        // ACTION_IMAGE_CAPTURE lets the view start the capture.
        shadowOf(view.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(view).clickMenuItem(R.id.import_from_camera);
        IntentForResult shot = shadowOf(view).getNextStartedActivityForResult();
        // Code 88 is the capture; the output Uri must use the app's own content authority instead
        // of a plain file path.
        assertEquals(88, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri target = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.melroVex.mediaLocker.locker.provider", target.getAuthority());
        // An OK result with null data is enough for the view to reload, and 3 cells show that the
        // capture target counts as a third file.
        shadowOf(view).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(3, grid.getAdapter().getCount());

        // The cell is found through photoPaths, because grid order need not follow the order the
        // files were made.
        unlockTo(view, grid, view.photoPaths.indexOf(new File(dir, "a.jpg").getAbsolutePath()));
        assertEquals("a.jpg", String.join(",", out.list()));
        // Two files stay behind, b.png and the capture file, and the view finishes after a
        // successful move.
        assertEquals(2, dir.list().length);
        assertTrue(view.isFinishing());
    }

    @Test
    public void unlockRefusesAnEmptySelectionAndReportsACancelledPick() throws Exception {
        File dir = folder("a.jpg", "b.png");
        Ramaya_HiddenPhotoView_RR view = Robolectric.buildActivity(Ramaya_HiddenPhotoView_RR.class, open(dir)).setup().get();
        GridView grid = view.findViewById(R.id.photo_view);
        // Selects and then deselects each cell, leaving nothing selected.
        for (int pos : new int[]{1, 0, 1, 0}) grid.performItemClick(null, pos, pos);
        shadowOf(view).clickMenuItem(R.id.unlock);
        // With nothing selected, unlock starts no browser and shows can_not_unlock.
        assertNull(shadowOf(view).getNextStartedActivityForResult());
        assertEquals(view.getString(R.string.can_not_unlock), ShadowToast.getTextOfLatestToast());

        grid.performItemClick(null, 0, 0);
        shadowOf(view).clickMenuItem(R.id.unlock);
        // A cancelled pick reports file_browser_error, moves nothing and keeps the view open.
        shadowOf(view).receiveResult(shadowOf(view).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(view.getString(R.string.file_browser_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, dir.list().length);
        assertFalse(view.isFinishing());
    }

    @Test
    public void unlockKeepsASameNamedFileInTheChosenFolder() throws Exception {
        File dir = folder("a.jpg");
        File kept = new File(out, "a.jpg");
        // kept gets one byte, so a length of 1 afterwards proves the empty source never overwrote
        // it.
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(kept)) { o.write(1); }
        // photosMoved is static, so it is cleared first and the last check sees only this unlock.
        Ramaya_HiddenPhotoView_RR.photosMoved = false;
        Ramaya_HiddenPhotoView_RR view = Robolectric.buildActivity(Ramaya_HiddenPhotoView_RR.class, open(dir)).setup().get();
        unlockTo(view, view.findViewById(R.id.photo_view), 0);
        assertEquals(1, kept.length());
        assertTrue(new File(dir, "a.jpg").exists());
        assertEquals(view.getString(R.string.move_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(Ramaya_HiddenPhotoView_RR.photosMoved);
    }

    @Test
    public void videoFolderShowsVideosAndUnlocks() throws Exception {
        File dir = folder("v.mp4", "w.3gp");
        Ramaya_HiddenVideoView_RR view = Robolectric.buildActivity(Ramaya_HiddenVideoView_RR.class, open(dir)).setup().get();
        GridView grid = view.findViewById(R.id.video_view);
        assertEquals(2, grid.getAdapter().getCount());

        unlockTo(view, grid, view.videoPaths.indexOf(new File(dir, "w.3gp").getAbsolutePath()));
        assertTrue(new File(out, "w.3gp").exists());
        assertFalse(new File(dir, "w.3gp").exists());
        assertTrue(new File(dir, "v.mp4").exists());
    }

    @Test
    public void videoUnlockForgetsSelectionOnRefreshAndKeepsANameClash() throws Exception {
        File dir = folder("v.mp4", "w.3gp");
        // out already holds a w.3gp whose content is "old".
        Files.write(new File(out, "w.3gp").toPath(), "old".getBytes());
        Ramaya_HiddenVideoView_RR view = Robolectric.buildActivity(Ramaya_HiddenVideoView_RR.class, open(dir)).setup().get();
        GridView grid = view.findViewById(R.id.video_view);
        int w = view.videoPaths.indexOf(new File(dir, "w.3gp").getAbsolutePath());
        // Selects w.3gp while the list still has two entries.
        grid.performItemClick(null, w, w);
        // the camera adds a recording and the list is rebuilt: the old selection names other files
        assertTrue(new File(dir, "VID_1_.mp4").createNewFile());
        // Calls onActivityResult directly with the capture code 88, as after a recording, which
        // rebuilds the list to 3.
        view.onActivityResult(88, Activity.RESULT_OK, null);
        assertEquals(3, grid.getAdapter().getCount());
        shadowOf(view).clickMenuItem(R.id.unlock);
        // The rebuild dropped the selection, so unlock starts no browser.
        assertNull(shadowOf(view).getNextStartedActivityForResult());

        // Selected again against the new list, the move meets the clash: out keeps "old", the
        // source stays and move_failed shows.
        unlockTo(view, grid, view.videoPaths.indexOf(new File(dir, "w.3gp").getAbsolutePath()));
        assertEquals("old", new String(Files.readAllBytes(new File(out, "w.3gp").toPath())));
        assertTrue(new File(dir, "w.3gp").exists());
        assertEquals(view.getString(R.string.move_failed), ShadowToast.getTextOfLatestToast());
    }
}
