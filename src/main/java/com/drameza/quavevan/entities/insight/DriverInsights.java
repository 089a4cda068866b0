/*
 * Holds the parsed reply of a driving-score request as Gson-bound fields. The top level carries
 * the reply's sort, grouping and grain strings, an ok flag and a list of result items. Each result
 * item holds three lists of score rows, and each list has its own row class. Gson fills each field
 * from the JSON key in its @SerializedName, and a key missing from the reply leaves the field at
 * its Java default (null, 0, 0.0f or false). The two request dates carry no key annotation and are
 * set through setRequestDates, which returns the same object so the call can be chained. The three
 * row classes share one key set but give a few keys (start_date, distracted_secs, mpg,
 * distracted_speed_avg, phone_touches_count) different Java types, and that choice decides what
 * each class accepts and what its getters return.
 */
package com.drameza.quavevan.entities.insight;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * Only silences tooling warnings about members that nothing in this file reads, such as getters
 * used by other code; it has no effect on how Gson binds the fields.
 */
@SuppressWarnings("unused")
public class DriverInsights {

    private LocalDate requestStartDate;
    private LocalDate requestEndDate;

    /**
     * The sort, grouping and grain values are kept as the strings the reply sent; this class never
     * interprets, checks or normalises them.
     */
    @SerializedName("sort_field")
    private String sortField;

    @SerializedName("group_by")
    private String groupBy;

    @SerializedName("grain")
    private String grain;

    /**
     * A primitive boolean, so a reply that lacks the key or sends JSON null reads as false rather
     * than failing the parse.
     */
    @SerializedName("ok")
    private boolean ok;

    @SerializedName("sort_order")
    private String sortOrder;

    /**
     * Null when the reply has no results key, and an empty list when it sends an empty array, so
     * callers that iterate need to handle both cases.
     */
    @SerializedName("results")
    private List<ResultsItem> results;

    public String getSortField(){
        return sortField;
    }

    public String getGroupBy(){
        return groupBy;
    }

    public String getGrain(){
        return grain;
    }

    public boolean isOk(){
        return ok;
    }

    public String getSortOrder(){
        return sortOrder;
    }

    /**
     * Hands back the list Gson built, not a copy, so a caller that adds or removes entries changes
     * what every other holder of this object sees.
     */
    public List<ResultsItem> getResults(){
        return results;
    }

    /**
     * One entry of results; unlike the snake_case keys elsewhere, its three keys are camelCase,
     * and any of the three lists is null when its key is absent.
     */
    public static class ResultsItem{

        @SerializedName("accountPeriodScoreData" )
        private List<AccountPeriodScoreDataItem> accountPeriodScoreData;
        /**
         * Each list binds to a different row class, so the same JSON key can come back with a
         * different Java type depending on which list the row sits in.
         */
        @SerializedName("accountScoreData" )
        private List<AccountScoreDataItem> accountScoreData;
        @SerializedName("driverScoreData" )
        private List<DriverScoreDataItem> driverScoreData;

        public List<AccountPeriodScoreDataItem> getAccountPeriodScoreData(){
            return accountPeriodScoreData;
        }

        public List<AccountScoreDataItem> getAccountScoreData(){
            return accountScoreData;
        }

        public List<DriverScoreDataItem> getDriverScoreData(){
            return driverScoreData;
        }
    }

    /**
     * Row type whose counters are mostly primitives, so a missing or null key reads as 0. The
     * exceptions are distracted_secs and phone_touches_count, which are boxed Integer and stay
     * null in that case, so a missing value is distinguishable from a real zero.
     */
    public static class DriverScoreDataItem {

        @SerializedName("user_last_name" )
        private String userLastName;

        @SerializedName("account_key" )
        private String accountKey;

        @SerializedName("user_first_name" )
        private String userFirstName;

        @SerializedName("user_keystr" )
        private String userKeystr;

        @SerializedName("account_keystr" )
        private String accountKeystr;

        /**
         * Unlike the String start_date in the other two row classes, this one is typed as a Joda
         * LocalDate, so it parses only when the Gson instance can turn this key's JSON value into
         * that type.
         */
        @SerializedName("start_date" )
        private LocalDate startDate;

        @SerializedName("car_make" )
        private String carMake;

        @SerializedName("car_nickname" )
        private String carNickname;

        @SerializedName("car_keystr" )
        private String carKeystr;

        /**
         * A primitive int, so a missing or null car year reads as 0 rather than as absent.
         */
        @SerializedName("car_year" )
        private int carYear;

        @SerializedName("car_model" )
        private String carModel;

        /**
         * Like every int counter here, this key must hold a whole JSON number. A fraction such as
         * 2.5 makes Gson's integer read throw, which fails the whole DriverInsights parse, not
         * just this row.
         */
        @SerializedName("total_events" )
        private int totalEvents;

        @SerializedName("total_score" )
        private int totalScore;

