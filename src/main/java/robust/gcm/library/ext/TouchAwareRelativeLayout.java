/*
 * Turns a tap inside the layout into a click on the layout itself. The intercept hook records
 * where a gesture starts and marks it as moved once the pointer strays past the slop. On release
 * it calls performClick only for unmoved gestures, and it always returns the superclass result, so
 * it never takes events away from children.
 */
package robust.gcm.library.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import unnamed.AppLog;

public class TouchAwareRelativeLayout extends RelativeLayout {

    /**
     * The slop is 20 density-independent pixels, so at density 3 it is 60 px.
     */
    public final float touchSlop = (getResources().getDisplayMetrics().density * 20);

    public float downX;
    public float downY;
    public boolean moved;

    public TouchAwareRelativeLayout(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public TouchAwareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                moved = false;
                downX = event.getX();
                downY = event.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (Math.abs(event.getX() - downX) > touchSlop ||
                        Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (!moved) {
                    AppLog.info("TAR onclick");
                    performClick();
                }
            }
            break;
            default: {
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
