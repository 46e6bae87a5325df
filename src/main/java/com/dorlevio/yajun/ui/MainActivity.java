/*
 * Hosts the two tab screens and switches between them from a radio group. It starts
 * LiveDataService when created and stops it when destroyed. It registers with SysApplication so
 * exit() can finish it, and it closes itself on the "finish" broadcast. The options menu opens the
 * settings, password change and system message screens.
 */
package com.dorlevio.yajun.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dorlevio.yajun.commont.SysApplication;
import com.dorlevio.yajun.ui.main.LiveDataService;
import com.dorlevio.yajun.ui.main.PWDchangeActivity;
import com.dorlevio.yajun.ui.main.SetingActivity;
import com.dorlevio.yajun.ui.main.SysMessageActivity;
import com.dorlevio.yajun.ui.shouhou.ShouhouActivity;
import com.dorlevio.yajun.ui.yunying.YunyingActivity;
import com.zennorex.yxb.R;

/**
 * Main screen: tab "yunying" is YunyingActivity, tab "shouhou" is ShouhouActivity.
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private TabHost tabHost;
	BroadcastReceiver reciver;

	public static final String TAB_TAG_YUNYING = "yunying";
	public static final String TAB_TAG_SHOUHOU = "shouhou";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Without this, SysApplication.exit() would not finish this screen.
		SysApplication.getInstance().addActivity(this);

		tabHost = getTabHost();
		// These tags must match the ones onCheckedChanged passes to setCurrentTabByTag.
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_YUNYING).setIndicator(TAB_TAG_YUNYING)
				.setContent(new Intent(this, YunyingActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_SHOUHOU).setIndicator(TAB_TAG_SHOUHOU)
				.setContent(new Intent(this, ShouhouActivity.class)));
		((RadioGroup) findViewById(R.id.main_tab_group)).setOnCheckedChangeListener(this);

		// LiveDataService sends "finish" before it opens the login screen again.
		reciver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		// The receiver is registered before the service starts, so it is already listening for the
		// service's broadcasts.
		registerReceiver(reciver, new IntentFilter("finish"));
		// If the service is already running, startService only delivers another start command to
		// it.
		startService(new Intent(this, LiveDataService.class));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the two tab buttons leave the current tab unchanged.
		if (checkedId == R.id.main_tab_yunying) {
			tabHost.setCurrentTabByTag(TAB_TAG_YUNYING);
		} else if (checkedId == R.id.main_tab_shouhou) {
			tabHost.setCurrentTabByTag(TAB_TAG_SHOUHOU);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			startActivity(new Intent(this, SetingActivity.class));
		} else if (id == R.id.my_data_center_pwd_change) {
			startActivity(new Intent(this, PWDchangeActivity.class));
		} else if (id == R.id.my_data_center_sys_message) {
			startActivity(new Intent(this, SysMessageActivity.class));
		} else {
			// Items not handled here go to the default handling, and its result is returned;
			// handled items return true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws.
		unregisterReceiver(reciver);
		// The service only lives as long as this screen.
		stopService(new Intent(this, LiveDataService.class));
	}
}
