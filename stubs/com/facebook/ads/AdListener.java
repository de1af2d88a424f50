// Stand-in for the Audience Network ad SDK, which no registry here serves: it never fills.
package com.facebook.ads;

/**
 * Callbacks of one ad's life.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
