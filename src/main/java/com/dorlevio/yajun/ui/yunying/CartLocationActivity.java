/*
 * Shows the current car on an AMap map at the position stored in MyApp.sp, and lets the user
 * switch between that single marker and markers for every car in Constans.CAR_LIVE_ONE. The toggle
 * state lives only in the text of the all button, and both onClick and the "true" broadcast
 * receiver read it to decide what to draw. Each activity lifecycle call (create, resume, pause,
 * save state, destroy) is forwarded to the MapView by the overrides. Latitude and Longitude are
 * read in onCreate before init, because init centres the camera and places the first marker from
 * them.
 */
package com.dorlevio.yajun.ui.yunying;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.bean.MainServiceBean;
import com.dorlevio.yajun.database.Constans;
import com.zennorex.yxb.R;

import java.util.List;

public class CartLocationActivity extends Activity implements View.OnClickListener,
		AMap.OnMarkerClickListener {
	private AMap aMap;
	private ImageView back;
	/**
	 * Position of the current car. It is set in onCreate, refreshed by the receiver, and used as
	 * the camera centre in both toggle states.
	 */
	private Double Latitude, Longitude;
	private String str = "";
	private MapView mapView;
	private List<MainServiceBean> beans;
	private TextView all;
	BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_location);
		back = (ImageView) findViewById(R.id.cart_location_back);
		all = (TextView) findViewById(R.id.cart_location_chaxun);
		// Both stored strings must hold numeric text here. CartInfoActivity opens this screen only
		// when at least one of them is non-empty.
		Latitude = Double.parseDouble(MyApp.sp.getString("Latitude", ""));
		Longitude = Double.parseDouble(MyApp.sp.getString("Longitude", ""));

		init(savedInstanceState);
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The "true" action only redraws the single-car marker, at the newly stored position,
				// when the button still reads "全部车辆", meaning only the current car is on the map.
				// This keeps an update from wiping the all-cars view.
				if (intent.getAction().equals("true")) {
					if (all.getText().toString().equals("全部车辆")) {
						Latitude = Double.parseDouble(MyApp.sp.getString("Latitude", ""));
						Longitude = Double.parseDouble(MyApp.sp.getString("Longitude", ""));
						aMap.clear();
						aMap.addMarker(new MarkerOptions()
								.position(new LatLng(Latitude, Longitude))
								.title(MyApp.sp.getString("addressName", ""))
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory
												.decodeResource(
														getResources(),
														R.drawable.cart_bg))));
					}
				}
			}
		};
		registerBoradcastReceiver();
		back.setOnClickListener(this);
		all.setOnClickListener(this);
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("true");
		registerReceiver(receiver, myIntentFilter);
	}

	/**
	 * The aMap null check makes the map setup and the initial zoom-16 camera move run once, while
	 * the click listener and the marker are added on every call.
	 */
	private void init(Bundle savedInstanceState) {
		if (aMap == null) {
			mapView = (MapView) findViewById(R.id.cart_location_map);
			mapView.onCreate(savedInstanceState);
			aMap = mapView.getMap();
			changeCamera(
					CameraUpdateFactory.newCameraPosition(new CameraPosition(
							new LatLng(Latitude, Longitude), 16, 0, 0)), null);
		}
		// 绑定 Marker 被点击事件
		aMap.setOnMarkerClickListener(this);
		aMap.addMarker(new MarkerOptions()
				.position(new LatLng(Latitude, Longitude))
				.title(MyApp.sp.getString("addressName", ""))
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.cart_bg))));
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == all) {
			// Any label other than "当前车辆" switches to all cars. Each bean's latitude and longitude
			// strings are parsed into a marker titled with its terminal code, the camera zooms out
			// to 12 around the current car, and the label flips so the next click restores the
			// single view.
			if (!all.getText().toString().equals("当前车辆")) {
				aMap.clear();
				beans = Constans.CAR_LIVE_ONE;
				for (int i = 0; i < beans.size(); i++) {
					aMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(Double.parseDouble(beans.get(i)
											.getLatitude()), Double
											.parseDouble(beans.get(i)
													.getLongitude())))
							.title(beans.get(i).getTerminalCode())
							.icon(BitmapDescriptorFactory
									.fromBitmap(BitmapFactory.decodeResource(
											getResources(), R.drawable.cart_bg))));
				}
				changeCamera(
						CameraUpdateFactory.newCameraPosition(new CameraPosition(
								new LatLng(Latitude, Longitude), 12, 0, 0)),
						null);
				all.setText("当前车辆");
			} else {
				// Goes back to one marker at zoom 16 and the label "全部车辆", which is the state the
				// receiver checks before it redraws.
				aMap.clear();
				aMap.addMarker(new MarkerOptions()
						.position(new LatLng(Latitude, Longitude))
						.title(MyApp.sp.getString("addressName", ""))
						.icon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getResources(), R.drawable.cart_bg))));
				changeCamera(
						CameraUpdateFactory.newCameraPosition(new CameraPosition(
								new LatLng(Latitude, Longitude), 16, 0, 0)),
						null);
				all.setText("全部车辆");
			}
		}
	}

	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		// Every camera move is animated over 1000 ms. With a null callback, nothing runs when the
		// animation ends.
		aMap.animateCamera(update, 1000, callback);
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate, then lets the MapView release its
		// resources.
		super.onDestroy();
		unregisterReceiver(receiver);
		mapView.onDestroy();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the event unconsumed, so the map's default marker handling still
		// runs.
		return false;
	}

}
