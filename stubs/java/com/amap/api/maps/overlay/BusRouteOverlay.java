// Stand-in for the AMap SDK's bus route overlay: puts the path's points on the map as markers and a line.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;

import java.util.ArrayList;
import java.util.List;

public class BusRouteOverlay {
	private AMap map;
	private List<LatLng> points = new ArrayList<LatLng>();
	private List<Marker> markers = new ArrayList<Marker>();
	private Polyline line;

	public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		// Start, each step's walk destination and bus stations, end.
		add(start);
		for (BusStep step : path.getSteps()) {
			if (step.getWalk() != null) {
				add(step.getWalk().getDestination());
			}
			if (step.getBusLine() != null) {
				add(step.getBusLine().getDepartureBusStation().getLatLonPoint());
				add(step.getBusLine().getArrivalBusStation().getLatLonPoint());
			}
		}
		add(end);
	}

	private void add(LatLonPoint point) {
		if (point != null) {
			points.add(new LatLng(point.getLatitude(), point.getLongitude()));
		}
	}

	public void addToMap() {
		for (LatLng point : points) {
			markers.add(map.addMarker(new MarkerOptions().position(point)));
		}
		line = map.addPolyline(new PolylineOptions().addAll(points));
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		map.getPolylines().remove(line);
		line = null;
	}

	/** Centres the camera on the points, zoomed so that their span fits (a zoom step halves it). */
	public void zoomToSpan() {
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng point : points) {
			minLat = Math.min(minLat, point.latitude);
			maxLat = Math.max(maxLat, point.latitude);
			minLng = Math.min(minLng, point.longitude);
			maxLng = Math.max(maxLng, point.longitude);
		}
		double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 360 / Math.pow(2, 19));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((minLat + maxLat) / 2,
				(minLng + maxLng) / 2), (float) (Math.log(360 / span) / Math.log(2))));
	}
}
