/*
 * Forwards home and recent-apps presses, read from the close-system-dialogs broadcast, to a
 * HomeKeyListener. Callers assign listener and receiver (an inner SystemDialogReceiver) before
 * calling register. They later call unregister on the same context. Both methods do nothing while
 * receiver is null.
 */
package app.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeKeyWatcher
{
  public Context context;
  public IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
  public HomeKeyListener listener;
  public SystemDialogReceiver receiver;

  public HomeKeyWatcher(Context context)
  {
    this.context = context;
  }

  public void register()
  {
    // receiver is never created inside this class, so register is silent until a caller assigns
    // it.
    if (receiver != null)
      context.registerReceiver(receiver, filter);
  }

  public void unregister()
  {
    // Android throws IllegalArgumentException when unregistering a receiver that is not
    // registered, so each unregister must follow a register.
    if (receiver != null)
      context.unregisterReceiver(receiver);
  }
  
  // Reports home and recent-apps presses, detected through the system dialog close broadcast
  public class SystemDialogReceiver extends BroadcastReceiver
  {
    @Override
	public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
      {
        
        String reason = intent.getStringExtra("reason");
        // Broadcasts without a reason extra are ignored.
        if (reason != null)
        {
          Log.e("hg", "action:" + action + ",reason:" + reason);
          if (listener != null)
          {
            // Any other reason value is logged but not passed to the listener.
            if (reason.equals("homekey"))
              listener.onHomeKey();
            
            else if (reason.equals("recentapps"))
              listener.onRecentApps();
          }
        }
      }
    }
  }
}
