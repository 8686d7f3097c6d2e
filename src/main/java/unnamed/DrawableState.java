package unnamed;

import android.graphics.Color;

/**
 * Mutable drawable style: the colour defaults to transparent and the corner radius to zero.
 */
public class DrawableState {
    public int color = Color.TRANSPARENT;
    public float cornerRadius;
}
