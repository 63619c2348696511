/*
 * Displays the page at ApplicationConstants.LICENSE_URL in a WebView, with the same Facebook,
 * AdMob and StartApp banner fallback as the privacy-page activity. Before loading, loadSite turns
 * JavaScript on, sets a fixed browser user-agent string and installs a client that injects a
 * script on every loaded resource and again when the page finishes. That script hides donation
 * elements by id and starts a 10 ms interval that keeps removing elements with the donation-bar
 * class, so ones the page adds later are removed too. The WebView stays invisible until
 * onPageFinished. onDestroy releases the ad views, the WebView and the shared interstitial.
 */
package com.galtazo.freemusic.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.galtazo.freemusic.R;
import com.galtazo.freemusic.helper.AdsHelperClass;
import com.galtazo.freemusic.helper.ApplicationConstants;

public class RedirectUrlActivity extends AppCompatActivity {

    /**
     * Set in loadSite, which onCreate always calls, so onDestroy can destroy it without a null
     * check.
     */
    private WebView webView;
    com.facebook.ads.AdView facebookAdView;

    private AdView admView;
    /**
     * Built only on the Facebook error path.
     */
    AdRequest adRequest = null;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed before setContentView, as window features must be requested before content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_redirect_url);

        final RelativeLayout facebookContainer = (RelativeLayout) this.findViewById(R.id.facebookViewContainer);
        // The placement id comes from a string resource; the height is the fixed 50dp banner size.
        facebookAdView = new com.facebook.ads.AdView(this, getString(R.string.fcAdBanId), AdSize.BANNER_HEIGHT_50);

        final LinearLayout startAppContainer=(LinearLayout)this.findViewById(R.id.startAppLayout);

        this.admView = (AdView) this.findViewById(R.id.adViewContainer);


        // Add the ad view to your activity layout
        facebookContainer.addView(facebookAdView);

        // Request an ad
        facebookAdView.loadAd();
        facebookAdView.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // Facebook failed: all slots are hidden and AdMob is requested; the AdMob listener
                // decides what becomes visible next.
                facebookContainer.setVisibility(View.GONE);
                startAppContainer.setVisibility(View.GONE);
                admView.setVisibility(View.GONE);
                // Requests from the device with this test id get test ads; other devices get
                // normal requests.
                adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
                admView.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Facebook succeeded: only its container is shown.
                admView.setVisibility(View.GONE);
                facebookContainer.setVisibility(View.VISIBLE);
                startAppContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Reached only after admView.loadAd is called from the Facebook error path.
        admView.setAdListener(new com.google.android.gms.ads.AdListener(){
            /**
             * Called when an ad is loaded.
             */
            public void onAdLoaded() {
                facebookContainer.setVisibility(View.GONE);
                startAppContainer.setVisibility(View.GONE);
                admView.setVisibility(View.VISIBLE);
            }

            /**
             * Called when an ad request failed.
             */
            public void onAdFailedToLoad(int errorCode) {
                facebookContainer.setVisibility(View.GONE);
                admView.setVisibility(View.GONE);
                // Last fallback: the StartApp container is shown and a new full-width Banner is
                // added to it on every AdMob failure.
                startAppContainer.setVisibility(View.VISIBLE);

                Banner banner = new Banner(RedirectUrlActivity.this);
                LinearLayout.LayoutParams bannerParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                startAppContainer.addView(banner, bannerParameters);
            }

            /**
             * Called when an ad is clicked and going to start a new Activity that will leave the application
             * (e.g. breaking out to the Browser or Maps application).
             */
            public void onAdLeftApplication() {

            }

            /**
             * Called when an Activity is created in front of the app (e.g. an interstitial is shown, or an ad is clicked and launches the corresponding activity).
             */
            public void onAdOpened() {

            }

            /**
             * Called when a user is about to return to the application after clicking on an ad.
             */
            public void onAdClosed() {

            }
        });

        // Called last, so both ad listeners are attached before the page starts loading; the page
        // itself does not depend on any ad outcome.
        loadSite();

    }

    private void loadSite() {

        webView = (WebView) findViewById(R.id.web_view);
        // Kept hidden until onPageFinished.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {

                        webView.setVisibility(View.VISIBLE);


                        // Runs the same hide script as onLoadResource once more on the finished
                        // page; its first statement uses jQuery, so it only works if the page
                        // provides $.
                        view.loadUrl("javascript:(function(){ $('#deed-donate-slide').css('display', 'none');   setInterval(function(){$('.donation-bar-inner').remove();}, 10);  document.getElementById('donation-bar-inner').remove();  document.getElementById('donation-bar-inner').style.display = 'none';  document.getElementById('deed-donate-slide').style.display = 'none';  })()");


                        webView.loadUrl("javascript: window.CallToAnAndroidFunction.setVisible()");
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        // Pauses 100 ms on each resource load before injecting; this callback runs
                        // on the UI thread, so every resource adds that delay.
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Because this runs on every resource, the script runs many times per page
                        // and each run starts another 10 ms removal interval.
                        view.loadUrl("javascript:(function(){ $('#deed-donate-slide').css('display', 'none');   setInterval(function(){$('.donation-bar-inner').remove();}, 10);  document.getElementById('donation-bar-inner').remove();  document.getElementById('donation-bar-inner').style.display = 'none';  document.getElementById('deed-donate-slide').style.display = 'none';  })()");
                        super.onLoadResource(view, url);
                    }
                }
        );


        // Set after the client but before loadUrl, so the first request already carries this user
        // agent and the server answers as it would for that browser.
        webView.getSettings().setUserAgentString("Mozilla/4.0 (compatible; MSIE 5.01; Windows NT 5.0)");



        // The URL comes from ApplicationConstants; its value is not fixed in this class.
        webView.loadUrl(ApplicationConstants.LICENSE_URL);



    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy, together with the interstitial held by AdsHelperClass.
        facebookAdView.destroy();
        admView.destroy();
        webView.destroy();
        AdsHelperClass.destroyInterstitial();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }


}
