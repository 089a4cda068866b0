/*
 * Selects offers from a list and picks image URLs for the screen density. The finders scan the
 * whole list without stopping. The image helpers choose the XHDPI URL when the display density is
 * at most 2.0 and the XXHDPI URL above that.
 */
package com.drameza.quavevan.utils;

import android.content.Context;

import com.drameza.quavevan.entities.offers.Offer;

import java.util.List;

/**
 *
 * Handles the Offer logic based on the device. Supports
 * xhdpi and xxhdpi
 */
public class OfferUtils {

    private static final double XXHDPI_DENSITY_FACTOR = 3.0;
    private static final double XHDPI_DENSITY_FACTOR = 2.0;


    private static final String BATTERY_ALERT_SUBCLASS  = "Battery";
    private static final String ENGINE_ALERT_SUBCLASS   = "Engine";


    /**
     * Counts the offers whose getNewOffer is true; an empty list gives 0.
     */
    public static int newOffersCount(List<Offer> offers) {
        int newOffersCount = 0;
        for (Offer offer : offers) {
            if (offer.getNewOffer()){
                newOffersCount++;
            }
        }
        return newOffersCount;
    }

    /**
     * Overwrites the result on each match, so the last offer whose subcategory is exactly
     * "Battery" (case-sensitive) wins; null when none match.
     */
    public static Offer findBatteryOffers(List<Offer> offers) {
        Offer batteryOffer = null;
        for (Offer offer : offers) {
            String subCategory = offer.getCategory().getSubCategoryName();
            if (subCategory != null && subCategory.equals(BATTERY_ALERT_SUBCLASS)) {
                batteryOffer = offer;
            }
        }
        return batteryOffer;
    }

    /**
     * Same scan as findBatteryOffers, for the "Engine" subcategory: the last match, or null.
     */
    public static Offer findEngineOffers(List<Offer> offers) {
        Offer engineOffer = null;
        for (Offer offer : offers) {
            String subCategory = offer.getCategory().getSubCategoryName();
            if (subCategory != null && subCategory.equals(ENGINE_ALERT_SUBCLASS)) {
                engineOffer = offer;
            }
        }
        return engineOffer;
    }

    public static String determinePortaitImageUrl(Context context, Offer offer) {
        float density = context.getResources().getDisplayMetrics().density;

        // Densities 1.0, 1.5 and 2.0 take the XHDPI image; 2.625, 3.0 and higher take XXHDPI.
        if (density <= XHDPI_DENSITY_FACTOR) {
            return offer.getPortraitAndroidXHDPIImageUrl();
        } else {
            return offer.getPortraitAndroidXXHDPIImageUrl();
        }
    }

    public static String determineLandscapeImageUrl(Context context, Offer offer) {
        float density = context.getResources().getDisplayMetrics().density;

        if (density <= XHDPI_DENSITY_FACTOR) {
            return offer.getLandscapeAndroidXHDPIImageUrl();
        } else {
            return offer.getLandscapeAndroidXXHDPIImageUrl();
        }
    }

    public static String determineThankYouImageUrl(Context context, Offer offer) {

        float density = context.getResources().getDisplayMetrics().density;

        // When the thank-you URL for the chosen density is empty per Utils.isEmpty, the landscape
        // URL of the same density is returned instead.
        if (density <= XHDPI_DENSITY_FACTOR) {
            String xhdpi = offer.getThankyouAndroidXHDPIImageUrl();
            return Utils.isEmpty(xhdpi) ? offer.getLandscapeAndroidXHDPIImageUrl() : offer.getThankyouAndroidXHDPIImageUrl() ;
        } else {
            String xxhdpi = offer.getThankyouAndroidXXHDPIImageUrl();
            return Utils.isEmpty(xxhdpi) ? offer.getLandscapeAndroidXXHDPIImageUrl() : offer.getThankyouAndroidXXHDPIImageUrl() ;
        }
    }




}
