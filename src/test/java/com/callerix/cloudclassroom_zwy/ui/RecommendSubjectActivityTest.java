package com.callerix.cloudclassroom_zwy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.cloudclassroom_zwy.bean.Subject;

import org.junit.Test;

public class RecommendSubjectActivityTest extends ServerTest {

	@Test
	public void listsTheRecommendedSubjectsOfTheCategoryAndOpensTheirCourses() {
		login("zhangsan", "123456");
		RecommendSubjectActivity activity = start(RecommendSubjectActivity.class,
				new Intent().putExtra("name", "经济管理").putExtra("category_id", "12"));
		ListView list = (ListView) activity.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals("经济形势", ((Subject) list.getAdapter().getItem(0)).getName());

		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(8, intent.getIntExtra("type", 0));
		assertEquals(103, intent.getIntExtra("subject_id", 0));
	}
}
