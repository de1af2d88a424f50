// Stand-in for the Audience Network ad SDK, which no registry here serves: it never fills.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Full-screen ad. It never loads, so it is never shown.
 */
public class InterstitialAd implements Ad {
    public final Context context;
    public final String placementId;
    public InterstitialAdListener adListener;
    public boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.adListener = listener;
    }

    /** Reports onError(this, NO_FILL) later on the main looper, unless destroyed by then. */
    public void loadAd() {
        if (destroyed) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener listener = adListener;
                if (!destroyed && listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** Always false: no ad ever loads. */
    public boolean isAdLoaded() {
        // Fixed value: the real class returns true once an ad has loaded.
        return false;
    }

    /** Shows nothing and returns false, as no ad is loaded. */
    public boolean show() {
        // The real show() displays a loaded ad; this one never does.
        return false;
    }

    /** After this no callback is made. */
    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
