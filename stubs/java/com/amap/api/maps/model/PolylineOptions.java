// Stand-in for the AMap SDK's polyline builder: collects the points.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	List<LatLng> points = new ArrayList<LatLng>();

	/**
	 * These style setters ignore their argument, while the SDK draws the line with them.
	 */
	public PolylineOptions width(float width) {
		return this;
	}

	public PolylineOptions setDottedLine(boolean dotted) {
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) {
			this.points.add(point);
		}
		return this;
	}
}
