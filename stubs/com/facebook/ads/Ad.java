// Stand-in for the Facebook Audience Network SDK; reaches no ad network.
package com.facebook.ads;

public interface Ad {
}
