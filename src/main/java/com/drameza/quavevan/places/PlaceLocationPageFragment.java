/*
 * Lets the user set a place's map location and radius, working on the Place object held by the
 * parent PlaceActivity. Camera moves drive the data: when the camera settles after a non-code
 * move, the radius is taken as half the visible width in miles, raised to a 100-foot minimum, and
 * stored, and the camera target is reverse-geocoded into the place's address, name and position.
 * Picking a search result, or the current-location action, fetches an address asynchronously,
 * updates the place and moves the camera through setPlace. Each request is tracked in one of three
 * subscriptions, and all three are cancelled in onDestroy.
 */
package com.drameza.quavevan.places;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.maps.android.SphericalUtil;
import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.Place;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.network.GoogleLocationApi;
import com.drameza.quavevan.utils.DisplayUtils;
import com.drameza.quavevan.utils.FragmentUtils;
import com.drameza.quavevan.utils.GoogleMapUtil;
import com.drameza.quavevan.utils.MenuTint;
import com.drameza.quavevan.utils.PermissionsUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.views.InterceptingMapView;
import com.muddzdev.styleabletoast.StyleableToast;

import java.util.concurrent.TimeoutException;

import rx.Observer;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import xyz.sahildave.widget.SearchViewLayout;

public class PlaceLocationPageFragment extends Fragment
        implements GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener {

    /**
     * Radii in this class are in miles; RADIUS_MIN is 100 feet in miles, 100 / 5280 ≈ 0.0189.
     */
    private static final double FEET_PER_MILE = 5280d;
    /**
     * Converts miles to meters for the map APIs, e.g. 0.1 mile becomes 160.9 m.
     */
    private static final double METERS_PER_MILE = 1609d;
    private static final double RADIUS_MIN = 100 / FEET_PER_MILE;
    private static final double RADIUS_MAX = 25d;
    /**
     * Written to moveReason after every idle so the next idle only acts on a reason reported by a
     * new move.
     */
    static final int REASON_NONE = 0;

    /**
     * Last reason passed to onCameraMoveStarted, or -1 before any move; onCameraIdle reads it to
     * skip moves made by this code.
     */
    int moveReason = -1;

    /**
     * Null until the getMapAsync callback runs; setPlace does nothing while it is null.
     */
    GoogleMap googleMap;

    /**
     * Each subscription is non-null only while its request runs; callbacks reset it to null and
     * onDestroy cancels any still running.
     */
    @Nullable
    Subscription currentLocationSub;
    @Nullable
    Subscription addressSub;
    @Nullable
    Subscription placeDetailSub;

    PlaceAddressSearchList searchList;

    // Views
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.search_view_container)
    SearchViewLayout searchViewLayout;
    @BindView(R.id.mapView)
    InterceptingMapView mapView;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.scaleView)
    MapScaleView mapScale;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_location_page, container, false);
        ButterKnife.bind(this, view);
        // MapView needs the fragment's lifecycle calls forwarded; onResume, onPause, onDestroy,
        // onSaveInstanceState and onLowMemory below do the rest.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(googleMap -> {
            this.googleMap = googleMap;

            // Initialize custom style
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.quavevan_mapsstyle));

            int mapPadding = DisplayUtils.dpToPx(32);
            this.googleMap.setPadding(mapPadding, mapPadding, mapPadding, mapPadding);

            // Applies the place again once the map has loaded, in addition to the immediate call
            // below.
            this.googleMap.setOnMapLoadedCallback(() -> setPlace(getPlace()));
            this.googleMap.setOnCameraIdleListener(this);
            this.googleMap.setOnCameraMoveStartedListener(this);

            this.googleMap.clear();

            this.googleMap.getUiSettings().setZoomControlsEnabled(false);
            this.googleMap.getUiSettings().setCompassEnabled(false);
            this.googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            this.googleMap.getUiSettings().setScrollGesturesEnabled(true);
            this.googleMap.getUiSettings().setZoomGesturesEnabled(true);

            // The my-location layer is only enabled when permission is held, because enabling it
            // without permission throws a SecurityException.
            if (PermissionsUtil.hasLocationsPermissions(getContext())) {
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }

            setPlace(getPlace());

            // Set the mapScale view
            this.mapScale.update(this.googleMap.getCameraPosition().zoom,
                    this.googleMap.getCameraPosition().target.latitude);
        });

        // searchList is assigned inside the call so the listeners below can use the same list
        // shown in the expanded search area.
        getChildFragmentManager().beginTransaction().replace(R.id.search_expanded_content,
                searchList = new PlaceAddressSearchList()).commit();
        // SearchViewLayout 0.3 shows only a platform fragment: an empty one gives it the activity's
        // manager and expanded height, while the list above fills its content.
        searchViewLayout.setExpandedContentFragment(getActivity(), new android.app.Fragment());

        // Choosing a result hands it to setPlaceFromResult, which collapses the search and fetches
        // the place details.
        searchList.setOnSelectPlaceListener(result -> setPlaceFromResult(result));

        searchViewLayout.handleToolbarAnimation(toolbar);
        ColorDrawable beginColor = new ColorDrawable(
                ContextCompat.getColor(getContext(), R.color.colorPrimary));
        ColorDrawable endColor = new ColorDrawable(
                ContextCompat.getColor(getContext(), R.color.default_color_expanded));
        searchViewLayout.setTransitionDrawables(beginColor, endColor);
        // Submitting the search box only collapses it; places are picked from the list instead.
        searchViewLayout.setSearchListener(searchBox -> searchViewLayout.collapse());

        searchViewLayout.setOnToggleAnimationListener(new SearchViewLayout.OnToggleAnimationListener() {
            @Override
            public void onStart(boolean expanding) {
                // On expanding, the list is pre-filled with results for the place's short address,
                // if there is a place.
                if (expanding) {
                    // Search with the current address
                    Place place = getPlace();
                    if (place != null) {
                        searchList.search(place.getShortAddress());
                    }
                }
            }

            @Override
            public void onFinish(boolean expanded) {
            }
        });

        searchViewLayout.setSearchBoxListener(new SearchViewLayout.SearchBoxListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // the user's changing the text
                Timber.d("beforeTextChanged: " + s + "," + start + ","
                        + count + "," + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the user's changing the text
                Timber.d("onTextChanged: " + s + "," + start + ","
                        + before + "," + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // the user has completed changing the text
                String newText = s.toString();
                // Every edit re-runs the search with the full current text.
                searchList.search(newText);
            }
        });

        toolbar.inflateMenu(R.menu.action_place_location_menu);
        MenuTint.tintAllIcons(toolbar.getMenu(), Color.WHITE);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the item as handled; any other item id returns false.
                switch (item.getItemId()) {
                    case R.id.action_location:
                        currentLocation();
                        return true;
                    case R.id.action_help:
                        return true;
                }
                return false;
            }
        });
        // The Next button is enabled from the start, so this step can be completed without moving
        // the map.
        PlaceActivity.enableButton(btnNext, true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        Place place = getPlace();

        // A non-empty key marks a place that already exists, so the title switches from adding to
        // editing.
        if (place != null) {
            if (!TextUtils.isEmpty(place.getKey())) {
                toolbar.setTitle("Edit Place");
            } else {
                toolbar.setTitle("Add a Place");
            }
        }

        // A place without a name gets the generic hint; otherwise the hint and the expanded text
        // show its address.
        if (place == null || TextUtils.isEmpty(place.getName())) {
            searchViewLayout.setCollapsedHint("Search Address");
            searchViewLayout.setExpandedHint("Search Address");
        } else {
            searchViewLayout.setCollapsedHint(place.getAddress());
            searchViewLayout.setExpandedHint(place.getAddress());
            searchViewLayout.<android.widget.EditText>findViewById(R.id.search_expanded_edit_text).setText(place.getAddress());
        }
    }

    /**
     * Geocodes the device location on the io scheduler and handles the result on the main thread.
     * The first result overwrites the address and position, sets the radius to 0.1 mile, and sets
     * the name only for a new place. setPlace then moves the camera; that move is a developer
     * move, so onCameraIdle does not geocode it again.
     */
    void currentLocation() {
        currentLocationSub = LocationManager.geocodeCurrentLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LocationManager.PlaceAddress>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the subscription is cleared and a long toast reports it; the
                        // place is left unchanged.
                        currentLocationSub = null;
                        boolean timedOut = e instanceof TimeoutException;
                        new StyleableToast.Builder(getActivity())
                                .gravity(Gravity.CENTER)
                                .iconStart(R.drawable.ic_crosshairs_24dp)
                                .length(Toast.LENGTH_LONG)
                                .text(getString(R.string.location_failed))
                                .show();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(LocationManager.PlaceAddress address) {
                        Place place = getPlace();

                        if (place.isNew()) {
                            place.setName(address.getName());
                        }
                        place.setAddress(address.getFullAddress());
                        place.setLatLng(address.getLatLng());
                        place.setRadius(.10);
                        setPlace(place);

                        // Unsubscribes after the first address so later emissions are ignored.
                        RxUtils.unsubscribe(currentLocationSub);
                        searchViewLayout.setCollapsedHint(address.getFullAddress());

                        currentLocationSub = null;
                    }
                });
    }

    @OnClick(R.id.btnNext)
    void onNext() {
        // Reports this step as done to the parent PlaceActivity; if there is no such parent,
        // nothing happens.
        PlaceActivity activity = FragmentUtils.getParent(this, PlaceActivity.class);
        if (activity != null) {
            activity.stepComplete(this);
        }
    }

    // Camera callbacks

    @Override
    public void onCameraMoveStarted(int reason) {
        moveReason = reason;
    }

    @Override
    public void onCameraIdle() {
        Timber.d("onCameraIdle");

        // Only gestures and API animations are handled. Camera moves made by moveLocationAndRadius
        // report REASON_DEVELOPER_ANIMATION, so clamping to the minimum radius does not start
        // another round.
        if (moveReason != GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {

            LatLng latLng = googleMap.getCameraPosition().target;

            // Enforce minimum radius
            double radius = getMapRadius();

            // Example: zoomed in to a 50 m wide view, the radius is 25 / 1609 ≈ 0.0155 mile, below
            // 0.0189, so the camera is moved to frame 100 feet and that value is stored instead.
            if (radius < RADIUS_MIN) {
                moveLocationAndRadius(latLng, RADIUS_MIN);
                radius = RADIUS_MIN;
            }

            // Radius changed
            if (!Utils.equalsZero(radius - getPlace().getRadius())) {
                getPlace().setRadius(radius);
                String radiusMessage = String.format("Radius: %s", Utils.formatRadius(radius));

                new StyleableToast.Builder(getActivity())
                        .gravity(Gravity.CENTER)
                        .iconStart(R.drawable.ic_map_marker_radius_24dp)
                        .length(Toast.LENGTH_SHORT)
                        .text(radiusMessage)
                        .show();
            }

            // Process geo lookup
            RxUtils.unsubscribe(addressSub);
            // The previous lookup is cancelled first, so only the latest camera target's address
            // is applied. latLng is captured here, so the place gets that position whether or not
            // the lookup succeeds.
            addressSub = LocationManager.geocode(latLng)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).toSingle()
                    .subscribe(new SingleSubscriber<LocationManager.PlaceAddress>() {
                        @Override
                        public void onSuccess(LocationManager.PlaceAddress address) {
                            // A null address still updates the position; the name changes only for
                            // a new place, and the address only when one was found.
                            addressSub = null;

                            Place place = getPlace();
                            if (place != null) {
                                if (place.isNew() && address != null) {
                                    place.setName(address.getName());
                                }
                                if (address != null) {
                                    place.setAddress(address.getFullAddress());
                                }

                                place.setLatLng(latLng);
                            }

                            if (address != null) {
                                searchViewLayout.setCollapsedHint(address.getFullAddress());
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            // On a failed lookup the place still takes the new position but keeps
                            // its old address and name.
                            Timber.w(error, "Unable to retrieve addressSearch from geo");
                            addressSub = null;
                            Place place = getPlace();
                            if (place != null) {
                                place.setLatLng(latLng);
                            }
                        }
                    });
        }

        // Update scale view
        this.moveReason = REASON_NONE;
        // The scale view is refreshed after every idle, including moves made by this code, so it
        // always matches the current zoom and latitude.
        this.mapScale.update(googleMap.getCameraPosition().zoom,
                googleMap.getCameraPosition().target.latitude);
    }

    /**
     * Treats the width from GoogleMapUtil as meters and halves it into a radius in miles, e.g. a
     * 3218 m wide view gives 1609 / 1609 = 1 mile.
     */
    double getMapRadius() {
        final double regionWidth = GoogleMapUtil
                .getRegionWidth(googleMap.getProjection().getVisibleRegion());
        return regionWidth / 2d / METERS_PER_MILE;
    }


    /**
     * Set location and radius on map
     *
     * @param location
     * @param radius   radius in miles
     */
    void moveLocationAndRadius(LatLng location, double radius) {

        // Offsets the center by the radius toward north, east, south and west (headings in degrees
        // clockwise from north). It then builds the box that spans those points and moves the
        // camera at once to fit it, with no extra padding beyond the map's own.
        double radiusM = radius * METERS_PER_MILE;

        LatLng north = SphericalUtil.computeOffset(location, radiusM, 0);
        LatLng east = SphericalUtil.computeOffset(location, radiusM, 90);
        LatLng south = SphericalUtil.computeOffset(location, radiusM, 180);
        LatLng west = SphericalUtil.computeOffset(location, radiusM, 270);

        LatLng northEast = new LatLng(north.latitude, east.longitude);
        LatLng southWest = new LatLng(south.latitude, west.longitude);

        LatLngBounds bounds = new LatLngBounds(southWest, northEast);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
    }

    /**
     * The Place object belongs to the parent PlaceActivity, so every change made here edits the
     * activity's instance directly.
     */
    private Place getPlace() {
        PlaceActivity activity = FragmentUtils.getParent(this, PlaceActivity.class);
        return activity.getPlace();
    }

    /**
     * Only moves the camera; it changes no Place fields. A position that LocationManager rejects
     * falls back to its default location at zoom level 5.
     */
    private void setPlace(Place place) {
        if (googleMap == null) {
            return;
        }

        if (LocationManager.isLatLngValid(place.getLatLng())) {
            moveLocationAndRadius(place.getLatLng(), place.getRadius());
        } else {
            // Fall back to the default location
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LocationManager.getDefaultLatLng(), 5));
        }
    }

    /**
     * New place selected from the search list
     *
     * @param placeResult
     */
    public void setPlaceFromResult(final LocationManager.PlaceResult placeResult) {
        // The hint and collapse happen before the details request; any earlier details request is
        // cancelled so an older result cannot overwrite a newer choice.
        searchViewLayout.setCollapsedHint(placeResult.getFullAddress());
        searchViewLayout.collapse();

        RxUtils.unsubscribe(placeDetailSub);
        placeDetailSub = LocationManager.getPlaceDetails(placeResult.getPlaceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).toSingle()
                .subscribe(new SingleSubscriber<GoogleLocationApi.PlaceDetails>() {
                    @Override
                    public void onSuccess(GoogleLocationApi.PlaceDetails value) {
                        placeDetailSub = null;
                        setPlaceDetails(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        placeDetailSub = null;
                        Timber.w(error, "Unable to retrieve place details");
                        // On failure the hint goes back to the place's current address, or to the
                        // generic text if there is none.
                        Place place = getPlace();
                        searchViewLayout.setCollapsedHint(place == null || TextUtils.isEmpty(place.getAddress())
                                ? "Search Address" : place.getAddress());
                    }
                });
    }

    /**
     * Copies the name (new places only), address and position from the details, keeps the current
     * radius, and moves the camera to frame it.
     */
    void setPlaceDetails(GoogleLocationApi.PlaceDetails details) {

        Place place = getPlace();
        if (place.isNew()) {
            place.setName(details.getGeoResult().getName());
        }
        place.setAddress(details.getGeoResult().getFormattedAddress());
        place.setLatLng(details.getGeoResult().getGeometry().getLatLng());
        setPlace(place);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops late results from touching the views or the place after the
        // fragment is gone.
        RxUtils.unsubscribe(currentLocationSub);
        RxUtils.unsubscribe(addressSub);
        RxUtils.unsubscribe(placeDetailSub);
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }
}
