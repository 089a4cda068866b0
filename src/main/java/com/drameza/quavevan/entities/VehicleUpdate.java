/*
 * Read-only Gson model of a vehicle record: identity keys and VIN, nickname and image, style
 * details, fuel and odometer values alongside their _um string fields, group and tag lists, and
 * created and updated times. Gson fills the private fields from the annotated JSON names; the
 * getters only return them, so nothing here validates or converts values.
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class VehicleUpdate {

    @SerializedName("fuel_economy_um")
    @Expose
    private String fuelEconomyUm;
    @SerializedName("style_fuel_economy_um")
    @Expose
    private String styleFuelEconomyUm;
    /**
     * GroupUse and TagUse elements are parsed by Gson with their own field mappings; an absent key
     * leaves the list null rather than empty.
     */
    @SerializedName("groups")
    @Expose
    private List<GroupUse> groups;
    @SerializedName("style_provider")
    @Expose
    private String styleProvider;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("tags")
    @Expose
    private List<TagUse> tags;
    @SerializedName("fuel_type")
    @Expose
    private String fuelType;
    @SerializedName("schedule_key")
    @Expose
    private String scheduleKey;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("vin")
    @Expose
    private String vin;
    /**
     * Numbers are boxed so that a missing or null JSON value stays null instead of becoming 0,
     * letting callers tell no reading from a zero reading.
     */
    @SerializedName("fuel_economy")
    @Expose
    private Double fuelEconomy;
    @SerializedName("vehicle_primary_user_key")
    @Expose
    private String vehiclePrimaryUserKey;
    @SerializedName("style_fuel_type")
    @Expose
    private String styleFuelType;
    @SerializedName("vehicle_odometer")
    @Expose
    private Integer vehicleOdometer;
    @SerializedName("style_id")
    @Expose
    private String styleId;
    @SerializedName("fuel_level")
    @Expose
    private Integer fuelLevel;
    /**
     * Gson turns the JSON value into a Date using the date format of the Gson instance that parses
     * it; a value it cannot parse makes the whole parse fail.
     */
    @SerializedName("updated")
    @Expose
    private Date updated;
    @SerializedName("style_fuel_economy")
    @Expose
    private Double styleFuelEconomy;
    @SerializedName("nickname")
    @Expose
    private String nickname;
    @SerializedName("vehicle_odometer_um")
    @Expose
    private String vehicleOdometerUm;
    @SerializedName("dealer_key")
    @Expose
    private String dealerKey;
    @SerializedName("created")
    @Expose
    private Date created;
    @SerializedName("style_fuel_capacity_gal")
    @Expose
    private Integer styleFuelCapacityGal;


    public Date getCreated() {
        return created;
    }

    public String getDealerKey() {
        return dealerKey;
    }

    public Double getFuelEconomy() {
        return fuelEconomy;
    }

    public String getFuelEconomyUm() {
        return fuelEconomyUm;
    }

    public Integer getFuelLevel() {
        return fuelLevel;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getKey() {
        return key;
    }

    public String getNickname() {
        return nickname;
    }

    public String getScheduleKey() {
        return scheduleKey;
    }

    public Integer getStyleFuelCapacityGal() {
        return styleFuelCapacityGal;
    }

    public Double getStyleFuelEconomy() {
        return styleFuelEconomy;
    }

    public String getStyleFuelEconomyUm() {
        return styleFuelEconomyUm;
    }

    public String getStyleFuelType() {
        return styleFuelType;
    }

    public String getStyleId() {
        return styleId;
    }

    public String getStyleProvider() {
        return styleProvider;
    }

    public List<TagUse> getTags() {
        return tags;
    }

    public Date getUpdated() {
        return updated;
    }

    public Integer getVehicleOdometer() {
        return vehicleOdometer;
    }

    public String getVehicleOdometerUm() {
        return vehicleOdometerUm;
    }

    public String getVehiclePrimaryUserKey() {
        return vehiclePrimaryUserKey;
    }

    public String getVin() {
        return vin;
    }

    /**
     * Returns the stored list itself, so changes made by a caller are seen by this object.
     */
    public List<GroupUse> getGroups() {
        return groups;
    }
}
