/*
 * Holds the port location text and link, fuel support and incompatible values for one vehicle
 * year, make, model, style and trim. Gson fills the private fields by reflection from the
 * annotated JSON names and the getters only read them back; any key missing from the JSON leaves
 * its field null.
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;

public class VehiclePortLocation
{
    @SerializedName("year")
    private Integer year;

    @SerializedName("make")
    private String make;

    @SerializedName("model")
    private String model;

    @SerializedName("style_id")
    private Integer styleId;

    @SerializedName("trim")
    private String trim;

    @SerializedName("port_location_text")
    private String portLocationText;

    @SerializedName("port_location_url")
    private String portLocationUrl;

    @SerializedName("fuel_support")
    private String fuelSupport;

    @SerializedName("incompatible")
    private String incompatible;

    public Integer getYear() {
        return year;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public Integer getStyleId() {
        return styleId;
    }

    public String getTrim() {
        return trim;
    }

    public String getPortLocationText() {
        return portLocationText;
    }

    public String getPortLocationUrl() {
        return portLocationUrl;
    }

    public String getFuelSupport() {
        return fuelSupport;
    }

    public String getIncompatible() {
        return incompatible;
    }
}
