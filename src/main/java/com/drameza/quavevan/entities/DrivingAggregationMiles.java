package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Mileage split into total, business, personal and other. Each value is a boxed Float and stays
 * null when absent from the JSON.
 */
public class DrivingAggregationMiles implements Serializable{

    /**
     * The fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes. Change it only when the serialized form becomes incompatible.
     */
    private static final long serialVersionUID = 5101011184000066838L;
    @SerializedName("total")
    private Float total;
    @SerializedName("business")
    private Float business;
    @SerializedName("personal")
    private Float personal;
    @SerializedName("other")
    private Float other;

    /**
     * @return
     * The total
     */
    public Float getTotal() {
        return total;
    }

    /**
     * @param total
     * The total
     */
    public void setTotal(Float total) {
        this.total = total;
    }

    /**
     * @return
     * The business
     */
    public Float getBusiness() {
        return business;
    }

    /**
     * @param business
     * The business
     */
    public void setBusiness(Float business) {
        this.business = business;
    }

    /**
     * @return
     * The personal
     */
    public Float getPersonal() {
        return personal;
    }

    /**
     * @param personal
     * The personal
     */
    public void setPersonal(Float personal) {
        this.personal = personal;
    }

    /**
     * @return
     * The other
     */
    public Float getOther() {
        return other;
    }

    /**
     * @param other
     * The other
     */
    public void setOther(Float other) {
        this.other = other;
    }
}
