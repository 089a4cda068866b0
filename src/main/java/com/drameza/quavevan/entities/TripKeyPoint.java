/*
 * TripKeyPoint is a trip point that also carries an optional named place and a street address, as
 * used for a trip's start and end. getDisplayName prefers the place name. Without a place it falls
 * back to a short "a, b" address built from the first available pair of street, city and state.
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.utils.Utils;

public class TripKeyPoint extends TripPoint {

    @SerializedName("address")
    TripAddress address;

    @SerializedName("place")
    TripPlace place;

    /**
     * Once a place exists its name is returned as-is, even when null, and the address is not
     * consulted.
     */
    public String getDisplayName() {
        if (place != null)
            return place.getName();

        return getSimpleAddress();
    }

    /**
     * Tries street+city, then street+state, then city+state, and returns "" when no pair is
     * complete. For example, street "Main St" with only a state "CA" gives "Main St, CA". The
     * zipcode is never used.
     */
    public String getSimpleAddress() {
        if (address != null) {
            if (!Utils.isEmpty(address.street) && !Utils.isEmpty(address.city)) {
                return address.street + ", " + address.city;
            } else if (!Utils.isEmpty(address.street) && !Utils.isEmpty(address.state)) {
                return address.street + ", " + address.state;
            } else if (!Utils.isEmpty(address.city) && !Utils.isEmpty(address.state)) {
                return address.city + ", " + address.state;
            }
        }
        return "";
    }

    public TripPlace getPlace() {
        return place;
    }

    public void setPlace(TripPlace place) {
        this.place = place;
    }

    public static class TripPlace {
        @SerializedName("name")
        String name;
        @SerializedName("key")
        String key;

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }

        public TripPlace setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Private, so callers outside this class cannot change a place's key after construction.
         */
        private TripPlace setKey(String key) {
            this.key = key;
            return this;
        }
    }

    public static class TripAddress {
        @SerializedName("street")
        String street;
        @SerializedName("city")
        String city;
        @SerializedName("state")
        String state;
        @SerializedName("zipcode")
        String zipcode;

        public String getStreet() {
            return street;
        }

        public String getState() {
            return state;
        }

        public String getCity() {
            return city;
        }

        public String getZipcode() {
            return zipcode;
        }

        public TripAddress setStreet(String street) {
            this.street = street;
            return this;
        }

        public TripAddress setCity(String city) {
            this.city = city;
            return this;
        }

        public TripAddress setState(String state) {
            this.state = state;
            return this;
        }

        public TripAddress setZipcode(String zipcode) {
            this.zipcode = zipcode;
            return this;
        }
    }
}
