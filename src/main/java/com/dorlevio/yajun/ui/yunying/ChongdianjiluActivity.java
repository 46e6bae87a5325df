/*
 * Shows one list whose rows come entirely from ChongdianjiluListAdapter, which is built with only
 * this activity as its context.
 */
package com.dorlevio.yajun.ui.yunying;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.dorlevio.yajun.adapter.ChongdianjiluListAdapter;
import com.zennorex.yxb.R;

/**
 * 充电记录
 */
public class ChongdianjiluActivity extends Activity {
	private ListView listView;
	private ChongdianjiluListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongdian);
		listView = (ListView) findViewById(R.id.chongdian_listview);
		adapter = new ChongdianjiluListAdapter(this);
		listView.setAdapter(adapter);
	}
}
