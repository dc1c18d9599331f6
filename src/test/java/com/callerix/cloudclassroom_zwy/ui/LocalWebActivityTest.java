/*
 * loaded starts LocalWebActivity and returns the URL its WebView last loaded. The test shows that
 * with only a name and class_id the screen builds the class exam URL from that class id and the
 * logged-in user's id, and that an explicit url extra takes precedence.
 */
package com.callerix.cloudclassroom_zwy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LocalWebActivityTest extends ServerTest {

	private static String loaded(Intent intent) {
		LocalWebActivity web = start(LocalWebActivity.class, intent);
		return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void aGivenUrlWinsOtherwiseAClassOpensItsExam() {
		login("zhangsan", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalWebActivity.class)
				.putExtra("name", "班级考试").putExtra("class_id", "3");
		assertEquals("http://classroom.example/tm/device/exam_user!classExam.do?class_id=3&user_id=1001", loaded(intent));
		// putExtra changes the same intent, so the class extras are still present here and the url
		// extra alone decides what is loaded.
		assertEquals("http://classroom.example/tm/course/", loaded(intent.putExtra("url", "http://classroom.example/tm/course/")));
	}
}
