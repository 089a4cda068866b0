/*
 * Holds one offer application in the shape Gson reads and writes as JSON. Each field's JSON key
 * comes from its SerializedName annotation, so renaming a field keeps the key the same. Callers
 * fill the application through the setters. Name, email, vehicle and custom-field values have
 * setters only, while phone, address and birth date can also be read back.
 */
package com.drameza.quavevan.entities.offers;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An application for a partner's offer (e.g. an insurance quote), sent as JSON.
 */
public class OfferApp {
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("email")
    private String email;
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @SerializedName("addressLine1")
    private String addressLine1;
    @SerializedName("addressLine2")
    private String addressLine2;
    @SerializedName("city")
    private String city;
    /**
     * A plain string, not tied here to any State of a Country.
     */
    @SerializedName("state")
    private String state;
    @SerializedName("zipCode")
    private String zipCode;
    @SerializedName("country")
    private String country;
    @SerializedName("vehicleKey")
    private String vehicleKey;
    /**
     * Unlike the other keys, this one is upper case: VIN.
     */
    @SerializedName("VIN")
    private String VIN;
    @SerializedName("licensePlateNo")
    private String licensePlateNo;
    /**
     * A Date, written in whatever date format the Gson instance that serializes this object uses.
     */
    @SerializedName("birthDate")
    private Date birthDate;
    /**
     * Each map becomes one JSON object of string keys and values, and the list becomes an array of
     * those objects.
     */
    @SerializedName("customFieldValues")
    private List<Map<String, String>> customFieldValues;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setVehicleKey(String vehicleKey) {
        this.vehicleKey = vehicleKey;
    }

    public void setVIN(String VIN) {
        this.VIN = VIN;
    }

    public void setLicensePlateNo(String licensePlateNo) {
        this.licensePlateNo = licensePlateNo;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Keeps the caller's list itself, so changes the caller makes to it later still show when this
     * object is serialized.
     */
    public void setCustomFieldValues(List<Map<String, String>> customFieldValues) {
        this.customFieldValues = customFieldValues;
    }
}
