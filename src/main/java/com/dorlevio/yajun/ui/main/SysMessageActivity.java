/*
 * Fills the sys_message layout's list with rows from a MyMessageAdapter, which is created with
 * this activity as its only argument; nothing else is set up.
 */
package com.dorlevio.yajun.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.dorlevio.yajun.adapter.MyMessageAdapter;
import com.zennorex.yxb.R;

public class SysMessageActivity extends Activity {
	private ListView listView;
	private MyMessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_message);
		listView = (ListView) findViewById(R.id.sys_message_listview);
		listView.setAdapter(new MyMessageAdapter(this));
	}

}
