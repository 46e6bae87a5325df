/*
 * Two-tab host in which the main tab runs ServiceActivity and the station tab runs
 * DianzhanChaxunActivity, each started from an Intent as tab content. The radio buttons switch
 * tabs through MyRadioButtonClickListener. A "more" broadcast from ServiceActivity checks the
 * station button and switches to that tab; the receiver lives from onCreate to onDestroy.
 */
package com.dorlevio.yajun.ui.yunying;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.commont.ToastUtil;
import com.zennorex.yxb.R;

public class ServiceMainActivity extends TabActivity {

	private TabHost tabHost;
	private RadioButton btn_main;
	private RadioButton btn_dianzhan;
	private Intent mainIntent;
	private Intent dianzhanIntent;
	
	BroadcastReceiver reciver;
	
	/**
	 * Only TAB_TAG_MAIN and TAB_TAG_DIANZHAN are added as tabs in this class.
	 */
	public static final String TAB_TAG_MAIN = "main";
	public static final String TAB_TAG_DIANZHAN = "dianzhan";
	public static final String TAB_TAG_YUYUE = "yuyue";
	public static final String TAB_TAG_CHONGDIAN = "chongdian";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_service);
		reciver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("more")) {
					// setCurrentTabByTag does not touch the radio buttons, so the station button
					// is checked here to match.
					btn_dianzhan.setChecked(true);
					tabHost.setCurrentTabByTag(TAB_TAG_DIANZHAN);
				}
			}
		};
		registerBoradcastReceiver();
		mainIntent = new Intent(this, ServiceActivity.class);
		dianzhanIntent = new Intent(this, DianzhanChaxunActivity.class);
		
		tabHost = getTabHost();
		// The tag strings double as indicator labels; the radio buttons below do the switching.
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_MAIN).setIndicator(TAB_TAG_MAIN).setContent(mainIntent));
		tabHost.addTab(tabHost.newTabSpec(TAB_TAG_DIANZHAN).setIndicator(TAB_TAG_DIANZHAN).setContent(dianzhanIntent));
		
		btn_main = (RadioButton) findViewById(R.id.service_tab_main);
		btn_dianzhan = (RadioButton) findViewById(R.id.service_tab_dianzhan);
		
		MyRadioButtonClickListener listener = new MyRadioButtonClickListener();
		btn_main.setOnClickListener(listener);
		btn_dianzhan.setOnClickListener(listener);
	}
	/**
	 *  注册Boradcast
	 */
	private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("more");         
        registerReceiver(reciver, myIntentFilter); 
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(reciver);
	}
	
	class MyRadioButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.service_tab_main:
				tabHost.setCurrentTabByTag(TAB_TAG_MAIN);
				break;
			case R.id.service_tab_dianzhan:
				// The tab is refused with a toast, and the current tab kept, only when both saved
				// coordinates are empty.
				if(MyApp.sp.getString("Longitude", "").equals("") && MyApp.sp.getString("Latitude", "").equals("")){
					ToastUtil.show(ServiceMainActivity.this, "暂未获取到定位信息");
					return;
				}
				tabHost.setCurrentTabByTag(TAB_TAG_DIANZHAN);
				break;
			default:
				break;
			}
		}
	}
}
