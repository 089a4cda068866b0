/*
 * Carries the data for a device activation: the device serial number and registration key, a
 * redirect address, and vehicle details such as nickname, VIN, odometer reading with its unit, and
 * the primary user key. It is Serializable, so it can be stored or passed whole through Java
 * serialization. Its setters return nothing, unlike the chained setters in the other entities.
 */
package com.drameza.quavevan.entities;

import java.io.Serializable;

public class TelefonicaDeviceActivationWrapper implements Serializable
{

    private String serialNumber;
    private String regKey;
    /**
     * Preset to a fixed address; getRedirect returns it unless setRedirect replaces it.
     */
    private String redirect = "https://device-return.example/?param1=value1";
    private String vehicle_nickname;
    private String vin;
    /**
     * The odometer reading is kept as text, with its unit in a separate field.
     */
    private String vehicle_odometer;
    private String vehicle_odometer_um;
    private String vehicle_primary_user_key;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getRegKey() {
        return regKey;
    }

    public void setRegKey(String regKey) {
        this.regKey = regKey;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public String getVehicleNickname() {
        return vehicle_nickname;
    }

    public void setVehicleNickname(String vehicle_nickname) {
        this.vehicle_nickname = vehicle_nickname;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVehicleOdometer() {
        return vehicle_odometer;
    }

    public void setVehicleOdometer(String vehicle_odometer) {
        this.vehicle_odometer = vehicle_odometer;
    }

    public String getVehicleOdometerUnit() {
        return vehicle_odometer_um;
    }

    public void setVehicleOdometerUnit(String vehicle_odometer_um) {
        this.vehicle_odometer_um = vehicle_odometer_um;
    }

    public String getVehiclePrimaryUserKey() {
        return vehicle_primary_user_key;
    }

    public void setVehiclePrimaryUserKey(String vehicle_primary_user_key) {
        this.vehicle_primary_user_key = vehicle_primary_user_key;
    }
}
