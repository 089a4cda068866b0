/*
 * Holds one driving-trends response: a list of per-day statistics, server-side aggregations and a
 * success flag, filled by Gson through the SerializedName keys, plus a requested date range set
 * afterwards with setRequestDates. The total getters walk the daily list and sum one nullable
 * counter each. The over-speed total is then divided by the aggregated duration. getTrendsMap
 * indexes the days by a yyyy-MM-dd key, and the static helpers build month date lists and date
 * keys. The outer class and its nested types are Parcelable, and each pairs writeToParcel with a
 * Parcel constructor that must read the same fields, in the same order, with the matching read
 * method.
 */
package com.drameza.quavevan.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class DrivingTrends implements Parcelable
{

    /**
     * Per-day rows in the order the JSON gives them; may be null when the key is absent.
     * getTrendsMap checks for null directly, and the total getters go through ListUtils.isEmpty
     * first.
     */
    @SerializedName("trends")
    private List<DailyDrivingStat> trends;

    /**
     * Server totals for the whole range; getTotalOverSpeedDuration uses its totalDuration text as
     * the divisor.
     */
    @SerializedName("aggregations")
    private DrivingStatAggregations aggregations;
    /**
     * Boxed, so it stays null when the response has no success key; a caller unboxing getSuccess
     * must allow for that.
     */
    @SerializedName( "success" )
    private Boolean success;

    /**
     * Not among the annotated JSON keys; set by setRequestDates and carried through the parcel, so
     * a restored object still holds the range that was asked for.
     */
    private LocalDate requestedStartDate;
    private LocalDate requestedEndDate;

    public DrivingTrends(){ }

    public Boolean getSuccess() { return success; }

    public List<DailyDrivingStat> getTrends() {
        return trends;
    }


    public DrivingStatAggregations getAggregations() {
        return aggregations;
    }

    public LocalDate getRequestedStartDate() {
        return requestedStartDate;
    }

    public LocalDate getRequestedEndDate() {
        return requestedEndDate;
    }

    /**
     * Returns this, so the call can be chained onto the expression that produced the object.
     */
    public DrivingTrends setRequestDates(final LocalDate requestedStartDate, final LocalDate requestedEndDate) {
        this.requestedStartDate = requestedStartDate;
        this.requestedEndDate = requestedEndDate;
        return this;
    }

    /**
     * Sums hardAccelCount over every day, skipping days where it is null: days of 2, null and 3
     * give 5, and an empty or null list gives 0.
     */
    public int getTotalRapidAccels() {

        if(ListUtils.isEmpty(trends))    return 0;
        int totalAccels = 0;
        for (DailyDrivingStat dailyDrivingStat : trends) {
            if (dailyDrivingStat.getHardAccelCount() != null) totalAccels += dailyDrivingStat.getHardAccelCount();
        }
        return totalAccels;
    }


    /**
     * Same pattern as getTotalRapidAccels, summing hardBrakeCount instead.
     */
    public int getTotalHardBrakes(){
        if(ListUtils.isEmpty(trends))    return 0;
        int totalBrakes = 0;
        for(DailyDrivingStat dailyDrivingStat : trends){
            if (dailyDrivingStat.getHardBrakeCount() != null) totalBrakes += dailyDrivingStat.getHardBrakeCount();
        }
        return totalBrakes;
    }

    /**
     * Same pattern again over idleTime; the total is in whatever unit the daily idle_time values
     * use.
     */
    public int getTotalIdleTimeCount(){
        if(ListUtils.isEmpty(trends))    return 0;
        int totalIdleTime = 0;
        for(DailyDrivingStat dailyDrivingStat : trends){
            if (dailyDrivingStat.getIdleTime() != null) totalIdleTime += dailyDrivingStat.getIdleTime();
        }
        return totalIdleTime;
    }

    /**
     * Sums overspeedDuration over the days, then divides by aggregations.totalDuration parsed as
     * an int, using integer division. Daily values of 3000 and 4200 with a total of "3600" give
     * 7200 / 3600 = 2, and any remainder is dropped. Missing trends, aggregations or total
     * duration return 0 before any summing.
     */
    public int getTotalOverSpeedDuration(){
        if(ListUtils.isEmpty(trends))    return 0;
        if(aggregations == null)         return 0;
        if(aggregations.getTotalDuration() == null)     return 0;

        int totalOverSpeedDuration = 0;
        for(DailyDrivingStat dailyDrivingStat : trends){
            if (dailyDrivingStat.getOverspeedDuration() != null) totalOverSpeedDuration += dailyDrivingStat.getOverspeedDuration();
        }

        // Total text that does not parse throws NumberFormatException, and a total of "0" throws
        // ArithmeticException. Both land in this catch and give 0.
        try{
            totalOverSpeedDuration = (totalOverSpeedDuration / Integer.parseInt(aggregations.getTotalDuration()));
        }catch(Exception e){
            e.printStackTrace();
            totalOverSpeedDuration = 0;
        }
        return totalOverSpeedDuration;
    }

    /**
     * Adds three month dates to the given list and returns it. A non-empty argument is changed in
     * place, and a null or empty one is replaced by a new list.
     */
    public static ArrayList<Date> addNextThreeDates(ArrayList<Date> existingMonths){
        Date latestDate;
        // The last element is treated as the latest month reached so far, and the three new dates
        // step backward from it.
        if(existingMonths != null && !existingMonths.isEmpty()){
            latestDate = existingMonths.get(existingMonths.size()-1);
        }else{
            // Null or empty input builds a new list holding the first day of this month and of the
            // two months before it, newest first, each keeping the current time of day.
            existingMonths = new ArrayList<Date>();
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            latestDate = c.getTime();
            c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -1);
            Date earlierDate = c.getTime();
            c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -2);
            Date earliestDate = c.getTime();
            existingMonths.add(0, latestDate);
            existingMonths.add(1, earlierDate);
            existingMonths.add(2, earliestDate);
            return existingMonths;
        }
        // Each date comes from setTime(latestDate) followed by subtracting 1, 2 or 3 months, so
        // its day of month and time come from latestDate. The set(DAY_OF_MONTH, 1) calls before
        // setTime have no effect on the result. A latest date on the first of month M yields the
        // firsts of M-1, M-2 and M-3, with Calendar carrying across the year boundary.
        Calendar c = Calendar.getInstance();
        c.setTime(latestDate);
        c.add(Calendar.MONTH, -1);
        Date earlierDate = c.getTime();
        c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.setTime(latestDate);
        c.add(Calendar.MONTH, -2);
        Date earliestDate = c.getTime();
        c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.setTime(latestDate);
        c.add(Calendar.MONTH, -3);
        Date earliestestDate = c.getTime();
        existingMonths.add(earlierDate);
        existingMonths.add(earliestDate);
        existingMonths.add(earliestestDate);
        return existingMonths;
    }
    /**
     * Keys each day by the LocalDate overload of getDateKey, which keeps the full day rather than
     * the month start. If two days share a date, only the later one in list order is kept, since
     * put replaces the earlier entry.
     */
    public Map<String, DailyDrivingStat> getTrendsMap()
    {
        HashMap<String, DailyDrivingStat> trendMap = new HashMap<String, DailyDrivingStat>();

        if (trends == null) return trendMap;
        for (DailyDrivingStat trend : trends) {

            // Skip any trend whose date key comes out empty
            String dateKey = DrivingTrends.getDateKey(trend.getDate());

            if (Utils.isEmpty(dateKey)) {
                continue;
            }
            trendMap.put(dateKey, trend);
        }
        return trendMap;
    }

    /**
     * Moves the date to the first day of its month in the default time zone before formatting, so
     * every day within one month yields the same yyyy-MM-01 key.
     */
    public static String getDateKey(Date date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return dateFormat.format(c.getTime());
    }

    /**
     * Unlike the Date overload, keeps the day of month, so two different days in one month get
     * different keys.
     */
    public static String getDateKey(LocalDate date)
    {
        return date.toString("yyyy-MM-dd");
    }


    /**
     * One day's statistics from the trends array. Every numeric field is boxed and stays null when
     * its key is absent.
     */
    public static class DailyDrivingStat implements Comparable<DailyDrivingStat>, Parcelable
    {

        @SerializedName( "mileage_um" )
        private String mileageUm;
        @SerializedName( "date" )
        private LocalDate date;

        @SerializedName( "total_mileage" )
        private Float totalMileage;
        @SerializedName( "fuel_cost" )
        private Float fuelCost;
        @SerializedName( "hard_accel_count" )
        private Integer hardAccelCount;
        @SerializedName( "hard_brake_count" )
        private Integer hardBrakeCount;
        @SerializedName( "idle_cost" )
        private Float idleCost;
        @SerializedName( "idle_time" )
        private Integer idleTime;
        @SerializedName( "mileage_by_tag" )
        private TaggedMileage mileageByTag;
        @SerializedName( "night_time" )
        private Integer nightTime;
        @SerializedName( "other_mile" )
        private Float otherMile;
        @SerializedName( "overspeed_duration" )
        private Integer overspeedDuration;
        @SerializedName("speed_under_15")
        private Integer speedUnder15;
        @SerializedName( "total_duration" )
        private Integer totalDuration;

        @SerializedName( "trip_count" )
        private Integer tripCount;
        @SerializedName( "quavevan_score" )
        private Float quavevanScore;

        public LocalDate getDate(){ return this.date; }
        public Float getFuelCost(){ return this.fuelCost; }
        public Integer getHardAccelCount(){ return this.hardAccelCount; }
        public Integer getHardBrakeCount(){ return this.hardBrakeCount; }

        public Integer getIdleTime(){ return this.idleTime; }
        public TaggedMileage getMileageByTag(){ return this.mileageByTag; }
        public String getMileageUm(){ return this.mileageUm; }
        public Integer getOverspeedDuration(){ return this.overspeedDuration; }
        public Integer getSpeedUnder15(){ return this.speedUnder15; }
        public Integer getTotalDuration(){ return this.totalDuration; }
        public Float getTotalMileage(){ return this.totalMileage; }
        public Integer getTripCount(){ return this.tripCount; }

        /**
         * Compares dates only, so two stats for the same day compare as equal. Both dates must be
         * non-null.
         */
        @Override
        public int compareTo(DailyDrivingStat dailyDrivingStat1) {
            return this.getDate().compareTo(dailyDrivingStat1.getDate());
        }
        /**
         * Mileage split into business, other and personal parts, each a nullable Float.
         */
        public static class TaggedMileage implements Parcelable{

            @SerializedName( "business" )
            private Float business;
            @SerializedName( "other" )
            private Float other;
            @SerializedName( "personal" )
            private Float personal;

            public Float getBusiness()
            {
                return business;
            }

            public Float getOther()
            {
                return other;
            }

            public Float getPersonal()
            {
                return personal;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes business, other and personal in that order; the Parcel constructor below
             * reads them back in the same order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeValue(this.business);
                dest.writeValue(this.other);
                dest.writeValue(this.personal);
            }

            public static final Creator<TaggedMileage> CREATOR = new Creator<TaggedMileage>() {
                public TaggedMileage createFromParcel(Parcel source) {
                    return new TaggedMileage(source);
                }

                public TaggedMileage[] newArray(int size) {
                    return new TaggedMileage[size];
                }
            };

            public TaggedMileage() {
            }

            /**
             * readValue returns null for a value written as null, so missing parts stay missing
             * after a round trip.
             */
            protected TaggedMileage(Parcel in) {
                this.business = (Float) in.readValue(Float.class.getClassLoader());
                this.other = (Float) in.readValue(Float.class.getClassLoader());
                this.personal = (Float) in.readValue(Float.class.getClassLoader());
            }



        }
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This field order is the parcel format, and the Parcel constructor reads in exactly
            // this order. A field added or moved here must be changed there too. idleCost,
            // nightTime, otherMile and quavevanScore have no getters but are still parcelled.
            dest.writeSerializable(this.date);
            dest.writeValue(this.fuelCost);
            dest.writeValue(this.hardAccelCount);
            dest.writeValue(this.hardBrakeCount);
            dest.writeValue(this.idleCost);
            dest.writeValue(this.idleTime);
            dest.writeParcelable(this.mileageByTag, flags);
            dest.writeString(this.mileageUm);
            dest.writeValue(this.nightTime);
            dest.writeValue(this.otherMile);
            dest.writeValue(this.overspeedDuration);
            dest.writeValue(this.speedUnder15);
            dest.writeValue(this.totalDuration);
            dest.writeValue(this.totalMileage);
            dest.writeValue(this.tripCount);
            dest.writeValue(this.quavevanScore);
        }

        public static final Creator<DailyDrivingStat> CREATOR = new Creator<DailyDrivingStat>() {
            public DailyDrivingStat createFromParcel(Parcel source) {
                return new DailyDrivingStat(source);
            }

            public DailyDrivingStat[] newArray(int size) {
                return new DailyDrivingStat[size];
            }
        };

        public DailyDrivingStat() {
        }

        protected DailyDrivingStat(Parcel in) {
            this.date = (LocalDate) in.readSerializable();
            this.fuelCost = (Float) in.readValue(Float.class.getClassLoader());
            this.hardAccelCount = (Integer) in.readValue(Integer.class.getClassLoader());
            this.hardBrakeCount = (Integer) in.readValue(Integer.class.getClassLoader());
            this.idleCost = (Float) in.readValue(Float.class.getClassLoader());
            this.idleTime = (Integer) in.readValue(Integer.class.getClassLoader());
            // readParcelable is given TaggedMileage's class loader so that it can find that
            // class's CREATOR.
            this.mileageByTag = in.readParcelable(TaggedMileage.class.getClassLoader());
            this.mileageUm = in.readString();
            this.nightTime = (Integer) in.readValue(Integer.class.getClassLoader());
            this.otherMile = (Float) in.readValue(Float.class.getClassLoader());
            this.overspeedDuration = (Integer) in.readValue(Integer.class.getClassLoader());
            this.speedUnder15 = (Integer) in.readValue(Integer.class.getClassLoader());
            this.totalDuration = (Integer) in.readValue(Integer.class.getClassLoader());
            this.totalMileage = (Float) in.readValue(Float.class.getClassLoader());
            this.tripCount = (Integer) in.readValue(Integer.class.getClassLoader());
            this.quavevanScore = (Float) in.readValue(Float.class.getClassLoader());
        }
    }

    /**
     * Totals computed by the server over the range. totalDuration is kept as text and is parsed
     * only by the outer getTotalOverSpeedDuration.
     */
    public static class DrivingStatAggregations implements Parcelable
    {
        @SerializedName( "startDate" )
        private String startDate;
        @SerializedName( "endDate" )
        private String endDate;
        @SerializedName( "totalMileage" )
        private DrivingAggregationMiles totalMileage;
        @SerializedName( "totalDuration" )
        private String totalDuration;
        @SerializedName( "totalTrips" )
        private Integer totalTrips;
        @SerializedName( "scoreAverage" )
        private Float scoreAverage;
        @SerializedName( "fuelCostAverage" )
        private Float fuelCostAverage;
        @SerializedName( "totalHardBrakes" )
        private Float totalHardBrakes;
        @SerializedName( "totalRapidAccels" )
        private Float totalRapidAccels;
        @SerializedName( "totalIdleTime" )
        private Float totalIdleTime;
        @SerializedName( "overSpeedPercentage" )
        private Float overSpeedPercentage;
        @SerializedName( "inTrafficPercentage" )
        private Float inTrafficPercentage;

        public String getStartDate(){ return this.startDate; }
        public String getEndDate(){ return this.endDate; }

        /**
         * Returns startDate up to its first space, or the whole string when it has no space.
         * startDate must be non-null.
         */
        public String getMonth(){
            String[] date = this.startDate.split(" ");
            return date[0];
        }
        public DrivingAggregationMiles getTotalMileage(){ return this.totalMileage; }
        public String getTotalDuration(){ return this.totalDuration; }
        public Integer getTotalTrips(){ return this.totalTrips; }
        public Float getScoreAverage(){ return this.scoreAverage; }
        public Float getFuelCostAverage(){ return this.fuelCostAverage; }
        public Float getTotalHardBrakes() {
            return totalHardBrakes;
        }

        public Float getTotalRapidAccels(){ return this.totalRapidAccels; }
        public Float getTotalIdleTime(){ return this.totalIdleTime; }
        public Float getOverSpeedPercentage(){ return this.overSpeedPercentage; }
        public Float getInTrafficPercentage(){ return this.inTrafficPercentage; }
        public DrivingStatAggregations(){}
        /**
         * The field order here and in the Parcel constructor must match. totalMileage is written
         * with writeSerializable and read back with readSerializable.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.startDate);
            dest.writeString(this.endDate);
            dest.writeSerializable(totalMileage);
            dest.writeString(this.totalDuration);
            dest.writeValue(this.totalTrips);
            dest.writeValue(this.scoreAverage);
            dest.writeValue(this.fuelCostAverage);
            dest.writeValue(this.totalHardBrakes);
            dest.writeValue(this.totalRapidAccels);
            dest.writeValue(this.totalIdleTime);
            dest.writeValue(this.overSpeedPercentage);
            dest.writeValue(this.inTrafficPercentage);
        }

        public static final Parcelable.Creator<DrivingStatAggregations> CREATOR = new Parcelable.Creator<DrivingStatAggregations>() {
            public DrivingStatAggregations createFromParcel(Parcel source) {
                return new DrivingStatAggregations(source);
            }

            public DrivingStatAggregations[] newArray(int size) {
                return new DrivingStatAggregations[size];
            }
        };

        protected DrivingStatAggregations(Parcel in) {
            this.startDate = in.readString();
            this.endDate = in.readString();
            this.totalMileage = (DrivingAggregationMiles) in.readSerializable();
            this.totalDuration = in.readString();
            this.totalTrips = (Integer) in.readValue(Integer.class.getClassLoader());
            this.scoreAverage = (Float) in.readValue(Float.class.getClassLoader());
            this.fuelCostAverage = (Float) in.readValue(Float.class.getClassLoader());
            this.totalHardBrakes = (Float) in.readValue(Float.class.getClassLoader());
            this.totalRapidAccels = (Float) in.readValue(Float.class.getClassLoader());
            this.totalIdleTime = (Float) in.readValue(Float.class.getClassLoader());
            this.overSpeedPercentage = (Float) in.readValue(Float.class.getClassLoader());
            this.inTrafficPercentage = (Float) in.readValue(Float.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes success, trends, aggregations and then the two requested dates. The Parcel
     * constructor reads them in this order, so the two must change together.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeValue(this.success);
        dest.writeTypedList(trends);
        dest.writeParcelable(this.aggregations, flags);
        dest.writeSerializable(this.requestedStartDate);
        dest.writeSerializable(this.requestedEndDate);
    }

    public static final Creator<DrivingTrends> CREATOR = new Creator<DrivingTrends>() {
        @Override
        public DrivingTrends createFromParcel(final Parcel source) {
            return new DrivingTrends(source);
        }

        @Override
        public DrivingTrends[] newArray(final int size) {
            return new DrivingTrends[size];
        }
    };

    protected DrivingTrends(final Parcel in)
    {
        this.success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Pairs with writeTypedList above and rebuilds each day through DailyDrivingStat.CREATOR.
        this.trends = in.createTypedArrayList(DailyDrivingStat.CREATOR);
        this.aggregations = in.readParcelable(DrivingStatAggregations.class.getClassLoader());
        // Each LocalDate is read back as a Serializable, matching writeSerializable in
        // writeToParcel.
        this.requestedStartDate = (LocalDate) in.readSerializable();
        this.requestedEndDate = (LocalDate) in.readSerializable();
    }
}
