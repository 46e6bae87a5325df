/*
 * Reads the place from the intent, fills the text and image views, works out its distance from the
 * car position saved in MyApp.sp, and shows it on an AMap map with a marker. The map view is kept
 * in step with the activity's resume, pause and destroy. Tapping the navigate button hands a geo:
 * uri to whatever map app can open it.
 */
package com.dorlevio.yajun.ui.yunying;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.commont.SystemHelper;
import com.dorlevio.yajun.commont.ToastUtil;
import com.zennorex.yxb.R;

/**
 * Shows a station or repair station from the intent's extras (name, address, imageurl,
 * dianzhuang, zhifu, wei, jing, and phone when zhifu holds a phone number) with its distance from
 * the car, and hands it to a map app for navigation.
 */
public class DaohangYuyueActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private View daohang;
	private MapView mapView;
	private String name, wei, jing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daohang_yuyue);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		// wei is the latitude and jing the longitude, which is how LatLng and getDistance are
		// called below. Both must parse as numbers, and a car position must already be saved,
		// because parseDouble throws on a non-number, including the empty default.
		wei = intent.getStringExtra("wei");
		jing = intent.getStringExtra("jing");
		back = (ImageView) findViewById(R.id.daohang_yuyue_back);
		daohang = findViewById(R.id.daohang_yuyue_to_daohang);
		((TextView) findViewById(R.id.daohang_yuyue_name)).setText(name);
		((TextView) findViewById(R.id.daohang_yuyue_address)).setText(intent.getStringExtra("address"));
		((TextView) findViewById(R.id.daohang_yuyue_number)).setText(intent.getStringExtra("dianzhuang"));
		// Only the label depends on whether a phone extra is present; both branches show the zhifu
		// extra.
		if (intent.getStringExtra("phone") != null) {
			((TextView) findViewById(R.id.daohang_yuyue_money)).setText("电话：" + intent.getStringExtra("zhifu"));
		} else {
			((TextView) findViewById(R.id.daohang_yuyue_money)).setText("支付方式：" + intent.getStringExtra("zhifu"));
		}
		// Uses the shared loader, options and fade listener from MyApp, so MyApp.onCreate must
		// already have run.
		MyApp.imageLoader.displayImage(intent.getStringExtra("imageurl"),
				(ImageView) findViewById(R.id.daohang_yuyue_image), MyApp.options,
				MyApp.animateFirstListener);

		// Distance in metres from the saved car position; above 1000 it is shown in km.
		double mi = SystemHelper.getDistance(Double.parseDouble(jing), Double.parseDouble(wei),
				Double.parseDouble(MyApp.sp.getString("Longitude", "")),
				Double.parseDouble(MyApp.sp.getString("Latitude", "")));
		TextView juli = (TextView) findViewById(R.id.daohang_yuyue_juli);
		// A distance of exactly 1000 stays in metres.
		if (mi > 1000) {
			// Rounded to two decimals of km: 12345.6 m gives round(1234.56) = 1235, and 1235 /
			// 100.0 = 12.35 km.
			juli.setText("约" + Math.round(mi / 10) / 100.0 + "km");
		} else {
			// Rounded to two decimals of metres: 523.456 gives round(52345.6) = 52346, and 52346 /
			// 100.0 = 523.46 m.
			juli.setText("约" + Math.round(mi * 100) / 100.0 + "m");
		}

		mapView = (MapView) findViewById(R.id.daohang_yuyue_map);
		// The MapView has to get onCreate with the saved state before getMap is called; the
		// lifecycle methods below forward the remaining calls.
		mapView.onCreate(savedInstanceState);
		AMap aMap = mapView.getMap();
		LatLng latLng = new LatLng(Double.parseDouble(wei), Double.parseDouble(jing));
		aMap.addMarker(new MarkerOptions().position(latLng).title(name));
		// Centres the camera on the place at zoom level 14.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));

		back.setOnClickListener(this);
		daohang.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == daohang) {
			// Builds geo:lat,lng?q=lat,lng(name), with the name encoded so spaces or brackets in
			// it cannot break the uri.
			Uri uri = Uri.parse("geo:" + wei + "," + jing + "?q=" + wei + "," + jing + "("
					+ Uri.encode(name) + ")");
			try {
				// startActivity throws when no installed app handles the uri, and a toast is shown
				// instead.
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				ToastUtil.show(this, "未找到地图应用");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
