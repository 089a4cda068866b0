/*
 * Holds an offer partner's name and logo URL, read from JSON by Gson and Serializable with a fixed
 * serialVersionUID.
 */
package com.drameza.quavevan.entities.offers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The company that makes an offer.
 */
public class OfferPartner implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("name")
    private String name;
    @SerializedName("logoUrl")
    private String logoUrl;

    public String getName() { return name; }
    public String getLogoUrl() { return logoUrl; }
}
