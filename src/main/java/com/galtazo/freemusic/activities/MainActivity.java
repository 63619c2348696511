/*
 * Main screen. A bottom navigation bar swaps two fragments into frame_layout, and a JcPlayerView
 * plays tracks. The same Facebook, AdMob and StartApp banner cascade and five-second interstitial
 * timer as the intro screen run here, with the timer gated on the mainad flag. As the Player,
 * oynatNesne builds a playlist from a Turk list: one URL track for NOT_SAVED, or every file path
 * for SAVED. It then plays the chosen song. runnableCode re-registers this activity with CMCC
 * every 5 s while it is posted, and onPause and onDestroy remove it.
 */
package com.galtazo.freemusic.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.jean.jcplayer.JcAudio;
import com.example.jean.jcplayer.JcPlayerView;
import com.example.jean.jcplayer.JcStatus;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.galtazo.freemusic.DOMs.Turk;
import com.galtazo.freemusic.R;
import com.galtazo.freemusic.fragments.AvailableFragment;
import com.galtazo.freemusic.fragments.CallFragment;
import com.galtazo.freemusic.fragments.RootFragment;
import com.galtazo.freemusic.helper.AdsHelperClass;
import com.galtazo.freemusic.helper.ApplicationConstants;
import com.galtazo.freemusic.helper.CMCC;
import com.galtazo.freemusic.helper.ConfigFileHelper;
import com.galtazo.freemusic.helper.Helper;
import com.galtazo.freemusic.interfaces.Player;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements JcPlayerView.JcPlayerViewStatusListener,
        JcPlayerView.OnInvalidPathListener, Player {

    BottomNavigationView bottomNav;

    private AdView goAdView;
    com.facebook.ads.AdView adView;

    JcPlayerView playerView;
    Bundle savedState;
    String currentTitle = "";
    Handler handler;
    CountDownTimer adTimer;

    AdRequest adRequest = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        setContentView(R.layout.activity_main);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.adViewContainer);
        adView = new com.facebook.ads.AdView(
                this,
                getString(R.string.fcAdBanId),
                AdSize.BANNER_HEIGHT_50
        );
        goAdView = (AdView) findViewById(R.id.adView);
        LinearLayout llLayoutStartApp = (LinearLayout) findViewById(R.id.startAppLayout);

        handler = new Handler();
        // load fragment first
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss does not throw if state has already been saved, at the cost of
        // this transaction being lost on restore.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                .replace(R.id.frame_layout, new CallFragment());
        fragmentTransaction.commitAllowingStateLoss();

        // Initialize action bar title.
        getSupportActionBar().setTitle(getString(R.string.musics));

        // make sure the search tab item is visible
        bottomNav = (BottomNavigationView) findViewById(R.id.btm_nav);
        // Assumes the first child of BottomNavigationView is its BottomNavigationMenuView;
        // otherwise the cast throws ClassCastException.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
        View v = menuView.findViewById(R.id.nav_searched_list);
        v.setVisibility(View.VISIBLE);
        CMCC.getSingletonObject().setbaseActivity(this);
        bottomNav.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // Only two menu ids are handled. Any other id leaves selectedFragment null
                        // and currentTitle unchanged.
                        RootFragment selectedFragment = null;
                        switch (item.getItemId()) {
                            case R.id.nav_searched_list:
                                selectedFragment = new CallFragment();
                                currentTitle = getString(R.string.find);
                                break;
                            case R.id.nav_downloaded_list:
                                selectedFragment = new AvailableFragment();
                                currentTitle = getString(R.string.musics);
                                break;
                        }

                        CMCC.getSingletonObject().setbaseActivity(MainActivity.this);
                        // Every tab switch registers this activity and then requests an ad.
                        Helper.showAdd(MainActivity.this.getApplicationContext());

                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_layout, selectedFragment);
                        // Set action bar title
                        getSupportActionBar().setTitle(currentTitle);
                        // A plain commit throws IllegalStateException if it runs after
                        // onSaveInstanceState, unlike the commitAllowingStateLoss used in
                        // onCreate.
                        transaction.commit();
                        return true;
                    }
                });

        // music player
        playerView = (JcPlayerView) findViewById(R.id.pvJC);
        // This activity receives both the invalid-path and status callbacks; their bodies are
        // empty.
        playerView.registerInvalidPathListener(this);
        playerView.registerStatusListener(this);

       // Same single-shot five-second timer as the intro screen, but gated on isMainad instead of
       // isWelad.
       adTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (ConfigFileHelper.isMainad()) {
                    CMCC.getSingletonObject().setbaseActivity(MainActivity.this);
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
                // On a Facebook error all three containers are hidden, then AdMob loads. AdMob's
                // listener picks what becomes visible.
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
              goAdView.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
                llLayoutStartApp.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // AdMob success shows only its view. Failure reveals the StartApp layout and appends a new
        // full-width Banner on each call.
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

                Banner startAppBanner = new Banner(MainActivity.this);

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
     * Removes any pending posts of runnableCode from the handler; it does nothing if none are
     * queued.
     */
    void stopRunnable() {
        handler.removeCallbacks(runnableCode);

    }

    /**
     * Once posted, it reposts itself every 5000 ms, so the loop continues until removeCallbacks in
     * stopRunnable removes it.
     */
    public Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            CMCC.getSingletonObject().setbaseActivity(MainActivity.this);
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    protected void onDestroy() {
        // Tear-down order: stop the repost loop and the timer, destroy both banners and the
        // interstitial, and kill the player, all before super.onDestroy.
        stopRunnable();
        adTimer.cancel();
        adView.destroy();
        goAdView.destroy();
        AdsHelperClass.destroyInterstitial();
        if (playerView != null) {
            playerView.kill();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        stopRunnable();
        if (playerView != null) {
            // Asks the player to build its notification whenever the activity leaves the
            // foreground.
            playerView.createNotification();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (ConfigFileHelper.isAds())
            StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }


    /**
     * Shows the player and requests an ad, then branches on find case-insensitively. Any other
     * value does nothing more, and a null find throws before the branch. For NOT_SAVED with
     * songPos 3, the playlist holds only track 3 and index 0 plays. For SAVED with five tracks and
     * songPos 3, the playlist holds all five and index 3 plays.
     */
    @Override
    public void oynatNesne(int songPos, String find, List<Turk> turkList) {
        playerView.setVisibility(View.VISIBLE);
        CMCC.getSingletonObject().setbaseActivity(this);
        Helper.showAdd(getApplicationContext());
        if (find.equalsIgnoreCase(ApplicationConstants.NOT_SAVED)) {
            try {
                ArrayList<JcAudio> jcAudios = new ArrayList<>();
                // Streams from getAdres. An out-of-range songPos throws inside the try and is only
                // printed.
                jcAudios.add(JcAudio.createFromURL(turkList.get(songPos).getIsim(), turkList.get(songPos).getAdres()));
                playerView.initPlaylist(jcAudios);
                playerView.playAudio(playerView.getMyPlaylist().get(0));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (find.equalsIgnoreCase(ApplicationConstants.SAVED)) {
            try {
                ArrayList<JcAudio> jcAudios = new ArrayList<>();
                for (int i = 0; i < turkList.size(); i++)
                    jcAudios.add(JcAudio.createFromFilePath(turkList.get(i).getIsim(), turkList.get(i).getYol()));
                playerView.initPlaylist(jcAudios);
                playerView.playAudio(playerView.getMyPlaylist().get(songPos));

            } catch (Exception ex) {
                // String.valueOf keeps the message non-null, which Log.e needs.
                Log.e("MainActivity", String.valueOf(ex));

            }

        }
    }


    /**
     * The six status callbacks and onPathError satisfy the two JcPlayerView listener interfaces
     * and take no action.
     */
    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {


    }

    @Override
    public void onContinueAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPausedStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPlayingStatus(JcStatus jcStatus) {

    }

    @Override
    public void onTimeChangedStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPathError(JcAudio jcAudio) {

    }
}
