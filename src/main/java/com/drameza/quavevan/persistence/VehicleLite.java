/*
 * Flattens the nested vehicle API model into one Room row. The copy constructor pulls the driver
 * and location sub-objects into plain columns, stamps the time of the copy, and leaves null every
 * column the source lacks. Room builds rows through the no-argument constructor and the setters.
 * App code builds them from API data through the @Ignore constructor. The table name Room uses is
 * the one given in @Entity, VehicleDb. getModelDescription joins the year, make, model and trim
 * columns into one display label.
 */
package com.drameza.quavevan.persistence;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.drameza.quavevan.entities.Driver;
import com.drameza.quavevan.entities.GroupUse;
import com.drameza.quavevan.entities.TagUse;
import com.drameza.quavevan.entities.VehicleLocation;
import com.drameza.quavevan.utils.DateTimeUtil;

import org.threeten.bp.OffsetDateTime;

import java.util.List;

/**
 * Room entity caching a vehicle of the account's vehicle list (table vehicle_lite), copied from the
 * entities.VehicleLite API model; the live map reads it back.
 */
@Entity(tableName = "VehicleDb")
public class VehicleLite {
    /**
     * Primary key of the row. Room needs it non-null, so it starts as "" until the copy
     * constructor or setKey replaces it. Rows copied from the same API vehicle share the same key.
     */
    @PrimaryKey
    @NonNull
    private String key = "";
    /**
     * Local time at which this row was built from API data, not a time sent by the server. Room
     * needs a registered type converter to store OffsetDateTime columns like this one.
     */
    private OffsetDateTime receivedTimestamp;
    private String nickname;
    private String milStatus;
    private Double batteryVolts;
    private String primaryDriverKey;
    /**
     * firstName through score are all copied from the vehicle's Driver. They stay null when the
     * API gives no driver.
     */
    private String firstName;
    private String lastName;
    private String driverKey;
    private String profileImageUrl;
    private String checkinKey;
    private OffsetDateTime expires;
    private Integer score;
    /**
     * locationTimestamp through heading all come from the VehicleLocation. They stay null when
     * there is none.
     */
    private OffsetDateTime locationTimestamp;
    private Double latitude;
    private Double longitude;
    private Float speedMph;
    private String motionStatus;
    private Integer heading;
    private String imageUrl;
    private String modelName;
    private Integer modelYear;
    private String makeName;
    private String trimName;
    private Integer fuelLevel;
    private String vin;
    private Integer odometer;
    private String odometerUm;
    private Boolean hasActiveTroubleCodes;
    private Boolean maintenanceDue;
    /**
     * Room cannot store List columns by itself, so tags and groups also depend on registered type
     * converters.
     */
    private List<TagUse> tags;
    private List<GroupUse> groups;

    /**
     * Room uses this constructor to rebuild a row before filling it through the setters.
     */
    public VehicleLite() {
    }

    @Ignore
    public VehicleLite(com.drameza.quavevan.entities.VehicleLite vehicle) {
        key = vehicle.getKey();
        // Stamped with the device clock when the copy is made, not taken from the vehicle's own
        // report time.
        receivedTimestamp = OffsetDateTime.now();
        nickname = vehicle.getNickname();
        milStatus = vehicle.getMilStatus();
        batteryVolts = vehicle.getBatteryVolts();
        primaryDriverKey = vehicle.getPrimaryDriverKey();
        Driver driver = vehicle.getDriver();
        // A missing driver leaves all seven driver columns null instead of failing on the nested
        // getters.
        if (driver != null) {
            driverKey = driver.getKey();
            firstName = driver.getFirstName();
            lastName = driver.getLastName();
            profileImageUrl = driver.getProfileImageUrl();
            checkinKey = driver.getCheckinKey();
            // DateTimeUtil converts the API's expiry into the OffsetDateTime this column holds.
            expires = DateTimeUtil.toOffsetDateTime(driver.getExpires());
            // The nested score object is unwrapped to its number. A null score object gives a null
            // column rather than an exception.
            score = driver.getScore() == null ? null : driver.getScore().getScore();
        }
        VehicleLocation location = vehicle.getLocation();
        // Without a location, all six location columns stay null, so readers must check latitude
        // and longitude for null before using them.
        if (location != null) {
            locationTimestamp = DateTimeUtil.toOffsetDateTime(location.getTimestamp());
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            speedMph = location.getSpeedMph();
            motionStatus = location.getMotionStatus();
            heading = location.getHeading();
        }
        imageUrl = vehicle.getImageUrl();
        modelName = vehicle.getModelName();
        modelYear = vehicle.getModelYear();
        makeName = vehicle.getMakeName();
        trimName = vehicle.getTrimName();
        fuelLevel = vehicle.getFuelLevel();
        vin = vehicle.getVin();
        odometer = vehicle.getOdometer();
        odometerUm = vehicle.getOdometerUm();
        hasActiveTroubleCodes = vehicle.getHasActiveTroubleCodes();
        maintenanceDue = vehicle.getMaintenanceDue();
        // The source's lists are stored as the same objects, not copies, so a later change to a
        // source list also shows through this object.
        tags = vehicle.getTags();
        groups = vehicle.getGroups();
    }

