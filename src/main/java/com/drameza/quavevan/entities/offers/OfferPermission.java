package com.drameza.quavevan.entities.offers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data the partner may see when the offer is accepted; its name is an OfferPermissionType name.
 */
public class OfferPermission implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("name")
    private String name;

    public String getName() { return name; }
}
