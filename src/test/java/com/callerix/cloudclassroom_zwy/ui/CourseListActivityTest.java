/*
 * shown reads the course ids from the CourseListAdapter in display order. The first test starts
 * CourseListActivity once per list type from a table of type, id extra, expected title and
 * expected ids, checks the rows and title, and checks that tapping the second row opens that
 * course. The second test loads the completed list once, then points the HTTP proxy at a closed
 * port and checks a new screen shows the same list from its cache.
 */
package com.callerix.cloudclassroom_zwy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.cloudclassroom_zwy.adapter.CourseListAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CourseListActivityTest extends ServerTest {

	private static List<Integer> shown(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((CourseListAdapter) list.getAdapter()).getItem(i).getId());
		}
		return ids;
	}

	@Test
	public void eachTypeListsItsCoursesAndATapOpensTheCourse() {
		login("zhangsan", "123456");
		// type, extra, its value, expected title -> zhangsan's (1001) courses in the stand-in's data
		Object[][] cases = {
				{ 1, "user_id", 0, "必修课程", Arrays.asList(302, 307) },
				{ 2, "user_id", 0, "选修课程", Arrays.asList(304, 303) },
				{ 3, "user_id", 0, "已完成课程", Arrays.asList(301, 305, 309, 310) },
				{ 8, "subject_id", 101, "课程列表", Arrays.asList(301, 302) },
				{ 11, "teacher_id", 204, "刘志明 课程列表", Arrays.asList(301, 302, 308, 311) } };
		// Each case gets a fresh activity, so rows and titles from one case cannot leak into the
		// next.
		for (Object[] c : cases) {
			// For type 11 the name extra loses the teacher prefix while teacher_name is still
			// passed, so the expected title shows the screen puts the teacher's name in front of
			// the name itself; for the other types the replace changes nothing and the title
			// equals the name.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class)
					.putExtra("type", (Integer) c[0]).putExtra((String) c[1], (Integer) c[2])
					.putExtra("name", ((String) c[3]).replace("刘志明 ", "")).putExtra("teacher_name", "刘志明");
			CourseListActivity activity = start(CourseListActivity.class, intent);
			ListView list = (ListView) activity.findViewById(R.id.listView);
			// The list fills after an asynchronous load, so the test waits for at least one row.
			waitFor(() -> list.getAdapter().getCount() > 0);
			assertEquals(c[4], shown(list));
			assertEquals(c[3], ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

			// Position 1 is the second course; its id is compared with what the intent carries.
			list.performItemClick(null, 1, 1);
			Intent detail = shadowOf(activity).getNextStartedActivity();
			assertEquals(CourseDetailOneActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(shown(list).get(1).intValue(), detail.getIntExtra("course_id", 0));
		}
	}

	@Test
	public void offlineTheLastLoadedListIsShown() throws Exception {
		login("zhangsan", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class).putExtra("type", 3);
		ListView first = (ListView) start(CourseListActivity.class, intent).findViewById(R.id.listView);
		// Type 3 is the completed list with four courses; this first load is what the cache must
		// reproduce.
		waitFor(() -> first.getAdapter().getCount() == 4);
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 then closing it yields a port nothing listens on, so every request
		// through the proxy is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		try {
			ListView again = (ListView) start(CourseListActivity.class, intent).findViewById(R.id.listView);
			waitFor(() -> again.getAdapter().getCount() == 4);
			assertEquals(shown(first), shown(again));
		} finally {
			// Restored in finally so later tests still reach the server.
			System.setProperty("http.proxyPort", port);
		}
	}
}
