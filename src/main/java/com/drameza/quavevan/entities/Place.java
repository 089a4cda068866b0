/*
 * Models a saved place with coordinates, a radius and unit, the weekdays it is active and a daily
 * time window. Gson maps it to JSON names and Android passes it between components as a
 * Parcelable. The factories and fluent setters build a place, and times are stored as text through
 * setFromTime/setToTime and read back by parseTime. Whether notifications are on depends only on
 * activeWeekdays, which enableNotifications writes and arePlaceNotificationsEnabled reads. The
 * parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.drameza.quavevan.entities;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.R;
import com.drameza.quavevan.constants.Enums;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.NumberUtil;
import com.drameza.quavevan.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

public class Place implements Parcelable
{
    public static final String PLACE_POINT_GEOMETRY = "Point";
    public static final double DEFAULT_RADIUS = .1; // default to miles
    public static final String DEFAULT_RADIUS_UNIT = "mi";

    /**
     * Builds a place with category "other", the default radius and unit, all seven day indexes 0
     * to 6, and the given window stored as text. With a null location the coordinates keep their
     * 0.0 defaults.
     */
    public static Place newDefault(LatLng location, LocalTime fromTime, LocalTime toTime) {
        Place place = new Place()
                .setCategory("other")
                .setRadius(Place.DEFAULT_RADIUS)
                .setRadiusUnit(Place.DEFAULT_RADIUS_UNIT)
                .setFromTime(fromTime)
                .setToTime(toTime)
                .setActiveWeekDays(ListUtils.initIntegerArrayList(0, 1, 2, 3, 4, 5, 6));

        // The null check is needed because setLatLng reads the fields of its argument.
        if (location != null) {
            place.setLatLng(location);
        }

        return place;
    }

    /**
     * Same defaults as the other factory, but the window runs from midnight to midnight, stored as
     * "00:00:00" for both. Name, short address and coordinates come from the address result, whose
     * LatLng must be non-null.
     */
    public static Place newDefault(LocationManager.PlaceAddress placeAddress) {
        return new Place()
                .setCategory("other")
                .setRadius(Place.DEFAULT_RADIUS)
                .setRadiusUnit(Place.DEFAULT_RADIUS_UNIT)
                .setFromTime(new LocalTime(0,0,0,0))
                .setToTime(new LocalTime(0,0,0,0))
                .setActiveWeekDays(ListUtils.initIntegerArrayList(0, 1, 2, 3, 4, 5, 6))
                .setName(placeAddress.getName())
                .setAddress(placeAddress.getShortAddress())
                .setLatLng(placeAddress.getLatLng());
    }

    @SerializedName("category")
    String category;

    @SerializedName("name")
    String name;

    @SerializedName("longitude")
    double longitude;

    @SerializedName("latitude")
    double latitude;

    @SerializedName("address")
    String address;

    @SerializedName("key")
    String key;

    @SerializedName("radius")
    double radius;

    /**
     * Starts as "mi", so a place from the no-arg constructor, or from JSON without "radius_um",
     * still has a unit.
     */
    @SerializedName("radius_um")
    String radiusUnit = DEFAULT_RADIUS_UNIT;

    /**
     * Day indexes on which the place is active; a list holding only Enums.DayOfWeek.None marks
     * notifications as off.
     */
    @SerializedName("active_weekdays")
    List<Integer> activeWeekdays = new ArrayList<>();

    /**
     * Written as "HH:mm:ss" by setFromTime; getFromTime also accepts "HH:mm". Null means no time
     * is set.
     */
    @SerializedName("from_time")
    String fromTime;

    @SerializedName("to_time")
    String toTime;

    @SerializedName("geometry")
    Geometry placeGeometry;

    /**
     * Boxed, so the getter returns null until a value is set, which is distinct from false.
     */
    @SerializedName("notify_arrival")
    Boolean notifyArrival;

    @SerializedName("notify_departure")
    Boolean notifyDeparture;

    public Boolean getNotifyArrival() {
        return notifyArrival;
    }

    public Boolean getNotifyDeparture() {
        return notifyDeparture;
    }

    public boolean areNotificationsEnabled() {
        return Place.arePlaceNotificationsEnabled(this);
    }

    /**
     * Turning on always resets the days to all seven, overwriting any custom choice, and fills a
     * null or empty window with midnight while keeping existing times. Turning off stores the
     * single None value rather than an empty list.
     */
    public void enableNotifications(boolean value) {
        if (value) {
            activeWeekdays = ListUtils.initIntegerArrayList(0, 1, 2, 3, 4, 5, 6);
            if (TextUtils.isEmpty(fromTime)) {
                fromTime = "00:00:00";
            }
            if (TextUtils.isEmpty(toTime)) {
                toTime = "00:00:00";
            }
        } else {
            activeWeekdays = ListUtils.initIntegerArrayList(Enums.DayOfWeek.None.getValue());
        }
    }

    public void enableArrivalNotifications(boolean value) {
        if(value)
        notifyArrival = true;
        else notifyArrival = false;
    }

    public void enableDepartureNotifications(boolean value) {
        if(value)
        notifyDeparture = true;
        else notifyDeparture = false;
    }

    /**
     * Enabled only when the list has entries and is not exactly [None]. For example, [0, 6] is
     * enabled, while [] and [None] are not.
     */
    public static boolean arePlaceNotificationsEnabled(Place place) {
        return !ListUtils.isEmpty(place.activeWeekdays) &&
                !(place.activeWeekdays.size() == 1 && place.activeWeekdays.get(0) == Enums.DayOfWeek.None.getValue());
    }

    public static final Creator<Place> CREATOR = new Creator<Place>()
    {
        @Override
        public Place createFromParcel(Parcel parcel)
        {
            return new Place(parcel);
        }

        @Override
        public Place[] newArray(int i)
        {
            return new Place[i];
        }
    };

    /**
     * Field initializers supply the "mi" unit and an empty day list; the radius is set here to
     * 0.1.
     */
    public Place() {
        radius = DEFAULT_RADIUS;
    }

    /**
     * Reads the fourteen values in the same order writeToParcel writes them. Reordering either
     * side without the other would shift every later field.
     */
    public Place(Parcel parcel)
    {
        category = parcel.readString();
        name = parcel.readString();
        longitude = parcel.readDouble();
        latitude = parcel.readDouble();
        address = parcel.readString();
        key = parcel.readString();
        radius = parcel.readDouble();
        fromTime = parcel.readString();
        toTime = parcel.readString();
        activeWeekdays = parcel.readArrayList(Integer.class.getClassLoader());
        radiusUnit = parcel.readString();
        // readValue pairs with writeValue, so a null flag comes back as null.
        notifyArrival = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        notifyDeparture = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        placeGeometry = parcel.readParcelable(Geometry.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(category);
        parcel.writeString(name);
        parcel.writeDouble(longitude);
        parcel.writeDouble(latitude);
        parcel.writeString(address);
        parcel.writeString(key);
        parcel.writeDouble(radius);
        parcel.writeString(fromTime);
        parcel.writeString(toTime);
        parcel.writeList(activeWeekdays);
        parcel.writeString(radiusUnit);
        parcel.writeValue(notifyArrival);
        parcel.writeValue(notifyDeparture);
        parcel.writeParcelable(placeGeometry, i);
    }

    /**
     * Null when no time is stored or when the text matches neither accepted pattern.
     */
    public LocalTime getToTime() {
        return parseTime(toTime);
    }

    /**
     * Stores 24-hour text with seconds; for example, 09:05 becomes "09:05:00". Null clears the
     * value.
     */
    public Place setToTime(LocalTime toTime) {
        if(toTime == null) {
            this.toTime = null;
        } else {
            this.toTime = DateTimeFormat.forPattern("HH:mm:ss").print(toTime);
        }
        return this;
    }

    public LocalTime getFromTime() {
        return parseTime(fromTime);
    }

    /**
     * Replaces a null list with an empty one and returns the live list, so callers' changes affect
     * this place.
     */
    public List<Integer> getActiveWeekDays() {
        if (activeWeekdays == null) {
            activeWeekdays = new ArrayList<>();
        }
        return activeWeekdays;
    }

    public Place setActiveWeekDays(List<Integer> days) {
        this.activeWeekdays = days;
        return this;
    }

    /**
     * Empty only when key, name and address are all null; an empty string in any of them makes the
     * place non-empty.
     */
    public boolean isEmpty() {
        return key == null && name == null && address == null;
    }

    /**
     * Unlike isEmpty, this looks only at the key and treats both null and "" as having no key.
     */
    public boolean isNew() {
        return TextUtils.isEmpty(key);
    }

    public String getPlaceName() {
        return name;
    }

    public String getPlaceCategory() {
        return category;
    }

    public String getPlaceKey() {
        return key;
    }

    public String getRadiusUnit() {
        return radiusUnit;
    }

    public Place setRadiusUnit(String radiusUnit) {
        this.radiusUnit = radiusUnit;
        return this;
    }

    public String getDistance(Location currentLocation) {
        return getDistance(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
    }

    /**
     * Takes the distance from LocationManager's locale-specific calculation, formats it to one
     * decimal place, then appends a space and the localized unit string.
     */
    public String getDistance(LatLng currentLocation) {
        double distance =
                LocationManager.calculateLocaleSpecificDistance(currentLocation, new LatLng(latitude, longitude));
        return NumberUtil.convertToFixedDecimalPlace(distance, 1) + " " + StringUtil.getString(R.string.distance_unit);
    }

    public Geometry getPlaceGeometry() {
        return (placeGeometry != null) ? placeGeometry : null;
    }

    public String getPlaceAddress() {
        return address;
    }

    public String getCategory() {
        return category;
    }

    public Place setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getName() {
        return name;
    }

    public Place setName(String name) {
        this.name = name;
        return this;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public Place setLatLng(LatLng location) {
        latitude = location.latitude;
        longitude = location.longitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public Place setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public Place setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public String getShortAddress() {
        return address;
    }

    public Place setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getKey() {
        return key;
    }

    public Place setKey(String key) {
        this.key = key;
        return this;
    }

    public double getRadius() {
        return radius;
    }

    public Place setRadius(double radius) {
        this.radius = radius;
        return this;
    }

    /**
     * Equal when both are the same object or share a non-null key. A keyless place equals only
     * itself, even when another keyless place has identical fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Place) {
            return obj == this || (key != null && key.equals(((Place) obj).getPlaceKey()));
        }
        return false;
    }

    /**
     * Hashes only the key, which keeps it consistent with equals; every keyless place hashes to 0.
     */
    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString()
    {
        return name;
    }

    /**
     * Geometry with a type string and a coordinate list. Its parcel form writes coordinates first
     * and then type, and the protected constructor reads them back in that order.
     */
    public static class Geometry implements Parcelable {
        @SerializedName("type")
        String type;

        @SerializedName("coordinates")
        List<Double> coordinates;

        public List<Double> getCoordinates() {
            return coordinates;
        }

        public String getType() {
            return type;
        }

        public static final Creator<Geometry> CREATOR = new Creator<Geometry>() {

            @Override
            public Geometry createFromParcel(Parcel parcel) {
                return new Geometry(parcel);
            }

            @Override
            public Geometry[] newArray(int i) {
                return new Geometry[i];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeList(coordinates);
            parcel.writeString(type);
        }

        protected Geometry(Parcel parcel) {
            coordinates = parcel.readArrayList(Double.class.getClassLoader());
            type = parcel.readString();
        }
    }

    public Place setFromTime(LocalTime fromTime) {
        if(fromTime == null) {
            this.fromTime = null;
        } else {
            this.fromTime = DateTimeFormat.forPattern("HH:mm:ss").print(fromTime);
        }
        return this;
    }

    /**
     * Tries "HH:mm" first, then "HH:mm:ss". "09:05" parses on the first pattern; "09:05:00" fails
     * it because of the trailing seconds and parses on the second; text matching neither, such as
     * "9am", yields null instead of an exception.
     */
    private static LocalTime parseTime(String time) {
        if (time == null) return null;
        LocalTime localTime;
        try {
            // attempt to parse plain HH:mm
            localTime = DateTimeFormat.forPattern("HH:mm").parseLocalTime(time);
        } catch (IllegalArgumentException exception) {
            try {
                // fallback to HH:mm:ss
                localTime = DateTimeFormat.forPattern("HH:mm:ss").parseLocalTime(time);
            } catch (IllegalArgumentException innerException) {
                localTime = null;
            }
        }
        return localTime;
    }
}
