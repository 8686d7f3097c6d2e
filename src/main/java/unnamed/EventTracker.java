package unnamed;

import com.flurry.android.FlurryAgent;

import java.util.Collections;

/**
 * Logs an event and records it with the analytics SDK the app starts (Flurry).
 */
public final class EventTracker {
    public static void track(String event, String value) {
        logEvent(event, value);
    }

    public static void logEvent(String event, String value) {
        AppLog.info("event " + event + ": " + value);
        FlurryAgent.logEvent(event, Collections.singletonMap("value", String.valueOf(value)));
    }
}
