// Stand-in for the AMap SDK's route search (a server): answers on the main thread with rCode 0 and a
// route computed from the query's own points (straight lines; a bus query gets one walk from start to end).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
	public static final int DrivingDefault = 0;

	private OnRouteSearchListener listener;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class BusRouteQuery {
		final FromAndTo fromAndTo;

		/**
		 * The mode, city and night flag are dropped here, so the bus answer never depends on them,
		 * while AMap plans transit within the given city and mode.
		 */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final List<LatLonPoint> passedBy;

		/**
		 * Mode, avoid polygons and avoid road are dropped here, so the drive answer never steers
		 * around them as AMap's planner does.
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.passedBy = passedBy;
		}
	}

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		LatLonPoint from = query.fromAndTo.from;
		LatLonPoint to = query.fromAndTo.to;
		// Great circle distance in metres; walking at 1.2 m/s.
		double a = Math.pow(Math.sin(Math.toRadians(to.getLatitude() - from.getLatitude()) / 2), 2)
				+ Math.cos(Math.toRadians(from.getLatitude())) * Math.cos(Math.toRadians(to.getLatitude()))
				* Math.pow(Math.sin(Math.toRadians(to.getLongitude() - from.getLongitude()) / 2), 2);
		int distance = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
		long duration = Math.round(distance / 1.2);
		BusStep step = new BusStep(new RouteBusWalkItem(to, distance, duration), null);
		BusRouteResult result = new BusRouteResult(from, to, Collections.singletonList(
				new BusPath(Collections.singletonList(step), duration, 0, distance, 0)));
		new Handler(Looper.getMainLooper()).post(() -> listener.onBusRouteSearched(result, 0));
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		points.add(query.fromAndTo.from);
		if (query.passedBy != null) {
			points.addAll(query.passedBy);
		}
		points.add(query.fromAndTo.to);
		List<DriveStep> steps = new ArrayList<DriveStep>();
		for (int i = 1; i < points.size(); i++) {
			steps.add(new DriveStep(points.subList(i - 1, i + 1)));
		}
		DriveRouteResult result = new DriveRouteResult(Collections.singletonList(new DrivePath(steps)));
		new Handler(Looper.getMainLooper()).post(() -> listener.onDriveRouteSearched(result, 0));
	}
}
