/*
 * A repair shop as Gson maps it from JSON, with a nested Address and a location. Parcelable is
 * done by writing the whole object as one JSON string with the shared Gson and parsing it back.
 * Because of that, every field Gson serialises survives the parcel, and there is no field-by-field
 * order to keep in step.
 */
package com.drameza.quavevan.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.drameza.quavevan.utils.GsonUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A repair shop near a vehicle. Parcelled as its JSON.
 */
public class RepairShop implements Parcelable {
    @SerializedName("name")
    String name;
    @SerializedName("phone")
    String phone;
    @SerializedName("image_url")
    String imageUrl;
    /** e.g. "repairpal" */
    @SerializedName("source")
    String source;
    @SerializedName("rating")
    Float rating;
    @SerializedName("address")
    Address address;
    @SerializedName("hours")
    List<String> hours;
    @SerializedName("certified")
    Boolean certified;
    @SerializedName("distance")
    Float distance;
    @SerializedName("distance_um")
    String distanceUm;
    /**
     * Primitive doubles, so coordinates missing from the JSON stay 0.0 rather than null.
     */
    @SerializedName("latitude")
    double latitude;
    @SerializedName("longitude")
    double longitude;

    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getImageUrl() { return imageUrl; }
    public String getSource() { return source; }
    public Address getAddress() { return address; }
    public List<String> getHours() { return hours; }
    public Boolean getCertified() { return certified; }
    public Float getDisance() { return distance; }
    public String getDistanceUm() { return distanceUm; }
    /**
     * A new LatLng is built on each call from the two coordinates.
     */
    public LatLng getLatLng() { return new LatLng(latitude, longitude); }

    /** The rating to the nearest half star. */
    public Float getRoundedRating() {
        // Worked: 3.7 → 7.4 → rounds to 7 → 3.5, and 4.3 → 8.6 → 9 → 4.5. A null rating gives null
        // rather than 0.
        return rating == null ? null : Math.round(rating * 2) / 2f;
    }

    public static class Address {
        @SerializedName("street")
        String street;
        @SerializedName("city")
        String city;
        @SerializedName("state")
        String state;
        @SerializedName("zip")
        String zip;

        @Override
        public String toString() {
            // The street is on one line and "city, state zip" on the next. A null part prints as
            // "null", since string concatenation turns null into that text.
            return street + "\n" + city + ", " + state + " " + zip;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested Address and the hours list go into the same single string, so nothing is
        // written besides it.
        dest.writeString(GsonUtil.getSharedInstance().toJson(this));
    }

    public static final Creator<RepairShop> CREATOR = new Creator<RepairShop>() {
        @Override
        public RepairShop createFromParcel(Parcel in) {
            // Reads back the single string that writeToParcel wrote and parses a new RepairShop
            // from it.
            return GsonUtil.getSharedInstance().fromJson(in.readString(), RepairShop.class);
        }

        @Override
        public RepairShop[] newArray(int size) {
            return new RepairShop[size];
        }
    };
}
