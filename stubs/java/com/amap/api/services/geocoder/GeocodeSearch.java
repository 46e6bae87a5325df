// Stand-in for AMap's search SDK class com.amap.api.services.geocoder.GeocodeSearch. The served search
// SDKs need AMap's web service and a key and report success as 1000, while the app expects 0 (success),
// 27 (network) and 32 (key). This is a small local reverse geocoder: the nearest place of PLACES within
// the query's radius (metres), rCode 0, delivered to the listener on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	/** The place list: name, latitude, longitude (Shanghai, where the backend stand-in's cars are). */
	static final Object[][] PLACES = {
			{ "上海市黄浦区人民广场", 31.2304, 121.4737 },
			{ "上海市静安区南京西路", 31.2215, 121.4550 },
			{ "上海市黄浦区外滩", 31.2400, 121.4900 },
			{ "上海市浦东新区陆家嘴", 31.2380, 121.5050 },
			{ "上海市徐汇区徐家汇", 31.1950, 121.4380 },
			{ "上海市静安区大宁", 31.2500, 121.4400 },
			{ "上海市浦东新区塘桥", 31.2100, 121.5000 } };

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
		LatLonPoint p = query.getPoint();
		String best = null;
		double bestDist = query.getRadius();
		for (Object[] place : PLACES) {
			double d = distance(p.getLatitude(), p.getLongitude(), (Double) place[1], (Double) place[2]);
			if (d <= bestDist) {
				bestDist = d;
				best = (String) place[0];
			}
		}
		return best == null ? null : new RegeocodeAddress(best);
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread() {
			public void run() {
				RegeocodeAddress address = null;
				try {
					address = getFromLocation(query);
				} catch (AMapException e) {
				}
				final RegeocodeResult result = new RegeocodeResult(address);
				main.post(new Runnable() {
					public void run() {
						// rCode is always 0 here, even when no place lies within the radius and
						// the address is null; AMap's class reports failures through this code.
						listener.onRegeocodeSearched(result, 0);
					}
				});
			}
		}.start();
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}
}
