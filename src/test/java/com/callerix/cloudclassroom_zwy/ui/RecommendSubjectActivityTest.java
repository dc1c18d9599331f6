/*
 * Selects the browse tab (index 3) on the main screen, reads the recommended category names, and
 * opens the second category. RecommendSubjectActivity then lists only that category's recommended
 * subjects, and tapping a subject opens CourseListActivity as a subject list with that subject's
 * id, the same type 8 used by the course list tests.
 */
package com.callerix.cloudclassroom_zwy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.cloudclassroom_zwy.bean.Subject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendSubjectActivityTest extends ServerTest {

	@Test
	public void theBrowseTabListsTheRecommendCategoriesAndOpensTheirSubjectsAndCourses() {
		MainActivity main = start(MainActivity.class, login("zhangsan", "123456"));
		View label = ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3);
		assertEquals("浏览", ((TextView) label.findViewById(android.R.id.title)).getText().toString());
		label.performClick();
		// The tab's list view may not exist until its content is built, so the test waits for it
		// before casting.
		waitFor(() -> main.findViewById(R.id.lv_recommend) != null);
		ListView categories = (ListView) main.findViewById(R.id.lv_recommend);
		waitFor(() -> categories.getAdapter().getCount() > 0);
		// Adapter items are the category names themselves, so they compare directly with strings.
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < categories.getAdapter().getCount(); i++) {
			names.add(categories.getAdapter().getItem(i));
		}
		// 信息技术 has no recommended subject
		assertEquals(Arrays.asList("党建理论", "经济管理", "法治建设", "微党课", "职场技能"), names);

		// Position 1 is 经济管理; its id travels as the string extra "12".
		categories.performItemClick(null, 1, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals("12", opened.getStringExtra("category_id"));
		RecommendSubjectActivity activity = start(RecommendSubjectActivity.class, opened);
		assertEquals("经济管理", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// 财务微课 of the same category is not recommended
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("经济形势", ((Subject) list.getAdapter().getItem(0)).getName());

		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
		// Type 8 with subject_id is how a subject's course list is requested.
		assertEquals(8, intent.getIntExtra("type", 0));
		assertEquals(103, intent.getIntExtra("subject_id", 0));
	}
}
