/*
 * TripPoint is one sampled position of a trip, mapped by Gson. It holds a UTC timestamp, a local
 * timestamp and zone, and speed, acceleration, heading and rpm readings. It also has a list of
 * event strings. Getters for the boxed readings turn null into 0. The is* checks look up fixed
 * event names in the events list. The type field is set by callers to mark a point's role, and it
 * defaults to NORMAL.
 */
package com.drameza.quavevan.entities;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.R;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.StringUtil;
import com.drameza.quavevan.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

public class TripPoint {

    @SerializedName("trip_key")
    String tripKey;

    @SerializedName("latitude")
    double latitude;

    @SerializedName("longitude")
    double longitude;

    /**
     * Instant used for every display string and by getDateTime and getTime; Trip also compares and
     * merges by it.
     */
    @SerializedName("timestamp_utc")
    Date dateTime;

    @SerializedName("daylight_savings_time_flag")
    Boolean dstFlag;

    @SerializedName("timestamp_tz")
    String timezone;

    @SerializedName("timestamp")
    LocalDateTime dateTimeLocal;

    @SerializedName("speed")
    Integer speed;

    @SerializedName("speed_limit_delta")
    Integer speedLimitDelta;

    @SerializedName("speed_um")
    String speedUnit;

    @SerializedName("acceleration")
    Double acceleration;

    @SerializedName("acceleration_um")
    String accelerationUnit;

    @SerializedName("heading")
    Integer heading;

    @SerializedName("rpm")
    Integer rpm;

    @SerializedName("waypoint")
    Boolean isWayPoint;

    @SerializedName("interpolated")
    Boolean interpolated;

    /**
     * Starts empty so the event checks work when the JSON has no events key; setEvents can still
     * replace it with null.
     */
    @SerializedName("events")
    List<String> events = new ArrayList<>();

    /**
     * Not set from JSON keys here; it keeps NORMAL until setType is called.
     */
    TripPointType type = TripPointType.NORMAL;

    public String getTripKey() {
        return tripKey;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<String> getEvents() {
        return events;
    }

    public String getTimezone() {
        return timezone;
    }

    public Integer getSpeed() {
        return speed;
    }

    public Integer getSpeedLimitDelta() {
        return speedLimitDelta;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    /**
     * Missing acceleration reads as 0, the same as a real zero reading.
     */
    public double getAcceleration() {
        return acceleration != null ? acceleration : 0d;
    }

    public String getAccelerationUnit() {
        return accelerationUnit;
    }

    public int getHeading() {
        return heading != null ? heading : 0;
    }

    public int getRpm() {
        return rpm != null ? rpm : 0;
    }

    /**
     * Builds a new LatLng on each call from the current coordinates.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public void setTripKey(String tripKey) {
        this.tripKey = tripKey;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setEvents(ArrayList<String> events) {
        this.events = events;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setSpeedUnit(String speedUnit) {
        this.speedUnit = speedUnit;
    }

    public void setSpeedLimitDelta(int speedLimitDelta) {
        this.speedLimitDelta = speedLimitDelta;
    }

    public void setAcceleration(double accel) {
        this.acceleration = accel;
    }

    public void setAccelerationUnit(String accelUnit) {
        this.accelerationUnit = accelUnit;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public void setRpm(int rpm) {
        this.rpm = rpm;
    }

    /**
     * Formats the UTC timestamp with a pattern taken from string resources; with no timestamp it
     * returns "".
     */
    public String getTimeForDisplay() {
        if (dateTime == null)
            return "";

        return Utils.getFormattedDateString(dateTime, StringUtil.getString(R.string.time_format_trip_list_item));
    }

    public String getDateTimeForDisplay() {
        if (dateTime == null)
            return "";

        return Utils.getFormattedDateString(dateTime, StringUtil.getString(R.string.date_format_map_dialog));
    }

    public Date getTime() {
        return dateTime;
    }

    /**
     * Wraps the timestamp in a new Joda DateTime on each call, so changes to the result do not
     * touch this point.
     */
    public DateTime getDateTime() {
        return new DateTime(dateTime);
    }

    public TripPointType getType() {
        return type;
    }

    public void setType(TripPointType type) {
        this.type = type;
    }

    /**
     * Each event check first treats a null or empty list as no events, then looks for an exact,
     * case-sensitive string.
     */
    public boolean isRapidAccel() {
        if (ListUtils.isEmpty(events))
            return false;
        return events.contains("rapid-accel");
    }

    public boolean isHardBrake() {
        if (ListUtils.isEmpty(events))
            return false;
        return events.contains("hard-brake");
    }

    public boolean isOverSpeed() {
        if (ListUtils.isEmpty(events))
            return false;
        return events.contains("over-speed");
    }

    public boolean isMajorSpeeding() {
        if (ListUtils.isEmpty(events))
            return false;
        return events.contains("speeding-major");
    }

    public boolean isMinorSpeeding() {
        if (ListUtils.isEmpty(events))
            return false;
        return events.contains("speeding-minor");
    }

    /**
     * An absent waypoint flag counts as false.
     */
    public boolean getIsWayPoint() {
        return Boolean.TRUE.equals(isWayPoint);
    }

    /**
     * Each type carries an explicit id that getValue returns, so the numbers do not depend on
     * declaration order.
     */
    public enum TripPointType {
        NORMAL(0),
        START(1),
        END(2),
        HARD_BRAKE(3),
        RAPID_ACCELERATION(4),
        WAYPOINT(5);

        final int id;

        TripPointType(int id) {
            this.id = id;
        }

        public int getValue() {
            return this.id;
        }
    }
}
