// Stand-in for the AMap SDK's polyline: keeps its points.
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
	private List<LatLng> points;

	public Polyline(PolylineOptions options) {
		points = options.points;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
