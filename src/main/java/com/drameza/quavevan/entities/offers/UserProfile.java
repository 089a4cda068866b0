/*
 * Carries a user's contact details, postal address and birth date, read from JSON through
 * @SerializedName keys and also buildable in code. Every field has a getter and a setter, and each
 * setter returns this, so updates chain: new UserProfile().setCity("Berlin").setZipCode("10115")
 * yields one object with both values set. The setters store values as given, with no checks for
 * null or format.
 */
package com.drameza.quavevan.entities.offers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class UserProfile implements Serializable {
    
    /**
     * A fixed serialization id keeps stored profiles readable across compatible edits.
     */
    private static final long serialVersionUID = -2069546281313462618L;

    @SerializedName("id")
    private String id;
    @SerializedName("created")
    private Date created;
    @SerializedName("modified")
    private Date modified;
    @SerializedName("entityKey")
    private String entityKey;
    /**
     * Stored as a plain string; the setter enforces no format.
     */
    @SerializedName("primaryPhone")
    private String primaryPhone;
    @SerializedName("addressLine1")
    private String addressLine1;
    @SerializedName("addressLine2")
    private String addressLine2;
    @SerializedName("city")
    private String city;
    @SerializedName("stateProvince")
    private String stateProvince;
    @SerializedName("zipCode")
    private String zipCode;
    @SerializedName("country")
    private String country;
    /**
     * Date of birth held as a Date; its JSON text format depends on the Gson configuration that
     * decodes it.
     */
    @SerializedName("dob")
    private Date dob;

    public String getId() {
        return id;
    }
    public Date getCreated() {
        return created;
    }
    public Date getModified() {
        return modified;
    }
    public String getEntityKey() {
        return entityKey;
    }
    public String getPrimaryPhone() {
        return primaryPhone;
    }
    public String getAddressLine1() {
        return addressLine1;
    }
    public String getAddressLine2() {
        return addressLine2;
    }
    public String getCity() {
        return city;
    }
    public String getStateProvince() {
        return stateProvince;
    }
    public String getZipCode() {
        return zipCode;
    }
    public String getCountry() {
        return country;
    }
    public Date getDob() {
        return dob;
    }

    /**
     * Setting the id mutates this profile rather than copying it, so every holder of the reference
     * sees the new id.
     */
    public UserProfile setId(String id) {
        this.id = id;
        return this;
    }

    public UserProfile setCreated(Date created) {
        this.created = created;
        return this;
    }

    public UserProfile setModified(Date modified) {
        this.modified = modified;
        return this;
    }

    public UserProfile setPrimaryPhone(String primaryPhone) {
        this.primaryPhone = primaryPhone;
        return this;
    }

    public UserProfile setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
        return this;
    }

    public UserProfile setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
        return this;
    }

    public UserProfile setCity(String city) {
        this.city = city;
        return this;
    }

    public UserProfile setStateProvince(String stateProvince) {
        this.stateProvince = stateProvince;
        return this;
    }

    public UserProfile setZipCode(String zipCode) {
        this.zipCode = zipCode;
        return this;
    }

    public UserProfile setCountry(String country) {
        this.country = country;
        return this;
    }

    public UserProfile setDob(Date dob) {
        this.dob = dob;
        return this;
    }

    /**
     * Declared after the other setters but behaves the same way: it assigns the value and returns
     * this for chaining.
     */
    public UserProfile setEntityKey(String entityKey) {
        this.entityKey = entityKey;
        return this;
    }
}
