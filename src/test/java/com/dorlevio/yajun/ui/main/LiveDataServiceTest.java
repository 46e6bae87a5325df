/*
 * Runs LiveDataService against the backend server and checks what it loads into Constans and the
 * shared preferences. This covers home info, the carousel, fleets and their cars, the selected car
 * and its address, and nearby charging stations sorted and split into lists. Further tests cover
 * the "refresh" and "bianyi" broadcasts and the fall back to saved data when the backend is
 * stopped. The last test covers the reconnect dialog after an offline start.
 */
package com.dorlevio.yajun.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import com.dorlevio.yajun.BackendTestBase;
import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.StartActivity;
import com.dorlevio.yajun.bean.DianZhanChaxunBean;
import com.dorlevio.yajun.bean.MyFleetBean;
import com.dorlevio.yajun.database.Constans;
import com.dorlevio.yajun.database.HomeUtil;
import com.dorlevio.yajun.database.PileUtil;
import com.dorlevio.yajun.ui.LoginActivity;
import com.dorlevio.yajun.ui.MainActivity;
import com.zennorex.yxb.R;
import com.dorlevio.yajun.ui.yunying.DianzhanChaxunActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LiveDataServiceTest extends BackendTestBase {
	/**
	 * Station names in the order the service loads them for car EV1001 at its saved position.
	 */
	private static final List<String> NEAR_EV1001 = Arrays.asList("人民广场充电站", "新天地充电站", "南京西路充电站", "外滩充电站", "陆家嘴充电站", "徐家汇充电站");

	private static List<String> names(List<DianZhanChaxunBean> beans) {
		List<String> names = new ArrayList<String>();
		for (DianZhanChaxunBean b : beans) {
			names.add(b.getName());
		}
		return names;
	}

	/**
	 * Missing keys read as "", so an unset value fails equality checks instead of throwing.
	 */
	private static String sp(String key) {
		return MyApp.sp.getString(key, "");
	}

	@Test
	public void firstTickLoadsHomeFleetsLiveDataCarAndStations() throws Exception {
		signInAndRunLiveData();
		// signInAndRunLiveData waits only for stations and carousel, so the address gets its own
		// wait.
		waitUntil(() -> !sp("addressName").isEmpty());
		assertEquals("张伟", sp("name"));
		assertEquals("4008001234", sp("HCphone"));
		assertEquals("新增三座快充站", sp("HCnewsName"));
		assertEquals("2024-05-20\n市区新增三座快充站，欢迎使用。", sp("HCnewsContex"));
		assertEquals(3, Constans.MIANCOUR_BEANS.size());
		// The three carousel items are also stored through HomeUtil.
		assertEquals(3, HomeUtil.instance(RuntimeEnvironment.getApplication()).query().size());

		List<String> fleets = new ArrayList<String>();
		for (MyFleetBean f : Constans.FLEET) {
			fleets.add(f.getTeam_name());
		}
		assertEquals(Arrays.asList("一车队", "二车队", "未编队车辆"), fleets);
		// Cars per fleet: 2 + 2 + 1 = 5, matching the five entries of CAR_LIVE_ONE.
		assertEquals(Arrays.asList(2, 2, 1), Arrays.asList(Constans.FLEET_ITEM.get(0).size(), Constans.FLEET_ITEM.get(1).size(), Constans.FLEET_ITEM.get(2).size()));
		assertEquals(5, Constans.CAR_LIVE_ONE.size());
		assertEquals("EV1003", Constans.CAR_LIVE.get(1).get(0).getTerminalCode());
		// Per-fleet values held as strings, in fleet order.
		assertEquals(Arrays.asList("2", "1", "1"), Constans.FLEET_ONLINE);

		assertEquals("EV1001", sp("carName"));
		assertEquals("85", sp("SOC"));
		assertEquals("31.2304", sp("Latitude"));
		assertEquals("121.4737", sp("Longitude"));
		assertEquals("true", sp("OnlineStatus"));
		assertEquals("一车队", sp("teamName"));
		assertEquals("http://app.server.example/img/car1.png", sp("carimage"));
		assertEquals("上海市黄浦区人民广场附近", sp("addressName"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// A "change" broadcast must have been sent during the tick.
		assertTrue(sent.stream().anyMatch(i -> "change".equals(i.getAction())));

		assertEquals(NEAR_EV1001, names(Constans.ALLS));
		// The list is ordered by getJuli, checked here as ascending for its first two stations.
		assertTrue(Constans.ALLS.get(0).getJuli() < Constans.ALLS.get(1).getJuli());
		assertEquals(Arrays.asList("人民广场充电站", "南京西路充电站", "陆家嘴充电站", "徐家汇充电站"), names(Constans.USEFUL));
		assertEquals(Arrays.asList("人民广场充电站", "南京西路充电站"), names(Constans.USEFUL_FIRSTTWO));
		// YAJUNS and OTHERS split ALLS: 3 + 3 = 6 stations, each in exactly one of the two.
		assertEquals(Arrays.asList("人民广场充电站", "外滩充电站", "陆家嘴充电站"), names(Constans.YAJUNS));
		assertEquals(Arrays.asList("新天地充电站", "南京西路充电站", "徐家汇充电站"), names(Constans.OTHERS));
		// PileUtil keeps the same six stations in the same order.
		assertEquals(NEAR_EV1001, names(PileUtil.instance(RuntimeEnvironment.getApplication()).query()));
		assertEquals("00001000", sp("c013"));
	}

	@Test
	public void refreshSignsInAgainAndReloadsWithoutDuplicates() throws Exception {
		signInAndRunLiveData();
		String session = sp("session_id");
		// The reload replaces the list object, so a new reference signals that the refresh has
		// finished.
		final List<DianZhanChaxunBean> before = Constans.ALLS;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("refresh"));
		waitUntil(() -> Constans.ALLS != before);
		// A new session_id shows that the refresh signed in again.
		assertNotEquals(session, sp("session_id"));
		assertEquals(NEAR_EV1001, names(Constans.ALLS));
		// Same counts as after the first tick: the reload replaced the lists instead of appending
		// to them.
		assertEquals(4, Constans.USEFUL.size());
		assertEquals(2, Constans.USEFUL_FIRSTTWO.size());
		assertEquals(3, Constans.YAJUNS.size());
		assertEquals(3, Constans.OTHERS.size());
		// Opening the station screen must not add stations to USEFUL or YAJUNS either.
		Robolectric.buildActivity(DianzhanChaxunActivity.class).setup();
		assertEquals(4, Constans.USEFUL.size());
		assertEquals(3, Constans.YAJUNS.size());
	}

	@Test
	public void bianyiSavesTheNewCarAndReloadsItsStations() throws Exception {
		signInAndRunLiveData();
		// To select another car, the test writes its name and position to preferences, then sends
		// "bianyi".
		MyApp.sp.edit().putString("carName", "EV1004").putString("Latitude", "31.21").putString("Longitude", "121.5").commit();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("bianyi"));
		waitUntil(() -> Constans.ALLS.size() > 0 && sp("addressName").equals("上海市浦东新区塘桥附近"));
		assertEquals("47", sp("SOC"));
		assertEquals("二车队", sp("teamName"));
		assertEquals("http://app.server.example/img/car4.png", sp("carimage"));
		// From EV1004's position the order changes: 新天地 is now nearest and 人民广场 third.
		assertEquals(Arrays.asList("新天地充电站", "陆家嘴充电站", "人民广场充电站", "外滩充电站", "南京西路充电站", "徐家汇充电站"), names(Constans.ALLS));
		assertEquals(Arrays.asList("陆家嘴充电站", "人民广场充电站"), names(Constans.USEFUL_FIRSTTWO));
		assertEquals("-12", sp("c018"));

		MyApp.sp.edit().putString("carName", "EV1005").putString("Latitude", "31.25").putString("Longitude", "121.44").commit();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("bianyi"));
		waitUntil(() -> sp("addressName").equals("上海市静安区大宁附近") && Constans.ALLS.size() > 0);
		// EV1005 falls in the third group, 未编队车辆.
		assertEquals("未编队车辆", sp("teamName"));
		assertEquals("72", sp("SOC"));
		assertEquals("南京西路充电站", Constans.ALLS.get(0).getName());

		// A lookup at a spot with no geocoding data shows a not-found toast and keeps the saved
		// address.
		service.get().getAddress(31.32, 120.72);
		waitUntil(() -> "对不起，没有搜索到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("上海市静安区大宁附近", sp("addressName"));
	}

	@Test
	public void failedRequestsShowTheSavedCarouselAndStations() throws Exception {
		signInAndRunLiveData();
		// Stops the running service and the backend, so the next service can reach only saved
		// data.
		service.destroy();
		service = null;
		BackendServer.stop();
		// Emptied so that whatever fills them must come from saved data, not from the previous
		// run.
		Constans.MIANCOUR_BEANS = new ArrayList<>();
		Constans.ALLS = new ArrayList<>();
		Constans.USEFUL = new ArrayList<>();
		service = Robolectric.buildService(LiveDataService.class).create();
		waitUntil(() -> Constans.ALLS.size() > 0 && Constans.MIANCOUR_BEANS.size() > 0);
		assertEquals("http://app.server.example/img/banner1.png", Constans.MIANCOUR_BEANS.get(0).getImage_name());
		assertEquals(NEAR_EV1001, names(Constans.ALLS));
		assertEquals(4, Constans.USEFUL.size());
		// The timeout toast tells the user that history is shown.
		assertEquals("连接超时,显示历史数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedStationsWithNoSavedCarPositionLoadWithoutACrash() throws Exception {
		signInAndRunLiveData();
		service.destroy();
		service = null;
		BackendServer.stop();
		// Without a saved car position, the saved stations still load in their saved order.
		MyApp.sp.edit().remove("Latitude").remove("Longitude").commit();
		Constans.ALLS = new ArrayList<>();
		service = Robolectric.buildService(LiveDataService.class).create();
		waitUntil(() -> Constans.ALLS.size() > 0);
		assertEquals(NEAR_EV1001, names(Constans.ALLS));
	}

	@Test
	public void networkBackAfterAnOfflineStartOffersSigningInAgain() throws Exception {
		// Backend stopped before start: sign-in falls back to offline, leaving ISDW at "0", yet
		// still opens the main screen.
		BackendServer.stop();
		saveAccount(PHONE, PASSWORD);
		Robolectric.buildActivity(StartActivity.class).setup();
		assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
		assertEquals("0", Constans.ISDW);
		BackendServer.start();
		// With the backend back up and the service started, a receiver listens for the "finish"
		// broadcast the dialog should send.
		service = Robolectric.buildService(LiveDataService.class).create();
		final boolean[] finished = new boolean[1];
		Context app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finished[0] = true;
			}
		}, new IntentFilter("finish"));
		// A connectivity broadcast after the offline start brings up a dialog that reports the
		// network type.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.tv_notice_id)).getText().toString().startsWith("检测到您的网络为："));
		// Confirming sends "finish", closes the dialog and opens the login screen.
		dialog.findViewById(R.id.tv_ok_id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(finished[0]);
		assertFalse(dialog.isShowing());
		assertEquals(LoginActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
	}
}
