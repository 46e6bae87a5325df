/*
 * Reverse-geocodes coordinates into addresses. A lazily created shared instance holds one AMap
 * GeocodeSearch: getAddressAsy sends a query with radius 200 whose result goes to the stored
 * listener, while getAddress(lat, lng) runs the same query on the calling thread. The static
 * getAddress uses Android's Geocoder instead and takes longitude before latitude.
 */
package com.dorlevio.yajun.commont;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.location.core.GeoPoint;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.dorlevio.yajun.MyApp;

import java.io.IOException;
import java.util.List;

public class GeoDataService {

	private static GeoDataService geoDataService;

	/**
	 * Searches with the application's context; getAddressAsy hands its results to the listener.
	 */
	private GeocodeSearch geocoderSearch = new GeocodeSearch(MyApp.app);

	private String addressName = "";

	/**
	 * Null until set; getAddressAsy hands over whatever is stored at call time.
	 */
	private GeocodeSearch.OnGeocodeSearchListener listener;

	public static GeoDataService instance() {
		if (geoDataService == null) {
			geoDataService = new GeoDataService();
		}
		return geoDataService;
	}

	public void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getAddressAsy(double lat, double lng) {
		LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		// The search's result goes to the listener, which must be set first.
		geocoderSearch.setOnGeocodeSearchListener(listener);
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * Blocks the calling thread; an AMapException is printed, not thrown, and the looked-up
	 * address is not returned by this method.
	 */
	public void getAddress(double lat, double lng) {
		LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		try {
			geocoderSearch.getFromLocation(query);
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据经纬度计算地址
	 * 
	 * @return
	 * @throws IOException
	 */
	public static String getAddress(Context context, double longitude,
			double latitude) throws IOException {
		// Stays null, and is returned as null, when the geocoder finds no address; an IOException
		// from Geocoder reaches the caller.
		String address = null;
		// The E6 round trip truncates to six decimals: latitude 39.9087654 becomes 39908765 and
		// then 39.908765 when passed to the geocoder.
		GeoPoint mGeoPoint = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));
		Geocoder mGeocoder = new Geocoder(context);
		List<Address> listAddress = mGeocoder.getFromLocation(
				mGeoPoint.getLatitudeE6() / 1E6,
				mGeoPoint.getLongitudeE6() / 1E6, 3);
		if (listAddress.size() != 0) {
			Address retValue = listAddress.get(0);
			// Only the first of up to three results is used; parts are joined without separators,
			// and a null country, locality or feature name is appended as the text null.
			address = new StringBuilder()
					.append(retValue.getCountryName())
					.append(retValue.getLocality())
					.append(retValue.getSubLocality() == null ? ""
							: retValue.getSubLocality())
					.append(retValue.getThoroughfare() == null ? ""
							: retValue.getThoroughfare())
					.append(retValue.getSubThoroughfare() == null ? ""
							: retValue.getSubThoroughfare())
					.append(retValue.getFeatureName()).toString();
		}
		return address;
	}

}
