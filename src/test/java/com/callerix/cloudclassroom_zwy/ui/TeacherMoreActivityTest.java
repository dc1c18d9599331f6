/*
 * Tests for the teacher list screen reached from the main screen's teacher label. The grid is
 * filled asynchronously and grouped by type tabs, and a teacher opens CourseListActivity with type
 * 11 and the teacher's id. A teacher list saved by an earlier online open is read from
 * teacher_more.json while offline. A truncated file, or one without a teacher array, leaves the
 * grid empty and raises the load-error toast.
 */
package com.callerix.cloudclassroom_zwy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.cloudclassroom_zwy.bean.Teacher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class TeacherMoreActivityTest extends ServerTest {

	/**
	 * The login result is the intent that starts MainActivity; the teacher screen is then started
	 * from whatever the label's click recorded.
	 */
	private TeacherMoreActivity open() {
		MainActivity main = start(MainActivity.class, login("zhangsan", "123456"));
		main.findViewById(R.id.tv_teacher).performClick();
		return start(TeacherMoreActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Each name is followed by ';', so order matters and an empty grid gives an empty string.
	 */
	private static String names(GridView grid) {
		String s = "";
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			s += ((Teacher) grid.getAdapter().getItem(i)).getTeacher_name() + ";";
		}
		return s;
	}

	@Test
	public void tabsShowTheTeachersOfTheirTypeAndATeacherOpensHisCourses() {
		TeacherMoreActivity activity = open();
		GridView grid = (GridView) activity.findViewById(R.id.gview);
		// The grid fills after a download, so it is read only once it has items.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		assertEquals("王建国;赵敏;", names(grid));
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.linearLayout);
		// The assertions after this click have no wait, so switching tabs must refill the grid at
		// once from data already held.
		tabs.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.line01).getVisibility());
		assertEquals("林海伦;", names(grid));

		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
		// The position 0 teacher of the second tab opens its courses with type 11 and teacher_id
		// 202.
		assertEquals(11, intent.getIntExtra("type", 0));
		assertEquals(202, intent.getIntExtra("teacher_id", 0));
	}

	@Test
	public void offlineShowsTheCachedTeachersAndTheNetworkMessage() {
		// Opened online first so that the teacher list is saved before the network goes away.
		GridView online = (GridView) open().findViewById(R.id.gview);
		waitFor(() -> online.getAdapter().getCount() > 0);
		goOffline();

		// The teacherType extra picks the tab shown, here expected to hold one cached teacher,
		// alongside the no-network toast.
		TeacherMoreActivity activity = start(TeacherMoreActivity.class, new Intent().putExtra("teacherType", "企业名师"));
		assertEquals("陈立新;", names((GridView) activity.findViewById(R.id.gview)));
		assertEquals(activity.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTruncatedOrTeacherlessFileShowsTheLoadErrorAndNoTeachers() throws Exception {
		login("zhangsan", "123456");
		Context app = RuntimeEnvironment.getApplication();
		goOffline();
		File cache = new File(MyApplication.getUserJsonDir(), "teacher_more.json");
		// A JSON cut off mid-object and one with a status but no teacher array must both give an
		// empty grid and the load-error toast.
		for (String json : new String[] { "{\"status\":1,\"teacher\":[{\"id\":201,", "{\"status\":1}" }) {
			Files.write(cache.toPath(), json.getBytes("UTF-8"));
			// Cleared on each pass so that the toast check sees only this start's toasts.
			ShadowToast.reset();
			TeacherMoreActivity activity = start(TeacherMoreActivity.class, new Intent());
			assertEquals(0, ((GridView) activity.findViewById(R.id.gview)).getAdapter().getCount());
			assertTrue(ShadowToast.showedToast(app.getString(R.string.getdata_err)));
		}
	}
}
