/*
 * Describes one place where an offer can be used, read from JSON by Gson. It is Serializable, with
 * serialVersionUID fixed at 1, and has getters only.
 */
package com.drameza.quavevan.entities.offers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A place where an offer can be used, with its distance from the user.
 */
public class OfferLocation implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("zipCode")
    private String zipCode;
    /**
     * Primitive doubles, so coordinates missing from the JSON read as 0.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    /**
     * Boxed, so it stays null when the JSON lacks it; getDistanceInMiles hands it out as a Number.
     */
    @SerializedName("distanceInMiles")
    private Double distanceInMiles;

    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getCity() { return city; }
    public String getState() { return state; }
    public String getZipCode() { return zipCode; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public Number getDistanceInMiles() { return distanceInMiles; }
}
