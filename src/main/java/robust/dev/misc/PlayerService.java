/*
 * Runs music playback as a foreground service driven by start intents. Each intent carries either
 * a PlayerAction or a playlist with a start index. onStartCommand updates the static playlist and
 * currentIndex, then either asks Downloader for a preview of a song with no local file or plays
 * the file directly. startPlayback recreates the ProgressMediaPlayer and prepares it
 * asynchronously, and onPrepared starts it. State changes are posted as ActivityTracker events;
 * notification buttons, headset unplugging, permanent focus loss and track completion come back as
 * new service intents.
 */
package robust.dev.misc;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

import jmb.ground.lyrics.R;

import robust.dev.CustomMediaButtonReceiver;
import robust.dev.ui.MainActivity;
import robust.shared.GeneralUtil;
import robust.shared.SongModel;

import unnamed.ActivityTracker;
import unnamed.AppContextHolder;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.Downloader;
import unnamed.DownloadEvent;
import unnamed.FcmTokenProvider;
import unnamed.Navigator;
import unnamed.PlayerAction;
import unnamed.PlayerEvent;
import unnamed.PositionEvent;
import unnamed.ResponseSubscriber;
import unnamed.SeekEvent;

public class PlayerService extends Service
  implements AudioManager.OnAudioFocusChangeListener,
  MediaPlayer.OnPreparedListener,
  MediaPlayer.OnErrorListener,
  MediaPlayer.OnInfoListener,
  MediaPlayer.OnBufferingUpdateListener,
  MediaPlayer.OnCompletionListener,
  ProgressMediaPlayer.PositionListener
{
  @Override
  public IBinder onBind(Intent intent) { return null; }

  public ProgressMediaPlayer mediaPlayer;
  /**
   * Static, so the list and index outlive the service instance and can be read through
   * getCurrentSong by any caller; onDestroy clears them.
   */
  public static List<SongModel> playlist;
  public static int currentIndex;
  /**
   * Supplies the shuffle and repeat flags checked by NEXT, PREV and onCompletion.
   */
  public FcmTokenProvider playbackSettings;
  public AudioManager audioManager;
  /**
   * Cached so requestAudioFocus asks the system only when focus is not already held; only a
   * permanent focus loss clears it.
   */
  public boolean audioFocusGranted;
  public HeadSetPlugReceiver headSetReceiver;

  /**
   * An index of -1 is corrected to 0 and kept. With no playlist it returns a new empty SongModel
   * instead of null, so callers can read fields such as title directly. An index past the end is
   * not checked here.
   */
  public static SongModel getCurrentSong()
  {
    if (currentIndex == -1) currentIndex = 0;
    if (playlist == null) return new SongModel();
    return playlist.get(currentIndex);
  }

  /**
   * The action enum travels as a serializable extra under EXTRA_ACTION, which onStartCommand reads
   * back.
   */
  public static Intent createActionIntent(Context context, PlayerAction action)
  {
    Intent intent = new Intent(context, PlayerService.class);
    intent.putExtra("EXTRA_ACTION", action);
    return intent;
  }

  /**
   * Sets no action, so onStartCommand takes its final branch and replaces the playlist and index.
   * The list must be serializable at runtime for the cast to succeed.
   */
  public static Intent createPlayIntent(Context context, List<SongModel> items, int index)
  {
    Intent intent = new Intent(context, PlayerService.class);
    intent.putExtra("KEY_ITEMS", (Serializable) items);
    intent.putExtra("KEY_INDEX", index);
    return intent;
  }

  @Override
  public void onPositionChanged(int position)
  {
    ActivityTracker.post(new PositionEvent(mediaPlayer.getCurrentPosition()));
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    AppLog.log("onCreate");
    // Paired with the unregister call in onDestroy; the methods marked @ResponseSubscriber handle
    // the download and seek events.
    ActivityTracker.register(this);
    playbackSettings = FcmTokenProvider.INSTANCE;
    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    requestAudioFocus();
    audioManager.registerMediaButtonEventReceiver(new ComponentName(this, CustomMediaButtonReceiver.class));
    headSetReceiver = new HeadSetPlugReceiver();
    // The receiver is kept in a field so onDestroy can unregister the same instance.
    registerReceiver(headSetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
  }

  /**
   * Every player callback, including the position ticks set through setListener, comes back to
   * this service. If construction fails, onError reports it with what and extra both -1.
   */
  public final void createPlayer()
  {
    try
    {
      mediaPlayer = new ProgressMediaPlayer();
      mediaPlayer.setOnPreparedListener(this);
      mediaPlayer.setOnErrorListener(this);
      mediaPlayer.setOnInfoListener(this);
      mediaPlayer.setOnBufferingUpdateListener(this);
      mediaPlayer.setOnCompletionListener(this);
      mediaPlayer.setListener(this);
    }
    catch(Exception e)
    {
      onError(mediaPlayer, -1, -1);
      AppLog.logError(e);
    }
  }

  /**
   * Any previous player is released before a new one is built, so two players never overlap.
   * prepareAsync returns at once, and onPrepared does the actual start. A bad URL lands in the
   * catch and goes to onError.
   */
  public final void startPlayback(String url)
  {
    try
    {
      requestAudioFocus();
      releasePlayer();
      createPlayer();
      mediaPlayer.setDataSource(url);
      mediaPlayer.prepareAsync();
    }
    catch(Exception e)
    {
      onError(mediaPlayer, -1, -1);
      AppLog.logError(e);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // A null intent arrives when the system restarts the sticky service; nothing is changed then.
    if(intent == null) return START_STICKY;
    PlayerAction action = (PlayerAction)intent.getSerializableExtra("EXTRA_ACTION");
    AppLog.log("onStartCommand action:" + action + " index: " + currentIndex + " item: " + getCurrentSong());
    if (action == PlayerAction.NEXT)
    {
      if(GeneralUtil.isNullOrEmpty(playlist))
      {
        stopSelf();
        return START_STICKY;
      }
      // Pre-increments and wraps: index 2 in a list of 3 becomes 3 % 3 = 0. With shuffle on, a
      // random pick replaces this and can land on the same song.
      currentIndex = ++currentIndex % playlist.size();
      if(playbackSettings.isShuffleOn())
        currentIndex = new Random().nextInt(playlist.size());
    }
    else if (action == PlayerAction.PREV)
    {
      if(GeneralUtil.isNullOrEmpty(playlist))
      {
        stopSelf();
        return START_STICKY;
      }
      // Wraps backward: index 0 becomes -1, which is replaced by size - 1.
      currentIndex = (--currentIndex < 0) ? playlist.size() - 1 : currentIndex;
      if(playbackSettings.isShuffleOn())
        currentIndex = new Random().nextInt(playlist.size());
    }
    else if (action == PlayerAction.STOP)
    {
      // Ends the service; the posted event carries a null song.
      stopSelf();
      ActivityTracker.post(new PlayerEvent(action, null));
      return START_STICKY;
    }
    else if (action == PlayerAction.PAUSE)
    {
      if(mediaPlayer == null) return START_STICKY;
      // The notification is rebuilt before the player toggles, so its icon, picked from the
      // pre-toggle state, matches the state afterwards. A playing song gets the play arrow and is
      // then paused.
      showNotification(getCurrentSong().title);
      if (mediaPlayer.isPlaying())
      {
        mediaPlayer.pause();
        ActivityTracker.post(new PlayerEvent(PlayerAction.PAUSE, getCurrentSong()));
      }
      else
      {
        // Focus may have been lost for good since the pause, so it is requested again before
        // resuming.
        requestAudioFocus();
        mediaPlayer.start();
        ActivityTracker.post(new PlayerEvent(PlayerAction.PLAY, getCurrentSong()));
      }
      return START_STICKY;
    }
    else if (action == PlayerAction.PAUSE_HEAD_SET)
    {
      // Unlike PAUSE, this branch only pauses, so a repeated headset event cannot start playback.
      if(mediaPlayer == null) return START_STICKY;
      showNotification(getCurrentSong().title);
      if (mediaPlayer.isPlaying())
      {
        mediaPlayer.pause();
        ActivityTracker.post(new PlayerEvent(PlayerAction.PAUSE, getCurrentSong()));
      }
      return START_STICKY;
    }
    else
    {
      // Reached by play intents and by any action not handled above. A missing KEY_INDEX gives 0,
      // and the shared playlist is replaced outright.
      playlist = (List<SongModel>) intent.getSerializableExtra("KEY_ITEMS");
      currentIndex = intent.getIntExtra("KEY_INDEX", 0);
    }
    ActivityTracker.post(new PlayerEvent(PlayerAction.REQUEST, getCurrentSong()));
    // The loading suffix makes buildNotificationViews show the progress view in place of the pause
    // button until onPrepared posts the plain title.
    showNotification(getCurrentSong().title + " " + getString(R.string.loading));
    // Songs without a local file are downloaded as a preview first
    if(getCurrentSong().file == null)
    {
      // The preview flag is what onDownload checks before playing the downloaded URL.
      getCurrentSong().isPreview = true;
      Downloader.instance.download(getCurrentSong());
    }
    else
    {
      startPlayback(getCurrentSong().file.getAbsolutePath());
    }
    return START_STICKY;
  }

  @ResponseSubscriber
  public void onDownload(DownloadEvent event)
  {
    // Only the current song's preview download starts playback; other download events, and one
    // for a song skipped since, are ignored.
    if(event.song.isPreview && event.song.equals(getCurrentSong()))
      startPlayback(event.url);
  }

  public final RemoteViews buildNotificationViews(String title)
  {
    Intent stopIntent = new Intent(createActionIntent(this, PlayerAction.STOP));
    // Each action uses its ordinal as the request code. PendingIntents that differ only in extras
    // count as the same, so distinct codes keep the four buttons from sharing one intent.
    PendingIntent stopPendingIntent = PendingIntent.getService(this, PlayerAction.STOP.ordinal(), stopIntent, AppUtils.getPendingIntentFlags());

    Intent prevIntent = new Intent(createActionIntent(this, PlayerAction.PREV));
    PendingIntent prevPendingIntent = PendingIntent.getService(this, PlayerAction.PREV.ordinal(), prevIntent, AppUtils.getPendingIntentFlags());

    Intent pauseIntent = new Intent(createActionIntent(this, PlayerAction.PAUSE));
    PendingIntent pausePendingIntent = PendingIntent.getService(this, PlayerAction.PAUSE.ordinal(), pauseIntent, AppUtils.getPendingIntentFlags());

    Intent nextIntent = new Intent(createActionIntent(this, PlayerAction.NEXT));
    PendingIntent nextPendingIntent = PendingIntent.getService(this, PlayerAction.NEXT.ordinal(), nextIntent, AppUtils.getPendingIntentFlags());

    RemoteViews views = new RemoteViews(getPackageName(), R.layout.player_notification);
    views.setTextViewText(butterknife.R.id.title, title);
    views.setOnClickPendingIntent(R.id.stop, stopPendingIntent);
    views.setOnClickPendingIntent(R.id.prev, prevPendingIntent);
    views.setOnClickPendingIntent(R.id.pause, pausePendingIntent);
    views.setOnClickPendingIntent(R.id.next, nextPendingIntent);

    // Read before any pending toggle. For example, onPrepared builds the views while stopped,
    // which shows the pause icon, and then starts playback.
    int imageId = (mediaPlayer != null && mediaPlayer.isPlaying()) ? R.drawable.ic_play_arrow_white : R.drawable.ic_pause_white;
    views.setImageViewResource(R.id.pause, imageId);

    // Any title containing the loading text, including a song title that happens to contain it,
    // gets the spinner instead of the pause button.
    if(title.contains(getString(R.string.loading)))
    {
      views.setViewVisibility(R.id.pause, View.GONE);
      views.setViewVisibility(R.id.progress, View.VISIBLE);
    }
    else
    {
      views.setViewVisibility(R.id.pause, View.VISIBLE);
      views.setViewVisibility(R.id.progress, View.GONE);
    }
    return views;
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra)
  {
    AppLog.log("onError: " + what);
    // Releasing first means the next startPlayback begins with a fresh player. This is also
    // reached directly from the catch blocks, where the player may be null.
    releasePlayer();
    if(getCurrentSong() == null) return false;
    ActivityTracker.post(new PlayerEvent(PlayerAction.FAIL, getCurrentSong()));
    showNotification(getCurrentSong().title + " " + getString(R.string.cannotPlay));
    return false;
  }

  @Override
  public boolean onInfo(MediaPlayer mp, int what, int extra)
  {
    AppLog.log("onInfo: " + what);
    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) AppLog.log("onInfo: MEDIA_INFO_BUFFERING_START");
    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) AppLog.log("onInfo: MEDIA_INFO_BUFFERING_END");
    return false;
  }

  @Override
  public void onPrepared(MediaPlayer mp)
  {
    AppLog.log("onPrepared");
    // A duration of 0 counts as unknown and is filled from the prepared stream; a known value is
    // kept.
    if(getCurrentSong().duration == 0)
      getCurrentSong().duration = mediaPlayer.getDuration();
    ActivityTracker.post(new PlayerEvent(PlayerAction.PREPARED, getCurrentSong()));
    showNotification(getCurrentSong().title);
    // Starting through ProgressMediaPlayer also starts its 200 ms position timer.
    mediaPlayer.start();
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent)
  {
    // Logs only at multiples of ten: 30 is logged, 35 is not.
    if(percent % 10 == 0)
      AppLog.logDebug("onBufferingUpdate", " " + percent);
  }

  @Override
  public void onCompletion(MediaPlayer mp)
  {
    // Stepping back first makes the following NEXT replay the same song
    if(playbackSettings.isRepeatOn())
    {
      // Wraps backward, so at index 0 of 3 this gives 2 and NEXT's increment brings it back to 0.
      currentIndex = (currentIndex + playlist.size() - 1) % playlist.size();
    }
    // Goes through onStartCommand like a notification tap, so with shuffle on, NEXT picks a random
    // song even after repeat stepped back.
    startService(createActionIntent(this, PlayerAction.NEXT));
  }

  @Override
  public void onAudioFocusChange(int focusChange)
  {
    AppLog.log("onAudioFocusChange:" + focusChange);
    if (mediaPlayer == null) return;
    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
    {
      AppLog.log("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
      // Ducking lets the other sound play over this one, so the volume drops to 30% instead of
      // pausing.
      mediaPlayer.setVolume(0.3f, 0.3f);
    }
    else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
    {
      AppLog.log("AUDIOFOCUS_LOSS_TRANSIENT");
      // Paused directly, without a PlayerEvent or notification update; the AUDIOFOCUS_GAIN branch
      // resumes it.
      if (mediaPlayer.isPlaying())
      {
        mediaPlayer.pause();
      }
    }
    else if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
    {
      AppLog.log("AUDIOFOCUS_LOSS");
      audioFocusGranted = false;
      if (mediaPlayer.isPlaying())
      {
        // Routed through the PAUSE action so the notification and subscribers see the pause.
        // Because the flag was cleared just before, a later resume through PAUSE requests focus
        // again.
        startService(new Intent(this, getClass()).putExtra("EXTRA_ACTION", PlayerAction.PAUSE));
      }
    }
    else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
    {
      AppLog.log("AUDIOFOCUS_GAIN");
      // Restores full volume after ducking and resumes whenever the player is not playing,
      // including after a transient pause.
      mediaPlayer.setVolume(1.0f, 1.0f);
      audioFocusGranted = true;
      if (!mediaPlayer.isPlaying())
      {
        mediaPlayer.start();
      }
    }
  }

  @ResponseSubscriber
  public void onSeekBarChangedEvent(SeekEvent event)
  {
    mediaPlayer.seekTo(event.position);
  }

  public final void releasePlayer()
  {
    if(mediaPlayer != null)
    {
      mediaPlayer.release();
      // Nulling lets repeated calls, and the null checks in the action branches, treat the player
      // as gone.
      mediaPlayer = null;
    }
  }

  public final void requestAudioFocus()
  {
    // A failed request leaves the flag false, so the next call asks the system again.
    if(audioFocusGranted) return;

    int result = audioManager.requestAudioFocus(this , AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    audioFocusGranted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    AppLog.log("AUDIOFOCUS_REQUEST_GRANTED:" + audioFocusGranted);
  }

  @TargetApi(26)
  public final void showNotification(String title)
  {
    Intent intent = new Intent(this, MainActivity.class);
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 115, intent, AppUtils.getPendingIntentFlags());
    RemoteViews views = buildNotificationViews(title);

    // The channel id here must exist on Android O and later before the notification is posted,
    // which is why the channel is created below.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.player")
    .setSmallIcon(R.drawable.ic_notif)
    .setContentTitle(title)
    .setContent(views)
    .setContentIntent(pendingIntent);

    if(Navigator.isSdkAtLeast(Build.VERSION_CODES.O))
    {
      NotificationChannel channel = new NotificationChannel("com.player", "player", NotificationManager.IMPORTANCE_LOW);
      NotificationManager manager = (NotificationManager) AppContextHolder.context.getSystemService(Context.NOTIFICATION_SERVICE);
      // Creating a channel that already exists leaves it unchanged, so repeating this on each
      // update adds nothing.
      manager.createNotificationChannel(channel);
    }
    // Reusing id 114 replaces the current notification instead of adding another, and keeps the
    // service in the foreground.
    startForeground(114, builder.build());
  }

  @Override
  public void onDestroy()
  {
    AppLog.log("onDestroy");
    releasePlayer();
    ActivityTracker.unregister(this);
    audioManager.abandonAudioFocus(this);
    audioManager.unregisterMediaButtonEventReceiver(new ComponentName(this, CustomMediaButtonReceiver.class));
    // After the reset, getCurrentSong returns an empty song until a new play intent arrives.
    playlist = null;
    currentIndex = 0;
    unregisterReceiver(headSetReceiver);
    super.onDestroy();
  }
}
