package unnamed;

import android.app.Application;

/**
 * The app-wide start-up, run once from the application's onCreate.
 */
public final class AppInitializer {
    public static void initialize(Application app) {
        AppLog.info("initialize " + app.getPackageName());
        AppUtils.disableSslVerification();
    }
}
