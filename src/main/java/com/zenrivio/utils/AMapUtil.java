/*
 * Converts between the two coordinate classes AMap uses, LatLng for maps and LatLonPoint for
 * search, copying latitude and longitude unchanged. A null argument throws NullPointerException.
 */
package com.zenrivio.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {

	/**
	 * 地图坐标 --> 搜索坐标
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}

	/**
	 * 搜索坐标 --> 地图坐标
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}