        @SerializedName("score_night_driving" )
        private int scoreNightDriving;

        @SerializedName("trip_event_duration" )
        private int tripEventDuration;

        @SerializedName("hard_accel_count" )
        private int hardAccelCount;

        @SerializedName("speeding_city_major_count" )
        private int speedingCityMajorCount;

        @SerializedName("rapid_accel" )
        private int rapidAccel;

        @SerializedName("hard_accels_1" )
        private int hardAccels1;

        /**
         * Boxed so that a null or missing value stays null instead of becoming 0; the getter
         * passes that null through unchanged.
         */
        @SerializedName("distracted_secs" )
        private Integer distractedSecs;

        /**
         * The float keys accept whole or fractional JSON numbers. A float keeps only about seven
         * significant digits, so digits beyond that are lost on parse.
         */
        @SerializedName("fuel_cost" )
        private float fuelCost;

        @SerializedName("hard_accels_3" )
        private int hardAccels3;

        @SerializedName("distracted_time_pct" )
        private int distractedTimePct;

        @SerializedName("hard_accels_2" )
        private int hardAccels2;

        @SerializedName("score_rapid_accel" )
        private int scoreRapidAccel;

        @SerializedName("speeding_hwy_major_count" )
        private int speedingHwyMajorCount;

        @SerializedName("speeding_city_minor_count" )
        private int speedingCityMinorCount;

        @SerializedName("hard_brakes_1" )
        private int hardBrakes1;

        @SerializedName("score_hard_brake" )
        private int scoreHardBrake;

        @SerializedName("hard_brake_count" )
        private int hardBrakeCount;

        @SerializedName("over_65mph_pct" )
        private int over65mphPct;

        /**
         * The last_update, ended_local, trips_weeks and trips_months values are kept as raw
         * strings; nothing in this class parses them as dates or lists.
         */
        @SerializedName("last_update" )
        private String lastUpdate;

        /**
         * A primitive float, so a missing or null mpg reads as 0.0, which cannot be told apart
         * from a real zero.
         */
        @SerializedName("mpg" )
        private float mpg;

        @SerializedName("hard_brakes_3" )
        private int hardBrakes3;

        /**
         * A primitive float here. The other item classes declare this key as Object and as float.
         */
        @SerializedName("distracted_speed_avg" )
        private float distractedSpeedAvg;

        @SerializedName("minor_overspeed_pct" )
        private int minorOverspeedPct;

        @SerializedName("hwy_driving_pct" )
        private int hwyDrivingPct;

        @SerializedName("points_hwy_count" )
        private int pointsHwyCount;

        @SerializedName("speeding_hwy_minor_count" )
        private int speedingHwyMinorCount;

        @SerializedName("hard_brakes_2" )
        private int hardBrakes2;

        @SerializedName("score_idle_time" )
        private int scoreIdleTime;

        @SerializedName("major_overspeed_pct" )
        private int majorOverspeedPct;

        @SerializedName("idle_cost" )
        private float idleCost;

        @SerializedName("max_speed" )
        private int maxSpeed;

        @SerializedName("stop_idle_time" )
        private int stopIdleTime;

        /**
         * The cost floats carry no currency of their own; this string is the only currency
         * information in the row.
         */
        @SerializedName("fuel_cost_currency_code" )
        private String fuelCostCurrencyCode;

        @SerializedName("points_city_count" )
        private int pointsCityCount;

        @SerializedName("trips_tracked_by_app_count" )
        private int tripsTrackedByAppCount;

        @SerializedName("hard_brake" )
        private int hardBrake;

        @SerializedName("city_driving_pct" )
        private int cityDrivingPct;

        @SerializedName("score_overspeed" )
        private int scoreOverspeed;

        /**
         * Boxed like distracted_secs, so a missing count is null. Note that its getter widens the
         * declared type to Object.
         */
        @SerializedName("phone_touches_count" )
        private Integer phoneTouchesCount;

        @SerializedName("traffic_duration_secs" )
        private int trafficDurationSecs;

        @SerializedName("trips_tracked_by_app_secs" )
        private int tripsTrackedByAppSecs;

        @SerializedName("trips_weeks" )
        private String tripsWeeks;

        @SerializedName("over_speed" )
        private int overSpeed;

        @SerializedName("overspeed_count" )
        private int overspeedCount;

        @SerializedName("ended_local" )
        private String endedLocal;

        @SerializedName("distracted_count" )
        private int distractedCount;

        @SerializedName("trips_tracked_by_app_pct" )
        private int tripsTrackedByAppPct;

        @SerializedName("overspeed_3" )
        private int overspeed3;

        @SerializedName("overspeed_2" )
        private int overspeed2;

        @SerializedName("overspeed_1" )
        private int overspeed1;

        @SerializedName("idle_time" )
        private int idleTime;

        @SerializedName("idle_time_pct" )
        private int idleTimePct;

