package com.drameza.quavevan.entities.offers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A country an offer application can be sent from, with its states.
 */
public class Country implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("id")
    private String id;
    @SerializedName("fullName")
    private String fullName;
    @SerializedName("states")
    private List<State> states;

    public String getId() { return id; }
    public String getFullName() { return fullName; }
    public List<State> getStates() { return states; }
}
