/*
 * Fetches notices from the server for user 1001 and marks the second one read in the notice_read
 * table. It then builds MessageAdapter over the list and checks the first two rows. The checks
 * cover the title and time text, an unread dot shown only for the unread notice, and backgrounds
 * alternating white then gray.
 */
package com.callerix.cloudclassroom_zwy.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.HttpUrls;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.cloudclassroom_zwy.bean.Notice;
import com.callerix.cloudclassroom_zwy.db.MyDbHelper;
import com.callerix.cloudclassroom_zwy.tools.NetWorkUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapterTest extends ServerTest {
	/**
	 * Gson target for the reply; only the notice array is read.
	 */
	static class Notices {
		List<Notice> notice;
	}

	@Test
	public void rowsShowNoticesWithUnreadDotsAndAlternatingColours() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<Notice> notices = new ArrayList<Notice>();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", "1001");
		// The request is asynchronous and fills notices in its callback; the waitFor below pumps
		// the main looper until that happens.
		NetWorkUtil.getInstance(app).getHttp().send(HttpRequest.HttpMethod.POST, HttpUrls.NOTICE_URL, params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> info) {
						notices.addAll(new Gson().fromJson(info.result, Notices.class).notice);
					}
					// A failed request leaves notices empty, so the waitFor times out and the test
					// fails.
					public void onFailure(HttpException error, String msg) {
					}
				});
		waitFor(() -> !notices.isEmpty());
		// Inserted before the adapter is created, so the read mark is already in the table when
		// the rows are built.
		MyDbHelper.getInstance(app).getDbUtils()
				.execNonQuery(new SqlInfo("INSERT INTO notice_read (notice_id) VALUES (?)", notices.get(1).getId()));

		MessageAdapter adapter = new MessageAdapter(app, notices);
		View first = adapter.getView(0, null, null), second = adapter.getView(1, null, null);
		// Expected text of the first notice in the server's reply.
		assertEquals("下月组织线下交流会，地点另行通知。", ((TextView) first.findViewById(R.id.tv_notificationName)).getText().toString());
		assertEquals("2026-11-20 15:30:00", ((TextView) first.findViewById(R.id.tv_notificationTime)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_notificationDot).getVisibility());
		// The second notice was marked read above, so its dot is hidden but still takes up its
		// space.
		assertEquals(View.INVISIBLE, second.findViewById(R.id.iv_notificationDot).getVisibility());
		assertEquals(app.getResources().getColor(R.color.white), ((ColorDrawable) first.getBackground()).getColor());
		assertEquals(app.getResources().getColor(R.color.gray), ((ColorDrawable) second.getBackground()).getColor());
	}
}
