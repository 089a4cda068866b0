/*
 * A dialog-styled activity for place arrival, departure and geofence events. It shows a header
 * with the time, the summary text and a tinted category icon above a map that cannot be touched.
 * onCreate reads everything from the extras set by NotificationController, passes lifecycle calls
 * on to the MapView and requests the map asynchronously. Once the map is ready, addMarkerAndZoom
 * loads the vehicle, downloads its image and places it as a marker at the event coordinates. The
 * buttons either close the dialog or open the places screen through a deep link.
 */
package com.drameza.quavevan.notification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.drameza.quavevan.R;
import com.drameza.quavevan.dialogs.base.BaseMaterialDialogActivity;
import com.drameza.quavevan.entities.Notification;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.DeepLink;
import com.drameza.quavevan.utils.DateTimeUtil;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.VehicleMarker;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlaceMapDialog extends BaseMaterialDialogActivity {

    GoogleMap googleMap;
    String vehicleKey;
    Bitmap bitmap;
    LatLng latLng;
    Vehicle vehicle;
    Notification.NotificationType notificationType;
    /**
     * Maps a category name to its icon resource; it is filled in onCreate before getPlaceDrawable
     * reads it.
     */
    HashMap<String, Integer> placeIconMap;
    /**
     * The vehicle and image load, cancelled in onDestroy.
     */
    Subscription vehicleSub;
    @BindView(R.id.linearLayoutButtons) LinearLayout linLayoutButtons;
    @BindView(R.id.mapView) MapView mapView;
    @BindView(R.id.linearLayoutSlideDialogHeader) LinearLayout header;
    @BindView(R.id.txtTimeStamp) TextView txtTimeStamp;
    @BindView(R.id.txtPlace) TextView txtPlace;
    @BindView(R.id.imgPlaceIcon) ImageView imgPlaceIcon;
    @BindView(R.id.btnPlace) Button btnPlaces;
    @BindView(R.id.btnOkay) Button btnOkay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() == null) {
            finish();
        }

        setTitle(getString(R.string.place_notification));

        placeIconMap = new HashMap<>();
        placeIconMap.put("home", R.drawable.ic_place_home_24dp);
        placeIconMap.put("business", R.drawable.ic_place_business_24dp);
        placeIconMap.put("other", R.drawable.ic_place_other_24dp);
        placeIconMap.put("school", R.drawable.ic_place_school_24dp);
        placeIconMap.put("work", R.drawable.ic_place_work_24dp);

        Intent dataIntent = getIntent();

        //format remote data for MapDialog
        latLng = new LatLng(dataIntent.getDoubleExtra("lat", 0.0), dataIntent.getDoubleExtra("lon", 0.0));
        notificationType = Notification.getType(dataIntent.getStringExtra("TYPE"));

        //set visible header strings
        txtTimeStamp.setText(String.format(getString(R.string.at) + " %s",
                DateTimeUtil
                        .getNotificationsTimeStampInAMPM(dataIntent.getStringExtra("timestamp"))));
        vehicleKey = dataIntent.getStringExtra("vehicle_key");
        txtPlace.setText(dataIntent.getStringExtra("message_summary"));

        //tinted icon for the place category
        imgPlaceIcon.setImageDrawable(getPlaceDrawable(dataIntent.getStringExtra("category")));

        // MapView needs the activity's lifecycle calls, and onCreate must receive the bundle
        // before getMapAsync is called.
        mapView.onCreate(savedInstanceState);
        MapsInitializer.initialize(this);

        //get the map
        mapView.getMapAsync(googleMap -> {
            this.googleMap = googleMap;
            //set the map style
            this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.quavevan_mapsstyle));
            // clear removes any earlier markers before addMarkerAndZoom draws its own.
            this.googleMap.clear();
            this.googleMap.getUiSettings().setZoomControlsEnabled(false);
            this.googleMap.getUiSettings().setCompassEnabled(false);
            this.googleMap.getUiSettings().setAllGesturesEnabled(false);
            this.googleMap.getUiSettings().setMapToolbarEnabled(false);
            addMarkerAndZoom();
        });
    }

    @Override
    protected View onCreateView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_place_map,
                null);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Picasso's get() downloads synchronously, so this must run off the main thread; it is called
     * inside concatMap, which runs on the io scheduler. Turning the IOException into
     * Observable.error sends a failed download to the subscriber's onError.
     */
    Observable<Bitmap> getBitmap(String url) {
        try {
            return Observable.just(Picasso.with(this).load(url).get());
        } catch (IOException e) {
            return Observable.error(e);
        }
    }

    public void addMarkerAndZoom() {
        // Without a vehicle key, no marker is drawn and the camera keeps its default position.
        if ((bitmap == null) && !TextUtils.isEmpty(vehicleKey)) {
            // concatMap stores the vehicle in the field, then chains the image download. toSingle
            // expects exactly one bitmap.
            vehicleSub = DataModel.getVehicleByKey(vehicleKey).concatMap(vehicle -> {
                this.vehicle = vehicle;
                return getBitmap(vehicle.getImageUrl());
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).toSingle().subscribe(new SingleSubscriber<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            VehicleMarker.addVehileMarkerAtLocation(googleMap,
                                    bitmap, latLng);

                            // Zooms to level 15 centred on the event. The following scrollBy(0,
                            // -80) moves the camera up 80 pixels, so the marker sits 80 pixels
                            // below the centre of the view.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                                    15.0f));
                            googleMap.moveCamera(CameraUpdateFactory.scrollBy(0,
                                    -80));
                        }

                        @Override
                        public void onError(Throwable error) {
                        }
                    });
        }
    }

    /**
     * Returns the icon for a known category, or the other icon, tinted with colorPrimary. For
     * example, "school" gives ic_place_school_24dp, and "park" gives ic_place_other_24dp.
     */
    Drawable getPlaceDrawable(String place) {
        int drawableID = R.drawable.ic_place_other_24dp;
        int tint = ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null);
        if (!TextUtils.isEmpty(place) && placeIconMap.containsKey(place)) {
            drawableID = placeIconMap.get(place);
            tint = ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null);
        }
        return DrawableUtils.getTintedDrawable(this,
                drawableID,
                tint);
    }

    @OnClick(R.id.btnOkay)
    public void onOk() {
        finish();
    }

    @OnClick(R.id.btnPlace)
    void onPlacesButtonClick() {
        // CLEAR_TOP reuses an existing MainActivity in the task for the places deep link and
        // removes the activities above it.
        startActivity(new Intent(this, MainActivity.class).setData(DeepLink.places()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    private void zoomToUserLocation() {
        if (googleMap == null) {
            return;
        }
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(vehicle.getLocation().getLatLng(), 15.0f));
        googleMap.moveCamera(CameraUpdateFactory.scrollBy(0, -80));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is passed on only when it has been bound.
        if (mapView != null) mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late onSuccess from drawing on a map whose view is being
        // destroyed.
        RxUtils.unsubscribe(vehicleSub);
        if (mapView != null) mapView.onDestroy();
    }
}
