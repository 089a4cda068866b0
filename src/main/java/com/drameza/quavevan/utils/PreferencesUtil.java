/*
 * Reads and writes named settings in the app's default SharedPreferences. Each getter supplies the
 * default used when its key was never written, and every setter writes with apply. A getter and
 * its setter must use the same key string.
 */
package com.drameza.quavevan.utils;

import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import com.drameza.quavevan.QuavevanApplication;

/**
 * The app's settings kept in the default shared preferences.
 */
public class PreferencesUtil {

    private static SharedPreferences prefs() {
        // Fetched on each call from the application instance, so callers need no Context.
        return PreferenceManager.getDefaultSharedPreferences(QuavevanApplication.getInstance());
    }

    /** "activation_none", "activation_full" or "activation_drive" */
    public static String getActivationPhase() {
        // A phase that was never set reads as activation_full.
        return prefs().getString("activation_phase", "activation_full");
    }

    public static void setActivationPhase(String phase) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // the set sees the new value.
        prefs().edit().putString("activation_phase", phase).apply();
    }

    public static boolean getMapShowGeoFences() {
        // Geofences and clusters default to shown; traffic and satellite default to hidden.
        return prefs().getBoolean("map_show_geofences", true);
    }

    public static void setMapShowGeoFences(boolean show) {
        prefs().edit().putBoolean("map_show_geofences", show).apply();
    }

    public static boolean getMapShowTraffic() {
        return prefs().getBoolean("map_show_traffic", false);
    }

    public static void setMapShowTraffic(boolean show) {
        prefs().edit().putBoolean("map_show_traffic", show).apply();
    }

    public static boolean getMapShowSatellite() {
        return prefs().getBoolean("map_show_satellite", false);
    }

    public static void setMapShowSatellite(boolean show) {
        prefs().edit().putBoolean("map_show_satellite", show).apply();
    }

    public static boolean getMapShowClusters() {
        return prefs().getBoolean("map_show_clusters", true);
    }

    public static void setMapShowClusters(boolean show) {
        prefs().edit().putBoolean("map_show_clusters", show).apply();
    }

    public static int getNewOfferCount() {
        // Zero until first set.
        return prefs().getInt("new_offer_count", 0);
    }

    public static void setNewOfferCount(int count) {
        prefs().edit().putInt("new_offer_count", count).apply();
    }

    /** The offer application in progress, as JSON; null removes it. */
    public static void setOfferApplication(Object application) {
        // Stored as a Gson JSON string under offer_application.
        if (application == null) prefs().edit().remove("offer_application").apply();
        else prefs().edit().putString("offer_application", GsonUtil.getSharedInstance().toJson(application)).apply();
    }

    public static void setLocationTrackingStatus(boolean enabled) {
        prefs().edit().putBoolean("location_tracking", enabled).apply();
    }

    public static void setDoneShown(boolean shown) {
        prefs().edit().putBoolean("activation_done_shown", shown).apply();
    }
}
