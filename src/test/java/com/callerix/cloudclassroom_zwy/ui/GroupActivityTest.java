/*
 * Opens the group screen from the main screen's group entry and checks its rows through rows,
 * which joins each row's shown name and member count with the item's status. Tapping a row's
 * quit_image toggles membership: a non-member joins and a member quits, each changing the member
 * count by one. The rb_joined and rb_all buttons switch between only the groups with status 1 and
 * all groups.
 */
package com.callerix.cloudclassroom_zwy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.cloudclassroom_zwy.bean.GroupList;

import org.junit.Test;

public class GroupActivityTest extends ServerTest {

	@Test
	public void listsJoinsQuitsAndSwitchesBetweenAllAndJoinedGroups() {
		MainActivity main = start(MainActivity.class, login("zhangsan", "123456"));
		main.findViewById(R.id.tv_group).performClick();
		GroupActivity groups = start(GroupActivity.class, shadowOf(main).getNextStartedActivity());
		ListView list = (ListView) groups.findViewById(R.id.lv_group);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("党建学习小组 2人 1, 经济读书会 1人 0, 技术交流群 2人 1", rows(list));

		// Row 1 is not joined, so this tap joins it; row 0 is joined, so the next tap quits it.
		row(list, 1).findViewById(R.id.quit_image).performClick();
		// The membership change is answered asynchronously, so the test polls the item's status
		// before moving on.
		waitFor(() -> ((GroupList) list.getAdapter().getItem(1)).getStatus() == 1);
		row(list, 0).findViewById(R.id.quit_image).performClick();
		waitFor(() -> ((GroupList) list.getAdapter().getItem(0)).getStatus() == 0);
		assertEquals("党建学习小组 1人 0, 经济读书会 2人 1, 技术交流群 2人 1", rows(list));

		groups.findViewById(R.id.rb_joined).performClick();
		// Only the two groups whose status is now 1 remain under the joined filter.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("经济读书会 2人 1, 技术交流群 2人 1", rows(list));
		groups.findViewById(R.id.rb_all).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
	}

	private static View row(ListView list, int position) {
		// Building the row with no convertView gives fresh views whose texts and click listeners
		// match the adapter's current item.
		return list.getAdapter().getView(position, null, list);
	}

	/** Each row as shown: name, member count, and 1 when the user is a member. */
	private static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			text.append(i == 0 ? "" : ", ")
					.append(((TextView) row.findViewById(R.id.group_name)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.group_count)).getText()).append(' ')
					.append(((GroupList) list.getAdapter().getItem(i)).getStatus());
		}
		return text.toString();
	}
}
