/*
 * Lists locations of the offer passed in the intent, near the device. onCreate gets the current
 * location and asks QuavevanRetrofit for the offer's locations around it. Back on the main thread,
 * it adds one row per result, built by createLocationView, and the progress bar stays visible for
 * the whole request. Tapping a row opens OfferServicesMapViewActivity for that location. The
 * single pending request is held in locationsSub, cleared on completion and cancelled in
 * onDestroy.
 */
package com.drameza.quavevan.perks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.offers.Offer;
import com.drameza.quavevan.entities.offers.OfferLocation;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every location of an offer (extra "offer") near the device, nearest first as the server sorts
 * them. Tapping one opens it on a map.
 */
public class OfferShowMoreLocationsActivity extends BaseActivity {

    LinearLayout container;
    CircleProgressBar progressBar;
    Subscription locationsSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_show_more_locations);

        // Without an offer there is no id to query, so the screen closes at once.
        Offer offer = (Offer) getIntent().getSerializableExtra(OfferServiceConfirmationActivity.OFFER_BUNDLE_KEY);
        if (offer == null) {
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(offer.getDescription());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_24dp);
        toolbar.setNavigationOnClickListener(v -> finish());
        container = findViewById(R.id.offerNearbyContainer);
        progressBar = findViewById(R.id.fab_progress);

        progressBar.setVisibility(View.VISIBLE);
        // A null location makes the chain emit an empty list, so the screen ends with no rows and
        // no message. toSingle needs exactly one emission, and anything else reaches onError and
        // shows the toast. subscribeOn starts the lookup and the network call on the IO scheduler,
        // and observeOn brings both callbacks to the main thread, where views may be changed.
        locationsSub = LocationManager.getCurrentLocation(false)
                .flatMap(location -> location == null ? Observable.just(new ArrayList<OfferLocation>())
                        : QuavevanRetrofit.getOfferLocations(offer.getId(), new LatLng(location.getLatitude(), location.getLongitude())))
                .toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<OfferLocation>>() {
                    @Override
                    public void onSuccess(List<OfferLocation> locations) {
                        locationsSub = null;
                        progressBar.setVisibility(View.GONE);
                        // Rows are added in the order of the returned list.
                        for (OfferLocation l : locations) {
                            container.addView(createLocationView(l));
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        locationsSub = null;
                        progressBar.setVisibility(View.GONE);
                        MsgUtil.showShortToast(OfferShowMoreLocationsActivity.this, getString(R.string.offer_exception));
                    }
                });
    }

    View createLocationView(OfferLocation l) {
        // Passing container with attach set to false gives the row the container's layout params;
        // the caller adds the row itself.
        View v = getLayoutInflater().inflate(R.layout.offer_services_confirmation_nearby_child_item, container, false);
        // The distance is rounded to whole miles: 0.4 becomes 0 and is shown as <1, 0.5 becomes 1,
        // and 2.6 becomes 3.
        long miles = Math.round(l.getDistanceInMiles().doubleValue());
        ((TextView) v.findViewById(R.id.offerLocationName)).setText(l.getName());
        ((TextView) v.findViewById(R.id.offerLocationStreet)).setText(l.getAddress());
        ((TextView) v.findViewById(R.id.offerLocationCityStateZip)).setText(l.getCity() + ", " + l.getState() + ", " + l.getZipCode());
        ((TextView) v.findViewById(R.id.offerDistanceAway)).setText((miles == 0 ? "<1" : String.valueOf(miles)) + getString(R.string.offer_distance_away_suffix));
        // The location is sent as a Serializable extra under the key that
        // OfferServicesMapViewActivity reads.
        v.setOnClickListener(view -> startActivity(new Intent(this, OfferServicesMapViewActivity.class)
                .putExtra(OfferServiceConfirmationActivity.LOCATION_BUNDLE_KEY, l)));
        return v;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight so its callback does not touch the views of a
        // destroyed activity.
        RxUtils.unsubscribe(locationsSub);
    }
}
