package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Preview of a device claim mapped from JSON. Each status-style getter turns a missing flag into
 * false.
 */
public class DeviceClaimPreview {

    @SerializedName("device_key")
    private String deviceKey;
    @SerializedName("device_status")
    private Boolean deviceStatus;
    @SerializedName("device_sim_status")
    private Boolean deviceSimStatus;
    @SerializedName("requires_billing_info")
    private Boolean requiresBillingInfo;
    @SerializedName("activation_code_status")
    private Boolean activationCodeStatus;
    @SerializedName("device_updated")
    private Date deviceUpdated;
    @SerializedName("device_created")
    private Date deviceCreated;
    @SerializedName("subscription_plan_name")
    private String subscriptionPlanName;
    @SerializedName("sku")
    private String sku;

    public String getSku()
    {
        return sku;
    }

    /**
     * A missing requires_billing_info reads as false, so billing details are not requested.
     */
    public Boolean isBillingInfoRequired()
    {
        return requiresBillingInfo == null ? false : requiresBillingInfo;
    }

    public Date getDeviceUpdated()
    {
        return deviceUpdated;
    }

    public String getSubscriptionPlanName()
    {
        return subscriptionPlanName;
    }

    /**
     * Returns false when device_sim_status was absent.
     */
    public Boolean isSimActive()
    {
        return deviceSimStatus == null ? false : deviceSimStatus;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public Date getDeviceCreated() {
        return deviceCreated;
    }

    /**
     * Reads the device_status flag and returns false when it was absent.
     */
    public Boolean isQuavevanKeyCodeValid()
    {
        return deviceStatus == null ? false : deviceStatus;
    }

    /**
     * Returns false when activation_code_status was absent.
     */
    public Boolean isActivationCodeValid()
    {
        return activationCodeStatus == null ? false : activationCodeStatus;
    }
}
