/*
 * Tests the intruder photo list. The screen reads a directory from current_dir_path in the
 * CURRENT_DIR preferences and lists the .Intruder folder inside it. One photo with a fixed
 * modification time is created, and its row's date text must match the same SimpleDateFormat
 * pattern. A tap must open Ramaya_IntruderView_RR with the photo's path under PATH. A long press,
 * then the dialog's positive button, must delete the file, empty the list and show the empty-state
 * text.
 */
package com.melroVex.mediaLocker;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_IntruderActivity_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_IntruderView_RR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntruderTest {
    @Test
    public void listsOpensAndDeletesIntruderPhotos() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "root");
        File dir = new File(root, ".Intruder");
        dir.mkdirs();
        File photo = new File(dir, "intruder_1.jpg");
        photo.createNewFile();
        // A fixed timestamp; the expected text below is formatted in the default time zone.
        photo.setLastModified(1500000000000L);
        // commit writes synchronously, so the activity finds the path when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_DIR", 0).edit()
                .putString("current_dir_path", root.getAbsolutePath()).commit();

        Ramaya_IntruderActivity_RR screen = Robolectric.buildActivity(Ramaya_IntruderActivity_RR.class).setup().get();
        ListView list = screen.findViewById(R.id.intruder_listView);
        assertEquals(1, list.getAdapter().getCount());
        // Builds the row directly through the adapter, without waiting for the list to lay it out.
        TextView date = list.getAdapter().getView(0, null, list).findViewById(R.id.fb_user_pages_name);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(photo.lastModified()), date.getText().toString());

        list.performItemClick(null, 0, 0);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Ramaya_IntruderView_RR.class.getName(), view.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), view.getStringExtra("PATH"));

        // The long press opens a confirmation whose positive button deletes.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(photo.exists());
        // the list itself, not only its adapter, must hear that the last row went
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.intruder_textview).getVisibility());
    }
}
