/*
 * Shows charging stations on an AMap map around the car's saved position, and opens a
 * navigation/booking screen from a station's info window. The car coordinates are read from
 * MyApp.sp once per view, and the station list is one of the shared Constans lists. A broadcast
 * with one of four actions swaps that list and redraws all markers. Each station marker stores its
 * list index in its snippet, which getInfoWindow parses to look up the bean in the current
 * pileBeans. The map's lifecycle calls are forwarded from the fragment's own, and onDestroyView
 * unregisters the receiver and drops aMap so the next view sets up a new map.
 */
package com.dorlevio.yajun.ui.yunying;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorlevio.yajun.bean.DianZhanChaxunBean;
import com.dorlevio.yajun.database.Constans;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennorex.yxb.R;

import java.util.List;

public class DianzhanMapFragment extends Fragment implements AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
    private Context context;
    private MapView mapView;
    private AMap aMap;
    BroadcastReceiver receiver;

    /**
     * The list the markers were drawn from; marker snippets are indices into it, so every
     * replacement of it is followed by addMarker.
     */
    private List<DianZhanChaxunBean> pileBeans;

    /**
     * The fields from here to longitude hold the values of the station whose info window was built
     * last; the navigation click listener reads the image, name and address from them at click
     * time.
     */
    private Double distanceOfPile;// 电站距离
    private String nameOfPile;// 电站名字
    private String imageOfPile;// 电站图片url
    private String addressOfPile;// 电站地址

    private String fastpNumberOfPile;//快充
    private String slowpNumberOfPile;//慢充
    private String superpNumberOfPile;//剩余
    private Double latitude;
    private Double longitude;
    /**
     * Car position parsed by getData; it centres the camera and places the car marker.
     */
    private Double carLatitude;
    private Double carLongitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pilemapview, container, false);

        // Starts with Constans.USEFUL; the receiver below may later switch it to ALLS, YAJUNS or
        // OTHERS.
        pileBeans = Constans.USEFUL;
        getData();

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Each action maps to one shared list, and a matching action replaces pileBeans
                // and redraws, since addMarker clears the map first.
                String action = intent.getAction();
                if (action.equals("usefulPile")) {
                    pileBeans = Constans.USEFUL;
                    addMarker();
                }
                if (action.equals("allPile")) {
                    pileBeans = Constans.ALLS;
                    addMarker();
                }
                if (action.equals("yajunPile")) {
                    pileBeans = Constans.YAJUNS;
                    addMarker();
                }
                if (action.equals("otherPile")) {
                    pileBeans = Constans.OTHERS;
                    addMarker();
                }
            }
        };
        // Registered on the activity context for as long as this view lives, until onDestroyView.
        registerBoradcastReceiver();

        init(savedInstanceState, view);
        return view;

    }

    /**
     * 获取车位置
     */
    private void getData() {
        // Both keys must hold text Double.parseDouble accepts, because the empty default would
        // make parsing throw NumberFormatException.
        carLatitude = Double.parseDouble(MyApp.sp.getString("Latitude", ""));
        carLongitude = Double.parseDouble(MyApp.sp.getString("Longitude", ""));
    }

    /**
     * 初始化添加多个标注点部分数据添加
     */
    private void addMarker() {
        // clear() also removes the car marker, which is why it is added again after the loop.
        aMap.clear();
        for (int i = 0; i < pileBeans.size(); i++) {
            // Each marker's snippet is its index in pileBeans, e.g. the third station gets "2",
            // which getInfoWindow parses back.
            aMap.addMarker(new MarkerOptions()
                    .position(
                            new LatLng(Double.parseDouble(pileBeans.get(i)
                                    .getLatitude()), Double
                                    .parseDouble(pileBeans.get(i)
                                            .getLongitude())))
                    .title(pileBeans.get(i).getAddress())
                    .snippet(String.valueOf(i))// 记录电站在列表中的序号
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                            .decodeResource(getResources(), R.drawable.pile))));
        }

        // The car marker gets no snippet, so getInfoWindow returns null for it.
        aMap.addMarker(new MarkerOptions().position(
                new LatLng(carLatitude, carLongitude)).title(MyApp.sp.getString("addressName", ""))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cart_bg))));
        // Every redraw, including the first one from init, recentres on the car at zoom level 12
        // with tilt and bearing 0.
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        new LatLng(carLatitude, carLongitude), 12, 0,
                        0)),
                null);
    }

    private void init(Bundle savedInstanceState, View view) {
        // The MapView is set up once per view (onDestroyView clears aMap); the listeners and
        // markers are set every time.
        if (aMap == null) {
            mapView = (MapView) view.findViewById(R.id.pile_location_map);
            mapView.onCreate(savedInstanceState);// 此方法必须调用
            // The map is taken only after mapView.onCreate has run.
            aMap = mapView.getMap();
            changeCamera(
                    CameraUpdateFactory.newCameraPosition(new CameraPosition(
                            new LatLng(carLatitude, carLongitude), 14, 0,
                            0)),
                    null);

        }
        // With the fragment as the adapter, getInfoWindow builds the window for every marker that
        // shows one.
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        addMarker();
    }

    /**
     * 改变地图中心
     */
    private void changeCamera(CameraUpdate update,
                              AMap.CancelableCallback callback) {
        // Animates over 1000 ms; both callers pass a null callback.
        aMap.animateCamera(update, 1000, callback);
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("usefulPile");
        myIntentFilter.addAction("allPile");
        myIntentFilter.addAction("yajunPile");
        myIntentFilter.addAction("otherPile");
        context.registerReceiver(receiver, myIntentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context.unregisterReceiver(receiver);
        mapView.onDestroy();
        aMap = null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the rest of the click handling to AMap after any open window is
        // hidden.
        marker.hideInfoWindow();
        return false;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Contents are never customised here; getInfoWindow builds the whole window instead.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Only station markers carry a snippet, so the car marker ends here.
        if (marker.getSnippet() == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.service_list_item, null);
        // The index is looked up in pileBeans as it is now, which matches the marker because every
        // list swap redraws all markers.
        final int i = Integer.parseInt(marker.getSnippet());
        distanceOfPile = pileBeans.get(i).getJuli();
        nameOfPile = pileBeans.get(i).getName();
        addressOfPile = pileBeans.get(i).getAddress();
        imageOfPile = pileBeans.get(i).getImage();
        fastpNumberOfPile = pileBeans.get(i).getFast_pile_number();
        slowpNumberOfPile = pileBeans.get(i).getSlow_pile_number();
        superpNumberOfPile = pileBeans.get(i).getSurplus_number();
        latitude = Double.parseDouble(pileBeans.get(i).getLatitude());
        longitude = Double.parseDouble(pileBeans.get(i).getLongitude());
        TextView name = (TextView) convertView
                .findViewById(R.id.service_list_item_name);
        TextView tv_mi = (TextView) convertView
                .findViewById(R.id.service_list_item_mi);
        TextView tv_address = (TextView) convertView
                .findViewById(R.id.service_list_item_address);
        TextView tv = (TextView) convertView
                .findViewById(R.id.service_list_item_time);
        TextView tv_daoHang = (TextView) convertView
                .findViewById(R.id.service_list_item_daohang);
        ImageView iV_icon = (ImageView) convertView
                .findViewById(R.id.service_list_item_image);
        name.setText(nameOfPile);


        // The distance is treated as metres. Above 1000 it is shown in km with two decimals, e.g.
        // 2345.678 → round(234.5678) = 235 → 2.35 km. Otherwise 812.345 → round(81234.5) = 81235 →
        // 812.35 m.
        if (distanceOfPile > 1000) {
            Double km = Math.round(distanceOfPile / 1000 * 100) / 100.0;
            tv_mi.setText("约" + km + "km");
        } else {
            Double m = Math.round(distanceOfPile * 100) / 100.0;
            tv_mi.setText("约" + m + "m");
        }
        tv_address.setText(addressOfPile);
        // Shows remaining over total, using the slow-pile count when the fast count is "0" and the
        // fast count otherwise, e.g. surplus "3", fast "0", slow "8" gives "3/8".
        if (fastpNumberOfPile.equals("0")) {
            tv.setText(superpNumberOfPile + "/" + slowpNumberOfPile);
        } else {
            tv.setText(superpNumberOfPile + "/" + fastpNumberOfPile);
        }
        // Loaded through Universal Image Loader with the app-wide display options and
        // first-display listener.
        ImageLoader.getInstance().displayImage(imageOfPile, iV_icon, MyApp.options, MyApp.animateFirstListener);
        tv_daoHang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pile summary, coordinates and payment type are read from pileBeans at click
                // time by index i, while image, name and address come from the fields last set by
                // getInfoWindow.
                Intent intent = new Intent(context, DaohangYuyueActivity.class);
                intent.putExtra("imageurl", imageOfPile);
                intent.putExtra("name", nameOfPile);
                intent.putExtra("address", addressOfPile);

                if (pileBeans.get(i).getFast_pile_number().equals("0")) {
                    intent.putExtra("dianzhuang", pileBeans.get(i).getSurplus_number() + "/" + pileBeans.get(i).getSlow_pile_number());
                } else {
                    intent.putExtra("dianzhuang", pileBeans.get(i).getSurplus_number() + "/" + pileBeans.get(i).getFast_pile_number());
                }

                // Latitude and longitude are passed as the bean's strings, not parsed.
                intent.putExtra("wei", pileBeans.get(i).getLatitude());
                intent.putExtra("jing", pileBeans.get(i).getLongitude());
                intent.putExtra("zhifu", pileBeans.get(i).getPayment_type());
                context.startActivity(intent);
            }
        });
        return convertView;
    }


    @Override
    public void onInfoWindowClick(Marker marker) {

    }


}
