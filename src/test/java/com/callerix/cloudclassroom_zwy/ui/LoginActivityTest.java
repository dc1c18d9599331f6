/*
 * The first test resolves the launcher intent, checks it names LoginActivity, and checks the
 * application class, its rootFile directory and an empty username field. The second test walks the
 * login path: empty fields give a toast, a wrong password gives the server's error toast and
 * starts nothing, and a correct login opens the main screen, saves the user id, starts
 * NetworkStateService and stores user info, after which a new login screen forwards straight to
 * the main screen.
 */
package com.callerix.cloudclassroom_zwy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ServerTest;
import com.callerix.cloudclassroom_zwy.receiver.NetworkStateService;
import com.callerix.cloudclassroom_zwy.tools.Encrypt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTest {

	@Test
	public void startOpensTheLoginScreenOfTheLauncher() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		// setup runs the create, start and resume steps, so the layout is inflated before the
		// field is read.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertTrue(app instanceof MyApplication);
		assertTrue(MyApplication.rootFile.isDirectory());
		assertEquals("", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordThenOpensMain() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login).performClick();
		// The empty-fields toast is checked with no wait, so it is shown at once without a server
		// round trip.
		assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.et_username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.et_password)).setText("wrong");
		login.findViewById(R.id.btn_login).performClick();
		// The wrong-password reply arrives asynchronously, so the test polls for its toast; no
		// activity may have been started.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());

		Intent main = login("zhangsan", "123456");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Application app = RuntimeEnvironment.getApplication();
		// Mode 0 is MODE_PRIVATE; the saved id is the one the server returned for this user.
		assertEquals("1001", app.getSharedPreferences("config", 0).getString("user_id", null));
		assertEquals(NetworkStateService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// a saved login goes straight on
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With a saved login the new screen finishes itself at once and starts the main screen.
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!Encrypt.getUserInfo(app).isEmpty());
	}
}
