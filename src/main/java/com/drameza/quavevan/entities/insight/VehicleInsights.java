/*
 * Models a vehicle insights response that Gson fills from JSON, using the names given in the
 * @SerializedName annotations. The top-level object keeps the query's echo fields (sort, grouping,
 * grain, ok flag) and a list of Result entries. Each Result holds two lists of per-vehicle
 * records: VehicleScoreDataItem, which uses primitive fields, and VehiclePeriodScoreDataItem,
 * which uses boxed or Object fields. The requested date range is not tied to any annotated JSON
 * key; a caller attaches it with setRequestDates, which returns the same instance so the call can
 * be chained. Every getter returns the stored field directly, with no copying or defaulting,
 * except getFuelCostCurrencyCode.
 */
package com.drameza.quavevan.entities.insight;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * Any reference field whose key is missing from the JSON stays null, so callers must check getters
 * such as getResults or getGrain before using them.
 */
public class VehicleInsights {
    private LocalDate requestStartDate;
    private LocalDate requestEndDate;

    /**
     * sortField, groupBy, grain and sortOrder are kept as the raw strings from the response, with
     * no validation or mapping. Any value, including null, passes straight through to their
     * getters.
     */
    @SerializedName("sort_field")
    private String       sortField;
    @SerializedName("group_by")
    private String       groupBy;
    @SerializedName("grain")
    private String       grain;
    /**
     * Because this is a primitive boolean, a missing key or a JSON null leaves it false. That
     * cannot be told apart from an explicit "ok": false.
     */
    @SerializedName("ok")
    private boolean      ok;
    @SerializedName("sort_order")
    private String       sortOrder;
    /**
     * This stays null when the results key is absent, and an empty JSON array gives an empty list
     * instead.
     */
    @SerializedName("results")
    private List<Result> results;

    public LocalDate getRequestStartDate() {
        return requestStartDate;
    }

    public LocalDate getRequestEndDate() {
        return requestEndDate;
    }

    /**
     * Both dates are overwritten together, and null is accepted for either one. Calling this again
     * replaces the earlier range, and the returned this lets the call sit at the end of a parse
     * expression.
     */
    public VehicleInsights setRequestDates(LocalDate requestStartDate, LocalDate requestEndDate) {
        this.requestStartDate = requestStartDate;
        this.requestEndDate = requestEndDate;
        return this;
    }

