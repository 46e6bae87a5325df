/*
 * Robolectric tests that drive the charging-service screens: the service tab host and its main
 * screen, the station search with its list and map pages, the station location map and the
 * navigation screen. Most tests first call signInAndRunLiveData. They then start activities
 * through start(...), and each screen is handed the intent the previous one started. This follows
 * the chain ServiceActivity or DianzhanChaxunActivity, then ChargingPileLocationActivity, then
 * DaohangYuyueActivity. State is shared through MyApp.sp and the static lists in Constans, which
 * some tests change before a screen starts. Markers are matched by snippet, which holds the
 * station's row index; the car's marker is the one with a null snippet.
 */
package com.dorlevio.yajun.ui.yunying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BaseOverlay;
import com.amap.api.maps.model.Marker;
import com.amap.api.mapcore.util.aj;
import com.dorlevio.yajun.BackendTestBase;
import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.database.Constans;
import com.dorlevio.yajun.ui.shouhou.ChaxunDaohangActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennorex.yxb.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ChargingStationsTest extends BackendTestBase {
	/**
	 * Station names as list rows show them once names() strips the brand suffix; the expected
	 * lists below are in display order.
	 */
	private static final String RMGC = "人民广场充电站", NJXL = "南京西路充电站", LJZ = "陆家嘴充电站", XJH = "徐家汇充电站",
			XTD = "新天地充电站", WT = "外滩充电站";

	@Test
	public void serviceScreenShowsChargeStateAndNearestStations() throws Exception {
		// Signing in and loading live data comes first, because the assertions below expect its
		// values: car EV1001 at 85% charge.
		signInAndRunLiveData();
		ServiceMainActivity host = start(ServiceMainActivity.class, new Intent()).get();
		TabHost tabs = host.getTabHost();
		assertEquals("main", tabs.getCurrentTabTag());
		// The tab's content is an intent, so ServiceActivity is started on its own with that
		// intent rather than taken from the tab host.
		ServiceActivity screen = start(ServiceActivity.class, shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent()).get();
		assertEquals("电量:85%", text(screen, R.id.service_dianliang));
		assertEquals("EV1001", text(screen, R.id.tv_carname_id));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.service_final).getVisibility());
		assertEquals("预计结束时间:44分钟", text(screen, R.id.service_end_time));
		ListView list = (ListView) screen.findViewById(R.id.service_listview);
		// Only two stations appear on this screen, nearest first.
		assertEquals(Arrays.asList(RMGC, NJXL), names(list));

		// Clicking row 1 passes the row index and the list size, 2 here. The -1 defaults make a
		// missing extra fail the check.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChargingPileLocationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("positionKey", -1));
		assertEquals(2, next.getIntExtra("listSizeKey", -1));

		// waitUntil is used, so the tab switch is not assumed to happen within the click; the
		// matching radio button must follow it.
		screen.findViewById(R.id.service_more).performClick();
		waitUntil(() -> "dianzhan".equals(tabs.getCurrentTabTag()));
		assertTrue(((RadioButton) host.findViewById(R.id.service_tab_dianzhan)).isChecked());
	}

	@Test
	public void endTimeOverAnHourAndOfflineNotChargingCar() throws Exception {
		// The car name is written before sign-in, so live data loads for EV1004, whose remaining
		// time passes an hour and is shown in hours and minutes.
		MyApp.sp.edit().putString("carName", "EV1004").commit();
		signInAndRunLiveData();
		ServiceActivity screen = start(ServiceActivity.class, new Intent()).get();
		assertEquals("电量:47%", text(screen, R.id.service_dianliang));
		assertEquals("预计结束时间:8小时48分钟", text(screen, R.id.service_end_time));

		MyApp.sp.edit().putString("carName", "EV1003").commit();
		// The broadcast makes the app reload for EV1003. The wait ends once c017 reads "0" and the
		// short list holds two stations, and only then is a fresh screen started.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("bianyi"));
		waitUntil(() -> "0".equals(MyApp.sp.getString("c017", "")) && Constans.USEFUL_FIRSTTWO.size() == 2);
		screen = start(ServiceActivity.class, new Intent()).get();
		assertEquals("电量:60%(车已离线，此为历史数据)", text(screen, R.id.service_dianliang));
		assertEquals("未充电", text(screen, R.id.service_zhuangtai));
		assertEquals(View.GONE, screen.findViewById(R.id.service_final).getVisibility());
		// With no charging, the end-time text is emptied as well as its block hidden.
		assertEquals("", text(screen, R.id.service_end_time));
	}

	@Test
	public void chargingStateFollowsRefreshesAndWaitsForChargeLevel() {
		// There is no sign-in here: values go straight into MyApp.sp with no SOC yet, so the
		// charging block shows but its end time stays empty.
		MyApp.sp.edit().putString("carName", "EV1001").putString("c013", "1000").putString("c017", "350").putString("c018", "-10").commit();
		ServiceActivity screen = start(ServiceActivity.class, new Intent()).get();
		TextView state = (TextView) screen.findViewById(R.id.service_zhuangtai);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.service_final).getVisibility());
		assertEquals("", text(screen, R.id.service_end_time));
		MyApp.sp.edit().putString("SOC", "85").putString("OnlineStatus", "true").putString("c018", "0").commit();
		// The "change" broadcast makes the screen re-read the preferences; idling the main looper
		// delivers it before the checks.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("change"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未充电", state.getText().toString());
		assertNull(state.getBackground());
		// When not charging, the end-time block and the car name and state labels are all hidden.
		for (int id : new int[] {R.id.service_final, R.id.tv_carname_id, R.id.tv_carstate_id}) {
			assertEquals(View.GONE, screen.findViewById(id).getVisibility());
		}
		// Setting c018 back to -10 restores the charging state, and with SOC now known the end
		// time appears.
		MyApp.sp.edit().putString("c018", "-10").commit();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("change"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("充电状态", state.getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_carname_id).getVisibility());
		assertEquals("预计结束时间:3小时12分钟", text(screen, R.id.service_end_time));
	}

	@Test
	public void stationTabNeedsSavedPosition() {
		// No Latitude or Longitude has been saved yet.
		ServiceMainActivity host = start(ServiceMainActivity.class, new Intent()).get();
		host.findViewById(R.id.service_tab_dianzhan).performClick();
		// Without a saved position, choosing the station tab only shows a toast, and the host
		// stays on the main tab.
		assertEquals("暂未获取到定位信息", ShadowToast.getTextOfLatestToast());
		assertEquals("main", host.getTabHost().getCurrentTabTag());

		// Once a position is saved, the same click switches tabs.
		MyApp.sp.edit().putString("Latitude", "31.2304").putString("Longitude", "121.4737").commit();
		host.findViewById(R.id.service_tab_dianzhan).performClick();
		assertEquals("dianzhan", host.getTabHost().getCurrentTabTag());
	}

	@Test
	public void stationSearchOpensOnMapWithStationsToNavigateAndLocate() throws Exception {
		signInAndRunLiveData();
		DianzhanChaxunActivity screen = start(DianzhanChaxunActivity.class, new Intent()).get();
		// With no useway saved, the search opens on the map page, pager item 1, with its radio
		// button checked.
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(((RadioButton) screen.findViewById(R.id.rb_map_Id)).isChecked());
		MapView map = (MapView) screen.findViewById(R.id.pile_location_map);
		// Snippet "1" is the second station; its marker title is the address, while the window
		// shows name, distance and the count string.
		Marker second = marker(map, "1");
		assertEquals("静安区南京西路800号", second.getTitle());
		View window = window(map, second);
		assertEquals(NJXL, text(window, R.id.service_list_item_name));
		assertEquals("约1.31km", text(window, R.id.service_list_item_mi));
		assertEquals("5/8", text(window, R.id.service_list_item_time));
		// The navigate button passes name, coordinates as four-decimal strings, count and payment
		// text to DaohangYuyueActivity.
		window.findViewById(R.id.service_list_item_daohang).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DaohangYuyueActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(NJXL, next.getStringExtra("name"));
		assertEquals("31.2290", next.getStringExtra("wei"));
		assertEquals("121.4600", next.getStringExtra("jing"));
		assertEquals("5/8", next.getStringExtra("dianzhuang"));
		assertEquals("扫码支付", next.getStringExtra("zhifu"));

		ListView list = (ListView) screen.findViewById(R.id.lv_pile_id);
		// The list page shows the same four stations; clicking row 2 passes index 2 and size 4.
		assertEquals(Arrays.asList(RMGC, NJXL, LJZ, XJH), names(list));
		list.performItemClick(null, 2, 2);
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChargingPileLocationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("positionKey", -1));
		assertEquals(4, next.getIntExtra("listSizeKey", -1));
	}

	@Test
	public void savedPageAndRadioButtonsFollowPager() throws Exception {
		signInAndRunLiveData();
		// useway 0 makes the search open on the list page instead.
		MyApp.sp.edit().putInt("useway", 0).commit();
		DianzhanChaxunActivity screen = start(DianzhanChaxunActivity.class, new Intent()).get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(((RadioButton) screen.findViewById(R.id.rb_list_Id)).isChecked());
		// Pager and radio buttons follow each other both ways: a radio click moves the pager, and
		// moving the pager checks the matching radio.
		screen.findViewById(R.id.rb_map_Id).performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertTrue(((RadioButton) screen.findViewById(R.id.rb_list_Id)).isChecked());
	}

	@Test
	public void filterChoicesSwitchListAndMarkers() throws Exception {
		signInAndRunLiveData();
		// The car has moved since the stations were sorted.
		Collections.reverse(Constans.ALLS);
		DianzhanChaxunActivity screen = start(DianzhanChaxunActivity.class, new Intent()).get();
		ListView list = (ListView) screen.findViewById(R.id.lv_pile_id);
		MapView map = (MapView) screen.findViewById(R.id.pile_location_map);
		// Expected names by popup choice: 0 gives the default four, 1 gives six, and 2 and 3 give
		// three each, together the same six. Each list is in the same order despite the reversed
		// ALLS.
		List<List<String>> expected = Arrays.asList(Arrays.asList(RMGC, NJXL, LJZ, XJH),
				Arrays.asList(RMGC, XTD, NJXL, WT, LJZ, XJH), Arrays.asList(RMGC, WT, LJZ), Arrays.asList(XTD, NJXL, XJH));
		// Choice 0 runs last, so the screen is back on the default four before the map page is
		// rebuilt.
		for (int choice : new int[] {1, 2, 3, 0}) {
			screen.findViewById(R.id.tv_setshowninfo_id).performClick();
			ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
					.getContentView().findViewById(R.id.pop_list);
			popup.performItemClick(null, choice, choice);
			// Idling lets the filter change reach both the list and the map before they are read.
			shadowOf(Looper.getMainLooper()).idle();
			List<String> names = expected.get(choice);
			assertEquals(names, names(list));
			List<String> windows = new ArrayList<String>();
			// Snippet i must open the window of row i, so the list and the markers agree station
			// by station.
			for (int i = 0; i < names.size(); i++) {
				windows.add(text(window(map, marker(map, "" + i)), R.id.service_list_item_name));
			}
			assertEquals(names, windows);
			// One marker more than there are rows: the car's.
			assertEquals(names.size() + 1, markers(map).size());
		}
		// The map page's view made again shows its stations.
		FragmentManager fm = screen.getSupportFragmentManager();
		// Item 1 is the map page. Detaching and reattaching it makes its view again, so the
		// MapView is looked up anew afterwards.
		Fragment page = ((MyFragmentPage) ((ViewPager) screen.findViewById(R.id.pager)).getAdapter()).getItem(1);
		fm.beginTransaction().detach(page).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(page).commit();
		fm.executePendingTransactions();
		// Five markers: the four stations of choice 0 plus the car.
		assertEquals(5, markers((MapView) screen.findViewById(R.id.pile_location_map)).size());
	}

	@Test
	public void stationMapShowsChosenStationCarAndNavigates() throws Exception {
		signInAndRunLiveData();
		// addressName must be filled in before the map starts, since the car marker's title is
		// checked below.
		waitUntil(() -> !MyApp.sp.getString("addressName", "").equals(""));
		// Two other-brand stations: as many as the charging screen's short list.
		Constans.OTHERS = new ArrayList<>(Constans.OTHERS.subList(1, 3));
		ServiceActivity from = start(ServiceActivity.class, new Intent()).get();
		((ListView) from.findViewById(R.id.service_listview)).performItemClick(null, 1, 1);
		ActivityController<ChargingPileLocationActivity> controller = start(ChargingPileLocationActivity.class,
				shadowOf(from).getNextStartedActivity());
		ChargingPileLocationActivity screen = controller.get();
		MapView map = (MapView) screen.findViewById(R.id.pile_location_map);
		// Two markers: the chosen station and the car.
		assertEquals(2, markers(map).size());
		Marker car = marker(map, null);
		assertEquals("上海市黄浦区人民广场附近", car.getTitle());
		assertEquals(31.2304, car.getPosition().latitude, 1e-9);
		// The chosen station's window is already shown without any tap.
		View window = shownWindow(map);
		assertEquals(NJXL, text(window, R.id.service_list_item_name));
		assertEquals(31.229, marker(map, "1").getPosition().latitude, 1e-9);
		window.findViewById(R.id.service_list_item_daohang).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DaohangYuyueActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(NJXL, next.getStringExtra("name"));
		assertEquals("静安区南京西路800号", next.getStringExtra("address"));
		assertEquals("http://app.server.example/img/st2.png", next.getStringExtra("imageurl"));
		assertEquals("31.2290", next.getStringExtra("wei"));
		assertEquals("5/8", next.getStringExtra("dianzhuang"));
		// Tearing the activity down clears the map's markers.
		controller.pause().stop().destroy();
		assertTrue(markers(map).isEmpty());
	}

	@Test
	public void allStationsToggleAndTappedStationNavigation() throws Exception {
		signInAndRunLiveData();
		DianzhanChaxunActivity from = start(DianzhanChaxunActivity.class, new Intent()).get();
		((ListView) from.findViewById(R.id.lv_pile_id)).performItemClick(null, 1, 1);
		ChargingPileLocationActivity screen = start(ChargingPileLocationActivity.class,
				shadowOf(from).getNextStartedActivity()).get();
		MapView map = (MapView) screen.findViewById(R.id.pile_location_map);
		// pile_location_chaxun toggles between all stations and the chosen one. Its label names
		// the mode the next click gives.
		TextView all = (TextView) screen.findViewById(R.id.pile_location_chaxun);
		all.performClick();
		assertEquals("当前电站", all.getText().toString());
		// All mode shows the four listed stations plus the car.
		assertEquals(5, markers(map).size());
		Marker other = marker(map, "2");
		// In all mode any station can be opened, and its navigate button sends that station, not
		// the one first chosen.
		other.showInfoWindow();
		View window = shownWindow(map);
		assertEquals(LJZ, text(window, R.id.service_list_item_name));
		window.findViewById(R.id.service_list_item_daohang).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LJZ, next.getStringExtra("name"));
		assertEquals("31.2380", next.getStringExtra("wei"));
		assertEquals("121.5050", next.getStringExtra("jing"));
		assertEquals("2/8", next.getStringExtra("dianzhuang"));
		assertEquals("扫码支付", next.getStringExtra("zhifu"));

		// Toggling back leaves only the chosen station and the car.
		all.performClick();
		assertEquals("全部电站", all.getText().toString());
		assertEquals(2, markers(map).size());
		Marker chosen = marker(map, "1");
		assertEquals("静安区南京西路800号", chosen.getTitle());
		assertEquals(121.46, chosen.getPosition().longitude, 1e-9);
	}

	@Test
	public void ownBrandRowOpensItsStationAndItsListOnTheMap() throws Exception {
		signInAndRunLiveData();
		DianzhanChaxunActivity from = start(DianzhanChaxunActivity.class, new Intent()).get();
		// The "yajunPile" broadcast changes the list before the click, so row 1 is then WT, and
		// all mode shows four markers instead of five.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("yajunPile"));
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) from.findViewById(R.id.lv_pile_id)).performItemClick(null, 1, 1);
		ChargingPileLocationActivity screen = start(ChargingPileLocationActivity.class,
				shadowOf(from).getNextStartedActivity()).get();
		MapView map = (MapView) screen.findViewById(R.id.pile_location_map);
		assertEquals(WT, text(shownWindow(map), R.id.service_list_item_name));
		screen.findViewById(R.id.pile_location_chaxun).performClick();
		assertEquals(4, markers(map).size());
		assertEquals(LJZ, text(window(map, marker(map, "2")), R.id.service_list_item_name));
	}

	@Test
	public void navigationScreenShowsStationAndHandsItToMapApp() throws Exception {
		signInAndRunLiveData();
		ServiceActivity from = start(ServiceActivity.class, new Intent()).get();
		ListView list = (ListView) from.findViewById(R.id.service_listview);
		// The navigate button sits inside the row, so the row view is made by the adapter to reach
		// it; row 0 is RMGC.
		list.getAdapter().getView(0, null, list).findViewById(R.id.service_list_item_daohang).performClick();
		DaohangYuyueActivity screen = start(DaohangYuyueActivity.class, shadowOf(from).getNextStartedActivity()).get();
		assertEquals(RMGC, text(screen, R.id.daohang_yuyue_name));
		assertEquals("黄浦区人民大道120号", text(screen, R.id.daohang_yuyue_address));
		assertEquals("3/4", text(screen, R.id.daohang_yuyue_number));
		assertEquals("支付方式：刷卡支付", text(screen, R.id.daohang_yuyue_money));
		// Under a kilometre the distance is in metres, while the 1.31km case above shows
		// kilometres.
		assertEquals("约216.88m", text(screen, R.id.daohang_yuyue_juli));
		ImageView image = (ImageView) screen.findViewById(R.id.daohang_yuyue_image);
		// The image loads in the background. The wait ends once a bitmap is set, and the cache key
		// shows it came from the station's image URL.
		waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().toString().contains("/img/st1.png"));
		MapView map = (MapView) screen.findViewById(R.id.daohang_yuyue_map);
		Marker place = markers(map).get(0);
		assertEquals(RMGC, place.getTitle());
		assertEquals(121.475, place.getPosition().longitude, 1e-9);

		// Navigation hands the station to an outside map app by a geo: URI: the coordinates, then
		// the same coordinates with the URL-encoded name as the query label.
		screen.findViewById(R.id.daohang_yuyue_to_daohang).performClick();
		Intent nav = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, nav.getAction());
		assertEquals("geo:31.2320,121.4750?q=31.2320,121.4750(" + Uri.encode(RMGC) + ")", nav.getData().toString());
	}

	@Test
	public void repairStationShowsPhoneKmAndNoMapApp() throws Exception {
		// The repair list needs a saved position, and its adapter is set later, so the test waits
		// for it.
		MyApp.sp.edit().putString("Latitude", "31.2304").putString("Longitude", "121.4737").commit();
		ChaxunDaohangActivity from = start(ChaxunDaohangActivity.class, new Intent()).get();
		ListView list = (ListView) from.findViewById(R.id.chaxun_daohang_list);
		waitUntil(() -> list.getAdapter() != null);
		list.getAdapter().getView(0, null, list).findViewById(R.id.service_list_item_daohang).performClick();
		DaohangYuyueActivity screen = start(DaohangYuyueActivity.class, shadowOf(from).getNextStartedActivity()).get();
		assertEquals("城东维修站", text(screen, R.id.daohang_yuyue_name));
		// For a repair station the payment line holds the phone number, and the distance is in
		// kilometres.
		assertEquals("电话：02158880001", text(screen, R.id.daohang_yuyue_money));
		assertEquals("约4.41km", text(screen, R.id.daohang_yuyue_juli));

		// With checkActivities(true), starting an intent that no activity resolves fails. With no
		// map app, nothing starts and a toast reports it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		screen.findViewById(R.id.daohang_yuyue_to_daohang).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("未找到地图应用", ShadowToast.getTextOfLatestToast());
	}

	/** Station names of the rows the list's adapter gives. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with a null convertView, and the "(星途)" suffix is stripped
			// so rows compare with the plain constants.
			names.add(text(list.getAdapter().getView(i, null, list), R.id.service_list_item_name).replace("(星途)", ""));
		}
		return names;
	}

	/**
	 * Returns the one marker whose snippet equals the given one, where null matches markers with
	 * no snippet. A second match fails the test, and no match returns null.
	 */
	private static Marker marker(MapView map, String snippet) throws Exception {
		Marker found = null;
		for (Marker m : markers(map)) {
			if (snippet == null ? m.getSnippet() == null : snippet.equals(m.getSnippet())) {
				assertNull(found);
				found = m;
			}
		}
		return found;
	}

	/** The info window the map's renderer asks the adapter for when the marker's window is shown. */
	private static View window(MapView map, Marker marker) throws Exception {
		// The window is built straight from the delegate, so the marker need not be shown first.
		return delegate(map).getInfoWindowDelegate().a(marker);
	}

	/** The window of the marker the map was last asked to show one for. */
	private static View shownWindow(MapView map) throws Exception {
		aj windows = delegate(map).getInfoWindowDelegate();
		// The first declared field of type BaseOverlay is made accessible and its value is cast to
		// Marker. With no such field the method returns null.
		for (Field f : aj.class.getDeclaredFields()) {
			if (f.getType() == BaseOverlay.class) {
				f.setAccessible(true);
				return windows.a((Marker) f.get(windows));
			}
		}
		return null;
	}
}