    /** e.g. "2016 Honda Civic EX" */
    public String getModelDescription() {
        // Builds the label in the order year, make, model, trim. It skips null and empty parts and
        // puts one space only between the parts it keeps.
        StringBuilder description = new StringBuilder();
        for (Object part : new Object[]{modelYear, makeName, modelName, trimName}) {
            if (part != null && !part.toString().isEmpty()) {
                // The separator is added only once the builder already holds text, so there is
                // never a leading space. For example, year 2016, make null, model "Sedan" and trim
                // "" give "2016 Sedan".
                description.append(description.length() == 0 ? "" : " ").append(part);
            }
        }
        // If all four parts are null or empty, the result is "" rather than null.
        return description.toString();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public OffsetDateTime getReceivedTimestamp() {
        return receivedTimestamp;
    }

    public void setReceivedTimestamp(OffsetDateTime receivedTimestamp) {
        this.receivedTimestamp = receivedTimestamp;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMilStatus() {
        return milStatus;
    }

    public void setMilStatus(String milStatus) {
        this.milStatus = milStatus;
    }

    public Double getBatteryVolts() {
        return batteryVolts;
    }

    public void setBatteryVolts(Double batteryVolts) {
        this.batteryVolts = batteryVolts;
    }

    public String getPrimaryDriverKey() {
        return primaryDriverKey;
    }

    public void setPrimaryDriverKey(String primaryDriverKey) {
        this.primaryDriverKey = primaryDriverKey;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDriverKey() {
        return driverKey;
    }

    public void setDriverKey(String driverKey) {
        this.driverKey = driverKey;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getCheckinKey() {
        return checkinKey;
    }

    public void setCheckinKey(String checkinKey) {
        this.checkinKey = checkinKey;
    }

    public OffsetDateTime getExpires() {
        return expires;
    }

    public void setExpires(OffsetDateTime expires) {
        this.expires = expires;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public OffsetDateTime getLocationTimestamp() {
        return locationTimestamp;
    }

    public void setLocationTimestamp(OffsetDateTime locationTimestamp) {
        this.locationTimestamp = locationTimestamp;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Float getSpeedMph() {
        return speedMph;
    }

    public void setSpeedMph(Float speedMph) {
        this.speedMph = speedMph;
    }

    public String getMotionStatus() {
        return motionStatus;
    }

    public void setMotionStatus(String motionStatus) {
        this.motionStatus = motionStatus;
    }

    public Integer getHeading() {
        return heading;
    }

    public void setHeading(Integer heading) {
        this.heading = heading;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public Integer getModelYear() {
        return modelYear;
    }

    public void setModelYear(Integer modelYear) {
        this.modelYear = modelYear;
    }

    public String getMakeName() {
        return makeName;
    }

    public void setMakeName(String makeName) {
        this.makeName = makeName;
    }

    public String getTrimName() {
        return trimName;
    }

    public void setTrimName(String trimName) {
        this.trimName = trimName;
    }

    public Integer getFuelLevel() {
        return fuelLevel;
    }

    public void setFuelLevel(Integer fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public Integer getOdometer() {
        return odometer;
    }

    public void setOdometer(Integer odometer) {
        this.odometer = odometer;
    }

    public String getOdometerUm() {
        return odometerUm;
    }

    public void setOdometerUm(String odometerUm) {
        this.odometerUm = odometerUm;
    }

    public Boolean getHasActiveTroubleCodes() {
        return hasActiveTroubleCodes;
    }

    public void setHasActiveTroubleCodes(Boolean hasActiveTroubleCodes) {
        this.hasActiveTroubleCodes = hasActiveTroubleCodes;
    }

    public Boolean getMaintenanceDue() {
        return maintenanceDue;
    }

    public void setMaintenanceDue(Boolean maintenanceDue) {
        this.maintenanceDue = maintenanceDue;
    }

    public List<TagUse> getTags() {
        return tags;
    }

    public void setTags(List<TagUse> tags) {
        this.tags = tags;
    }

    public List<GroupUse> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupUse> groups) {
        this.groups = groups;
    }
}
