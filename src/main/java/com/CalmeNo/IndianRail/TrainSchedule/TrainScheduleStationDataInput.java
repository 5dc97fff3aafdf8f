/*
 * One station stop of a schedule: serial number, station name, arrival time and departure time as
 * strings. Instances can be packed into a Parcel so the station list can travel in an Intent to
 * the map screen. writeToParcel and the Parcel constructor must handle the four strings in the
 * same order; CREATOR is the hook Android uses to rebuild instances.
 */
package com.CalmeNo.IndianRail.TrainSchedule;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainScheduleStationDataInput implements Parcelable {
	private String serialNumber;
	private String stationName;
	private String arrivalTime;
	private String departureTime;

	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order is serial number, name, arrival, departure; the Parcel constructor reads them
		// back in this exact order, so changing only one side mixes up the fields.
		out.writeString(serialNumber);
		out.writeString(stationName);
		out.writeString(arrivalTime);
		out.writeString(departureTime);
	}

	public TrainScheduleStationDataInput() {

	}

	/**
	 * Android looks up this static CREATOR field to rebuild entries, e.g. when the map screen
	 * reads the list from its Intent.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public TrainScheduleStationDataInput createFromParcel(Parcel in) {
			return new TrainScheduleStationDataInput(in);
		}
		@Override
		public TrainScheduleStationDataInput[] newArray(int size) {
			return new TrainScheduleStationDataInput[size];
		}
	};

	/**
	 * Reads the four strings back in the order writeToParcel wrote them.
	 */
	public TrainScheduleStationDataInput(Parcel in) {
		serialNumber = in.readString();
		stationName = in.readString();
		arrivalTime = in.readString();
		departureTime = in.readString();
	}
}
