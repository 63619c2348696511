package com.galtazo.freemusic;

import android.preference.PreferenceManager;

import com.galtazo.freemusic.DOMs.TurkInfo;
import com.galtazo.freemusic.helper.ApplicationConstants;
import com.galtazo.freemusic.helper.ConfigFileHelper;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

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
        ApplicationConstants.SPLASH_TIME_OUT = 3000;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("Code", "DE").commit();
    }
}
