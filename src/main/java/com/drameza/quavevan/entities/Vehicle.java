/*
 * Holds one vehicle's full record as Gson maps it from JSON field names, and turns raw values into
 * display results: colour names for the engine and battery icons, sized image URLs, a
 * year/make/model label, and fuel values that fall back to the style values when the vehicle's own
 * are missing. update copies a VehicleUpdate's editable fields in and clears both cached sorted
 * lists, so the next getSortedGroups or getSortedTags call rebuilds them from the new lists.
 * Several getters write defaults back into fields when read, such as empty lists, an empty driver
 * key and location heading and speed. Equality, hashing and ordering all use key alone, and equals
 * also matches a VehicleLite with the same key.
 */
package com.drameza.quavevan.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordered by key, so sorting vehicles gives key-string order, which agrees with equals and
 * hashCode since all three use key alone.
 */
public class Vehicle implements Comparable<Vehicle> {
    @SerializedName("nickname")
    private String nickName;
    @SerializedName("key")
    private String key;
    @SerializedName("vin")
    private String vin;
    @SerializedName("reported_vin")
    private String reportedVin;
    @SerializedName("mil_status")
    private String vehicleMilStatus;
    @SerializedName("model_year")
    private Integer vehicleModelYear;
    @SerializedName("make_name")
    private String vehicleMakeName;
    @SerializedName("model_name")
    private String vehicleModelName;
    @SerializedName("trim_name")
    private String trimName;
    @SerializedName("active_trouble_code_count")
    private int troubleCodeCount;
    @SerializedName("vehicle_location")
    private VehicleLocation vehicleLocation;
    @SerializedName("battery_volts")
    private Double batteryVolts;
    @SerializedName("market_value")
    private Integer vehicleMarketValue;
    @SerializedName("market_value_currency_code")
    String marketValueCurrencyCode;
    /**
     * The initializer leaves an empty map when the JSON has no such field, but a JSON null still
     * sets it to null, which is why its readers check for null; getSelfTestList and getFailedTests
     * follow this map's iteration order.
     */
    @SerializedName("engine_self_test")
    private Map<String,String> selfTestMap = new LinkedHashMap<>();
    @SerializedName("active_trouble_codes")
    private List<TroubleCode> troubleCodes = new ArrayList<>();
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("odometer")
    private Integer odometer;
    @SerializedName("odometer_um")
    private String odometerUnit;
    @SerializedName("fuel_economy")
    private Double fuelEconomy;
    @SerializedName("fuel_economy_um")
    private String fuelEconomyUm;
    @SerializedName("fuel_level")
    private Integer fuelLevel;
    @SerializedName("fuel_type")
    private String fuelType;
    @SerializedName("style_fuel_economy")
    private Double styleFuelEconomy;
    @SerializedName("style_fuel_economy_um")
    private String styleFuelEconomyUm;
    @SerializedName("style_fuel_capacity_gal")
    private Integer styleFuelCapacityGal;
    @SerializedName("style_fuel_type")
    private String styleFuelType;
    @SerializedName("style_id")
    private String styleId;
    @SerializedName("style_provider")
    private String styleProvider;
    @SerializedName("style_url")
    private String styleUrl;
    @SerializedName("is_vin_editable")
    private boolean isVinEditable;
    @SerializedName("motion_monitor")
    private MotionMonitor motionMonitor;
    @SerializedName("maintenance_due")
    private Boolean maintenanceDue;
    @SerializedName("schedule_key")
    private String scheduleKey;
    @SerializedName("groups")
    private List<GroupUse> groups;
    /**
     * Transient, so Gson skips it. It is built from groups on the first getSortedGroups call and
     * then kept. Later changes to groups do not change it, but update() clears it for a rebuild.
     */
    private transient List<GroupUse> sortedGroups;
    @SerializedName("tags")
    private List<TagUse> tags;
    @SerializedName("dealer_key")
    private String dealerKey;
    @SerializedName("primary_driver_key")
    private String primaryDriverKey;
    @SerializedName("created")
    private Date created;
    @SerializedName("updated")
    private Date updated;
    @SerializedName("driver")
    private Driver driver;
    /**
     * Cached sorted copy of tags, built like sortedGroups by getSortedTags and cleared by update.
     */
    private transient List<TagUse> sortedTags;

