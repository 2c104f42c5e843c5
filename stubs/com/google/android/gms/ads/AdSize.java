// Stand-in for the old Google Mobile Ads SDK; reaches no ad network.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
