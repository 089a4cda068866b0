package com.drameza.quavevan.entities.offers;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to accepting or applying for an offer.
 */
public class OfferResponse {
    @SerializedName("success")
    private Boolean success;

    public Boolean getSuccess() { return success; }
}
