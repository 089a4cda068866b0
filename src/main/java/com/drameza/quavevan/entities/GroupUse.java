/*
 * Carries just a group's key and name for use by other entities. It can be built from a full
 * Group, from the two values, or from a Parcel, and it sorts and prints by name.
 */
package com.drameza.quavevan.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 *
 *  A Group as needed by assignable entities, i.e., Vehicles and Drivers
 */
public class GroupUse implements Parcelable, Comparable<GroupUse> {

    @SerializedName("key")
    String key;

    @SerializedName("name")
    String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * Upper-cases both names before comparing, so names that differ only in case compare as equal.
     * Both names must be non-null.
     */
    @Override
    public int compareTo(GroupUse another) {
        return this.name.toUpperCase().compareTo(another.name.toUpperCase());
    }

    /**
     * A null name prints as the text "null" instead of throwing.
     */
    @Override
    public String toString() {
        return name == null ? "null" : name;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public GroupUse() {
        
    }
    
    public GroupUse(String aKey, String aName) {
        key = aKey;
        name = aName;
    }

    public GroupUse(Group group) {
        this.key = group.getKey();
        this.name = group.getName();
    }

    /**
     * Writes key, then name; the Parcel constructor reads them back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<GroupUse> CREATOR = new Parcelable.Creator<GroupUse>() {
        public GroupUse createFromParcel(Parcel source) {
            return new GroupUse(source);
        }

        public GroupUse[] newArray(int size) {
            return new GroupUse[size];
        }
    };

    protected GroupUse(Parcel in) {
        this.key = in.readString();
        this.name = in.readString();
    }
    
}
