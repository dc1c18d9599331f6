/*
 * Tests of behaviour shared by every screen built on BaseActivity or BaseFragment, run against the
 * server through ServerTest. They cover forced logout when the same account logs in elsewhere and
 * a stored login that no longer decrypts. They also cover study records synced to the server on
 * start, and queued course downloads that run on Wi-Fi and pause at logout. Each test logs in
 * first, so the config preferences and stored user info exist before the screen under test starts.
 */
package com.callerix.cloudclassroom_zwy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.callerix.cloudclassroom_zwy.DownloadStatus;
import com.callerix.cloudclassroom_zwy.HttpUrls;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.cloudclassroom_zwy.bean.Download_Course;
import com.callerix.cloudclassroom_zwy.bean.Scorm;
import com.callerix.cloudclassroom_zwy.db.MyDbHelper;
import com.callerix.cloudclassroom_zwy.download.DownloadCourseService;
import com.callerix.cloudclassroom_zwy.receiver.ConnectionChangeReceiver;
import com.callerix.cloudclassroom_zwy.tools.Encrypt;
import com.callerix.cloudclassroom_zwy.ui.fragment.BaseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseActivityTest extends ServerTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The same user logs in on another device, so this device's clientid is stale. */
	private static void loginElsewhere() throws Exception {
		// Goes around the app's HTTP client, so the app's own stored login is untouched.
		HttpURLConnection other = (HttpURLConnection) new URL(HttpUrls.LOGIN_URL).openConnection();
		other.setDoOutput(true);
		try (OutputStream out = other.getOutputStream()) {
			out.write("username=zhangsan&password=123456".getBytes("UTF-8"));
		}
		// A 200 shows only that the server accepted this second login.
		assertEquals(200, other.getResponseCode());
	}

	/** Logged out to the login screen: of the saved settings only the login fields are left. */
	private void assertLoggedOut(Activity screen) {
		waitFor(() -> screen.isFinishing());
		// The latest toast must be the login status message, shown as part of the forced logout.
		assertEquals(screen.getString(R.string.login_status), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// With the stored user info gone, a new LoginActivity shows its form instead of skipping
		// to the main screen.
		assertEquals("", Encrypt.getUserInfo(app));
		assertFalse(app.getSharedPreferences("config", 0).contains("user_id"));

		// The username and password kept in the config preferences refill the fields, as
		// LoginActivity reads them back.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
		assertEquals("123456", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
	}

	@Test
	public void anotherClientLogsOutAndKeepsTheLoginFields() throws Exception {
		login("zhangsan", "123456");
		loginElsewhere();
		// Starting any BaseActivity, here SetActivity, is enough to trigger the status check.
		assertLoggedOut(Robolectric.buildActivity(SetActivity.class).setup().get());
	}

	@Test
	public void aFragmentsStatusCheckLogsOutTheSameWay() throws Exception {
		login("zhangsan", "123456");
		loginElsewhere();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its check has started before
		// assertLoggedOut begins waiting.
		host.getSupportFragmentManager().beginTransaction().add(new BaseFragment(), "check").commitNow();
		assertLoggedOut(host);
	}

	@Test
	public void aStoredLoginThatNoLongerDecryptsStillOpensTheMainScreen() {
		Intent main = login("zhangsan", "123456");
		String info = Encrypt.getUserInfo(app);
		// Dropping the last four characters leaves non-empty text that no longer decrypts, yet
		// LoginActivity's emptiness check would still accept it.
		Encrypt.saveUserInfo(app, info.substring(0, info.length() - 4));
		MyApplication.MUserLogin = null; // as after a restart of the app
		// The intent returned by login is the one that starts the main screen.
		assertFalse(start(MainActivity.class, main).isFinishing());
	}

	@Test
	public void studyRecordsAreSyncedOnStart() throws Exception {
		login("zhangsan", "123456");
		MyDbHelper db = MyDbHelper.getInstance(app);
		Scorm local = new Scorm();
		local.setCourse_id(301);
		local.setSco_id("301_1");
		local.setLast_learn_time("2026-12-10 10:00:00");
		local.setLearn_times(5);
		local.setSession_time(100);
		local.setLesson_location(700);
		// The local record starts with 5 learn times, 100 seconds of session time and location
		// 700.
		db.getDbUtils().save(local);

		// Starting SetActivity begins the sync; the database is polled below.
		Robolectric.buildActivity(SetActivity.class).setup();
		// the server keeps the larger session time and the newer record's location
		waitFor(() -> db.getCourseID().get(0).getSession_time() == 1800);
		// The wait ended only once 1800, larger than the local 100, came back from the server.
		// Learn times 5 and location 700 are the local values kept.
		Scorm synced = db.getCourseID().get(0);
		assertEquals(5, synced.getLearn_times());
		assertEquals(700, synced.getLesson_location());
	}

	@Test
	public void queuedDownloadResumesOnWifiAndPausesAtLogout() throws Exception {
		login("zhangsan", "123456");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is set to connected Wi-Fi before the screen starts, the condition
		// under which this test expects the queued course to download.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		MyDbHelper db = MyDbHelper.getInstance(app);
		db.getDbUtils().save(queued("C301_1", "C301"));

		Robolectric.buildActivity(SetActivity.class).setup();
		// The WAIT course queued above must reach DOWNLOAD_COMPLETE, and its file is found from
		// course_no C301 and path "1".
		waitFor(() -> db.getDownloadCourse(DownloadStatus.DOWNLOAD_COMPLETE).size() == 1);
		assertTrue(new File(MyApplication.getDataSavePath("C301", "1")).length() > 0);

		// the next course starts and the user logs out before it arrives
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		db.getDbUtils().save(queued("C302_1", "C302"));
		// onNewDownLoad starts the newly queued course, so a download is running when logout is
		// clicked.
		DownloadCourseService.getDownloadManager(set).onNewDownLoad();
		assertTrue(db.isDownLoading());
		set.findViewById(R.id.rl_logout).performClick();
		// Right after the click, the course is already PAUSE and nothing is downloading, so logout
		// stops downloads before it returns.
		assertEquals(1, db.getDownloadCourse(DownloadStatus.PAUSE).size());
		assertFalse(db.isDownLoading());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void queuedDownloadsCutOffByMobileDataFinishWhenWifiReturns() throws Exception {
		login("zhangsan", "123456");
		MyDbHelper db = MyDbHelper.getInstance(app);
		db.getDbUtils().save(queued("C301_1", "C301"));
		db.getDbUtils().save(queued("C302_1", "C302"));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi, mobile data, then Wi-Fi again. Each is set as the active network and then
		// announced by calling the receiver directly. The final Wi-Fi step must let both queued
		// courses finish.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
					true, NetworkInfo.State.CONNECTED));
			new ConnectionChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		waitFor(() -> db.getDownloadCourse(DownloadStatus.DOWNLOAD_COMPLETE).size() == 2);
	}

	/**
	 * Builds a course row in WAIT status with path "1"; course_no and path are the two values
	 * passed to getDataSavePath when its file is checked.
	 */
	private static Download_Course queued(String course_sco_id, String course_no) {
		Download_Course course = new Download_Course();
		course.setCourse_sco_id(course_sco_id);
		course.setCourse_no(course_no);
		course.setPath("1");
		course.setStatus(DownloadStatus.WAIT);
		return course;
	}
}
