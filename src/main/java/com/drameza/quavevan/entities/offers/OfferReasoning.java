package com.drameza.quavevan.entities.offers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Why an offer is shown to the user.
 */
public class OfferReasoning implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("description")
    private String description;

    public String getDescription() { return description; }
}
