// Stand-in for the AMap SDK's driving route path.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
	private List<DriveStep> steps;

	DrivePath(List<DriveStep> steps) {
		this.steps = steps;
	}

	public List<DriveStep> getSteps() {
		return steps;
	}
}
