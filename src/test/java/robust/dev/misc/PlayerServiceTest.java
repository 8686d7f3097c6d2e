/*
 * Exercises PlayerService end to end against a stub HTTP server and a real MainActivity. Tests
 * start playback the way the app does, by posting a play event or sending an action Intent. Every
 * Intent started for the service is then routed into one ServiceController, so a single service
 * instance receives them in order. ShadowMediaPlayer gives every source a fixed length, so players
 * prepare and run without real audio. The checks read the service's MediaPlayer, its foreground
 * notification, PlayerService's static current index and song, and the activity's player box.
 */
package robust.dev.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static jmb.ground.lyrics.TestSupport.idleUntil;
import static jmb.ground.lyrics.TestSupport.rows;
import static jmb.ground.lyrics.TestSupport.startMain;
import static jmb.ground.lyrics.TestSupport.startServer;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import jmb.ground.lyrics.AppTestRunner;
import jmb.ground.lyrics.R;
import robust.dev.CustomMediaButtonReceiver;
import robust.dev.ui.MainActivity;
import robust.dev.ui.MainActivityTest;
import robust.dev.ui.SearchFragment;
import robust.shared.SongModel;
import stubs.server.StubServer;
import unnamed.DownloadEvent;
import unnamed.FcmTokenProvider;
import unnamed.PlayerAction;

@RunWith(AppTestRunner.class)
public class PlayerServiceTest {
    StubServer server;
    MainActivity activity;
    /**
     * controller and service stay null until pump sees the first Intent for PlayerService; every
     * later Intent goes to that same instance until a test clears controller.
     */
    ServiceController<PlayerService> controller;
    PlayerService service;
    /**
     * Increases by one for each delivered Intent, as Android's start ids do.
     */
    int startId;

