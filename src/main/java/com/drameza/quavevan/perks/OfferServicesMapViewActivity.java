/*
 * Reads an OfferLocation from the intent, fills the toolbar and three text lines from it, and puts
 * one titled marker on a styled map. If there is no location, the activity finishes before mapView
 * is assigned. That is why every lifecycle forward checks mapView for null.
 */
package com.drameza.quavevan.perks;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.offers.OfferLocation;

/**
 * One offer location (extra "location", an OfferLocation) on a map, with its name and address.
 */
public class OfferServicesMapViewActivity extends BaseActivity {

    MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_services_map_view);

        // The extra is read with the key constant from OfferServiceConfirmationActivity, so
        // senders must put a Serializable OfferLocation under that same key.
        OfferLocation location = (OfferLocation) getIntent().getSerializableExtra(OfferServiceConfirmationActivity.LOCATION_BUNDLE_KEY);
        if (location == null) {
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(location.getName());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_24dp);
        toolbar.setNavigationOnClickListener(v -> finish());

        ((TextView) findViewById(R.id.offerLocationName)).setText(location.getName());
        ((TextView) findViewById(R.id.offerLocationStreet)).setText(location.getAddress());
        ((TextView) findViewById(R.id.offerLocationCityStateZip)).setText(location.getCity() + ", " + location.getState() + ", " + location.getZipCode());

        // The coordinates are copied into a LatLng before the map exists, and the getMapAsync
        // callback uses this captured value.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(map -> {
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.quavevan_mapsstyle));
            // The marker title appears in the marker's info window when it is tapped; zoom 15
            // brings the camera close to the single point.
            map.addMarker(new MarkerOptions().position(latLng).title(location.getName()));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
    }
}
