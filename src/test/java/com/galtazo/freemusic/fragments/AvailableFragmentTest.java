/*
 * Exercises the downloaded tab against real files: before each test two 16-byte files are written
 * to the repository folder, and the tab is opened through the bottom bar. Tests read rows from the
 * RecyclerView and drive each row's popup menu. Play hands the whole list to the player, and
 * delete confirms through a dialog and ends in the empty state. Share and license start other
 * screens. Ringtone goes through the write-settings permission before inserting into a media
 * provider registered for the test.
 */
package com.galtazo.freemusic.fragments;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.jean.jcplayer.JcPlayerView;
import com.galtazo.freemusic.AppTest;
import com.galtazo.freemusic.R;
import com.galtazo.freemusic.activities.MainActivity;
import com.galtazo.freemusic.activities.RedirectUrlActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AvailableFragmentTest extends AppTest {

    private MainActivity activity;
    private RecyclerView list;
    private File first, second;

    @Before
    public void openDownloadedTab() throws Exception {
        // This is the same folder under external storage that the download test in
        // CallFragmentTest expects.
        File folder = new File(Environment.getExternalStorageDirectory(), "Galtazo");
        folder.mkdirs();
        first = new File(folder, "A Song.mp3");
        second = new File(folder, "B Song.mp3");
        // The contents do not matter; the tab lists names only.
        Files.write(first.toPath(), new byte[16]);
        Files.write(second.toPath(), new byte[16]);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(activity, R.id.nav_downloaded_list);
        list = (RecyclerView) activity.findViewById(R.id.rvAvailable);
    }

    private String name(int row) {
        // tvName shows the Turk name, which for this tab is the file name with its extension.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvName)).getText().toString();
    }

    private void delete(int row, int button) {
        // Opens the row's menu and picks delete, which raises a confirm dialog.
        pick(list, row, R.id.tvOpMen, R.id.deleteThingItem);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The button decides the outcome: positive deletes, negative keeps.
        dialog.getButton(button).performClick();
        idle(100);
    }

    @Test
    public void listsTheFilesOfTheRepositoryFolder() {
        assertEquals(2, list.getChildCount());
        // Rows are sorted by path, so "A Song.mp3" is row 0.
        assertEquals("A Song.mp3", name(0));
        assertEquals("B Song.mp3", name(1));
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void playLoadsTheWholeListAndStartsAtTheRow() {
        // Row 1 is picked, but the playlist holds both files in row order.
        pick(list, 1, R.id.tvOpMen, R.id.runThingItem);
        JcPlayerView player = (JcPlayerView) activity.findViewById(R.id.pvJC);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(first.getPath(), player.getMyPlaylist().get(0).getPath());
        assertEquals(second.getPath(), player.getMyPlaylist().get(1).getPath());
        // The title shown is the picked row's, so playback starts at index 1.
        assertEquals("B Song.mp3", ((TextView) player.getChildAt(0)).getText().toString());
    }

    @Test
    public void deleteYesRemovesFileAndRowAndTheLastShowsEmpty() {
        delete(0, DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        // The row is removed from the list as well as from disk.
        assertEquals(1, list.getChildCount());
        assertEquals("B Song.mp3", name(0));
        // One row is left, so the empty text stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
        delete(0, DialogInterface.BUTTON_POSITIVE);
        assertFalse(second.exists());
        // Deleting the last row shows the empty text at once, without a tab switch.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void deleteNoKeepsFileAndRow() {
        delete(0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.exists());
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void emptyFolderShowsTheEmptyState() {
        first.delete();
        second.delete();
        // Switching away and back rebuilds the tab, which then reads the now empty folder.
        tab(activity, R.id.nav_searched_list);
        tab(activity, R.id.nav_downloaded_list);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void shareSendsTheFileAsAudio() {
        pick(list, 0, R.id.tvOpMen, R.id.shareThingItem);
        // The started activity is a chooser; the share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        // The file is sent as a file Uri of its path.
        assertEquals(Uri.fromFile(first), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void licenseEntryOpensTheLicensePage() {
        pick(list, 0, R.id.tvOpMen, R.id.licenseThingItem);
        assertEquals(RedirectUrlActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ringtoneAsksForWriteSettingsFirstThenSetsTheFile() {
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // MODE_ERRORED makes write-settings count as denied for this app.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        pick(list, 0, R.id.tvOpMen, R.id.setRingtoneThingItem);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        // The settings screen is opened for this package.
        assertEquals("package:com.galtazo.freemusic", asked.getDataString());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        MediaStoreOnDevice media = new MediaStoreOnDevice();
        // Registered under the "media" authority, so the ringtone's media store insert lands in
        // this provider.
        ShadowContentResolver.registerProviderInternal("media", media);
        pick(list, 0, R.id.tvOpMen, R.id.setRingtoneThingItem);
        // After the grant the same menu entry sets the default ringtone.
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertEquals(first.getAbsolutePath(), media.inserted.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(media.inserted.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // Below API 23 no permission is needed: the file is set at once.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        // With SDK_INT at 22 the second row is set without any check.
        pick(list, 1, R.id.tvOpMen, R.id.setRingtoneThingItem);
        // inserted now holds the second file, because each insert replaces the last values.
        assertEquals(second.getAbsolutePath(), media.inserted.getAsString(MediaStore.MediaColumns.DATA));
    }

    /** The media store of a device, where the repository folder lies on the primary external volume. */
    static class MediaStoreOnDevice extends ContentProvider {
        /**
         * Only the latest insert's values are kept.
         */
        ContentValues inserted;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "audio/*"; }
        /**
         * Each insert returns the given Uri with id 1 appended.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { inserted = values; return ContentUris.withAppendedId(uri, 1); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
