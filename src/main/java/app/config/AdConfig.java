/*
 * Keeps the ad unit ids, the privacy policy address and the shared interstitial counter as mutable
 * statics. Any screen can read or change them, and every other screen sees the change at once.
 */
package app.config;

/**
 * Ad ids (placeholders) and the interstitial counter that all screens share.
 */
public class AdConfig
{
  public static String facebookBannerId = "FACEBOOK_BANNER_ID";
  public static String facebookInterstitialId = "FACEBOOK_INTERSTITIAL_ID";
  public static String admobBannerId = "ADMOB_BANNER_ID";
  public static String admobInterstitialId = "ADMOB_INTERSTITIAL_ID";
  public static String privacyPolicyUrl = "https://example.com/privacy";

  /**
   * Screens count up on each banner load and try an interstitial once adCounter passes adThreshold.
   */
  public static int adCounter = 0;
  public static int adThreshold = 3;
}
