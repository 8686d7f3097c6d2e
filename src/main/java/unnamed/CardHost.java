/*
 * Contract for a host that accepts a background drawable, reports whether one is set, and takes
 * shadow padding.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface CardHost {
    void setBackgroundDrawable(@Nullable Drawable background);

    boolean isBackgroundSet();

    void setShadowPadding(int left, int top, int right, int bottom);
}
