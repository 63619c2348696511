/*
 * Checks under Robolectric how the app picks among three ad networks for interstitials and
 * banners: Facebook first, then AdMob, then StartApp. Each test sets static fill flags on the
 * network classes, builds screens from SCREENS and advances time with idle. It then reads
 * StartAppAd.shown, or which banner container is visible. assertShown relies on bannerIds to turn
 * a position (0 Facebook, 1 AdMob, 2 StartApp) into the view ids of the screen's layout.
 */
package com.galtazo.freemusic.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.galtazo.freemusic.AppTest;
import com.galtazo.freemusic.R;
import com.galtazo.freemusic.activities.IntroductionActivity;
import com.galtazo.freemusic.activities.MainActivity;
import com.galtazo.freemusic.activities.RedirectPPUrlActivity;
import com.galtazo.freemusic.activities.RedirectUrlActivity;
import com.galtazo.freemusic.activities.SeconActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class AdsTest extends AppTest {

    /**
     * These five screens carry banners, and the first three also get the five-second interstitial
     * check.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(IntroductionActivity.class,
            MainActivity.class, SeconActivity.class, RedirectUrlActivity.class, RedirectPPUrlActivity.class);

    /** Facebook, AdMob and StartApp banner containers, in that order: the two kinds of screen name them apart. */
    private static int[] bannerIds(Activity screen) {
        return screen.findViewById(R.id.facebookViewContainer) != null
                ? new int[]{R.id.facebookViewContainer, R.id.adViewContainer, R.id.startAppLayout}
                : new int[]{R.id.adViewContainer, R.id.adView, R.id.startAppLayout};
    }

    /**
     * Passes only when the container at shownIndex is VISIBLE and the other two are GONE, so
     * INVISIBLE also fails. An id absent from the layout raises a NullPointerException instead of
     * an assertion message.
     */
    private static void assertShown(Activity screen, int shownIndex) {
        int[] ids = bannerIds(screen);
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screen.getClass().getSimpleName() + " banner " + i, i == shownIndex ? View.VISIBLE : View.GONE,
                    screen.findViewById(ids[i]).getVisibility());
        }
    }

    @Test
    public void interstitialFallsBackFromFacebookToAdMobToStartApp() {
        // Worked case: with no network filled, StartApp takes the slot and its counter goes to 1.
        // With AdMob filled, and later with only Facebook filled, the counter must stay at 1.
        AdsHelperClass.showInterstitialAdvertising(RuntimeEnvironment.getApplication());
        idle(100);
        assertEquals(1, StartAppAd.shown);
        com.google.android.gms.ads.InterstitialAd.fill = true;
        AdsHelperClass.showInterstitialAdvertising(RuntimeEnvironment.getApplication());
        idle(100);
        assertEquals(1, StartAppAd.shown);
        com.facebook.ads.InterstitialAd.fill = true;
        com.google.android.gms.ads.InterstitialAd.fill = false;
        AdsHelperClass.showInterstitialAdvertising(RuntimeEnvironment.getApplication());
        idle(100);
        assertEquals(1, StartAppAd.shown);
    }

    @Test
    public void launchMainAndWebDownloaderScreensShowTheirInterstitialAfterFiveSeconds() {
        ConfigFileHelper.setMainad(true);
        ConfigFileHelper.setSecad(true);
        int expected = 0;
        // Introduction, Main and Secon must each show nothing at 4.9 s and one interstitial by 5.1
        // s, so expected climbs 0, 1, 2, 3 across the loop.
        for (Class<? extends Activity> screen : SCREENS.subList(0, 3)) {
            Robolectric.buildActivity(screen).setup();
            idle(4900);
            assertEquals(screen.getSimpleName(), expected, StartAppAd.shown);
            idle(200);
            assertEquals(screen.getSimpleName(), ++expected, StartAppAd.shown);
        }
        // With the Mainad flag off, a fresh MainActivity must leave the count at 3 even after 5.1
        // s.
        ConfigFileHelper.setMainad(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(5100);
        assertEquals(expected, StartAppAd.shown);
    }

    @Test
    public void everyBannerFallsBackFromFacebookToAdMobToStartApp() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            idle(100);
            assertShown(activity, 2);
            // The StartApp container must hold exactly one child view.
            assertEquals(1, ((ViewGroup) activity.findViewById(R.id.startAppLayout)).getChildCount());
        }
    }

    @Test
    public void aFilledBannerShowsAloneOnEveryScreen() {
        for (Class<? extends Activity> screen : SCREENS) {
            // AdMob fill stays on through both builds, and Facebook fill is cleared at the end of
            // each pass, so the next screen starts with AdMob alone. Index 0 winning when both
            // fill shows that Facebook comes first.
            com.google.android.gms.ads.AdView.fill = true;
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            idle(100);
            assertShown(activity, 1);
            com.facebook.ads.AdView.fill = true;
            activity = Robolectric.buildActivity(screen).setup().get();
            idle(100);
            assertShown(activity, 0);
            com.facebook.ads.AdView.fill = false;
        }
    }
}
