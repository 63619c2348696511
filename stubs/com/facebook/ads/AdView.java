// Stand-in for Facebook Audience Network's AdView: no ad is ever fetched; see README.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    // Only tests set this; when off every load answers "no fill".
    public static boolean fill = false;

    private AdListener listener;

    /**
     * Ignores placementId and adSize, which the real AdView sends with its request.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // Answers later on the main looper, so a listener set after loadAd still hears it.
    public void loadAd() {
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l == null) {
                    return;
                }
                if (filled) {
                    l.onAdLoaded(AdView.this);
                } else {
                    l.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
