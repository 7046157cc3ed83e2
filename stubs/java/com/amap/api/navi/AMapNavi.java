// Stand-in for the AMap SDK's navigation engine (a device): keeps its listeners and the walk route; the
// route calculation succeeds on the main thread; no guidance follows.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
	public static final int GPSNaviMode = 1;

	private static AMapNavi instance;
	private List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private NaviLatLng from;
	private NaviLatLng to;

	public static AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		listeners.add(listener);
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		this.from = from;
		this.to = to;
		final List<AMapNaviListener> targets = new ArrayList<AMapNaviListener>(listeners);
		new Handler(Looper.getMainLooper()).post(() -> {
			for (AMapNaviListener listener : targets) {
				listener.onCalculateRouteSuccess();
			}
		});
		return true;
	}

	public void startNavi(int type) {
		for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
			listener.onStartNavi(type);
		}
	}

	public void stopNavi() {
	}
}
