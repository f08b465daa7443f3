/*
 * Scans a QR code end to end. MainActivity's button starts MipcaActivityCapture for a result, and
 * the test opens the camera by firing the surface callbacks. It then feeds preview frames through
 * the shadow camera and hands the returned intent back to MainActivity, whose login field must
 * show the scanned number.
 */
package com.daldenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

public class MipcaActivityCaptureTest extends AppTestBase {

    @Test
    public void aScannedCodeComesBackIntoTheLoginField() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(shown(main, R.id.btn_submit));
        // performClick runs the listener even though the button is not shown.
        main.findViewById(R.id.btn_submit).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, request).setup().get();

        SurfaceView surface = (SurfaceView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric calls no surface callbacks by itself, so they are called by hand to get
        // mCamera set.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Field field = MipcaActivityCapture.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();

        // The frame holds width * height luma bytes plus half as many chroma bytes, the YUV 4:2:0
        // layout; a 640 by 480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A flat mid-grey frame holds no code, so the capture must stay open.
        Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(capture.isFinishing());

        BitMatrix code = new QRCodeWriter().encode("860000000000123", BarcodeFormat.QR_CODE, size.width, size.height);
        // Only the luma plane is drawn, with 0 for a set module and 255 for an empty one, while
        // the chroma stays neutral at 128.
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // The scanned text 860000000000123 arrives in the field with a 0 in front.
        assertEquals("0860000000000123", ((TextView) main.findViewById(R.id.et_zh)).getText().toString());
    }
}
