/*
 * Tests for the class tab, the host's tab at index 2. Its list is filled from the server for the
 * sub-tab in use and is polled until the class ids match. The sign-up label in each row shows the
 * class's state; tapping it posts a sign-up, shows the server's message as a toast and reloads the
 * list. Sub-tabs list classes not signed up, in progress and completed. What each user sees
 * depends on that user, and a sticky event posted before the tab exists picks its sub-tab.
 */
package com.callerix.cloudclassroom_zwy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.cloudclassroom_zwy.bean.ClassBean;
import com.callerix.cloudclassroom_zwy.tools.Evs;
import com.callerix.cloudclassroom_zwy.ui.ClassStudyDetailActivity;
import com.callerix.cloudclassroom_zwy.ui.MainActivity;
import com.callerix.cloudclassroom_zwy.ui.SetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyClassFragmentTest extends ServerTest {

	/** zhangsan's main screen, its 我的班级 label tapped (his classes: 1 and 2 not signed up, 3 in progress, 4 completed). */
	private static ListView openClasses(MainActivity main) {
		// The label's title is checked before the click, so a reordered tab host fails here rather
		// than with the wrong list.
		View label = ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2);
		assertEquals("我的班级", ((TextView) label.findViewById(android.R.id.title)).getText().toString());
		label.performClick();
		// The list exists only after the fragment is attached, so its lookup is retried.
		waitFor(() -> main.findViewById(R.id.list) != null);
		return (ListView) main.findViewById(R.id.list);
	}

	private static void waitForClasses(ListView list, String... ids) {
		// Passes only when the shown ids equal the given ones in that order; a missing or extra
		// class keeps it polling.
		waitFor(() -> {
			List<String> shown = new ArrayList<String>();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				shown.add(((ClassBean.Data) list.getAdapter().getItem(i)).id);
			}
			return shown.equals(Arrays.asList(ids));
		});
	}

	private static TextView sign(ListView list, int position) {
		// A fresh row view is built on each call, so it shows the current data after a reload.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_sign);
	}

	@Test
	public void tabsListTheClassesAndASignUpMovesTheClass() {
		MainActivity main = start(MainActivity.class, login("zhangsan", "123456"));
		ListView list = openClasses(main);
		waitForClasses(list, "1", "2");

		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ClassStudyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", ((ClassBean.Data) detail.getSerializableExtra("bean")).id);
		assertEquals(1, detail.getIntExtra("tabIndex", 0));
		// A row of the first sub-tab opens the detail screen on tab 1 with type 1.
		assertEquals(1, detail.getIntExtra("type", 0));

		TextView sign = sign(list, 0);
		assertEquals("报名", sign.getText().toString());
		sign.performClick();
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful sign-up, class 1 leaves the not-signed-up list and shows up under in
		// progress.
		waitForClasses(list, "2");

		main.findViewById(R.id.relativeLayout02).performClick();
		waitForClasses(list, "1", "3");
		assertEquals("取消报名", sign(list, 0).getText().toString());
		main.findViewById(R.id.relativeLayout03).performClick();
		waitForClasses(list, "4");
		// Completed rows hide the label with INVISIBLE, which keeps its space in the row.
		assertEquals(View.INVISIBLE, sign(list, 0).getVisibility());
	}

	@Test
	public void aClosedClassCannotBeSignedAndARefusedSignUpShowsTheServerMessage() throws Exception {
		MainActivity main = start(MainActivity.class, login("zhangsan", "123456"));
		ListView list = openClasses(main);
		waitForClasses(list, "1", "2");
		TextView closed = sign(list, 1); // class 2 has no image
		assertEquals("不开放报名", closed.getText().toString());
		// A closed class's label takes no taps.
		assertFalse(closed.isClickable());
		list.performItemClick(null, 1, 1);
		// The detail screen still opens for a closed class and does not finish itself.
		assertFalse(start(ClassStudyDetailActivity.class, shadowOf(main).getNextStartedActivity()).isFinishing());

		// signed up on another device meanwhile: the server refuses, the list reloads
		HttpURLConnection other = (HttpURLConnection) new URL(
				"http://classroom.example/tm/device/clazz!sign.do?user_id=1001&class_id=1").openConnection();
		// This direct request signs the same user up for class 1, so the app's own sign-up is
		// refused with the server's message and the list reloads without class 1.
		assertEquals(200, other.getResponseCode());
		sign(list, 0).performClick();
		waitFor(() -> "您已报名该班级".equals(ShadowToast.getTextOfLatestToast()));
		waitForClasses(list, "2");
	}

	@Test
	public void aSignUpToAClassNeedingReviewAwaitsItOnlyForThatUser() {
		ListView list = openClasses(start(MainActivity.class, login("lisi", "abc123")));
		waitForClasses(list, "2", "4");
		// Class 4 needs review, so after the sign-up the class stays in the list and its label
		// changes to the awaiting state.
		sign(list, 1).performClick();
		waitFor(() -> "报名成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> "已报未审".equals(sign(list, 1).getText().toString()));
		waitForClasses(list, "2", "4");

		// Logging out through the settings screen's row lets a different user log in.
		Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.rl_logout).performClick();
		ListView other = openClasses(start(MainActivity.class, login("zhaoliu", "112233")));
		waitForClasses(other, "1", "2", "3", "4");
		// For another user, class 4 still offers sign-up, so the pending review belongs only to
		// the user who asked.
		assertEquals("报名", sign(other, 3).getText().toString());
	}

	@Test
	public void aStickyEventPostedBeforeTheTabSelectsTheClassTab() {
		MainActivity main = start(MainActivity.class, login("zhangsan", "123456"));
		MainActivity.EventMainActivity ev = new MainActivity.EventMainActivity();
		ev.type = 1;
		// With type 1, obj 2 is expected to open the sub-tab underlined by line03, which lists
		// class 4.
		ev.obj = 2;
		// class tabs of earlier tests in this JVM are still registered and would take the event
		Evs.unAllClassEvent(MyClassFragment.class);
		// Posted sticky before the tab is opened, so the fragment can receive it when it
		// registers.
		Evs.bus.postSticky(ev);
		ListView list = openClasses(main);
		waitForClasses(list, "4");
		View tabs = (View) list.getParent();
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.line03).getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.line01).getVisibility());
		// Handling the event must also remove it, or a later class tab would apply it again.
		assertNull(Evs.bus.getStickyEvent(MainActivity.EventMainActivity.class));
	}
}
