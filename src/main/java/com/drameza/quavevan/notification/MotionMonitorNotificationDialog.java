/*
 * Shows where a vehicle is after a motion alert: a fixed map with its marker, a header with its
 * nickname and a geocoded address, plus buttons for the live map and the motion-monitor settings.
 * onCreate reads the vehicle key, then starts the map and loads the vehicle in parallel, and both
 * paths feed updateUI, which fills the header, starts the address lookup and draws the marker. The
 * marker is first drawn without an image and redrawn by vehicleImageTarget once Picasso has loaded
 * the vehicle photo. onDestroy cancels the vehicle and address requests that are still pending.
 */
package com.drameza.quavevan.notification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.drameza.quavevan.R;
import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.activities.base.BaseDialogActivity;
import com.drameza.quavevan.dialogs.MotionMonitorDialog;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.DeepLink;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.utils.VehicleMarker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MotionMonitorNotificationDialog extends BaseDialogActivity {

    @BindView(R.id.txtHeader)
    TextView txtHeader;

    @BindView(R.id.txtAddressLarge)
    TextView txtAddressLarge;

    @BindView(R.id.txtAddressSmall)
    TextView txtAddressSmall;

    @BindView(R.id.mapView)
    MapView mapView;

    /**
     * Each redraw removes the current marker before adding a new one, so one marker is shown at a
     * time.
     */
    Marker vehicleMarker;

    GoogleMap googleMap;

    String vehicleKey;

    /**
     * Set by the vehicle load and again by updateUI; the map callback passes it to updateUI, where
     * null means the load has not finished yet.
     */
    Vehicle vehicle;

    /**
     * Both subscriptions are reset to null in their callbacks so onDestroy only cancels requests
     * still pending.
     */
    Subscription geoSub;

    Subscription vehicleSub;

    @OnClick(R.id.btnViewLiveMap)
    void onViewLiveMap() {

        // FLAG_ACTIVITY_CLEAR_TOP brings an existing main activity forward and removes the
        // activities above it; finish then closes this dialog.
        startActivity(new Intent(this, MainActivity.class)
                .setData(DeepLink.liveMap())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        finish();
    }

    @OnClick(R.id.btnSettings)
    void onSettings() {

        MotionMonitorDialog dialog = new MotionMonitorDialog(this, vehicleKey);

        // Stops the settings dialog's timer whenever it is dismissed, whatever closed it.
        dialog.setOnDismissListener(
                (di)-> ((MotionMonitorDialog)di).stopTimer());

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vehicleKey = getIntent().getStringExtra("vehicleKey");

        // With no key the rest of onCreate is skipped: the map is never created and no vehicle is
        // loaded.
        if(TextUtils.isEmpty(vehicleKey)) {
            return;
        }

        mapView.onCreate(savedInstanceState);

        // The map callback and the vehicle load race each other. Both call updateUI, which returns
        // until both the vehicle and the map are there, so whichever finishes second draws it.
        mapView.getMapAsync(googleMap -> {

            MotionMonitorNotificationDialog.this.googleMap = googleMap;

            MotionMonitorNotificationDialog.this.googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(this,
                            R.raw.quavevan_mapsstyle));

            MotionMonitorNotificationDialog.this.googleMap.clear();

            MotionMonitorNotificationDialog.this.googleMap.
                    getUiSettings().
                    setZoomControlsEnabled(false);

            MotionMonitorNotificationDialog.this.googleMap.
                    getUiSettings().
                    setCompassEnabled(false);

            MotionMonitorNotificationDialog.this.googleMap.
                    getUiSettings().
                    setAllGesturesEnabled(false);

            updateUI(vehicle);
        });

        // toSingle sends a stream that ends empty or emits more than once to onError.
        vehicleSub = DataModel.getVehicleByKey(vehicleKey,false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Vehicle>() {
                    @Override
                    public void onSuccess(Vehicle vehicle) {
                        vehicleSub = null;
                        MotionMonitorNotificationDialog.this.vehicle = vehicle;

                        // updateUI repeats these checks, so this test only skips the call early.
                        if(MotionMonitorNotificationDialog.this.vehicle != null &&
                                MotionMonitorNotificationDialog.this.vehicle.hasLocation()) {
                            updateUI(vehicle);
                        }
                    }

                    @Override
                    public void onError(Throwable err) {

                        vehicleSub = null;

                        // Errors go to the auth handler first and are then shown as a long toast
                        // with the exception message.
                        UserModel.handleAuthError(
                                MotionMonitorNotificationDialog.this,
                                err);

                        MsgUtil.showLongToast(
                                MotionMonitorNotificationDialog.this,
                                err.getMessage());
                    }
                });
    }

    /**
     * Precondition: vehicle has a location, which holds because it is only called from updateUI
     * after that check. Reassigning geoSub means onDestroy cancels only the latest lookup.
     */
    void getLocationAddress() {

        geoSub = LocationManager.
                geocode(vehicle.getLocation().getLatLng()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                toSingle().
                subscribe(new SingleSubscriber<LocationManager.PlaceAddress>() {
                    @Override
                    public void onSuccess(LocationManager.PlaceAddress address) {
                        geoSub = null;

                        // The fallback text is set first and replaced only for a non-null address;
                        // the small line keeps its earlier text when no address comes back.
                        txtAddressLarge.setText(QuavevanApplication
                                .getInstance()
                                .getString(R.string.not_available));

                        if(address != null) {
                            txtAddressLarge.setText(address.getShortAddress());
                            txtAddressSmall.setText(address.getName());
                        }
                    }

                    @Override
                    public void onError(Throwable err) {
                        geoSub = null;
                        txtAddressLarge.setText(QuavevanApplication
                                .getInstance()
                                .getString(R.string.not_available));
                    }
                });
    }

    private void updateUI(Vehicle vehicle) {

        // A null vehicle, a vehicle with no location or a map not yet ready all return without
        // drawing.
        if(vehicle == null || !vehicle.hasLocation() || googleMap == null) {
            return;
        }

        this.vehicle = vehicle;

        // The header string is a format pattern that takes the vehicle nickname.
        txtHeader.setText(
                String.format(
                        getString(R.string.vehicle_is_currently_at),
                        this.vehicle.getVehicleNick()));

        getLocationAddress();
        addVehicleMarker();
    }

    /**
     * Draws the marker with no image, centres on the vehicle at zoom 15 and scrolls the camera up
     * 80 pixels so the marker sits 80 pixels below the map's centre. If the vehicle has an image
     * URL, Picasso loads it into vehicleImageTarget, which redraws the marker with that bitmap.
     */
    public void addVehicleMarker() {

        if(vehicleMarker != null) {
            vehicleMarker.remove();
        }

        vehicleMarker = VehicleMarker.addLiveMapMarker(
                googleMap,
                vehicle,
                null);

        // Move Camera To Marker
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                vehicle.getLocation().getLatLng(),
                15);

        googleMap.moveCamera(update);

        update = CameraUpdateFactory.scrollBy(0, -80);
        googleMap.moveCamera(update);

        if(!Utils.isEmpty(vehicle.getImageUrl())) {
            Picasso.with(this)
                    .load(vehicle.getImageUrl())
                    .into(vehicleImageTarget);
        }
    }

    /**
     * Kept in a field because Picasso holds only a weak reference to a Target; a target with no
     * other reference could be collected before the image arrives.
     */
    Target vehicleImageTarget = new Target() {
        @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            // Runs after addVehicleMarker has drawn the first marker; this swaps it for one
            // carrying the photo and applies the same camera position again.
            vehicleMarker.remove();
            vehicleMarker = VehicleMarker.addLiveMapMarker(
                    googleMap,
                    vehicle,
                    bitmap);

            // Move Camera To Marker
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                    vehicle.getLocation().getLatLng(),
                    15);

            googleMap.moveCamera(update);

            update = CameraUpdateFactory.scrollBy(0, -80);
            googleMap.moveCamera(update);
        }

        // A failed or pending load leaves the marker drawn without an image.
        @Override public void onBitmapFailed(Drawable drawable) {}
        @Override public void onPrepareLoad(Drawable drawable) {}
    };

    @Override
    protected void onResume() {
        super.onResume();

        if(mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels lookups still running so their callbacks do not write to views after destroy.
        RxUtils.unsubscribe(geoSub);
        RxUtils.unsubscribe(vehicleSub);

        if(mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.your_car_has_moved);
    }

    @Override
    protected View getContentView() {

        View v = getLayoutInflater()
                .inflate(
                        R.layout.dialog_motion_monitor_notification,
                        null);

        // Binds the view fields and both @OnClick handlers from the inflated tree.
        ButterKnife.bind(this, v);

        return v;
    }
}
