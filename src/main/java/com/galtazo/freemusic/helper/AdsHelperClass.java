package com.galtazo.freemusic.helper;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.galtazo.freemusic.R;

/**
 * Static ad chain with one slot per network. A Facebook interstitial is tried first, AdMob after a
 * Facebook error, and StartApp after an AdMob load failure. Each ad is shown from its own load
 * callback, not by the caller.
 */
public class AdsHelperClass {

  static InterstitialAd facebookInterstitial;
  static com.google.android.gms.ads.InterstitialAd admobInterstitial;
  static  StartAppAd startAppAd;

  static void onAdmobInterstitialLoaded(){
      showInterstitial();
  }

  /**
   * Destroys the previous Facebook interstitial before replacing it, so only one Facebook ad
   * object is held at a time.
   */
  public static void showInterstitialAdvertising(final Context context){
        destroyInterstitial();
        facebookInterstitial = new InterstitialAd(context, context.getString(R.string.fcAdIntId));
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Facebook ad failed, fall back to AdMob
                showAdmobInterstitial(context);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                facebookInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        // load the ad
        facebookInterstitial.loadAd();
  }

  public static void showAdmobInterstitial(final Context context){
      admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
      admobInterstitial.setAdUnitId(context.getString(R.string.admAdIntId));
      AdRequest adRequest = new AdRequest.Builder()
              .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
              .build();
      admobInterstitial.loadAd(adRequest);
      admobInterstitial.setAdListener( new AdListener() {
          @Override
          public void onAdFailedToLoad(int errorCode) {
              // AdMob failed, fall back to StartApp
              startAppAd= new StartAppAd(context);
              startAppAd.showAd();
          }
          @Override
          public void onAdLoaded() {
              onAdmobInterstitialLoaded();
          }
      });
  }

  /**
   * Only the Facebook interstitial is destroyed here. The AdMob and StartApp objects are simply
   * replaced on the next fallback.
   */
  public static void destroyInterstitial() {
      if (facebookInterstitial !=null) {
          facebookInterstitial.destroy();
      }
  }

    /**
     * Reached only from the AdMob onAdLoaded callback, so admobInterstitial has already been
     * assigned.
     */
    private static void showInterstitial() {
        if (admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }

}
