/*
 * Base class of the app's Robolectric tests. Its @Before puts every static the tests touch back to
 * a fixed start, because statics outlive a single test. Its helpers move the main looper clock and
 * tap the bottom bar or a row's popup menu the way a user would. Each helper idles afterwards, so
 * posted work has run before the test checks anything.
 */
package com.galtazo.freemusic;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.galtazo.freemusic.DOMs.TurkInfo;
import com.galtazo.freemusic.R;
import com.galtazo.freemusic.helper.ApplicationConstants;
import com.galtazo.freemusic.helper.ConfigFileHelper;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** Resets the process-wide state the app keeps in statics; a stored country keeps tests off the look-up services. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetAppState() {
        TurkInfo.includeThings.clear();
        ConfigFileHelper.setAds(false);
        ConfigFileHelper.setButton(false);
        ConfigFileHelper.setRelease(false);
        ConfigFileHelper.setWelad(false);
        ConfigFileHelper.setMainad(false);
        ConfigFileHelper.setSecad(false);
        ConfigFileHelper.setFirstFrequency(0);
        ConfigFileHelper.setCode("DE");
        ConfigFileHelper.setCtry(Arrays.asList("US", "GB"));
        StartAppAd.shown = 0;
        StartAppAd.backPresses = 0;
        com.facebook.ads.AdView.fill = false;
        com.facebook.ads.InterstitialAd.fill = false;
        com.google.android.gms.ads.AdView.fill = false;
        com.google.android.gms.ads.InterstitialAd.fill = false;
        // Tests time the splash delay against this value: at 2900 ms it is still loading, at 3100
        // ms it is done.
        ApplicationConstants.SPLASH_TIME_OUT = 3000;
        // commit writes synchronously, so the stored code is in place before the activity under
        // test reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("Code", "DE").commit();
    }

    protected static void idle(long millis) {
        // Runs every main-looper task that falls due within the given time, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a bottom bar item, as a user does. */
    protected static void tab(Activity activity, int itemId) {
        ((ViewGroup) activity.findViewById(R.id.btm_nav)).getChildAt(0).findViewById(itemId).performClick();
        // getChildAt(0) is the menu view inside the bar that holds the item views; the 100 ms idle
        // lets the tab change finish before the caller checks it.
        idle(100);
    }

    /** Taps a row's menu word and picks one entry of the popup menu, as a user does. */
    protected static PopupMenu pick(RecyclerView list, int row, int menuViewId, int itemId) {
        list.getChildAt(row).findViewById(menuViewId).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // An itemId of 0 only opens the menu, so a test can read which entries are visible.
        if (itemId != 0) {
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
            idle(100);
        }
        return popup;
    }
}
