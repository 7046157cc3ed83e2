// Stand-in for the AMap SDK's navigation coordinate.
package com.amap.api.navi.model;

public class NaviLatLng {
	public final double latitude;
	public final double longitude;

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
