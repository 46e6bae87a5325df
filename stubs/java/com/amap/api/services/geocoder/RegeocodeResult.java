// Stand-in for AMap's search SDK class com.amap.api.services.geocoder.RegeocodeResult: what the local
// GeocodeSearch stand-in hands to the listener; its address is null when no place is in range.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
