package unnamed;

import android.os.SystemClock;

/**
 * Uses {@link SystemClock#elapsedRealtime()} to return the time since boot.
 * @see Clock
 */
public class SystemClockSource implements Clock {
  @Override
  public long now() {
    // Counts from boot, including deep sleep, and is unaffected by wall-clock changes.
    return SystemClock.elapsedRealtime();
  }
}
