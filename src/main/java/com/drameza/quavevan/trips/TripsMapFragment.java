/*
 * Draws one or more trips on a Google map with a bottom sheet of trip metrics, and can share a
 * snapshot of the map. setTrips first draws each trip's encoded polyline, then loadTripPoints
 * fetches full trip points off the main thread and redraws them with displayTripsInFull; both
 * drawing paths store the combined LatLngBounds in tripBounds, which camera moves and the zoom
 * button reuse. Because the map arrives asynchronously, setTrips and the getMapAsync callback each
 * check for the other, and whichever runs second does the drawing. tripPointList is kept
 * index-aligned with tripList.
 */
package com.drameza.quavevan.trips;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.drameza.quavevan.R;
import com.drameza.quavevan.components.TripMetricsView;
import com.drameza.quavevan.contentprovider.QuavevanFileProvider;
import com.drameza.quavevan.entities.Trip;
import com.drameza.quavevan.entities.TripPoint;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.BitmapUtil;
import com.drameza.quavevan.utils.DisplayUtils;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.NumberUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.StringUtil;
import com.drameza.quavevan.utils.TripMapUtil;
import com.drameza.quavevan.utils.Utils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TripsMapFragment extends Fragment {
    /**
     * Trips being shown; setTrips replaces the whole list.
     */
    List<Trip> tripList = new ArrayList<>();
    /**
     * Points for tripList.get(i) live at index i; empty inner lists mean the points have not been
     * loaded yet.
     */
    List<List<TripPoint>> tripPointList = new ArrayList<>();
    /**
     * Null until a draw includes at least one point, and reset to null when building the bounds
     * fails.
     */
    LatLngBounds tripBounds = null;
    /**
     * Null until getMapAsync delivers the map; the drawing methods return early while it is null.
     */
    GoogleMap googleMap;
    /**
     * The running trip-points fetch; it is cancelled when new trips arrive or when the view is
     * destroyed.
     */
    Subscription mapPointsSub = null;

    @BindView(R.id.btnMapType)
    FloatingActionButton btnMapType;

    @BindView(R.id.btnZoom)
    FloatingActionButton btnZoom;

    @BindView(R.id.errorLayout)
    View errorLayout;

    @BindView(R.id.mapView)
    MapView mapView;

    @BindView(R.id.fab_progress)
    CircleProgressBar progressBar;

    @BindView(R.id.bottom_sheet)
    ViewGroup bottomSheet;

    @BindView(R.id.tripMetricsView)
    TripMetricsView tripMetricsView;

    BottomSheetBehavior bottomSheetBehavior;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_trips_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views have to be bound before anything below, since bottomSheet and tripMetricsView are
        // used right away.
        ButterKnife.bind(this, view);
        MapsInitializer.initialize(getActivity());
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        tripMetricsView.setMetricsVisibility(View.VISIBLE);
        tripMetricsView.setMergeButtonState(TripMetricsView.MergeState.None);
        tripMetricsView.setMapButtonVisible(false);
        tripMetricsView.setTagButtonVisible(false);
        // MapView needs its own onCreate with the saved state before getMapAsync; the lifecycle
        // overrides below forward the remaining calls.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(map -> {
            googleMap = map;
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.quavevan_mapsstyle));
            googleMap.clear();
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            // Each side gets 30dp of padding, and the bottom gets 30 + 84 = 114dp, so fitted
            // bounds stay above the collapsed bottom sheet.
            int bottomPadding = DisplayUtils.dpToPx(84); // room for the bottom sheet
            int padding = DisplayUtils.dpToPx(30);
            googleMap.setPadding(padding, padding, padding, padding + bottomPadding);
            // If setTrips ran before the map was ready, the trips were stored but not drawn; they
            // are drawn here, with full points when these are already loaded and with encoded
            // polylines otherwise.
            if (tripList.size() > 0) {
                if (hasTripPoints()) {
                    displayTripsInFull();
                } else {
                    displayEncodedMap();
                }
                // The camera moves only after the map has loaded, because newLatLngBounds with no
                // size needs the map to be laid out.
                googleMap.setOnMapLoadedCallback(() -> {
                    if (tripBounds != null)
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(tripBounds, 0));
                });
            }
        });
    }

    private boolean hasTripPoints() {
        // True only when the first trip has a non-empty point list; later trips are not checked.
        return tripPointList.size() > 0 && tripPointList.get(0) != null && tripPointList.get(0).size() > 0;
    }

    /**
     * Draws each trip's encoded polyline and adds markers for all trips, widening the bounds with
     * every box that is returned; a trip with an empty polyline adds no path.
     */
    private void displayEncodedMap() {
        if (googleMap == null) return;
        googleMap.clear();
        LatLngBounds.Builder tripBoundsBuilder = new LatLngBounds.Builder();
        for (Trip trip : tripList) {
            if (!TextUtils.isEmpty(trip.getEncodedPolyline())) {
                LatLngBounds bounds = TripMapUtil.addEncodedPathToMap(getContext(), googleMap, trip.getEncodedPolyline());
                if (bounds != null) {
                    tripBoundsBuilder.include(bounds.northeast);
                    tripBoundsBuilder.include(bounds.southwest);
                }
            }
        }
        TripMapUtil.addTripMarkersToMap(getContext(), googleMap, tripList);
        // LatLngBounds.Builder.build throws when nothing was included, for example when no trip
        // has a polyline; tripBounds then becomes null and callers skip the camera move.
        try {
            tripBounds = tripBoundsBuilder.build();
        } catch (Exception e) {
            tripBounds = null;
        }
    }

    /**
     * Called by the activity once trips are fetched; the view must already be bound, since
     * progressBar and tripMetricsView are used directly.
     */
    public void setTrips(List<Trip> trips) {
        tripList = trips;
        // Any fetch for the previous trip list is cancelled, so its result cannot be written into
        // the new tripPointList.
        RxUtils.unsubscribe(mapPointsSub);
        mapPointsSub = null;
        progressBar.setVisibility(View.GONE);
        tripMetricsView.setTrips(trips);
        // Gives one empty point list per trip, so hasTripPoints is false and loadTripPoints will
        // fetch; for 3 trips the list holds 3 empty entries.
        tripPointList = new ArrayList<>(Collections.nCopies(tripList.size(), new ArrayList<>()));
        if (tripList.size() > 0) {
            // Encoded polylines show something right away while the full points load; if googleMap
            // is still null, displayEncodedMap draws nothing and the map callback draws later.
            displayEncodedMap();
            if (tripBounds != null)
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(tripBounds, 0));
            loadTripPoints();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mapView is null until the view is bound, so each forwarded lifecycle call checks it
        // first.
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps onSuccess and onError from touching views after they are released.
        RxUtils.unsubscribe(mapPointsSub);
        mapPointsSub = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    /**
     * Shows the spinner, then either fetches points for all trips or, when the first trip already
     * has points, redraws from what is held.
     */
    public void loadTripPoints() {
        if (ListUtils.isEmpty(tripList)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        if (!hasTripPoints()) { //asynchronously get trip_points and display them on map when available
            mapPointsSub = DataModel.getTripPointsForTrips(tripList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<Map<String, List<TripPoint>>>() {
                        @Override
                        public void onSuccess(Map<String, List<TripPoint>> tripPoints) {
                            progressBar.setVisibility(View.GONE);
                            mapPointsSub = null;
                            // The result map is keyed by trip key; a trip whose key is absent gets
                            // a null entry at its index.
                            for (int i = 0; i < tripList.size(); i++) {
                                tripPointList.set(i, tripPoints.get(tripList.get(i).getKey()));
                            }
                            // The full paths replace the encoded polylines, and the camera is
                            // refitted to the new bounds.
                            displayTripsInFull();
                            if (tripBounds != null)
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(tripBounds, 0));
                        }

                        @Override
                        public void onError(Throwable error) {
                            progressBar.setVisibility(View.GONE);
                            mapPointsSub = null;
                            // The error layout stays visible until a later displayTripsInFull
                            // hides it; tapping it opens onErrorInfo.
                            errorLayout.setVisibility(View.VISIBLE);
                            UserModel.handleAuthError(getContext(), error);
                        }
                    });
        } else {
            displayTripsInFull();
        }
    }

    /**
     * Clears the map, draws every trip from its points, adds markers, and builds tripBounds from
     * each path's box.
     */
    void displayTripsInFull() {
        if (googleMap == null) return;
        errorLayout.setVisibility(View.GONE);
        googleMap.clear();
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (int i = 0; i < tripList.size(); i++) {
            LatLngBounds bounds = TripMapUtil.addTripPathToMap(
                    getContext(), googleMap, tripList.get(i),
                    tripPointList.get(i), true);
            if (bounds != null) {
                boundsBuilder.include(bounds.northeast);
                boundsBuilder.include(bounds.southwest);
            }
        }
        TripMapUtil.addTripMarkersToMap(getContext(), googleMap, tripList);
        // If no path yields bounds, Builder.build throws; unlike displayEncodedMap, this case also
        // finishes the host activity.
        try {
            tripBounds = boundsBuilder.build();
        } catch (Exception e) {
            tripBounds = null;
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    @OnClick(R.id.btnZoom)
    void zoomTrip() {
        // Zooming does nothing until bounds exist.
        if (tripBounds != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(tripBounds, 0));
        }
    }

    @OnClick(R.id.btnMapType)
    void onSwitchMapType() {
        if (googleMap == null) return;
        // Toggles between normal and hybrid; any other map type goes back to normal, and the
        // button icon changes to match.
        if (googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            btnMapType.setBackgroundResource(R.drawable.ic_map_hybrid_24dp);
        } else {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            btnMapType.setBackgroundResource(R.drawable.ic_map_earth_24dp);
        }
    }

    @OnClick(R.id.errorLayout)
    void onErrorInfo() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.trip_map_error_title)
                .setMessage(R.string.trip_map_error_text)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Formats seconds using the largest unit and adds leftover minutes only past an hour. For
     * example, 45 gives 45 seconds, and 150 gives 2 minutes with the remainder dropped. 3900 gives
     * 1 hour and 5 minutes, since 3900/3600 = 1 and (3900/60) % 60 = 65 % 60 = 5. The unit words
     * come from NumberUtil.
     */
    String getTotalTimeString(int totalSeconds) {
        String timeString;
        if (totalSeconds < 60) {
            timeString = String.format("%d %s", totalSeconds, NumberUtil.pluralSecondString(totalSeconds));
        } else if (totalSeconds < 3600) {
            int minTime = totalSeconds / 60;
            timeString = String.format("%d %s", minTime, NumberUtil.pluralMinuteString(minTime));
        } else {
            int hourTime = totalSeconds / 3600;
            // secondTime holds the whole minutes past the full hours.
            int secondTime = (totalSeconds / 60) % 60;
            timeString = String.format("%d %s", hourTime, NumberUtil.pluralHourString(hourTime));
            if (secondTime > 0) {
                timeString = String.format("%d %s and %d %s", hourTime, NumberUtil.pluralHourString(hourTime),
                        secondTime, NumberUtil.pluralMinuteString(secondTime));
            }
        }
        return timeString;
    }

    /**
     * Shares the current map as a PNG with a text summary; with no trips it shows a dialog
     * instead, and with no map yet it returns without doing anything.
     */
    public void onShare() {
        if (ListUtils.isEmpty(tripList)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("No Trips")
                    .setMessage("No trips are displayed to share")
                    .setPositiveButton("OK", null)
                    .setCancelable(true)
                    .show();
            return;
        }
        if (googleMap == null) return;
        // The snapshot is delivered asynchronously, so everything below runs inside this callback.
        googleMap.snapshot(bitmap -> {
            // The date in the share title comes from the first trip's start point.
            Date date = tripList.get(0).getStartPoint().getTime();
            String vehicleName = "My Vehicle";
            double distance = 0;
            int totalTime = 0;
            // Time and distance are summed over all trips; the vehicle name is the last non-empty
            // nick, falling back to My Vehicle.
            for (Trip t : tripList) {
                if (!TextUtils.isEmpty(t.getVehicleNick())) {
                    vehicleName = t.getVehicleNick();
                }
                totalTime += t.getTotalTime();
                distance += t.getDistance();
            }
            bitmap = BitmapUtil.overlayQuavevanLogoOnImage(bitmap, getContext());
            String fileName = getContext().getString(R.string.trip_share_filename);
            String tripDate = Utils.getFormattedDateString(date, getContext().getString(R.string.date_format_trip_share));
            String tripTitle = StringUtil.getString(R.string.my_trip_starting) + " " +
                    tripDate;
            String shareTripText = StringUtil.getString(R.string.vehicle) + " " + vehicleName + "\n" +
                    tripList.size() + " " + StringUtil.getString(tripList.size() == 1 ? R.string.trip : R.string.trips) + ", " +
                    NumberUtil.convertToFixedDecimalPlace(distance, 2) + StringUtil.getString(R.string.mile) + ", " +
                    getTotalTimeString(totalTime) + "\n\n" +
                    getContext().getString(R.string.email_post_share_trip);
            try {
                // Saving to file is necessary for sharing with FileProvider
                File cachePath = new File(getContext().getExternalFilesDir(null), fileName);
                FileOutputStream stream = new FileOutputStream(cachePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                stream.close();
                // The file provider URI, together with FLAG_GRANT_READ_URI_PERMISSION, lets the
                // receiving app read the file.
                Uri uri = QuavevanFileProvider.getFileUri(getActivity(), cachePath);
                Intent intent = new Intent(Intent.ACTION_SEND)
                        .setType("image/png")
                        .putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""})
                        .putExtra(android.content.Intent.EXTRA_SUBJECT, tripTitle)
                        .putExtra(android.content.Intent.EXTRA_TEXT, shareTripText)
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.share_with_email)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getContext(), "No app available to share the trip", Toast.LENGTH_SHORT).show();
            } catch (IOException ex) {
                Toast.makeText(getContext(), "Could not save the trip image", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
