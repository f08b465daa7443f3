/*
 * Robolectric test for WmFloatView, a floating window view. It checks the view's window parameters
 * when shown, then a drag that moves the window and reports the final position, then a short tap
 * that closes it. Touches go straight to dispatchTouchEvent.
 */
package com.RenveNia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WmFloatViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final int[] upAt = new int[2];

    private static void touch(WmFloatView v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void dragsAndClosesOnShortTap() {
        // The view starts at (10, 20). The callback stores the position reported on release.
        WmFloatView v = new WmFloatView(app, 10, 20, true, true, (x, y) -> { upAt[0] = x; upAt[1] = y; });
        v.show(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        assertTrue(v.isShowing());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
        // The width is taken from the 40-pixel-wide bitmap.
        assertEquals(40, lp.width);
        assertEquals(20, lp.y);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type); // as Android 8+ requires

        touch(v, MotionEvent.ACTION_DOWN, 15, 25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350)); // a drag, not a tap
        touch(v, MotionEvent.ACTION_MOVE, 65, 125);
        touch(v, MotionEvent.ACTION_UP, 115, 225);
        // The finger moved by (100, 200) from (15, 25) to (115, 225). Added to the start (10, 20),
        // that gives (110, 220).
        assertArrayEquals(new int[] {110, 220}, upAt);
        assertEquals(110, lp.x);
        assertTrue(v.isShowing());

        touch(v, MotionEvent.ACTION_DOWN, 115, 225);
        // A press and release at the same point, with no delay between them, counts as a tap.
        touch(v, MotionEvent.ACTION_UP, 115, 225);
        // The removal is posted, so the looper must run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(v.isShowing());
        assertNull(v.getParent());
    }
}
