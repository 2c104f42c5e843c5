/*
 * Another no-op Runnable: the splash callback passed to the constructor is not kept, and run has
 * no effect.
 */
package app.config;

import com.melroVex.mediaLocker.Ramaya_MediaLocker_RR.Ramaya_SplashScreen_RR;

public class EmptyRunnableStub
  implements Runnable
{

  public EmptyRunnableStub(Ramaya_SplashScreen_RR.SplashCallback callback) {}

  @Override
  public void run() {}
}
