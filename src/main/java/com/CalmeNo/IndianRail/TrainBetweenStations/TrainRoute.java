/*
 * Mutable holder of one train route's details, all kept as plain strings with no parsing or
 * checks. Only the number, name, stations, times and days of run can be read back; train type and
 * journey date have setters alone.
 */
package com.CalmeNo.IndianRail.TrainBetweenStations;

public class TrainRoute {

    /**
     * Every field starts null; the list adapter prints an unset field as the text "null".
     */
    private String trainNumber;
    private String trainName;
    /**
     * Write-only here: no getter exposes it, so no shown screen can display it.
     */
    private String trainType;
    private String sourceStation;
    private String destinationStation;
    /**
     * Also write-only, like the train type.
     */
    private String journeyDate;
    private String arrivalTime;
    private String departureTime;
    /**
     * Shown by the adapter exactly as stored, with no formatting.
     */
    private String daysOfRun;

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

    public String getSourceStation() {
        return sourceStation;
    }

    public void setSourceStation(String sourceStation) {
        this.sourceStation = sourceStation;
    }

    public String getDestinationStation() {
        return destinationStation;
    }

    public void setDestinationStation(String destinationStation) {
        this.destinationStation = destinationStation;
    }

    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }

    public void setJourneyDate(String journeyDate) {
        this.journeyDate = journeyDate;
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

    public String getDaysOfRun() {
        return daysOfRun;
    }

    public void setDaysOfRun(String daysOfRun) {
        this.daysOfRun = daysOfRun;
    }
}
