// Stand-in for AMap's search SDK class com.amap.api.services.geocoder.RegeocodeAddress: the address
// the local GeocodeSearch stand-in found.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
