// Stand-in for the AMap SDK's walking route path.
package com.amap.api.services.route;

public class WalkPath {
}
