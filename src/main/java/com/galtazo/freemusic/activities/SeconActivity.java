/*
 * Hosts a fixed external site in a WebView, hides parts of its page with injected scripts, hands
 * file downloads to the system DownloadManager and shows ads on a timer. onCreate first checks the
 * storage-write permission: loadSite runs at once if it is granted, otherwise only from
 * onRequestPermissionsResult once the user grants it, so webView can stay null and the lifecycle
 * methods check for that. The banner slot falls back from Facebook to AdMob to StartApp as in the
 * other activities. A 5-second CountDownTimer may show an interstitial and then restarts a Handler
 * loop that calls Helper.showAdd every 5 seconds; onResume and onPause start and stop that loop,
 * and onBackPressed shows one more ad before leaving.
 */
package com.galtazo.freemusic.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.galtazo.freemusic.helper.CMCC;
import com.galtazo.freemusic.helper.ConfigFileHelper;
import com.galtazo.freemusic.helper.Helper;

public class SeconActivity extends AppCompatActivity {

    /**
     * Null until loadSite runs, which depends on the storage permission; every use outside
     * loadSite is guarded.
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.seconactvi);

        // Called before the ad views are set up: with the permission already granted the page
        // starts loading first, otherwise this only opens the permission dialog.
        checkPermissionAndLoad();

        final RelativeLayout facebookContainer = (RelativeLayout) this.findViewById(R.id.facebookViewContainer);
        facebookAdView = new com.facebook.ads.AdView(this, getString(R.string.fcAdBanId), AdSize.BANNER_HEIGHT_50);

        final LinearLayout startAppContainer = (LinearLayout) this.findViewById(R.id.startAppLayout);

        this.admView = (AdView) this.findViewById(R.id.adViewContainer);


        // Add the ad view to your activity layout
        facebookContainer.addView(facebookAdView);

        // Request an ad
        facebookAdView.loadAd();
        facebookAdView.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                facebookContainer.setVisibility(View.GONE);
                startAppContainer.setVisibility(View.GONE);
                admView.setVisibility(View.GONE);
                // Facebook failed: all slots are hidden and AdMob is requested; its listener picks
                // what to show next.
                adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
                admView.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Facebook succeeded: only its container is shown.
                admView.setVisibility(View.GONE);
                startAppContainer.setVisibility(View.GONE);
                facebookContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Only reached after the Facebook error path calls admView.loadAd.
        admView.setAdListener(new com.google.android.gms.ads.AdListener() {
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


                // Last fallback: the StartApp container is shown and a fresh full-width Banner is
                // added to it on every AdMob failure.
                startAppContainer.setVisibility(View.VISIBLE);

                Banner banner = new Banner(SeconActivity.this);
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

        // Gives this activity to the CMCC singleton through setbaseActivity; the same call is
        // repeated right before each ad call below.
        CMCC.getSingletonObject().setbaseActivity(this);



        // Created on the main thread during onCreate; runnableCode posts to it, and onResume,
        // which starts the loop, always runs after onCreate.
        handler = new Handler();



        // 5000 ms in total with 1000 ms ticks: onTick does nothing, and onFinish runs once about
        // five seconds after onCreate.
        adTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                // The system will call this method on every interval of execution.
            }

            public void onFinish() {
                // The interstitial is shown only when ConfigFileHelper.isSecad() is true; the
                // repeating loop is restarted either way.
                if (ConfigFileHelper.isSecad()) {
                    CMCC.getSingletonObject().setbaseActivity(SeconActivity.this);
                    AdsHelperClass.showInterstitialAdvertising(getApplicationContext());
                }
                // This cancels the chain begun in onResume and posts a new run at once, so the
                // 5-second period now counts from this moment.
                startRepeatingAds();
            }
        }.start();


    }

    /**
     * Declared after onCreate but assigned in it; field order does not matter, since runnableCode
     * reads handler only when it runs.
     */
    Handler handler;
    /**
     * Kept so onDestroy can cancel it; otherwise onFinish would still fire after the activity is
     * destroyed.
     */
    CountDownTimer adTimer;

