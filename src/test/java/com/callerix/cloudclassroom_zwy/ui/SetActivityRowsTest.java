/*
 * Robolectric tests for two rows of the settings screen: video clarity and download location. Each
 * test logs in, opens SetActivity, taps a row and starts the activity that the tap fired. The
 * clarity test checks which tick is shown and what confirm writes to the "config" preferences
 * under "key". The location tests fake a second storage card through the TwoCards shadow and the
 * static sd2 field, and check the "isStorage" preference. sd2 must be assigned before the location
 * row is opened, because the shadow reads it when the activity asks for the external folders.
 */
package com.callerix.cloudclassroom_zwy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

public class SetActivityRowsTest extends ServerTest {
	/**
	 * Static so that the shadow, which holds no reference to the test, can read it; until a test
	 * assigns it, the second folder entry is null.
	 */
	static File sd2;

	// a second card (Robolectric's ContextImpl has one external files folder)
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class TwoCards extends ShadowContextImpl {
		@Implementation
		protected File[] getExternalFilesDirs(String type) {
			// The first entry comes from the shadow's own single external folder and the second is
			// whatever sd2 holds at call time.
			return new File[] { getExternalFilesDir(type), sd2 };
		}
	}

	/**
	 * Starts the activity from the intent the row's click recorded, so a row that starts nothing
	 * leaves nothing to start here.
	 */
	private static <T extends BaseActivity> T openRow(int row, Class<T> type) {
		SetActivity set = start(SetActivity.class, null);
		set.findViewById(row).performClick();
		return start(type, shadowOf(set).getNextStartedActivity());
	}

	/**
	 * Index 0 is a placeholder so that the returned key equals the tick number, and 0 means no
	 * tick is visible.
	 */
	private static int ticked(VideoClarityActivity a) {
		int[] ticks = { 0, R.id.iv_tick01, R.id.iv_tick02, R.id.iv_tick03 };
		int key = 3;
		// Scans from tick 3 downwards and returns the first visible one; with only iv_tick02
		// visible, 3 fails and the loop stops at 2.
		while (key > 0 && a.findViewById(ticks[key]).getVisibility() != View.VISIBLE) {
			key--;
		}
		return key;
	}

	@Test
	public void videoClarityTicksTheSavedChoiceAndConfirmSavesTheNewOne() {
		login("zhangsan", "123456");
		VideoClarityActivity clarity = openRow(R.id.rl_clarity, VideoClarityActivity.class);
		// On first open the screen is expected to show tick 2.
		assertEquals(2, ticked(clarity));
		clarity.findViewById(R.id.rl_superb).performClick();
		assertEquals(3, ticked(clarity));
		clarity.findViewById(R.id.iv_confirm).performClick();
		// The read defaults to 0, so the test fails if confirm never writes the key.
		assertEquals(3, clarity.getSharedPreferences("config", 0).getInt("key", 0));

		clarity = openRow(R.id.rl_clarity, VideoClarityActivity.class);
		assertEquals(3, ticked(clarity)); // and confirming it again keeps it
		clarity.findViewById(R.id.iv_confirm).performClick();
		assertEquals(3, clarity.getSharedPreferences("config", 0).getInt("key", 0));
	}

	@Test
	@Config(shadows = TwoCards.class)
	public void downloadLocationShowsBothCardsAndKeepsExactlyOneChecked() {
		login("zhangsan", "123456");
		// The primary storage must be mounted for its row to count as usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd2 = ShadowEnvironment.addExternalDir("sd2");
		ShadowEnvironment.setExternalStorageState(sd2, Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(sd2, 100, 50, 40); // blocks of 4096 bytes

		DownloadLocationActivity location = openRow(R.id.rl_location, DownloadLocationActivity.class);
		// 100 blocks × 4096 bytes = 409600 is the card's total, and 40 available blocks × 4096 =
		// 163840 its free space, so the label is built from available blocks rather than the 50
		// free ones.
		assertEquals(location.getString(R.string.download_loaction_size, Formatter.formatFileSize(location, 409600),
				Formatter.formatFileSize(location, 163840)), ((TextView) location.findViewById(R.id.tv_size2)).getText().toString());
		CheckBox cb = (CheckBox) location.findViewById(R.id.cb), cb2 = (CheckBox) location.findViewById(R.id.cb2);
		assertTrue(cb.isChecked() && !cb2.isChecked());
		// The second click lands on an already checked box and must leave it checked, so exactly
		// one box stays checked.
		cb2.performClick();
		cb2.performClick();
		assertTrue(cb2.isChecked() && !cb.isChecked());
		// The read defaults to true, so only a written false passes.
		assertFalse(location.getSharedPreferences("config", 0).getBoolean("isStorage", true));
	}

	@Test
	public void aRemovedSecondCardGivesTheChoiceBackToTheFirst() {
		login("zhangsan", "123456");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The preference points at a second card, but this test registers no TwoCards shadow, so
		// no second card exists.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("isStorage", false).commit();

		DownloadLocationActivity location = openRow(R.id.rl_location, DownloadLocationActivity.class);
		assertEquals(View.GONE, location.findViewById(R.id.rl_sd_storage).getVisibility());
		assertTrue(((CheckBox) location.findViewById(R.id.cb)).isChecked());
		// The read defaults to false, so this passes only if the activity writes true back.
		assertTrue(location.getSharedPreferences("config", 0).getBoolean("isStorage", false));
	}
}