        @SerializedName("trip_count" )
        private int tripCount;

        /**
         * The mileage and fuel_consumed floats hold fractions as sent; neither is rounded by this
         * class.
         */
        @SerializedName("mileage" )
        private float mileage;

        @SerializedName("night_drive" )
        private int nightDrive;

        @SerializedName("trip_duration_secs" )
        private int tripDurationSecs;

        @SerializedName("trips_months" )
        private String tripsMonths;

        @SerializedName("fuel_consumed" )
        private float fuelConsumed;

        public float getFuelCost()
        {
            return fuelCost;
        }

        /**
         * May return null, so unboxing the result into an int without a check throws
         * NullPointerException.
         */
        public Integer getDistractedSecs()
        {
            return distractedSecs;
        }

        public int getCarYear()
        {
            return carYear;
        }

        public int getHwyDrivingPct()
        {
            return hwyDrivingPct;
        }

        public int getHardBrakeCount()
        {
            return hardBrakeCount;
        }

        public int getStopIdleTime()
        {
            return stopIdleTime;
        }

        public int getTripsTrackedByAppSecs()
        {
            return tripsTrackedByAppSecs;
        }

        public String getLastUpdate()
        {
            return lastUpdate;
        }

        public int getScoreOverspeed()
        {
            return scoreOverspeed;
        }

        public float getMileage()
        {
            return mileage;
        }

        public int getHardAccelCount()
        {
            return hardAccelCount;
        }

        public int getTotalEvents()
        {
            return totalEvents;
        }

        public int getSpeedingHwyMinorCount()
        {
            return speedingHwyMinorCount;
        }

        public String getAccountKeystr()
        {
            return accountKeystr;
        }

        /**
         * Returns Float although the field is a primitive float, so the value is autoboxed and
         * never null; a missing mpg key comes back as 0.0.
         */
        public Float getMpg()
        {
            return mpg;
        }

        public int getOver65mphPct()
        {
            return over65mphPct;
        }

        public int getMajorOverspeedPct()
        {
            return majorOverspeedPct;
        }

        public String getTripsMonths()
        {
            return tripsMonths;
        }

        public String getEndedLocal()
        {
            return endedLocal;
        }

        public int getMaxSpeed()
        {
            return maxSpeed;
        }

        public int getIdleTime()
        {
            return idleTime;
        }

        public int getScoreHardBrake()
        {
            return scoreHardBrake;
        }

        public int getNightDrive()
        {
            return nightDrive;
        }

        public String getFuelCostCurrencyCode()
        {
            return fuelCostCurrencyCode;
        }

        public int getTripDurationSecs()
        {
            return tripDurationSecs;
        }

        public float getIdleCost()
        {
            return idleCost;
        }

        public int getTripEventDuration()
        {
            return tripEventDuration;
        }

        public int getCityDrivingPct()
        {
            return cityDrivingPct;
        }

        public int getTripsTrackedByAppPct()
        {
            return tripsTrackedByAppPct;
        }

        public int getPointsHwyCount()
        {
            return pointsHwyCount;
        }

        public String getCarMake()
        {
            return carMake;
        }

        public int getSpeedingHwyMajorCount()
        {
            return speedingHwyMajorCount;
        }

        public String getTripsWeeks()
        {
            return tripsWeeks;
        }

        public int getScoreIdleTime()
        {
            return scoreIdleTime;
        }

        /**
         * Declared as Object, so callers must cast to Integer to use the count, and the result is
         * null when the key was missing or null.
         */
        public Object getPhoneTouchesCount()
        {
            return phoneTouchesCount;
        }

        public String getUserLastName()
        {
            return userLastName;
        }

        public int getSpeedingCityMajorCount()
        {
            return speedingCityMajorCount;
        }

        public int getTripsTrackedByAppCount()
        {
            return tripsTrackedByAppCount;
        }

        public int getScoreNightDriving()
        {
            return scoreNightDriving;
        }

        public int getTrafficDurationSecs()
        {
            return trafficDurationSecs;
        }

        public int getOverspeedCount()
        {
            return overspeedCount;
        }

        public String getUserFirstName()
        {
            return userFirstName;
        }

        public String getCarNickname()
        {
            return carNickname;
        }

        public String getCarKeystr()
        {
            return carKeystr;
        }

        public int getHardAccels1()
        {
            return hardAccels1;
        }

        public int getIdleTimePct()
        {
            return idleTimePct;
        }

        public int getHardAccels2()
        {
            return hardAccels2;
        }

        public int getHardAccels3()
        {
            return hardAccels3;
        }

        public int getTotalScore()
        {
            return totalScore;
        }

        public int getDistractedCount()
        {
            return distractedCount;
        }

        /**
         * Returns the LocalDate object itself; Joda LocalDate is immutable, so callers cannot
         * change this row's date through the returned reference.
         */
        public LocalDate getStartDate()
        {
            return startDate;
        }

