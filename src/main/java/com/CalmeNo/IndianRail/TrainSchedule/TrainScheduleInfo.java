/*
 * Holds the header data of one train's schedule as plain strings: name, number, origin,
 * destination and days of run. TrainScheduleOutput displays these values and SaveScheduleTask
 * copies them into the header row it writes.
 */
package com.CalmeNo.IndianRail.TrainSchedule;

public class TrainScheduleInfo {
	/**
	 * destination can be set but has no getter, so neither the output screen nor the saved header
	 * row reads it.
	 */
	private String trainName, trainNumber, origin, destination, daysOfRun;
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
	public String getOrigin() {
		return origin;
	}
	public void setOrigin(String source) {
		this.origin = source;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public String getDaysOfRun() {
		return daysOfRun;
	}
	public void setDaysOfRun(String daysOfRun) {
		this.daysOfRun = daysOfRun;
	}
}
