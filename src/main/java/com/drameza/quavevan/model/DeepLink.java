/*
 * Each static method builds a new Uri from the fixed scheme, a screen authority and optional path
 * segments or query parameters. No state is shared, so the methods can be called in any order.
 */
package com.drameza.quavevan.model;

import android.net.Uri;

/**
 * Builds links in the "quavevan" scheme. The authority selects the screen, and path segments or query
 * parameters carry ids.
 */
public class DeepLink {

    public static Uri liveMap() {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("livemap")
                .build();
    }

    public static Uri apps() {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("apps")
                .build();
    }

    public static Uri roadside() {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("roadside")
                .build();
    }

    public static Uri activiate(String serial, String code) {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("activate")
                .appendQueryParameter("serial", serial)
                .appendQueryParameter("code", code)
                .build();
    }

    public static Uri trips() {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("trips")
                .build();
    }

    public static Uri trips(String startWith) {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("trips")
                .appendPath(startWith)
                .build();
    }

    public static Uri trip(String vehicleId) {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("trips")
                .appendPath("vehicle")
                .appendPath(vehicleId)
                .build();
    }

    public static Uri tagTrip(String tripId, String tag) {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("trip")
                .appendPath(tripId)
                .appendPath("tag")
                .appendPath(tag)
                .build();
    }

    /**
     * All settings links share the "settings" authority; the first path segment picks the section
     * (alerts, location or profile).
     */
    public static Uri alertSettings() {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("settings")
                .appendPath("alerts")
                .build();
    }

    public static Uri locationSettings() {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("settings")
                .appendPath("location")
                .build();
    }

    public static Uri profileSettings() {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("settings")
                .appendPath("profile")
                .build();
    }

    public static Uri perks() {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("perks")
                .build();
    }

    /**
     * The perk id goes directly after the authority, while perks() alone has no path.
     */
    public static Uri perk(String perkId) {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("perks")
                .appendPath(perkId)
                .build();
    }

    public static Uri vehicles() {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("vehicles")
                .build();
    }

    public static Uri vehicleEdit(String vehicleId) {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("vehicles")
                .appendPath("edit")
                .appendPath(vehicleId)
                .build();
    }

    public static Uri vehicleHealth(String vehicleId) {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("vehicles")
                .appendPath("health")
                .appendPath(vehicleId)
                .build();
    }

    public static Uri vehicleMaintenance(String vehicleId, String maintenanceId) {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("vehicles")
                .appendPath("maintenance")
                .appendPath(vehicleId)
                .appendPath(maintenanceId)
                .build();
    }

    /**
     * The action segment is the hyphenated "trouble-codes".
     */
    public static Uri vehicleEngineCodes(String vehicleId) {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("vehicles")
                .appendPath("trouble-codes")
                .appendPath(vehicleId)
                .build();
    }

    public static Uri places() {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("places")
                .build();
    }

    public static Uri invites() {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("invites")
                .build();
    }

    /**
     * Built like perk(String): the invite id is the only path segment.
     */
    public static Uri invite(String inviteId) {
        return new Uri.Builder()
                .scheme("quavevan")
                .authority("invites")
                .appendPath(inviteId)
                .build();
    }
}
