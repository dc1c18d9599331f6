/*
 * Stand-in for the ZXing Android sample's decoding.CaptureActivityHandler (the app's copy is not served by any
 * registry): the scanner screen's Handler. It starts the camera preview, asks for a frame, lets DecodeHandler
 * decode it on a decode thread, and hands a decoded result to CaptureActivity.handleDecode; a frame without a
 * code asks for the next one; message RESTART_PREVIEW (8) starts scanning again after a result.
 */
package com.zxing.android.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.callerix.cloudclassroom_zwy.ui.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

public final class CaptureActivityHandler extends Handler {
	static final int DECODE = 1;
	static final int DECODE_SUCCEEDED = 2;
	static final int DECODE_FAILED = 3;
	static final int QUIT = 4;
	/**
	 * The message codes are fixed numbers here, whereas the ZXing sample uses resource ids such as
	 * R.id.restart_preview as its message codes.
	 */
	public static final int RESTART_PREVIEW = 8;

	private final CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final DecodeHandler decodeHandler;
	private boolean scanning;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(decodeThread.getLooper(), activity, decodeFormats, characterSet);
		activity.getCameraManager().startPreview();
		// No autofocus is requested when scanning starts or restarts, unlike the ZXing sample's
		// handler, which also asks the camera to focus at that point.
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case RESTART_PREVIEW:
			restartPreviewAndDecode();
			break;
		case DECODE_SUCCEEDED:
			scanning = false;
			activity.handleDecode((Result) message.obj, (Bitmap) message.getData().getParcelable("barcode_bitmap"));
			break;
		case DECODE_FAILED:
			activity.getCameraManager().requestPreviewFrame(decodeHandler, DECODE);
			break;
		}
	}

	public void quitSynchronously() {
		scanning = false;
		activity.getCameraManager().stopPreview();
		Message.obtain(decodeHandler, QUIT).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// leave the decode thread to end by itself
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		if (!scanning) {
			scanning = true;
			activity.getCameraManager().requestPreviewFrame(decodeHandler, DECODE);
			activity.drawViewfinder();
		}
	}
}
