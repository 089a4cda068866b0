package com.drameza.quavevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.drameza.quavevan.R;
import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.entities.VehicleLite;
import com.drameza.quavevan.entities.VehicleLocation;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * Builds map marker bitmaps for vehicles. The base images are decoded once into static fields and
 * shared by every marker, so they are read but never drawn into.
 */
public class VehicleMarker {

    /**
     * Higher z-index draws above lower, so a marker given SELECTED_ZINDEX sits over markers left
     * at DEFAULT_ZINDEX.
     */
    public static final float SELECTED_ZINDEX = 1;
    public static final float DEFAULT_ZINDEX = 0;

//	Algorithm

// 	- If the vehicle itself has some problems or if it is problematic (on the backend),
//          then we place the separate Problems icon in appropriates place.
//      - For color of the marker we use ONLY the staleness

//	Rotation:
    //  - If the car is >10 mph then we use Directional marker IF the direction of the vehicle available.
//      - Any other cases: we use the non-directional marker

    private static Bitmap markerBaseRecent;
    private static Bitmap markerBaseStale;
    private static Bitmap markerBaseDirectional;
	private static Bitmap markerBaseNonDirectional;
    private static Bitmap problemsBitmap;
    private static Bitmap vehicleBitmapDefault;

    /**
     * Scale from design units, measured against a 172 px wide directional base, to the decoded
     * resource size. targetVehicleSize is the 84-unit photo size in pixels.
     */
    private static float ratio;
    private static int targetVehicleSize;

    /**
     * Adds a marker for a VehicleLite and throws if it has no location. A moving vehicle gets a
     * flat, rotated marker anchored at its centre. A stopped one gets an upright pin anchored at
     * its bottom centre.
     */
    public static Marker addLiveMapMarker(GoogleMap map, VehicleLite vehicle, Bitmap vehicleBitmap){

        initialize(QuavevanApplication.getInstance());

        // A valid vehicle MUST have a valid location to be displayed
        if(vehicle.getLocation() == null) {
            throw new IllegalArgumentException("Vehicle MUST have a valid location to have a marker");
        } else {
            VehicleLocation location = vehicle.getLocation();

            // Use MarkerOptions to set attributes to the marker that is added to the map.
            float cameraBearing = map.getCameraPosition().bearing;
            boolean vehicleHasProblems = vehicle.getHasActiveTroubleCodes() || vehicle.getBatteryImageColor().equals("red");
            // A missing speed counts as 0, so that vehicle can never get the directional base.
            int speedMph = location.getSpeedMph() != null ? location.getSpeedMph().intValue() : 0;
            // -1 stands for "heading unknown" in the directional check below.
            float heading = location.getHeading() == null ? -1 : location.getHeading();

            MarkerOptions options = new MarkerOptions()
                    .position(location.getLatLng())
                    .snippet(null)
                    .zIndex(DEFAULT_ZINDEX)
                    .data(vehicle.getKey())
                    ;

            Bitmap markerBitmap;

            if(location.isInMotion()){
                // In motion marker: stale or recent but rotated to the right direction!
                // If the speed of the vehicle > 10 then we display the directional marker, otherwise - we use non-directional one
                boolean directional = speedMph > 10 && heading != -1 ? true : false;
                // The flat marker turns with the map and is rotated by heading. The centre anchor
                // makes it spin around the vehicle's position.
                options.flat(true).rotation(heading).anchor(0.5f, 0.5f);
                // The photo inside is rotated by cameraBearing - heading, and the marker adds
                // heading. The two sum to the camera bearing at build time, so a later camera turn
                // tilts the photo until the marker is rebuilt.
                markerBitmap = buildInMotion(vehicleBitmap, directional, vehicleHasProblems, heading, cameraBearing);
            } else {
                // Bottom-centre anchor puts the pin's tip on the position.
                options.flat(false).anchor(0.5f, 1);
                markerBitmap = build(vehicleBitmap, location.isStale(), vehicleHasProblems);
            }

            options.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
            Marker marker = map.addMarker(options);
            return marker;
        }
    }

    /**
     * Plain Google Maps version: always the recent base with no problems badge, and the marker is
     * not returned.
     */
    @SuppressWarnings("ResourceType")
    public static void addVehileMarkerAtLocation(com.google.android.gms.maps.GoogleMap map, Bitmap vehicleBitmap, LatLng location){

        initialize(QuavevanApplication.getInstance());
        Bitmap markerBitmap = build(vehicleBitmap, false, false);

        com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions()
                .position(location)
                .snippet(null)
                .flat(false).anchor(0.5f, 1)
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
        map.addMarker(options);
    }

