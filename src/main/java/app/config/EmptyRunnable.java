/*
 * A Runnable whose constructor takes a splash callback and discards it, and whose run does
 * nothing.
 */
package app.config;

import com.melroVex.mediaLocker.Ramaya_MediaLocker_RR.Ramaya_SplashScreen_RR;

public class EmptyRunnable  implements Runnable{

  public EmptyRunnable(Ramaya_SplashScreen_RR.SplashCallback callback)
  {
  }

  @Override
  public void run()
  {
  }
}
