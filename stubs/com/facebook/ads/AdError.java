// Stand-in for the Facebook Audience Network SDK; reaches no ad network.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
