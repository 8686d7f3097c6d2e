/*
 * Fills its bounds with a rounded rectangle, taking the colour and corner radius from its
 * DrawableState on every draw. The dirty flag starts true and is cleared only by
 * setBackgroundBounds. A caller can use it to tell whether the bounds have been set through that
 * method yet, since plain setBounds leaves it set.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with the state's colour, its corners rounded by the state's radius.
 */
public class RoundedDrawable extends Drawable {
    public final DrawableState state;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean dirty = true;

    public RoundedDrawable(DrawableState state) {
        this.state = state;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(state.color);
        // A new RectF is built from the current bounds on each draw. This means a colour or radius
        // change in the state shows on the next invalidate.
        canvas.drawRoundRect(new RectF(getBounds()), state.cornerRadius, state.cornerRadius, paint);
    }

    public void setCornerRadius(float radius) {
        state.cornerRadius = radius;
        invalidateSelf();
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setBackgroundBounds(Rect bounds) {
        setBounds(bounds);
        dirty = false;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
