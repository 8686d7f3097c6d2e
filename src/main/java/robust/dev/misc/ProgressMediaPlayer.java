package robust.dev.misc;

import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppLog;

// Reports the playback position to its listener every 200 ms while playing
public class ProgressMediaPlayer extends MediaPlayer
{
  public interface PositionListener {
    void onPositionChanged(int position);
  }
  public PositionListener listener;
  public Timer timer;
  public void setListener(PositionListener listener)
  {
    this.listener = listener;
  }

  /**
   * Each start replaces the Timer thread with a new one; pause, stop, reset and release cancel it.
   * Exceptions are logged inside the task because an uncaught one would end the Timer thread and
   * stop all later ticks.
   */
  public final void startTimer()
  {
    cancelTimer();
    timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        try
        {
          if (!isPlaying() || listener == null) {return;}
          listener.onPositionChanged(getCurrentPosition());
        }
        catch(Exception e)
        {
          AppLog.logError(e);
        }
      }
    }, 200 , 200);
  }

  public final void cancelTimer()
  {
    if(timer != null)
    {
      timer.cancel();
      timer = null;
    }
  }

  @Override
  public void pause() throws IllegalStateException
  {
    cancelTimer();
    super.pause();
  }

  @Override
  public void stop() throws IllegalStateException
  {
    cancelTimer();
    super.stop();
  }

  @Override
  public void reset()
  {
    cancelTimer();
    super.reset();
  }

  @Override
  public void release()
  {
    cancelTimer();
    super.release();
  }

  @Override
  public void start() throws IllegalStateException
  {
    // super.start runs first so a failing start throws before any timer is created.
    super.start();
    startTimer();
  }
}
