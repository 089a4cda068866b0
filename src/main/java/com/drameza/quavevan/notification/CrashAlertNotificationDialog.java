/*
 * Reads the vehicle key from the launching intent and starts two separate asynchronous loads: the
 * map through getMapAsync and the vehicle through DataModel. Both results arrive on the main
 * thread, and each one calls updateUI. updateUI sets the header as soon as the vehicle exists.
 * Once the map is also ready and the vehicle has a location, it places the marker, centers the
 * camera and starts a reverse geocode that fills the address lines. Each subscription field is
 * cleared when its request completes and cancelled in onDestroy, and the MapView is driven from
 * the activity's lifecycle callbacks.
 */
package com.drameza.quavevan.notification;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseDialogActivity;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.DeepLink;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.VehicleMarker;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Dialog for a possible crash of a vehicle (extra "vehicleKey"): the vehicle's last location on a
 * fixed map with its address, and a button to the live map. The marker is drawn once both the map
 * and the vehicle are there.
 */
public class CrashAlertNotificationDialog extends BaseDialogActivity {

    TextView txtHeader, txtAddressLarge, txtAddressSmall;
    MapView mapView;
    /**
     * Null until the getMapAsync callback runs; updateUI treats it as one of its two readiness
     * checks.
     */
    GoogleMap googleMap;
    Vehicle vehicle;
    /**
     * Each is non-null only while its request is pending, because the callbacks set them back to
     * null; onDestroy therefore cancels only work still in flight.
     */
    Subscription vehicleSub, geoSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String vehicleKey = getIntent().getStringExtra("vehicleKey");
        // With no key there is nothing to load, so neither the map nor the vehicle request is
        // started and the dialog keeps its layout text.
        if (TextUtils.isEmpty(vehicleKey)) {
            return;
        }

        // mapView is assigned only in getContentView, and MapView needs onCreate forwarded before
        // getMapAsync is called.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(map -> {
            googleMap = map;
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.quavevan_mapsstyle));
            // The map is a still picture of one spot, so panning and zooming are switched off.
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            updateUI();
        });

        // toSingle turns the lookup into exactly one result; a source that emits nothing or more
        // than one item ends in onError.
        vehicleSub = DataModel.getVehicleByKey(vehicleKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Vehicle>() {
                    @Override
                    public void onSuccess(Vehicle value) {
                        vehicleSub = null;
                        vehicle = value;
                        updateUI();
                    }

                    @Override
                    public void onError(Throwable error) {
                        vehicleSub = null;
                        // A failed load goes to UserModel.handleAuthError, and the header keeps
                        // its layout text.
                        UserModel.handleAuthError(CrashAlertNotificationDialog.this, error);
                    }
                });
    }

    void updateUI() {
        // Both callbacks run on the main thread, so they never overlap. Only the later of the two
        // finds both vehicle and map set; the earlier one can at most set the header.
        if (vehicle == null) {
            return;
        }
        txtHeader.setText(getString(R.string.crash_alert_header, vehicle.getVehicleNick()));
        if (googleMap == null || !vehicle.hasLocation()) {
            return;
        }
        VehicleMarker.addCrashAlertMarker(googleMap, vehicle, null);
        // Zoom level 15 centers the camera closely on the vehicle's last known position.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(vehicle.getLocation().getLatLng(), 15));

        geoSub = LocationManager.geocode(vehicle.getLocation().getLatLng())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<LocationManager.PlaceAddress>() {
                    @Override
                    public void onSuccess(LocationManager.PlaceAddress address) {
                        geoSub = null;
                        // A null address shows the not-available string in the large line and
                        // clears the small line; on error only the large line changes.
                        txtAddressLarge.setText(address != null ? address.getShortAddress() : getString(R.string.not_available));
                        txtAddressSmall.setText(address != null ? address.getName() : "");
                    }

                    @Override
                    public void onError(Throwable error) {
                        geoSub = null;
                        txtAddressLarge.setText(R.string.not_available);
                    }
                });
    }

    void onViewLiveMap() {
        // CLEAR_TOP removes any activities above an existing MainActivity in the task so that the
        // deep link reaches it, and finish then closes this dialog.
        startActivity(new Intent(this, MainActivity.class)
                .setData(DeepLink.liveMap())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling pending requests stops their callbacks from touching this activity's views
        // after it is destroyed.
        RxUtils.unsubscribe(vehicleSub);
        RxUtils.unsubscribe(geoSub);
        mapView.onDestroy();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.title_crash_alert);
    }

    @Override
    protected View getContentView() {
        View v = getLayoutInflater().inflate(R.layout.dialog_crash_alert_notification, null);
        txtHeader = v.findViewById(R.id.txtHeader);
        txtAddressLarge = v.findViewById(R.id.txtAddressLarge);
        txtAddressSmall = v.findViewById(R.id.txtAddressSmall);
        mapView = v.findViewById(R.id.mapView);
        v.findViewById(R.id.btnViewLiveMap).setOnClickListener(view -> onViewLiveMap());
        return v;
    }
}
