/*
 * Tests for the learn-center tab, the host's tab at index 1. Its three course rows start
 * CourseListActivity with types 1 to 3 and their names, and the study-files row opens
 * LocalWebActivity on the resource URL for the logged-in user. The download row opens
 * DownloadManagerActivity, which lists queue rows that the test saves straight into the database
 * through MyDbHelper's DbUtils.
 */
package com.callerix.cloudclassroom_zwy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.DownloadStatus;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.cloudclassroom_zwy.bean.Download_Course;
import com.callerix.cloudclassroom_zwy.db.MyDbHelper;
import com.callerix.cloudclassroom_zwy.ui.CourseListActivity;
import com.callerix.cloudclassroom_zwy.ui.DownloadManagerActivity;
import com.callerix.cloudclassroom_zwy.ui.LocalWebActivity;
import com.callerix.cloudclassroom_zwy.ui.MainActivity;

import org.junit.Test;

public class LearnCenterFragmentTest extends ServerTest {

	/**
	 * Returns the intent the click started, or null if it started none.
	 */
	private static Intent click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void rowsOpenTheCourseListsStudyFilesAndDownloadQueue() throws Exception {
		MainActivity main = start(MainActivity.class, login("zhangsan", "123456"));
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Running the main looper lets the tab switch attach its fragment, so its rows can be
		// found.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		int[] rows = { R.id.rl_bixiu, R.id.rl_xuanxiu, R.id.rl_yiwancheng };
		String[] names = { "必修课程", "选修课程", "已完成课程" };
		for (int i = 0; i < 3; i++) {
			Intent list = click(main, rows[i]);
			assertEquals(CourseListActivity.class.getName(), list.getComponent().getClassName());
			// The types follow row order: 1 for required, 2 for elective and 3 for completed
			// courses.
			assertEquals(i + 1, list.getIntExtra("type", 0));
			assertEquals(names[i], list.getStringExtra("name"));
		}

		LocalWebActivity files = start(LocalWebActivity.class, click(main, R.id.rl_studyfiles));
		assertEquals("学习资料", ((TextView) files.findViewById(R.id.tv_title)).getText().toString());
		// 1001 is the user id of the account logged in above, added as a query parameter.
		assertEquals("http://classroom.example/tm/device/resource.do?user_id=1001",
				shadowOf((WebView) files.findViewById(R.id.webView)).getLastLoadedUrl());

		// the queue as the download service leaves it: one paused, one finished
		MyDbHelper db = MyDbHelper.getInstance(main);
		String[] queued = { "党章党规学习", "民法典解读" };
		int[] states = { DownloadStatus.DOWNLOAD_COMPLETE, DownloadStatus.PAUSE };
		for (int i = 0; i < 2; i++) {
			Download_Course row = new Download_Course();
			row.setName(queued[i]);
			row.setCourse_sco_id("c" + i);
			row.setStatus(states[i]);
			// Save creates the table on first use and inserts the row with an auto-assigned key.
			db.getDbUtils().save(row);
		}
		DownloadManagerActivity downloads = start(DownloadManagerActivity.class, click(main, R.id.rl_xiazai));
		ListView rows2 = (ListView) downloads.findViewById(R.id.listView);
		assertEquals(2, rows2.getAdapter().getCount());
		// The rows are expected in the opposite order to how they were saved, with the paused one
		// first.
		String[] expected = { "民法典解读 已暂停", "党章党规学习 已完成" };
		for (int i = 0; i < 2; i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			android.view.View row = rows2.getAdapter().getView(i, null, rows2);
			assertEquals(expected[i], ((TextView) row.findViewById(R.id.tv_download_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_download_status)).getText());
		}
	}
}
