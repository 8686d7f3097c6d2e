package unnamed;

import android.content.Context;

/**
 * The application context, set as the app starts (GizmoApp and InitProvider).
 */
public final class AppContextHolder {
    public static Context context;
}
