// Stand-in for Facebook Audience Network's InterstitialAd: no ad is ever fetched; see README.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    // Only tests set this; when off every load answers "no fill".
    public static boolean fill = false;

    private InterstitialAdListener listener;
    private boolean loaded;

    /**
     * Ignores placementId, which the real InterstitialAd sends with every load.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    // Answers later on the main looper, so a listener set after loadAd still hears it.
    public void loadAd() {
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                if (l == null) {
                    return;
                }
                if (filled) {
                    loaded = true;
                    l.onAdLoaded(InterstitialAd.this);
                } else {
                    l.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    // Shows only after a filled answer; nothing is drawn.
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        return true;
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