        public String getCarModel()
        {
            return carModel;
        }

        /**
         * The float field is autoboxed to a Float behind the Object return type, so it is never
         * null. Callers must cast it to Float; a cast to Integer throws ClassCastException.
         */
        public Object getDistractedSpeedAvg()
        {
            return distractedSpeedAvg;
        }

        public int getHardBrakes1()
        {
            return hardBrakes1;
        }

        public int getHardBrakes2()
        {
            return hardBrakes2;
        }

        public String getAccountKey()
        {
            return accountKey;
        }

        public int getSpeedingCityMinorCount()
        {
            return speedingCityMinorCount;
        }

        public int getPointsCityCount()
        {
            return pointsCityCount;
        }

        public int getMinorOverspeedPct()
        {
            return minorOverspeedPct;
        }

        public int getTripCount()
        {
            return tripCount;
        }

        public int getRapidAccel()
        {
            return rapidAccel;
        }

        public String getUserKeystr()
        {
            return userKeystr;
        }

        public int getOverspeed3()
        {
            return overspeed3;
        }

        public int getOverspeed2()
        {
            return overspeed2;
        }

        public int getOverspeed1()
        {
            return overspeed1;
        }

        public int getHardBrake()
        {
            return hardBrake;
        }

        /**
         * Returns the float unchanged, unlike AccountScoreDataItem.getFuelConsumed, which
         * truncates the same key to an int.
         */
        public float getFuelConsumed()
        {
            return fuelConsumed;
        }

        public int getOverSpeed()
        {
            return overSpeed;
        }

        public int getHardBrakes3()
        {
            return hardBrakes3;
        }

        public int getScoreRapidAccel()
        {
            return scoreRapidAccel;
        }

        public int getDistractedTimePct()
        {
            return distractedTimePct;
        }
    }

    /**
     * Row type with the same keys as DriverScoreDataItem. Here start_date is a String, and
     * distracted_secs, mpg, distracted_speed_avg and phone_touches_count are Object, so Gson
     * accepts any JSON value for those four and their getters return whatever Gson produced.
     */
    public static class AccountScoreDataItem {

        @SerializedName("user_last_name" )
        private String userLastName;

        @SerializedName("account_key" )
        private String accountKey;

        @SerializedName("user_first_name" )
        private String userFirstName;

        @SerializedName("user_keystr" )
        private String userKeystr;

        @SerializedName("account_keystr" )
        private String accountKeystr;

        /**
         * Kept as the raw string, so no date parsing or validation takes place here, unlike the
         * LocalDate field in DriverScoreDataItem.
         */
        @SerializedName("start_date" )
        private String startDate;

        @SerializedName("car_make" )
        private String carMake;

        @SerializedName("car_nickname" )
        private String carNickname;

        @SerializedName("car_keystr" )
        private String carKeystr;

        @SerializedName("car_year" )
        private int carYear;

        @SerializedName("car_model" )
        private String carModel;

        @SerializedName("total_events" )
        private int totalEvents;

        @SerializedName("total_score" )
        private int totalScore;

        @SerializedName("score_night_driving" )
        private int scoreNightDriving;

        @SerializedName("trip_event_duration" )
        private int tripEventDuration;

        @SerializedName("hard_accel_count" )
        private int hardAccelCount;

        @SerializedName("speeding_city_major_count" )
        private int speedingCityMajorCount;

        @SerializedName("rapid_accel" )
        private int rapidAccel;

        @SerializedName("hard_accels_1" )
        private int hardAccels1;

        /**
         * As an Object field, Gson's default handling turns a JSON number into a Double, a string
         * into a String and null into null. So 12 arrives as 12.0, and casting it to Integer
         * throws ClassCastException.
         */
        @SerializedName("distracted_secs" )
        private Object distractedSecs;

        /**
         * The cost, idle-cost and mileage floats here behave the same as in DriverScoreDataItem:
         * they are zero when missing, and fractions are kept to float precision.
         */
        @SerializedName("fuel_cost" )
        private float fuelCost;

        @SerializedName("hard_accels_3" )
        private int hardAccels3;

        @SerializedName("distracted_time_pct" )
        private int distractedTimePct;

        @SerializedName("hard_accels_2" )
        private int hardAccels2;

        @SerializedName("score_rapid_accel" )
        private int scoreRapidAccel;

        @SerializedName("speeding_hwy_major_count" )
        private int speedingHwyMajorCount;

        @SerializedName("speeding_city_minor_count" )
        private int speedingCityMinorCount;

        @SerializedName("hard_brakes_1" )
        private int hardBrakes1;

        @SerializedName("score_hard_brake" )
        private int scoreHardBrake;

        @SerializedName("hard_brake_count" )
        private int hardBrakeCount;

        @SerializedName("over_65mph_pct" )
        private int over65mphPct;

        @SerializedName("last_update" )
        private String lastUpdate;

