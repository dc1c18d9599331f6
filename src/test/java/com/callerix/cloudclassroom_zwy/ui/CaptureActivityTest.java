/*
 * Drives the QR scanner screen end to end on Robolectric. openScanner logs in, taps the scan entry
 * on the main screen, starts CaptureActivity from the intent that tap produced, and hands it its
 * surface so the camera opens. Each test then calls scan, which waits for the camera manager's
 * preview handler and injects one synthetic camera frame through the camera shadow. The tests
 * cover a login-token URL (confirm dialog, then a toast), a plain web address (opens
 * LocalWebActivity) and any other text (a toast, then scanning resumes until Back).
 */
package com.callerix.cloudclassroom_zwy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.cloudclassroom_zwy.view.KAlertDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

public class CaptureActivityTest extends ServerTest {
	private CaptureActivity scanner;

	@Before
	public void openScanner() {
		// Robolectric's media player shadow needs media info for every data source it prepares;
		// answering every source with default info keeps any sound the scanner plays from failing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		MainActivity main = start(MainActivity.class, login("zhangsan", "123456"));
		main.findViewById(R.id.tv_scan).performClick();
		scanner = start(CaptureActivity.class, shadowOf(main).getNextStartedActivity());
		// The test calls the surface callback itself so the scanner starts its camera; scan later
		// waits on that camera's preview handler.
		scanner.surfaceCreated(scanner.surfaceView.getHolder());
	}

	@Test
	public void confirmedLoginCodeSendsTheTokenAndCloses() throws Exception {
		assertEquals("扫一扫", scanner.tv_title.getText().toString());
		scan("http://training.example/tm/app/index.jsp?token=qr-7f3a9c2e");
		// Decoding and showing the dialog happen after the frame is handed over, so the test polls
		// until the latest dialog is a showing KAlertDialog before pressing its confirm button.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof KAlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(() -> scanner.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webAddressOpensTheWebPageAfterAFrameWithoutCode() throws Exception {
		// A frame with no code comes first; the scanner must keep scanning so the next frame is
		// still decoded.
		scan(null);
		scan("http://classroom.example/tm/course/");
		waitFor(() -> scanner.isFinishing());
		Intent web = shadowOf(scanner).getNextStartedActivity();
		assertEquals(LocalWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://classroom.example/tm/course/", web.getStringExtra("url"));
	}

	@Test
	public void otherTextAsksForAnotherCodeAndScansAgainUntilBack() throws Exception {
		scan("课程");
		waitFor(() -> "请扫描正确的二维码".equals(ShadowToast.getTextOfLatestToast()));
		// Advances the main looper by three seconds so anything the scanner schedules after the
		// toast has run before the second frame arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		scan("hello");
		// A second toast shows the second frame was decoded as well, and the screen is still open.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertFalse(scanner.isFinishing());
		scanner.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(scanner.isFinishing());
	}

	/** Hands the camera's preview callback an NV21 frame showing a QR code of the text (none when null). */
	private void scan(String text) throws Exception {
		Object cameraManager = scanner.getCameraManager();
		// The frame is only sent once previewHandler is set, so the scanner has already asked the
		// camera for a preview frame.
		waitFor(() -> ReflectionHelpers.getField(cameraManager, "previewHandler") != null);
		Camera camera = ReflectionHelpers.getField(cameraManager, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 layout: a full-resolution luma plane of width*height bytes followed by half as many
		// chroma bytes, e.g. 640x480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Every byte starts at a light grey, giving a blank luma background and neutral chroma.
		Arrays.fill(frame, (byte) 200);
		if (text != null) {
			// The code is a square half the preview height on each side, e.g. 240x240 on a
			// 480-high preview.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					// Modules are drawn into the luma plane only, offset a quarter of the width
					// and height from the top-left: set modules dark (20), others light (200). For
					// 640x480, module (0,0) lands at (0 + 120) * 640 + 0 + 160 = 76960.
					frame[(y + size.height / 4) * size.width + x + size.width / 4] = (byte) (code.get(x, y) ? 20 : 200);
				}
			}
		}
		// Delivers the frame to the preview callback the scanner registered, the same path a real
		// camera frame takes.
		shadowOf(camera).invokePreviewCallback(frame);
	}
}
