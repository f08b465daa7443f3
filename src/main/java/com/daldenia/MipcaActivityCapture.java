/*
 * Runs a camera preview and decodes barcodes from it. The activity builds a bare SurfaceView and
 * waits for its surface to exist before opening the camera. It then hands each preview frame to
 * one reused ZXing reader. The camera field is the state shared between the surface callbacks and
 * the frame callback: surfaceCreated opens it, and surfaceDestroyed releases it. That release also
 * runs as soon as a frame decodes, so no further frames arrive.
 */
package com.daldenia;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scan screen: shows the camera's preview, decodes its frames and returns the first code found
 * in the extra "result". Back cancels.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Non-null only between a successful open and the release. The null check in surfaceDestroyed
	 * makes a second release do nothing.
	 */
	private Camera mCamera = null;
	/**
	 * Reused for every frame. reset() after each decode clears its per-decode state.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView surfaceView = new SurfaceView(this);
		setContentView(surfaceView);
		WMCloseAllApplication.getInstance().addActivity(this);
		// Camera work waits for surfaceCreated, because setPreviewDisplay needs a live surface.
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If no camera can be opened, the catch finishes the activity without calling
			// setResult, so the caller gets RESULT_CANCELED.
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The PlanarYUVLuminanceSource reads only the luminance plane, the first width*height
		// bytes of the frame. The crop here is the whole frame, not mirrored.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			// Throws when this frame holds no readable code, and the catch drops it.
			Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			// Releases the camera before finishing, so no frame decodes a second time. The holder
			// argument isn't used there, so null does no harm.
			surfaceDestroyed(null);
			finish();
		} catch (Exception e) {
			// no code in this frame: wait for the next one
		} finally {
			// Runs on success and on failure, so no state carries into the next frame.
			mReader.reset();
		}
	}
}
