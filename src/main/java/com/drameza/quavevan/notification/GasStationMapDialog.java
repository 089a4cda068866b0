/*
 * Shows the gas station nearest a vehicle on a fixed map preview, with its name, address and
 * distance, and a button that opens directions to it. onCreate reads the vehicle key from the
 * intent extras, loads that vehicle and, if it has a location, asks the nearby-places API for gas
 * stations around it; the list reaches onFuelStationFound on the main thread. The first place
 * fills the text views and fuelStationLocation, which addFuelStationMarker then pins and centres
 * on, while an empty list shows a fuel-level message instead. The map is prepared separately by
 * initMap, and drawing the pin needs that map callback to have arrived.
 */
package com.drameza.quavevan.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseDialogActivity;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.network.GoogleLocationApi;
import com.drameza.quavevan.network.GoogleLocationApi.GoogleNearbyPlaces;
import com.drameza.quavevan.utils.DirectionsUtil;
import com.drameza.quavevan.utils.NumberUtil;
import com.drameza.quavevan.utils.RxUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@SuppressWarnings("ConstantConditions")
public class GasStationMapDialog extends BaseDialogActivity {

    // IOC //

    @BindView(R.id.txtName)
    TextView txtName;

    @BindView(R.id.txtAddress)
    TextView txtAddress;

    @BindView(R.id.txtDistance)
    TextView txtDistance;


    @BindView(R.id.txtHeading)
    TextView txtHeading;

    @BindView(R.id.txtFuelStationNotFound)
    TextView txtFuelStationNotFound;

    @BindView(R.id.mapView)
    MapView mapView;

    @BindView(R.id.btnGetDirection)
    Button btnGetDirections;

    @BindView(R.id.view)
    View mapViewHolder;

    // DATA //

    private Vehicle vehicle;

    /**
     * Set by the getMapAsync callback in initMap and null until then; addMarkerToMap and
     * addFuelStationMarker check it before drawing.
     */
    private GoogleMap googleMap;

    private Marker fuelStationMarker;

    /**
     * Taken from the first nearby place and null until one is found; read by addFuelStationMarker
     * for the pin and camera and by onDirections as the destination.
     */
    private LatLng fuelStationLocation;

    private String vehicleKey;

    /**
     * Holds the pending vehicle-and-places request; both callbacks reset it to null so onDestroy
     * only cancels a request still in flight.
     */
    Subscription gasStationSub;

    // Business Logic //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mapView.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Initializes the Maps SDK so factories such as BitmapDescriptorFactory and
        // CameraUpdateFactory can be used.
        MapsInitializer.initialize(this);

        initMap();

        Bundle data = getIntent().getExtras();

        // Without extras nothing is loaded, and the views keep whatever state the layout gives
        // them.
        if(data != null) {

            vehicleKey = data.getString("vehicleKey");

            // Results arrive through observeOn on a later main-thread message, after this
            // assignment completes, so the null written in the callbacks is not overwritten by it.
            gasStationSub = DataModel.getVehicleByKey(vehicleKey)
                    .flatMap(new Func1<Vehicle, Observable<List<GoogleNearbyPlaces.NearbyPlace>>>() {
                        @Override
                        public Observable<List<GoogleNearbyPlaces.NearbyPlace>> call(Vehicle fbVehicle) {

                            // Runs on the io scheduler; the field is read later on the main thread
                            // by onFuelStationFound and onDirections.
                            vehicle = fbVehicle;

                            if (vehicle.hasLocation()) {
                                return GoogleLocationApi.getNearbyPlaces(vehicle.getLocation().getLatLng(), "gas_station");
                            }

                            // A vehicle with no location yields an empty list, which ends in the
                            // not-found message rather than in onError.
                            return Observable.just(new ArrayList<>());
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<List<GoogleNearbyPlaces.NearbyPlace>>() {
                        @Override
                        public void onSuccess(List<GoogleNearbyPlaces.NearbyPlace> value) {
                            gasStationSub = null;
                            onFuelStationFound(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures, including a stream that toSingle rejects for emitting no
                            // list or more than one, only clear the subscription; nothing is shown
                            // to the user.
                            gasStationSub = null;
                        }
                    });
        }
    }

    /**
     * The callback runs once the map is ready: it applies the app's raw map style, clears anything
     * drawn, and turns off zoom controls, compass and all gestures so the map acts as a fixed
     * preview.
     */
    private void initMap() {

        mapView.getMapAsync(googleMap -> {

            GasStationMapDialog.this.googleMap = googleMap;

            GasStationMapDialog.this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(GasStationMapDialog.this, R.raw.quavevan_mapsstyle));

            GasStationMapDialog.this.googleMap.clear();

            GasStationMapDialog.this.googleMap.getUiSettings().setZoomControlsEnabled(false);
            GasStationMapDialog.this.googleMap.getUiSettings().setCompassEnabled(false);
            GasStationMapDialog.this.googleMap.getUiSettings().setAllGesturesEnabled(false);

         });
    }

    /**
     * Replaces any previous pin, then centres at zoom 15 and scrolls the camera up 80 pixels so
     * the pin sits 80 pixels below the middle of the view. While the map is not ready
     * addMarkerToMap returns null and the camera steps are skipped; the pin is added before the
     * validity check, so only the camera move depends on it.
     */
    public void addFuelStationMarker() {

        if(fuelStationMarker != null) {
            fuelStationMarker.remove();
        }

        fuelStationMarker = addMarkerToMap(BitmapFactory.decodeResource(getResources(), R.drawable.nearby_fuel_station_pin), fuelStationLocation);

        if (googleMap == null) {
            return;
        }

        if (!LocationManager.isLatLngValid(fuelStationLocation)) {
            return;
        }

        // Move Camera To Marker
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(fuelStationLocation,15);
        googleMap.moveCamera(update);
        update = CameraUpdateFactory.scrollBy(0, -80);
        googleMap.moveCamera(update);
    }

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

        // Cancels a request still running so its callback cannot write to the views of a destroyed
        // activity.
        RxUtils.unsubscribe(gasStationSub);
        gasStationSub = null;

        if(mapView != null) {
            mapView.onDestroy();
        }
    }


