// Stand-in for the AMap SDK's forward geocode result (never produced here).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
