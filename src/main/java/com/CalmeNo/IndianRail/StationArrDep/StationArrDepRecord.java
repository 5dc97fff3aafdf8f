/*
 * A plain data holder for one train's row in a station's arrival and departure listing, filled
 * through setters and read back through getters with nothing between them. No field depends on
 * another, so a caller that updates a time must also set the matching delay, since nothing here
 * recomputes it.
 */
package com.CalmeNo.IndianRail.StationArrDep;

/**
 * Holds one train of a station arrival and departure listing. Every field is a plain String,
 * including the times and delays, so nothing is parsed or checked here. Values stay
 * exactly as set, and each getter returns null until its setter has been called.
 */
public class StationArrDepRecord {

    /**
     * The train number is kept as text, so leading zeros and any non-digit characters pass through
     * unchanged.
     */
    private String trainName;
    private String trainNumber;
    private String trainType;
    /**
     * Station names and their codes are stored as separate pairs and never cross-checked, so a
     * name and a code can disagree if they are set from different sources.
     */
    private String sourceName;
    private String destinationName;
    private String sourceCode;
    private String destinationCode;
    /**
     * Scheduled and actual times are separate fields rather than one value plus an offset, and
     * comparing them is left to the caller.
     */
    private String scheduledArrival;
    private String scheduledDeparture;
    private String actualArrival;
    private String actualDeparture;
    /**
     * Delays are not derived from the scheduled and actual times here; whatever text the caller
     * supplies, including an empty string, is returned unchanged.
     */
    private String departureDelay;
    private String arrivalDelay;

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

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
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

    public String getArrivalDelay() {
        return arrivalDelay;
    }

    public void setArrivalDelay(String arrivalDelay) {
        this.arrivalDelay = arrivalDelay;
    }

    public String getDepartureDelay() {
        return departureDelay;
    }

    public void setDepartureDelay(String departureDelay) {
        this.departureDelay = departureDelay;
    }
}