        /**
         * Under Gson's default Object handling, a numeric mpg arrives as a Double. Code that
         * expects Float, which is what DriverScoreDataItem.getMpg returns, has to convert through
         * Number.
         */
        @SerializedName("mpg" )
        private Object mpg;

        @SerializedName("hard_brakes_3" )
        private int hardBrakes3;

        /**
         * Object here, where the other two row classes use float. A JSON object or array under
         * this key is also accepted and stored as a map or a list instead of failing the parse.
         */
        @SerializedName("distracted_speed_avg" )
        private Object distractedSpeedAvg;

        @SerializedName("minor_overspeed_pct" )
        private int minorOverspeedPct;

        @SerializedName("hwy_driving_pct" )
        private int hwyDrivingPct;

        @SerializedName("points_hwy_count" )
        private int pointsHwyCount;

        @SerializedName("speeding_hwy_minor_count" )
        private int speedingHwyMinorCount;

        @SerializedName("hard_brakes_2" )
        private int hardBrakes2;

        @SerializedName("score_idle_time" )
        private int scoreIdleTime;

        @SerializedName("major_overspeed_pct" )
        private int majorOverspeedPct;

        @SerializedName("idle_cost" )
        private float idleCost;

        @SerializedName("max_speed" )
        private int maxSpeed;

        @SerializedName("stop_idle_time" )
        private int stopIdleTime;

        @SerializedName("fuel_cost_currency_code" )
        private String fuelCostCurrencyCode;

        @SerializedName("points_city_count" )
        private int pointsCityCount;

        @SerializedName("trips_tracked_by_app_count" )
        private int tripsTrackedByAppCount;

        @SerializedName("hard_brake" )
        private int hardBrake;

        @SerializedName("city_driving_pct" )
        private int cityDrivingPct;

        @SerializedName("score_overspeed" )
        private int scoreOverspeed;

        /**
         * Object as well, so a count arrives under Gson's default handling as a Double such as
         * 3.0, or as null when the key is missing.
         */
        @SerializedName("phone_touches_count" )
        private Object phoneTouchesCount;

        @SerializedName("traffic_duration_secs" )
        private int trafficDurationSecs;

        @SerializedName("trips_tracked_by_app_secs" )
        private int tripsTrackedByAppSecs;

        @SerializedName("trips_weeks" )
        private String tripsWeeks;

        @SerializedName("over_speed" )
        private int overSpeed;

        @SerializedName("overspeed_count" )
        private int overspeedCount;

        @SerializedName("ended_local" )
        private String endedLocal;

        @SerializedName("distracted_count" )
        private int distractedCount;

        @SerializedName("trips_tracked_by_app_pct" )
        private int tripsTrackedByAppPct;

        @SerializedName("overspeed_3" )
        private int overspeed3;

        @SerializedName("overspeed_2" )
        private int overspeed2;

        @SerializedName("overspeed_1" )
        private int overspeed1;

        @SerializedName("idle_time" )
        private int idleTime;

        @SerializedName("idle_time_pct" )
        private int idleTimePct;

        @SerializedName("trip_count" )
        private int tripCount;

        @SerializedName("mileage" )
        private float mileage;

        @SerializedName("night_drive" )
        private int nightDrive;

        @SerializedName("trip_duration_secs" )
        private int tripDurationSecs;

        @SerializedName("trips_months" )
        private String tripsMonths;

        /**
         * This key is a float here, the same as in the other two item classes.
         */
        @SerializedName("fuel_consumed" )
        private float fuelConsumed;

        public float getFuelCost()
        {
            return fuelCost;
        }

        /**
         * Returns the Gson-built value untouched: null, a Double for numbers under Gson's default
         * handling, or whatever other JSON type the reply sent.
         */
        public Object getDistractedSecs()
        {
            return distractedSecs;
        }

        public int getCarYear()
        {
            return carYear;
        }

        public int getHwyDrivingPct()
        {
            return hwyDrivingPct;
        }

        public int getHardBrakeCount()
        {
            return hardBrakeCount;
        }

        public int getStopIdleTime()
        {
            return stopIdleTime;
        }

        public int getTripsTrackedByAppSecs()
        {
            return tripsTrackedByAppSecs;
        }

        public String getLastUpdate()
        {
            return lastUpdate;
        }

        public int getScoreOverspeed()
        {
            return scoreOverspeed;
        }

        public float getMileage()
        {
            return mileage;
        }

        public int getHardAccelCount()
        {
            return hardAccelCount;
        }

        public int getTotalEvents()
        {
            return totalEvents;
        }

        public int getSpeedingHwyMinorCount()
        {
            return speedingHwyMinorCount;
        }

        public String getAccountKeystr()
        {
            return accountKeystr;
        }

        /**
         * Callers that mix rows from different lists get Object here but Float from
         * DriverScoreDataItem, so shared code should read both through Number after a null check.
         */
        public Object getMpg()
        {
            return mpg;
        }

