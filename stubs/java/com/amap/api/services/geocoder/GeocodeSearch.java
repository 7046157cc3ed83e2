// Stand-in for the AMap SDK's geocoder (a server): answers a reverse query on the main thread with the
// point's coordinates as the address.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(
				query.point.getLatitude() + "," + query.point.getLongitude()));
		new Handler(Looper.getMainLooper()).post(() -> listener.onRegeocodeSearched(result, 0));
	}
}
