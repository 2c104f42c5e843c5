/*
 * Drives the folder picker through its list and buttons on a small tree under external storage:
 * root with folders a/b and z and a plain file f.txt. Rows are read back through the adapter,
 * whose items print their names.
 */
package com.melroVex.mediaLocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.melroVex.mediaLocker.Ramaya_Utils_RR.Ramaya_FileBrowserActivity_RR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private final File root = new File(Environment.getExternalStorageDirectory(), "root");
    private Ramaya_FileBrowserActivity_RR browser;

    private void start() throws Exception {
        // mkdirs makes a and a/b; z stays empty and f.txt is a plain file, so the first listing is
        // "a;z;".
        new File(root, "a/b").mkdirs();
        new File(root, "z").mkdirs();
        new File(root, "f.txt").createNewFile();
        Intent intent = new Intent("com.melroVex.mediaLocker.locker.activity.SELECT_DIRECTORY_ACTION")
                .putExtra("com.melroVex.mediaLocker.locker.activity.directoryPath", root.getAbsolutePath());
        // setup() runs create, start and resume, so onCreate has loaded the start folder.
        browser = Robolectric.buildActivity(Ramaya_FileBrowserActivity_RR.class, intent).setup().get();
    }

    private String rows() {
        ListView list = browser.findViewById(R.id.file_list);
        StringBuilder names = new StringBuilder();
        // Each adapter item prints as its FileItem name, e.g. the start folder gives "a;z;".
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.append(list.getAdapter().getItem(i)).append(';');
        return names.toString();
    }

    private void tap(int position) {
        ((ListView) browser.findViewById(R.id.file_list)).performItemClick(null, position, position);
    }

    private void up() {
        browser.findViewById(R.id.up_button).performClick();
    }

    @Test
    public void walksInGoesUpAndReturnsTheShownFolder() throws Exception {
        start();
        assertEquals("a;z;", rows());
        tap(0);
        assertEquals("b;", rows());
        up();
        assertEquals("a;z;", rows());
        // Position 1 is z, which has no subfolders; the label must then name z's path.
        tap(1);
        String shown = new File(root, "z").getAbsolutePath();
        assertTrue(((TextView) browser.findViewById(R.id.storage_info)).getText().toString().contains(shown));
        // select returns the shown folder z, sets RESULT_OK and finishes.
        browser.findViewById(R.id.select_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(shown, shadowOf(browser).getResultIntent().getStringExtra("com.melroVex.mediaLocker.locker.activity.directoryPathRet"));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void emptyFolderRowReturnsNothingAndUpStopsAtTheStart() throws Exception {
        start();
        // With nothing entered, up leaves the start folder unchanged.
        up();
        assertEquals(root.getAbsolutePath(), browser.currentDirectory.getAbsolutePath());
        tap(0);
        // Enters a, then b, which is empty and lists only the placeholder row.
        tap(0);
        assertEquals(browser.getString(R.string.browser_empty) + ";", rows());
        // Tapping the placeholder neither enters a folder nor returns a result.
        tap(0);
        assertFalse(browser.isFinishing());
        up();
        up();
        // Two ups go back to the start folder; the third is held there by the start-folder stop.
        up();
        assertEquals("a;z;", rows());
        assertEquals(root.getAbsolutePath(), browser.currentDirectory.getAbsolutePath());
    }
}
