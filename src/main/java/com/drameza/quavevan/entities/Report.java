/*
 * Gson-mapped description of a report: its name, description, id, active flag, timestamps, image
 * address, and the frequency and format names it lists. Both lists start empty, so JSON that lacks
 * them still leaves empty lists rather than null.
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Report {

    @SerializedName("frequencies")
    List<String> frequencies = new ArrayList<>();

    @SerializedName("formats")
    List<String> formats = new ArrayList<>();

    @SerializedName("name")
    String name;
    @SerializedName("description")
    String description;
    @SerializedName("id")
    String id;
    @SerializedName("active")
    boolean isActive;
    @SerializedName("created")
    Date created;
    @SerializedName("updated")
    Date updated;
    @SerializedName("image_url")
    String imageUrl;

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public List<String> getFrequencies()
    {
        return frequencies;
    }

    public List<String> getFormats()
    {
        return formats;
    }

    public String getId()
    {
        return id;
    }

    public boolean isActive()
    {
        return isActive;
    }

    public Date getCreated()
    {
        return created;
    }

    public Date getUpdated()
    {
        return updated;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    /**
     * Equality and hashing use only the id, so two reports with the same id are equal whatever
     * their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        Report other = (Report)o;
        return getId().equals(other.getId());
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
