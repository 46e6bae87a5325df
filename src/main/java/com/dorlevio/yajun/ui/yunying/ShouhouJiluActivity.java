/*
 * Fills a ListView through ShouhouJiluAdapter, which is built with only this activity, so the
 * adapter supplies the rows itself.
 */
package com.dorlevio.yajun.ui.yunying;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.dorlevio.yajun.adapter.ShouhouJiluAdapter;
import com.zennorex.yxb.R;

/**
 * 售后记录
 */
public class ShouhouJiluActivity extends Activity{
	private ListView listView;
	private ShouhouJiluAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouhou_lishijilu);
		listView = (ListView) findViewById(R.id.shouhou_jilu_list);
		adapter = new ShouhouJiluAdapter(this);
		listView.setAdapter(adapter);
	}
}
