/*
 * Entry screen that starts the ad SDKs and analytics, seeds ConfigFileHelper with a country code
 * or a list of lookup URLs, and schedules a welcome interstitial five seconds after creation. It
 * runs a banner cascade: the Facebook banner loads first, its error callback starts an AdMob
 * request, and an AdMob failure adds a StartApp banner. Each listener hides the other containers
 * before it shows its own, so at most one banner is visible. The three button handlers each show
 * the progress bar, wait SPLASH_TIME_OUT, and then open another activity. onDestroy cancels the
 * timer and the interstitial.
 */
package com.galtazo.freemusic.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.galtazo.freemusic.R;
import com.galtazo.freemusic.helper.AdsHelperClass;
import com.galtazo.freemusic.helper.ApplicationConstants;
import com.galtazo.freemusic.helper.CMCC;
import com.galtazo.freemusic.helper.ConfigFileHelper;
import com.galtazo.freemusic.helper.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class IntroductionActivity extends Activity {
    ProgressBar progressBar;
    com.facebook.ads.AdView adView;
    private com.google.android.gms.ads.AdView goAdView;
    private FirebaseAnalytics mFirebaseAnalytics;
    AdRequest adRequest = null;
    CountDownTimer adTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // StartApp is initialized, and its splash disabled, before super.onCreate and
        // setContentView run.
        StartAppSDK.init(this, getString(R.string.strAdId), true);
        StartAppAd.disableSplash();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        // Must run after setContentView. The generated binder finds each button id in the decor
        // view, and findRequiredView throws if one is missing.
        ButterKnife.bind(this);

        // permitAll lifts every thread-policy check on the UI thread, including the one that
        // throws NetworkOnMainThreadException.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // A missing "Code" preference defaults to empty, and the isEmpty check below treats that
        // as "not known yet".
        ConfigFileHelper.setCode(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("Code", ""));

        // The six two-letter codes are rebuilt and handed to ConfigFileHelper on every onCreate.
        List<String> ctry = new ArrayList<>();
        ctry.add("US");
        ctry.add("AU");
        ctry.add("NZ");
        ctry.add("CA");
        ctry.add("IE");
        ctry.add("GB");
        ConfigFileHelper.setCtry(ctry);

        // no stored country code yet: look it up through these services
        if (ConfigFileHelper.getCode().isEmpty()) {
            // A Stack pops in reverse push order, so the last URL pushed is on top.
            Stack<String> STACK = new Stack<>();
            STACK.push("http://api.wipmania.com");
            STACK.push("https://ipinfo.io/country");
            STACK.push("https://ipapi.co/country/");
            STACK.push("http://ip-api.com/json?fields=countryCode");
            ConfigFileHelper.setSTACK(STACK);
            Helper.getInfo(getApplicationContext());

        }

        // The Facebook AdView is built in code rather than inflated, so it has to be added to
        // relativeLayout further down. The AdMob view and the StartApp layout come from the layout
        // file.
        RelativeLayout relativeLayout = findViewById(R.id.adViewContainer);
        adView = new com.facebook.ads.AdView(
                this,
                getString(R.string.fcAdBanId),
                AdSize.BANNER_HEIGHT_50);
        LinearLayout llLayoutStartApp = findViewById(R.id.startAppLayout);
        goAdView = findViewById(R.id.adView);

        // firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        progressBar = findViewById(R.id.pbarloading);
        // Stays hidden until one of the buttons is tapped.
        progressBar.setVisibility(View.GONE);
        Helper.init(getApplicationContext());
        MobileAds.initialize(this, getString(R.string.admAdAppId));

        // Registers this activity with the CMCC singleton before any ad call. MainActivity
        // registers itself as well, which is why onFinish registers this activity again just
        // before showing the ad.
        CMCC.getSingletonObject().setbaseActivity(this);
        // 5000 ms total with 1000 ms ticks. onTick does nothing, so the only effect is a single
        // onFinish about five seconds later, unless onDestroy cancels the timer first.
        adTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // The interstitial and the date record happen only when the welad flag is set.
                if (ConfigFileHelper.isWelad()) {
                    CMCC.getSingletonObject().setbaseActivity(IntroductionActivity.this);
                    AdsHelperClass.showInterstitialAdvertising(getApplicationContext());
                    Helper.setDate(getApplicationContext());//date added
                }
            }
        }.start();

        // facebook banner first; admob and then startapp banners as fallbacks
        relativeLayout.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // On a Facebook error all three containers are hidden, then the AdMob request
                // starts. AdMob's own listener decides which container becomes visible next.
                relativeLayout.setVisibility(View.GONE);//facebook banner ****
                llLayoutStartApp.setVisibility(View.GONE);//startapp banner
                goAdView.setVisibility(View.GONE); //adview google
                //Ad failed to load
                adRequest = new AdRequest.Builder().
                        addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
                        build();
                goAdView.loadAd(adRequest);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A Facebook success shows only the Facebook container.
                goAdView.setVisibility(View.GONE);
                llLayoutStartApp.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });


        // AdMob is reached only through the Facebook error path. Success shows AdMob alone, and
        // failure switches to the StartApp layout.
        goAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                relativeLayout.setVisibility(View.GONE);//facebook banner ****
                llLayoutStartApp.setVisibility(View.GONE);//startapp banner ****
                goAdView.setVisibility(View.VISIBLE); //adview google
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                relativeLayout.setVisibility(View.GONE);//facebook banner ****
                goAdView.setVisibility(View.GONE); //adview google
                llLayoutStartApp.setVisibility(View.VISIBLE);//startapp banner

                // Each failure callback creates a new Banner and appends it at full width with
                // wrap-content height.
                Banner startAppBanner = new Banner(IntroductionActivity.this);

                LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                llLayoutStartApp.addView(startAppBanner, lParam);


            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }


        });


    }

    /**
     * Handler() binds to the calling thread's looper, here the UI thread. The Runnable therefore
     * runs on the UI thread after SPLASH_TIME_OUT ms, hides the bar and starts the privacy-policy
     * screen.
     */
    @OnClick(R.id.btnPrivacyPolicy)
    public void btnPrivacyPolicySubmit() {
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                Intent in = new Intent(IntroductionActivity.this, RedirectPPUrlActivity.class);
                startActivity(in);

            }
        }, ApplicationConstants.SPLASH_TIME_OUT);
    }

    /**
     * Same delayed pattern as above, opening RedirectUrlActivity.
     */
    @OnClick(R.id.btnLicense)
    public void btnLicense() {
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                Intent in = new Intent(IntroductionActivity.this, RedirectUrlActivity.class);
                startActivity(in);

            }
        }, ApplicationConstants.SPLASH_TIME_OUT);
    }

    /**
     * Opens MainActivity without finishing this screen, so Back from there returns here.
     */
    @OnClick(R.id.btnStart)
    public void btnStartSubmit() {
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                Intent in = new Intent(IntroductionActivity.this, MainActivity.class);
                startActivity(in);

            }
        }, ApplicationConstants.SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onFinish from showing an interstitial after this activity is
        // destroyed.
        adTimer.cancel();
        AdsHelperClass.destroyInterstitial();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // StartApp's back handling runs only when the ads flag is set; super.onBackPressed always
        // runs afterwards.
        if (ConfigFileHelper.isAds())
            StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }


}
