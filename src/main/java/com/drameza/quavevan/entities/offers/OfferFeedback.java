package com.drameza.quavevan.entities.offers;

import com.google.gson.annotations.SerializedName;

/**
 * The users' rating of an offer: the average of their stars and how many rated it.
 */
public class OfferFeedback {
    @SerializedName("average")
    private Float average;
    @SerializedName("count")
    private Integer count;

    public Float getAverage() { return average; }
    public Integer getCount() { return count; }
}
