/*
 * Holds a Gson-mapped record of one user's driving results for a period: category scores, mileage,
 * durations and event counts, each bound to a JSON key through SerializedName. It implements
 * java.io.Serializable with a fixed serialVersionUID, so instances can be written and read with
 * Java serialization. All fields are boxed types, so keys missing from the JSON stay null and the
 * getters pass that null on. The one conversion is the score, stored as Float and exposed as
 * Integer.
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DrivingScore implements Serializable {
    /**
     * A fixed serialVersionUID keeps streams written earlier readable while the field layout stays
     * compatible; changing it makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -420957547430154502L;

    @SerializedName("user_keystr")
    private String userKeyStr;

    @SerializedName("day_period")
    private Integer dayPeriod;

    /**
     * Start and end dates are kept as the raw strings from the JSON; nothing in this class parses
     * or formats them.
     */
    @SerializedName("start_date")
    private String startDateString;

    @SerializedName("end_date")
    private String formattedEndDate;

    /**
     * Stored as Float so fractional JSON values such as 87.6 decode, although getScore and
     * setScore exchange Integer.
     */
    @SerializedName("score")
    private Float score;

    @SerializedName("hard_brake_score")
    private Integer hardBrakeScore;

    @SerializedName("rapid_accel_score")
    private Integer rapidAccelScore;

    @SerializedName("idle_time_score")
    private Integer idleTimeScore;

    @SerializedName("over_speed_score")
    private Integer overSpeedScore;

    @SerializedName("night_time_score")
    private Integer nightTimeScore;

    @SerializedName("total_mileage")
    private Float totalMileage;

    /**
     * Durations and several counts are Long, so large JSON numbers decode without int overflow.
     */
    @SerializedName("total_duration")
    private Long totalDuration;

    @SerializedName("idle_duration")
    private Long idleDuration;

    @SerializedName("night_duration")
    private Long nightDuration;

    @SerializedName("hard_brakes_count")
    private Integer hardBrakeCount;

    @SerializedName("rapid_accels_count")
    private Integer rapidAccelsCount;

    @SerializedName("night_count")
    private Long nightCount;

    @SerializedName("event_count")
    private Long eventCount;

    @SerializedName("trip_count")
    private Long tripCount;

    public String getUserKeyStr() {
        return userKeyStr;
    }

    public void setUserKeyStr(String userKeyStr) {
        this.userKeyStr = userKeyStr;
    }

    public Integer getDayPeriod() {
        return dayPeriod;
    }

    public void setDayPeriod(Integer dayPeriod) {
        this.dayPeriod = dayPeriod;
    }

    public String getStartDateString() {
        return startDateString;
    }

    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }

    public String getFormattedEndDate() {
        return formattedEndDate;
    }

    public void setFormattedEndDate(String formattedEndDate) {
        this.formattedEndDate = formattedEndDate;
    }

    /**
     * intValue truncates toward zero, so 87.6 returns 87 and 99.9 returns 99; a null score returns
     * null instead of throwing.
     */
    public Integer getScore() {
        return score == null ? null : score.intValue();
    }

    /**
     * Calls floatValue on the argument, so passing null throws NullPointerException; whole numbers
     * up to 16777216 convert to Float exactly and read back unchanged through getScore.
     */
    public void setScore(Integer score) {
        this.score = score.floatValue();
    }

    public Integer getHardBrakeScore() {
        return hardBrakeScore;
    }

    public void setHardBrakeScore(Integer hardBrakeScore) {
        this.hardBrakeScore = hardBrakeScore;
    }

    public Integer getRapidAccelScore() {
        return rapidAccelScore;
    }

    public void setRapidAccelScore(Integer rapidAccelScore) {
        this.rapidAccelScore = rapidAccelScore;
    }

    public Integer getIdleTimeScore() {
        return idleTimeScore;
    }

    public void setIdleTimeScore(Integer idleTimeScore) {
        this.idleTimeScore = idleTimeScore;
    }

    public Integer getOverSpeedScore() {
        return overSpeedScore;
    }

    public void setOverSpeedScore(Integer overSpeedScore) {
        this.overSpeedScore = overSpeedScore;
    }

    public Integer getNightTimeScore() {
        return nightTimeScore;
    }

    public void setNightTimeScore(Integer nightTimeScore) {
        this.nightTimeScore = nightTimeScore;
    }

    public Float getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(Float totalMileage) {
        this.totalMileage = totalMileage;
    }

    public Long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(Long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public Long getIdleDuration() {
        return idleDuration;
    }

    public void setIdleDuration(Long idleDuration) {
        this.idleDuration = idleDuration;
    }

    public Integer getHardBrakeCount() {
        return hardBrakeCount;
    }

    public void setHardBrakeCount(Integer hardBrakeCount) {
        this.hardBrakeCount = hardBrakeCount;
    }

    public Integer getRapidAccelsCount() {
        return rapidAccelsCount;
    }

    public void setRapidAccelsCount(Integer rapidAccelsCount) {
        this.rapidAccelsCount = rapidAccelsCount;
    }

    public Long getNightDuration() {
        return nightDuration;
    }

    public void setNightDuration(Long nightDuration) {
        this.nightDuration = nightDuration;
    }

    public Long getNightCount() {
        return nightCount;
    }

    public void setNightCount(Long nightCount) {
        this.nightCount = nightCount;
    }

    public Long getEventCount() {
        return eventCount;
    }

    public void setEventCount(Long eventCount) {
        this.eventCount = eventCount;
    }

    public Long getTripCount() {
        return tripCount;
    }

    public void setTripCount(Long tripCount) {
        this.tripCount = tripCount;
    }
}
