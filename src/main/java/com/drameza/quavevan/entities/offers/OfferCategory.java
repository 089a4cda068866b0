/*
 * Names an offer's category and sub-category as decoded from JSON, and compares instances by those
 * two names alone, so ids and timestamps never affect equality or hashing.
 */
package com.drameza.quavevan.entities.offers;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class OfferCategory implements Serializable {

    private static final long serialVersionUID = 5913050560133964664L;

    @SerializedName("id")
    private String id;
    @SerializedName("created")
    private Date created;
    @SerializedName("modified")
    private Date modified;
    @SerializedName("name")
    private String name;
    @SerializedName("subCategoryName")
    private String subCategoryName;

    public String getId() {
        return id;
    }
    public Date getCreated() {
        return created;
    }
    public Date getModified() {
        return modified;
    }
    public String getSubCategoryName() {
        return subCategoryName;
    }
    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }
    public String getName() {
        return name;
    }
    public void setName(String categoryName) {
        this.name = categoryName;
    }

    /**
     * Matches the English and German words without regard to case; a null or empty name gives
     * false.
     */
    public boolean isInsurance(){
        if(!TextUtils.isEmpty(name)){
            return name.equalsIgnoreCase("insurance") || name.equalsIgnoreCase("Versicherung");
        }
        return false;
    }

    /**
     * Two categories are equal when both name and subCategoryName match exactly, case included.
     */
    @Override public boolean equals(Object another) {
        return another != null &&
                another instanceof OfferCategory &&
                ((OfferCategory) another).getName().equals(this.getName()) &&
                ((OfferCategory) another).getSubCategoryName().equals(this.getSubCategoryName());

    }

    @Override public int hashCode() {
        // Mixes the same two fields as equals using the usual 31 multiplier, with null counting as
        // 0; name "A" with no sub-category gives 31 * 65 = 2015.
        int result = name != null ? name.hashCode() : 0;
        return 31 * result + (subCategoryName != null ? subCategoryName.hashCode() : 0);
    }
}
