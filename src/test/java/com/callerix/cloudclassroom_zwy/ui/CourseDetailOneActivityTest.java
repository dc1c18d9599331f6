/*
 * Opens the detail screen of course 301 after logging in, waits until its directory list view
 * exists and has an adapter, then checks the course title, course_no and the directory's chapters
 * and sections. Clicking flat list positions starts MiniReadActivity with a read_url built from
 * the course number and the reading's id, and starting that activity from the same intent checks
 * its title and the URL its WebView loads.
 */
package com.callerix.cloudclassroom_zwy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.cloudclassroom_zwy.bean.MiniRead;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CourseDetailOneActivityTest extends ServerTest {

	@Test
	public void showsTheCourseAndItsMicroReadingDirectoryAndOpensAReading() {
		login("zhangsan", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailOneActivity.class);
		CourseDetailOneActivity detail = start(CourseDetailOneActivity.class, intent.putExtra("course_id", 301));
		// The directory view itself may not exist until the course has loaded, so both the view
		// and its adapter are checked for null.
		waitFor(() -> detail.findViewById(R.id.elv_list) != null
				&& ((ExpandableListView) detail.findViewById(R.id.elv_list)).getExpandableListAdapter() != null);
		assertEquals("新时代党建工作要点", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("C301", detail.course_no);

		ExpandableListView elv = (ExpandableListView) detail.findViewById(R.id.elv_list);
		ExpandableListAdapter directory = elv.getExpandableListAdapter();
		// Two chapters: the first has two sections, the second has none and so is opened directly.
		assertEquals(2, directory.getGroupCount());
		assertEquals("第一章 党建概述", ((MiniRead) directory.getGroup(0)).getSco_name());
		assertEquals(2, directory.getChildrenCount(0));
		assertEquals("二、基本要求", ((MiniRead) directory.getChild(0, 1)).getSco_name());
		assertEquals(0, directory.getChildrenCount(1));

		// flat rows: group 0, its two children, group 1 (expanded); a child opens its reading
		elv.performItemClick(null, 2, 0);
		Intent reading = shadowOf(detail).getNextStartedActivity();
		assertEquals(MiniReadActivity.class.getName(), reading.getComponent().getClassName());
		assertEquals("http://classroom.example/tm/course/C301/read/mr301_1_2.html", reading.getStringExtra("read_url"));
		// a group without children opens its own reading
		elv.performItemClick(null, 3, 0);
		Intent group = shadowOf(detail).getNextStartedActivity();
		assertEquals("http://classroom.example/tm/course/C301/read/mr301_2.html", group.getStringExtra("read_url"));

		// The reading is started from the very intent the click produced, so its title comes from
		// that intent's extras.
		MiniReadActivity read = start(MiniReadActivity.class, group);
		assertEquals("第二章 案例阅读", ((TextView) read.findViewById(R.id.tv_title)).getText().toString());
		// The WebView loads read_url unchanged.
		assertEquals(group.getStringExtra("read_url"),
				shadowOf((WebView) read.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
