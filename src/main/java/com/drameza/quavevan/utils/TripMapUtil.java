/*
 * Turns trip data into Google Map overlays. Point lists or encoded strings become primary-colour
 * polylines whose bounds are returned to the caller, and trip start and end points become green
 * and red markers.
 */
package com.drameza.quavevan.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.Trip;
import com.drameza.quavevan.entities.TripKeyPoint;
import com.drameza.quavevan.entities.TripPoint;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * Draws trips on a map: their paths and their start and end markers.
 */
public class TripMapUtil {

    /**
     * Draws the trip's points as a path; with showEvents, points that carry events get a marker.
     *
     * @return the bounds of the path, or null when there are no points
     */
    public static LatLngBounds addTripPathToMap(Context context, GoogleMap map, Trip trip, List<TripPoint> points, boolean showEvents) {
        // Nothing is drawn and null is returned for a null map or no points.
        if (map == null || ListUtils.isEmpty(points)) return null;
        // 4 dp is converted to pixels, so the line looks equally thick at every screen density.
        PolylineOptions line = new PolylineOptions().width(DisplayUtils.dpToPx(4))
                .color(ContextCompat.getColor(context, R.color.colorPrimary));
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        // One pass feeds both the line, in list order, and the bounds.
        for (TripPoint point : points) {
            line.add(point.getLatLng());
            bounds.include(point.getLatLng());
            if (showEvents && !ListUtils.isEmpty(point.getEvents())) {
                // Only the first event of a point titles its orange marker.
                map.addMarker(new MarkerOptions().position(point.getLatLng())
                        .title(StringUtil.capitalizeFirstLetter(point.getEvents().get(0)))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
            }
        }
        map.addPolyline(line);
        // build is safe here because at least one point was included; with none it would throw.
        return bounds.build();
    }

    public static void addTripMarkersToMap(Context context, GoogleMap map, List<Trip> trips) {
        // A null list draws nothing; each trip adds up to two markers.
        if (map == null || trips == null) return;
        for (Trip trip : trips) {
            addKeyPoint(map, trip.getStartPoint(), BitmapDescriptorFactory.HUE_GREEN);
            addKeyPoint(map, trip.getEndPoint(), BitmapDescriptorFactory.HUE_RED);
        }
    }

    private static void addKeyPoint(GoogleMap map, TripKeyPoint point, float hue) {
        // A trip missing a start or end point gets only the other marker.
        if (point == null) return;
        map.addMarker(new MarkerOptions().position(point.getLatLng()).title(point.getDisplayName())
                .icon(BitmapDescriptorFactory.defaultMarker(hue)));
    }

    /**
     * @return the bounds of the decoded path, or null when there are no points
     */
    public static LatLngBounds addEncodedPathToMap(Context context, GoogleMap map, String encodedPolyline) {
        List<LatLng> path = GoogleMapUtil.decode(encodedPolyline);
        // An empty decoded path returns null before any drawing.
        if (ListUtils.isEmpty(path)) return null;
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng latLng : path) bounds.include(latLng);
        // Same width and colour as addTripPathToMap, but with no event markers.
        map.addPolyline(new PolylineOptions().addAll(path).width(DisplayUtils.dpToPx(4))
                .color(ContextCompat.getColor(context, R.color.colorPrimary)));
        return bounds.build();
    }
}
