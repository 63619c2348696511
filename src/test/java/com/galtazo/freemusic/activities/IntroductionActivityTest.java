/*
 * Checks the launch screen from the launcher intent onward: its three buttons, the progress bar
 * that shows for SPLASH_TIME_OUT after a tap, and the page each button leads to. Each page is
 * built from the intent that was started and then inspected. The last test checks that back counts
 * a StartAppAd press only when ads are on, and that the screen then finishes.
 */
package com.galtazo.freemusic.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;

import com.galtazo.freemusic.AppTest;
import com.galtazo.freemusic.R;
import com.galtazo.freemusic.fragments.CallFragment;
import com.galtazo.freemusic.helper.ConfigFileHelper;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntroductionActivityTest extends AppTest {

    /** Starts the activity that the launcher's MAIN/LAUNCHER intent resolves to, as a user's tap does. */
    private IntroductionActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.galtazo.freemusic");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // Fails when the manifest names another entry activity.
        assertEquals(IntroductionActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(IntroductionActivity.class, main).setup().get();
    }

    /** Taps a button, checks the progress bar shows until SPLASH_TIME_OUT, and returns the screen it opens. */
    private Intent tap(int buttonId) {
        IntroductionActivity activity = launch();
        activity.findViewById(buttonId).performClick();
        // 2900 ms is just under the 3000 ms SPLASH_TIME_OUT set in AppTest, so the bar must still
        // show and no screen may have started yet.
        idle(2900);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pbarloading).getVisibility());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // 200 ms more brings the clock to 3100 ms, past the delay, so the bar is hidden and a
        // started screen is waiting.
        idle(200);
        assertEquals(View.GONE, activity.findViewById(R.id.pbarloading).getVisibility());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsThreeButtonsAndHidesTheProgressBar() {
        IntroductionActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPrivacyPolicy).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLicense).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStart).getVisibility());
        // Before any tap the progress bar is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.pbarloading).getVisibility());
    }

    @Test
    public void privacyPolicyButtonOpensThePolicyPage() {
        Intent next = tap(R.id.btnPrivacyPolicy);
        RedirectPPUrlActivity page = Robolectric.buildActivity(RedirectPPUrlActivity.class, next).setup().get();
        // Only the prefix of the policy address is checked.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith("https://docs.google.com/document/"));
    }

    @Test
    public void licenseButtonOpensTheLicensePage() {
        Intent next = tap(R.id.btnLicense);
        RedirectUrlActivity page = Robolectric.buildActivity(RedirectUrlActivity.class, next).setup().get();
        assertEquals("https://creativecommons.org/licenses/by-nc/4.0/", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void startButtonOpensTheSearchTab() {
        Intent next = tap(R.id.btnStart);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // frame_layout holds the search fragment as the first tab.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof CallFragment);
    }

    @Test
    public void backShowsTheStartAppAdOnlyWithAdsOn() {
        IntroductionActivity activity = launch();
        // Set after launch, so the value read at the press is the one that counts.
        ConfigFileHelper.setAds(false);
        activity.onBackPressed();
        assertEquals(0, StartAppAd.backPresses);
        ConfigFileHelper.setAds(true);
        activity.onBackPressed();
        assertEquals(1, StartAppAd.backPresses);
        // Checked after the ads-on press.
        assertTrue(activity.isFinishing());
    }
}
