/*
 * Device claim record filled by Gson from JSON field names. There are no setters, so the values
 * come only from deserialization. Numeric, boolean and date fields are wrapper types, so any field
 * missing from the JSON comes back as null from its getter, with no defaults filled in.
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DeviceClaim {

    @SerializedName("key")
    private String key;
    @SerializedName("device_key")
    private String deviceKey;
    @SerializedName("vehicle_key")
    private String vehicleKey;
    @SerializedName("vehicle_nickname")
    private String vehicleNickname;
    @SerializedName("vin")
    private String vin;
    /**
     * Odometer reading in the unit named by vehicleOdometerUm; a separate miles value is carried
     * in vehicleOdometerMiles.
     */
    @SerializedName("vehicle_odometer")
    private Integer vehicleOdometer;
    @SerializedName("vehicle_odometer_um")
    private String vehicleOdometerUm;
    @SerializedName("vehicle_odometer_miles")
    private Integer vehicleOdometerMiles;
    @SerializedName("vehicle_primary_user_key")
    private String vehiclePrimaryUserKey;
    /**
     * Kept as a Boolean that can be null; getIsValid returns it unchanged, unlike the false
     * fallback used for flags elsewhere.
     */
    @SerializedName("is_valid")
    private Boolean isValid;
    @SerializedName("started")
    private Date started;
    @SerializedName("claimed")
    private Date claimed;
    @SerializedName("activation_code")
    private String activationCode;
    @SerializedName("updated")
    private Date updated;
    @SerializedName("created")
    private Date created;

    public String getKey() {
        return key;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    /**
     * Returns the String field typed as Object, so callers need a cast or toString to use it as
     * text.
     */
    public Object getVehicleKey() {
        return vehicleKey;
    }

    public String getVehicleNickname() {
        return vehicleNickname;
    }

    public String getVin() {
        return vin;
    }

    public Integer getVehicleOdometer() {
        return vehicleOdometer;
    }

    public String getVehicleOdometerUm() {
        return vehicleOdometerUm;
    }

    public Integer getVehicleOdometerMiles() {
        return vehicleOdometerMiles;
    }

    public String getVehiclePrimaryUserKey() {
        return vehiclePrimaryUserKey;
    }

    public Boolean getIsValid() {
        return isValid;
    }

    public Date getStarted() {
        return started;
    }

    public Date getClaimed() {
        return claimed;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public Date getUpdated() {
        return updated;
    }

    public Date getCreated() {
        return created;
    }
}
