package com.galtazo.freemusic.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;

import com.galtazo.freemusic.AppTest;
import com.galtazo.freemusic.R;
import com.galtazo.freemusic.fragments.CallFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntroductionActivityTest extends AppTest {

    /** Starts the activity that the launcher's MAIN/LAUNCHER intent resolves to, as a user's tap does. */
    private IntroductionActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.galtazo.freemusic");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(IntroductionActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(IntroductionActivity.class, main).setup().get();
    }

    @Test
    public void launchShowsThreeButtonsAndHidesTheProgressBar() {
        IntroductionActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPrivacyPolicy).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLicense).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStart).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pbarloading).getVisibility());
    }
}
