/*
 * TripStats turns one trip, or a list of trips, into display strings and ratings for the trip
 * summary. Each figure becomes a rounded string. A rating grades each figure: idle share of time,
 * hard brakes, rapid accelerations, top speed against the user's threshold, and minor and major
 * speeding as a share of sampled points. Missing data shows as "--" with rating None. The
 * constructors are package-private and are reached through Trip.getTripStats.
 */
package com.drameza.quavevan.entities;

import com.drameza.quavevan.utils.Utils;

import java.util.List;

public class TripStats {

    // Real Data
    public String distance;
    public String time;
    public String fuel;
    public String hardBrakes;
    public String rapidAccels;
    public String topSpeed;
    public String idleTime;
    public String minorSpeeding;
    public String majorSpeeding;

    // Report Data
    public Trip.PerfRating idleTimeRating;
    public Trip.PerfRating majorSpeedingRating;
    public Trip.PerfRating minorSpeedingRating;
    public Trip.PerfRating hardBrakesRating;
    public Trip.PerfRating topSpeedRating;
    public Trip.PerfRating rapidAccelsRating;

    /**
     * Per-trip figures. Rounding adds 0.5 and truncates, so 12.5 shows as "13".
     */
    TripStats(Trip trip, User user) {
        distance = Integer.toString((int) (trip.getDistance() + 0.5));
        time = Utils.getTimeStringFromSecondsForWidget(trip.getTotalTime());
        fuel = Trip.getFuelCostToDisplay(trip.getFuelCostUnitSymbol(), trip.getFuelCost());

        // Idle time
        double percentTimeIdle = (double) trip.getIdleTime() / trip.getTotalTime() * 100;
        // A trip still recording has no final duration, so idle time is shown as "--" and left
        // unrated.
        if (trip.isInProgress()) {
            idleTime = "--";
            idleTimeRating = Trip.PerfRating.None;
        } else {
            idleTime = Integer.toString((int) (percentTimeIdle + 0.5));
            idleTimeRating =
                    (percentTimeIdle < 16) ? Trip.PerfRating.Good :
                            (percentTimeIdle < 31) ? Trip.PerfRating.Warn :
                                    Trip.PerfRating.Bad;
        }

        // Harsh brakes
        hardBrakes = String.valueOf(trip.getHardBrakes());
        // For a single trip any hard brake rates Bad, while the multi-trip constructor rates the
        // same case Warn.
        hardBrakesRating =
                (trip.getHardBrakes() > 0) ? Trip.PerfRating.Bad : Trip.PerfRating.Good;

        // Rapid Acceleration
        rapidAccels = String.valueOf(trip.getRapidAccelerations());
        rapidAccelsRating =
                (trip.getRapidAccelerations() > 0) ? Trip.PerfRating.Warn : Trip.PerfRating.Good;

        // Top Speed
        topSpeed = String.valueOf(trip.getTopSpeed());
        // With no user there is no threshold, so top speed always rates Good.
        topSpeedRating =
                (user != null && trip.getTopSpeed() > user.getSpeedThreshold()) ? Trip.PerfRating.Bad :
                        Trip.PerfRating.Good;

        // Speeding
        Integer pointCount = trip.getPointCount();

        // Speeding is the share of sampled points flagged as speeding. With no count or no points
        // it is shown as "--".
        if (trip.getSpeedingMinor() == null || pointCount == null || pointCount == 0) {
            minorSpeeding = "--";
            minorSpeedingRating = Trip.PerfRating.None;
        } else {
            // For example 3 of 200 points gives 1.5%, which is Warn (1.1 up to below 5), and 10 of
            // 200 gives 5%, which is Bad.
            float percentTimeMinorSpeeding = (float) trip.getSpeedingMinor() / pointCount * 100;
            minorSpeeding = String.format("%d", (int) (percentTimeMinorSpeeding + 0.5));
            minorSpeedingRating =
                    (percentTimeMinorSpeeding >= 5) ? Trip.PerfRating.Bad :
                            (percentTimeMinorSpeeding >= 1.1) ? Trip.PerfRating.Warn :
                                    Trip.PerfRating.Good;
        }

        // Major speeding
        if (trip.getSpeedingMajor() == null || pointCount == null || pointCount == 0) {
            majorSpeeding = "--";
            majorSpeedingRating = Trip.PerfRating.None;
        } else {
            float percentTimeMajorSpeeding = (float) trip.getSpeedingMajor() / pointCount * 100;
            majorSpeeding = String.format("%d", (int) (percentTimeMajorSpeeding + 0.5));
            majorSpeedingRating =
                    (percentTimeMajorSpeeding >= 5) ? Trip.PerfRating.Bad :
                            (percentTimeMajorSpeeding > 0) ? Trip.PerfRating.Warn :
                                    Trip.PerfRating.Good;
        }
    }

