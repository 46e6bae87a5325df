/*
 * Tests the after-sales screens: the home grid with its two dial-out entries and three links, the
 * law and knowledge lists, and the repair station list. Dial-outs go through a confirm dialog and
 * then a started ACTION_CALL intent. The rescue call also prints the car, address and coordinates
 * kept in MyApp.sp, which the first test captures from System.out. saveCar writes those
 * preferences before a screen opens. stations() checks that rows come in nondecreasing distance,
 * parsing their km or m labels.
 */
package com.dorlevio.yajun.ui.shouhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorlevio.yajun.BackendTestBase;
import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.StartActivity;
import com.dorlevio.yajun.commont.HttpConnect;
import com.dorlevio.yajun.ui.main.SingleNewsActivity;
import com.dorlevio.yajun.ui.yunying.DaohangYuyueActivity;
import com.zennorex.yxb.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShouhouTest extends BackendTestBase {

	@Test
	public void rescueAndAdviceDialTheNumbersAndEntriesOpenTheirScreens() throws Exception {
		// Signing in through StartActivity first gives HttpConnect.PHPSESSID a session. The test
		// later checks that both calls leave it unchanged.
		saveAccount(PHONE, PASSWORD);
		start(StartActivity.class, null);
		waitForStartedActivity();
		String session = HttpConnect.PHPSESSID;
		assertNotNull(session);
		saveCar("EV1002", "31.2215", "121.455");
		Activity a = start(ShouhouActivity.class, null).get();
		// System.out is swapped for a UTF-8 buffer only around the rescue call and restored in
		// finally, so a failure never leaves output redirected for later tests.
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true, "UTF-8"));
		Intent call;
		try {
			call = confirmAndWait(a, R.id.tab_shouhou_help);
		} finally {
			System.setOut(out);
		}
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
		// The captured log is the failure message, so a mismatch shows what was actually printed.
		assertTrue(log.toString("UTF-8"), log.toString("UTF-8").contains("car EV1002 at 静安区南京西路 (31.2215, 121.455)"));
		assertEquals("tel:4008005678", confirmAndWait(a, R.id.tab_shouhou_zixun).getDataString());
		assertEquals(session, HttpConnect.PHPSESSID);
		assertEquals(FaguiActivity.class.getName(), clickAndNext(a, R.id.tab_shouhou_fagui));
		assertEquals(WeibaoActivity.class.getName(), clickAndNext(a, R.id.tab_shouhou_weibao));
		assertEquals(ChaxunDaohangActivity.class.getName(), clickAndNext(a, R.id.tab_shouhou_chaxun));
	}

	@Test
	public void refusedRescueShowsTheReasonAndStationsNeedAPosition() throws Exception {
		// There is no sign-in here, so the server refuses the rescue request.
		Activity a = start(ShouhouActivity.class, null).get();
		a.findViewById(R.id.tab_shouhou_help).performClick();
		// Cancelling first must send nothing. The single toast counted below proves only the
		// confirmed request reached the server.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		a.findViewById(R.id.tab_shouhou_help).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ShadowToast.shownToastCount());
		a.findViewById(R.id.tab_shouhou_chaxun).performClick();
		// With no saved position the station entry stops on a toast at once and starts no screen.
		assertEquals("暂未获取到定位信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void lawsListByNameAndOpenTheirArticle() throws Exception {
		Activity a = start(FaguiActivity.class, new Intent(RuntimeEnvironment.getApplication(), FaguiActivity.class)).get();
		// Row 1 is the second law; its intent carries that law's page and category "1".
		Intent open = openRow(a, new String[] { "电动汽车充电设施管理办法", "新能源汽车推广应用规定" }, 1);
		assertEquals(SingleNewsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://app.server.example/page/law2.html", open.getStringExtra("news_url"));
		assertEquals("1", open.getStringExtra("id"));
	}

	@Test
	public void knowledgeListsArticlesAndOpensThem() throws Exception {
		Activity a = start(WeibaoActivity.class, new Intent(RuntimeEnvironment.getApplication(), WeibaoActivity.class)).get();
		assertEquals("维保知识库", text(a, R.id.fagui_title_name));
		Intent open = openRow(a, new String[] { "电池日常保养", "冬季用车注意事项" }, 0);
		assertEquals(SingleNewsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://app.server.example/page/svc1.html", open.getStringExtra("news_url"));
		assertEquals("2", open.getStringExtra("id"));
	}

	@Test
	public void repairStationsSortedByDistanceWithCallAndNavigation() throws Exception {
		saveCar("EV1002", "31.2215", "121.455");
		View first = stations()[0];
		// The car is at 31.2215,121.455 and the station at 31.2150,121.4200. That is about 0.72 km
		// south and 3.33 km west, about 3.41 km straight.
		assertEquals("约3.41km", text(first, R.id.service_list_item_mi));
		first.findViewById(R.id.service_list_item_time).performClick();
		// Tapping the phone number opens a confirm dialog, and its positive button dials the
		// station.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent call = waitForStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02158880002", call.getDataString());
		// Navigation passes the station's name, address, latitude as "wei", longitude as "jing"
		// and phone as "zhifu", all as strings.
		first.findViewById(R.id.service_list_item_daohang).performClick();
		Intent go = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DaohangYuyueActivity.class.getName(), go.getComponent().getClassName());
		assertEquals("城西维修站", go.getStringExtra("name"));
		assertEquals("长宁区延安西路1000号", go.getStringExtra("address"));
		assertEquals("31.2150", go.getStringExtra("wei"));
		assertEquals("121.4200", go.getStringExtra("jing"));
		assertEquals("02158880002", go.getStringExtra("zhifu"));
	}

	@Test
	public void nearStationShowsMetres() throws Exception {
		saveCar("EV1001", "31.185", "121.46");
		View[] rows = stations();
		assertEquals("城南维修站", text(rows[0], R.id.service_list_item_name));
		// Distances under a kilometre are shown in metres with one decimal.
		assertEquals("约556.6m", text(rows[0], R.id.service_list_item_mi));
		assertEquals("02158880003", text(rows[0], R.id.service_list_item_time));
	}

	/**
	 * commit writes the car name, position and a fixed address synchronously, so the next screen
	 * reads them.
	 */
	private static void saveCar(String car, String lat, String lon) {
		MyApp.sp.edit().putString("carName", car).putString("Latitude", lat).putString("Longitude", lon)
				.putString("addressName", "静安区南京西路").commit();
	}

	/**
	 * Clicks an entry, confirms its dialog, then waits for the started intent, which comes after
	 * asynchronous work.
	 */
	private static Intent confirmAndWait(Activity a, int entry) throws Exception {
		a.findViewById(entry).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return waitForStartedActivity();
	}

	/**
	 * Only for entries that start their screen directly on click. It reads the next started intent
	 * with no wait.
	 */
	private static String clickAndNext(Activity a, int entry) {
		a.findViewById(entry).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Waits for the adapter set by the asynchronous load, then checks each name in order from rows
	 * built with no reused view. It clicks the chosen row with its index as both position and id,
	 * then returns the intent that was started.
	 */
	private static Intent openRow(Activity a, String[] names, int row) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.fagui_list);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(list.getAdapter().getView(i, null, list), R.id.textview_name));
		}
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the repair stations and checks their order; returns their rows. */
	private static View[] stations() throws Exception {
		Activity a = start(ChaxunDaohangActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChaxunDaohangActivity.class)).get();
		final ListView list = (ListView) a.findViewById(R.id.chaxun_daohang_list);
		waitUntil(() -> list.getAdapter() != null);
		View[] rows = new View[list.getAdapter().getCount()];
		double last = 0;
		for (int i = 0; i < rows.length; i++) {
			rows[i] = list.getAdapter().getView(i, null, list);
			String mi = text(rows[i], R.id.service_list_item_mi);
			// Keeps only digits and dots and multiplies km values by 1000. So "约3.41km" becomes
			// 3410 and "约556.6m" becomes 556.6, and each value must be at least the previous one.
			double m = Double.parseDouble(mi.replaceAll("[^0-9.]", "")) * (mi.endsWith("km") ? 1000 : 1);
			assertTrue(mi, m >= last);
			last = m;
		}
		// The stub data holds exactly three stations.
		assertEquals(3, rows.length);
		return rows;
	}
}
