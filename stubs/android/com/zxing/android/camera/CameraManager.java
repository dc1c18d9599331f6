/*
 * Stand-in for the ZXing Android sample's camera.CameraManager (the app's copy is not served by any registry):
 * a plain wrapper over android.hardware.Camera that opens and closes the camera, runs the preview and hands
 * one preview frame at a time to a Handler; builds the luminance source ZXing core decodes from a frame.
 */
package com.zxing.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

public class CameraManager {
	private Camera camera;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	/** Delivers the next frame to the handler asked for it, once (message: arg1 width, arg2 height, obj the bytes). */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler = previewHandler;
			previewHandler = null;
			if (handler != null) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
			}
		}
	};

	/**
	 * The context is ignored here; the ZXing sample's CameraManager keeps it and uses it to work
	 * out the screen and camera settings.
	 */
	public CameraManager(Context context) {
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		camera.setPreviewDisplay(holder);
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** The whole frame's luminance (the Y plane of the camera's NV21 preview data). */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// No crop is made, unlike the ZXing sample, which cuts the source down to the framing
		// rectangle in preview coordinates, so here the whole picture is searched for a code.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
