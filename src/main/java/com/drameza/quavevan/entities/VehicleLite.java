/*
 * Holds a vehicle's summary for lists and the map, filled by Gson from JSON, copied from a
 * persistence VehicleLite row, or rebuilt from a Parcel. The persistence constructor builds the
 * nested Driver and VehicleLocation only when a driver key or location timestamp is present,
 * turning OffsetDateTime values into Date through toDate. writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order. As a ClusterItem it gives the map clustering
 * library a position from the location, the nickname as title and the make as snippet. Equality,
 * hashing and ordering use key, and equals also matches a Vehicle.
 */
package com.drameza.quavevan.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.OffsetDateTime;

public class VehicleLite implements Comparable<VehicleLite>, Parcelable, ClusterItem {
    @SerializedName("nickname")
    @Expose
    private String nickname;
    @SerializedName("mil_status")
    @Expose
    private String milStatus;
    @SerializedName("battery_volts")
    @Expose
    private Double batteryVolts;
    @SerializedName("key")
    @Expose
    private String key = "";
    @SerializedName("driver")
    @Expose
    private Driver driver;
    @SerializedName("vehicle_location")
    @Expose
    private VehicleLocation vehicleLocation;
    @SerializedName("tags")
    @Expose
    private List<TagUse> tags;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("model_name")
    @Expose
    private String modelName;
    @SerializedName("model_year")
    @Expose
    private Integer modelYear;
    @SerializedName("make_name")
    @Expose
    private String makeName;
    @SerializedName("trim_name")
    @Expose
    private String trimName;
    @SerializedName("fuel_level")
    @Expose
    private Integer fuelLevel;
    @SerializedName("vin")
    @Expose
    private String vin;
    @SerializedName("odometer")
    @Expose
    private Integer odometer;
    @SerializedName("odometer_um")
    @Expose
    private String odometerUm;
    @SerializedName("has_active_trouble_codes")
    @Expose
    private Boolean hasActiveTroubleCodes;
    @SerializedName("maintenance_due")
    @Expose
    private Boolean maintenanceDue;
    @SerializedName("groups")
    @Expose
    private List<GroupUse> groups;
    @SerializedName("primary_driver_key")
    private String primaryDriverKey;

    /**
     * Cached sorted copy of tags built by getSortedTags; nothing in this class clears it, so it
     * keeps the order of tags as they were when it was first built.
     */
    private transient List<TagUse> sortedTags;

    /**
     * No args constructor for use in serialization
     *
     */
    public VehicleLite() {
    }

    /**
     * Copies the persistence row's flat columns into this object and rebuilds the nested objects
     * from them.
     */
    public VehicleLite(com.drameza.quavevan.persistence.VehicleLite vehicleLite) {
        this.nickname = vehicleLite.getNickname();
        this.milStatus = vehicleLite.getMilStatus();
        this.batteryVolts = vehicleLite.getBatteryVolts();
        this.key = vehicleLite.getKey();
        this.primaryDriverKey = vehicleLite.getPrimaryDriverKey();

        // TextUtils.isEmpty is true for null or "", so a driver is built only when the row names a
        // driver key; its score is wrapped in a new DriverScore.
        if (!TextUtils.isEmpty(vehicleLite.getDriverKey())) {
            this.driver = new Driver()
                    .setKey(vehicleLite.getDriverKey())
                    .setFirstName(vehicleLite.getFirstName())
                    .setLastName(vehicleLite.getLastName())
                    .setCheckinKey(vehicleLite.getCheckinKey())
                    .setExpires(toDate(vehicleLite.getExpires()))
                    .setProfileImageUrl(vehicleLite.getProfileImageUrl())
                    .setScore(new Driver.DriverScore().setScore(vehicleLite.getScore()));
        } else {
            this.driver = null;
        }

        // The timestamp alone decides whether a location exists; latitude, longitude, heading,
        // motion status and speed are copied as they are, even if null.
        if (vehicleLite.getLocationTimestamp() != null) {
            this.vehicleLocation = new VehicleLocation()
                    .setTimestamp(toDate(vehicleLite.getLocationTimestamp()))
                    .setLatitude(vehicleLite.getLatitude())
                    .setLongitude(vehicleLite.getLongitude())
                    .setHeading(vehicleLite.getHeading())
                    .setMotionStatus(vehicleLite.getMotionStatus())
                    .setSpeedMph(vehicleLite.getSpeedMph());
        } else {
            this.vehicleLocation = null;
        }

        this.tags = vehicleLite.getTags();
        this.groups = vehicleLite.getGroups();
        this.imageUrl = vehicleLite.getImageUrl();
        this.modelName = vehicleLite.getModelName();
        this.modelYear = vehicleLite.getModelYear();
        this.makeName = vehicleLite.getMakeName();
        this.trimName = vehicleLite.getTrimName();
        this.fuelLevel = vehicleLite.getFuelLevel();
        this.vin = vehicleLite.getVin();
        this.odometer = vehicleLite.getOdometer();
        this.odometerUm = vehicleLite.getOdometerUm();
        this.hasActiveTroubleCodes = vehicleLite.getHasActiveTroubleCodes();
        this.maintenanceDue = vehicleLite.getMaintenanceDue();
    }

