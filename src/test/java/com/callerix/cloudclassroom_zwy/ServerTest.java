/*
 * Base class for the app's Robolectric tests. Before each test, the server is started on the port
 * from the http.proxyPort system property and reset. Helpers drive the login screen, start
 * activities and cut the network. They also poll until asynchronous work completes, draining the
 * main looper between checks.
 */
package com.callerix.cloudclassroom_zwy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.callerix.cloudclassroom_zwy.tools.Encrypt;
import com.callerix.cloudclassroom_zwy.ui.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import server.PlatformServer;

/**
 * Base of the app's tests: the platform stand-in answers on the surefire proxy port with fresh
 * data for every test, and the main looper is pumped while the app's background requests run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	@Before
	public void resetServer() {
		// Resetting before every test keeps data changed by one test from leaking into the next.
		PlatformServer.start(Integer.getInteger("http.proxyPort")).reset();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				// Callbacks posted to the main thread run only when the looper is idled, so a
				// condition that depends on them can change only here.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// An exception thrown by the condition fails the test at once instead of being
			// retried.
			throw new AssertionError(e);
		}
		// Reached only after the deadline passes without the condition holding.
		fail("condition not met in time");
	}

	/** Takes the device off every network. */
	public static void goOffline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Logs in through the launcher as a user of the stand-in's data and returns the started activity's intent. */
	public static Intent login(String username, String password) {
		// setup runs create, start and resume, so the login fields exist and can be filled.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		((EditText) login.get().findViewById(R.id.et_username)).setText(username);
		((EditText) login.get().findViewById(R.id.et_password)).setText(password);
		login.get().findViewById(R.id.btn_login).performClick();
		// The first wait ends once the login attempt has settled: the screen is finishing or user
		// info has been saved. The second waits for the startActivity call in goMain.
		waitFor(() -> login.get().isFinishing()
				|| !Encrypt.getUserInfo(RuntimeEnvironment.getApplication()).isEmpty());
		waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent, so a second call on the same activity
		// returns a later one.
		return shadowOf(login.get()).getNextStartedActivity();
	}

	/** Starts an activity of the app for the given intent and lets its first requests finish. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// One idle runs only the tasks already queued on the main thread; results of later
		// background requests still need waitFor.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
