// Stand-in for AMap's search SDK class com.amap.api.services.geocoder.GeocodeResult: only the member
// the app's forward-geocoding callback reads (the stand-in does no forward geocoding).
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
	private final List<GeocodeAddress> list;

	GeocodeResult(List<GeocodeAddress> list) {
		this.list = list;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return list;
	}
}
