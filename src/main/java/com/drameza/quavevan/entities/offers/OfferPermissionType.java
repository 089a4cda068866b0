/*
 * Lists the kinds of data an offer may ask for, each with a display label returned by toString and
 * an icon resource; there is no lookup from a label back to its constant.
 */
package com.drameza.quavevan.entities.offers;

import com.drameza.quavevan.R;

public enum OfferPermissionType {

    DRIVING("Driving", R.drawable.offers_icon_driving_info),
    CAR_HEALTH("Car Health", R.drawable.offers_icon_vehicle_health), INFO_ABOUT_YOU("Info About You",
        R.drawable.offers_icon_about_you);

    private int drawableId;
    private String name;

    private OfferPermissionType(String name, int drawableId) {
        this.drawableId = drawableId;
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    @Override
    public String toString() {
        return name;
    }
};
