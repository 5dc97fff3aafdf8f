/*
 * Carries the fields of one TrainScheduleDatabase row, either a train summary or a single stop,
 * from the code that builds it to the insert methods, which skip any field left null.
 */
package com.CalmeNo.IndianRail.database;

public class TrainScheduleRow {
	/**Stores information related to Schedule of train, organised
	 * according to database format.
	 * 
	 */
	private String origin;
	private String trainName;
	private String trainNumber;
	private String daysOfRun;
	private String serialNumber;
	private String station;
	private String arrivalTime;
	private String departureTime;
	/**
	 * Stays false until setStationDataPresent sets it; the insert methods store false as "0", the
	 * summary flag.
	 */
	private boolean stationDataPresent;

	public String getOrigin() {
		return origin;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public String getTrainName() {
		return trainName;
	}
	public void setTrainName(String trainName) {
		this.trainName = trainName;
	}
	public String getTrainNumber() {
		return trainNumber;
	}
	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}
	public String getDaysOfRun() {
		return daysOfRun;
	}
	public void setDaysOfRun(String daysOfRun) {
		this.daysOfRun = daysOfRun;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getStation() {
		return station;
	}
	public void setStation(String station) {
		this.station = station;
	}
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
	public boolean isStationDataPresent() {
		return stationDataPresent;
	}
	/**
	 * Only the exact text "1" sets true, matching the "0"/"1" values the database stores; a null
	 * value throws NullPointerException.
	 */
	public void setStationDataPresent(String value) {
		stationDataPresent = value.equals("1") ? true : false;
	}
}
