// Stand-in for AMap's search SDK class com.amap.api.services.core.LatLonPoint: the served search SDKs
// need AMap's web service and a key and report other result codes than the app expects, so
// stubs/java provides a small local reverse geocoder instead (see GeocodeSearch).
package com.amap.api.services.core;

public class LatLonPoint {
	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String toString() {
		return latitude + "," + longitude;
	}
}
