/*
 * Wraps android.util.Log with many aliases. The log, debug, d, logDebug, logTagged and withTag
 * forms write at debug level, i and info write at info level, and both error forms write at error
 * level. The Throwable forms exception, logError and logException all route through
 * error(Throwable).
 */
package unnamed;

import android.util.Log;

/**
 * The app's logger, on android.util.Log. Every form the files call writes one line under the app
 * tag, or under the given tag.
 */
public final class AppLog {
    public static final String TAG = "lyrics";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null", which Log would otherwise
        // reject.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logTagged(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void withTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Throwable t) {
        // The throwable is passed as well, so its stack trace is logged after its toString line.
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void exception(Throwable t) {
        error(t);
    }

    public static void logError(Throwable t) {
        error(t);
    }

    public static void logException(Throwable t) {
        error(t);
    }
}
