/*
 * Shows one chosen charging station on an AMap map beside the car's saved position, and lets the
 * user switch to the stations of the list it was opened from. onCreate reads the chosen index and
 * list size from the intent extras. getData picks the shared station list from Constans and copies
 * the chosen entry into fields, and init builds the map, camera and first markers. Each station
 * marker carries its list index as its snippet, and getInfoWindow parses it back to fill a pop-up
 * with a navigation link. The map view gets the activity's lifecycle calls through the last four
 * overrides.
 */
package com.dorlevio.yajun.ui.yunying;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.bean.DianZhanChaxunBean;
import com.dorlevio.yajun.custom.AlwaysMarqueeTextView;
import com.dorlevio.yajun.database.Constans;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennorex.yxb.R;

import java.util.List;

public class ChargingPileLocationActivity extends Activity implements
		OnClickListener, OnInfoWindowClickListener, InfoWindowAdapter,
		OnMarkerClickListener {

	private ImageView iv_back;
	private TextView tv_all;
	private MapView mapView;
	private boolean flag = false;
	private AMap aMap;
	private String nameOfPile;
	private String imageOfPile;
	/**
	 * Distance of the station whose data was last loaded, formatted in getInfoWindow as metres or,
	 * above 1000, as kilometres.
	 */
	private Double distanceOfPile;
	private String addressOfPile;
	private Double latitude;
	private Double longitude;
	private String fastpNumberOfPile;
	private String slowpNumberOfPile;
	private String superpNumberOfPile;
	private Double carLatitude;
	private Double carLongitude;
	/**
	 * List picked by getData; marker snippets are indexes into it.
	 */
	private List<DianZhanChaxunBean> pileBeans;
	/**
	 * Index of the chosen station in pileBeans, from the "positionKey" extra.
	 */
	private int choosedPosition;
	/**
	 * Size of the calling screen's list. It is used both to identify that list and as the number
	 * of station markers drawn in the all-stations view.
	 */
	private int listViewSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chargingpile_location);
		iv_back = (ImageView) findViewById(R.id.pile_location_back);
		tv_all = (TextView) findViewById(R.id.pile_location_chaxun);
		Bundle bundle = getIntent().getExtras();
		choosedPosition = bundle.getInt("positionKey");
		listViewSize = bundle.getInt("listSizeKey");
		Log.d("收到选择的电站", choosedPosition + "列表大小： " + listViewSize);
		// getData must run before init, since init places the camera and markers from the
		// latitude, longitude and address it loads.
		getData();
		init(savedInstanceState);
		iv_back.setOnClickListener(this);
		tv_all.setOnClickListener(this);
	}

	private void getData() {
		// The station list names its filter and ServiceActivity its short list; an unnamed list is
		// told apart by its size
		String listKey = getIntent().getStringExtra("listKey");
		if ("usefulFirstTwo".equals(listKey)) {
			pileBeans = Constans.USEFUL_FIRSTTWO;
		} else if ("usefulPile".equals(listKey)) {
			pileBeans = Constans.USEFUL;
		} else if ("allPile".equals(listKey)) {
			pileBeans = Constans.ALLS;
		} else if ("yajunPile".equals(listKey)) {
			pileBeans = Constans.YAJUNS;
		} else if ("otherPile".equals(listKey)) {
			pileBeans = Constans.OTHERS;
		} else if (listViewSize == Constans.ALLS.size()) {
			pileBeans = Constans.ALLS;
		} else if (listViewSize == Constans.USEFUL.size()) {
			pileBeans = Constans.USEFUL;
		} else if (listViewSize == Constans.OTHERS.size()) {
			pileBeans = Constans.OTHERS;
		} else if (listViewSize == Constans.YAJUNS.size()) {
			pileBeans = Constans.YAJUNS;
		} else {
			pileBeans = Constans.USEFUL_FIRSTTWO;
		}
		// choosedPosition must be a valid index into the chosen list, or get throws
		// IndexOutOfBoundsException.
		distanceOfPile = pileBeans.get(choosedPosition).getJuli();
		nameOfPile = pileBeans.get(choosedPosition).getName();
		addressOfPile = pileBeans.get(choosedPosition).getAddress();
		imageOfPile = pileBeans.get(choosedPosition).getImage();
		fastpNumberOfPile = pileBeans.get(choosedPosition)
				.getFast_pile_number();
		slowpNumberOfPile = pileBeans.get(choosedPosition)
				.getSlow_pile_number();
		superpNumberOfPile = pileBeans.get(choosedPosition)
				.getSurplus_number();
		// Coordinates are stored as strings; parseDouble throws NumberFormatException if they are
		// not numeric.
		latitude = Double.parseDouble(pileBeans.get(choosedPosition)
				.getLatitude());
		longitude = Double.parseDouble(pileBeans.get(choosedPosition)
				.getLongitude());
		// The car position comes from shared preferences. The default is an empty string, so
		// parseDouble throws when no position has been saved.
		carLatitude = Double.parseDouble(MyApp.sp.getString("Latitude", ""));
		carLongitude = Double.parseDouble(MyApp.sp.getString("Longitude", ""));
	}

	private void init(Bundle savedInstanceState) {
		// mapView.onCreate must be called before getMap. The camera uses zoom 14 with no tilt or
		// bearing.
		if (aMap == null) {
			mapView = (MapView) findViewById(R.id.pile_location_map);
			mapView.onCreate(savedInstanceState);
			aMap = mapView.getMap();
			CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(
					new LatLng(latitude, longitude), 14, 0, 0));
			changeCamera(cu, null);
		}
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		// The snippet holds the station's list index so that getInfoWindow can look up its entry.
		// showInfoWindow opens the pop-up straight away.
		Marker marker1 = aMap
				.addMarker(new MarkerOptions()
						.position(new LatLng(latitude, longitude))
						.snippet(choosedPosition + "")
						.title(addressOfPile)
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.pile))));
		marker1.showInfoWindow();
		// The car marker has no snippet, so getInfoWindow builds no custom pop-up for it.
		aMap.addMarker(new MarkerOptions()
				.position(new LatLng(carLatitude, carLongitude))
				.title(MyApp.sp.getString("addressName", ""))
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.cart_bg))));
	}

	/**
	 * Animates the camera over 1000 ms; callback may be null.
	 */
	private void changeCamera(CameraUpdate update, CancelableCallback callback) {
		aMap.animateCamera(update, 1000, callback);
	}

	@Override
	public void onClick(View v) {
		if (v == iv_back) {
			finish();
		} else if (v == tv_all) {
			// The button label also records the mode. Any text other than 当前电站 means only the
			// chosen station is showing, so this branch switches to all stations.
			if (!tv_all.getText().toString().equals("当前电站")) {
				// clear also removes the car marker, which is why it is added again after the
				// loop.
				aMap.clear();
				// Draws indexes 0 to listViewSize - 1, so pileBeans must hold at least
				// listViewSize entries. Each snippet is the index i.
				for (int i = 0; i < listViewSize; i++) {
					aMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(Double
											.parseDouble(pileBeans.get(i)
													.getLatitude()),
											Double.parseDouble(pileBeans.get(i)
													.getLongitude())))
							.title(pileBeans.get(i).getAddress())
							.snippet(i + "")
							.icon(BitmapDescriptorFactory
									.fromBitmap(BitmapFactory.decodeResource(
											getResources(), R.drawable.pile))));
				}
				aMap.addMarker(new MarkerOptions()
						.position(new LatLng(carLatitude, carLongitude))
						.title(MyApp.sp.getString("addressName", ""))
						.icon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getResources(), R.drawable.cart_bg))));
				// Zoom 12 gives a wider view than the single-station zoom of 14. latitude and
				// longitude may belong to whichever station's pop-up was built last, because
				// getInfoWindow overwrites them.
				CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(
						new LatLng(latitude, longitude), 12, 0, 0));
				changeCamera(cu, null);
				tv_all.setText("当前电站");
			} else {
				// getData restores the fields to the chosen station, undoing what getInfoWindow
				// overwrote, before the two markers are drawn again.
				getData();
				aMap.clear();
				aMap.addMarker(new MarkerOptions()
						.position(new LatLng(carLatitude, carLongitude))
						.title(MyApp.sp.getString("addressName", ""))
						.icon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getResources(), R.drawable.cart_bg))));
				aMap.addMarker(new MarkerOptions()
						.position(new LatLng(latitude, longitude))
						.snippet(choosedPosition + "")
						.title(addressOfPile)
						.icon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getResources(), R.drawable.pile))));
				CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(
						new LatLng(latitude, longitude), 14, 0, 0));
				changeCamera(cu, null);
				tv_all.setText("全部电站");
			}
		}
	}

	/**
	 * Only hides the pop-up and logs the snippet. Returning false leaves the map's default click
	 * handling in place.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.d("选择的电站", marker.getSnippet() + "的id值  ");
		marker.hideInfoWindow();
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Builds a pop-up only for markers with a snippet, that is, station markers. As a side effect
	 * it overwrites the station fields with entry i, and later code that reads those fields sees
	 * that entry.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = null;
		if (marker.getSnippet() == null) {
			infoWindow = null;
		} else {
			infoWindow = getLayoutInflater().inflate(
					R.layout.service_list_item, null);
			int i = Integer.parseInt(marker.getSnippet());
			distanceOfPile = pileBeans.get(i).getJuli();
			nameOfPile = pileBeans.get(i).getName();
			addressOfPile = pileBeans.get(i).getAddress();
			imageOfPile = pileBeans.get(i).getImage();
			fastpNumberOfPile = pileBeans.get(i).getFast_pile_number();
			slowpNumberOfPile = pileBeans.get(i).getSlow_pile_number();
			superpNumberOfPile = pileBeans.get(i).getSurplus_number();
			latitude = Double.parseDouble(pileBeans.get(i).getLatitude());
			longitude = Double.parseDouble(pileBeans.get(i).getLongitude());
			TextView tv_name = (TextView) infoWindow
					.findViewById(R.id.service_list_item_name);
			TextView tv_mi = (TextView) infoWindow
					.findViewById(R.id.service_list_item_mi);
			AlwaysMarqueeTextView tv_address = (AlwaysMarqueeTextView) infoWindow
					.findViewById(R.id.service_list_item_address);
			TextView tv_time = (TextView) infoWindow
					.findViewById(R.id.service_list_item_time);
			TextView tv_daoHang = (TextView) infoWindow
					.findViewById(R.id.service_list_item_daohang);
			ImageView iV_icon = (ImageView) infoWindow
					.findViewById(R.id.service_list_item_image);
			tv_name.setText(nameOfPile);
			// For example, 2345.678 becomes 2.345678, and round(234.5678) is 235, giving 2.35 km.
			// A value of 456.789 gives round(45678.9) = 45679, shown as 456.79 m. Exactly 1000
			// takes the metre branch.
			if (distanceOfPile > 1000) {
				Double juli = distanceOfPile / 1000;
				juli = Math.round(juli * 100) / 100.0;
				tv_mi.setText("约" + juli + "km");
			} else {
				Double juli = Math.round(distanceOfPile * 100) / 100.0;
				tv_mi.setText("约" + juli + "m");
			}
			tv_address.setText(addressOfPile);
			// A fast-pile count of "0" shows surplus over slow piles; otherwise it shows surplus
			// over fast piles.
			if (fastpNumberOfPile.equals("0")) {
				tv_time.setText(superpNumberOfPile + "/" + slowpNumberOfPile);
			} else {
				tv_time.setText(superpNumberOfPile + "/" + fastpNumberOfPile);
			}
			ImageLoader.getInstance().displayImage(imageOfPile, iV_icon,
					MyApp.options, MyApp.animateFirstListener);
			// At click time, coordinates, pile counts and payment type are read from entry i.
			// Image, name and address are read from the fields, which later pop-ups may have
			// overwritten.
			tv_daoHang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							ChargingPileLocationActivity.this,
							DaohangYuyueActivity.class);
					intent.putExtra("imageurl", imageOfPile);
					intent.putExtra("name", nameOfPile);
					intent.putExtra("address", addressOfPile);
					if (pileBeans.get(i).getFast_pile_number()
							.equals("0")) {
						intent.putExtra("dianzhuang",
								pileBeans.get(i)
										.getSurplus_number()
										+ "/"
										+ pileBeans.get(i)
												.getSlow_pile_number());
					} else {
						intent.putExtra("dianzhuang",
								pileBeans.get(i)
										.getSurplus_number()
										+ "/"
										+ pileBeans.get(i)
												.getFast_pile_number());
					}
					intent.putExtra("wei",
							pileBeans.get(i).getLatitude());
					intent.putExtra("jing",
							pileBeans.get(i).getLongitude());
					intent.putExtra("zhifu",
							pileBeans.get(i).getPayment_type());
					startActivity(intent);
				}
			});
		}
		return infoWindow;
	}

	public void initPopView(Marker marker, View infoWindow) {

	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	/**
	 * MapView needs these lifecycle calls forwarded to it. mapView is set in init, which onCreate
	 * always reaches before them.
	 */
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
		super.onDestroy();
		mapView.onDestroy();
	}
}
