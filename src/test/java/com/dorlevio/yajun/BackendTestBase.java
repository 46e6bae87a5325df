package com.dorlevio.yajun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import host.HostRunner;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.dorlevio.yajun.bean.DianZhanChaxunBean;
import com.dorlevio.yajun.bean.MainServiceBean;
import com.dorlevio.yajun.bean.MyFleetBean;
import com.dorlevio.yajun.bean.MyFleetItemBean;
import com.dorlevio.yajun.bean.TabMiancourBean;
import com.dorlevio.yajun.commont.HttpConnect;
import com.dorlevio.yajun.database.Constans;
import com.dorlevio.yajun.ui.MainActivity;
import com.dorlevio.yajun.ui.main.LiveDataService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Starts the backend stand-in with fresh state and resets the app's static data before each test. */
@RunWith(HostRunner.class)
public abstract class BackendTestBase {
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";
	/**
	 * Read when the test object is built, before onlyFirstTick changes it, so stopService can put
	 * the static value back for later tests.
	 */
	private final long frecruence = Constans.FRECRUENCE;
	/** The LiveDataService a test runs; destroyed after it. */
	protected ServiceController<LiveDataService> service;

	@Before
	public void resetState() throws Exception {
		BackendServer.start();
		// Constans keeps app state in static fields that outlive a test. Each collection is
		// replaced, not cleared, so no test sees another's data.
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

	/** LiveDataService runs only its first tick in a test. */
	@Before
	public void onlyFirstTick() {
		// 3600000 ms is one hour between ticks, far past waitUntil's 15 s limit, so no second tick
		// runs during a test.
		Constans.FRECRUENCE = 3600000;
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
		// Restored even when the test failed, since Constans is static.
		Constans.FRECRUENCE = frecruence;
	}

	/** Signs in with the saved account, then runs LiveDataService until stations and carousel are loaded. */
	protected void signInAndRunLiveData() throws Exception {
		saveAccount(PHONE, PASSWORD);
		start(StartActivity.class, null);
		assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
		service = Robolectric.buildService(LiveDataService.class).create();
		// Both lists are filled by asynchronous requests, so their being non-empty marks the end
		// of the first tick.
		waitUntil(() -> Constans.USEFUL.size() > 0 && Constans.MIANCOUR_BEANS.size() > 0);
	}

	/** Idles the main looper until the condition holds: HttpConnect answers there from a worker thread. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 15 s limit. On timeout the test fails instead of looping forever.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling before the check runs callbacks already posted, so a condition already met
			// returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			// Gives the worker thread time to post its answer to the main looper.
			Thread.sleep(20);
		}
	}

	/** Waits for the next activity that the app starts and returns its intent. */
	public static Intent waitForStartedActivity() throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so each started activity
				// is seen once and the next call sees the one after.
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Saves a signed-in account as the login screens do. */
	public static void saveAccount(String phone, String password) {
		// commit writes before returning, so the next screen reads the account.
		MyApp.sp.edit().putString("USER_NAME", phone).putString("PWD", password).commit();
	}

	public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume, so its views are laid out.
		return Robolectric.buildActivity(type, intent).setup();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The map's SDK delegate, which holds its overlays and info windows. */
	public static IAMapDelegate delegate(MapView map) throws Exception {
		// Reads the private field by name. A rename in the map SDK breaks this lookup.
		Field f = AMap.class.getDeclaredField("mapDelegate");
		f.setAccessible(true);
		return (IAMapDelegate) f.get(map.getMap());
	}

	/** The markers on the map as the SDK keeps them (getMapScreenMarkers needs the renderer, which doesn't draw here). */
	public static List<Marker> markers(MapView map) throws Exception {
		Object layer = delegate(map).getGlOverlayLayer();
		List<Marker> markers = new ArrayList<Marker>();
		for (Field f : layer.getClass().getDeclaredFields()) {
			// Every Map-typed field of the layer is scanned, and markers already removed are left
			// out.
			if (f.getType() == Map.class) {
				f.setAccessible(true);
				for (Object o : ((Map<?, ?>) f.get(layer)).values()) {
					if (o instanceof Marker && !((Marker) o).isRemoved()) {
						markers.add((Marker) o);
					}
				}
			}
		}
		return markers;
	}
}