        public int getOver65mphPct()
        {
            return over65mphPct;
        }

        public int getMajorOverspeedPct()
        {
            return majorOverspeedPct;
        }

        public String getTripsMonths()
        {
            return tripsMonths;
        }

        public String getEndedLocal()
        {
            return endedLocal;
        }

        public int getMaxSpeed()
        {
            return maxSpeed;
        }

        public int getIdleTime()
        {
            return idleTime;
        }

        public int getScoreHardBrake()
        {
            return scoreHardBrake;
        }

        public int getNightDrive()
        {
            return nightDrive;
        }

        public String getFuelCostCurrencyCode()
        {
            return fuelCostCurrencyCode;
        }

        public int getTripDurationSecs()
        {
            return tripDurationSecs;
        }

        public float getIdleCost()
        {
            return idleCost;
        }

        public int getTripEventDuration()
        {
            return tripEventDuration;
        }

        public int getCityDrivingPct()
        {
            return cityDrivingPct;
        }

        public int getTripsTrackedByAppPct()
        {
            return tripsTrackedByAppPct;
        }

        public int getPointsHwyCount()
        {
            return pointsHwyCount;
        }

        public String getCarMake()
        {
            return carMake;
        }

        public int getSpeedingHwyMajorCount()
        {
            return speedingHwyMajorCount;
        }

        public String getTripsWeeks()
        {
            return tripsWeeks;
        }

        public int getScoreIdleTime()
        {
            return scoreIdleTime;
        }

        public Object getPhoneTouchesCount()
        {
            return phoneTouchesCount;
        }

        public String getUserLastName()
        {
            return userLastName;
        }

        public int getSpeedingCityMajorCount()
        {
            return speedingCityMajorCount;
        }

        public int getTripsTrackedByAppCount()
        {
            return tripsTrackedByAppCount;
        }

        public int getScoreNightDriving()
        {
            return scoreNightDriving;
        }

        public int getTrafficDurationSecs()
        {
            return trafficDurationSecs;
        }

        public int getOverspeedCount()
        {
            return overspeedCount;
        }

        public String getUserFirstName()
        {
            return userFirstName;
        }

        public String getCarNickname()
        {
            return carNickname;
        }

        public String getCarKeystr()
        {
            return carKeystr;
        }

        public int getHardAccels1()
        {
            return hardAccels1;
        }

        public int getIdleTimePct()
        {
            return idleTimePct;
        }

        public int getHardAccels2()
        {
            return hardAccels2;
        }

        public int getHardAccels3()
        {
            return hardAccels3;
        }

        public int getTotalScore()
        {
            return totalScore;
        }

        public int getDistractedCount()
        {
            return distractedCount;
        }

        /**
         * Returns the unparsed string. Comparing two of these as strings orders them by date only
         * if both strings use the same fixed, zero-padded format.
         */
        public String getStartDate()
        {
            return startDate;
        }

        public String getCarModel()
        {
            return carModel;
        }

        public Object getDistractedSpeedAvg()
        {
            return distractedSpeedAvg;
        }

        public int getHardBrakes1()
        {
            return hardBrakes1;
        }

        public int getHardBrakes2()
        {
            return hardBrakes2;
        }

        public String getAccountKey()
        {
            return accountKey;
        }

        public int getSpeedingCityMinorCount()
        {
            return speedingCityMinorCount;
        }

        public int getPointsCityCount()
        {
            return pointsCityCount;
        }

        public int getMinorOverspeedPct()
        {
            return minorOverspeedPct;
        }

        public int getTripCount()
        {
            return tripCount;
        }

        public int getRapidAccel()
        {
            return rapidAccel;
        }

        public String getUserKeystr()
        {
            return userKeystr;
        }

        public int getOverspeed3()
        {
            return overspeed3;
        }

        public int getOverspeed2()
        {
            return overspeed2;
        }

        public int getOverspeed1()
        {
            return overspeed1;
        }

        public int getHardBrake()
        {
            return hardBrake;
        }

        /**
         * The result is the float field truncated to an int, so it only ever carries whole numbers.
         */
        public int getFuelConsumed()
        {
            // The cast rounds toward zero: 12.9 gives 12 and -3.7 gives -3. A value above
            // Integer.MAX_VALUE gives Integer.MAX_VALUE, and NaN gives 0.
            return (int) fuelConsumed;
        }

        public int getOverSpeed()
        {
            return overSpeed;
        }

        public int getHardBrakes3()
        {
            return hardBrakes3;
        }

        public int getScoreRapidAccel()
        {
            return scoreRapidAccel;
        }

        public int getDistractedTimePct()
        {
            return distractedTimePct;
        }
    }

    /**
     * Third row type with the shared key set; here distracted_secs and phone_touches_count are
     * plain ints and mpg is Object. It is declared without static, so it is an inner class, and
     * creating one with new needs an enclosing instance, as in insights.new
     * AccountPeriodScoreDataItem().
     */
    public class AccountPeriodScoreDataItem {

