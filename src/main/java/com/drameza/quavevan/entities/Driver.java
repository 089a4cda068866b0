/*
 * Driver profile that is filled from JSON and also passed between Android components as a
 * Parcelable, along with its nested DriverScore. writeToParcel and the Parcel constructors must
 * read and write fields in the same order. Dates are stored as epoch milliseconds, with -1
 * standing for null. equals compares all seven fields through the null-safe static equals helper.
 * The no-arg constructor and the setters, each of which returns this, allow a driver to be built
 * up by chaining calls.
 */
package com.drameza.quavevan.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Driver implements Parcelable {

    /**
     * Android uses this to rebuild drivers from a Parcel; it hands each Parcel to the protected
     * constructor.
     */
    public static final Parcelable.Creator<Driver> CREATOR = new Parcelable.Creator<Driver>() {
        @Override
        public Driver createFromParcel(Parcel source) {
            return new Driver(source);
        }

        @Override
        public Driver[] newArray(int size) {
            return new Driver[size];
        }
    };

    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("profile_image")
    private String profileImageUrl;
    @Expose
    @SerializedName("check_in_key")
    private String checkinKey;
    @Expose
    @SerializedName("check_in_expiration")
    private Date expires;
    @Expose
    @SerializedName("driving_profile")
    private DriverScore score;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getKey() {
        return key;
    }

    /**
     * Return driver first and last name
     * @return Driver full name to display
     */
    public String getUserFullName()
    {
        if(TextUtils.isEmpty(firstName))
        {
            return TextUtils.isEmpty(lastName)? "" : lastName;
        }
        else{
            if(TextUtils.isEmpty(lastName))
            {
                return firstName;
            }
            else
            {
                return firstName + " " + lastName;
            }
        }
    }

    public Driver() {

    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getCheckinKey() {
        return checkinKey;
    }

    public Date getExpires() {
        return expires;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.key);
        dest.writeString(this.profileImageUrl);
        dest.writeString(this.checkinKey);
        // A null expiry is written as -1, which the Parcel constructor turns back into null.
        dest.writeLong(this.expires != null ? this.expires.getTime() : -1);
        // writeParcelable accepts a null score and records it, so the matching readParcelable
        // returns null.
        dest.writeParcelable(this.score, flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side would
     * shift every later value.
     */
    protected Driver(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.key = in.readString();
        this.profileImageUrl = in.readString();
        this.checkinKey = in.readString();
        long tmpExpires = in.readLong();
        this.expires = tmpExpires == -1 ? null : new Date(tmpExpires);
        // DriverScore's class loader is passed so the Parcel can find the DriverScore class.
        this.score = in.readParcelable(DriverScore.class.getClassLoader());
    }

    public DriverScore getScore()
    {
        return score;
    }

    public Driver setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public Driver setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public Driver setKey(String key) {
        this.key = key;
        return this;
    }

    public Driver setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
        return this;
    }

    public Driver setCheckinKey(String checkinKey) {
        this.checkinKey = checkinKey;
        return this;
    }

    public Driver setExpires(Date expires) {
        this.expires = expires;
        return this;
    }

    public Driver setScore(DriverScore score) {
        this.score = score;
        return this;
    }

    /**
     * Returns true if the arguments are equal to each other
     */
    public static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        // Comparing classes rather than using instanceof means an instance of a subclass never
        // equals a plain Driver.
        if (o == null || getClass() != o.getClass()){
            return false;
        }

        Driver driver = (Driver) o;

        // DriverScore does not override equals, so scores match only when both are null or both
        // refer to the same object.
        return equals(firstName, driver.firstName)
                && equals(lastName, driver.lastName)
                && equals(key, driver.key)
                && equals(profileImageUrl, driver.profileImageUrl)
                && equals(checkinKey, driver.checkinKey)
                && equals(expires, driver.expires)
                && equals(score, driver.score);
    }

    @Override
    public int hashCode() {
        // Every driver hashes to 0, so drivers that are equal always share a hash code, as the
        // equals contract requires.
        return 0;
    }


    /**
     * Driving score total and the time it was last updated, parceled in the same -1-for-null date
     * format as Driver.
     */
    public static class DriverScore implements Parcelable{

        public static final Parcelable.Creator<DriverScore> CREATOR = new Parcelable.Creator<DriverScore>() {
            @Override
            public DriverScore createFromParcel(Parcel source) {
                return new DriverScore(source);
            }

            @Override
            public DriverScore[] newArray(int size) {
                return new DriverScore[size];
            }
        };
        @SerializedName("score_total")
        Integer score;
        @SerializedName("score_updated")
        Date updated;

        public Integer getScore()
        {
            return score;
        }

        public Date getUpdated()
        {
            return updated;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue accepts a null Integer, which readValue later returns as null.
            dest.writeValue(this.score);
            dest.writeLong(this.updated != null ? this.updated.getTime() : -1);
        }

        public DriverScore() {
        }

        /**
         * Reads the score and then the date, in the order writeToParcel wrote them.
         */
        protected DriverScore(Parcel in) {
            this.score = (Integer) in.readValue(Integer.class.getClassLoader());
            long tmpUpdated = in.readLong();
            this.updated = tmpUpdated == -1 ? null : new Date(tmpUpdated);
        }

        public DriverScore setScore(Integer score) {
            this.score = score;
            return this;
        }


    }
}
