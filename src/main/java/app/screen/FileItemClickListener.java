/*
 * Handles taps in the file browser list by reading and changing the browser activity's shared
 * fields. The tapped entry's name is stored in browser.title and joined to currentDirectory. A
 * readable directory becomes the new current directory, and the list is then reloaded, the adapter
 * refreshed and the storage info updated. A file is handed to returnPath unless the browser's
 * emptyDirectory flag is set. An unreadable directory shows a toast instead.
 */
package app.screen;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Utils_RR.Ramaya_FileBrowserActivity_RR;

import java.io.File;

import app.util.AdHelper;

public class FileItemClickListener
  implements AdapterView.OnItemClickListener
{
  
  public final Ramaya_FileBrowserActivity_RR browser;
  
  public FileItemClickListener(Ramaya_FileBrowserActivity_RR browser)
  {
    	this.browser = browser;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
	  // title is overwritten on every tap, whether the entry is a file or a directory.
	  browser.title = browser.files.get(position).name;
    // Example: currentDirectory /sdcard and title DCIM give /sdcard/DCIM.
    File file = new File(browser.currentDirectory + "/" + browser.title);
    Log.d("F_PATH", AdHelper.newBuilder("Clicked:").append(browser.title).toString());
    boolean isDirectory = file.isDirectory();
    if (!isDirectory)
    {
      Log.d("F_PATH", "item clicked");
      // While emptyDirectory is set, tapping a non-directory entry only logs.
      if (!browser.emptyDirectory)
      {
        Log.d("F_PATH", AdHelper.newBuilder("File selected:").append(browser.title).toString());
        String filepath = file.getAbsolutePath();
        browser.returnPath(filepath);
      }
    }
    else if (file.canRead())
    {
      // pathSegments grows by one name for each directory entered.
      browser.pathSegments.add(browser.title);
      browser.currentDirectory = new File(file + "");
      Log.d("F_PATH", "Just reloading the list");
      browser.loadFiles();
      // loadFiles refills the entries, so the list view must be notified afterwards to redraw from
      // them.
      browser.adapter.notifyDataSetChanged();
      browser.updateStorageInfo();
      Log.d("F_PATH", browser.currentDirectory.getAbsolutePath());
    }
    else
    {
      browser.showToast(browser.getResources().getString(R.string.path_not_exist));
    }
  }
}
