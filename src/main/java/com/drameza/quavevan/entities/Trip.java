/*
 * Trip is the record for one driving trip as mapped by Gson from the JSON keys in the annotations.
 * Its getters turn absent numbers into zero, and they add city and highway counts together through
 * Utils.combine. Equality and hashing use only the trip key, while ordering uses the start point's
 * time. The static helpers decide whether a list of trips may be merged or a trip unmerged, and
 * they build a TripStats for one trip or for many. They also format a fuel cost for display.
 */
package com.drameza.quavevan.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.NumberUtil;
import com.drameza.quavevan.utils.ObjUtils;
import com.drameza.quavevan.utils.Utils;

import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class Trip implements Comparable<Trip> {

    @SerializedName("start_point")
    private TripKeyPoint startPoint;
    @SerializedName("end_point")
    private TripKeyPoint endPoint;
    @SerializedName("encoded_polyline")
    private String encodedPolyline;

    @SerializedName("device_key")
    private String deviceKey;
    @SerializedName("speed_um")
    private String speedUnit;
    @SerializedName("distance_um")
    private String distanceUnit;
    @SerializedName("top_speed")
    private Integer topSpeed;

    @SerializedName("hard_accel_count")
    private Integer rapidAccelerations;

    @SerializedName("hard_brake_count")
    private Integer hardBrakes;
    @SerializedName("idle_seconds")
    private Integer idleSeconds;

    @SerializedName("speeding_city_major_count")
    private Integer speedingMajorCityCount;

    @SerializedName("speeding_city_minor_count")
    private Integer speedingMinorCityCount;
    @SerializedName("speeding_hwy_major_count")
    private Integer speedingMajorHwyCount;
    @SerializedName("speeding_hwy_minor_count")
    private Integer speedingMinorHwyCount;

    @SerializedName("points_city_count")
    private Integer pointsCityCount;
    @SerializedName("points_hwy_count")
    private Integer pointsHwyCount;

    @SerializedName("duration_seconds")
    private Integer durationSeconds;

    @SerializedName("obd_distance")
    private Double obdDistance;
    @SerializedName("gps_distance")
    private Double gpsDistance;

    @SerializedName("fuel_cost")
    private Double fuelCost;
    @SerializedName("fuel_cost_currency_code")
    private String fuelCostUnit;
    @SerializedName("fuel_cost_currency_symbol")
    private String fuelCostUnitSymbol;

    @SerializedName("tags")
    private List<Tag> tags;
    @SerializedName("vehicle")
    private TripVehicle tripVehicle;

    @SerializedName("account_key")
    private String accountKey;
    @SerializedName("key")
    private String key;
    /**
     * Number of segments joined into this trip; isMerged treats any value above 1 as a merged
     * trip.
     */
    @SerializedName("trip_segments")
    private int tripSegments;
    @SerializedName("user")
    private Driver driver;
    @SerializedName("static_map_url")
    private String staticMapUrl;

    /**
     * A merge needs at least two trips that are neither merged nor in progress, that share one
     * vehicle key and that start on the same local date. The checks run in that order and stop at
     * the first failure.
     */
    public static boolean canMergeTrips(List<Trip> list) {
        if (list.size() < 2)
            return false;

        for (Trip trip : list)
            if (trip.isMerged())
                return false;

        for (Trip trip : list)
            if (trip.isInProgress())
                return false;

        // getVehicleKey gives "" when a trip has no vehicle, so trips without a vehicle all match
        // each other here.
        String vehicleKey = list.get(0).getVehicleKey();

        for (Trip trip : list)
            if (!vehicleKey.equals(trip.getVehicleKey()))
                return false;

        LocalDate date = null;

        // The first trip with a start point sets the reference date, and every later start must
        // fall on it. Trips with no start point are skipped, so they never block a merge.
        for (Trip trip : list) {
            TripPoint startPoint = trip.getStartPoint();
            if (startPoint == null)
                continue;

            LocalDate eachDate = startPoint.getDateTime().toLocalDate();
            if (date == null) {
                date = eachDate;
                continue;
            }
            if (!date.equals(eachDate))
                return false;
        }

        return true;
    }

    public static boolean canUnmergeTrip(Trip trip) {
        if (trip.isMerged())
            return true;

        return false;
    }

    public TripStats getTripStats(User user) {
        return new TripStats(this, user);
    }

    /**
     * A null or empty list gives null, and a single trip uses the per-trip constructor, so
     * one-element lists are rated like getTripStats(User).
     */
    public static TripStats getTripStats(List<Trip> list, User user) {
        if (list == null || list.size() == 0)
            return null;

        if (list.size() == 1)
            return new TripStats(list.get(0), user);

        return new TripStats(list, user);
    }

    public Integer getSpeedingMinorCityCount() {
        return speedingMinorCityCount;
    }

    public Integer getSpeedingMinorHwyCount() {
        return speedingMinorHwyCount;
    }

    public Integer getSpeedingMajorCityCount() {
        return speedingMajorCityCount;
    }

    public Integer getSpeedingMajorHwyCount() {
        return speedingMajorHwyCount;
    }

    public Integer getPointsCityCount() {
        return pointsCityCount;
    }

    public Integer getPointsHwyCount() {
        return pointsHwyCount;
    }

    /**
     * Minor speeding over the whole trip is the city count joined with the highway count.
     */
    public Integer getSpeedingMinor() {
        return Utils.combine(speedingMinorCityCount, speedingMinorHwyCount);
    }

    public Integer getSpeedingMajor() {
        return Utils.combine(speedingMajorCityCount, speedingMajorHwyCount);
    }

    public Integer getPointCount() {
        return Utils.combine(pointsCityCount, pointsHwyCount);
    }

    /**
     * Hashing uses only the key, which must be non-null, and stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return key.hashCode();
    }

    /**
     * Two trips with the same key are equal even if their other data differs; use contentsEqual to
     * also compare the route.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Trip && ((Trip) o).key.equals(key)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the key and the encoded polyline, with either side allowed to be null; a null
     * argument gives false.
     */
    public boolean contentsEqual(Trip trip) {
        if (trip == null) return false;

        return ObjUtils.equals(key, trip.key) &&
                ObjUtils.equals(encodedPolyline, trip.encodedPolyline);
    }

    /**
     * Orders trips by start time, earliest first; both trips need a start point.
     */
    @Override
    public int compareTo(Trip another) {
        return (this.startPoint.getDateTime().compareTo(another.getStartPoint().getDateTime()));
    }

    public int getTopSpeed() {
        return topSpeed == null ? 0 : topSpeed;
    }

    public int getIdleTime() {
        return idleSeconds == null ? 0 : idleSeconds;
    }

    public int getHardBrakes() {
        return hardBrakes == null ? 0 : hardBrakes;
    }

    public String getVehicleNick() {
        return (tripVehicle != null ? tripVehicle.nickName : "");
    }

    public String getVehicleKey() {
        return (tripVehicle != null ? tripVehicle.key : "");
    }

    public int getRapidAccelerations() {
        return rapidAccelerations == null ? 0 : rapidAccelerations;
    }

    public String getKey() {
        return key;
    }

    /**
     * The OBD distance wins whenever present, then the GPS distance, then 0.
     */
    public double getDistance() {
        if (obdDistance != null)
            return obdDistance;

        if (gpsDistance != null)
            return gpsDistance;

        return 0;
    }

    public int getTotalTime() {
        return durationSeconds == null ? 0 : durationSeconds;
    }

    public TripKeyPoint getStartPoint() {
        return startPoint;
    }

    public TripKeyPoint getEndPoint() {
        return endPoint;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public double getFuelCost() {
        return fuelCost == null ? 0 : fuelCost;
    }

    public int getTripSegments() {
        return tripSegments;
    }

    public Driver getDriver() {
        return driver;
    }

    /**
     * Joins the non-empty name parts with one space: first "A" and last "B" give "A B", and only
     * last "B" gives "B". With both parts empty it returns null, and with no driver it also
     * returns null.
     */
    public String getDriverName() {
        if (driver == null) return null;

        String name = null;

        if (!TextUtils.isEmpty(driver.firstName)) {
            name = driver.firstName;
        }

        if (!TextUtils.isEmpty(driver.lastName)) {
            if (!TextUtils.isEmpty(name)) {
                name += " ";
            } else {
                name = "";
            }

            name += driver.lastName;
        }

        return name;
    }

    public String getFuelCostCurrencyUnit() {
        return fuelCostUnit;
    }

    public String getFuelCostUnitSymbol() {
        return fuelCostUnitSymbol;
    }

    /**
     * A trip with no end point is still being recorded.
     */
    public boolean isInProgress() {
        return endPoint == null;
    }

    /**
     * Only an in-progress trip can be incomplete. The last element of points is taken as the
     * newest point. A null or empty list gives false.
     */
    public boolean isIncomplete(List<TripPoint> points) {

        if (!isInProgress())
            return false;

        if (!ListUtils.isEmpty(points)) {
            Date timestamp = points.get(points.size() - 1).getTime();
            // Integer division drops partial minutes, so a gap of 15 min 59 s counts as 15 and
            // does not exceed the limit.
            long minutes = (new Date().getTime() - timestamp.getTime()) / (60 * 1000);

            // Incomplete when the last point is older than 15 minutes
            return minutes > 15;
        }

        return false;
    }

    public boolean isMerged() {
        return getTripSegments() > 1;
    }

    public String getEncodedPolyline() {
        return encodedPolyline;
    }

    public static class TripVehicle {
        @SerializedName("key")
        String key;

        @SerializedName("nickname")
        String nickName;
    }

    public static class Driver {
        @SerializedName("key")
        String key;

        @SerializedName("facebook_id")
        String facebookId;

        @SerializedName("first_name")
        String firstName;

        @SerializedName("last_name")
        String lastName;

        public String getKey() {
            return key;
        }

        public String getFacebookId() {
            return facebookId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }

    public enum PerfRating {
        None,
        Good,
        Warn,
        Bad
    }

    /**
     * A negative cost shows as "--". Otherwise the decimals shrink as the amount grows, so the
     * string stays short: 9.5 uses 2 places, 45.6 uses 1 place, and 250 uses 0.
     */
    static String getFuelCostToDisplay(String fuelUnitSymbol, double fuelcost) {
        if (fuelcost < 0)
            return "--";

        // The resulting display is: $xx.xx, $xxx.x, or $xxxx
        int places = (fuelcost < 10 ? 2 : (fuelcost >= 10 && fuelcost < 100 ? 1 : 0));
        return fuelUnitSymbol + NumberUtil.convertToFixedDecimalPlace(fuelcost, places);
    }
}
