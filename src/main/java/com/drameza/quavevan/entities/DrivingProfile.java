/*
 * Holds one driver's profile after Gson decodes it from the JSON keys named in the SerializedName
 * annotations, and passes it between Android components as a Parcelable. Each category has a
 * current score and a trend value, and several getters return the score minus the trend. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so both lists
 * must change together. Integer and Date fields go through writeValue and readValue, which store a
 * type tag and so keep null, while strings use writeString and readString.
 */
package com.drameza.quavevan.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.joda.time.DateTime;

public class DrivingProfile implements Parcelable {

    /**
     * Fields are boxed Integer, so a key absent from the JSON leaves null rather than 0; the
     * int-returning getters unbox and throw NullPointerException on null, except getScoreTotal,
     * which checks first.
     */
    @SerializedName("score_hardbrake")
    Integer scoreHardBrake;

    @SerializedName("trend_hardbrake")
    Integer trendHardBrake;

    @SerializedName("personality_name")
    String personalityName;

    @SerializedName("score_updated")
    Date scoreUpdated;

    @SerializedName("last_trip_key")
    String lastTripKey;

    @SerializedName("score_idletime")
    Integer scoreIdleTime;

    @SerializedName("trend_hardaccel")
    Integer trendHardAccel;

    @SerializedName("score_hardaccel")
    Integer scoreHardAccel;

    @SerializedName("score_overspeed")
    Integer scoreOverSpeed;

    @SerializedName("trend_overspeed")
    Integer trendOverSpeed;

    @SerializedName("score_nightdriving")
    Integer scoreNightDriving;

    @SerializedName("trend_nightdriving")
    Integer trendNightDriving;

    @SerializedName("score_total")
    Integer scoreTotal;

    @SerializedName("personality_image_url")
    String personalityImageUrl;

    @SerializedName("trend_idletime")
    Integer trendIdleTime;

    @SerializedName("trend_total")
    Integer trendTotal;

    @SerializedName("personality_updated")
    Date personalityUpdated;

    @SerializedName("personality_description")
    String personalityDescription;

    /**
     * Android calls CREATOR to rebuild instances from a Parcel; createFromParcel delegates to the
     * Parcel constructor and newArray only allocates a typed array of the requested size.
     */
    public static final Creator<DrivingProfile> CREATOR = new Creator<DrivingProfile>() {
        @Override
        public DrivingProfile createFromParcel(Parcel in) {
            return new DrivingProfile(in);
        }

        @Override
        public DrivingProfile[] newArray(int size) {
            return new DrivingProfile[size];
        }
    };

    /**
     * Empty constructor used for direct construction; Gson also uses a no-argument constructor
     * when one exists before filling fields by reflection.
     */
    public DrivingProfile() {}

