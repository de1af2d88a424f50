// Stand-in for the Audience Network ad SDK, which no registry here serves: it never fills.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Banner view. It stays empty, so it takes no room: every load answers NO_FILL.
 */
public class AdView extends RelativeLayout implements Ad {
    public final String placementId;
    public final AdSize adSize;
    public AdListener adListener;
    public boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Reports onError(this, NO_FILL) later on the main looper, unless destroyed by then. */
    public void loadAd() {
        if (destroyed) {
            return;
        }
        // The real AdView requests an ad over the network; this stub never loads one and always
        // answers NO_FILL.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (!destroyed && listener != null) {
                    listener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** After this no callback is made. */
    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
