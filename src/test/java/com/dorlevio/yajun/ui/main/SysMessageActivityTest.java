/*
 * Opens the system message list against the stub backend and checks the row count and the first
 * row's title, time and trailing details link. Clicking the row's title area starts the details
 * screen; that intent is taken from the application shadow and started as is, so it carries
 * exactly what the list put in it. The back button on the details screen must finish it.
 */
package com.dorlevio.yajun.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorlevio.yajun.BackendTestBase;
import com.zennorex.yxb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SysMessageActivityTest extends BackendTestBase {

	@Test
	public void messagesAreListedAndARowOpensItsDetails() {
		Activity a = start(SysMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), SysMessageActivity.class)).get();
		ListView list = (ListView) a.findViewById(R.id.sys_message_listview);
		// The stub data yields ten messages. getChildAt(0) works because the first row has already
		// been laid out.
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("系统消息", text(row, R.id.my_message_list_item_title));
		assertEquals("消息时间", text(row, R.id.my_message_list_item_time));
		assertTrue(text(row, R.id.my_message_list_item_contex).endsWith("[查看详情]"));
		row.findViewById(R.id.my_message_list_item_title_layout).performClick();
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageDetailsActivity.class.getName(), details.getComponent().getClassName());
		Activity d = start(MessageDetailsActivity.class, details).get();
		// The details screen reuses the list item's title and content ids for its own fields.
		assertEquals("消息标题", text(d, R.id.my_message_list_item_title));
		assertEquals("消息内容", text(d, R.id.my_message_list_item_contex));
		d.findViewById(R.id.iv_back).performClick();
		assertTrue(d.isFinishing());
	}
}