    /**
     * Assigns each listed field whatever the update's getter returns, null included, so a value
     * absent from the update clears the stored one. Fields not listed here, such as key, location,
     * battery, trouble codes and market value, keep their values. Returns this for chaining.
     */
    public Vehicle update(VehicleUpdate update){
        this.created = update.getCreated();
        this.dealerKey = update.getDealerKey();
        this.fuelEconomy = update.getFuelEconomy();
        this.fuelEconomyUm = update.getFuelEconomyUm();
        this.fuelLevel = update.getFuelLevel();
        this.fuelType = update.getFuelType();
        this.imageUrl = update.getImageUrl();
        this.nickName = update.getNickname();
        this.scheduleKey = update.getScheduleKey();
        this.styleFuelEconomy = update.getStyleFuelEconomy();
        this.styleFuelEconomyUm = update.getStyleFuelEconomyUm();
        this.styleFuelCapacityGal = update.getStyleFuelCapacityGal();
        this.styleFuelType = update.getStyleFuelType();
        this.styleId = update.getStyleId();
        this.styleProvider = update.getStyleProvider();
        this.odometer = update.getVehicleOdometer();
        this.odometerUnit = update.getVehicleOdometerUm();
        this.primaryDriverKey = update.getVehiclePrimaryUserKey();
        this.vin = update.getVin();
        this.groups = update.getGroups();
        // getSortedGroups builds its copy only while this is null, so without the reset it would
        // keep returning the old groups in sorted order.
        this.sortedGroups = null;
        this.tags = update.getTags();
        this.sortedTags = null;
        return this;
    }

