/*
 * Tests LibraryFragment inside MainActivity over real files written into the app's song
 * directories, which are emptied before each test. A shadow of MediaScannerConnection answers
 * every scan with a fixed media URI, and ShadowMediaMetadataRetriever supplies each file's
 * duration, so listing, ringtones and playback work without real audio. The tests cover ordering,
 * the empty and no-permission states, filtering through the toolbar SearchView, starting playback,
 * tracking the playing song, and the row menu's share, ringtone and delete items.
 */
package robust.dev.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static jmb.ground.lyrics.TestSupport.grantStorage;
import static jmb.ground.lyrics.TestSupport.idleUntil;
import static jmb.ground.lyrics.TestSupport.rows;
import static jmb.ground.lyrics.TestSupport.snackbarText;
import static jmb.ground.lyrics.TestSupport.startMain;
import static jmb.ground.lyrics.TestSupport.text;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.widget.SearchView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;

import jmb.ground.lyrics.AppTestRunner;
import jmb.ground.lyrics.R;
import robust.dev.misc.PlayerService;
import robust.shared.FileUtil;
import robust.shared.SongModel;
import unnamed.ActivityTracker;
import unnamed.AppUtils;
import unnamed.PlayerAction;
import unnamed.PlayerEvent;
import unnamed.SongFileManager;

