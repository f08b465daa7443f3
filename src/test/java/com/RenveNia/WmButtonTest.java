/*
 * Robolectric tests for WmButton. The first test checks that the button draws one drawable
 * normally and the other while pressed, with a centred white label that is darkened while pressed,
 * and that releasing the press clicks. The second test checks that font fitting settles on size 1
 * when nothing fits. Drawing is checked through the canvas shadow's record of what was drawn.
 */
package com.RenveNia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.daldenia.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

/** The legacy canvas records what is drawn (native graphics is not on every machine). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WmButtonTest {
    /**
     * Draws into a 72x72 bitmap and returns the canvas shadow, whose description lists each
     * drawable and text event.
     */
    private static ShadowCanvas draw(WmButton b) {
        Canvas c = new Canvas(Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888));
        b.draw(c);
        return shadowOf(c);
    }

    private static void touch(WmButton b, int action) {
        long now = SystemClock.uptimeMillis();
        // One pointer at (36, 36), inside the 72x72 view, so an ACTION_UP here counts as a click.
        b.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 36, 36, 0));
    }

    @Test
    public void swapsImageWhilePressedAndDrawsLabel() {
        boolean[] clicked = {false};
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        WmButton b = new WmButton(act, R.drawable.back_1, R.drawable.back_2, "OK");
        b.setOnClickListener(v -> clicked[0] = true);
        act.setContentView(b, new ViewGroup.LayoutParams(72, 72));
        // Runs layout, so the button is 72x72 before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowCanvas up = draw(b);
        assertTrue(up.getDescription().contains("drawable/back_1 at (0.0,0.0) with height=72.0 and width=72.0"));
        assertEquals("OK", up.getDrawnTextEvent(0).text);
        // 36 is half the 72-pixel width, so the label is placed at the horizontal centre.
        assertEquals(36f, up.getDrawnTextEvent(0).x, 0f);
        assertEquals(Color.WHITE, up.getDrawnTextEvent(0).paint.getColor());
        // No filter while not pressed; the pressed state below adds one.
        assertNull(up.getDrawnTextEvent(0).paint.getColorFilter());

        touch(b, MotionEvent.ACTION_DOWN);
        ShadowCanvas down = draw(b);
        assertTrue(down.getDescription().contains("drawable/back_2"));
        assertFalse(down.getDescription().contains("drawable/back_1"));
        assertNotNull(down.getDrawnTextEvent(0).paint.getColorFilter()); // darkened label

        touch(b, MotionEvent.ACTION_UP);
        // The click is posted on ACTION_UP, so the looper must run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);
        assertTrue(draw(b).getDescription().contains("drawable/back_1"));
    }

    @Test
    public void labelOfATinyButtonTakesTheSmallestSize() throws Exception {
        Paint p = new Paint();
        Thread t = new Thread(() -> WmButton.setMacthFontSize(p, 6)); // no size fits a view 6 pixels high
        t.setDaemon(true);
        // A daemon thread with a 10-second join, so a fitting loop that never ends fails the test
        // instead of hanging the run.
        t.start();
        t.join(10000);
        assertFalse(t.isAlive());
        assertEquals(1f, p.getTextSize(), 0f);
    }
}
