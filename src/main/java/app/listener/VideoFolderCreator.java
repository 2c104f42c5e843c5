/*
 * Input callback for the new-video-folder dialog. A non-empty name becomes a directory under one
 * of two Videos trees in start.mediaFolder, chosen by whether fakePasswordState equals "true1".
 * The video tabs are then rebuilt.
 */
package app.listener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Start;

import java.io.File;

/**
 * Listener for dialogs to create video folder.
 */

public class VideoFolderCreator implements MaterialDialog.InputCallback {

  public final Start start;

  public VideoFolderCreator(Start start) {
    this.start = start;
  }

  @Override
  public void onInput(MaterialDialog dialog, CharSequence input) {
    // A null or empty name is ignored entirely, with no tab rebuild.
    if (input != null && input.length() > 0) {
      File tempFile;
      if (start.fakePasswordState.equals("true1")) {
        tempFile = new File(start.mediaFolder + "/.SafeBoxfake/Videos" + File.separator + input);
      } else {
        tempFile = new File(start.mediaFolder + "/.SafeBox1/" + "Videos" + File.separator + input);
      }
      if (!tempFile.exists()) {
        // mkdirs creates any missing parents too; an existing folder is kept unchanged.
        tempFile.mkdirs();
      }
      start.setupVideoTabs();
    }
  }
}
