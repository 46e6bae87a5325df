/*
 * Robolectric tests that open each record screen with an explicit intent and check what it shows.
 * The after-sales and charging record lists each hold ten rows, and their first row carries the
 * four labels checked. The reservation screen, read by child position, shows its title and an
 * empty-state message.
 */
package com.dorlevio.yajun.ui.yunying;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevio.yajun.BackendTestBase;
import com.zennorex.yxb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RecordScreensTest extends BackendTestBase {

	@Test
	public void afterSalesRecordsShowTheirRows() {
		ListView list = (ListView) open(ShouhouJiluActivity.class).findViewById(R.id.shouhou_jilu_list);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("售后项目 服务时间 处理状态 处理结果", texts(list.getChildAt(0), R.id.shouhou_jilu_list_name, R.id.shouhou_jilu_list_time,
				R.id.shouhou_jilu_list_zhuangtai, R.id.shouhou_jilu_list_finall));
	}

	@Test
	public void chargingRecordsShowTheirRows() {
		ListView list = (ListView) open(ChongdianjiluActivity.class).findViewById(R.id.chongdian_listview);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("充电站 充电时间 充电电量 充电费用", texts(list.getChildAt(0), R.id.chongdian_list_item_name, R.id.chongdian_list_item_time,
				R.id.chongdian_list_item_dianliang, R.id.chongdian_list_item_money));
	}

	@Test
	public void reservationsShowTheirScreen() {
		// The content view's first child is the screen. Its first child group holds the title, and
		// its second child is the message.
		ViewGroup screen = (ViewGroup) ((ViewGroup) open(YuYueChaxunActivity.class).findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("预约查询", ((TextView) ((ViewGroup) screen.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("暂无预约", ((TextView) screen.getChildAt(1)).getText().toString());
	}

	/**
	 * Joins the texts with single spaces, adding a space only after something is already written.
	 * An empty first text therefore puts no space before the second.
	 */
	private static String texts(View row, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() > 0 ? " " : "").append(text(row, id));
		}
		return s.toString();
	}

	private static Activity open(Class<? extends Activity> type) {
		// Starts the given class with an explicit intent and returns the created activity.
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type)).get();
	}
}
