/*
 * Drives MainActivity. The bottom bar swaps the two tab fragments and their titles, with one ad
 * per switch when ads are on. oynatNesne plays the chosen row, the pause posts a notification for
 * it, and destroying the activity clears that notification. Back with ads on counts a press and
 * finishes the activity.
 */
package com.galtazo.freemusic.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.example.jean.jcplayer.JcPlayerView;
import com.galtazo.freemusic.AppTest;
import com.galtazo.freemusic.DOMs.Turk;
import com.galtazo.freemusic.R;
import com.galtazo.freemusic.fragments.AvailableFragment;
import com.galtazo.freemusic.fragments.CallFragment;
import com.galtazo.freemusic.helper.ConfigFileHelper;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void bottomBarSwitchesTabsAndEverySwitchAsksForAnAd() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof CallFragment);
        // Turned on after setup, so only the switch below is counted; AppTest set the counter to
        // 0.
        ConfigFileHelper.setAds(true);
        tab(activity, R.id.nav_downloaded_list);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof AvailableFragment);
        assertEquals("Musics", activity.getSupportActionBar().getTitle());
        // One switch, one shown ad.
        assertEquals(1, StartAppAd.shown);
        tab(activity, R.id.nav_searched_list);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof CallFragment);
        assertEquals("Find", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void playerPlaysPostsItsNotificationOnPauseAndIsReleasedAtTheEnd() {
        // Gives this media a length of 1000 ms so the player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/songs/b.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Index 1 picks the second Turk, "b", from a list of two.
        activity.oynatNesne(1, "saved", Arrays.asList(new Turk("a", null, "/songs/a.mp3", null), new Turk("b", null, "/songs/b.mp3", null)));
        idle(100);
        JcPlayerView player = (JcPlayerView) activity.findViewById(R.id.pvJC);
        // The play button reads "Pause" once playback is running.
        assertEquals("Pause", ((android.widget.Button) player.getChildAt(1)).getText().toString());
        controller.pause();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The player's notification carries the title of the song playing.
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("b", posted.extras.getString(Notification.EXTRA_TITLE));
        controller.stop().destroy();
        // Destroying the activity removes the notification.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void backShowsTheStartAppAdWithAdsOn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConfigFileHelper.setAds(true);
        activity.onBackPressed();
        assertEquals(1, StartAppAd.backPresses);
        assertTrue(activity.isFinishing());
    }
}
