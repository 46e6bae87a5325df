package com.dorlevio.yajun;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.amap.api.maps.model.LatLng;
import com.dorlevio.yajun.bean.DianZhanChaxunBean;
import com.dorlevio.yajun.bean.MainServiceBean;
import com.dorlevio.yajun.bean.MyFleetBean;
import com.dorlevio.yajun.bean.MyFleetItemBean;
import com.dorlevio.yajun.bean.TabMiancourBean;
import com.dorlevio.yajun.commont.HttpConnect;
import com.dorlevio.yajun.database.Constans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the backend stand-in with fresh state and resets the app's static data before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";

	@Before
	public void resetState() throws Exception {
		BackendServer.start();
		Constans.ISDW = null;
		Constans.STR_OF_CAR = "";
		Constans.ALLS = new ArrayList<DianZhanChaxunBean>();
		Constans.USEFUL = new ArrayList<DianZhanChaxunBean>();
		Constans.USEFUL_FIRSTTWO = new ArrayList<DianZhanChaxunBean>();
		Constans.YAJUNS = new ArrayList<DianZhanChaxunBean>();
		Constans.OTHERS = new ArrayList<DianZhanChaxunBean>();
		Constans.FLEET = new ArrayList<MyFleetBean>();
		Constans.FLEET_ITEM = new ArrayList<ArrayList<MyFleetItemBean>>();
		Constans.FLEET_ONLINE = new ArrayList<String>();
		Constans.CAR_LIVE_ONE = new ArrayList<MainServiceBean>();
		Constans.CAR_LIVE = new ArrayList<ArrayList<MainServiceBean>>();
		Constans.CAR_ADDRESS = new HashMap<String, String>();
		Constans.MIANCOUR_BEANS = new ArrayList<TabMiancourBean>();
		Constans.CARTBENAS = new ArrayList<LatLng>();
		HttpConnect.PHPSESSID = null;
	}

	/** Idles the main looper until the condition holds: HttpConnect answers there from a worker thread. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the next activity that the app starts and returns its intent. */
	public static Intent waitForStartedActivity() throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Saves a signed-in account as the login screens do. */
	public static void saveAccount(String phone, String password) {
		MyApp.sp.edit().putString("USER_NAME", phone).putString("PWD", password).commit();
	}

	public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}
}
