package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.PlatformServer;

/**
 * Stand-in for the Android host (a device or emulator), run under Robolectric: it starts the
 * platform server stand-in, lets Robolectric create the manifest's Application, starts the
 * launcher activity, types a user of the server's data into the login screen and prints each
 * screen it lands on (title and visible texts). Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		PlatformServer.start(Integer.getInteger("http.proxyPort")).reset();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(launch);
		((EditText) screen.findViewById(R.id.et_username)).setText("zhangsan");
		((EditText) screen.findViewById(R.id.et_password)).setText("123456");
		screen.findViewById(R.id.btn_login).performClick();
		for (int i = 0; i < 500 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		open(shadowOf(screen).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("== " + type.getSimpleName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
