/*
 * AppHost: the start command's host. Robolectric stands in for the device: this runs the app from its
 * launcher activity (StartActivity) against the backend stand-in, follows the screens it opens, and
 * prints the screen it lands on with that screen's texts. -Dphone=... -Dpassword=... save an account
 * first, as a signed-in user would have. Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		BackendServer.start();
		String phone = System.getProperty("phone", "");
		if (!phone.isEmpty()) {
			MyApp.sp.edit().putString("USER_NAME", phone).putString("PWD", System.getProperty("password", "")).commit();
		}
		Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
				end = System.currentTimeMillis() + 3000;
			}
			Thread.sleep(50);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String hint = view instanceof EditText && text.getHint() != null ? " (" + text.getHint() + ")" : "";
			if (text.getText().length() > 0 || hint.length() > 0) {
				System.out.println("  " + text.getText() + hint);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
