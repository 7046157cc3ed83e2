// Stand-in for the AMap SDK's bus route result (Parcelable): start, target and the paths.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Unlike the SDK's BusRouteResult, this stub carries no taxi cost or bus query, only the two ends
 * and the paths.
 */
public class BusRouteResult implements Parcelable {
	private LatLonPoint startPos;
	private LatLonPoint targetPos;
	private List<BusPath> paths;

	public BusRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<BusPath> paths) {
		this.startPos = startPos;
		this.targetPos = targetPos;
		this.paths = paths;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}

	public List<BusPath> getPaths() {
		return paths;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(startPos, flags);
		dest.writeParcelable(targetPos, flags);
		dest.writeTypedList(paths);
	}

	public static final Creator<BusRouteResult> CREATOR = new Creator<BusRouteResult>() {
		public BusRouteResult createFromParcel(Parcel in) {
			ClassLoader loader = LatLonPoint.class.getClassLoader();
			return new BusRouteResult(in.readParcelable(loader), in.readParcelable(loader),
					in.createTypedArrayList(BusPath.CREATOR));
		}

		public BusRouteResult[] newArray(int size) {
			return new BusRouteResult[size];
		}
	};
}
