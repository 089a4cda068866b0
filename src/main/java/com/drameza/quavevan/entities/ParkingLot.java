/*
 * Describes a parking lot with address, coordinates, spot counts, per-duration prices, opening
 * hours and amenity flags. An instance is filled either by deserializeFromJSON, which pulls nested
 * carpark and dynamic data out of a JSON string, or by the Parcel constructor. That constructor
 * reads back exactly what writeToParcel wrote, so a lot can pass between Android components.
 * Prices are keyed by localized duration labels, and the price getters look up those same labels.
 * Equality and hashing use the id without regard to letter case.
 */
package com.drameza.quavevan.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drameza.quavevan.R;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.utils.GsonUtil;
import com.drameza.quavevan.utils.NumberUtil;
import com.drameza.quavevan.utils.StringUtil;
import com.drameza.quavevan.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ParkingLot implements Parcelable {
    private String id;
    private String title;
    private String country;
    private String state;
    private String city;
    private String zipCode;
    private String street;

    private Double latitude;
    private Double longitude;
    private int totalSpots;
    /**
     * Left at zero when the JSON has no dynamic data section.
     */
    private int freeSpots = 0;

    /**
     * Filled from the JSON "distance" value and carried through parceling; getDistance computes
     * its own value and does not read this field.
     */
    private double distace;

    /**
     * Keys are the localized duration labels from string resources, so callers must pass the same
     * resource strings to look up a price.
     */
    private HashMap<String, Double> priceList = new HashMap<String, Double>();
    private HashMap<String, String> openingHours = new HashMap<String, String>();

    private Boolean hasExtrasCamera;
    private Boolean hasExtrasESpots;
    private Boolean hasExtrasWomenSpace;
    private Boolean hasDisableSpace;

    public ParkingLot() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. Amenity flags come back as true or false, so a null flag
     * before parceling becomes false after.
     */
    public ParkingLot(Parcel in) {
        id = in.readString();
        title = in.readString();
        country = in.readString();
        state = in.readString();
        city = in.readString();
        zipCode = in.readString();
        street = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        totalSpots = in.readInt();
        freeSpots = in.readInt();
        distace = in.readDouble();
        // Maps are read into the already-created instances, adding entries to them.
        in.readMap(priceList, Double.class.getClassLoader());
        in.readMap(openingHours, String.class.getClassLoader());

        hasExtrasCamera = in.readByte() == 1;
        hasExtrasWomenSpace = in.readByte() == 1;
        hasDisableSpace = in.readByte() == 1;
        hasExtrasESpots = in.readByte() == 1;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getZip_code() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }
    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getZipCode() {
        return zipCode;
    }

    public int getTotalSpots() {
        return totalSpots;
    }

    public HashMap<String, String> getOpeningHours() {
        return openingHours;
    }

    public int getFreeSpots() {
        return freeSpots;
    }

    public LatLng getLatLng() {

        // Requires both coordinates to be set, since they are unboxed; a new LatLng is built on
        // each call.
        return new LatLng(latitude, longitude);
    }

    public double getDistance(LatLng position) {
        // Distance in kilometres from the given position to this lot, computed fresh on each call
        // by LocationManager.
        return LocationManager.getDistanceInKm(position, getLatLng());
    }

    public Boolean getHasExtrasCamera() {
        return hasExtrasCamera;
    }

    public Boolean getHasExtrasWomenSpace() {
        return hasExtrasWomenSpace;
    }

    public Boolean getHasExtrasESpots() {
        return hasExtrasESpots;
    }

    public Boolean getHasDisableSpace() {return hasDisableSpace; }

    public double getPriceBySelectedDuration(String duration) {
        // A duration with no entry, or with a null value, gives 0.0; getFormattedPrice treats 0.0
        // as no price.
        if (priceList.get(duration) != null)
            return priceList.get(duration);
        return 0.0;
    }

    public String getFormattedPrice(String duration, int decimalPlace)
    {
        // A price of exactly 0.0, whether stored or missing, is shown as "-"; otherwise the
        // number, fixed to the given decimal places by NumberUtil, is followed by the euro symbol
        // resource.
        if(getPriceBySelectedDuration(duration) != 0.0)
        {
            return String.format("%s"+
                            StringUtil.getString(R.string.euro_symbol),
                            NumberUtil.convertToFixedDecimalPlace(getPriceBySelectedDuration(duration),
                                                                  decimalPlace));
        }
        return "-";
    }


    // Parcelable
    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(country);
        out.writeString(state);
        out.writeString(city);
        out.writeString(zipCode);
        out.writeString(street);
        // latitude and longitude are unboxed, so they must be non-null before parceling. A null
        // Boolean flag is written as false.
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeInt(totalSpots);
        out.writeInt(freeSpots);
        out.writeDouble(distace);
        out.writeMap(priceList);
        out.writeMap(openingHours);
        out.writeByte((byte) (Boolean.TRUE.equals(hasExtrasCamera) ? 1 : 0));
        out.writeByte((byte) (Boolean.TRUE.equals(hasExtrasWomenSpace) ? 1 : 0));
        out.writeByte((byte) (Boolean.TRUE.equals(hasDisableSpace) ? 1: 0));
        out.writeByte((byte) (Boolean.TRUE.equals(hasExtrasESpots) ? 1 : 0));
    }


    public HashMap<String, Double> getPriceList() {
        return priceList;
    }

    /**
     * Android finds this public static field by name to rebuild lots from a Parcel; newArray
     * supports unparceling typed arrays.
     */
    public static final Parcelable.Creator<ParkingLot> CREATOR
            = new Parcelable.Creator<ParkingLot>() {
        public ParkingLot createFromParcel(Parcel in) {
            return new ParkingLot(in);
        }

        public ParkingLot[] newArray(int size) {
            return new ParkingLot[size];
        }
    };

    public static Parcelable.Creator<ParkingLot> getCreator()
    {
        return CREATOR;
    }

    public void deserializeFromJSON(String parkingLotJSON)
    {
        JsonObject lot = null;

        try {
            // Any exception, such as from a malformed string or a missing nested object, stops
            // parsing in the catch below; fields set before the failure keep their values.
            lot = GsonUtil.parseToJsonObject(parkingLotJSON);
            id = GsonUtil.getString(lot, "id");

            title = GsonUtil.getString(lot, "title");
            country = GsonUtil.getString(lot, "country");
            state = GsonUtil.getString(lot, "state");
            street = GsonUtil.getString(lot, "street");
            city = GsonUtil.getString(lot, "city");
            zipCode = GsonUtil.getString(lot, "zipCode");

            latitude = GsonUtil.getDouble(lot, "lat");
            longitude = GsonUtil.getDouble(lot, "lng");
            distace = GsonUtil.getDouble(lot, "distance");

            // Opening hours are parsed inside this block, so they are read only when the lot also
            // has a carpark key.
            if(lot.has("carpark"))
            {
                JsonObject carPark = GsonUtil.getJsonObject(lot, "carpark");
                if (carPark != null) {
                    totalSpots = GsonUtil.getInt(carPark, "total_spots");


                    hasExtrasCamera = GsonUtil.getBoolean(carPark, "extras_camera");
                    hasExtrasWomenSpace = GsonUtil.getBoolean(carPark, "extras_women_spaces");
                    hasExtrasESpots = GsonUtil.getBoolean(carPark, "extras_espots");
                    hasDisableSpace = GsonUtil.getBoolean(carPark, "extras_disabled_spaces");

                    if (carPark.has("dynamic_data") ) {
                        JsonObject dynamicData = GsonUtil.getJsonObject(carPark, "dynamic_data");
                        if (dynamicData != null) {

                            freeSpots = GsonUtil.getInt(dynamicData, "free_spots");

                            // Each price is stored under its localized duration label; parsing the
                            // same lot twice overwrites these keys rather than duplicating them.
                            priceList.put(StringUtil.getString(R.string.thirty_mins), GsonUtil.getDouble(dynamicData, "price_30_min"));
                            priceList.put(StringUtil.getString(R.string.one_hour), GsonUtil.getDouble(dynamicData, "price_1"));
                            priceList.put(StringUtil.getString(R.string.two_hour), GsonUtil.getDouble(dynamicData, "price_2"));
                            priceList.put(StringUtil.getString(R.string.three_hour), GsonUtil.getDouble(dynamicData, "price_3"));
                            priceList.put(StringUtil.getString(R.string.four_hour), GsonUtil.getDouble(dynamicData, "price_4"));
                            priceList.put(StringUtil.getString(R.string.one_day), GsonUtil.getDouble(dynamicData, "price_24"));
                        }
                    }
                }
                if (lot.has("openinghours")) {
                    JsonObject openingHoursData = GsonUtil.getJsonObject(lot, "openinghours");

                    // Every key of the opening-hours object is copied, passed through
                    // Utils.validateEmptyString, and added to the existing map.
                    for (Map.Entry<String, JsonElement> entry : openingHoursData.entrySet()) {
                        // Primitive values are read as plain strings; other values keep their
                        // JSON text.
                        openingHours.put(entry.getKey(), Utils.validateEmptyString(entry.getValue() != null && entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : String.valueOf(entry.getValue())));
                    }
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Ids are compared ignoring case, so "ab12" and "AB12" are the same lot.
        if(obj != null)
        {
            return this.id.equalsIgnoreCase(((ParkingLot)obj).getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Case-insensitive, consistent with equals.
        int h = 0;
        if (id != null) {
            for (int i = 0; i < id.length(); i++) {
                // Folds each character to lower case before the usual 31-multiplier hash; for "ab"
                // and "AB" alike, h becomes 31 * 97 + 98 = 3105.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
            }
        }
        // An id of null hashes to 0.
        return h;
    }
}
