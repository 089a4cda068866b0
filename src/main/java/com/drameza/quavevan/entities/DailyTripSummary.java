/*
 * Groups trips into per-day summaries. calculateDailyStats puts each trip with a start point into
 * a bucket for the calendar day of its start time, then builds one summary per bucket through the
 * private constructor. The constructor adds up counts, times, distance and fuel cost, keeps the
 * highest top speed, and builds a distance total for each tag. Summaries come back in the order
 * their days first appear in the input, not sorted by date.
 */
package com.drameza.quavevan.entities;

import com.drameza.quavevan.utils.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class DailyTripSummary
{
    private int hardBrakes = 0;
    private int hardAccels = 0;
    private int idleTime = 0;
    private int totalTime = 0;
    private int topSpeed = 0;
    private Double distance = 0.0;
    private String distanceUm = "";
    private int tripCount = 0;
    private Double fuelCost = 0.0;
    private String fuelCostSymbol = "";
    /**
     * Sums distance by tag. A trip with several tags adds its full distance to each one, so a
     * 10-unit trip tagged A and B gives A 10 and B 10 against a total distance of 10.
     */
    private Map<Tag, Double> distanceTagMap = new HashMap<>();

    private DateTime date;

    /**
     * When ListUtils.isEmpty reports the list empty, the trip count is 0, the date stays null and
     * every total keeps its starting value.
     */
    private DailyTripSummary(List<Trip> trips){

        tripCount = ListUtils.isEmpty(trips) ?  0 : trips.size();

        if(!ListUtils.isEmpty(trips)){

            // The date and fuel cost symbol come from the first trip only; the date is that trip's
            // full start time, not the start of the day.
            date = trips.get(0).getStartPoint().getDateTime();
            fuelCostSymbol = trips.get(0).getFuelCostUnitSymbol();

            for (Trip trip : trips) {
                Double largestTagDistance = 0.0;
                if(!ListUtils.isEmpty(trip.getTags())){
                    for (Tag tag : trip.getTags()) {
                        // Starts from this trip's distance and adds what the tag already has. If
                        // tag A holds 5 and this trip covers 3, A becomes 8.
                        Double accumulatedTagDistance = trip.getDistance();
                        if(distanceTagMap.containsKey(tag)){
                            accumulatedTagDistance += distanceTagMap.get(tag);
                        }
                        distanceTagMap.put(tag, accumulatedTagDistance);
                        if(accumulatedTagDistance > largestTagDistance){
                            largestTagDistance = accumulatedTagDistance;
                        }
                    }
                }
                hardBrakes += (trip.getHardBrakes());
                idleTime += (trip.getIdleTime());
                totalTime += (trip.getTotalTime());
                hardAccels += (trip.getRapidAccelerations());
                distance += trip.getDistance();
                // Keeps the highest speed seen, starting from 0, instead of adding speeds
                // together.
                topSpeed = trip.getTopSpeed() > topSpeed ? trip.getTopSpeed() : topSpeed;
                fuelCost += trip.getFuelCost();
            }
        }
    }

    /**
     * Trips without a start point are skipped. The start point's date time is read without a null
     * check.
     */
    public static List<DailyTripSummary> calculateDailyStats(List<Trip> trips){

        LinkedHashMap<LocalDate, List<Trip>> tripMap = new LinkedHashMap<LocalDate, List<Trip>>();

        for(Trip trip: trips){

            if (trip.getStartPoint() == null) continue;

            // Joda's toLocalDate takes the day in the DateTime's own zone, so each trip goes into
            // the bucket for the date of its start time.
            LocalDate date = trip.getStartPoint().getDateTime().toLocalDate();
            if(tripMap.containsKey(date)){
                tripMap.get(date).add(trip);
            }
            else {
                // Copied into an ArrayList because the list from Arrays.asList has a fixed size
                // and cannot take later trips for the same day.
                List<Trip> tmpList = new ArrayList<Trip>(Arrays.asList(trip));
                tripMap.put(date, tmpList);
            }
        }

        List<DailyTripSummary> summaries = new ArrayList<>();
        for (List<Trip> trip : tripMap.values()){
            summaries.add(new DailyTripSummary(trip));
        }

        return summaries;
    }

    public DateTime getDate() {
        return date;
    }

    public int getHardBrakes() {
        return hardBrakes;
    }

    public int getHardAccels() {
        return hardAccels;
    }

    public int getIdleTime() {
        return idleTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getTopSpeed() {
        return topSpeed;
    }

    public Double getDistance() {
        return distance;
    }

    public String getDistanceUm() {
        return distanceUm;
    }

    public int getTripCount() {
        return tripCount;
    }

    public Double getFuelCost() {
        return fuelCost;
    }

    public String getFuelCostSymbol() {
        return fuelCostSymbol;
    }

    public Map<Tag, Double> getDistanceTagMap() {
        return distanceTagMap;
    }
}
