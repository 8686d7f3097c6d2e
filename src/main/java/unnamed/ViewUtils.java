/*
 * Gives a view's position within its parent as a new Rect.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public final class ViewUtils {
    public static Rect getBounds(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
}
