/*
 * Callback contract for home-key and recent-apps presses, which HomeKeyWatcher's receiver calls.
 */
package app.screen;

public abstract interface HomeKeyListener
{
  public abstract void onHomeKey();

  public abstract void onRecentApps();
}