	/**
	 * Same logic as the VehicleLite overload, but a missing location returns null instead of
	 * throwing. Problems come from a trouble code count above 0, and no z-index or data is set.
	 */
	public static com.google.android.gms.maps.model.Marker addLiveMapMarker(com.google.android.gms.maps.GoogleMap map, Vehicle vehicle, Bitmap vehicleBitmap){

		initialize(QuavevanApplication.getInstance());

		// A valid vehicle MUST have a valid location to be displayed
		if (vehicle.getLocation() == null) {
			return null;
		}

		VehicleLocation location = vehicle.getLocation();

		// Use MarkerOptions to set attributes to the marker that is added to the map.
		float cameraBearing = map.getCameraPosition().bearing;
		boolean vehicleHasProblems = vehicle.getTroubleCodeCount() > 0 || vehicle.getBatteryImageColor().equals("red");
		int speedMph = location.getSpeedMph() != null ? location.getSpeedMph().intValue() : 0;
		float heading = location.getHeading() == null ? -1 : location.getHeading();
		com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions()
				.position(location.getLatLng())
				.snippet(null);

		Bitmap markerBitmap;

		if(location.isInMotion()){
			// In motion marker: stale or recent but rotated to the right direction!
			// If the speed of the vehicle > 10 then we display the directional marker, otherwise - we use non-directional one
			boolean directional = speedMph > 10 && heading != -1 ? true : false;
			options.flat(true).rotation(heading).anchor(0.5f, 0.5f);
			markerBitmap = buildInMotion(vehicleBitmap, directional, vehicleHasProblems, heading, cameraBearing);
		} else {
			options.flat(false).anchor(0.5f, 1);
			markerBitmap = build(vehicleBitmap, location.isStale(), vehicleHasProblems);
		}

		options.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
		com.google.android.gms.maps.model.Marker marker = map.addMarker(options);
		return marker;
	}

	/**
	 * The vehicle must have a location, since getLatLng() is called on it directly. Uses the
	 * recent base with no badge.
	 */
	@SuppressWarnings("ResourceType")
	public static com.google.android.gms.maps.model.Marker addCrashAlertMarker(com.google.android.gms.maps.GoogleMap map, Vehicle vehicle, Bitmap vehicleBitmap){

		initialize(QuavevanApplication.getInstance());
		Bitmap markerBitmap = build(vehicleBitmap, false, false);

		com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions()
				.position(vehicle.getLocation().getLatLng())
				.snippet(null)
				.flat(false).anchor(0.5f, 1)
				.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
		com.google.android.gms.maps.model.Marker marker = map.addMarker(options);
		return marker;
	}

    /**
     * Runs once per process. markerBaseDirectional doubles as the "done" flag and is decoded first
     * because ratio is derived from its width.
     */
    private static void initialize(Context c){
        if(markerBaseDirectional != null) return; // Already initialized

        markerBaseDirectional = BitmapFactory.decodeResource(c.getResources(), R.drawable.vehicle_marker_directional);
        markerBaseRecent = BitmapFactory.decodeResource(c.getResources(), R.drawable.vehicle_marker_active);
        markerBaseStale = BitmapFactory.decodeResource(c.getResources(), R.drawable.vehicle_marker_stale);
        markerBaseNonDirectional = BitmapFactory.decodeResource(c.getResources(), R.drawable.vehicle_marker_no_direction);
        vehicleBitmapDefault = BitmapFactory.decodeResource(c.getResources(), R.drawable.vehicles_placeholder_icon);
        problemsBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.map_pin_old_location_indicator);

