/*
 * Builds Google Maps web URLs with a destination, and optionally a start, and opens them with
 * ACTION_VIEW so the system picks the app.
 */
package com.drameza.quavevan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drameza.quavevan.QuavevanApplication;
import com.google.android.gms.maps.model.LatLng;

/**
 * Hands a route to the device's navigation app.
 */
public class DirectionsUtil {

    /** Directions from where the user is to dest. */
    public static void getDirections(LatLng dest) {
        Uri uri = Uri.parse("http://maps.google.com/maps?daddr=" + dest.latitude + "," + dest.longitude);
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
        QuavevanApplication.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void getDirectionsForArrivalDestination(Context context, LatLng origin, LatLng dest) {
        // Coordinates go in as plain double text, e.g. saddr=40.7,-74.0&daddr=40.8,-73.9.
        Uri uri = Uri.parse("http://maps.google.com/maps?saddr=" + origin.latitude + "," + origin.longitude
                + "&daddr=" + dest.latitude + "," + dest.longitude);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
