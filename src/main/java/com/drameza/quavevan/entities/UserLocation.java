/*
 * Represents a reported user position: coordinates, headings, timestamps, timezone data, an
 * optional named place, an event string and OS info. It is filled from JSON and passed between
 * components as a Parcelable. Primitives and strings are parcelled first, then the nullable
 * timestamp, created and place objects through writeValue/readValue, and the constructor must read
 * them back in that same sequence. The only constructors are protected and take a Parcel. Getters
 * return boxed wrappers of the primitive fields.
 */
package com.drameza.quavevan.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserLocation implements Parcelable {
    @SerializedName("latitude")
    double latitude;

    @SerializedName("longitude")
    double longitude;

    @SerializedName("magnetic_heading")
    float magneticHeading;

    @SerializedName("true_heading")
    float trueHeading;

    @SerializedName("timestamp")
    Date timestamp;

    @SerializedName("timezone_offset")
    int timestampOffset;

    @SerializedName("device_geocode_reverse_lookup")
    String reverseLookup;

    @SerializedName("local_timezone")
    String localTimezone;

    @SerializedName("daylight_saving_time_flag")
    boolean dstFlag;

    @SerializedName("created")
    Date created;

    @SerializedName("place")
    UserPlace place;

    @SerializedName("event")
    String event;

    @SerializedName("os_info")
    String osInfo;

    /**
     * Mirrors writeToParcel field by field. A mismatch in order would silently misassign values or
     * fail when reading.
     */
    protected UserLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        magneticHeading = in.readFloat();
        trueHeading = in.readFloat();
        timestampOffset = in.readInt();
        reverseLookup = in.readString();
        localTimezone = in.readString();
        // A boolean travels as one byte, and any nonzero byte reads back as true.
        dstFlag = in.readByte() != 0;
        event = in.readString();
        osInfo = in.readString();
        // readValue handles a null that writeValue wrote, so a missing timestamp or created date
        // survives the round trip as null.
        timestamp = (Date) in.readValue(Date.class.getClassLoader());
        created = (Date) in.readValue(Date.class.getClassLoader());
        // UserPlace is Parcelable, so writeValue records it together with its class. readValue
        // then rebuilds it through UserPlace.CREATOR, using this class loader to find the class.
        place = (UserPlace) in.readValue(UserPlace.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(magneticHeading);
        dest.writeFloat(trueHeading);
        dest.writeInt(timestampOffset);
        dest.writeString(reverseLookup);
        dest.writeString(localTimezone);
        // Encodes the flag as 1 or 0 to match the read in the constructor.
        dest.writeByte((byte) (dstFlag ? 1 : 0));
        dest.writeString(event);
        dest.writeString(osInfo);
        dest.writeValue(timestamp);
        dest.writeValue(created);
        dest.writeValue(place);
    }

    public static final Parcelable.Creator<UserLocation> CREATOR = new Parcelable.Creator<UserLocation>() {
        public UserLocation createFromParcel(Parcel in) {
            return new UserLocation(in);
        }

        public UserLocation[] newArray(int size) {
            return new UserLocation[size];
        }
    };

    /**
     * Boxes the primitive field, so the result is never null; a field absent from the JSON comes
     * back as 0.0.
     */
    public Double getLatitude() {
        return this.latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public Float getMagneticHeading() {
        return this.magneticHeading;
    }

    public Float getTrueHeading() {
        return this.trueHeading;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    public Integer getTimestampOffset() {
        return this.timestampOffset;
    }

    public String getReverseLookup() {
        return this.reverseLookup;
    }

    public UserPlace getPlace() {
        return this.place;
    }

    public String getLocalTimezone() {
        return this.localTimezone;
    }

    /**
     * Never null; a flag absent from the JSON reads as false.
     */
    public Boolean getDstFlag() {
        return this.dstFlag;
    }

    public Date getCreated() {
        return this.created;
    }

    public String getEvent() {
        return this.event;
    }

    public String getOsInfo() {
        return this.osInfo;
    }

    /**
     * A named place attached to a location, parcelled as key then name. The constructor must keep
     * that order.
     */
    public static class UserPlace implements Parcelable {
        @SerializedName("key")
        protected String key;

        @SerializedName("name")
        protected String name;

        protected UserPlace(Parcel in) {
            this.key = in.readString();
            this.name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(name);
        }

        public static final Parcelable.Creator<UserPlace> CREATOR = new Parcelable.Creator<UserPlace>() {
            public UserPlace createFromParcel(Parcel in) {
                return new UserPlace(in);
            }

            public UserPlace[] newArray(int size) {
                return new UserPlace[size];
            }
        };

        public String getKey() {
            return this.key;
        }

        public String getName() {
            return this.name;
        }
    }
}