        @SerializedName("user_last_name" )
        private String userLastName;

        @SerializedName("account_key" )
        private String accountKey;

        @SerializedName("user_first_name" )
        private String userFirstName;

        @SerializedName("user_keystr" )
        private String userKeystr;

        @SerializedName("account_keystr" )
        private String accountKeystr;

        /**
         * A raw string, as in AccountScoreDataItem, so any text under start_date is accepted
         * without date parsing.
         */
        @SerializedName("start_date" )
        private String startDate;

        @SerializedName("car_make" )
        private String carMake;

        @SerializedName("car_nickname" )
        private String carNickname;

        @SerializedName("car_keystr" )
        private String carKeystr;

        @SerializedName("car_year" )
        private int carYear;

        @SerializedName("car_model" )
        private String carModel;

        @SerializedName("total_events" )
        private int totalEvents;

        @SerializedName("total_score" )
        private int totalScore;

        @SerializedName("score_night_driving" )
        private int scoreNightDriving;

        @SerializedName("trip_event_duration" )
        private int tripEventDuration;

        @SerializedName("hard_accel_count" )
        private int hardAccelCount;

        @SerializedName("speeding_city_major_count" )
        private int speedingCityMajorCount;

        @SerializedName("rapid_accel" )
        private int rapidAccel;

        @SerializedName("hard_accels_1" )
        private int hardAccels1;

        /**
         * A plain int, so a missing or null value reads as 0 and cannot be told apart from a real
         * zero, unlike the boxed field in DriverScoreDataItem; a fractional value fails the parse.
         */
        @SerializedName("distracted_secs" )
        private int distractedSecs;

        @SerializedName("fuel_cost" )
        private float fuelCost;

        @SerializedName("hard_accels_3" )
        private int hardAccels3;

        @SerializedName("distracted_time_pct" )
        private int distractedTimePct;

        @SerializedName("hard_accels_2" )
        private int hardAccels2;

        @SerializedName("score_rapid_accel" )
        private int scoreRapidAccel;

        @SerializedName("speeding_hwy_major_count" )
        private int speedingHwyMajorCount;

        @SerializedName("speeding_city_minor_count" )
        private int speedingCityMinorCount;

        @SerializedName("hard_brakes_1" )
        private int hardBrakes1;

        @SerializedName("score_hard_brake" )
        private int scoreHardBrake;

        @SerializedName("hard_brake_count" )
        private int hardBrakeCount;

        @SerializedName("over_65mph_pct" )
        private int over65mphPct;

        @SerializedName("last_update" )
        private String lastUpdate;

        /**
         * Object as in AccountScoreDataItem, so under Gson's default handling a numeric mpg
         * arrives as a Double and a missing one as null.
         */
        @SerializedName("mpg" )
        private Object mpg;

        @SerializedName("hard_brakes_3" )
        private int hardBrakes3;

        /**
         * A float here, so a fractional value for this key parses.
         */
        @SerializedName("distracted_speed_avg" )
        private float distractedSpeedAvg;

        @SerializedName("minor_overspeed_pct" )
        private int minorOverspeedPct;

        @SerializedName("hwy_driving_pct" )
        private int hwyDrivingPct;

        @SerializedName("points_hwy_count" )
        private int pointsHwyCount;

        @SerializedName("speeding_hwy_minor_count" )
        private int speedingHwyMinorCount;

        @SerializedName("hard_brakes_2" )
        private int hardBrakes2;

        @SerializedName("score_idle_time" )
        private int scoreIdleTime;

        @SerializedName("major_overspeed_pct" )
        private int majorOverspeedPct;

        @SerializedName("idle_cost" )
        private float idleCost;

        @SerializedName("max_speed" )
        private int maxSpeed;

        @SerializedName("stop_idle_time" )
        private int stopIdleTime;

        @SerializedName("fuel_cost_currency_code" )
        private String fuelCostCurrencyCode;

        @SerializedName("points_city_count" )
        private int pointsCityCount;

        @SerializedName("trips_tracked_by_app_count" )
        private int tripsTrackedByAppCount;

        @SerializedName("hard_brake" )
        private int hardBrake;

        @SerializedName("city_driving_pct" )
        private int cityDrivingPct;

        @SerializedName("score_overspeed" )
        private int scoreOverspeed;

        /**
         * A plain int here, so getPhoneTouchesCount returns 0 for a missing count, while the other
         * two row classes return null.
         */
        @SerializedName("phone_touches_count" )
        private int phoneTouchesCount;

        @SerializedName("traffic_duration_secs" )
        private int trafficDurationSecs;

        @SerializedName("trips_tracked_by_app_secs" )
        private int tripsTrackedByAppSecs;

        @SerializedName("trips_weeks" )
        private String tripsWeeks;

