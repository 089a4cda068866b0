/*
 * Holds the values the activation wizard collects across its pages for the preview and claim
 * requests. It also keeps flags telling whether the serial number and activation code were
 * scanned. All values start null except the tag keys, which start as an empty array, and the
 * scanned flags, which start false.
 */
package com.drameza.quavevan.device;

import com.drameza.quavevan.entities.TagUse;

import java.util.List;

public class ActivationModel {

    ActivationModel() {

    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * Sets the serial number together with its scanned flag. The one-argument setter leaves the
     * flag as it was.
     */
    public void setSerialNo(String serialNo, boolean wasScanned) {
        this.serialNo = serialNo;
        serialNoWasScanned = wasScanned;
    }

    public String getVehicleNick() {
        return vehicleNick;
    }

    public void setVehicleNick(String vehicleNick) {
        this.vehicleNick = vehicleNick;
    }

    public Integer getOdometer() {
        return odometer;
    }

    public void setOdometer(Integer odometer) {
        this.odometer = odometer;
    }

    public String getOdometerUnit() {
        return odometerUnit;
    }

    public void setOdometerUnit(String odometerUnit) {
        this.odometerUnit = odometerUnit;
    }

    public String getDriverKey() {
        return driverKey;
    }

    public void setDriverKey(String driverKey) {
        this.driverKey = driverKey;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    /**
     * Sets the activation code together with its scanned flag. The one-argument setter leaves the
     * flag unchanged.
     */
    public void setActivationCode(String activationCode, boolean wasScanned) {
        this.activationCode = activationCode;
        activationCodeWasScanned = wasScanned;
    }

    /**
     * Unboxes the stored Boolean. It starts false, but if null was passed to
     * setActivationCodeWasScanned this throws NullPointerException.
     */
    public boolean getActivationCodeWasScanned() { return activationCodeWasScanned; }

    public void setActivationCodeWasScanned(Boolean activationCodeWasScanned) {
        this.activationCodeWasScanned = activationCodeWasScanned;
    }

    /**
     * Same unboxing as the activation code flag. A null stored by setSerialNoWasScanned makes this
     * throw.
     */
    public boolean getSerialNoWasScanned() { return serialNoWasScanned; }

    public void setSerialNoWasScanned(Boolean serialNoWasScanned) {
        this.serialNoWasScanned = serialNoWasScanned;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String[] getTagKeys() {
        return tagKeys;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    /**
     * Replaces the tag keys with the key of each TagUse, in list order. An empty list gives an
     * empty array, and a null list throws.
     */
    public void setTags(List<TagUse> tagUses) {
        tagKeys = new String[tagUses.size()];
        for (int i = 0; i < tagUses.size(); i++) {
            tagKeys[i] = tagUses.get(i).getKey();
        }
    }

    private String vehicleNick = null;
    private Integer odometer = null;
    private String odometerUnit = null;
    private String driverKey = null;
    private String activationCode = null;
    private String serialNo = null;
    private String groupKey = null;
    /**
     * Starts empty rather than null, so the claim receives an array even when no tags were chosen.
     */
    private String[] tagKeys = new String[0];

    private Boolean activationCodeWasScanned = false;
    private Boolean serialNoWasScanned = false;
}