    public String getNickname() {
        return nickname;
    }

    public String getMilStatus() {
        return milStatus;
    }

    public Double getBatteryVolts() {
        return batteryVolts;
    }

    public String getKey() {
        return key;
    }

    public Driver getDriver() {
        return driver;
    }

    public VehicleLocation getLocation() {
        return vehicleLocation;
    }

    /**
     * Replaces the location object outright; getPosition and the location checks read the new one
     * from then on.
     */
    public void updateLocation(VehicleLocation vehicleLocation) {
        this.vehicleLocation = vehicleLocation;
    }

    public boolean hasRecentLocation() {
        // Same checks as Vehicle.hasRecentLocation, in an order that keeps null from reaching the
        // location's methods.
        return vehicleLocation != null
                && vehicleLocation.hasValidLocation()
                && Utils.isLocationRecent(vehicleLocation.timestamp);
    }

    public boolean hasLocation() {
        return vehicleLocation != null && vehicleLocation.hasValidLocation();
    }

    public List<TagUse> getTags() {
        // Stores a new empty list when tags is null, so later additions stay on this object.
        return tags == null ? (tags = new ArrayList<>()) :tags;
    }

    public List<TagUse> getSortedTags() {
        // Sorts a copy by TagUse's natural order and caches it; an empty or null tags caches an
        // empty list.
        if (sortedTags == null) {
            if (!ListUtils.isEmpty(tags)) {
                sortedTags = new ArrayList<>(tags);
                Collections.sort(sortedTags);
            } else {
                sortedTags = new ArrayList<>();
            }
        }
        return sortedTags;
    }

    public String getModelName() {
        return modelName;
    }

    public Integer getModelYear() {
        return modelYear;
    }

    public String getMakeName() {
        return makeName;
    }

    public String getTrimName() {
        return trimName;
    }

    public Integer getFuelLevel() {
        return fuelLevel;
    }

    public String getVin() {
        return vin;
    }

    public Integer getOdometer() {
        return odometer;
    }

    public String getOdometerUm() {
        return odometerUm;
    }

    public Boolean getHasActiveTroubleCodes() {
        return hasActiveTroubleCodes;
    }

    public Boolean getMaintenanceDue() {
        return maintenanceDue;
    }

    public List<GroupUse> getGroups() {
        // Unlike getTags, returns null as is when no groups were set.
        return groups;
    }

    public String getEngineImageColor() {
        // Boolean.TRUE.equals treats a null flag as false. Examples: true with status "green"
        // gives "yellow"; null with no status gives "green"; status "red" gives "red".
        if(Boolean.TRUE.equals(hasActiveTroubleCodes) && (Utils.isEmpty(milStatus) || milStatus.equals("green"))){
            return "yellow";
        } else if(Utils.isEmpty(milStatus)){
            return "green";
        }else {
            return milStatus;
        }
    }

    public String getBatteryImageColor() {
        // Inclusive threshold: 11.8 volts gives "red", 12.4 gives "green", no reading gives
        // "gray".
        if(batteryVolts != null) {
            if(batteryVolts <= 11.8){
                return "red";
            }else{
                return "green";
            }
        } else {
            return "gray";
        }
    }

    public String getMarkerImage() {
        // A non-empty URL goes through Utils.urlTransform with 96 by 96; null or "" is returned
        // unchanged.
        if (!TextUtils.isEmpty(imageUrl)) {
            return Utils.urlTransform(imageUrl, 96, 96);
        }
        return imageUrl;
    }

