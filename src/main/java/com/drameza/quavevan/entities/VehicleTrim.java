/*
 * Read-only Gson model of one vehicle trim: style text, vehicle id, two enabled flags and an array
 * of QuavevanInternalService.VehicleTrimWrapper.Links entries. A missing boolean key leaves its
 * flag false, missing style, id or links stay null, and getLinks returns the stored array itself.
 */
package com.drameza.quavevan.entities;

import com.google.gson.annotations.SerializedName;
import com.drameza.quavevan.network.QuavevanInternalService;

public class VehicleTrim
{
    @SerializedName("style")
    private String style;

    @SerializedName("build_enabled")
    private boolean build_enabled;

    @SerializedName("links")
    private QuavevanInternalService.VehicleTrimWrapper.Links[] links;

    @SerializedName("vehicle_shopper_enabled")
    private boolean vehicle_shopper_enabled;

    @SerializedName("vehicle_id")
    private String vehicle_id;

    public String getStyle()
    {
        return style;
    }

    public boolean getBuildEnabled()
    {
        return build_enabled;
    }

    public QuavevanInternalService.VehicleTrimWrapper.Links[] getLinks()
    {
        return links;
    }

    public boolean getVehicleShopper_Enabled()
    {
        return vehicle_shopper_enabled;
    }

    public String getVehicleId()
    {
        return vehicle_id;
    }
}
