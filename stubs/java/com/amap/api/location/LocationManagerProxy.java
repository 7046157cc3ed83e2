// Stand-in for the AMap SDK's location manager (a device): keeps the listener; no fixes arrive unless
// the host supplies them.
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;
	private AMapLocationListener listener;

	public static LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy();
		}
		return instance;
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		this.listener = listener;
	}

	public void removeUpdates(AMapLocationListener listener) {
		this.listener = null;
	}

	public void destory() {
		listener = null;
	}
}
