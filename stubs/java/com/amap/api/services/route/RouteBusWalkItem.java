// Stand-in for the AMap SDK's walk segment of a bus step (Parcelable): destination, distance (m), duration (s).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class RouteBusWalkItem implements Parcelable {
	private LatLonPoint destination;
	private int distance;
	private long duration;

	public RouteBusWalkItem(LatLonPoint destination, int distance, long duration) {
		this.destination = destination;
		this.distance = distance;
		this.duration = duration;
	}

	public LatLonPoint getDestination() {
		return destination;
	}

	public int getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(destination, flags);
		dest.writeInt(distance);
		dest.writeLong(duration);
	}

	public static final Creator<RouteBusWalkItem> CREATOR = new Creator<RouteBusWalkItem>() {
		public RouteBusWalkItem createFromParcel(Parcel in) {
			return new RouteBusWalkItem(in.readParcelable(LatLonPoint.class.getClassLoader()), in.readInt(),
					in.readLong());
		}

		public RouteBusWalkItem[] newArray(int size) {
			return new RouteBusWalkItem[size];
		}
	};
}
