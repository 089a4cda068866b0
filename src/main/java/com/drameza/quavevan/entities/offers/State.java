/*
 * Describes a state or province belonging to a country, decoded by Gson and read through getters
 * only, since there are no setters.
 */
package com.drameza.quavevan.entities.offers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class State implements Serializable {

    /**
     * A pinned id keeps serialized instances compatible across compatible edits.
     */
    private static final long serialVersionUID = -3212774630611224087L;
    @SerializedName("id")
    private String id;
    @SerializedName("countryId")
    private String countryId;
    @SerializedName("fullName")
    private String fullName;
    @SerializedName("abbreviation")
    private String abbreviation;
    /**
     * Unlike the other entities here, the timestamps stay raw strings, so any parsing is left to
     * the caller.
     */
    @SerializedName("created")
    private String created;
    @SerializedName("updated")
    private String updated;

    public String getId() {
        return id;
    }
    public String getCountryId() {
        return countryId;
    }
    public String getFullName() {
        return fullName;
    }
    public String getAbbreviation() {
        return abbreviation;
    }
    public String getCreated() {
        return created;
    }
    public String getUpdated() {
        return updated;
    }

}