    public String toString() {
        // Falls back to "Unknown" when no location is set; otherwise appends the location's LatLng
        // text.
        return "Vehicle: name: " + nickName + "location: " + (vehicleLocation == null ? "Unknown" : vehicleLocation.getLatLng().toString());
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public String getVIN() {
        return vin;
    }

    public Integer getOdometer() {
        return odometer;
    }

    public String getOdometerUnit() {
        return odometerUnit;
    }

    public String getPrimaryDriverKey() {
        // When Utils.isEmpty accepts the key, it is replaced by "" and stored, so callers get ""
        // rather than whatever was there and later calls take the same path.
        if(Utils.isEmpty(primaryDriverKey)){
            primaryDriverKey = "";
        }
        return primaryDriverKey;
    }

    public Driver getDriver() {
        return driver;
    }

    public VehicleLocation getLocation() {
        // Fills a missing heading with -1 and a missing speed with 0 inside the shared
        // VehicleLocation object, so every holder of that object sees the defaults after the first
        // call.
        if (vehicleLocation != null) {
            if (vehicleLocation.heading == null) {
                vehicleLocation.heading = -1;
            }
            if (vehicleLocation.speedMph == null) {
                vehicleLocation.speedMph = 0f;
            }
        }

        return vehicleLocation;
    }

    public boolean hasRecentLocation() {
        // The checks run in order and stop at the first false, so the location's methods are never
        // called on null; the timestamp must also pass Utils.isLocationRecent.
        return vehicleLocation != null
                && vehicleLocation.hasValidLocation()
                && Utils.isLocationRecent(vehicleLocation.timestamp);
    }

    public boolean hasLocation() {
        return vehicleLocation != null && vehicleLocation.hasValidLocation();
    }

    public Date getVehicleLocationTimestamp() {
        return vehicleLocation.getTimestamp();
    }

    public String getKey() {
        return key;
    }

    public String getMilStatus() {
        // Gives "" in place of a value Utils.isEmpty accepts, so callers can call equals on the
        // result.
        return (Utils.isEmpty(vehicleMilStatus) ? "" : vehicleMilStatus);
    }

    /**
     * Trouble codes raise an empty or "green" status to "yellow". Examples: count 2 with status
     * "green" gives "yellow"; count 0 with no status gives "green"; status "red" gives "red"
     * whatever the count, since the first test fails and the status is returned.
     */
    public String getEngineImageColor() {
        if ((troubleCodeCount > 0) && (Utils.isEmpty(vehicleMilStatus) || getMilStatus().equals("green"))) {
            return "yellow";
        } else if (Utils.isEmpty(vehicleMilStatus)) {
            return "green";
        } else {
            return getMilStatus();
        }
    }

    public String getBatteryImageColor() {
        // The threshold is inclusive: 11.8 volts gives "red", 12.4 gives "green", and no reading
        // gives "gray".
        if (batteryVolts != null) {
            if (batteryVolts <= 11.8) {
                return "red";
            } else {
                return "green";
            }
        } else {
            return "gray";
        }
    }

    public Double getBatteryVolts() {
        return batteryVolts;
    }

    public String getVehicleNick() {
        return nickName;
    }

    public String getVehicleMake() {
        return vehicleMakeName;
    }

    public String getVehicleModel() {
        return vehicleModelName;
    }

    public String getVehicleMakeModel() {
        // Returns "" unless both model and year are present; otherwise, for example, year 2015,
        // make "M", model "X" and trim "T" give "2015 M X, T".
        if ((Utils.isEmpty(getVehicleModel()) || (getVehicleModelYear() == null))) {
            return "";
        }
        return getVehicleModelYear() + " " + getVehicleMake() + " " + getVehicleModel() + ", " + getTrimName();
    }

    public Integer getVehicleModelYear() {
        return vehicleModelYear;
    }

    public int getTroubleCodeCount() {
        return troubleCodeCount;
    }

    public boolean isSelfTestListAvailable() {
        // True only when the map exists and has at least one entry.
        return (this.selfTestMap != null && this.selfTestMap.size() > 0);
    }

    public List<SelfTests> getSelfTestList() {
        // Builds a new list on each call, one SelfTests per map entry; a null map gives an empty
        // list.
        List<SelfTests> list = new ArrayList<>();
        if (selfTestMap == null) {
            return list;
        }
        for (Map.Entry<String, String> entry : selfTestMap.entrySet()) {
            list.add(new SelfTests(entry.getKey(), entry.getValue()));
        }

        return list;
    }

    public List<SelfTests> getFailedTests() {
        // Keeps only entries whose SelfTests.getStatus() is false, in map order; a new list each
        // call.
        List<SelfTests> list = new ArrayList<>();
        if (selfTestMap == null) {
            return list;
        }
        for (Map.Entry<String, String> entry : selfTestMap.entrySet()) {
            SelfTests test = new SelfTests(entry.getKey(), entry.getValue());
            if (!test.getStatus()) {
                list.add(test);
            }
        }
        return list;
    }

    public List<GroupUse> getGroups() {
        // Stores a new empty list when groups is null, so callers may add to the result and the
        // additions stay on this vehicle; they do not reach an already built sortedGroups.
        return groups == null ? (groups = new ArrayList<>()) : groups;
    }

    public List<GroupUse> getSortedGroups() {
        // Sorts a copy by GroupUse's natural order, so groups keeps its own order; an empty or
        // null groups caches an empty list.
        if (sortedGroups == null) {
            if (!ListUtils.isEmpty(groups)) {
                sortedGroups = new ArrayList<>(groups);
                Collections.sort(sortedGroups);
            } else {
                sortedGroups = new ArrayList<>();
            }
        }
        return sortedGroups;
    }

    public List<TagUse> getTags() {
        return tags == null ? (tags = new ArrayList<>()) :tags;
    }

    public List<TagUse> getSortedTags() {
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

    public List<TroubleCode> getTroubleCodes() {
        // Sorts the stored list in place on every call, by ascending severity, and returns that
        // same list rather than a copy. Collections.sort is stable, so codes of equal severity
        // keep their relative order; severities 3, 1, 2 come back as 1, 2, 3.
        Collections.sort(troubleCodes, (code1, code2) -> {
            if (code1.getSeverity() == code2.getSeverity()) {
                return 0;
            }
            return (code1.getSeverity() < code2.getSeverity()) ? -1 : 1;
        });

        return troubleCodes;
    }

    public boolean isVinEditable() {
        return this.isVinEditable;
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
        if (!TextUtils.isEmpty(imageUrl)) {
            // Same as getMarkerImage but passes 256 by 256.
            return Utils.urlTransform(imageUrl, 256, 256);
        }
        return imageUrl;
    }

    public Integer getMarketValue() {
        return vehicleMarketValue;
    }

    public MotionMonitor getMotionMonitor() {
        return motionMonitor;
    }

    public Vehicle setVehicleLocation(VehicleLocation vehicleLocation) {
        this.vehicleLocation = vehicleLocation;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches another Vehicle or a VehicleLite by key; any other type gives false, and so does
        // null, since instanceof is false for null.
        if ((obj instanceof Vehicle)) {
            return ((Vehicle) obj).getKey().equals(this.key);
        }

        if ((obj instanceof VehicleLite)) {
            return ((VehicleLite) obj).getKey().equals(this.key);
        }

        return false;
    }

    public void setMotionMonitor(MotionMonitor motionMonitor) {
        this.motionMonitor = motionMonitor;
    }

    public boolean isOdometerInMiles() {
        // True only for "mi" in any case, such as "MI"; "km" or an empty unit gives false.
        if (Utils.isEmpty(odometerUnit)) {
            return false;
        }
        return odometerUnit.equalsIgnoreCase("mi");
    }

    public Double getFuelEconomy() {
        // Falls back to the style value when the vehicle reports none; both may be null.
        if(fuelEconomy == null){
            return getStyleFuelEconomy();
        }
        return fuelEconomy;
    }

    public String getFuelEconomyUm() {
        // Uses the style unit when Utils.isEmpty accepts the vehicle's own unit.
        if(Utils.isEmpty(fuelEconomyUm)){
            return getStyleFuelEconomyUm();
        }
        return fuelEconomyUm;
    }

    public String getFuelType() {
        // Uses the style fuel type when Utils.isEmpty accepts the vehicle's own type.
        if(Utils.isEmpty(fuelType)){
            return getStyleFuelType();
        }
        return fuelType;
    }

    public String getTrimName() {
        return trimName;
    }

    public String getStyleId() {
        return styleId;
    }

    public String getStyleProvider() {
        return styleProvider;
    }

    public Double getStyleFuelEconomy() {
        return styleFuelEconomy;
    }

    public String getStyleFuelEconomyUm() {
        return styleFuelEconomyUm;
    }

    public String getStyleFuelType() {
        return styleFuelType;
    }

    public Integer getFuelLevel() {
        return fuelLevel;
    }

    /**
     * Returns the style capacity; the class holds no per-vehicle capacity field.
     */
    public Integer getFuelCapacityGal() {
        return styleFuelCapacityGal;
    }

    public boolean getMaintenanceDue() {
        // A missing value counts as not due.
        return maintenanceDue != null ? maintenanceDue.booleanValue() : false;
    }

    public String getScheduleKey() {
        return scheduleKey;
    }

    @Override
    public int compareTo(Vehicle vehicle) {
        // Plain String order of the keys, consistent with equals.
        return this.key.compareTo(vehicle.key);
    }

    @Override
    public int hashCode() {
        // Hashes key alone, so a Vehicle and a VehicleLite that are equal by key also hash alike.
        return key.hashCode();
    }
}
