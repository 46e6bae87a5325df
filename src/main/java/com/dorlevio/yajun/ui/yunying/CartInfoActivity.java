/*
 * Shows the selected car's details, all read from the MyApp.sp preferences: plate, team, address,
 * vehicle image, state of charge and a need-to-charge hint. fillData does all of that reading, and
 * it runs on every onResume and whenever a broadcast with action "change" arrives, so the screen
 * follows values written to the preferences elsewhere. A single onClick handles the clicks: it
 * opens the location map, the driving records or the car list, or folds the battery panel. The
 * receiver is registered in onCreate and unregistered in onDestroy, so those two calls must stay
 * paired on the same field.
 */
package com.dorlevio.yajun.ui.yunying;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.commont.ToastUtil;
import com.dorlevio.yajun.ui.main.CarListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennorex.yxb.R;

public class CartInfoActivity extends Activity implements View.OnClickListener {
	private ImageView back, right;
	private RelativeLayout chongdian, shouhou, xingshi;
	private TextView location, choose, chongdianTex;
	private TextView chepai, chedui, dingwei;
	private String car_image, car_number;
	private String team_name;
	private ImageView cartImage;
	private RelativeLayout dianxitong;
	private LinearLayout ll;
	private TextView dianliang;
	/**
	 * Fold state of the battery panel: 2 means expanded and 0 means collapsed, and the dianxitong
	 * click switches between these two values.
	 */
	private int inote = 2;
	/**
	 * Created in onCreate before it is registered, and onDestroy unregisters this same instance.
	 */
	private BroadcastReceiver reciver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_info);
		back = (ImageView) findViewById(R.id.cart_info_back);
		location = (TextView) findViewById(R.id.cart_info_location);
		xingshi = (RelativeLayout) findViewById(R.id.cart_info_xingshi_jilu);
		choose = (TextView) findViewById(R.id.cart_info_choose);
		dianxitong = (RelativeLayout) findViewById(R.id.cart_info_dianxitong);
		ll = (LinearLayout) findViewById(R.id.cart_info_animi_ll);
		right = (ImageView) findViewById(R.id.cart_info_animi);
		chepai = (TextView) findViewById(R.id.cart_info_chepai);
		chedui = (TextView) findViewById(R.id.cart_info_chedui);
		dingwei = (TextView) findViewById(R.id.cart_info_dingwei);
		cartImage = (ImageView) findViewById(R.id.cart_info_cart_image);
		dianliang = (TextView) findViewById(R.id.cart_info_dianliang);
		chongdianTex = (TextView) findViewById(R.id.cart_info_chongdian);
		// The arrow starts with the expand rotation, which matches the panel being shown while
		// inote starts at 2.
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.right_arrow_xuanzhuan);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		right.startAnimation(operatingAnim);

		location.setOnClickListener(this);
		xingshi.setOnClickListener(this);
		choose.setOnClickListener(this);
		dianxitong.setOnClickListener(this);
		back.setOnClickListener(this);
		reciver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("change")) {
					fillData();
				}
			}
		};
		registerBoradcastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		fillData();
	}

	/**
	 * Every value is read with "" as its default, so a missing key shows an empty plate or image
	 * instead of failing.
	 */
	private void fillData() {
		car_number = MyApp.sp.getString("carName", "");
		car_image = MyApp.sp.getString("carimage", "");
		team_name = MyApp.sp.getString("teamName", "");
		chepai.setText(car_number);
		ImageLoader.getInstance().displayImage(car_image, cartImage,
				MyApp.options, MyApp.animateFirstListener);
		// Only the exact team name "未编队车辆" shows "无", and any other value, including "", is
		// printed after the label.
		if (team_name.equals("未编队车辆"))
			chedui.setText("车队: 无");
		else
			chedui.setText("车队： " + team_name);
		// The address line falls back to a fixed notice when no "addressName" is stored.
		if (MyApp.sp.getString("addressName", "").equals("")) {
			dingwei.setText("暂未获取到定位信息");
		} else {
			dingwei.setText(MyApp.sp.getString("addressName", ""));
		}
		// With no stored SOC, both battery lines keep whatever text they already had. The suffix
		// below marks the value as historical whenever "OnlineStatus" is anything but "true".
		if (!MyApp.sp.getString("SOC", "").equals("")) {
			if (MyApp.sp.getString("OnlineStatus", "").equals("true")) {
				dianliang.setText("当前电量:" + MyApp.sp.getString("SOC", "")
						+ "%");
			} else {
				dianliang.setText("当前电量:" + MyApp.sp.getString("SOC", "")
						+ "%(车已离线，此为历史数据)");
			}
			if (!MyApp.sp.getString("SOC", "").equals("")) {
				// SOC of 40 or above reads no, 30 or below reads yes, and the 31 to 39 band also
				// reads no. For example, "35" fails both tests and takes the last branch.
				if (Integer.parseInt(MyApp.sp.getString("SOC", "")) >= 40) {
					chongdianTex.setText("是否需要充电: 否");
				} else if (Integer.parseInt(MyApp.sp.getString("SOC", "")) <= 30) {
					chongdianTex.setText("是否需要充电: 是");
				} else {
					chongdianTex.setText("是否需要充电: 否");
				}
			}
		}
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("change");
		registerReceiver(reciver, myIntentFilter);
	}

	@Override
	public void onClick(View v) {
		// The toast appears only when both latitude and longitude are empty. If either one is
		// stored, the code goes on to the network check and opens the map, which parses both
		// values when it starts.
		if (v == location) {
			if (MyApp.sp.getString("Latitude", "").equals("")
					&& MyApp.sp.getString("Longitude", "").equals("")) {
				ToastUtil.show(CartInfoActivity.this, "暂未获取到车辆位置。请等几分钟再试");
			} else {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();
				if (activeNetInfo != null) {
					Intent intent = new Intent(CartInfoActivity.this,
							CartLocationActivity.class);
					startActivity(intent);
				} else {
					ToastUtil.show(CartInfoActivity.this, "无网络可用，请连接手机网络");
				}
			}

		} else if (v == chongdian) {
			Intent intent = new Intent(CartInfoActivity.this,
					ChongdianjiluActivity.class);
			startActivity(intent);
		} else if (v == shouhou) {
			Intent intent = new Intent(CartInfoActivity.this,
					ShouhouJiluActivity.class);
			startActivity(intent);
		} else if (v == xingshi) {
			Intent intent = new Intent(CartInfoActivity.this,
					XingshiJiluActivity.class);
			startActivity(intent);
		} else if (v == choose) {
			// Calling finish() after starting the list removes this screen from the back stack, so
			// leaving the list does not return to stale details.
			Intent intent = new Intent(CartInfoActivity.this,
					CarListActivity.class);
			startActivity(intent);
			finish();
		} else if (v == dianxitong) {
			if (MyApp.sp.getString("SOC", "").equals("")) {
				ToastUtil.show(CartInfoActivity.this, "当前未获取到车辆电系统信息");
			} else if (inote > 1) {
				ll.setVisibility(View.GONE);
				Animation operatingAnim = AnimationUtils.loadAnimation(this,
						R.anim.right_arrow_xuanzhuan_false);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				right.startAnimation(operatingAnim);
				inote = 0;
			} else {
				ll.setVisibility(View.VISIBLE);
				Animation operatingAnim = AnimationUtils.loadAnimation(this,
						R.anim.right_arrow_xuanzhuan);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				right.startAnimation(operatingAnim);
				inote = inote + 2;
			}
		} else if (v == back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering here matches the registration in onCreate, and skipping it would leave the
		// receiver tied to the destroyed activity.
		super.onDestroy();
		unregisterReceiver(reciver);
	}
}
