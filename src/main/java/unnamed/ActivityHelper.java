package unnamed;

import android.app.Activity;

/**
 * Keeps the activity in front: each screen hands itself over as it is created and resumed.
 */
public final class ActivityHelper {
    public static Activity currentActivity;

    public static void prepare(Activity activity) {
        currentActivity = activity;
        AppEnvironment.currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
