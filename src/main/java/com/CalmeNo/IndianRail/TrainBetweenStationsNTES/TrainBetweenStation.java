/*
 * Holds one train running between a pair of stations, as read from one entry of the Trains array
 * in a JSON reply. Every field is a plain string with a getter and setter and no checks.
 * TrainBetweenStationsLoader fills each instance and later rewrites its train type once.
 */
package com.CalmeNo.IndianRail.TrainBetweenStationsNTES;

public class TrainBetweenStation {
	private String trainNumber;
	private String trainName;
	/**
	 * This holds the short code until the loader replaces it with the full name. An unknown code
	 * is kept as it is.
	 */
	private String trainType;
	private String fromStationName;
	private String toStationName;
	/**
	 * Station code from the reply's FromStation key; the readable name is kept separately in
	 * fromStationName.
	 */
	private String fromStation;
	private String toStation;
	/**
	 * Set from the ArrTimeTo key, so this is the arrival at the destination station, not at the
	 * source.
	 */
	private String arrivalTime;
	/**
	 * Set from the DepTimeFrom key, the departure from the source station.
	 */
	private String departureTime;
	private String dayOfRun;

	public String getTrainNumber() {
		return trainNumber;
	}

	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}

	public String getTrainName() {
		return trainName;
	}

	public void setTrainName(String trainName) {
		this.trainName = trainName;
	}

	public String getTrainType() {
		return trainType;
	}

	public void setTrainType(String trainType) {
		this.trainType = trainType;
	}

	public String getFromStationName() {
		return fromStationName;
	}

	public void setFromStationName(String fromStationName) {
		this.fromStationName = fromStationName;
	}

	public String getToStationName() {
		return toStationName;
	}

	public void setToStationName(String toStationName) {
		this.toStationName = toStationName;
	}

	public String getFromStation() {
		return fromStation;
	}

	public void setFromStation(String fromStation) {
		this.fromStation = fromStation;
	}

	public String getToStation() {
		return toStation;
	}

	public void setToStation(String toStation) {
		this.toStation = toStation;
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

	public String getDayOfRun() {
		return dayOfRun;
	}

	public void setDayOfRun(String dayOfRun) {
		this.dayOfRun = dayOfRun;
	}
}
