/*
 * Holds one reported vehicle position with its time, speed, motion status and heading, read from
 * JSON through Gson field names and passed between Android components as a Parcelable. The query
 * methods turn the nullable raw fields into yes/no answers: whether the coordinates are usable,
 * whether a heading exists, whether the fix is more than a day old, and whether the vehicle is
 * moving. The setters return the same instance so several fields can be set in one chained
 * expression.
 */
package com.drameza.quavevan.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.constants.Enums;
import com.drameza.quavevan.utils.Utils;

import java.util.Date;

@SuppressWarnings("unused")
public class VehicleLocation
    implements Parcelable
{
    /**
     * isStale treats a timestamp as old once it lies more than this many milliseconds before the
     * current time.
     */
    private static final long OLD_OFFSET_MILLISECONDS = 86400000;  // 1 day in milliseconds

    @SerializedName("latitude")
    Double latitude;
    @SerializedName("longitude")
    Double longitude;
    @SerializedName("timestamp")
    Date timestamp;
    @SerializedName("speed_mph")
    Float speedMph;
    @SerializedName("motion_status")
    String motionStatus;
    @SerializedName("heading")
    Integer heading;

    public Double getLatitude()
    {
        return this.latitude;
    }

    public Double getLongitude()
    {
        return this.longitude;
    }

    /**
     * A null or zero latitude or longitude, as judged by Utils.equalsZero, counts as no position;
     * both must pass.
     */
    public boolean hasValidLocation()
    {
        if (this.latitude == null || Utils.equalsZero(this.latitude))
        {
            return false;
        }

        if (this.longitude == null || Utils.equalsZero(this.longitude))
        {
            return false;
        }

        return true;
    }

    /**
     * A null or negative heading means none was reported.
     */
    public boolean hasHeading()
    {
        return (this.heading != null && this.heading >= 0);
    }

    /**
     * Unboxes both coordinates, so a null latitude or longitude throws NullPointerException; check
     * hasValidLocation first.
     */
    public LatLng getLatLng()
    {
        return new LatLng(this.latitude, this.longitude);
    }

    public Date getTimestamp()
    {
        return this.timestamp;
    }

    public Float getSpeedMph()
    {
        return this.speedMph;
    }

    public String getMotionStatus()
    {
        return this.motionStatus;
    }

    public boolean isStale()
    {
        if (this.timestamp == null)
        {
            return true;
        }

        // Example: a timestamp 25 hours old falls below now minus one day and is stale, while one
        // exactly 24 hours old is not, because the comparison is strict.
        return (this.timestamp.getTime() < (new Date().getTime() - OLD_OFFSET_MILLISECONDS));
    }

    public boolean isInMotion()
    {
        return (this.motionStatus != null && this.motionStatus.equals(Enums.MotionStatus.MOVING.getValue()));
    }

    public Integer getHeading()
    {
        return this.heading;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        // A null timestamp is written as -1, which the Parcel constructor turns back into null.
        dest.writeLong(this.timestamp != null ? this.timestamp.getTime() : -1);
        dest.writeValue(this.speedMph);
        dest.writeString(this.motionStatus);
        dest.writeValue(this.heading);
    }

    public VehicleLocation()
    {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing either order without
     * the other misreads every later field.
     */
    protected VehicleLocation(Parcel in)
    {
        this.latitude = (Double)in.readValue(Double.class.getClassLoader());
        this.longitude = (Double)in.readValue(Double.class.getClassLoader());
        long tmpTimestamp = in.readLong();
        this.timestamp = tmpTimestamp == -1 ? null : new Date(tmpTimestamp);
        this.speedMph = (Float)in.readValue(Float.class.getClassLoader());
        this.motionStatus = in.readString();
        this.heading = (Integer)in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<VehicleLocation> CREATOR
            = new Parcelable.Creator<VehicleLocation>()
    {
        public VehicleLocation createFromParcel(Parcel source) {
            return new VehicleLocation(source);
        }

        public VehicleLocation[] newArray(int size) {
            return new VehicleLocation[size];
        }
    };


    public VehicleLocation setLatitude(Double latitude)
    {
        this.latitude = latitude;
        return this;
    }

    public VehicleLocation setLongitude(Double longitude)
    {
        this.longitude = longitude;
        return this;
    }

    public VehicleLocation setTimestamp(Date timestamp)
    {
        this.timestamp = timestamp;
        return this;
    }

    public VehicleLocation setSpeedMph(Float speedMph)
    {
        this.speedMph = speedMph;
        return this;
    }

    public VehicleLocation setMotionStatus(String motionStatus)
    {
        this.motionStatus = motionStatus;
        return this;
    }

    public VehicleLocation setHeading(Integer heading)
    {
        this.heading = heading;
        return this;
    }
}
