/*
 * Opens HandlerActivity with a VIEW Intent for an audio file, as another app would, and checks
 * three outcomes. With storage permission it starts the player with a one-song list. Without
 * permission it posts a notification that leads to the library. With no data it does neither. Each
 * case expects the activity to finish during create.
 */
package robust.dev.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import jmb.ground.lyrics.AppTestRunner;
import jmb.ground.lyrics.R;
import robust.shared.SongModel;

@RunWith(AppTestRunner.class)
public class HandlerActivityTest {
    /**
     * The file lives in Download on the test SD card; its name without the extension becomes the
     * song's id and title.
     */
    static final File FILE = new File(AppTestRunner.SDCARD, "Download/Blue River.mp3");

    HandlerActivity open(Uri data) {
        // Only create runs, since the activity is expected to finish there.
        HandlerActivity activity = Robolectric.buildActivity(HandlerActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(data, "audio/mpeg")).create().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void playsTheFileWithStorage() throws Exception {
        FILE.getParentFile().mkdirs();
        FILE.createNewFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The duration comes from the metadata retriever, so 65000 is the value that should reach
        // song.duration.
        ShadowMediaMetadataRetriever.addMetadata(FILE.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        open(Uri.fromFile(FILE));
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The list travels under KEY_ITEMS and the start position under KEY_INDEX, the same extras
        // a library tap sends.
        SongModel song = (SongModel) ((List<?>) play.getSerializableExtra("KEY_ITEMS")).get(0);
        assertEquals("Blue River", song.id);
        assertEquals("Blue River", song.title);
        assertEquals(FILE, song.file);
        assertEquals(65000, song.duration);
        assertEquals(0, play.getIntExtra("KEY_INDEX", -1));
    }

    @Test
    public void withoutStorageNotifiesAndOpensTheLibrary() {
        HandlerActivity activity = open(Uri.fromFile(FILE));
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The notification is posted under id 11; its immutable content intent opens MainActivity
        // with the library extra set.
        Notification notification = shadowOf(manager).getNotification(11);
        assertEquals("Blue River.mp3", shadowOf(notification).getContentTitle().toString());
        assertEquals(activity.getString(R.string.writePermissionMessage), shadowOf(notification).getContentText().toString());
        Intent library = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), library.getComponent().getClassName());
        assertTrue(library.getBooleanExtra("library", false));
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        // Without permission, no player service is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void withoutDataDoesNothing() {
        HandlerActivity activity = open(null);
        assertEquals(0, shadowOf(activity.getSystemService(NotificationManager.class)).size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
