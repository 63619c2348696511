// Stand-in for StartApp's StartAppAd: shows nothing, only counts calls for tests; see README.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    // Counters so tests can see that the app reached showAd / onBackPressed.
    public static int shown = 0;
    public static int backPresses = 0;

    public StartAppAd(Context context) {
    }

    public void showAd() {
        shown++;
    }

    public static void disableSplash() {
    }

    public static void onBackPressed(Context context) {
        backPresses++;
    }
}
