/*
 * Draws the rounded drawable and then erases the shadowBounds rectangle from it with a DST_OUT
 * paint. DST_OUT needs an offscreen target to erase into. When the callback is a View, that view
 * is switched to a hardware layer; otherwise draw saves a canvas layer first and restores it at
 * the end. prepareDraw and restoreLayer therefore bracket every draw, and they share layerId.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShadowDrawable extends RoundedDrawable {
    @NonNull
    public final RectF shadowBounds;
    @NonNull
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Save count returned by saveLayer; it has meaning only between prepareDraw and restoreLayer
     * on the non-View path.
     */
    public int layerId;

    public ShadowDrawable() {
        this(null);
    }

    public ShadowDrawable(@Nullable DrawableState state) {
        // A null state is replaced by a fresh one, so the superclass always receives a state.
        super(state == null ? new DrawableState() : state);
        initPaint();
        shadowBounds = new RectF();

    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        prepareDraw(canvas);
        super.draw(canvas);
        // With DST_OUT, the white fill removes the destination pixels under shadowBounds; an empty
        // rectangle erases nothing.
        canvas.drawRect(shadowBounds, shadowPaint);
        restoreLayer(canvas);
    }

    public void setShadowBoundsRect(@NonNull RectF shadowBounds) {
        setShadowBounds(shadowBounds.left,
                shadowBounds.top,
                shadowBounds.right,
                shadowBounds.bottom);
    }

    public void setShadowBounds(float left, float top, float right, float bottom) {
        // Invalidates only when a coordinate changes, so repeated calls with the same bounds
        // trigger no redraw.
        if (left != shadowBounds.left
                || top != shadowBounds.top
                || right != shadowBounds.right
                || bottom != shadowBounds.bottom) {
            shadowBounds.set(left, top, right, bottom);
            invalidateSelf();
        }
    }

    public void resetShadowBounds() {
        setShadowBounds(0, 0, 0, 0);
    }

    public boolean hasShadowBounds() {
        // RectF.isEmpty is true when left >= right or top >= bottom, so after resetShadowBounds
        // this returns false.
        return !shadowBounds.isEmpty();
    }

    // The paint clears the covered area (DST_OUT) instead of drawing over it.
    public final void initPaint() {
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setXfermode(
                new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public final boolean isViewCallback(Callback callback) {
        return callback instanceof View;
    }

    public final void prepareDraw(@NonNull Canvas canvas) {
        Callback callback = getCallback();
        if (isViewCallback(callback)) {
            View attachedView = (View) callback;
            // The hardware layer gives DST_OUT the view's own buffer, so only this view's pixels
            // are erased.
            if (attachedView.getLayerType() != View.LAYER_TYPE_HARDWARE) {
                attachedView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        } else {
            saveLayer(canvas);
        }
    }

    public final void restoreLayer(@NonNull Canvas canvas) {
        // Matches prepareDraw, which saved a layer only when the callback is not a View.
        if (!isViewCallback(getCallback())) {
            canvas.restoreToCount(layerId);
        }
    }

    public final void saveLayer(@NonNull Canvas canvas) {

        // From Lollipop on, the flagless saveLayer overload is used; older versions take the form
        // with ALL_SAVE_FLAG.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layerId = canvas.saveLayer(
                    0,
                    0,
                    canvas.getWidth(),
                    canvas.getHeight(),
                    null);
        } else {
            layerId = canvas.saveLayer(
                    0,
                    0,
                    canvas.getWidth(),
                    canvas.getHeight(),
                    null,
                    Canvas.ALL_SAVE_FLAG);
        }
    }
}
