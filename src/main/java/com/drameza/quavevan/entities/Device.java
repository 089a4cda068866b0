/*
 * Device record mapped from JSON by field name. Two devices are equal when their keys match.
 * Devices whose status is "pending", in any letter case, sort ahead of every other status.
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Device implements Comparable<Device>{
    @SerializedName("id")
    String id;
    @SerializedName("key")
    String key;
    @SerializedName("vehicle_key")
    String vehicleKey;
    @SerializedName("status")
    String status;
    @SerializedName("serial")
    String serial;
    @SerializedName("created")
    Date created;
    @SerializedName("updated")
    Date updated;

    public String getDeviceKey(){
        return key;
    }

    public String getVehicleKey() {
        return vehicleKey;
    }

    public String getStatus() {
        return status;
    }

    public String getSerial() {
        return serial;
    }

    public Date getCreated() {
        return created;
    }

    public Date getUpdated() {
        return updated;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Device) {
            return ((Device)obj).getDeviceKey().equals(key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0.
        return key == null ? 0 : key.hashCode();
    }

    /**
     * Returns 1 for "pending" in any letter case, so "PENDING" gives 1 and "active" gives 2.
     */
    private int getSortValue()
    {
        if(status.equalsIgnoreCase("pending"))
        {
            return 1;
        }

        return 2;
    }

    /**
     * Devices in the same group compare as equal, so a stable sort such as Collections.sort keeps
     * their input order within each group.
     */
    @Override
    public int compareTo(Device o) {

        return ((Integer)this.getSortValue()).compareTo(o.getSortValue());
    }
}