    // Dialog Overrides


    @Override
    protected String getTitleString() {
        return getString(R.string.fuel_level);
    }

    @Override
    protected View getContentView() {

        // Inflated without a parent; the view fields are bound from this tree, which is why the
        // button can be wired right after.
        View v = getLayoutInflater().inflate(R.layout.dialog_gas_station_map, null);
        ButterKnife.bind(this, v);

        btnGetDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDirections();
            }
        });

        return v;
    }


    // Data Management //


    public Marker addMarkerToMap(Bitmap bitmap, LatLng latLng) {

        // Returns null while the map is not ready, so callers must accept a null marker.
        if(googleMap == null) {
            return null;
        }

        MarkerOptions opts = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .position(latLng);

        return googleMap.addMarker(opts);
    }

    private void onDirections() {

        // The vehicle's position is the origin; without it the tap does nothing.
        if(vehicle != null && vehicle.hasLocation()) {
            getDirections(vehicle.getLocation().getLatLng(), fuelStationLocation);
        }
    }

    public void getDirections( LatLng origin, LatLng toLocation) {

        DirectionsUtil.getDirectionsForArrivalDestination(getApplicationContext(), origin, toLocation);
    }

    private void onFuelStationNotFound() {

        if(vehicle == null) {
            return;
        }

        // A missing fuel level empties the message text, yet the view is still made visible below.
        if(vehicle.getFuelLevel() == null) {
            txtFuelStationNotFound.setText("");
        } else {

            // Strict comparison: with a threshold of 20, a level of 15 shows the red text and a
            // level of exactly 20 shows the green one.
            if (vehicle.getFuelLevel() < UserModel.user().getLowFuelTankThreshold()) {
                txtFuelStationNotFound.setText(getString(R.string.fuel_not_found_level_red));
            } else {
                txtFuelStationNotFound.setText(getString(R.string.fuel_not_found_level_green));
            }
        }

        txtFuelStationNotFound.setVisibility(View.VISIBLE);
    }

    /**
     * Only the first place in the list is used. An empty list shows the not-found message.
     */
    private void onFuelStationFound(List<GoogleNearbyPlaces.NearbyPlace> fuelStations) {

        if(fuelStations.size() > 0) {

            txtName.setText(fuelStations.get(0).getName());
            txtAddress.setText(fuelStations.get(0).getAddress());
            fuelStationLocation = fuelStations.get(0).getLatLng();

            // The map, its holder, the heading and the directions button are revealed only when a
            // station exists.
            mapViewHolder.setVisibility(View.VISIBLE);
            btnGetDirections.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.VISIBLE);
            txtHeading.setVisibility(View.VISIBLE);

            if(vehicle.hasLocation()) {
                double distance = LocationManager.calculateLocaleSpecificDistance(vehicle.getLocation().getLatLng(), fuelStationLocation);

                // Distance is formatted to one decimal place followed by the localized unit
                // string; a vehicle without a location leaves it blank.
                txtDistance.setText(NumberUtil.convertToFixedDecimalPlace(distance, 1)  + " " + getString(R.string.distance_unit));
            } else {
                txtDistance.setText("");
            }

            addFuelStationMarker();

        } else {
            onFuelStationNotFound();
        }
    }
}
