/*
 * Factory and helpers for view backgrounds: type codes map to background delegates, and views
 * whose background is a RoundedDrawable get radius changes and bound refreshes.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

public class ViewBackgroundUtils {

    @SuppressWarnings("WeakerAccess")
    @NonNull
    public static BackgroundState createState() {
        return new BackgroundState();
    }

    @NonNull
    public static BackgroundDelegate createBackground(int type) {
        // Type 0 and every unknown type both yield DefaultBackground; only 1 selects
        // StyledBackground.
        switch (type) {
            case 0:
                return new DefaultBackground();
            case 1:
                return new StyledBackground();
            default:
                return createDefaultBackground();
        }
    }

    @NonNull
    public static BackgroundDelegate createDefaultBackground() {
        return new DefaultBackground();
    }

    @SuppressWarnings("unused")
    public static void setRadius(@NonNull View view, float radius) {
        Drawable background = view.getBackground();
        // Any other kind of background is left untouched, so the call does nothing on ordinary
        // views.
        if (background instanceof RoundedDrawable) {
            ((RoundedDrawable) background).setCornerRadius(radius);
        }
    }

    public static void refreshBackground(@NonNull View view) {
        Drawable drawable = view.getBackground();
        if (drawable instanceof RoundedDrawable) {
            applyBackground(view, (RoundedDrawable) drawable);
        }
    }

    public static void applyBackground(@NonNull View view, @NonNull RoundedDrawable roundedDrawable) {
        // Bounds are recomputed from the view only when the drawable reports itself dirty; a clean
        // drawable keeps its current bounds.
        if (roundedDrawable.isDirty()) {
            roundedDrawable.setBackgroundBounds(ViewUtils.getBounds(view));
        }
    }
}
