// Stand-in for the AMap SDK's navigation callback data (never produced here).
package com.amap.api.navi.model;

public class NaviInfo {
}
