/*
 * Holds the data for one station on a train's route, filled through setters by whatever code
 * builds the list. The adapter reads the station name and code, distance, scheduled and actual
 * arrival and departure, the delay and the arrived flag. Times and distance are kept as text
 * exactly as supplied.
 */
package com.CalmeNo.IndianRail.TrainRunningStatus;

public class TrainStop {

	private String stationCode;
	private String stationName;
	private String scheduledArrival;
	private String actualArrival;
	private String scheduledDeparture;
	private String actualDeparture;
	private String actualArrivalDate;
	private String actualDepartureDate;
	/**
	 * Shown after the station name with " kms" appended; distanceInKm holds a separate
	 * whole-number value.
	 */
	private String distance;
	private String arrivalDelay;
	private int distanceInKm;
	/**
	 * True once the train has reached this stop; the adapter then colors the row orange and states
	 * the delay as final rather than expected.
	 */
	private boolean hasArrived;
	/**
	 * Delay in minutes as text: the adapter treats "0" as on time and text containing "-" as
	 * early, and formats other values as a delay through a parse that yields null for non-numeric
	 * text.
	 */
	private String delay;

	// Getter and Setters
	public String getActualArrival() {
		return actualArrival;
	}
	public void setActualArrival(String actualArrival) {
		this.actualArrival = actualArrival;
	}
	public String getActualDeparture() {
		return actualDeparture;
	}
	public void setActualDeparture(String actualDeparture) {
		this.actualDeparture = actualDeparture;
	}
	public String getScheduledArrival() {
		return scheduledArrival;
	}
	public void setScheduledArrival(String scheduledArrival) {
		this.scheduledArrival = scheduledArrival;
	}
	public String getScheduledDeparture() {
		return scheduledDeparture;
	}
	public void setScheduledDeparture(String scheduledDeparture) {
		this.scheduledDeparture = scheduledDeparture;
	}
	public void setActualArrivalDate(String actualArrivalDate) {
		this.actualArrivalDate = actualArrivalDate;
	}
	public void setActualDepartureDate(String actualDepartureDate) {
		this.actualDepartureDate = actualDepartureDate;
	}	
	public String getStationCode() {
		return stationCode;
	}
	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}	
	public int getDistanceInKm() {
		return distanceInKm;
	}
	public void setDistanceInKm(int distanceInKm) {
		this.distanceInKm = distanceInKm;
	}
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	/*
	 * @return the delay
	 */
	public String getDelay() {
		return delay;
	}
	/*
	 * @param delay the delay to set
	 */
	public void setDelay(String delay) {
		this.delay = delay;
	}
	public void setArrivalDelay(String arrivalDelay) {
		this.arrivalDelay = arrivalDelay;
	}
	public boolean hasArrived() {
		return hasArrived;
	}
	public void setArrived(boolean hasArrived) {
		this.hasArrived = hasArrived;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}	
}
