/*
 * Tests for the category tab of the main screen. openCategoryTab starts MainActivity and waits for
 * the first group's name in tv1, then keeps the list and its position-0 header row in fields that
 * the other helpers read, so it must run first. The header holds the category grid, the year cells
 * and the all/micro labels, whose clicks refilter the rows below it. Rows are Subject items in the
 * first group and DownCourse items in the second; a subject opens CourseListActivity and a course
 * opens CourseDetailOneActivity. Other tests cover the floating bar's popup, cached data while
 * offline, failed downloads answered with 503 and an empty first group.
 */
package com.callerix.cloudclassroom_zwy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.cloudclassroom_zwy.bean.Category;
import com.callerix.cloudclassroom_zwy.bean.DownCourse;
import com.callerix.cloudclassroom_zwy.bean.Subject;
import com.callerix.cloudclassroom_zwy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_zwy.ui.CourseListActivity;
import com.callerix.cloudclassroom_zwy.ui.MainActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryFragmentTest extends ServerTest {
	private MainActivity main;
	private ListView list;
	/**
	 * The view the adapter returns for position 0. Data rows start at position 1, which row()
	 * allows for.
	 */
	private View header;

	private void openCategoryTab() {
		// Also waits for the loading dialog, so the first category's data is present before any
		// check.
		openCategoryTab(login("zhangsan", "123456"));
		loaded();
	}

	/** Waits for the tab's loading dialog to close. */
	private void loaded() {
		// The fragment is looked up again on each poll by its "category" tag, so the lookup
		// follows a restarted activity.
		waitFor(() -> !fragment().getDialogLoading().isShowing());
	}

	private void openCategoryTab(Intent intent) {
		main = start(MainActivity.class, intent);
		TextView tv1 = main.findViewById(R.id.tv1);
		// The first group's name appearing in tv1 marks the tab as shown, and only then are the
		// list and header read.
		waitFor(() -> "学科导航".equals(tv1.getText().toString()));
		list = main.findViewById(R.id.listView);
		header = list.getAdapter().getView(0, null, list);
	}

	private CategoryFragment fragment() {
		return (CategoryFragment) main.getSupportFragmentManager().findFragmentByTag("category");
	}

	/** The year cell showing the text, e.g. "全部" or "2024年". */
	private View year(String text) {
		// Matches the cell by the exact text of its tv_item.
		ViewGroup cells = header.findViewById(R.id.hsv_content);
		for (int i = 0; i < cells.getChildCount(); i++) {
			if (((TextView) cells.getChildAt(i).findViewById(R.id.tv_item)).getText().toString().equals(text)) {
				return cells.getChildAt(i);
			}
		}
		// Fails at the lookup, so a missing year reads as such rather than as a wrong count later.
		throw new AssertionError("no year cell " + text);
	}

	private String row(int index) {
		// The +1 skips the header row; the cast depends on the group, subjects for the first and
		// courses for the second.
		Object item = list.getItemAtPosition(index + 1);
		return item instanceof Subject ? ((Subject) item).getName() : ((DownCourse) item).getName();
	}

	@Test
	public void browseCategoriesYearsMicroAndOpenSubjectOrCourse() {
		openCategoryTab();
		GridView grid = header.findViewById(R.id.gv_category);
		assertEquals(2, grid.getAdapter().getCount());
		year("全部").performClick(); // the first category's subjects are loaded with the tab
		// Counts include the header, so 3 means two subjects.
		assertEquals(3, list.getCount());
		assertEquals("党的创新理论", row(0));
		grid.performItemClick(null, 1, 1); // 经济管理: 经济形势 (2024), 财务微课 (2025, micro)
		loaded();
		assertEquals(3, list.getCount());
		header.findViewById(R.id.tv_mic_class).performClick();
		// Micro keeps one subject besides the header.
		assertEquals(2, list.getCount());
		assertEquals("财务微课", row(0));
		// tv_all clears the micro filter before the year filter is applied.
		header.findViewById(R.id.tv_all).performClick();
		year("2024年").performClick();
		assertEquals(2, list.getCount());
		assertEquals("经济形势", row(0));
		// Position 1 is the first data row; a subject opens its course list with type 8 and its
		// subject id, 103.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(CourseListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(8, open.getIntExtra("type", 0));
		assertEquals(103, open.getIntExtra("subject_id", 0));

		// the floating bar's popup takes the category grid and gives it back after a choice
		ViewGroup addLl = header.findViewById(R.id.add_ll);
		main.findViewById(R.id.ll_suspension).performClick();
		// While the popup is open the grid is no longer inside add_ll.
		assertEquals(0, addLl.getChildCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(1, addLl.getChildCount());
		// The bar shows the chosen category and the year chosen earlier, so the year filter
		// survives a category change.
		assertEquals("党建理论 · 2024年", ((TextView) main.findViewById(R.id.tv_suspension)).getText().toString());

		// the second group tab lists courses of its first category
		main.findViewById(R.id.rl_2).performClick();
		// The second group refills the grid with its own categories.
		assertEquals("法治建设", ((Category) grid.getAdapter().getItem(0)).getName());
		year("全部").performClick();
		// The courses arrive after a download, so the count is awaited.
		waitFor(() -> list.getCount() == 3);
		assertEquals("民法典解读", row(0));
		list.performItemClick(null, 1, 1);
		open = shadowOf(main).getNextStartedActivity();
		assertEquals(CourseDetailOneActivity.class.getName(), open.getComponent().getClassName());
		// A course row opens the detail screen with the course's id, not a list.
		assertEquals(307, open.getIntExtra("course_id", 0));
	}

	/**
	 * Does for a whole list what row() does for one list position.
	 */
	private static List<String> names(List<?> items) {
		List<String> out = new ArrayList<String>();
		for (Object o : items) {
			out.add(o instanceof Subject ? ((Subject) o).getName() : ((DownCourse) o).getName());
		}
		return out;
	}

	@Test
	public void filterKeepsTheChosenYearAndOnlyMicroItemsWhenMicroIsChosen() {
		openCategoryTab();
		CategoryFragment f = fragment();
		Gson gson = new Gson();
		// Gson's fromJson accepts unquoted names and single quotes. Judging by the expected
		// results, type 2 on a subject and course_type 2 on a course mark micro items.
		List<Subject> subjects = Arrays.asList(gson.fromJson("[{name:'a',type:1,create_time:'2024-03-01'},"
				+ "{name:'b',type:2,create_time:'2025-01-10'},{name:'c',type:2}]", Subject[].class));
		List<DownCourse> courses = Arrays.asList(gson.fromJson("[{name:'x',course_type:2,create_time:'2024-05-01'},"
				+ "{name:'y',course_type:0,create_time:'2024-06-01'},{name:'z',course_type:1,create_time:'2023-06-01'}]",
				DownCourse[].class));

		year("全部").performClick();
		// With 全部 chosen and micro off, nothing is dropped.
		assertEquals(Arrays.asList("a", "b", "c"), names(f.getFilterSubject(subjects)));
		header.findViewById(R.id.tv_mic_class).performClick();
		// Micro under 全部 keeps c even though it has no create_time.
		assertEquals(Arrays.asList("b", "c"), names(f.getFilterSubject(subjects)));
		assertEquals(Arrays.asList("x"), names(f.getFilterSubject(courses)));
		year("2025年").performClick(); // a missing create_time matches no year
		assertEquals(Arrays.asList("b"), names(f.getFilterSubject(subjects)));
		header.findViewById(R.id.tv_all).performClick();
		// Under 2024 with micro off, a and the two 2024 courses stay, and z (2023) is dropped
		// whatever its type.
		year("2024年").performClick();
		assertEquals(Arrays.asList("a"), names(f.getFilterSubject(subjects)));
		assertEquals(Arrays.asList("x", "y"), names(f.getFilterSubject(courses)));
		// A null input yields an empty list rather than an exception.
		assertTrue(f.getFilterSubject(null).isEmpty());
	}

	/** The second group's tab lists courses; 信息技术 has 数字政府建设 (elective) and 人工智能通识 (micro). */
	private void openCourseList() {
		// Picks the second group's category at grid position 1 and waits for the header plus two
		// courses.
		openCategoryTab();
		main.findViewById(R.id.rl_2).performClick();
		year("全部").performClick();
		((GridView) header.findViewById(R.id.gv_category)).performItemClick(null, 1, 1);
		waitFor(() -> list.getCount() == 3);
	}

	@Test
	public void microOnACourseListKeepsOnlyMicroCourses() {
		openCourseList();
		header.findViewById(R.id.tv_mic_class).performClick();
		// Only the micro course remains besides the header.
		assertEquals(2, list.getCount());
		assertEquals("人工智能通识", row(0));
	}

	@Test
	public void aTapOnTheListHeaderStartsNothing() {
		openCourseList();
		// the floating bar's popup takes the grid, so nothing in the header row takes the tap itself
		main.findViewById(R.id.ll_suspension).performClick();
		long t = SystemClock.uptimeMillis();
		// Down and up at (5, 5) fall inside the first row, which is the header.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		// Idling for a second runs any click the list posted after the tap before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void offlineTabsListTheirCachedCoursesOrSubjects() {
		// Each group is visited online and awaited, so its data is fetched before the network goes
		// away.
		openCategoryTab();
		main.findViewById(R.id.rl_2).performClick();
		loaded();
		main.findViewById(R.id.rl_1).performClick();
		loaded();
		goOffline();
		main.findViewById(R.id.rl_2).performClick();
		year("全部").performClick();
		// Offline, the second group still lists the same courses from what it stored.
		assertEquals(3, list.getCount());
		assertEquals("民法典解读", row(0));
		main.findViewById(R.id.rl_1).performClick();
		year("全部").performClick();
		assertEquals("党的创新理论", row(0));
	}

	@Test
	public void failedDownloadsWithNothingCachedCloseTheLoadingDialog() throws Exception {
		Intent intent = login("zhangsan", "123456");
		openCategoryTab(intent);
		loaded();
		// the platform answers every request with 503 Service Unavailable
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A length of -1 sends the status with no body.
		down.createContext("/", exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		down.start();
		String port = System.getProperty("http.proxyPort");
		// Requests that go through the JVM's HTTP proxy setting now reach the 503 server; the old
		// port is put back in the finally block.
		System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
		try {
			String err = main.getString(R.string.dialog_updating_err);
			for (int tab : new int[] { R.id.rl_2, R.id.rl_3 }) { // courses, then subjects
				ShadowToast.reset();
				main.findViewById(tab).performClick();
				// The failed download is expected to raise the update-error toast.
				waitFor(() -> err.equals(ShadowToast.getTextOfLatestToast()));
				// The loading dialog must close even though the download failed and nothing was
				// cached.
				assertFalse(fragment().getDialogLoading().isShowing());
			}
			// Removing the saved categories forces the restarted screen to fetch them, and
			// assertTrue fails if no such file was written.
			assertTrue(new File(MyApplication.getUserJsonDir(), "category.json").delete());
			ShadowToast.reset();
			// main is reassigned so that fragment() and the toast check follow the new activity.
			main = start(MainActivity.class, intent); // the categories themselves
			waitFor(() -> err.equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(fragment().getDialogLoading().isShowing());
		} finally {
			System.setProperty("http.proxyPort", port);
			down.stop(0);
		}
	}

	@Test
	public void anEmptyFirstGroupShowsNoContent() throws Exception {
		Intent intent = login("zhangsan", "123456");
		// The first group has no categories, but the second still has one.
		Files.write(new File(MyApplication.getUserJsonDir(), "category.json").toPath(), ("{status:1,category_group:["
				+ "{group_name:'学科导航',category:[]},{group_name:'专题课程',category:[{id:21,name:'法治建设'}]},"
				+ "{group_name:'精品微课',category:[]}]}").getBytes("UTF-8"));
		// Offline, so the tab reads the file just written.
		goOffline();
		openCategoryTab(intent);
		// The wait ends once tv1 shows the group name; loaded() is not called here.
		assertEquals(View.GONE, main.findViewById(R.id.frame_content).getVisibility());
	}
}