    public String getSortField() {
        return sortField;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public String getGrain() {
        return grain;
    }

    public boolean isOk() {
        return ok;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    /**
     * This returns the stored list itself, so changing the returned list changes this object's
     * results.
     */
    public List<Result> getResults() {
        return results;
    }


    // Inner

    public static class VehicleScoreDataItem {
        /**
         * Every numeric field in this record is primitive, so Gson leaves a missing or JSON-null
         * value at 0 or 0.0. A real zero therefore looks the same as an absent value, unlike
         * VehiclePeriodScoreDataItem, which keeps nulls.
         */
        @SerializedName("fuel_cost")
        private float fuelCost;

        @SerializedName("car_year")
        private int carYear;

        @SerializedName("hwy_driving_pct")
        private int hwyDrivingPct;

        @SerializedName("hard_brake_count")
        private int hardBrakeCount;

        @SerializedName("stop_idle_time")
        private int stopIdleTime;

        /**
         * lastUpdate, endedLocal, tripsMonths and tripsWeeks stay unparsed strings. Any date or
         * list format inside them is left for the caller to interpret.
         */
        @SerializedName("last_update")
        private String lastUpdate;

        @SerializedName("score_overspeed")
        private int scoreOverspeed;

        @SerializedName("mileage")
        private float mileage;

        @SerializedName("hard_accel_count")
        private int hardAccelCount;

        @SerializedName("speeding_hwy_minor_count")
        private int speedingHwyMinorCount;

        /**
         * account_keystr and account_key are mapped to separate fields and filled independently.
         * The same happens with the other *_keystr keys.
         */
        @SerializedName("account_keystr")
        private String accountKeystr;

        @SerializedName("major_overspeed_pct")
        private int majorOverspeedPct;

        @SerializedName("trips_months")
        private String tripsMonths;

        @SerializedName("ended_local")
        private String endedLocal;

        @SerializedName("max_speed")
        private int maxSpeed;

        @SerializedName("idle_time")
        private int idleTime;

        @SerializedName("score_hard_brake")
        private int scoreHardBrake;

        @SerializedName("night_drive")
        private int nightDrive;

        @SerializedName("fuel_cost_currency_code")
        private String fuelCostCurrencyCode;

        @SerializedName("trip_duration_secs")
        private int tripDurationSecs;

        @SerializedName("idle_cost")
        private float idleCost;

        @SerializedName("trip_event_duration")
        private int tripEventDuration;

        @SerializedName("city_driving_pct")
        private int cityDrivingPct;

        @SerializedName("points_hwy_count")
        private int pointsHwyCount;

        @SerializedName("car_make")
        private String carMake;

        @SerializedName("speeding_hwy_major_count")
        private int speedingHwyMajorCount;

        @SerializedName("trips_weeks")
        private String tripsWeeks;

        @SerializedName("score_idle_time")
        private int scoreIdleTime;

        @SerializedName("user_last_name")
        private String userLastName;

        @SerializedName("speeding_city_major_count")
        private int speedingCityMajorCount;

        @SerializedName("score_night_driving")
        private int scoreNightDriving;

        @SerializedName("traffic_duration_secs")
        private int trafficDurationSecs;

        @SerializedName("user_first_name")
        private String userFirstName;

        @SerializedName("car_nickname")
        private String carNickname;

        @SerializedName("car_keystr")
        private String carKeystr;

        @SerializedName("hard_accels_1")
        private int hardAccels1;

        @SerializedName("idle_time_pct")
        private int idleTimePct;

        @SerializedName("hard_accels_2")
        private int hardAccels2;

        @SerializedName("hard_accels_3")
        private int hardAccels3;

        @SerializedName("total_score")
        private int totalScore;

        /**
         * Gson has no built-in adapter for Joda LocalDate, so reading a start_date value depends
         * on how the Gson instance that parses this class is configured. The period record keeps
         * the same key as a String and avoids this.
         */
        @SerializedName("start_date")
        private LocalDate startDate;

        @SerializedName("car_model")
        private String carModel;

        @SerializedName("hard_brakes_1")
        private int hardBrakes1;

        @SerializedName("hard_brakes_2")
        private int hardBrakes2;

        @SerializedName("account_key")
        private String accountKey;

        @SerializedName("speeding_city_minor_count")
        private int speedingCityMinorCount;

        @SerializedName("points_city_count")
        private int pointsCityCount;

        @SerializedName("minor_overspeed_pct")
        private int minorOverspeedPct;

        @SerializedName("trip_count")
        private int tripCount;

        @SerializedName("rapid_accel")
        private int rapidAccel;

        @SerializedName("user_keystr")
        private String userKeystr;

        @SerializedName("overspeed_3")
        private int overspeed3;

        @SerializedName("overspeed_2")
        private int overspeed2;

        @SerializedName("overspeed_1")
        private int overspeed1;

        @SerializedName("hard_brake")
        private int hardBrake;

        @SerializedName("over_speed")
        private int overSpeed;

        @SerializedName("hard_brakes_3")
        private int hardBrakes3;

        @SerializedName("score_rapid_accel")
        private int scoreRapidAccel;

        /**
         * These getters return the stored primitives as they are, so 0 is what a caller sees for
         * any metric the response left out.
         */
        public float getFuelCost() {
            return fuelCost;
        }

        public int getCarYear() {
            return carYear;
        }

        public int getHwyDrivingPct() {
            return hwyDrivingPct;
        }

        public int getHardBrakeCount() {
            return hardBrakeCount;
        }

        public int getStopIdleTime() {
            return stopIdleTime;
        }

        public String getLastUpdate() {
            return lastUpdate;
        }

        public int getScoreOverspeed() {
            return scoreOverspeed;
        }

        public float getMileage() {
            return mileage;
        }

        public int getHardAccelCount() {
            return hardAccelCount;
        }

        public int getSpeedingHwyMinorCount() {
            return speedingHwyMinorCount;
        }

        public String getAccountKeystr() {
            return accountKeystr;
        }

        public int getMajorOverspeedPct() {
            return majorOverspeedPct;
        }

        public String getTripsMonths() {
            return tripsMonths;
        }

        public String getEndedLocal() {
            return endedLocal;
        }

        public int getMaxSpeed() {
            return maxSpeed;
        }

        public int getIdleTime() {
            return idleTime;
        }

        public int getScoreHardBrake() {
            return scoreHardBrake;
        }

        public int getNightDrive() {
            return nightDrive;
        }

        /**
         * getFuelCostCurrencyCode is the only getter that changes its value. It rewrites the code
         * "CDN" to "CAD" and passes every other value through unchanged.
         */
        public String getFuelCostCurrencyCode() {
            // If fuel_cost_currency_code was missing or null in the JSON, this returns null.
            if ("CDN".equals(fuelCostCurrencyCode)) {
                // "CAD" is the ISO 4217 code for the Canadian dollar. The comparison is exact and
                // case-sensitive, so "CDN" becomes "CAD" while "cdn" or " CDN" is returned as
                // received.
                return "CAD";
            } else {
                // Any other code, for example "USD", comes back unchanged, as does null, because
                // "CDN".equals(null) is false.
                return fuelCostCurrencyCode;
            }
        }

        public int getTripDurationSecs() {
            return tripDurationSecs;
        }

        public float getIdleCost() {
            return idleCost;
        }

        public int getTripEventDuration() {
            return tripEventDuration;
        }

        public int getCityDrivingPct() {
            return cityDrivingPct;
        }

        public int getPointsHwyCount() {
            return pointsHwyCount;
        }

        public String getCarMake() {
            return carMake;
        }

        public int getSpeedingHwyMajorCount() {
            return speedingHwyMajorCount;
        }

        public String getTripsWeeks() {
            return tripsWeeks;
        }

        public int getScoreIdleTime() {
            return scoreIdleTime;
        }

        public String getUserLastName() {
            return userLastName;
        }

        public int getSpeedingCityMajorCount() {
            return speedingCityMajorCount;
        }

        public int getScoreNightDriving() {
            return scoreNightDriving;
        }

        public int getTrafficDurationSecs() {
            return trafficDurationSecs;
        }

        public String getUserFirstName() {
            return userFirstName;
        }

        public String getCarNickname() {
            return carNickname;
        }

        public String getCarKeystr() {
            return carKeystr;
        }

        public int getHardAccels1() {
            return hardAccels1;
        }

        public int getIdleTimePct() {
            return idleTimePct;
        }

        public int getHardAccels2() {
            return hardAccels2;
        }

        public int getHardAccels3() {
            return hardAccels3;
        }

        public int getTotalScore() {
            return totalScore;
        }

        public LocalDate getStartDate() {
            return startDate;
        }

        public String getCarModel() {
            return carModel;
        }

        public int getHardBrakes1() {
            return hardBrakes1;
        }

        public int getHardBrakes2() {
            return hardBrakes2;
        }

        public String getAccountKey() {
            return accountKey;
        }

        public int getSpeedingCityMinorCount() {
            return speedingCityMinorCount;
        }

        public int getPointsCityCount() {
            return pointsCityCount;
        }

        public int getMinorOverspeedPct() {
            return minorOverspeedPct;
        }

        public int getTripCount() {
            return tripCount;
        }

        public int getRapidAccel() {
            return rapidAccel;
        }

        public String getUserKeystr() {
            return userKeystr;
        }

        public int getOverspeed3() {
            return overspeed3;
        }

        public int getOverspeed2() {
            return overspeed2;
        }

        public int getOverspeed1() {
            return overspeed1;
        }

        public int getHardBrake() {
            return hardBrake;
        }

        public int getOverSpeed() {
            return overSpeed;
        }

        public int getHardBrakes3() {
            return hardBrakes3;
        }

        public int getScoreRapidAccel() {
            return scoreRapidAccel;
        }
    }

    /**
     * All fields in this record are boxed or Object, so a missing or JSON-null key stays null
     * instead of becoming 0. Unboxing a getter result, for example int n = getTripCount(), throws
     * NullPointerException when the key was absent.
     */
    public static class VehiclePeriodScoreDataItem {
        @SerializedName("distracted_time_pct")
        private Integer distractedTimePct;
        /**
         * fuelCost, mileage, idleCost and fuelConsumed are Double here, unlike the float fields in
         * VehicleScoreDataItem. Fractional JSON values such as 12.75 are therefore stored at
         * double precision.
         */
        @SerializedName("fuel_cost")
        private Double fuelCost;
        @SerializedName("car_year")
        private Integer carYear;
        @SerializedName("hwy_driving_pct")
        private Integer hwyDrivingPct;
        @SerializedName("hard_brake_count")
        private Integer hardBrakeCount;
        @SerializedName("stop_idle_time")
        private Integer stopIdleTime;
        @SerializedName("last_update")
        private String lastUpdate;
        @SerializedName("score_overspeed")
        private Integer scoreOverspeed;
        @SerializedName("mileage")
        private Double mileage;
        @SerializedName("hard_accel_count")
        private Integer hardAccelCount;
        @SerializedName("speeding_hwy_minor_count")
        private Integer speedingHwyMinorCount;
        @SerializedName("account_keystr")
        private String accountKeystr;
        @SerializedName("major_overspeed_pct")
        private Integer majorOverspeedPct;
        @SerializedName("trips_months")
        private String tripsMonths;
        @SerializedName("trips_tracked_by_app_pct")
        private Integer tripsTrackedByAppPct;
        @SerializedName("ended_local")
        private String endedLocal;
        @SerializedName("max_speed")
        private Integer maxSpeed;
        @SerializedName("idle_time")
        private Integer idleTime;
        @SerializedName("score_hard_brake")
        private Integer scoreHardBrake;
        @SerializedName("night_drive")
        private Integer nightDrive;
        @SerializedName("over_65mph_pct")
        private Integer over65mphPct;
        /**
         * This field has no getter in this class, so the "CDN" to "CAD" rewrite applied by
         * VehicleScoreDataItem is not available here.
         */
        @SerializedName("fuel_cost_currency_code")
        private String fuelCostCurrencyCode;
        @SerializedName("trip_duration_secs")
        private Integer tripDurationSecs;
        @SerializedName("idle_cost")
        private Double idleCost;
        @SerializedName("trip_event_duration")
        private Integer tripEventDuration;
        @SerializedName("overspeed_count")
        private Integer overspeedCount;
        @SerializedName("city_driving_pct")
        private Integer cityDrivingPct;
        @SerializedName("points_hwy_count")
        private Integer pointsHwyCount;
        @SerializedName("car_make")
        private String carMake;
        @SerializedName("speeding_hwy_major_count")
        private Integer speedingHwyMajorCount;
        @SerializedName("total_events")
        private Integer totalEvents;
        @SerializedName("trips_weeks")
        private String tripsWeeks;
        @SerializedName("score_idle_time")
        private Integer scoreIdleTime;
        @SerializedName("user_last_name")
        private String userLastName;
        @SerializedName("speeding_city_major_count")
        private Integer speedingCityMajorCount;
        @SerializedName("score_night_driving")
        private Integer scoreNightDriving;
        @SerializedName("traffic_duration_secs")
        private Integer trafficDurationSecs;
        @SerializedName("user_first_name")
        private String userFirstName;
        @SerializedName("car_nickname")
        private String carNickname;
        @SerializedName("car_keystr")
        private String carKeystr;
        @SerializedName("hard_accels_1")
        private Integer hardAccels1;
        @SerializedName("idle_time_pct")
        private Integer idleTimePct;
        @SerializedName("hard_accels_2")
        private Integer hardAccels2;
        @SerializedName("hard_accels_3")
        private Integer hardAccels3;
        @SerializedName("total_score")
        private Integer totalScore;
        /**
         * Unlike VehicleScoreDataItem, start_date is kept as a plain String here. No date adapter
         * is involved, and the text is returned exactly as the response gave it.
         */
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("car_model")
        private String carModel;
        @SerializedName("hard_brakes_1")
        private Integer hardBrakes1;
        @SerializedName("hard_brakes_2")
        private Integer hardBrakes2;
        @SerializedName("account_key")
        private String accountKey;
        /**
         * phoneTouchesCount, distractedSecs and distractedSpeedAvg are declared as Object, so Gson
         * stores whatever JSON shape arrives. A number becomes a Double, a string a String, and an
         * object a map.
         */
        @SerializedName("phone_touches_count")
        private Object phoneTouchesCount;
        @SerializedName("speeding_city_minor_count")
        private Integer speedingCityMinorCount;
        @SerializedName("points_city_count")
        private Integer pointsCityCount;
        @SerializedName("minor_overspeed_pct")
        private Integer minorOverspeedPct;
        @SerializedName("trip_count")
        private Integer tripCount;
        @SerializedName("rapid_accel")
        private Integer rapidAccel;
        @SerializedName("user_keystr")
        private String userKeystr;
        @SerializedName("overspeed_3")
        private Integer overspeed3;
        @SerializedName("overspeed_2")
        private Integer overspeed2;
        @SerializedName("overspeed_1")
        private Integer overspeed1;
        @SerializedName("hard_brake")
        private Integer hardBrake;
        @SerializedName("over_speed")
        private Integer overSpeed;
        @SerializedName("hard_brakes_3")
        private Integer hardBrakes3;
        @SerializedName("score_rapid_accel")
        private Integer scoreRapidAccel;
        @SerializedName("distracted_secs")
        private Object distractedSecs;
        /**
         * mpg is an Integer, so Gson's integer read accepts 23 or 23.0. A fractional value such as
         * 23.4 makes the whole parse fail with a JsonSyntaxException.
         */
        @SerializedName("mpg")
        private Integer mpg;
        @SerializedName("distracted_speed_avg")
        private Object distractedSpeedAvg;
        @SerializedName("distracted_count")
        private Integer distractedCount;
        @SerializedName("trips_tracked_by_app_count")
        private Integer tripsTrackedByAppCount;
        @SerializedName("trips_tracked_by_app_secs")
        private Integer tripsTrackedByAppSecs;
        @SerializedName("fuel_consumed")
        private Double fuelConsumed;

        /**
         * Only six fields of this record have getters, and each returns the boxed value, which may
         * be null. Callers should null-check before doing arithmetic, for example dividing mileage
         * by tripCount.
         */
        public Integer getOver65mphPct() {
            return over65mphPct;
        }

        public Integer getTripDurationSecs() {
            return tripDurationSecs;
        }

        /**
         * This getter returns null when trip_count was absent, not 0. Code that averages by trip
         * count must handle both null and 0 before dividing.
         */
        public Integer getTripCount() {
            return tripCount;
        }

        public Double getMileage() {
            return mileage;
        }

        public Integer getIdleTimePct() {
            return idleTimePct;
        }

        public Integer getTrafficDurationSecs() {
            return trafficDurationSecs;
        }
    }

    /**
     * Each Result groups the two record lists that share one entry of the results array. Nothing
     * in this class links an item in one list to an item in the other by position or key.
     */
    public static class Result {
        /**
         * The JSON keys here are camelCase, unlike the snake_case keys inside the item classes, so
         * the annotation values must match the response exactly or the lists stay null.
         */
        @SerializedName("vehiclePeriodScoreData")
        private List<VehiclePeriodScoreDataItem> vehiclePeriodScoreData;
        @SerializedName("vehicleScoreData")
        private List<VehicleScoreDataItem>       vehicleScoreData;

        /**
         * This returns the stored list itself, or null when vehiclePeriodScoreData was not in this
         * results entry.
         */
        public List<VehiclePeriodScoreDataItem> getVehiclePeriodScoreData() {
            return vehiclePeriodScoreData;
        }

        /**
         * This returns the stored list itself, or null when vehicleScoreData was absent. A single
         * Result may carry one list, both lists, or neither.
         */
        public List<VehicleScoreDataItem> getVehicleScoreData() {
            return vehicleScoreData;
        }
    }
}
