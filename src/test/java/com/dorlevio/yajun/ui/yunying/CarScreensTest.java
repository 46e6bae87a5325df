/*
 * Tests the fleet operation screens: the home carousel, car info, the car map, the fleet and
 * search car picker, and trip history with its map replay. Most tests sign in and run the base
 * class's live data feed, then read car state that lands in MyApp.sp. Broadcasts such as "bianyi",
 * "change" and "true" are sent by hand to make open screens reread those values. follow moves
 * between screens by starting the exact intent a screen launched, and idle drains the main looper
 * so posted work runs before assertions.
 */
package com.dorlevio.yajun.ui.yunying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dorlevio.yajun.BackendTestBase;
import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.database.Constans;
import com.dorlevio.yajun.ui.main.CarListActivity;
import com.zennorex.yxb.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CarScreensTest extends BackendTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	/** Starts the activity that the given screen started last, with its intent. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Fails when the screen started some other activity; the started intent is reused with all
		// its extras.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next).get();
	}

	private static void idle() {
		// Runs the main-looper tasks that are due now, such as handler posts from clicks and
		// broadcasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Markers on the map as title@lat,lng, sorted. */
	private static List<String> places(Activity a, int mapId) throws Exception {
		List<String> out = new ArrayList<String>();
		for (Marker m : markers((MapView) a.findViewById(mapId))) {
			// Coordinates print as doubles, so 31.2150 appears as 31.215. Sorting makes the list
			// independent of marker order.
			out.add(m.getTitle() + "@" + m.getPosition().latitude + "," + m.getPosition().longitude);
		}
		Collections.sort(out);
		return out;
	}

	private static int redDot(ViewGroup dots) {
		// -1 means no dot is red. The assert inside the loop fails as soon as a second red dot is
		// found.
		int red = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.point_red) {
				assertEquals(-1, red);
				red = i;
			}
		}
		return red;
	}

	@Test
	public void yunyingCarouselDotsTimerAndEntries() throws Exception {
		signInAndRunLiveData();
		ActivityController<YunyingActivity> screen = start(YunyingActivity.class, new Intent(app, YunyingActivity.class));
		YunyingActivity a = screen.get();
		final ViewPager pager = (ViewPager) a.findViewById(R.id.tab_yunying_viewpager);
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.tab_yunying_ll);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(0, redDot(dots));
		// Turning the page by hand moves the red dot at once.
		pager.setCurrentItem(1);
		assertEquals(1, redDot(dots));
		// After that the timer turns pages by itself, from 1 to 2 and then wrapping from 2 back to
		// 0.
		waitUntil(() -> pager.getCurrentItem() == 2);
		assertEquals(2, redDot(dots));
		waitUntil(() -> pager.getCurrentItem() == 0);
		assertEquals(0, redDot(dots));
		// The dots sit on the carousel, and the entries right under it, on the screen.
		assertEquals(pager.getHeight(), ((View) pager.getParent()).getHeight());
		// The entries' bottom must fit within their parent, so they are not pushed off the screen.
		View other = a.findViewById(R.id.tab_yunying_other);
		assertTrue(other.getBottom() <= ((View) other.getParent()).getHeight());

		ShadowToast.reset();
		// With a saved position the charge entry opens the service screen and shows no toast.
		a.findViewById(R.id.tab_yunying_chongdian).performClick();
		assertEquals(ServiceMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tab_yunying_cart).performClick();
		assertEquals(CartInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.tab_yunying_other).performClick();
		assertEquals("功能开发中", ShadowToast.getTextOfLatestToast());
		// Without saved coordinates the same entry toasts about the missing position and still
		// opens the service screen.
		MyApp.sp.edit().remove("Latitude").remove("Longitude").commit();
		a.findViewById(R.id.tab_yunying_chongdian).performClick();
		assertEquals("暂未获取到车辆位置，请检查网络设置！", ShadowToast.getTextOfLatestToast());
		assertEquals(ServiceMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Once the screen is gone, the carousel stops turning.
		screen.pause().stop().destroy();
		// Drains pending tasks, sleeps 5.2 seconds and drains again. An unchanged page shows that
		// nothing kept turning after destroy.
		idle();
		int page = pager.getCurrentItem();
		Thread.sleep(5200);
		idle();
		assertEquals(page, pager.getCurrentItem());
	}

	@Test
	public void cartInfoShowsTheCarRefreshesOnChangeTogglesAndLinks() throws Exception {
		signInAndRunLiveData();
		// Waits until the feed has stored an address, so the info screen opens with a location to
		// show.
		waitUntil(() -> !MyApp.sp.getString("addressName", "").isEmpty());
		final CartInfoActivity info = start(CartInfoActivity.class, new Intent(app, CartInfoActivity.class)).get();
		assertEquals("EV1001", text(info, R.id.cart_info_chepai));
		assertEquals("车队： 一车队", text(info, R.id.cart_info_chedui));
		assertEquals("上海市黄浦区人民广场附近", text(info, R.id.cart_info_dingwei));
		assertEquals("当前电量:85%", text(info, R.id.cart_info_dianliang));
		assertEquals("是否需要充电: 否", text(info, R.id.cart_info_chongdian));

		MyApp.sp.edit().putString("carName", "EV1002").putString("Latitude", "31.2215").putString("Longitude", "121.4550").commit();
		// The "bianyi" broadcast makes the screen reload for the new car. The wait covers its
		// asynchronous address lookup, after which plate, charge and charging flag also match
		// EV1002.
		app.sendBroadcast(new Intent("bianyi"));
		waitUntil(() -> text(info, R.id.cart_info_dingwei).equals("上海市静安区南京西路附近"));
		assertEquals("EV1002", text(info, R.id.cart_info_chepai));
		assertEquals("当前电量:25%", text(info, R.id.cart_info_dianliang));
		assertEquals("是否需要充电: 是", text(info, R.id.cart_info_chongdian));

		View panel = info.findViewById(R.id.cart_info_animi_ll);
		// The electrical-system button toggles the panel: the first click hides it and the second
		// shows it again.
		info.findViewById(R.id.cart_info_dianxitong).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		info.findViewById(R.id.cart_info_dianxitong).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());

		info.findViewById(R.id.cart_info_location).performClick();
		assertEquals(CartLocationActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		info.findViewById(R.id.cart_info_xingshi_jilu).performClick();
		assertEquals(XingshiJiluActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		info.findViewById(R.id.cart_info_choose).performClick();
		assertEquals(CarListActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// Choosing another car also finishes the info screen.
		assertTrue(info.isFinishing());
	}

	@Test
	public void cartInfoChargeRuleNoFleetOfflineAndRefusals() throws Exception {
		// EV1005 has the unassigned team name and an offline status, and no position has been
		// saved.
		MyApp.sp.edit().putString("carName", "EV1005").putString("teamName", "未编队车辆").putString("OnlineStatus", "false").commit();
		CartInfoActivity info = start(CartInfoActivity.class, new Intent(app, CartInfoActivity.class)).get();
		assertEquals("车队: 无", text(info, R.id.cart_info_chedui));
		assertEquals("暂未获取到定位信息", text(info, R.id.cart_info_dingwei));
		info.findViewById(R.id.cart_info_dianxitong).performClick();
		// With no electrical data the toggle only toasts and leaves the panel visible.
		assertEquals("当前未获取到车辆电系统信息", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, info.findViewById(R.id.cart_info_animi_ll).getVisibility());
		// Each SOC value is saved and a "change" broadcast sent. 30 gives yes and 31 gives no,
		// which pins the charging boundary between them; 40 also gives no.
		String[][] rule = { { "30", "是" }, { "31", "否" }, { "40", "否" } };
		for (String[] r : rule) {
			MyApp.sp.edit().putString("SOC", r[0]).commit();
			app.sendBroadcast(new Intent("change"));
			idle();
			assertEquals("是否需要充电: " + r[1], text(info, R.id.cart_info_chongdian));
		}
		// The last SOC of 40, combined with the offline status, adds the history-data note to the
		// charge text.
		assertEquals("当前电量:40%(车已离线，此为历史数据)", text(info, R.id.cart_info_dianliang));

		// Without coordinates the map button toasts to wait. With coordinates but no network it
		// toasts to connect, and neither click starts the map.
		info.findViewById(R.id.cart_info_location).performClick();
		assertEquals("暂未获取到车辆位置。请等几分钟再试", ShadowToast.getTextOfLatestToast());
		MyApp.sp.edit().putString("Latitude", "31.25").putString("Longitude", "121.44").commit();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		info.findViewById(R.id.cart_info_location).performClick();
		assertEquals("无网络可用，请连接手机网络", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void cartLocationShowsTheCarAndTogglesAllCars() throws Exception {
		signInAndRunLiveData();
		waitUntil(() -> !MyApp.sp.getString("addressName", "").isEmpty());
		CartInfoActivity info = start(CartInfoActivity.class, new Intent(app, CartInfoActivity.class)).get();
		info.findViewById(R.id.cart_info_location).performClick();
		ActivityController<CartLocationActivity> screen = start(CartLocationActivity.class, shadowOf(info).getNextStartedActivity());
		CartLocationActivity map = screen.get();
		// The single marker is titled with the saved address and sits at the feed's position.
		List<String> one = Arrays.asList("上海市黄浦区人民广场附近@31.2304,121.4737");
		assertEquals(one, places(map, R.id.cart_location_map));
		TextView all = (TextView) map.findViewById(R.id.cart_location_chaxun);
		// The first tap shows all five cars, titled by plate, and relabels the button; the second
		// tap goes back to the one car.
		all.performClick();
		assertEquals("当前车辆", all.getText().toString());
		List<String> cars = places(map, R.id.cart_location_map);
		assertEquals(5, cars.size());
		assertEquals("EV1001@31.2304,121.4737", cars.get(0));
		assertEquals("EV1005@31.25,121.44", cars.get(4));
		all.performClick();
		assertEquals("全部车辆", all.getText().toString());
		assertEquals(one, places(map, R.id.cart_location_map));
		// The update shows the car where it now is; leaving the screen releases the map.
		MyApp.sp.edit().putString("Latitude", "31.2215").putString("Longitude", "121.455").putString("addressName", "南京西路").commit();
		// The "true" broadcast makes the map redraw from the newly saved position and address.
		app.sendBroadcast(new Intent("true"));
		idle();
		assertEquals(Arrays.asList("南京西路@31.2215,121.455"), places(map, R.id.cart_location_map));
		MapView view = (MapView) map.findViewById(R.id.cart_location_map);
		// After destroy the MapView must hold no markers.
		screen.pause().stop().destroy();
		assertTrue(markers(view).isEmpty());
	}

	private static String row(View row) {
		// Joins a car row's plate, online state and charge text with single spaces, matching the
		// strings asserted by the tests.
		return ((TextView) row.findViewById(R.id.tv_name_id)).getText() + " " + ((TextView) row.findViewById(R.id.tv_online_id)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_soc_id)).getText();
	}

	/** Taps the row at the list position (a flat position in the expandable list). */
	private static View click(AbsListView list, int position) {
		// Idles first so earlier changes are laid out. The row is then found relative to the first
		// visible position, because getChildAt counts only visible rows.
		idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
		return row;
	}

	@Test
	public void carListFleetsExpandAndPickingACarSwitchesToIt() throws Exception {
		signInAndRunLiveData();
		CartInfoActivity info = start(CartInfoActivity.class, new Intent(app, CartInfoActivity.class)).get();
		info.findViewById(R.id.cart_info_choose).performClick();
		CarListActivity list = follow(info, CarListActivity.class);
		ExpandableListView fleets = (ExpandableListView) list.findViewById(R.id.elv_fleet_id);
		idle();
		// Each fleet header reads as its name, then online cars over total cars.
		String[] groups = { "一车队 2/2", "二车队 1/2", "未编队车辆 1/1" };
		for (int i = 0; i < groups.length; i++) {
			View g = fleets.getChildAt(i);
			assertEquals(groups[i], ((TextView) g.findViewById(R.id.tv_fleetname_id)).getText() + " " + ((TextView) g.findViewById(R.id.tv_fleetcarnum_id)).getText());
		}
		// Flat positions: expanding group 0 puts its car list at position 1, so the second fleet
		// moves to position 2.
		click(fleets, 0);
		click(fleets, 2);
		// Expanding smooth-scrolls, frame by frame, until the second fleet's cars show under it; end
		// there at once.
		fleets.setSelectionFromTop(2, 100);
		idle();
		// Child indexes are offset by the first visible position: flat 1 holds the first fleet's
		// car list and flat 3 the second's.
		int top = fleets.getFirstVisiblePosition();
		ListView first = (ListView) fleets.getChildAt(1 - top).findViewById(R.id.lv_car_id);
		ListView second = (ListView) fleets.getChildAt(3 - top).findViewById(R.id.lv_car_id);
		assertEquals("EV1003 [离线] 电量：60%", row(second.getChildAt(0)));
		assertEquals("EV1004 [在线] 电量：47%", row(second.getChildAt(1)));
		assertEquals("EV1002 [在线] 电量：25%", row(first.getChildAt(1)));
		// The last row ends exactly at the inner list's bottom, so the inner list is sized to show
		// all its rows.
		assertEquals(first.getChildAt(1).getBottom(), first.getHeight());
		// Tapping EV1002 saves it as carName, toasts and finishes the picker. follow then starts
		// the info screen it launched once the new address arrives.
		click(first, 1);
		assertEquals("已切换车辆：EV1002", ShadowToast.getTextOfLatestToast());
		assertEquals("EV1002", MyApp.sp.getString("carName", ""));
		assertTrue(list.isFinishing());
		waitUntil(() -> MyApp.sp.getString("addressName", "").equals("上海市静安区南京西路附近"));
		CartInfoActivity picked = follow(list, CartInfoActivity.class);
		assertEquals("EV1002", text(picked, R.id.cart_info_chepai));
		assertEquals("车队： 一车队", text(picked, R.id.cart_info_chedui));
		assertEquals("当前电量:25%", text(picked, R.id.cart_info_dianliang));
	}

	@Test
	public void carListSearchByPartOfACodeAndPickAResult() throws Exception {
		signInAndRunLiveData();
		CarListActivity list = start(CarListActivity.class, new Intent(app, CarListActivity.class)).get();
		TextView search = (TextView) list.findViewById(R.id.et_search_id);
		ListView found = (ListView) list.findViewById(R.id.lv_searchList_id);
		// "100" matches all five plates, and any search text hides the fleet list.
		search.setText("100");
		assertEquals(5, found.getAdapter().getCount());
		assertEquals(View.GONE, list.findViewById(R.id.elv_fleet_id).getVisibility());
		// "3" matches only EV1003, so search matches any part of a plate.
		search.setText("3");
		idle();
		assertEquals(1, found.getChildCount());
		assertEquals("EV1003 [离线] 电量：60%", row(found.getChildAt(0)));
		// Clearing the text empties the results and shows the fleet list again.
		search.setText("");
		assertEquals(0, found.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.elv_fleet_id).getVisibility());
		search.setText("1005");
		// A search result row also shows the fleet; picking it switches cars just as the fleet
		// list does.
		View row = click(found, 0);
		assertEquals("EV1005 [在线] 电量：72%", row(row));
		assertEquals("车队：未编队车辆", text(row, R.id.tv_chedui_id));
		assertEquals("已切换车辆：EV1005", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
		waitUntil(() -> MyApp.sp.getString("addressName", "").equals("上海市静安区大宁附近"));
		CartInfoActivity picked = follow(list, CartInfoActivity.class);
		assertEquals("EV1005", text(picked, R.id.cart_info_chepai));
		assertEquals("车队: 无", text(picked, R.id.cart_info_chedui));
	}

	private static void pickTime(int hour, int minute) {
		// Sets the time on the latest TimePickerDialog and confirms it. idle then lets the
		// screen's listener run before the next check.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Picks the start as a user does: its date, then its time. daysAgo is counted from today. */
	private static void pickStart(Activity a, int daysAgo, int hour, int minute) {
		a.findViewById(R.id.xingshi_jilu_time_start).performClick();
		// A negative daysAgo moves the date into the future.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -daysAgo);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		pickTime(hour, minute);
	}

	private static void pickEnd(Activity a, int hour, int minute) {
		a.findViewById(R.id.xingshi_jilu_time_end).performClick();
		pickTime(hour, minute);
	}

	/** Opens the trip history from the car info screen and waits for the data keys. */
	private XingshiJiluActivity openTripHistory() throws Exception {
		signInAndRunLiveData();
		CartInfoActivity info = start(CartInfoActivity.class, new Intent(app, CartInfoActivity.class)).get();
		info.findViewById(R.id.cart_info_xingshi_jilu).performClick();
		XingshiJiluActivity a = follow(info, XingshiJiluActivity.class);
		// Waits until the latest dialog, the loading box shown while the keys are fetched, has
		// closed.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	@Test
	public void tripHistoryOfYesterdayIsReplayedOnTheMap() throws Exception {
		XingshiJiluActivity a = openTripHistory();
		// With the preset range the query gives "n" as 150 and leaves six points in
		// Constans.CARTBENAS, the first and last of which are asserted.
		a.findViewById(R.id.xingshi_jilu_inquire).performClick();
		Intent next = waitForStartedActivity();
		assertEquals(XingshiJiluMapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("150", next.getStringExtra("n"));
		assertEquals(6, Constans.CARTBENAS.size());
		assertEquals(new LatLng(31.2150, 121.4500), Constans.CARTBENAS.get(0));
		assertEquals(new LatLng(31.2290, 121.4716), Constans.CARTBENAS.get(5));
		ActivityController<XingshiJiluMapActivity> screen = start(XingshiJiluMapActivity.class, next);
		XingshiJiluMapActivity map = screen.get();
		assertEquals("行驶路线记录", text(map, R.id.cart_location_title));
		// The replay places markers over time. Tasks are run and slept on for up to 15 seconds
		// until the end marker appears at the last point.
		long end = System.currentTimeMillis() + 15000;
		while (!places(map, R.id.cart_location_map).contains("终点@31.229,121.4716")) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
			Thread.sleep(20);
		}
		// After the replay there is a start marker at the first point, an end marker at the last,
		// and an untitled marker also at the last point.
		assertEquals(Arrays.asList("null@31.229,121.4716", "终点@31.229,121.4716", "起点@31.215,121.45"), places(map, R.id.cart_location_map));
		MapView view = (MapView) map.findViewById(R.id.cart_location_map);
		screen.pause().stop().destroy();
		assertTrue(markers(view).isEmpty());
	}

	@Test
	public void tripHistoryPickerRulesPeriodAndRangeOverADay() throws Exception {
		XingshiJiluActivity a = openTripHistory();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// A start one day ahead is refused, and the start field keeps today's date.
		pickStart(a, -1, 8, 0);
		assertEquals("“开始时间”必须小于“当前时间”，请重新设置", ShadowToast.getTextOfLatestToast());
		assertTrue(text(a, R.id.xingshi_jilu_time_start).startsWith(today));
		pickEnd(a, 9, 0);
		assertEquals("“结束时间”必须小于“当前时间”，请重新设置！", ShadowToast.getTextOfLatestToast());
		// Yesterday 8:30 to 8:00 is refused as ending before it starts; 9:45 is accepted.
		pickStart(a, 1, 8, 30);
		pickEnd(a, 8, 0);
		assertEquals("“结束时间”必须大于“开始时间”，请重新设置！", ShadowToast.getTextOfLatestToast());
		pickEnd(a, 9, 45);
		a.findViewById(R.id.xingshi_jilu_inquire).performClick();
		Intent next = waitForStartedActivity();
		// The 8:30–9:45 and 9:00–9:45 windows each give "n" as 10 with 12 points, while 0:00–19:30
		// gives 240 with 6 points.
		assertEquals("10", next.getStringExtra("n"));
		assertEquals(12, Constans.CARTBENAS.size());
		pickStart(a, 1, 0, 0);
		pickEnd(a, 19, 30);
		a.findViewById(R.id.xingshi_jilu_inquire).performClick();
		assertEquals("240", waitForStartedActivity().getStringExtra("n"));
		assertEquals(6, Constans.CARTBENAS.size());
		pickStart(a, 1, 9, 0);
		pickEnd(a, 9, 45);
		a.findViewById(R.id.xingshi_jilu_inquire).performClick();
		assertEquals("10", waitForStartedActivity().getStringExtra("n"));
		assertEquals(12, Constans.CARTBENAS.size());

		// A start two days back at 22:00 leaves the end on today, more than a day later. The query
		// is refused once the loading dialog closes.
		pickStart(a, 2, 22, 0);
		assertTrue(text(a, R.id.xingshi_jilu_time_end).startsWith(today));
		a.findViewById(R.id.xingshi_jilu_inquire).performClick();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("查询时间不在一天内", ShadowToast.getTextOfLatestToast());
	}
}