    /**
     * Combined figures for several trips. Counts, durations, distances and fuel costs are summed,
     * and the top speed is the highest single-trip top speed.
     */
    TripStats(List<Trip> tripList, User user) {

        String fuelUnitSymbol = "";

        // find indicators overall
        int totalDurationSeconds = 0;
        double totalKilometers = 0;
        int hardBrakeCount = 0;
        int totalIdleSeconds = 0;
        int maxSpeed = 0;
        int rapidAcccelerationsCount = 0;

        double totalFuelCostDollars = 0;
        // Speeding and point totals start as null rather than 0, so that data missing from every
        // trip ends in the "--" branch below.
        Integer speedingHwyMinorCount = null;
        Integer speedingHwyMajorCount = null;
        Integer pointsCityCount = null;
        Integer pointsHwyCount = null;

        for (Trip trip : tripList) {
            hardBrakeCount += trip.getHardBrakes();
            totalIdleSeconds += trip.getIdleTime();
            totalDurationSeconds += trip.getTotalTime();
            rapidAcccelerationsCount += trip.getRapidAccelerations();
            totalKilometers += trip.getDistance();

            if (trip.getTopSpeed() > maxSpeed) {
                maxSpeed = trip.getTopSpeed();
            }

            totalFuelCostDollars += trip.getFuelCost();
            // The currency symbol is taken from the last trip in the list.
            fuelUnitSymbol = trip.getFuelCostUnitSymbol();
            pointsCityCount = Utils.combine(pointsCityCount, trip.getPointsCityCount());
            pointsHwyCount = Utils.combine(pointsHwyCount, trip.getPointsHwyCount());

            // Collects each trip's city-plus-highway minor total from getSpeedingMinor, not just
            // highway counts.
            speedingHwyMinorCount =
                    Utils.combine(speedingHwyMinorCount, trip.getSpeedingMinor());

            speedingHwyMajorCount =
                    Utils.combine(speedingHwyMajorCount, trip.getSpeedingMajor());
        }

        distance = Integer.toString((int) (totalKilometers + 0.5));
        time = Utils.getTimeStringFromSecondsForWidget(totalDurationSeconds);
        fuel = Trip.getFuelCostToDisplay(fuelUnitSymbol, totalFuelCostDollars);

        // Idle time
        double percentTimeIdle = (double) totalIdleSeconds / totalDurationSeconds * 100;
        idleTime = Integer.toString((int) (percentTimeIdle + 0.5));
        idleTimeRating =
                (percentTimeIdle < 16) ? Trip.PerfRating.Good :
                        (percentTimeIdle < 31) ? Trip.PerfRating.Warn :
                                Trip.PerfRating.Bad;

        // Harsh brakes
        hardBrakes = String.valueOf(hardBrakeCount);
        hardBrakesRating = hardBrakeCount > 0 ? Trip.PerfRating.Warn : Trip.PerfRating.Good;

        // Rapid Acceleration
        rapidAccels = String.valueOf(rapidAcccelerationsCount);
        rapidAccelsRating = rapidAcccelerationsCount > 0 ? Trip.PerfRating.Warn : Trip.PerfRating.Good;

        // Top Speed
        topSpeed = String.valueOf(maxSpeed);
        topSpeedRating =
                (user != null && maxSpeed > user.getSpeedThreshold()) ? Trip.PerfRating.Bad :
                        Trip.PerfRating.Good;

        // Speeding
        Integer cumulativePoints = Utils.combine(pointsCityCount, pointsHwyCount);

        if (speedingHwyMinorCount == null || cumulativePoints == null || cumulativePoints == 0) {
            minorSpeeding = "--";
            minorSpeedingRating = Trip.PerfRating.None;
        } else {
            float percentTimeMinorSpeeding = (float) speedingHwyMinorCount / cumulativePoints * 100;
            minorSpeeding = String.format("%d", (int) (percentTimeMinorSpeeding + 0.5));
            minorSpeedingRating =
                    (percentTimeMinorSpeeding >= 5) ? Trip.PerfRating.Bad :
                            (percentTimeMinorSpeeding >= 1.1) ? Trip.PerfRating.Warn :
                                    Trip.PerfRating.Good;
        }

        // Major speeding
        if (speedingHwyMajorCount == null || cumulativePoints == null || cumulativePoints == 0) {
            majorSpeeding = "--";
            majorSpeedingRating = Trip.PerfRating.None;
        } else {
            float percentTimeMajorSpeeding = (float) speedingHwyMajorCount / cumulativePoints * 100;
            majorSpeeding = String.format("%d", (int) (percentTimeMajorSpeeding + 0.5));
            majorSpeedingRating =
                    (percentTimeMajorSpeeding >= 5) ? Trip.PerfRating.Bad :
                            (percentTimeMajorSpeeding > 0) ? Trip.PerfRating.Warn :
                                    Trip.PerfRating.Good;
        }
    }
}
