/*
 * Holds a vehicle's last known position along with its key, nickname, image, heading, speed,
 * motion status and timezone abbreviations. It is filled by Gson, duplicated by a copy
 * constructor, moved by Parcel and ordered by timestamp through compareTo. update() overwrites
 * only the moving parts from a VehicleLocation, leaving key, nickname, image, timezones and the
 * DST flag as they were. getLatLng and setLatLng convert the coordinates to and from a Maps
 * LatLng.
 */
package com.drameza.quavevan.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.utils.ListUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserVehicleLocation implements Parcelable, Comparable<UserVehicleLocation> {

    @SerializedName("key")
    String vehicleKey;

    @SerializedName("nickname")
    String nickName;

    @SerializedName("latitude")
    double latitude;

    @SerializedName("longitude")
    double longitude;

    @SerializedName("timestamp")
    Date timestamp;

    @SerializedName("daylight_saving_time_flag")
    boolean dstFlag;

    @SerializedName("image_url")
    String imageUrl;

    @SerializedName("heading")
    Integer heading;

    @SerializedName("timestamp_tz_abbreviations")
    List<String> timezones;

    @SerializedName("speed_mph")
    Float speedMph;

    @SerializedName("motion_status")
    String motionStatus;

    public UserVehicleLocation() {}

    /**
     * Produces an independent timezone list, which is empty when ListUtils.isEmpty reports the
     * source list empty. The timestamp Date is shared by reference, so mutating it in one copy
     * affects the other. The remaining fields are primitives or immutable types.
     */
    public UserVehicleLocation(UserVehicleLocation vehicleLocation) {
        this.vehicleKey = vehicleLocation.vehicleKey;
        this.nickName = vehicleLocation.nickName;
        this.latitude = vehicleLocation.latitude;
        this.longitude = vehicleLocation.longitude;
        this.timestamp = vehicleLocation.timestamp;
        if (!ListUtils.isEmpty(vehicleLocation.timezones)) {
            this.timezones = new ArrayList<>(vehicleLocation.timezones);
        } else {
            this.timezones = new ArrayList<>();
        }
        this.imageUrl = vehicleLocation.imageUrl;
        this.heading = vehicleLocation.heading;
        this.dstFlag = vehicleLocation.dstFlag;
        this.motionStatus = vehicleLocation.motionStatus;
        this.speedMph = vehicleLocation.speedMph;
    }

    /**
     * Reads in exactly writeToParcel's order. Heading, speedMph and timestamp use readValue, so
     * nulls survive the round trip.
     */
    public UserVehicleLocation(Parcel in) {
        vehicleKey = in.readString();
        nickName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        imageUrl = in.readString();
        timestamp = (Date) in.readValue(Date.class.getClassLoader());
        heading = (Integer) in.readValue(Integer.class.getClassLoader());
        motionStatus = in.readString();
        speedMph = (Float) in.readValue(Float.class.getClassLoader());
        // Pairs with writeStringList; a null list written there reads back as null.
        timezones = in.createStringArrayList();
        dstFlag = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vehicleKey);
        dest.writeString(nickName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(imageUrl);
        dest.writeValue(timestamp);
        dest.writeValue(heading);
        dest.writeString(motionStatus);
        dest.writeValue(speedMph);
        dest.writeStringList(timezones);
        // The flag is written last as 1 or 0, matching the final read in the constructor.
        dest.writeByte((byte) (dstFlag ? 1 : 0));
    }

    public static final Parcelable.Creator<UserVehicleLocation> CREATOR = new Parcelable.Creator<UserVehicleLocation>() {
        public UserVehicleLocation createFromParcel(Parcel in) {
            return new UserVehicleLocation(in);
        }

        public UserVehicleLocation[] newArray(int size) {
            return new UserVehicleLocation[size];
        }
    };

    /**
     * Allocates a new LatLng on each call, so changing this object later does not affect LatLngs
     * already returned.
     */
    public LatLng getLatLng() {
        return new LatLng(this.latitude, this.longitude);
    }

    public void setLatLng(LatLng latLng) {
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
    }

    /**
     * Copies the position, timestamp, heading, speed and motion status from the new reading.
     * Identity and display fields are left unchanged. The method mutates this object and returns
     * it for chaining.
     */
    public UserVehicleLocation update(VehicleLocation newVehicleLocation) {
        this.latitude = newVehicleLocation.getLatitude();
        this.longitude = newVehicleLocation.getLongitude();
        this.timestamp = newVehicleLocation.getTimestamp();
        this.heading = newVehicleLocation.getHeading();
        this.speedMph = newVehicleLocation.getSpeedMph();
        this.motionStatus = newVehicleLocation.getMotionStatus();
        return this;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    public List<String> getTimezones() {
        return this.timezones;
    }

    public boolean isDstFlag() {
        return this.dstFlag;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getKey() {
        return this.vehicleKey;
    }

    public String getNickName() {
        return this.nickName;
    }

    /**
     * Uses -1 as the no-heading value: a null heading returns -1, and 270 returns 270.
     */
    public int getHeading() {
        if (heading == null) {
            return -1;
        }
        return heading;
    }

    /**
     * Returns the same field as getTimestamp; compareTo calls this one on the other object.
     */
    public Date getLocationTimeStamp() {
        return timestamp;
    }

    public String getMotionStatus() {
        return motionStatus;
    }

    public Float getSpeedMph() {
        return speedMph;
    }

    @Override
    public int compareTo(UserVehicleLocation userVehicle) {
        // Orders by timestamp ascending, so sorting a list puts the oldest reading first. A null
        // timestamp on either side throws NullPointerException.
        return timestamp.compareTo(userVehicle.getLocationTimeStamp());
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVehicleKey(String vehicleKey) {
        this.vehicleKey = vehicleKey;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Stores the given list by reference without copying it; a null list is then parcelled as
     * null.
     */
    public void setTimezones(List<String> timezones) {
        this.timezones = timezones;
    }

    public void setHeading(Integer heading) {
        this.heading = heading;
    }

    public void setDstFlag(boolean dstFlag) {
        this.dstFlag = dstFlag;
    }

    public void setMotionStatus(String motionStatus) {
        this.motionStatus = motionStatus;
    }

    public void setSpeedMph(Float speedMph) {
        this.speedMph = speedMph;
    }
}
