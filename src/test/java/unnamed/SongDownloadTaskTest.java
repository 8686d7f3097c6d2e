/*
 * Runs SongDownloadTask against the stub's audio files and checks the saved file, request headers,
 * toast and notification text. The music directory is emptied before each test so file-name
 * numbering starts fresh. download runs a task on the thread pool and waits for FINISHED, and text
 * reads the notification posted under that task's serial. The tests also cover progress text,
 * logging of a failed link, and which events MainActivity.onDownload downloads.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static jmb.ground.lyrics.TestSupport.idleUntil;
import static jmb.ground.lyrics.TestSupport.snackbarText;
import static jmb.ground.lyrics.TestSupport.startMain;
import static jmb.ground.lyrics.TestSupport.startServer;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.AsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import jmb.ground.lyrics.AppTestRunner;
import jmb.ground.lyrics.R;
import robust.dev.ui.MainActivity;
import robust.shared.FileUtil;
import robust.shared.SongModel;
import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class SongDownloadTaskTest {
    StubServer server;
    NotificationManager notifications;

    @Before
    public void start() throws Exception {
        server = startServer();
        // Without this, files from earlier tests would push names to a "-2" suffix and change the
        // file count.
        FileUtil.deleteDir(new File(SongFileManager.musicDir));
        notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Titles come from the stub's song data. An id with no entry gets "Missing", so a failing
     * download still has a name.
     */
    SongModel song(String id) {
        SongModel song = new SongModel();
        song.id = id;
        song.title = server.song(id) == null ? "Missing" : server.song(id).title;
        return song;
    }

    SongDownloadTask download(SongModel song, String url) {
        SongDownloadTask task = new SongDownloadTask(new DownloadEvent(song, url, null, null));
        // doInBackground runs on the pool, and idling the main looper in idleUntil lets the task
        // reach FINISHED.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return task;
    }

    String text(SongDownloadTask task) {
        // Each task posts under its own serial, so the notifications of separate tasks stay apart.
        return shadowOf(shadowOf(notifications).getNotification(task.serial)).getContentText().toString();
    }

    @Test
    public void downloadsToAUniqueNameWithTheConfiguredHeaders() throws Exception {
        // Headers from the config are sent with the download request, as server.lastHeaders shows
        // below.
        AppUtils.config.downloaderHeaders = new HashMap<>();
        AppUtils.config.downloaderHeaders.put("Referer", "http://127.0.0.1/");
        SongDownloadTask task = download(song("s05"), server.url() + "audio/s05.mp3");
        File file = new File(SongFileManager.musicDir, "Kuzey Rüzgarı - Ayrılık.mp3");
        // The saved file must match the stub's data file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(StubServer.DATA, "audio/s05.mp3").toPath()), Files.readAllBytes(file.toPath()));
        assertEquals("http://127.0.0.1/", server.lastHeaders.get("/audio/s05.mp3").getFirst("Referer"));
        assertEquals(AppUtils.getUserAgent(), server.lastHeaders.get("/audio/s05.mp3").getFirst("User-agent"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.downloadCompleted), ShadowToast.getTextOfLatestToast());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.downloadCompleted), text(task));

        // The same title again is saved with "-2" before the extension, which leaves two song
        // files.
        download(song("s05"), server.url() + "audio/s05.mp3");
        assertTrue(new File(SongFileManager.musicDir, "Kuzey Rüzgarı - Ayrılık-2.mp3").exists());
        assertEquals(2, SongFileManager.getInstance().listSongFiles().length);
    }

    @Test
    public void progressShowsPercentOrKilobytes() {
        SongDownloadTask task = new SongDownloadTask(new DownloadEvent(song("s01"), server.url() + "audio/s01.mp3", null, null));
        // These hooks are called directly on the main thread, so the notification text can be
        // checked without a download.
        task.onPreExecute();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dowloadingSong, "Mavi Deniz - Yolla"), text(task));
        task.onProgressUpdate(40);
        // A positive value is a percent. It shows as "%40" and sets the progress bar to 40.
        assertEquals("%40", text(task));
        Notification progress = shadowOf(notifications).getNotification(task.serial);
        assertEquals(40, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        // A negative value is shown in the kilobyte form instead of as a percent.
        task.onProgressUpdate(-512000);
        assertEquals("5 KB", text(task));

        // With the stub's audioLength flag off, the download still saves the file and reports
        // completion.
        server.audioLength = false;
        SongDownloadTask unknown = download(song("s02"), server.url() + "audio/s02.mp3");
        assertTrue(new File(SongFileManager.musicDir, "Luna Park - Rain.mp3").exists());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.downloadCompleted), text(unknown));
    }

    @Test
    public void aFailingLinkShowsTheErrorAndIsTracked() {
        // The stub has no file for s99, so the request fails.
        SongDownloadTask task = download(song("s99"), server.url() + "audio/s99.mp3");
        String error = RuntimeEnvironment.getApplication().getString(R.string.msgGenErr);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(error, text(task));
        boolean tracked = false;
        // The failure is logged as a downloadError event tagged with the search source, here the
        // default SOURCE1.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) tracked |= item.msg.equals("event downloadError: SOURCE1");
        assertTrue(tracked);
    }

    @Test
    public void mainScreenDownloadsSharedSongsButNotPlainPreviews() {
        MainActivity activity = startMain(null);
        // An event with no URL shows the general error in a snackbar.
        activity.onDownload(new DownloadEvent(song("s01"), null, null, null));
        assertEquals(activity.getString(R.string.msgGenErr), snackbarText(activity));
        // An event carrying an exception is not fetched, so the stub records no request.
        activity.onDownload(new DownloadEvent(song("s01"), server.url() + "audio/s01.mp3", null, new Exception("no link")));
        assertEquals(0, server.count("/audio/s01.mp3"));

        SongModel preview = song("s03");
        preview.isPreview = true;
        activity.onDownload(new DownloadEvent(preview, server.url() + "audio/s03.mp3", null, null));
        SongModel shared = song("s04");
        shared.isPreview = true;
        shared.isComingFromShare = true;
        activity.onDownload(new DownloadEvent(shared, server.url() + "audio/s04.mp3", null, null));
        File file = new File(SongFileManager.musicDir, shared.title + ".mp3");
        // Waiting for the shared song's file gives the plain preview's event time to be handled
        // before checking it fetched nothing.
        idleUntil(file::exists);
        assertEquals(0, server.count("/audio/s03.mp3"));
    }
}