    /**
     * The sequence here mirrors writeToParcel value for value, since a Parcel has no field names;
     * reading out of order would put one field's value into another or fail a cast.
     */
    public DrivingProfile(Parcel in) {
        scoreHardBrake = (Integer) in.readValue(Integer.class.getClassLoader());
        scoreUpdated = (Date) in.readValue(DateTime.class.getClassLoader());
        scoreIdleTime = (Integer) in.readValue(Integer.class.getClassLoader());
        scoreHardAccel = (Integer) in.readValue(Integer.class.getClassLoader());
        scoreOverSpeed = (Integer) in.readValue(Integer.class.getClassLoader());
        scoreNightDriving = (Integer) in.readValue(Integer.class.getClassLoader());
        scoreTotal = (Integer) in.readValue(Integer.class.getClassLoader());
        trendNightDriving = (Integer) in.readValue(Integer.class.getClassLoader());
        trendOverSpeed = (Integer) in.readValue(Integer.class.getClassLoader());
        trendIdleTime = (Integer) in.readValue(Integer.class.getClassLoader());
        trendTotal = (Integer) in.readValue(Integer.class.getClassLoader());
        trendHardBrake = (Integer) in.readValue(Integer.class.getClassLoader());
        trendHardAccel = (Integer) in.readValue(Integer.class.getClassLoader());
        personalityName = in.readString();
        lastTripKey = in.readString();
        personalityImageUrl = in.readString();
        // Read at the same position writeToParcel writes it, between lastTripKey and
        // personalityImageUrl on the write side, so this line and that one must move together.
        personalityUpdated = (Date) in.readValue(DateTime.class.getClassLoader());
        personalityDescription = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(scoreHardBrake);
        dest.writeValue(scoreUpdated);
        dest.writeValue(scoreIdleTime);
        dest.writeValue(scoreHardAccel);
        dest.writeValue(scoreOverSpeed);
        dest.writeValue(scoreNightDriving);
        dest.writeValue(scoreTotal);
        dest.writeValue(trendNightDriving);
        dest.writeValue(trendOverSpeed);
        dest.writeValue(trendIdleTime);
        dest.writeValue(trendTotal);
        dest.writeValue(trendHardBrake);
        dest.writeValue(trendHardAccel);
        dest.writeString(personalityName);
        dest.writeString(lastTripKey);
        dest.writeString(personalityImageUrl);
        dest.writeValue(personalityUpdated);
        dest.writeString(personalityDescription);
    }

    /**
     * Current total minus trend total, for example scoreTotal 82 and trendTotal 75 give 7, and a
     * negative result means the total is below the trend; both fields are unboxed, so a null in
     * either throws NullPointerException.
     */
    public int getDifferenceScore() {
        return this.scoreTotal - this.trendTotal;
    }

    public int getScoreHardBrake() {
        return scoreHardBrake;
    }

    public void setScoreHardBrake(int hardBrake) {
        this.scoreHardBrake = hardBrake;
    }

    /**
     * Same score-minus-trend pattern as getDifferenceScore, for hard braking: score 60 and trend
     * 64 give -4.
     */
    public int getHardBrakeDifference() {
        return scoreHardBrake - trendHardBrake;
    }

    public Date getScoreUpdated() {
        return scoreUpdated;
    }

    public void setScoreUpdated(Date scoreUpdated) {
        this.scoreUpdated = scoreUpdated;
    }

    public int getScoreIdleTime() {
        return scoreIdleTime;
    }

    public int getIdleTimeDifference() {
        return scoreIdleTime - trendIdleTime;
    }

    public int getScoreHardAccel() {
        return scoreHardAccel;
    }

    public int getScoreOverSpeed() {
        return scoreOverSpeed;
    }

    public int getOverSpeedDifference() {
        return scoreOverSpeed - trendOverSpeed;
    }

    public int getScoreNightDriving() {
        return scoreNightDriving;
    }

    /**
     * Night-driving score minus its trend, computed like the other difference getters and throwing
     * on a null field.
     */
    public int getNightDrivingdDifference() {
        return scoreNightDriving - trendNightDriving;
    }

    /**
     * Returns -1 when the total is absent, so callers can test for -1 rather than catch an
     * exception; getDifferenceScore does not apply this check.
     */
    public int getScoreTotal() {
        return scoreTotal != null ? scoreTotal : -1;
    }

    public int getTrendNightDriving() {
        return trendNightDriving;
    }

    public int getTrendOverSpeed() {
        return trendOverSpeed;
    }

    public int getTrendIdleTime() {
        return trendIdleTime;
    }

    public int getTrendTotal() {
        return trendTotal;
    }

    public int getTrendHardBrake() {
        return trendHardBrake;
    }

    public int getTrendHardAccel() {
        return trendHardAccel;
    }

    public String getPersonalityName() {
        return personalityName;
    }

    public String getLastTripKey() {
        return lastTripKey;
    }

    public String getPersonalityImageUrl() {
        return personalityImageUrl;
    }

    public Date getPersonalityUpdated() {
        return personalityUpdated;
    }

    public String getPersonalityDescription() {
        return personalityDescription;
    }
}
