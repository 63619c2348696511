/*
 * Runs the search tab against a local SearchSite that serves three song files from a temporary
 * folder. ApplicationConstants.BASE_URL points at the site before MainActivity starts, and the
 * site stops after each test. Tests type a query, press search, then check the rows and
 * TurkInfo.includeThings and drive each row's popup menu. Play streams the address, share sends it
 * as text, and license opens its page. Download, visible only with the button flag, saves into the
 * repository folder and shows a progress view until DownloadManager reports success. The last test
 * checks that download refuses a name leading out of the folder and a name already on disk.
 */
package com.galtazo.freemusic.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.jean.jcplayer.JcPlayerView;
import com.galtazo.freemusic.AppTest;
import com.galtazo.freemusic.DOMs.Turk;
import com.galtazo.freemusic.DOMs.TurkInfo;
import com.galtazo.freemusic.R;
import com.galtazo.freemusic.activities.MainActivity;
import com.galtazo.freemusic.activities.RedirectUrlActivity;
import com.galtazo.freemusic.helper.ApplicationConstants;
import com.galtazo.freemusic.helper.ConfigFileHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import searchsite.SearchSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallFragmentTest extends AppTest {

    @Rule
    public TemporaryFolder songs = new TemporaryFolder();

    private SearchSite site;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void startSiteAndApp() throws Exception {
        // The file names give the songs their "author - title" names, and the files differ in
        // size.
        Files.write(songs.newFile("Alpha - Sun Song.mp3").toPath(), new byte[32000]);
        Files.write(songs.newFile("Beta - Sunrise.mp3").toPath(), new byte[16000]);
        Files.write(songs.newFile("Gamma - Moon.mp3").toPath(), new byte[16000]);
        site = SearchSite.start(songs.getRoot(), 0);
        // Set before the activity is built, so the first search goes to this site.
        ApplicationConstants.BASE_URL = site.baseUrl();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.rvCall);
    }

    @After
    public void stopSite() {
        site.stop();
    }

    private void search(String query) {
        ((EditText) activity.findViewById(R.id.etQuery)).setText(query);
        // Pressing search runs the fetch on the main thread; the idle lets the list lay out its
        // rows.
        activity.findViewById(R.id.btnSearch).performClick();
        idle(100);
    }

    @Test
    public void searchListsTheSongsFoundAndNothingForNoMatch() {
        search("sun");
        // Two of the three files contain "sun", so there are two rows and "Gamma - Moon" is left
        // out.
        assertEquals(2, list.getChildCount());
        assertEquals("Alpha - Sun Song", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("0:01", ((TextView) list.getChildAt(1).findViewById(R.id.tvLength)).getText().toString());
        // Download addresses lie on the same site, under /file/ in place of /search/.
        assertTrue(TurkInfo.includeThings.get(1).getAdres().startsWith(site.baseUrl().replace("/search/", "/file/")));
        search("nothing like it");
        // A query with no match empties the list.
        assertEquals(0, TurkInfo.includeThings.size());
        search("");
        // An empty query sends nothing, so the already empty list stays as it was.
        assertEquals(0, TurkInfo.includeThings.size());
    }

    @Test
    public void failedFetchLeavesTheListAsItWas() {
        search("moon");
        site.stop();
        // The site is stopped, so this fetch throws an IOException and the "moon" result stays.
        search("sun");
        assertEquals("Gamma - Moon", TurkInfo.includeThings.get(0).getIsim());
    }

    @Test
    public void playStreamsTheSongInThePlayer() {
        search("moon");
        String address = TurkInfo.includeThings.get(0).getAdres();
        // The stream address gets a length of 1000 ms so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(1000, 0));
        pick(list, 0, R.id.tvOptMen, R.id.runThingItem);
        JcPlayerView player = (JcPlayerView) activity.findViewById(R.id.pvJC);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The playlist path is the remote address, not a file.
        assertEquals(address, player.getMyPlaylist().get(0).getPath());
    }

    @Test
    public void shareSendsTheAddressAsText() {
        search("moon");
        pick(list, 0, R.id.tvOptMen, R.id.shareThingItem);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Search rows share the address as plain text, whereas downloaded rows share the file.
        assertEquals(TurkInfo.includeThings.get(0).getAdres(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void licenseEntryOpensTheLicensePage() {
        search("moon");
        pick(list, 0, R.id.tvOptMen, R.id.licenseThingItem);
        assertEquals(RedirectUrlActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadSavesIntoTheRepositoryFolderWithProgressUntilItEnds() {
        // Without the button flag the download entry is hidden.
        ConfigFileHelper.setButton(true);
        search("moon");
        Turk song = TurkInfo.includeThings.get(0);
        pick(list, 0, R.id.tvOptMen, R.id.downloadThingItem);
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(1, shadowDm.getRequestCount());
        Cursor row = dm.query(new DownloadManager.Query());
        row.moveToFirst();
        DownloadManager.Request request = shadowDm.getRequest(row.getLong(row.getColumnIndex(DownloadManager.COLUMN_ID)));
        // The file name is the Turk name plus ".mp3", inside the repository folder.
        File target = new File(Environment.getExternalStorageDirectory(), "Galtazo/Gamma - Moon.mp3");
        assertEquals(song.getAdres(), shadowOf(request).getUri().toString());
        assertEquals("Gamma - Moon", shadowOf(request).getTitle().toString());
        assertEquals(target.getAbsolutePath(), new File(shadowOf(request).getDestination().getPath()).getAbsolutePath());
        // The file already exists right after the request is queued.
        assertTrue(target.exists());
        // isDurum marks the row as downloading, and it drives the row's progress view.
        assertTrue(song.isDurum());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.downloadProgressView).getVisibility());
        tab(activity, R.id.nav_downloaded_list);
        // Leaving and returning rebuilds the fragment and its adapter; the downloading flag lives
        // in the Turk inside the static list, so the new row shows it too.
        tab(activity, R.id.nav_searched_list);
        list = (RecyclerView) activity.findViewById(R.id.rvCall);
        // After 600 ms, with the download still pending, the rebuilt row must still show progress.
        idle(600);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.downloadProgressView).getVisibility());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Once DownloadManager reports success, the flag is cleared and the view hidden within
        // 1000 ms.
        idle(1000);
        assertFalse(song.isDurum());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.downloadProgressView).getVisibility());
    }

    @Test
    public void downloadEntryShowsOnlyWithTheButtonFlag() {
        search("moon");
        // itemId 0 only opens the menu, so its entries can be read.
        assertFalse(pick(list, 0, R.id.tvOptMen, 0).getMenu().findItem(R.id.downloadThingItem).isVisible());
        ConfigFileHelper.setButton(true);
        assertTrue(pick(list, 0, R.id.tvOptMen, 0).getMenu().findItem(R.id.downloadThingItem).isVisible());
    }

    @Test
    public void downloadRefusesANameOutsideTheFolderAndLeavesAnExistingFile() throws Exception {
        ConfigFileHelper.setButton(true);
        // "../x" would resolve to one level above the repository folder.
        TurkInfo.includeThings.add(new Turk("../x", site.baseUrl() + "x", null, "0:01"));
        File existing = new File(Environment.getExternalStorageDirectory(), "Galtazo/Old.mp3");
        Files.write(existing.toPath(), new byte[]{1, 2, 3});
        TurkInfo.includeThings.add(new Turk("Old", site.baseUrl() + "old", null, "0:01"));
        // The rows were added straight to the shared list, so the adapter is told to redraw.
        list.getAdapter().notifyDataSetChanged();
        idle(100);
        pick(list, 0, R.id.tvOptMen, R.id.downloadThingItem);
        assertFalse(TurkInfo.includeThings.get(0).isDurum());
        // Nothing may be written to the parent of the repository folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "x.mp3").exists());
        pick(list, 1, R.id.tvOptMen, R.id.downloadThingItem);
        // A file with the same name already exists, so the toast says so and nothing is queued.
        assertEquals("Exist", ShadowToast.getTextOfLatestToast());
        assertFalse(TurkInfo.includeThings.get(1).isDurum());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.downloadProgressView).getVisibility());
        // The old file keeps its three bytes.
        assertEquals(3, existing.length());
        // Neither refusal reaches DownloadManager.
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}
