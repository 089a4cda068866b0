/*
 * Maps each offer category to its display label and icon resource, and finds a constant from a
 * label without regard to case.
 */
package com.drameza.quavevan.entities.offers;

import com.drameza.quavevan.R;

public enum OfferCategoryType {
    OTHER("Generic", R.drawable.offer_icon_other),
    NEW_CAR_AND_RESALE("New Car & Resale", R.drawable.offer_icon_resale),
    SERVICE_AND_REPAIR("Service & Repair", R.drawable.offer_icon_service),
    WARRANTY("Warranty", R.drawable.offer_icon_warranty),
    PARTS_AND_SUPPLIES("Parts & Supplies", R.drawable.offer_icon_tires),
    ROADSIDE_SERVICE("Roadside Service", R.drawable.offer_icon_roadside_service),
    INSURANCE("Insurance", R.drawable.offer_icon_insurance);

    private String name;
    private int drawableId;

    private OfferCategoryType(String name, int drawableId) {
        this.name = name;
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    /**
     * Returns the label, so Enum.valueOf cannot parse the result back; use
     * getOfferCategoryTypeByName for that.
     */
    @Override
    public String toString() {
        return name;
    }
    /**
     * Compares against the labels, not the constant names: "service & repair" gives
     * SERVICE_AND_REPAIR, while "SERVICE_AND_REPAIR" or a null name gives null.
     */
    public static OfferCategoryType getOfferCategoryTypeByName(String name) {
        OfferCategoryType result = null;
        if (name != null) {
            for (OfferCategoryType trip : OfferCategoryType.values()) {
                if (name.equalsIgnoreCase(trip.name)) {
                    result = trip;
                    break;
                }
            }
        }
        return result;
    }

}
