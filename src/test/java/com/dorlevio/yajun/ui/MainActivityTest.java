/*
 * Signs in through the start screen, then checks the main screen. It starts LiveDataService, and
 * each tab opens its own screen. The options menu items open the settings, password change and
 * system message screens, and a "finish" broadcast closes the main screen.
 */
package com.dorlevio.yajun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.dorlevio.yajun.BackendTestBase;
import com.dorlevio.yajun.StartActivity;
import com.dorlevio.yajun.ui.main.LiveDataService;
import com.dorlevio.yajun.ui.main.PWDchangeActivity;
import com.dorlevio.yajun.ui.main.SetingActivity;
import com.dorlevio.yajun.ui.main.SysMessageActivity;
import com.dorlevio.yajun.ui.shouhou.ShouhouActivity;
import com.dorlevio.yajun.ui.yunying.YunyingActivity;
import com.zennorex.yxb.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

public class MainActivityTest extends BackendTestBase {

	/** Opens the current tab's content the way the tab host does and checks that it shows the text. */
	private static void assertTabShows(TabHost tabs, Class<? extends Activity> type, String text) {
		// The tab spec's content intent names the activity the tab would host; the test launches
		// that activity itself.
		Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(type.getName(), content.getComponent().getClassName());
		ArrayList<View> found = new ArrayList<View>();
		start(type, content).get().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches any view whose text contains the string, ignoring case, and
		// exactly one match is allowed.
		assertEquals(1, found.size());
	}

	@Test
	public void mainScreenTabsServiceFinishAndMenu() throws Exception {
		saveAccount(PHONE, PASSWORD);
		// No intent is needed: the saved account makes the start screen sign in and open the main
		// screen.
		start(StartActivity.class, null);
		MainActivity activity = start(MainActivity.class, waitForStartedActivity()).get();
		// The next started service must be LiveDataService, started as the main screen came up.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LiveDataService.class.getName(), service.getComponent().getClassName());

		TabHost tabs = activity.getTabHost();
		assertTabShows(tabs, YunyingActivity.class, "运营服务");
		// Clicking the tab buttons switches tabs; the switch back to yunying is checked by its tag
		// rather than by reopening the screen.
		activity.findViewById(R.id.main_tab_shouhou).performClick();
		assertTabShows(tabs, ShouhouActivity.class, "售后服务");
		activity.findViewById(R.id.main_tab_yunying).performClick();
		assertEquals(MainActivity.TAB_TAG_YUNYING, tabs.getCurrentTabTag());

		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		int[] items = { R.id.action_settings, R.id.my_data_center_pwd_change, R.id.my_data_center_sys_message };
		Class<?>[] opens = { SetingActivity.class, PWDchangeActivity.class, SysMessageActivity.class };
		// items[i] must open opens[i], and each item must report itself handled.
		for (int i = 0; i < items.length; i++) {
			assertTrue(activity.onOptionsItemSelected(menu.findItem(items[i])));
			assertEquals(opens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals("修改密码", menu.findItem(R.id.my_data_center_pwd_change).getTitle());

		assertFalse(activity.isFinishing());
		activity.sendBroadcast(new Intent("finish"));
		// Broadcasts are delivered on the main looper, so it is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
