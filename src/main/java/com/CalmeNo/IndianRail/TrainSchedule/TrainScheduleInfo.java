package com.CalmeNo.IndianRail.TrainSchedule;

/**
 * Header details of one train. TrainScheduleOutput shows them above the station list, and
 * SaveScheduleTask writes them as the header row.
 */
public class TrainScheduleInfo {
	private String trainNumber, trainName, origin, destination, daysOfRun;
	public String getTrainName() {
		return trainNumber;
	}
	public void setTrainName(String trainName) {
		this.trainNumber = trainName;
	}
	public String getTrainNumber() {
		return trainName;
	}
	public void setTrainNumber(String trainNumber) {
		this.trainName = trainNumber;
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