    public String getImageUrl() {
        // Same as getMarkerImage but passes 256 by 256.
        if (!TextUtils.isEmpty(imageUrl)) {
            return Utils.urlTransform(imageUrl, 256, 256);
        }
        return imageUrl;
    }

    public boolean isLocationOld() {
        // A missing location counts as old, as does one that VehicleLocation.isStale reports
        // stale.
        return vehicleLocation == null || vehicleLocation.isStale();
    }

    @Override
    public int hashCode() {
        // Hashes key alone, matching equals.
        return key.hashCode();
    }

    @Override
    public int compareTo(VehicleLite other) {
        return this.key.compareTo(other.key);
    }

    @Override
    public boolean equals(Object obj) {
        // Null gives false; a Vehicle is matched by key; for another VehicleLite, the same key
        // reference, including both null, is equal before equals is called on the other key.
        if (obj == null) {
            return false;
        }

        if ((obj instanceof Vehicle)) {
            return ((Vehicle) obj).getKey().equals(this.key);
        }

        if ((obj instanceof VehicleLite)) {
            VehicleLite other = (VehicleLite)obj;
            if (key == other.key) {
                return true;
            }
            return other.getKey().equals(key);
        }

        return false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; readValue returns boxed numbers
     * and Booleans so a null written survives the round trip.
     */
    protected VehicleLite(Parcel in) {
        nickname = in.readString();
        milStatus = in.readString();
        batteryVolts = (Double) in.readValue(Double.class.getClassLoader());
        key = in.readString();
        driver = in.readParcelable(Driver.class.getClassLoader());
        vehicleLocation = in.readParcelable(VehicleLocation.class.getClassLoader());
        tags = in.createTypedArrayList(TagUse.CREATOR);
        imageUrl = in.readString();
        modelName = in.readString();
        modelYear = (Integer) in.readValue(Integer.class.getClassLoader());
        makeName = in.readString();
        trimName = in.readString();
        fuelLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        vin = in.readString();
        odometer = (Integer) in.readValue(Integer.class.getClassLoader());
        odometerUm = in.readString();
        hasActiveTroubleCodes = (Boolean) in.readValue(Boolean.class.getClassLoader());
        maintenanceDue = (Boolean) in.readValue(Boolean.class.getClassLoader());
        groups = in.createTypedArrayList(GroupUse.CREATOR);
        primaryDriverKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(milStatus);
        dest.writeValue(batteryVolts);
        dest.writeString(key);
        dest.writeParcelable(driver, flags);
        dest.writeParcelable(vehicleLocation, flags);
        dest.writeTypedList(tags);
        dest.writeString(imageUrl);
        dest.writeString(modelName);
        dest.writeValue(modelYear);
        dest.writeString(makeName);
        dest.writeString(trimName);
        dest.writeValue(fuelLevel);
        dest.writeString(vin);
        dest.writeValue(odometer);
        dest.writeString(odometerUm);
        dest.writeValue(hasActiveTroubleCodes);
        dest.writeValue(maintenanceDue);
        dest.writeTypedList(groups);
        dest.writeString(primaryDriverKey);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel, and arrays of them when a list is
     * unparcelled.
     */
    public static final Creator<VehicleLite> CREATOR = new Creator<VehicleLite>() {
        @Override
        public VehicleLite createFromParcel(Parcel in) {
            return new VehicleLite(in);
        }

        @Override
        public VehicleLite[] newArray(int size) {
            return new VehicleLite[size];
        }
    };

    /**
     * Goes through Instant, so the offset is dropped and the same moment is kept; null in gives
     * null out.
     */
    static private Date toDate(OffsetDateTime offsetDateTime) {
        if (offsetDateTime != null) {
            return DateTimeUtils.toDate(offsetDateTime.toInstant());
        }
        return null;
    }

    public String getPrimaryDriverKey() {
        return primaryDriverKey;
    }

    @Override
    public LatLng getPosition() {
        // Builds a new LatLng from the current location's latitude and longitude on each call.
        return new LatLng(vehicleLocation.latitude, vehicleLocation.longitude);
    }

    @Override
    public String getTitle() {
        // The nickname becomes the cluster marker's title.
        return getNickname();
    }

    @Override
    public String getSnippet() {
        // The make name becomes the cluster marker's snippet.
        return getMakeName();
    }
}
