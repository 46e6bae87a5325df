// Stand-in for AMap's search SDK class com.amap.api.services.geocoder.GeocodeAddress: only the members
// the app's forward-geocoding callback reads (the stand-in does no forward geocoding).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private final LatLonPoint point;
	private final String formatAddress;

	GeocodeAddress(LatLonPoint point, String formatAddress) {
		this.point = point;
		this.formatAddress = formatAddress;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
