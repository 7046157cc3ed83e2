// Stand-in for the AMap SDK's navigation route overlay: draws nothing.
package com.amap.api.navi.view;

import com.amap.api.maps.AMap;

public class RouteOverLay {
	public RouteOverLay(AMap map, Object path) {
	}
}
