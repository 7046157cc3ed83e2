// Stand-in for the AMap SDK's walking route result (never produced here: nothing asks for a walk search).
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult {
	private List<WalkPath> paths;

	public List<WalkPath> getPaths() {
		return paths;
	}
}
