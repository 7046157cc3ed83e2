// Stand-in for the AMap SDK's bus line of a bus step (Parcelable).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Unlike the SDK's RouteBusLineItem, which extends BusLineItem, this stub stands alone and has no
 * list of stations passed, no duration and no distance; it keeps only the count of stations
 * passed.
 */
public class RouteBusLineItem implements Parcelable {
	private String busLineName;
	private BusStationItem departureBusStation;
	private BusStationItem arrivalBusStation;
	private int passStationNum;
	private Date firstBusTime;
	private Date lastBusTime;

	public RouteBusLineItem(String busLineName, BusStationItem departureBusStation,
			BusStationItem arrivalBusStation, int passStationNum, Date firstBusTime, Date lastBusTime) {
		this.busLineName = busLineName;
		this.departureBusStation = departureBusStation;
		this.arrivalBusStation = arrivalBusStation;
		this.passStationNum = passStationNum;
		this.firstBusTime = firstBusTime;
		this.lastBusTime = lastBusTime;
	}

	public String getBusLineName() {
		return busLineName;
	}

	public BusStationItem getDepartureBusStation() {
		return departureBusStation;
	}

	public BusStationItem getArrivalBusStation() {
		return arrivalBusStation;
	}

	public int getPassStationNum() {
		return passStationNum;
	}

	public Date getFirstBusTime() {
		return firstBusTime;
	}

	public Date getLastBusTime() {
		return lastBusTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(busLineName);
		dest.writeParcelable(departureBusStation, flags);
		dest.writeParcelable(arrivalBusStation, flags);
		dest.writeInt(passStationNum);
		dest.writeSerializable(firstBusTime);
		dest.writeSerializable(lastBusTime);
	}

	public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
		public RouteBusLineItem createFromParcel(Parcel in) {
			ClassLoader loader = BusStationItem.class.getClassLoader();
			return new RouteBusLineItem(in.readString(), in.readParcelable(loader), in.readParcelable(loader),
					in.readInt(), (Date) in.readSerializable(), (Date) in.readSerializable());
		}

		public RouteBusLineItem[] newArray(int size) {
			return new RouteBusLineItem[size];
		}
	};
}
