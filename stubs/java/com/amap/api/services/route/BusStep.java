// Stand-in for the AMap SDK's bus route step (Parcelable): a walk and/or a bus line, either may be null.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the SDK's BusStep, this stub has no entrance or exit, only walk and bus line.
 */
public class BusStep implements Parcelable {
	private RouteBusWalkItem walk;
	private RouteBusLineItem busLine;

	public BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
		this.walk = walk;
		this.busLine = busLine;
	}

	public RouteBusWalkItem getWalk() {
		return walk;
	}

	public RouteBusLineItem getBusLine() {
		return busLine;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(walk, flags);
		dest.writeParcelable(busLine, flags);
	}

	public static final Creator<BusStep> CREATOR = new Creator<BusStep>() {
		public BusStep createFromParcel(Parcel in) {
			ClassLoader loader = BusStep.class.getClassLoader();
			return new BusStep(in.readParcelable(loader), in.readParcelable(loader));
		}

		public BusStep[] newArray(int size) {
			return new BusStep[size];
		}
	};
}
