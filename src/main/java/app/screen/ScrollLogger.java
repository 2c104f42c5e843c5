/*
 * Scroll listener for the file browser list that only writes verbose log lines with positions and
 * scroll state. The browser passed to the constructor is not kept.
 */
package app.screen;

import android.util.Log;
import android.widget.AbsListView;

import com.melroVex.mediaLocker.Ramaya_Utils_RR.Ramaya_FileBrowserActivity_RR;

public class ScrollLogger
  implements AbsListView.OnScrollListener
{

  public ScrollLogger(Ramaya_FileBrowserActivity_RR browser)
  {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    Log.v("Ramaya_FileBrowserActivity_RR", "onScroll: firstVisibleItem: " + firstVisibleItem + " visibleItemCount: " + visibleItemCount + " totalItemCount: " + totalItemCount);
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // scrollState is one of AbsListView's constants: 0 idle, 1 touch scroll, 2 fling.
    Log.v("Ramaya_FileBrowserActivity_RR", "onScrollStateChanged: " + scrollState);
  }
}
