/*
 * Gson-mapped holder that pairs a location update key with a VehicleLocation, read from the key
 * and vehicle_location JSON fields and exposed through read-only getters.
 */
package com.drameza.quavevan.network;

import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.entities.VehicleLocation;

/**
 * Contains relevant vehicle location information
 */
public class VehicleLocationUpdate {

    /**
     * Vehicle location update specific key.
     */
    @SerializedName("key")
    private String key;
    @SerializedName("vehicle_location")
    private VehicleLocation vehicleLocation;

    public String getKey(){ return key; }

    public VehicleLocation getVehicleLocation(){ return vehicleLocation; }
}
