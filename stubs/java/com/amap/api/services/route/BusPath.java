// Stand-in for the AMap SDK's bus route path (Parcelable): steps, duration (s), distances (m), cost (yuan).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Unlike the SDK's BusPath, this stub has no total distance or night-bus flag, so only the fields
 * below can be read.
 */
public class BusPath implements Parcelable {
	private List<BusStep> steps;
	private long duration;
	private float busDistance;
	private float walkDistance;
	private float cost;

	public BusPath(List<BusStep> steps, long duration, float busDistance, float walkDistance, float cost) {
		this.steps = steps;
		this.duration = duration;
		this.busDistance = busDistance;
		this.walkDistance = walkDistance;
		this.cost = cost;
	}

	public List<BusStep> getSteps() {
		return steps;
	}

	public long getDuration() {
		return duration;
	}

	public float getBusDistance() {
		return busDistance;
	}

	public float getWalkDistance() {
		return walkDistance;
	}

	public float getCost() {
		return cost;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(steps);
		dest.writeLong(duration);
		dest.writeFloat(busDistance);
		dest.writeFloat(walkDistance);
		dest.writeFloat(cost);
	}

	public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
		public BusPath createFromParcel(Parcel in) {
			return new BusPath(in.createTypedArrayList(BusStep.CREATOR), in.readLong(), in.readFloat(),
					in.readFloat(), in.readFloat());
		}

		public BusPath[] newArray(int size) {
			return new BusPath[size];
		}
	};
}
