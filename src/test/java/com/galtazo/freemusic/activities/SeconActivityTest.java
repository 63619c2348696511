/*
 * Covers the web downloader opened from the search tab. With storage permission it loads the
 * download site with JavaScript on and passes each download the page starts to DownloadManager;
 * the file is named after the last part of the URL and saved in the public Downloads folder.
 * Without permission it asks with request code 2 and loads the site only after a grant. The last
 * test counts pending main-looper messages to check that the screen's ad check stays one
 * self-reposting task and is gone once the screen is destroyed.
 */
package com.galtazo.freemusic.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.galtazo.freemusic.AppTest;
import com.galtazo.freemusic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SeconActivityTest extends AppTest {

    /** Opens the web downloader from the search tab's button, as a user does. */
    private ActivityController<SeconActivity> open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnWebDownloader).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The search tab's button must aim at SeconActivity.
        assertEquals(SeconActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SeconActivity.class, next).setup();
    }

    /** How many runs of the screen's ad check wait on the main looper. */
    private static int queued(Runnable check) {
        int n = 0;
        // Reads the queue's private head field by reflection; pending messages form a linked list
        // through their next field.
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
            // Compared by identity, so only posts of this exact Runnable count.
            if (m.getCallback() == check) n++;
        }
        return n;
    }

    @Test
    public void withStorageGrantedItLoadsTheSiteAndHandsDownloadsOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SeconActivity screen = open().get();
        WebView web = (WebView) screen.findViewById(R.id.web_view);
        assertEquals("https://www.mp3juices.cc/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Only the URL, agent, MIME type and a length of 10 are given; there is no content
        // disposition.
        shadowOf(web).getDownloadListener().onDownloadStart("http://localhost/get/song.mp3", "agent", null, "audio/mpeg", 10);
        DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor row = dm.query(new DownloadManager.Query());
        row.moveToFirst();
        DownloadManager.Request request = shadowOf(dm).getRequest(row.getLong(row.getColumnIndex(DownloadManager.COLUMN_ID)));
        assertEquals("http://localhost/get/song.mp3", shadowOf(request).getUri().toString());
        // The title is the last path segment of the URL: "song.mp3" from ".../get/song.mp3".
        assertEquals("song.mp3", shadowOf(request).getTitle().toString());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(new File(downloads, "song.mp3").getAbsolutePath(), shadowOf(request).getDestination().getPath());
    }

    @Test
    public void withoutStorageItAsksARefusalSaysSoAndAGrantLoadsTheSite() {
        SeconActivity screen = open().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // Nothing is loaded while the permission is missing.
        assertNull(shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        screen.onRequestPermissionsResult(2, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal only shows the toast and leaves the page blank.
        assertEquals("Check permissions!", ShadowToast.getTextOfLatestToast());
        screen.onRequestPermissionsResult(2, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("https://www.mp3juices.cc/", shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void theAdCheckRunsAsOneLoopAndEndsWithTheScreen() {
        SeconActivity screen = open().get();
        idle(5100);
        // After 5100 ms exactly one post is waiting, so each run queues one follow-up and the
        // count does not grow.
        assertEquals(1, queued(screen.runnableCode));
        ActivityController<SeconActivity> left = open();
        // Destroying the second screen must take its pending post off the queue.
        left.pause().stop().destroy();
        idle(5100);
        assertEquals(0, queued(left.get().runnableCode));
    }
}
