/*
 * Reacts to screen-off and screen-on broadcasts. On screen-off it sets the static screenOff flag
 * and starts Login in a new, cleared task. On screen-on it only clears the flag and prints a
 * message.
 */
package app.screen;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;

public class ScreenStateReceiver extends BroadcastReceiver
{
    @SuppressLint("WrongConstant")
	@Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
        {
        	screenOff = true;
        	Intent i = new Intent(context, Login.class);
        	// NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TASK
        	// removes the task's existing activities, leaving Login as the only one.
        	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
			Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(i);
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
        {
        	screenOff = false;

            System.out.println("SCREEN TURNED ON on BroadcastReceiver");
        }
    }

    /**
     * A static flag shared across the process. Its value lasts only while the process lives.
     */
    public static boolean screenOff;
}
