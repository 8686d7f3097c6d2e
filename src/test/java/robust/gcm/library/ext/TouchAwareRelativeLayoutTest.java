/*
 * Feeds a down, move and up sequence straight to onInterceptTouchEvent and checks that the layout
 * calls its click listener only when the move stays within its touchSlop.
 */
package robust.gcm.library.ext;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jmb.ground.lyrics.AppTestRunner;

@RunWith(AppTestRunner.class)
public class TouchAwareRelativeLayoutTest {
    private int clicks;

    /**
     * Presses at (10, 10), moves along x by moveBy and releases there, with event times of 0, 10
     * and 20 ms.
     */
    private void touch(TouchAwareRelativeLayout layout, float moveBy) {
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + moveBy, 10, 0));
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10 + moveBy, 10, 0));
    }

    @Test
    public void aTouchThatStaysWithin20dpClicksAndOneThatMovesDoesNot() {
        TouchAwareRelativeLayout layout = new TouchAwareRelativeLayout(RuntimeEnvironment.getApplication());
        layout.setOnClickListener(v -> clicks++);
        float slop = layout.touchSlop;

        // A move of exactly touchSlop still counts as a click. One pixel more does not, so the
        // count stays at 1.
        touch(layout, slop);
        assertEquals(1, clicks);
        touch(layout, slop + 1);
        assertEquals(1, clicks);
    }
}