@RunWith(AppTestRunner.class)
@Config(shadows = LibraryFragmentTest.ScannerShadow.class)
public class LibraryFragmentTest {
    // The platform's media scanner answers with the file's media URI.
    @Implements(MediaScannerConnection.class)
    public static class ScannerShadow {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Answers for the first path only, with id 7 in the external audio table, which is the
            // URI the ringtone check expects.
            if (callback != null) callback.onScanCompleted(paths[0], Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "7"));
        }
    }

    MainActivity activity;
    LibraryFragment fragment;

    @Before
    public void clean() {
        // All four directories are emptied so files from one test never show up in another.
        for (String dir : new String[]{SongFileManager.downloadsDir, SongFileManager.appDir, SongFileManager.fallbackDir, SongFileManager.musicDir}) {
            FileUtil.deleteDir(new File(dir));
        }
        // The search message is shared config, set here so the info dialog's text is known.
        AppUtils.config.searchMessage = "Songs you download are listed here";
    }

    /**
     * Writes a three-byte file, sets the modification time that orders the list, and registers the
     * duration shown in the row; the file's content plays no part.
     */
    static File song(String dir, String name, long modified, long duration) throws Exception {
        new File(dir).mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        file.setLastModified(modified);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
        return file;
    }

    void open() {
        activity = startMain(null);
        MainActivityTest.choose(activity, R.id.mnLibrary);
        fragment = (LibraryFragment) MainActivityTest.content(activity);
    }

    List<View> loaded() {
        // Loading counts as done once the progress view is GONE.
        idleUntil(() -> fragment.progress.getVisibility() == View.GONE);
        return rows(fragment.recycler);
    }

    String message() {
        return text(fragment.getView(), R.id.innerText);
    }

    @Test
    public void listsNewestFirstOrEmptyAndAsksForStorage() throws Exception {
        // Only the two .mp3 files are listed, newest first: New One at 3000000 comes before Old
        // One at 1000000, and notes.txt is left out.
        song(SongFileManager.musicDir, "Old One.mp3", 1000000, 61000);
        song(SongFileManager.appDir, "New One.mp3", 3000000, 185000);
        song(SongFileManager.downloadsDir, "notes.txt", 4000000, 0);
        open();
        List<View> rows = loaded();
        assertEquals(2, rows.size());
        assertEquals("1. New One", text(rows.get(0), R.id.title));
        // 185000 ms is shown as 03:05.
        assertEquals("03:05", text(rows.get(0), R.id.desc));
        assertEquals("2. Old One", text(rows.get(1), R.id.title));
        // Files of the same time are equal to the sort, either way round.
        File same = song(SongFileManager.musicDir, "Same.mp3", 1000000, 1000);
        assertEquals(0, SongFileManager.compareByLastModified(same, new File(SongFileManager.musicDir, "Old One.mp3")));

        FileUtil.deleteDir(new File(SongFileManager.musicDir));
        FileUtil.deleteDir(new File(SongFileManager.appDir));
        open();
        loaded();
        assertEquals(activity.getString(R.string.libraryEmpty), message());

        // With storage denied, the fragment stays on its progress view until a permission result
        // arrives with request code 9003.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.choose(activity, R.id.mnLibrary);
        fragment = (LibraryFragment) MainActivityTest.content(activity);
        assertEquals(View.VISIBLE, fragment.progress.getVisibility());
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        fragment.onRequestPermissionsResult(9003, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.writePermissionMessage), message());

        // The file is written before granting, so the reload after the granted result finds it.
        song(SongFileManager.musicDir, "Granted.mp3", 1000000, 1000);
        grantStorage();
        fragment.onRequestPermissionsResult(9003, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("1. Granted", text(loaded().get(0), R.id.title));
    }

    @Test
    public void searchViewFiltersAndATapPlaysTheShownList() throws Exception {
        song(SongFileManager.musicDir, "Rain Song.mp3", 3000, 1000);
        song(SongFileManager.musicDir, "Summer Road.mp3", 2000, 1000);
        song(SongFileManager.musicDir, "Blue RAIN.mp3", 1000, 1000);
        open();
        loaded();
        SearchView search = (SearchView) activity.toolbar.getMenu().findItem(R.id.mnSearch).getActionView();
        // Matching ignores case: rain matches Rain Song and Blue RAIN, and the numbering follows
        // the filtered list.
        search.setQuery("rain", false);
        List<View> rows = rows(fragment.recycler);
        assertEquals(2, rows.size());
        assertEquals("2. Blue RAIN", text(rows.get(1), R.id.title));

        // No match shows searchResultEmpty; a later match hides the message view again.
        search.setQuery("nothing", false);
        assertEquals(activity.getString(R.string.searchResultEmpty), message());
        search.setQuery("RAIN", false);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.innerText).getVisibility());

        // Tapping the second filtered row plays the two filtered songs starting at index 1, not
        // the whole library.
        rows(fragment.recycler).get(1).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("KEY_INDEX", -1));
        assertEquals(2, ((List<?>) play.getSerializableExtra("KEY_ITEMS")).size());

        // The playing row is followed through filtering; a stop with it filtered out unmarks it.
        SongModel blue = fragment.songAdapter.filteredSongs.get(1);
        ActivityTracker.post(new PlayerEvent(PlayerAction.PREPARED, blue));
        shadowOf(Looper.getMainLooper()).idle();
        // The flag is read on the SongModel itself, so it can be checked while its row is filtered
        // out.
        assertTrue(blue.isPlaying);
        search.setQuery("summer", false);
        ActivityTracker.post(new PlayerEvent(PlayerAction.STOP, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(blue.isPlaying);
    }

    void rowMenu(int row, int item) {
        // Opens a row's popup menu and runs one item as if tapped, then lets posted work finish.
        rows(fragment.recycler).get(row).findViewById(R.id.menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowMenuSharesMakesRingtoneAndDeletes() throws Exception {
        File rain = song(SongFileManager.musicDir, "Rain.mp3", 2000, 1000);
        File road = song(SongFileManager.musicDir, "Road.mp3", 1000, 1000);
        open();
        loaded();

        // Sharing sends the file as a content URI from the app's FileProvider, typed audio/mp3.
        rowMenu(0, R.id.mnShare);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("audio/mp3", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("jmb.ground.lyrics.fileProvider", stream.getAuthority());

        // With settings access allowed, the scanned URI becomes the default ringtone and a
        // snackbar names the song.
        rowMenu(0, R.id.mnMakeRingtone);
        assertEquals(activity.getString(R.string.madeRingtone, "Rain"), snackbarText(activity));
        assertEquals(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "7"),
                RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // Marking WRITE_SETTINGS as errored makes the ringtone item open the system settings
        // screen instead.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        rowMenu(1, R.id.mnMakeRingtone);
        assertEquals(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Deleting removes both the file and its row; deleting a file that is already gone shows
        // msgGenErr and keeps the row.
        rowMenu(1, R.id.mnDelete);
        assertFalse(road.exists());
        assertEquals(1, fragment.songAdapter.getItemCount());
        assertTrue(rain.delete());
        rowMenu(0, R.id.mnDelete);
        assertEquals(activity.getString(R.string.msgGenErr), snackbarText(activity));
        assertEquals(1, fragment.songAdapter.getItemCount());
    }

    @Test
    public void infoItemShowsTheSearchMessage() {
        open();
        // The info item shows the configured search message in a dialog.
        fragment.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.mnInfo));
        android.app.AlertDialog info = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Songs you download are listed here", shadowOf(info).getMessage().toString());
    }
}