    @Before
    public void start() throws Exception {
        server = startServer();
        // Every data source reports a 180000 ms duration and a 10 ms preparation delay, so
        // preparing finishes once the looper is advanced.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 10));
        activity = startMain(null);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds a song backed by a path on the test SD card; id and title both take the name, and
     * 61000 ms shows as 01:01 in the player box.
     */
    static SongModel local(String title) {
        SongModel song = new SongModel();
        song.id = title;
        song.title = title;
        song.file = new File(AppTestRunner.SDCARD, title + ".mp3");
        song.duration = 61000;
        return song;
    }

    // Plays the list through MainActivity, as a row tap does, and runs the service it starts.
    void play(List<SongModel> songs, int index) {
        activity.onPlaySongEvent(new unnamed.PlaySongEvent(songs, index));
        pump();
    }

    // Hands each Intent started for the service to the one running service, as Android does.
    void pump() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Intents for other services are skipped, since only PlayerService is driven here.
            if (!intent.getComponent().getClassName().equals(PlayerService.class.getName())) continue;
            if (controller == null) {
                // The first Intent also creates the service, so onCreate runs before its first
                // onStartCommand.
                controller = Robolectric.buildService(PlayerService.class, intent).create();
                service = controller.get();
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        // Twenty ms of looper time is more than the 10 ms preparation delay, so a started song is
        // prepared and playing when pump returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    void action(PlayerAction action) {
        // Uses the same action Intent the service builds for its own controls.
        activity.startService(PlayerService.createActionIntent(activity, action));
        pump();
    }

    String notificationTitle() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Inflates the notification's RemoteViews into a throwaway FrameLayout so the title can be
        // read like an ordinary view.
        View views = notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(activity));
        return ((TextView) views.findViewById(R.id.title)).getText().toString();
    }

    boolean notificationShows(int id) {
        View views = shadowOf(service).getLastForegroundNotification().contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(activity));
        return views.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void playsFilesAndPreviewsAndShowsThemInTheBoxRowAndNotification() {
        // Searches the stub server and taps the preview on the second result, whose audio has to
        // come through the server's link lookup.
        SearchFragment search = (SearchFragment) MainActivityTest.content(activity);
        search.text.setText("luna park");
        shadowOf(Looper.getMainLooper()).idle();
        search.search.performClick();
        idleUntil(() -> search.resultAdapter != null);
        rows(search.recyclerview).get(1).findViewById(R.id.preview).performClick();
        assertTrue(activity.titleTv.getText().toString().endsWith(activity.getString(R.string.loading)));
        // The service is built and started by hand, without pump's looper time, so the loading
        // notification can be read before the link arrives.
        controller = Robolectric.buildService(PlayerService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        service = controller.get();
        controller.startCommand(0, ++startId);
        assertTrue(notificationTitle().endsWith(activity.getString(R.string.loading)));
        // While loading, the notification hides pause and shows a progress indicator instead.
        assertFalse(notificationShows(R.id.pause));
        assertTrue(notificationShows(R.id.progress));

        SongModel preview = search.results.get(1);
        idleUntil(() -> service.mediaPlayer != null && service.mediaPlayer.isPlaying());
        // The link is requested with the song's id, and the URL the stub returns becomes the
        // player's source.
        assertTrue(server.requests.contains("/link?source=SOURCE1&id=" + preview.id));
        assertEquals(DataSource.toDataSource(server.url() + "audio/" + preview.id + ".mp3"), shadowOf(service.mediaPlayer).getDataSource());
        assertEquals(preview.title, activity.titleTv.getText().toString());
        assertEquals(SongModel.getFormattedDuration(preview.duration), activity.durationTv.getText().toString());
        assertEquals((int) preview.duration, activity.playerSb.getMax());
        assertEquals(preview.title, notificationTitle());
        assertTrue(notificationShows(R.id.pause) && notificationShows(R.id.stop) && notificationShows(R.id.prev) && notificationShows(R.id.next));
        TextView row = rows(search.recyclerview).get(1).findViewById(R.id.title);
        // The playing row's title is drawn in colorPrimaryDark.
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimaryDark), row.getCurrentTextColor());

        SongModel file = local("Kept");
        play(Arrays.asList(file), 0);
        // A song with a file plays its absolute path.
        assertEquals(DataSource.toDataSource(file.file.getAbsolutePath()), shadowOf(service.mediaPlayer).getDataSource());
        assertEquals("01:01", activity.durationTv.getText().toString());
    }

    @Test
    public void aPreviewSkippedBeforeItsLinkArrivesDoesNotPlay() {
        SongModel first = local("s01"), second = local("s02");
        // Without files, both songs need a link from the server; the first is skipped with NEXT
        // before its link is handled.
        first.file = second.file = null;
        play(Arrays.asList(first, second), 0);
        SongModel skipped = PlayerService.getCurrentSong();
        action(PlayerAction.NEXT);
        Object secondAudio = DataSource.toDataSource(server.url() + "audio/s02.mp3");
        idleUntil(() -> service.mediaPlayer != null && secondAudio.equals(shadowOf(service.mediaPlayer).getDataSource()));
        // A late download result for the skipped song must leave the second song's source in
        // place.
        service.onDownload(new DownloadEvent(skipped, server.url() + "audio/s01.mp3", null, null));
        assertEquals(secondAudio, shadowOf(service.mediaPlayer).getDataSource());
    }

    @Test
    public void nextAndPreviousWrapShuffleAndRepeat() {
        List<SongModel> songs = new ArrayList<>(Arrays.asList(local("A"), local("B"), local("C")));
        // Starting at the last of three songs, NEXT wraps to index 0 and PREV wraps back to 2.
        play(songs, 2);
        action(PlayerAction.NEXT);
        assertEquals(0, PlayerService.currentIndex);
        action(PlayerAction.PREV);
        assertEquals(2, PlayerService.currentIndex);

        // Completing the last song moves on to the first; with repeat on, completing song 0 stays
        // on 0.
        service.onCompletion(service.mediaPlayer);
        pump();
        assertEquals(0, PlayerService.currentIndex);
        FcmTokenProvider.INSTANCE.setRepeatOn(true);
        service.onCompletion(service.mediaPlayer);
        pump();
        assertEquals(0, PlayerService.currentIndex);
        // Repeat and shuffle live on the shared FcmTokenProvider.INSTANCE, so each is switched off
        // again once its part is done.
        FcmTokenProvider.INSTANCE.setRepeatOn(false);

        FcmTokenProvider.INSTANCE.setShuffleOn(true);
        boolean[] seen = new boolean[3];
        // Sixty shuffled NEXT actions are expected to land on each of the three indexes at least
        // once.
        for (int i = 0; i < 60; i++) {
            action(PlayerAction.NEXT);
            seen[PlayerService.currentIndex] = true;
        }
        assertTrue(seen[0] && seen[1] && seen[2]);
        FcmTokenProvider.INSTANCE.setShuffleOn(false);

        action(PlayerAction.STOP);
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        // Clearing controller makes pump build a fresh service for the next Intent; that service
        // is also expected to stop itself.
        controller = null;
        action(PlayerAction.NEXT);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void pauseStopAndFailure() {
        play(Arrays.asList(local("A"), local("B")), 0);
        assertTrue(service.mediaPlayer.isPlaying());
        // The play checkbox pauses and resumes through the service, and its checked state follows
        // the player.
        activity.playChc.performClick();
        pump();
        assertFalse(service.mediaPlayer.isPlaying());
        assertFalse(activity.playChc.isChecked());
        shadowOf(Looper.getMainLooper()).idle();
        activity.playChc.performClick();
        pump();
        assertTrue(service.mediaPlayer.isPlaying());
        assertTrue(activity.playChc.isChecked());

        SongModel broken = local("Broken");
        // Registering an IOException for this path makes setting the data source fail, so the
        // title gets the cannotPlay text and the service drops its player.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.file.getAbsolutePath()), new IOException("unreadable"));
        play(Arrays.asList(broken), 0);
        assertEquals("Broken " + activity.getString(R.string.cannotPlay), activity.titleTv.getText().toString());
        assertNull(service.mediaPlayer);

        shadowOf(Looper.getMainLooper()).idle();
        activity.closeIV.performClick();
        pump();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // After a second of animation, the closed box sits at the drawer's bottom edge, that is,
        // just off screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals((float) activity.drawerLayout.getHeight(), activity.playerBox.getY(), 0.5f);
    }

    @Test
    public void positionMovesTheBoxAndDraggingSeeks() {
        play(Arrays.asList(local("A")), 0);
        // Three seconds of looper time advance the player, and the seek bar and current-time label
        // follow it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> activity.playerSb.getProgress() >= 3000);
        assertEquals(SongModel.getFormattedDuration(activity.playerSb.getProgress()), activity.currentTv.getText().toString());

        // A user-made change to 90000 ms seeks the player there, which is inside the 180000 ms
        // duration set up for every source.
        activity.onProgressChanged(activity.playerSb, 90000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90000, service.mediaPlayer.getCurrentPosition());

        // A second start replaces the position timer, and stop ends it.
        Timer ticking = service.mediaPlayer.timer;
        service.mediaPlayer.start();
        // A cancelled java.util.Timer rejects new tasks with IllegalStateException, so this shows
        // the old position timer was cancelled.
        assertThrows(IllegalStateException.class, () -> ticking.schedule(new TimerTask() { public void run() {} }, 1));
        service.mediaPlayer.stop();
        assertNull(service.mediaPlayer.timer);
    }

    void press(int keyCode) {
        // Delivers a key-down media button straight to the receiver, without going through the
        // system.
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        new CustomMediaButtonReceiver().onReceive(activity, button);
    }

    @Test
    public void mediaButtonsAndTheHeadsetHook() {
        play(Arrays.asList(local("A"), local("B"), local("C")), 0);
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        pump();
        assertEquals(1, PlayerService.currentIndex);
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        pump();
        assertEquals(0, PlayerService.currentIndex);
        // Starting from playing, PAUSE stops, PLAY resumes and PLAY_PAUSE toggles, so each key
        // flips the state.
        for (int key : new int[]{KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE}) {
            boolean playing = service.mediaPlayer.isPlaying();
            press(key);
            pump();
            assertNotEquals(playing, service.mediaPlayer.isPlaying());
        }

        boolean playing = service.mediaPlayer.isPlaying();
        // One hook press followed by 500 ms acts as a single press and toggles play; two presses
        // 200 ms apart act as a double press and move from song 0 to song 1.
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        pump();
        assertNotEquals(playing, service.mediaPlayer.isPlaying());
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        pump();
        assertEquals(1, PlayerService.currentIndex);

        press(KeyEvent.KEYCODE_MEDIA_STOP);
        pump();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void headsetUnplugAndAudioFocus() {
        play(Arrays.asList(local("A")), 0);
        // Plugged, then unplugged, twice: it pauses and never resumes.
        for (int i = 0; i < 4; i++) {
            // state runs 1, 0, 1, 0 for i from 0 to 3, so plugs and unplugs alternate; only
            // unplugs pause, and the following plug must not resume.
            activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1 - i % 2));
            shadowOf(Looper.getMainLooper()).idle();
            pump();
            if (i > 0) assertFalse(service.mediaPlayer.isPlaying());
        }

        // Gaining focus resumes playback, a ducking loss lowers the volume to 0.3 and the next
        // gain restores 1.0, and a full loss pauses.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.mediaPlayer.isPlaying());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.3f, shadowOf(service.mediaPlayer).getLeftVolume(), 0.001f);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, shadowOf(service.mediaPlayer).getLeftVolume(), 0.001f);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        pump();
        assertFalse(service.mediaPlayer.isPlaying());
    }
}
