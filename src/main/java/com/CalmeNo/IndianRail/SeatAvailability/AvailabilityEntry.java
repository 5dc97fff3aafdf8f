/*
 * Holds one row of a seat availability result: a date text and up to two status texts, all plain
 * strings set and read with no checks.
 */
package com.CalmeNo.IndianRail.SeatAvailability;

public class AvailabilityEntry {
	private String date;
	private String firstStatus;
	private String secondStatus;
	 
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getFirstStatus() {
		return firstStatus;
	}
	
	public void setFirstStatus(String firstStatus) {
		this.firstStatus = firstStatus;
	}
	
	public String getSecondStatus() {
		return secondStatus;
	}
	
	public void setSecondStatus(String secondStatus) {
		this.secondStatus = secondStatus;
	}
}
