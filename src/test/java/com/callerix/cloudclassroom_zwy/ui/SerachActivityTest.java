/*
 * Searches the course catalogue with a keyword, then drives the course-navigation popup, whose
 * channel list and course-type entries filter the same result list. The test checks that a
 * submitted query is cleared from the box while its four results stay, that an empty submission
 * keeps them, that a channel narrows the list, and that tapping a result opens that course's
 * detail screen.
 */
package com.callerix.cloudclassroom_zwy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.cloudclassroom_zwy.bean.DownCourse;

import org.junit.Test;

import java.lang.reflect.Field;

public class SerachActivityTest extends ServerTest {

	@Test
	public void searchByKeywordAndPopupFiltersThenOpenCourse() throws Exception {
		login("zhangsan", "123456");
		SerachActivity s = start(SerachActivity.class, new Intent());
		SearchView search = s.findViewById(R.id.search);
		ListView list = s.findViewById(R.id.listView2);

		// Passing true submits the query, which triggers the screen's own submit listener and the
		// search request.
		search.setQuery("党", true);
		waitFor(() -> list.getCount() == 4);
		assertEquals("", search.getQuery().toString());

		// SearchView never submits an empty query itself; the screen's own listener keeps the results
		Field listener = SearchView.class.getDeclaredField("mOnQueryChangeListener");
		listener.setAccessible(true);
		assertTrue(((SearchView.OnQueryTextListener) listener.get(search)).onQueryTextSubmit(""));
		assertEquals(4, list.getCount());

		// the popup from its entry 课程导航: channels of both kinds, then a channel and the required type
		View navigation = s.findViewById(R.id.tv_coursenavigation);
		assertEquals(View.VISIBLE, navigation.getVisibility());
		navigation.performClick();
		// popupwindow is read straight from the activity field.
		assertTrue(s.popupwindow.isShowing());
		ListView subjects = s.popupwindow.getContentView().findViewById(R.id.subjectlist);
		ListView jobs = s.popupwindow.getContentView().findViewById(R.id.joblist);
		waitFor(() -> subjects.getCount() == 2 && jobs.getCount() == 2);
		// Choosing a channel dismisses the popup and reloads the list for that channel.
		subjects.performItemClick(null, 1, 1); // 经济发展
		assertFalse(s.popupwindow.isShowing());
		waitFor(() -> list.getCount() == 2);
		assertEquals("宏观经济形势分析", ((DownCourse) list.getItemAtPosition(0)).getName());
		// The popup's content view stays reachable after dismissal, so its requiredCourse entry
		// can be clicked directly; the list then holds three courses.
		s.popupwindow.getContentView().findViewById(R.id.requiredCourse).performClick();
		waitFor(() -> list.getCount() == 3);

		// Position 0 is course 301, whose id the intent carries.
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(CourseDetailOneActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(301, open.getIntExtra("course_id", 0));
	}
}