    /**
     * Each run shows an ad via Helper.showAdd and then reposts itself 5000 ms later, so a single
     * post starts a chain that only removeCallbacks ends.
     */
    public Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            CMCC.getSingletonObject().setbaseActivity(SeconActivity.this);
            Helper.showAdd(getApplicationContext());
            handler.postDelayed(this, 5000);
        }
    };

    void startRepeatingAds()
    {
        // onResume and the timer both start the loop; stopping it first keeps it to one chain.
        stopRepeatingAds();
        // post runs the first call at once rather than after 5 seconds.
        handler.post(runnableCode);
    }

    void stopRepeatingAds()
    {
        // Removes the pending post of runnableCode from this handler; runs happen on the same main
        // thread, so none is in progress here and the chain ends.
        handler.removeCallbacks(runnableCode);
    }



    private void loadSite() {

        webView = (WebView) findViewById(R.id.web_view);
        // Hidden until 200 ms after onPageFinished, once the hide script has been injected.
        webView.setVisibility(View.INVISIBLE);


        String url = "https://www.mp3juices.cc/";

        webView.loadUrl(url);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Pages in this WebView cannot read file URLs.
        webView.getSettings().setAllowFileAccess(false);
        // 8*1024 = 8192 bytes for the application cache.
        webView.getSettings().setAppCacheMaxSize(8*1024);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(
                new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {

                        // Hides page sections by id once loading ends; if any id is missing,
                        // getElementById returns null and the statements after it do not run.
                        webView.loadUrl("javascript:(function(){ document.getElementById('logo').style.display = 'none';  document.getElementById('nav').style.display = 'none';  document.getElementById('form_text').style.display = 'none';  document.getElementById('text').style.display = 'none';  document.getElementById('footer').style.display = 'none';  document.getElementById('control_sources').style.display = 'none'; })()");

                        // The 200 ms delay gives the injected script time to apply before the page
                        // is revealed; the new Handler posts to the main thread.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                webView.setVisibility(View.VISIBLE);

                            }
                        }, 200);
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {

                        // Sleeps 100 ms on the UI thread for every resource before injecting the
                        // script.
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Hides the same sections with jQuery, starts a 10 ms interval that keeps
                        // removing matching elements, cuts each div.properties text to begin at
                        // Time (e.g. "Size 5 MB Time 3:20" becomes "Time 3:20") and hides options
                        // of the first download entry; since it runs per resource, many intervals
                        // run at once.
                        view.loadUrl("javascript:(function(){ $('#control_sources').css('display', 'none');   $('#logo').css('display','none');  $('#nav').css('display','none');  $('#form_text').css('display','none');  $('#text').css('display','none');  $('#footer').css('display','none'); setInterval(function(){$('.control_cloud').remove(); $('.fa-facebook-official').parent().remove();$('.results').find('p').first().remove();}, 10);  document.getElementById('results').removeChild(document.getElementsByTagName('p')[0]); $( 'div.properties' ).each(function( i ) { var asd = $(this).text(); $(this).text(asd.substring( asd.indexOf('Time'),asd.length));});  document.getElementById('download_1').getElementsByClassName('options')[0].getElementsByClassName('control_cloud 1')[0].style.display = 'none'; document.getElementById('download_1').getElementsByClassName('options')[0].childNodes[2].style.display = 'none'; })()");

                        super.onLoadResource(view, url);
                    }


                }
        );

        // Downloads leave the WebView: each one is queued with the system DownloadManager.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));
                request.setDescription("It is downloading!");
                // guessFileName derives a name from the URL, Content-Disposition and MIME type;
                // the same name is used for the title and the file.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition,
                        mimetype));
                request.allowScanningByMediaScanner();
                // The notification stays visible while downloading and after completion.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Writes into the public Downloads directory, which is why the storage-write
                // permission is required before the page is loaded.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        URLUtil.guessFileName(url, contentDisposition, mimetype));
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
                // Called right after enqueue, while the download is still running.
                Helper.ask(
                        getApplicationContext());
            }
        });

    }

    @Override
    public void onPause() {

        // Stopped first so no ad fires while the activity is in the background.
        stopRepeatingAds();


        // The web view only exists once loadSite() ran, i.e. after the permission was granted
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        // Runs on every resume, including the first after onCreate, so the first Helper.showAdd
        // happens right away.
        startRepeatingAds();

        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        stopRepeatingAds();
        // Cancels the 5-second timer in case the activity is destroyed before it finishes.
        adTimer.cancel();
        facebookAdView.destroy();
        admView.destroy();
        if (webView != null) {
            webView.destroy();
        }
        AdsHelperClass.destroyInterstitial();
        super.onDestroy();
    }

    void checkPermissionAndLoad() {
        // With the permission already held, loadSite runs at once; otherwise loading waits for
        // onRequestPermissionsResult.
        if (!isAllowedPermissionToAccess()) {
            requestPermissionToAccess();
        } else {
            loadSite();
        }
    }

    private boolean isAllowedPermissionToAccess(){
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionToAccess() {
        // Both branches make the same request; no rationale is shown in either.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {



            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    ApplicationConstants.REQUEST_CODE_TO_WRITE_STORAGE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    ApplicationConstants.REQUEST_CODE_TO_WRITE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == ApplicationConstants.REQUEST_CODE_TO_WRITE_STORAGE) {
            // An empty grantResults means the dialog was interrupted and counts as a refusal: only
            // a toast is shown and this instance never loads the page.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Check permissions!", Toast.LENGTH_LONG).show();
            } else {
                // Loads the page only once the permission is granted; only onCreate calls
                // checkPermissionAndLoad, so a refused request is not asked again in this
                // instance.
                loadSite();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Shows an ad before the default back handling finishes the activity.
        CMCC.getSingletonObject().setbaseActivity(this);
        Helper.showAdd(getApplicationContext());
        super.onBackPressed();
    }

}
