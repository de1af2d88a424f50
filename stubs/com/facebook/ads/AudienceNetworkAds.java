// Stand-in for the Audience Network ad SDK, which no registry here serves: it never fills.
package com.facebook.ads;

import android.content.Context;

/**
 * Start-up entry point of the ad service. Nothing needs starting here.
 */
public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /** Does nothing: there is no network service to start. */
    public static void initialize(Context context) {
    }
}
