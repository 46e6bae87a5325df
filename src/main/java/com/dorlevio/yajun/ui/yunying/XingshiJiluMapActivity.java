/*
 * Replays the route stored in Constans.CARTBENAS as a car moving along the map. onCreate turns the
 * period n from the intent into a zoom level and a per-step delay, then init centers the camera on
 * the first point and, after a two-second wait on a background thread, clears the map and starts
 * the timer. Each tick of the runnable sends message 1 to handler, which advances index, schedules
 * the next tick and draws one two-point segment through drawLine. The segments build up into the
 * full path while the car marker moves point by point, with start and end markers added at the
 * ends.
 */
package com.dorlevio.yajun.ui.yunying;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.amap.api.maps.model.PolylineOptions;
import com.dorlevio.yajun.database.Constans;
import com.zennorex.yxb.R;

import java.util.ArrayList;

public class XingshiJiluMapActivity extends Activity implements View.OnClickListener {
	private TextView tv_all,title;
	private String n;
	/**
	 * number is the camera zoom and time the delay in ms between replay steps, both set from n.
	 */
	private int number,time;
	private ImageView back;
	private AMap aMap;
	private MapView mapView;
	private ArrayList<LatLng> Lats = new ArrayList<LatLng>();
	/**
	 * Holds only the current two-point segment; cleared and refilled on each step.
	 */
	private ArrayList<LatLng> latlngList_path = new ArrayList<LatLng>();
	private Marker marker = null;
	/**
	 * Created on the main thread, so the runnable and the handler below both run there.
	 */
	public Handler timer = new Handler();
	public Runnable runnable = null;
	/**
	 * index is one past the car's current point: it starts at 1 and each step raises it before
	 * drawing, so the first step draws points 0 and 1.
	 */
	private int index = 1; // 轨迹回放定位点下标
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_location);
		tv_all=(TextView) findViewById(R.id.cart_location_chaxun);
		title=(TextView) findViewById(R.id.cart_location_title);
		back=(ImageView) findViewById(R.id.cart_location_back);
		tv_all.setVisibility(View.GONE);
		n=getIntent().getStringExtra("n");
		// Shorter windows get closer zoom and slower steps: 10 or 24 gives zoom 14 and 100 ms, 36
		// to 90 zoom 13 and 10 ms, 120 to 210 and 270 or 300 zoom 12 and 1 ms; any other value,
		// such as 240, leaves both at 0.
		if(n.equals("10")||n.equals("24")){
    		number=14;
    		time=100;
    	}else if(n.equals("36")||n.equals("60")||n.equals("76")||n.equals("90")){
    		number=13;
    		time=10;
    	}else if(n.equals("120")||n.equals("150")||n.equals("180")||
    			n.equals("210")){
    		number=12;
    		time=1;
    	}else if(n.equals("270")||n.equals("300")){
    		number=12;
    		time=1;
    	}
		back.setOnClickListener(this);
		title.setText("行驶路线记录");
		// init runs before Lats is assigned, so it reads Constans.CARTBENAS directly and needs at
		// least one point there.
		init(savedInstanceState);
		
		Lats=Constans.CARTBENAS;
		runnable = new Runnable() {

			@Override
			public void run() {
				// Each tick only sends message 1; drawing and rescheduling happen in handler.
				handler.sendMessage(Message.obtain(handler, 1));
			}

		};
	}

	private void init(Bundle savedInstanceState) {
		if (aMap == null) {
			mapView = (MapView) findViewById(R.id.cart_location_map);
			mapView.onCreate(savedInstanceState);// 此方法必须重写
			aMap = mapView.getMap();
			// Starts a one-second camera move to the first point at zoom number, with no tilt or
			// bearing.
			changeCamera(
					CameraUpdateFactory.newCameraPosition(new CameraPosition(
							new LatLng(Constans.CARTBENAS.get(0).latitude,
									Constans.CARTBENAS.get(0).longitude),
							number, 0, 0)), null);
			// The wait outlasts the one-second camera animation; then the map is cleared and the
			// first tick is posted 10 ms later.
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					aMap.clear();
					timer.postDelayed(runnable, 10);
				};
			}.start();

		}
	}

	/**
	 * 改变可视区域
	 * 
	 * @param update
	 * @param callback
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		aMap.animateCamera(update, 1000, callback);
	}
	private void drawLine(ArrayList<LatLng> list, int current) {
		// current equals index, so the car is drawn at Lats[index-1], the second point of the
		// segment.
		LatLng replayGeoPoint = Lats.get(current - 1);
		// Removes the previous car marker so only one car shows; start, end and segment overlays
		// stay.
		if (this.marker != null) {
			marker.destroy();
		}
		// index is at least 2 when drawing, so the start marker is added only on the first step.
		if (index <= 2) {
			aMap.addMarker(new MarkerOptions()
					.position(Lats.get(0))
					.title("起点")
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.nav_route_result_start_point))));
		}
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions
				.position(replayGeoPoint)
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.car))).anchor(0.5f, 0.5f);
		this.marker = aMap.addMarker(markerOptions);
		// The segment always holds two points here, so a polyline is added on each step and the
		// lines accumulate into the route.
		if (latlngList_path.size() > 1) {
			PolylineOptions polylineOptions = new PolylineOptions()
					.geodesic(true)
					.setCustomTexture(BitmapDescriptorFactory.defaultMarker())
					.addAll(latlngList_path).color(Color.rgb(90, 150, 90))
					.width(15);
			// 绘制轨迹及设置轨迹颜色和宽度
			aMap.addPolyline(polylineOptions);
		}
		// True on the last step, when the car stands at the final point.
		if (current == Lats.size()) {
			aMap.addMarker(new MarkerOptions()
					.position(Lats.get(Lats.size() - 1))
					.title("终点")
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.nav_route_result_end_point))));
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理UI
			if (msg.what == 1) {
				// Stops once index reaches the list size; with a single point index already equals
				// it, so nothing is drawn.
				if (index != Lats.size()) {
					index = index + 1;
					// The next tick is scheduled before this step draws, so the delay counts from
					// here.
					timer.postDelayed(runnable, time);
					latlngList_path.clear(); // 清除当前画的线
					// Copies Lats[index-2] and Lats[index-1]; e.g. index 3 gives points 1 and 2.
					for (int i = index - 2; i < index; i++) {
						latlngList_path.add(Lats.get(i));
					}
					drawLine(latlngList_path, index);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if(v==back){
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's lifecycle calls, and these overrides forward each one.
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
		super.onDestroy();
		// The replay stops with the screen.
		timer.removeCallbacks(runnable);
		// Both queues are cleared, since a pending step may wait either as the runnable or as
		// message 1.
		handler.removeMessages(1);
		mapView.onDestroy();
	}
}
