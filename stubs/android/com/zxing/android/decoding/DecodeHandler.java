/*
 * Stand-in for the ZXing Android sample's decoding.DecodeHandler (not served by any registry): runs on the decode
 * thread, decodes a preview frame with ZXing core's MultiFormatReader and reports the result (with a thumbnail
 * of the frame) or the failure to CaptureActivityHandler.
 */
package com.zxing.android.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callerix.cloudclassroom_zwy.ui.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

final class DecodeHandler extends Handler {
	private final CaptureActivity activity;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	DecodeHandler(Looper looper, CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(looper);
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// With null or no formats, no format hint is set, so MultiFormatReader tries every reader
		// it has; the ZXing sample instead fills in a default set of 1D, QR and Data Matrix
		// formats.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == CaptureActivityHandler.QUIT) {
			getLooper().quit();
		} else if (message.what == CaptureActivityHandler.DECODE) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		}
	}

	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = activity.getCameraManager().buildLuminanceSource(data, width, height);
		Result result = null;
		try {
			result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			multiFormatReader.reset();
		}
		Handler handler = activity.getHandler();
		if (handler == null) {
			return;
		}
		if (result == null) {
			Message.obtain(handler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
			return;
		}
		Message message = Message.obtain(handler, CaptureActivityHandler.DECODE_SUCCEEDED, result);
		Bundle bundle = new Bundle();
		bundle.putParcelable("barcode_bitmap", Bitmap.createBitmap(source.renderThumbnail(),
				source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
		message.setData(bundle);
		message.sendToTarget();
	}
}
