package unnamed;

import android.view.View;

public final class ViewTap {
    // Runs the runnable on each tap of the view; the runnable counts the taps itself.
    public static void onRepeat(View view, Runnable runnable) {
        view.setOnClickListener(v -> runnable.run());
    }
}
