package com.dorlevio.yajun.ui.yunying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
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
		assertNotNull(list.getChildAt(0).findViewById(R.id.shouhou_jilu_list_zhuangtai));
	}

	@Test
	public void chargingRecordsShowTheirRows() {
		ListView list = (ListView) open(ChongdianjiluActivity.class).findViewById(R.id.chongdian_listview);
		assertEquals(10, list.getAdapter().getCount());
		assertNotNull(list.getChildAt(0).findViewById(R.id.chongdian_list_item_dianliang));
	}

	@Test
	public void reservationsShowTheirScreen() {
		ViewGroup screen = (ViewGroup) ((ViewGroup) open(YuYueChaxunActivity.class).findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("预约查询", ((TextView) ((ViewGroup) screen.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("暂无预约", ((TextView) screen.getChildAt(1)).getText().toString());
	}

	private static Activity open(Class<? extends Activity> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type)).get();
	}
}