        // A 258 px wide base gives ratio 1.5, so targetVehicleSize = round(1.5 * 84) = 126 and the
        // white circle radius is 44 * 1.5 = 66.
        ratio =  markerBaseDirectional.getWidth() / 172f;
        targetVehicleSize = Math.round(ratio * 84);
    }

    /**
     * Stopped-vehicle marker: stale or recent base, a white disc, the vehicle photo centred, and
     * an optional problems badge.
     */
    private static Bitmap build(Bitmap vehicleBitmap, boolean stale, boolean hasProblems){

        // Base of the final marker
        Bitmap markerBase = stale ? markerBaseStale : markerBaseRecent;
        Rect baseDestRect = new Rect(0, 0, markerBase.getWidth(), markerBase.getHeight());


        // Image that will be input to the final marker
        Bitmap markerBitmap = Bitmap.createBitmap(markerBase.getWidth(),
                markerBase.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(markerBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(markerBase, null, baseDestRect, paint);

        // Draw white of the circle
        paint.setColor(Color.WHITE);
        // The disc is 88 units across behind an 84-unit photo, leaving a 2-unit white rim.
        canvas.drawCircle(baseDestRect.centerX(), baseDestRect.centerY(), 44 * ratio, paint);

        // Crop the vehicle bitmap to a circle

        Bitmap resizedBitmap = null;
        // A supplied photo is copied before the circle crop. The placeholder is drawn as decoded,
        // without a crop.
        resizedBitmap = vehicleBitmap == null ?
                vehicleBitmapDefault :
                new BitmapTransformer(vehicleBitmap.copy(vehicleBitmap.getConfig(), true))
                        .transform(new CropCircleTransformation()).bitmap();


        // Draw Vehicle part of the marker
        Rect vehicleDestRect = new Rect(0, 0, targetVehicleSize, targetVehicleSize);
        // Centres the photo. With width 172 and target 84 the offset is 44; odd differences round
        // down.
        int xOffset = (baseDestRect.width() - targetVehicleSize) / 2;
        int yOffset = (baseDestRect.height() - targetVehicleSize) / 2;
        vehicleDestRect.offset(xOffset, yOffset);
        canvas.drawBitmap(resizedBitmap, null, vehicleDestRect, paint);

        if(hasProblems){
            Rect problemRect = new Rect(0, 0, problemsBitmap.getWidth(), problemsBitmap.getHeight());
            // The badge is first centred on the disc. The shift below then moves it 46 units out
            // along the up-right diagonal, just past the 44-unit disc edge. Canvas y grows
            // downward, so -val moves it up.
            problemRect.offsetTo(baseDestRect.centerX() - problemsBitmap.getWidth()/2, baseDestRect.centerY() - problemsBitmap.getHeight()/2);
            // At ratio 1, 46 / sqrt(2) = 32.5, rounded to 33 pixels on each axis.
            int val = (int) Math.round((46 * ratio) / Math.sqrt(2));
            problemRect.offset(val, -val);
            canvas.drawBitmap(problemsBitmap, null, problemRect, paint);

        }

        return markerBitmap;
    }

    /**
     * Moving-vehicle marker. The photo, or the placeholder, is always copied because it is cropped
     * and rotated here. There is no stale variant.
     */
    private static Bitmap buildInMotion(Bitmap vehicleBitmap, boolean directional, boolean hasProblems, float heading, float cameraBearing){

        Bitmap resizedBitmap = null;
        if(vehicleBitmap == null){
            Bitmap b = vehicleBitmapDefault;
            resizedBitmap = b.copy(b.getConfig(), true);
        } else {
            resizedBitmap = vehicleBitmap.copy(vehicleBitmap.getConfig(), true);
        }

        // Base of the final marker
        Bitmap markerBase = directional ? markerBaseDirectional : markerBaseNonDirectional;

        // Image that will be input to the final marker
        Bitmap markerBitmap = Bitmap.createBitmap(markerBase.getWidth(),
                markerBase.getHeight(), Bitmap.Config.ARGB_8888);

        // Will ocupy the complete base
        Canvas canvas = new Canvas(markerBitmap);
        Rect baseDestRect = new Rect(0, 0, markerBase.getWidth(), markerBase.getHeight());

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(markerBase, null, baseDestRect, paint);

        // Draw white of the circle
        paint.setColor(Color.WHITE);
        canvas.drawCircle(baseDestRect.centerX(), baseDestRect.centerY(), 44 * ratio, paint);

        // Draw Vehicle part of the marker
        resizedBitmap = new BitmapTransformer(resizedBitmap)
                .transform(new CropCircleTransformation())
                .rotate(cameraBearing - heading)
                .bitmap();

        Rect vehicleDestRect = new Rect(0, 0, targetVehicleSize, targetVehicleSize);
        int xOffset = (baseDestRect.width() - targetVehicleSize) / 2;
        int yOffset = (baseDestRect.height() - targetVehicleSize) / 2;
        vehicleDestRect.offset(xOffset, yOffset);
        // Whatever size the rotated bitmap has, it is scaled into the fixed targetVehicleSize
        // square.
        canvas.drawBitmap(resizedBitmap, null, vehicleDestRect, paint);

        if(hasProblems){
            Bitmap b = problemsBitmap;
            // Rotating a copy leaves the shared problemsBitmap as decoded for other markers.
            Bitmap problemsClone = b.copy(b.getConfig(), true);
            Bitmap rotatedProblemsBitmap = new BitmapTransformer(problemsClone)
                    .rotate(cameraBearing - heading)
                    .bitmap();

            // Sized from the rotated bitmap. The offset is in bitmap coordinates, so on the map
            // the badge's position turns with the heading while its image is counter-rotated.
            Rect problemRect = new Rect(0, 0, rotatedProblemsBitmap.getWidth(), rotatedProblemsBitmap.getHeight());
            problemRect.offsetTo(baseDestRect.centerX() - rotatedProblemsBitmap.getWidth()/2, baseDestRect.centerY() - rotatedProblemsBitmap.getHeight()/2);
            int val = (int) Math.round((46 * ratio) / Math.sqrt(2));
            problemRect.offset(val, -val);
            canvas.drawBitmap(rotatedProblemsBitmap, null, problemRect, paint);
        }

        return markerBitmap;
    }

}
