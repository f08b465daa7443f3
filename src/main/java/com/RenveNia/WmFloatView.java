/*
 * Shows a bitmap in its own window on top of other apps through WindowManager, positioned from the
 * top-left corner of the screen. The constructor only prepares the layout params. show adds the
 * view on its first call and updates the layout after that, hide removes it, and mShowing records
 * which of these applies. When moving is enabled, touches drag the window, and when clicking is
 * enabled, a press shorter than 300 ms removes it. release hides the window and drops the
 * WindowManager and params, so the view must not be shown again afterwards.
 */
package com.RenveNia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class WmFloatView extends ImageView {
    private boolean mCanMove = true;
    private boolean mCanClick = true;

    private float mTouchX = 0, mTouchY = 0;
    private float mOffsetX = 0, mOffsetY = 0;
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mParams = null;

    private long mDownTime = 0;
    private TouchUpCallback mTouchUpCallback = null;

    private boolean mShowing = false;

    /**
     * startX and startY become the initial window position, and a negative value makes
     * show(Bitmap) center the bitmap instead. The view and the window service both come from the
     * application context, not from ctx itself.
     */
    public WmFloatView(Context ctx, int startX, int startY, boolean canMove, boolean canClick, TouchUpCallback touchUpCallback) {
        super(ctx.getApplicationContext());

        mCanMove = canMove;
        mCanClick = canClick;
        mTouchUpCallback = touchUpCallback;

        mWindowManager = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        mParams = new WindowManager.LayoutParams();
        // From Android 8.0 an app window over other apps must be an application overlay, which needs
        // the SYSTEM_ALERT_WINDOW permission.
        mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
        mParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath. FLAG_NOT_TOUCH_MODAL passes
        // touches outside this window on to other windows. LEFT|TOP gravity makes x and y offsets
        // from the top-left corner.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;

        mParams.x = startX;
        mParams.y = startY;

    }

    public void release() {
        hide();
        mWindowManager = null;
        mParams = null;
    }

    public void show(byte[] imgBytes, int offset, int len) {
        // Bytes that BitmapFactory cannot decode give null, and the window is then left unchanged.
        Bitmap bm = BitmapFactory.decodeByteArray(imgBytes, offset, len);
        if (bm == null) {
            return;
        }
        show(bm);
    }

    public void show(int format, byte[] imgBytes) {
        show(imgBytes, 0, imgBytes.length);
    }

    public void show(int x, int y, int w, int h, Bitmap bm) {

        this.setImageBitmap(bm);

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);

        // A negative x or y is clamped to 0, and a width or height of 0 or less takes the full
        // size from the default display. For example, show(-10, 50, 0, 200, bm) places a
        // full-width window 200 pixels high at (0, 50).
        if (x < 0) {
            mParams.x = 0;
        } else {
            mParams.x = x;
        }

        if (y < 0) {
            mParams.y = 0;
        } else {
            mParams.y = y;
        }


        if (w <= 0) {
            mParams.width = dm.widthPixels;
        } else {
            mParams.width = w;
        }

        if (h <= 0) {
            mParams.height = dm.heightPixels;
        } else {
            mParams.height = h;
        }

        // addView is called only while mShowing is false, and updateViewLayout only while it is
        // true, so the same view is never added to the window manager twice.
        if (mShowing) {
            mWindowManager.updateViewLayout(this, mParams);
            invalidate();
        } else {
            mWindowManager.addView(this, mParams);
            mShowing = true;
        }
    }

    public void show(Bitmap bm) {

        this.setImageBitmap(bm);

        // The bitmap is centered only while a coordinate is negative: on a 1080x1920 screen, a
        // 200x100 bitmap lands at (440, 910), and later calls keep that position. The window is
        // then sized exactly to the bitmap.
        if (mParams.x < 0 || mParams.y < 0) {
            DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            mParams.x = (dm.widthPixels - bm.getWidth()) / 2;
            mParams.y = (dm.heightPixels - bm.getHeight()) / 2;
        }


        mParams.width = bm.getWidth();
        mParams.height = bm.getHeight();

        if (mShowing) {
            mWindowManager.updateViewLayout(this, mParams);
            invalidate();
        } else {
            mWindowManager.addView(this, mParams);
            mShowing = true;
        }
    }

    public void hide() {
        // The mShowing check means removeView is called only when the view was added.
        if (mShowing) {
            mWindowManager.removeView(this);
            mShowing = false;
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mCanMove) {
                    int[] location = new int[2];
                    this.getLocationOnScreen(location);
                    // The offset is the gap between the view's real screen position and the params
                    // position, and mTouchX/Y is the finger's point inside the view. For example,
                    // params (100, 200), on-screen position (100, 260) and a touch at (30, 40)
                    // give an offset of (0, 60). A raw move to (230, 400) then sets params to
                    // (200, 300), so the touched point stays under the finger.
                    mOffsetX = location[0] - mParams.x;
                    mOffsetY = location[1] - mParams.y;
                    mTouchX = event.getX();
                    mTouchY = event.getY();
                }

                if (mCanClick) {
                    // The press time is used only by the click test on ACTION_UP.
                    mDownTime = System.currentTimeMillis();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mCanMove) {
                    mParams.x = (int) (x - mTouchX - mOffsetX);
                    mParams.y = (int) (y - mTouchY - mOffsetY);
                    mWindowManager.updateViewLayout(this, mParams);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mCanMove) {
                    mParams.x = (int) (x - mTouchX - mOffsetX);
                    mParams.y = (int) (y - mTouchY - mOffsetY);
                    mWindowManager.updateViewLayout(this, mParams);
                }

                // The callback gets the final params position on every release, including one that
                // counts as a click.
                if (mTouchUpCallback != null) {
                    mTouchUpCallback.onCall(mParams.x, mParams.y);
                }

                // 短按视为点击，点击后关闭
                if (mCanClick) {
                    // A release within 300 ms of the press counts as a click and removes the
                    // window even if the finger moved. When clicking is off, this test is skipped.
                    if (System.currentTimeMillis() - mDownTime < 300) {
                        mWindowManager.removeView(this);
                        mShowing = false;
                    }
                }
                break;
        }
        // Returning true consumes every touch, so this view receives the MOVE and UP events of
        // each gesture, and super is never called.
        return true;
    }

    public interface TouchUpCallback {
        void onCall(int x, int y);
    }
}