        @SerializedName("over_speed" )
        private int overSpeed;

        @SerializedName("overspeed_count" )
        private int overspeedCount;

        @SerializedName("ended_local" )
        private String endedLocal;

        @SerializedName("distracted_count" )
        private int distractedCount;

        @SerializedName("trips_tracked_by_app_pct" )
        private int tripsTrackedByAppPct;

        @SerializedName("overspeed_3" )
        private int overspeed3;

        @SerializedName("overspeed_2" )
        private int overspeed2;

        @SerializedName("overspeed_1" )
        private int overspeed1;

        @SerializedName("idle_time" )
        private int idleTime;

        @SerializedName("idle_time_pct" )
        private int idleTimePct;

        @SerializedName("trip_count" )
        private int tripCount;

        /**
         * A float, so a fractional mileage is kept; the same key reads identically in all three
         * row classes.
         */
        @SerializedName("mileage" )
        private float mileage;

        @SerializedName("night_drive" )
        private int nightDrive;

        @SerializedName("trip_duration_secs" )
        private int tripDurationSecs;

        /**
         * A raw string, the same as in the other row classes; nothing here splits or parses it.
         */
        @SerializedName("trips_months" )
        private String tripsMonths;

        /**
         * A float here, matching DriverScoreDataItem and AccountScoreDataItem.
         */
        @SerializedName("fuel_consumed" )
        private float fuelConsumed;

        public float getFuelCost() {
            return fuelCost;
        }

        public int getDistractedSecs() {
            return distractedSecs;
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

        public int getTripsTrackedByAppSecs() {
            return tripsTrackedByAppSecs;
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

        public int getTotalEvents() {
            return totalEvents;
        }

        public int getSpeedingHwyMinorCount() {
            return speedingHwyMinorCount;
        }

        public String getAccountKeystr() {
            return accountKeystr;
        }

        /**
         * Returns Object. For a numeric mpg, ((Number) getMpg()).floatValue() gives the same kind
         * of value that DriverScoreDataItem.getMpg returns, once null has been ruled out.
         */
        public Object getMpg() {
            return mpg;
        }

        public int getOver65mphPct() {
            return over65mphPct;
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

        public String getFuelCostCurrencyCode() {
            return fuelCostCurrencyCode;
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

        public int getTripsTrackedByAppPct() {
            return tripsTrackedByAppPct;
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

        /**
         * Returns 0 both for a true zero and for a missing key, because the field is a primitive.
         */
        public int getPhoneTouchesCount() {
            return phoneTouchesCount;
        }

        public String getUserLastName() {
            return userLastName;
        }

        public int getSpeedingCityMajorCount() {
            return speedingCityMajorCount;
        }

        public int getTripsTrackedByAppCount() {
            return tripsTrackedByAppCount;
        }

        public int getScoreNightDriving() {
            return scoreNightDriving;
        }

        public int getTrafficDurationSecs() {
            return trafficDurationSecs;
        }

        public int getOverspeedCount() {
            return overspeedCount;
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

        public int getDistractedCount() {
            return distractedCount;
        }

        /**
         * Returns the unparsed start_date text, with no conversion to LocalDate.
         */
        public String getStartDate() {
            return startDate;
        }

        public String getCarModel() {
            return carModel;
        }

        /**
         * The result is the float field truncated to an int, so the getter returns this key only
         * as a whole number.
         */
        public int getDistractedSpeedAvg() {
            // For example, 31.7 gives 31 and -0.9 gives 0. No other member of this class exposes
            // the fraction, although the field itself keeps the full float.
            return (int) distractedSpeedAvg;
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

        /**
         * Returns the full float, so the same fuel_consumed value of 12.9 reads as 12.9 here but
         * as 12 through AccountScoreDataItem.getFuelConsumed.
         */
        public float getFuelConsumed() {
            return fuelConsumed;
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

        public int getDistractedTimePct() {
            return distractedTimePct;
        }
    }

    /**
     * Null until setRequestDates has run, unless Gson found a requestStartDate key in the reply.
     */
    public LocalDate getRequestStartDate() {
        return requestStartDate;
    }

    /**
     * Like the start date, this stays null until it is set or bound by its Java field name.
     */
    public LocalDate getRequestEndDate() {
        return requestEndDate;
    }

    /**
     * Replaces both dates in one call and returns this, so it can follow parsing in a single
     * expression, as in gson.fromJson(json, DriverInsights.class).setRequestDates(start, end).
     */
    public DriverInsights setRequestDates(LocalDate requestStartDate, LocalDate requestEndDate) {
        // Neither argument is checked: null is stored as given, and a start date later than the
        // end date is accepted unchanged.
        this.requestStartDate = requestStartDate;
        this.requestEndDate = requestEndDate;

        // Returns the same instance, not a copy, so the caller's reference and the returned value
        // are one object, and later calls overwrite the dates for both.
        return this;
    }
}
