/*
 * Exercises the class detail screen. classIntent logs in and builds the launch intent from a class
 * bean, shown flattens the expandable course list into group titles and course names, and text
 * reads a TextView. The tests check that the course tabs group the class's courses into unfinished
 * and finished lists, that a class not signed up for lists its courses flat without progress, that
 * the progress tab shows the class figures and opens the exam, and that a failed reload falls back
 * to the list cached by an earlier load.
 */
package com.callerix.cloudclassroom_zwy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.cloudclassroom_zwy.bean.ClassBean;
import com.callerix.cloudclassroom_zwy.bean.CourseJsonBean;
import com.callerix.cloudclassroom_zwy.bean.ListBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClassStudyDetailActivityTest extends ServerTest {

	/** One of zhangsan's classes (both with an exam) as his second class tab opens it; 3 is in progress. */
	private static Intent classIntent(String id) {
		// Logging in first stores the user the screen reads; the returned intent is not needed.
		login("zhangsan", "123456");
		ClassBean.Data bean = new ClassBean.Data();
		bean.id = id;
		bean.class_name = "班级" + id;
		bean.class_exam = 1;
		return new Intent(RuntimeEnvironment.getApplication(), ClassStudyDetailActivity.class)
				.putExtra("bean", bean).putExtra("tabIndex", 2);
	}

	/** Group titles, each followed by its courses' names; every group expanded. */
	private static List<String> shown(ClassStudyDetailActivity a) {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.list_content);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> shown = new ArrayList<String>();
		// The visibility test sits in the loop condition, so while the list is hidden shown
		// returns an empty list without touching the adapter and waitFor simply keeps polling.
		for (int g = 0; list.getVisibility() == View.VISIBLE && g < adapter.getGroupCount(); g++) {
			// A collapsed group gets a " (closed)" suffix, so an expected list without suffixes
			// also asserts every group is expanded.
			shown.add(((ListBean<?>) adapter.getGroup(g)).title + (list.isGroupExpanded(g) ? "" : " (closed)"));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				shown.add(((CourseJsonBean) adapter.getChild(g, c)).getName());
			}
		}
		return shown;
	}

	private static String text(ClassStudyDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void courseTabsGroupTheClassCoursesByStatus() {
		ClassStudyDetailActivity a = start(ClassStudyDetailActivity.class, classIntent("3"));
		waitFor(() -> shown(a).equals(Arrays.asList("未完成课程列表", "党章党规学习", "已完成课程列表", "新时代党建工作要点")));
		// relativeLayout02 switches to the next tab, which regroups a different set of this
		// class's courses.
		a.findViewById(R.id.relativeLayout02).performClick();
		waitFor(() -> shown(a).equals(Arrays.asList("未完成课程列表", "宏观经济形势分析", "已完成课程列表", "企业管理创新")));

		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.list_content);
		// Flat positions run group 0 header (0), its course (1), group 1 header (2), its course
		// (3), so position 3 is 企业管理创新, whose id 305 is passed on.
		list.performItemClick(null, 3, 0);
		Intent course = shadowOf(a).getNextStartedActivity();
		assertEquals(CourseDetailOneActivity.class.getName(), course.getComponent().getClassName());
		assertEquals(305, course.getIntExtra("course_id", 0));
	}

	@Test
	public void aClassNotSignedUpForListsItsCoursesWithoutProgress() {
		// Later putExtra calls replace earlier ones, so this intent carries type 1 and tabIndex 1
		// instead of the tabIndex 2 set by classIntent.
		Intent intent = classIntent("1").putExtra("type", 1).putExtra("tabIndex", 1);
		ClassStudyDetailActivity a = start(ClassStudyDetailActivity.class, intent);
		ListView list = (ListView) a.findViewById(R.id.list_content_detail);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("党章党规学习", ((TextView) row.findViewById(R.id.tv_course_name)).getText().toString());
		// ll_bottom being gone on a row means no progress is drawn for that course.
		assertEquals(View.GONE, row.findViewById(R.id.ll_bottom).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.relativeLayout03).getVisibility());
	}

	@Test
	public void progressTabShowsTheClassFiguresAndTheExamEntry() {
		ClassStudyDetailActivity a = start(ClassStudyDetailActivity.class, classIntent("3"));
		// relativeLayout03 opens the progress tab; the figures below are read only after the
		// progress block becomes visible.
		a.findViewById(R.id.relativeLayout03).performClick();
		waitFor(() -> a.findViewById(R.id.include_class_progress).getVisibility() == View.VISIBLE);
		// required 301 (4, done) + 302 (2) of 6 due; elective 304 (3) + 305 (2, done) of 3 due
		assertEquals(String.format(a.getString(R.string.study_bixiu), 6, 6), text(a, R.id.tv_study_bixiu));
		assertEquals(String.format(a.getString(R.string.study_xuanxiu), 5, 3), text(a, R.id.tv_study_xuanxiu));
		assertEquals(String.format(a.getString(R.string.study_bixiu_comp), 4), text(a, R.id.tv_study_bixiu_comp));
		assertEquals(String.format(a.getString(R.string.study_xuanxiu_comp), 2), text(a, R.id.tv_study_xuanxiu_comp));
		ProgressBar bixiu = (ProgressBar) a.findViewById(R.id.progress_bixiu);
		// The bar's maximum is the required total due (6) and its progress the completed required
		// figure (4).
		assertEquals(4, bixiu.getProgress());
		assertEquals(6, bixiu.getMax());
		assertEquals("0", text(a, R.id.tv_fenshu));
		assertEquals("重新考试", text(a, R.id.tv_kaoshi));

		// iv_right opens the exam in LocalWebActivity, passing the class id as a string extra.
		a.findViewById(R.id.iv_right).performClick();
		Intent exam = shadowOf(a).getNextStartedActivity();
		assertEquals(LocalWebActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals("班级考试", exam.getStringExtra("name"));
		assertEquals("3", exam.getStringExtra("class_id"));
	}

	@Test
	public void aFailedLoadShowsTheLastCachedList() throws Exception {
		Intent intent = classIntent("3");
		ClassStudyDetailActivity first = start(ClassStudyDetailActivity.class, intent);
		// The first successful load is what the second activity must later reproduce from its
		// cache.
		waitFor(() -> shown(first).size() == 4);
		// the server would now refuse the list (sign-up cancelled elsewhere), but it cannot be reached
		HttpURLConnection cancel = (HttpURLConnection) new URL(
				"http://classroom.example/tm/device/clazz!cancelSign.do?user_id=1001&class_id=3").openConnection();
		// A 200 reply confirms the server state changed, so a matching list shown later cannot
		// come from a fresh server answer.
		assertEquals(200, cancel.getResponseCode());
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 picks a free port; closing it leaves a port nothing listens on, so
		// pointing http.proxyPort there makes every proxied request fail with a refused
		// connection.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			ClassStudyDetailActivity again = start(ClassStudyDetailActivity.class, intent);
			waitFor(() -> shown(again).size() == 4);
			assertEquals(shown(first), shown(again));
		} finally {
			// Restoring the proxy port in finally keeps later tests able to reach the server even
			// when an assertion fails.
			System.setProperty("http.proxyPort", port);
		}
	}
}
