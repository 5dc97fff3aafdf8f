/*
 * Holds one cancelled train as plain text fields, filled through the setters and read back through
 * the getters, with no checks or conversion on any value.
 */
package com.CalmeNo.IndianRail.CancelledTrains;

/**
 * One row of the cancelled trains table, as CancelledTrainsOutput parses it and
 * CancelledTrainsAdapter shows it.
 */
public class CancelledTrain {
	/**
	 * Every field starts null until its setter runs, so a reader must allow for a value that was
	 * never set; the source and destination share one string.
	 */
	private String trainNumber, trainName, sourceDestination, trainType, startTime, cancelledFrom, cancelledTo;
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
	public String getSourceDestination() {
		return sourceDestination;
	}
	public void setSourceDestination(String sourceDestination) {
		this.sourceDestination = sourceDestination;
	}
	public String getTrainType() {
		return trainType;
	}
	public void setTrainType(String trainType) {
		this.trainType = trainType;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getCancelledFrom() {
		return cancelledFrom;
	}
	public void setCancelledFrom(String cancelledFrom) {
		this.cancelledFrom = cancelledFrom;
	}
	public String getCancelledTo() {
		return cancelledTo;
	}
	public void setCancelledTo(String cancelledTo) {
		this.cancelledTo = cancelledTo;
	}
}
