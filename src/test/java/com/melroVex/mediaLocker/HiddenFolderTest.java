/*
 * Drives the folder grids of the hidden photo and video vaults under Robolectric, using real
 * directories under the emulated external storage and a stub provider for the "media" authority.
 * Each test makes its files first and then builds the activity, so the screen reads them as it
 * starts. It then idles the main looper so posted work runs before any assertion. checkFolders
 * holds the shared photo and video flow: the grid shows two user folders plus a default folder the
 * screen makes itself, and the test opens one folder, then renames and deletes others through the
 * long-press dialogs. drawsEveryRow checks that each row gets an image, and entry and other turn
 * grid positions into FileEntry items.
 */
package com.melroVex.mediaLocker;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_AddPicToHiddenPhoto_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_AddVideoToHiddenVideo_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_HiddenPhotoView_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_HiddenVideoView_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Start;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.media.model.FileEntry;
import host.media.MediaStoreStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HiddenFolderTest {
    /**
     * Set before every test; every path the tests make or check is relative to it.
     */
    File root;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        // Points MediaStoreStub at the same root before registering it under "media", so media
        // queries from the screens reach the stub instead of the framework provider.
        MediaStoreStub.root = root;
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        // The flag is static and can be left set by another test class, so it is cleared before
        // any Start is built.
        Video.videoAdded = false;
    }

    @Test
    public void photoFoldersOpenRenameAndDelete() throws Exception {
        // Photos live under .SafeBox1/Photos; "Default Folder" is the folder the screen creates,
        // and a tapped folder opens the photo viewer.
        checkFolders(false, ".SafeBox1/Photos", "Default Folder", Ramaya_HiddenPhotoView_RR.class);
    }

    @Test
    public void videoFoldersOpenRenameAndDelete() throws Exception {
        // Videos need the video tab selected first; "Private videos" is the folder created there.
        checkFolders(true, ".SafeBox1/Videos", "Private videos", Ramaya_HiddenVideoView_RR.class);
    }

    @Test
    public void foldersWithNoCountableFileShowTheDefaultLogo() throws Exception {
        // a nested folder, as PhotoFolderCreator makes for "Nested/Inner", and folders of text only
        new File(root, ".SafeBox1/Photos/Nested/Inner").mkdirs();
        // Each of these folders holds only a text file, which must not count as a photo or video.
        for (String dir : new String[]{".SafeBox1/Photos/Notes", ".SafeBox1/Videos/Notes"}) {
            new File(root, dir).mkdirs();
            assertTrue(new File(root, dir + "/readme.txt").createNewFile());
        }
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Idling lets the tab fragment attach and fill its grid before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Expected rows: Nested, Notes and the default folder make 3 for photos on both Start and
        // the photo add screen, and Notes plus the default make 2 on the video add screen.
        drawsEveryRow(((Start.TabsAdapter) start.viewPager.getAdapter()).fragments[0].getView()
                .findViewById(R.id.folder_list), 3);
        drawsEveryRow(Robolectric.buildActivity(Ramaya_AddPicToHiddenPhoto_RR.class).setup().get()
                .findViewById(R.id.folder_list), 3);
        drawsEveryRow(Robolectric.buildActivity(Ramaya_AddVideoToHiddenVideo_RR.class).setup().get()
                .findViewById(R.id.folder_list), 2);
    }

    @Test
    public void plainFilesWhereFoldersBelongAreSkipped() throws Exception {
        // Each vault gets a plain file where only folders belong; it must never become a grid row.
        for (String dir : new String[]{".SafeBox1/Photos", ".SafeBox1/Videos"}) {
            new File(root, dir).mkdirs();
            assertTrue(new File(root, dir + "/notes.txt").createNewFile());
        }
        // the decoy vault's folder is a plain file: nothing to list
        assertTrue(new File(root, ".SafeBoxfake").createNewFile());
        // For "false1" the expected count is 1, the made default folder alone, with notes.txt
        // skipped; for "true1" it is 0, because the vault read is the plain file .SafeBoxfake.
        for (String fake : new String[]{"false1", "true1"}) {
            // commit() writes synchronously, so Start sees the value when it is built on the next
            // line.
            RuntimeEnvironment.getApplication().getSharedPreferences("FakePassword", 0).edit()
                    .putString("checkfake", fake).commit();
            Start start = Robolectric.buildActivity(Start.class).setup().get();
            for (int tab = 0; tab < 2; tab++) {
                // Pass 0 clicks the photos button and pass 1 the videos button; fragments[0] then
                // holds the grid for the chosen section.
                start.findViewById(tab == 0 ? R.id.photos_button : R.id.videos_button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Adapter folders = ((Start.TabsAdapter) start.viewPager.getAdapter())
                        .fragments[0].getView().<GridView>findViewById(R.id.folder_list).getAdapter();
                // A null adapter counts as zero rows, so leaving the grid without an adapter and
                // giving it an empty one both pass.
                assertEquals(fake.equals("true1") ? 0 : 1, folders == null ? 0 : folders.getCount());
            }
        }
    }

    /** Lays the grid out, as the screen draws it, and waits for Glide to give each row its logo. */
    private static void drawsEveryRow(GridView grid, int rows) throws InterruptedException {
        assertEquals(rows, grid.getAdapter().getCount());
        for (int i = 0; i < rows; i++) {
            // Allows up to 100 rounds of 20 ms, about two seconds per row, for the row to be laid
            // out and its image to arrive; idle runs the main-thread callbacks that set it.
            for (int wait = 0; wait < 100 && (grid.getChildCount() <= i || logo(grid, i).getDrawable() == null); wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Fails on the first row whose image is still missing after the wait.
            assertNotNull(logo(grid, i).getDrawable());
        }
    }

    private static ImageView logo(GridView grid, int row) {
        // getChildAt counts laid-out children, so row equals the adapter position only while the
        // grid shows from its first item.
        return grid.getChildAt(row).findViewById(R.id.folder_image);
    }

    /**
     * videos picks the tab, dir is the vault folder under root, made is the name of the folder the
     * screen creates itself, and viewer is the activity a tapped folder must open.
     */
    private void checkFolders(boolean videos, String dir, String made, Class<?> viewer) throws Exception {
        // Two user folders; together with the made default folder the grid must show 3.
        new File(root, dir + "/Trips").mkdirs();
        new File(root, dir + "/Work").mkdirs();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        if (videos) {
            start.findViewById(R.id.videos_button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = ((Start.TabsAdapter) start.viewPager.getAdapter()).fragments[0].getView()
                .findViewById(R.id.folder_list);
        assertEquals(3, grid.getAdapter().getCount());
        // The default folder must exist on disk, not only as a grid row.
        assertTrue(new File(root, dir + "/" + made).isDirectory());

        // Tapping position 1 must start the viewer with that entry's path as FOLDER_PATH.
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(start).getNextStartedActivity();
        assertEquals(viewer.getName(), open.getComponent().getClassName());
        assertEquals(entry(grid, 1).path, open.getStringExtra("FOLDER_PATH"));

        // A long press on position 0 is refused: the listener returns false and no dialog appears,
        // so the first entry offers neither rename nor delete.
        assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0));
        assertNull(ShadowDialog.getLatestDialog());

        // rename: the dialog's negative button, then the name input
        File renamed = new File(entry(grid, other(grid, made)).path);
        // renamed holds the path from before the press, because the grid is rebuilt after the
        // rename and positions may then name other folders.
        longPressAndClick(grid, other(grid, made), DialogAction.NEGATIVE);
        // The negative button opens a second dialog with a text input, and its positive button
        // applies the new name.
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("Renamed");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(renamed.exists());
        assertTrue(new File(root, dir + "/Renamed").isDirectory());

        // delete: the positive button, then the confirmation; the folder goes with its files and
        // a non-empty folder in it, as a name with "/" makes
        File deleted = new File(entry(grid, other(grid, made)).path);
        // A file plus a non-empty subfolder, so the delete has to remove the contents recursively.
        assertTrue(new File(deleted, "a.jpg").createNewFile());
        assertTrue(new File(deleted, "Inner").mkdir());
        assertTrue(new File(deleted, "Inner/b.jpg").createNewFile());
        // The first dialog's positive button asks for confirmation; the second dialog's positive
        // button deletes.
        longPressAndClick(grid, other(grid, made), DialogAction.POSITIVE);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(deleted.exists());
        // Of the 3 rows, one was renamed and one deleted, leaving 2; this also shows the grid was
        // refreshed after the delete.
        assertEquals(2, grid.getAdapter().getCount());
    }

    private static void longPressAndClick(GridView grid, int position, DialogAction button) {
        // The listener must return true, consuming the press, and leave a MaterialDialog as the
        // latest dialog.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
    }

    private static FileEntry entry(GridView grid, int position) {
        // Grid items are FileEntry objects; the checks read their path and name.
        return (FileEntry) grid.getAdapter().getItem(position);
    }

    /** A position past the first that holds one of the user's folders, not the made default. */
    private static int other(GridView grid, String made) {
        // Starts at 1 because position 0 refuses long presses, then skips only entries named made.
        int i = 1;
        while (entry(grid, i).name.equals(made)) {
            i++;
        }
        return i;
    }
}
