/*
 * Background thread that waits half a second, then starts the Splash activity from the held splash
 * screen and finishes that screen.
 */
package app.config;

import android.content.Intent;

import com.melroVex.mediaLocker.Ramaya_MediaLocker_RR.Ramaya_SplashScreen_RR;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Splash;

public class SplashDelayThread extends Thread
{
  
  public final Ramaya_SplashScreen_RR.SplashScreenHolder splash;
  
  public SplashDelayThread(Ramaya_SplashScreen_RR.SplashScreenHolder splash)
  {
    this.splash = splash;
  }

  @Override
  public void run() {
    try {
      // If the wait is interrupted, the stack trace is printed and neither the new activity is
      // started nor the splash screen finished.
      sleep(500L);

      splash.splashScreen.startActivity(new Intent(splash.splashScreen, Splash.class));
      // Finishing after the start means back does not return to this splash screen.
      splash.splashScreen.finish();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
