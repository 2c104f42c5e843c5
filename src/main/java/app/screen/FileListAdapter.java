/*
 * ArrayAdapter for file browser rows. The superclass binds each row's text, and this class then
 * styles the row's text1 view with 16sp black text, no ellipsis and a left icon. The icon is read
 * from browser.files at the same position, so that list must stay index-aligned with the adapter's
 * items.
 */
package app.screen;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melroVex.mediaLocker.Ramaya_Utils_RR.Ramaya_FileBrowserActivity_RR;
import com.melroVex.mediaLocker.Ramaya_Utils_RR.Ramaya_FileBrowserActivity_RR.FileItem;

import java.util.List;

public class FileListAdapter
  extends ArrayAdapter<FileItem>
{
  
  public final Ramaya_FileBrowserActivity_RR browser;
  
  public FileListAdapter(Ramaya_FileBrowserActivity_RR browser, Context context, int resource, int textViewResourceId, List<FileItem> objects)
  {
    super(context, resource, textViewResourceId, objects);
    	this.browser = browser;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // The row layout must contain android.R.id.text1, because it is looked up on the returned
    // view.
    View localView = super.getView(position, convertView, parent);
    TextView localTextView = ((TextView)localView.findViewById(android.R.id.text1));
    localTextView.setTextSize(16.0F);
    // An iconResId of -1 means no icon. Passing 0 leaves the left drawable empty.
    localTextView.setCompoundDrawablesWithIntrinsicBounds(browser.files.get(position).iconResId != -1 ? browser.files.get(position).iconResId : 0, 0, 0, 0);
    // With no ellipsize, long names are not cut short with an ellipsis.
    localTextView.setEllipsize(null);
    float density = browser.getResources().getDisplayMetrics().density;
    // Converts 5dp to whole pixels with rounding. At density 2.0, 5*2+0.5 = 10.5 gives 10 px. At
    // density 1.5, 7.5+0.5 = 8.0 gives 8 px.
    localTextView.setCompoundDrawablePadding((int)(5.0F * density + 0.5F));
    localTextView.setTextColor(Color.BLACK);
    return localView;
  }
}
