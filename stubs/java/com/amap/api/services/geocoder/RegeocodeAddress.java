// Stand-in for the AMap SDK's reverse geocode address: the coordinates as text, no neighbourhood or township.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getNeighborhood() {
		return "";
	}

	public String getTownship() {
		return "";
	}
}
