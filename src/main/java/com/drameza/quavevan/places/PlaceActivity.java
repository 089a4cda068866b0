/*
 * Hosts a two-page flow for creating or editing a Place and saving it to the backend. onCreate
 * takes the starting place from the "place" intent extra, uses a default place when there is no
 * extra and no location permission, and otherwise looks up the current location. setPlace either
 * reverse-geocodes a place that has no name and then calls itself again, or installs the location
 * and info pages in a pager that can't be swiped. Pages report back through stepComplete, which
 * moves on from the location page and saves from the info page. The three subscription fields
 * track the geocode, current-location and save calls in flight, and onDestroy releases them.
 */
package com.drameza.quavevan.places;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.adapters.FragmentAdapter;
import com.drameza.quavevan.components.SwipeableViewPager;
import com.drameza.quavevan.entities.Place;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.PermissionsUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.ViewUtil;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalTime;

import rx.Observer;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlaceActivity extends BaseActivity {

    private static final int LOCATION_PERMISSION_REQUEST = 2000;

    /**
     * viewPager and progressBar are filled by ButterKnife.bind in onCreate from the ids pager and
     * fab_progress, so they are null until setContentView and bind have run.
     */
    SwipeableViewPager viewPager;
    FragmentAdapter fragmentAdapter;
    CircleProgressBar progressBar;

    /**
     * Shared with the pages through getPlace; setPlace writes a geocoded name into this same
     * object, and save sends it to the backend as it stands.
     */
    Place place;
    /**
     * Each callback sets its own field back to null when it finishes, so onDestroy only has live
     * work to release for calls still running.
     */
    Subscription geoSub;
    Subscription saveSub;
    Subscription currentLocationSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 21+ translucency is cleared and system bar backgrounds are enabled, which
        // setStatusBarColor needs before it will paint the bar colorPrimaryDark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_place);
        ButterKnife.bind(this);
        // Swiping is off, so the page changes only through stepComplete and onBackPressed; a limit
        // of 1 keeps the other of the two pages alive.
        viewPager.setSwipe(false);
        viewPager.setOffscreenPageLimit(1);

        place = getIntent().getParcelableExtra("place");
        // With no extra and no location permission, it starts from the default coordinates with
        // both times at midnight instead of asking for the current location.
        if (place == null && !PermissionsUtil.hasLocationsPermissions(this)) {
            place = Place.newDefault(LocationManager.getDefaultPlaceLatLng(),
                    new LocalTime(0,0,0,0), new LocalTime(0, 0, 0, 0));
        }

        // A place known now is shown at once; otherwise setToCurrentLocation shows the spinner and
        // calls setPlace later from its callback.
        if (place != null) {
            setPlace(place);
        } else {
            setToCurrentLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A field is already null here when its call has finished.
        RxUtils.unsubscribe(geoSub);
        RxUtils.unsubscribe(currentLocationSub);
        RxUtils.unsubscribe(saveSub);
    }

    /**
     * Example: a place with an empty name shows the spinner and geocodes its LatLng; if the
     * address comes back named "X", the name becomes "X" and the second call builds the pages. If
     * the geocode succeeds with a null address, the spinner hides and no pages are built.
     */
    private void setPlace(final Place place) {
        this.place = place;

        if (!TextUtils.isEmpty(place.getName())) {

            // List order sets step order: index 0 is the location page and index 1 the info page,
            // which stepComplete and onBackPressed rely on.
            List<String> pages = new ArrayList<String>() {{
                add(PlaceLocationPageFragment.class.getName());
                add(PlaceInfoPageFragment.class.getName());
            }};

            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), pages);

            viewPager.setAdapter(fragmentAdapter);
        } else {

            progressBar.setVisibility(View.VISIBLE);
            // toSingle makes the geocode deliver exactly one address, or else onError runs;
            // observeOn the main thread lets the callbacks touch views.
            geoSub = LocationManager.geocode(place.getLatLng())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<LocationManager.PlaceAddress>() {
                        @Override
                        public void onSuccess(LocationManager.PlaceAddress value) {
                            geoSub = null;
                            progressBar.setVisibility(View.GONE);

                            if (value != null) {
                                place.setName(value.getName());
                                setPlace(place);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            geoSub = null;
                            progressBar.setVisibility(View.GONE);
                            // Any geocode failure gives the place a fixed name, so the recursive
                            // call builds the pages rather than geocoding again.
                            place.setName("Unknown Location");
                            setPlace(place);
                        }
                    });
        }
    }

    /**
     * Any earlier current-location lookup is dropped first, so only one can be running at a time.
     */
    private void setToCurrentLocation() {
        if (currentLocationSub != null)
            RxUtils.unsubscribe(currentLocationSub);

        progressBar.setVisibility(View.VISIBLE);
        currentLocationSub = LocationManager.geocodeCurrentLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LocationManager.PlaceAddress>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        currentLocationSub = null;
                        progressBar.setVisibility(View.GONE);
                        // On failure the default coordinates with midnight times are used, and
                        // setPlace then decides from that place's name whether another geocode
                        // runs.
                        setPlace(Place.newDefault(LocationManager.getDefaultPlaceLatLng(),
                                new LocalTime(0,0,0,0), new LocalTime(0, 0, 0, 0)));
                    }

                    @Override
                    public void onNext(LocationManager.PlaceAddress placeAddress) {
                        progressBar.setVisibility(View.GONE);
                        setPlace(Place.newDefault(placeAddress));

                        // Only the first address is used; unsubscribing here stops any later
                        // emissions from rebuilding the place.
                        RxUtils.unsubscribe(currentLocationSub);
                        currentLocationSub = null;
                    }
                });
    }

    @Override
    public void onBackPressed() {

        // Back steps from the info page to the location page; on the first page normal back
        // handling closes the activity.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }

    public Place getPlace() {
        return place;
    }

    /**
     * Pages pass themselves in: the location page moves the pager forward one page, the info page
     * triggers save, and any other object is ignored.
     */
    public void stepComplete(Object fragment) {

        if (fragment instanceof PlaceLocationPageFragment) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else if (fragment instanceof PlaceInfoPageFragment) {
            save();
        }
    }

    public void save() {
        progressBar.setVisibility(View.VISIBLE);
        // isNew picks between adding and updating; both branches share the same success and
        // failure handling.
        if (place.isNew()) {
            saveSub = DataModel.addPlace(place).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<Place>() {
                        @Override
                        public void onSuccess(Place newPlace) {
                            progressBar.setVisibility(View.INVISIBLE);
                            saveSub = null;

                            // The local "place_updated" broadcast lets other screens in this
                            // process refresh before this activity finishes.
                            final Intent intent = new Intent("place_updated");
                            LocalBroadcastManager.getInstance(PlaceActivity.this).sendBroadcast(intent);

                            onPlaceCreated(newPlace);
                        }

                        @Override
                        public void onError(Throwable error) {
                            // After an error the activity stays open with the data unchanged, so
                            // the user can tap save again.
                            UserModel.handleAuthError(PlaceActivity.this, error);
                            saveSub = null;

                            progressBar.setVisibility(View.INVISIBLE);
                            MsgUtil.showLongToast(PlaceActivity.this, getString(R.string.error_api_failure));
                        }
                    });
        } else {
            saveSub = DataModel.updatePlace(place).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<Place>() {
                        @Override
                        public void onSuccess(Place p) {
                            saveSub = null;
                            progressBar.setVisibility(View.INVISIBLE);

                            final Intent intent = new Intent("place_updated");
                            LocalBroadcastManager.getInstance(PlaceActivity.this).sendBroadcast(intent);

                            onPlaceEdited(p);
                        }

                        @Override
                        public void onError(Throwable error) {
                            UserModel.handleAuthError(PlaceActivity.this, error);
                            saveSub = null;

                            progressBar.setVisibility(View.INVISIBLE);
                            MsgUtil.showLongToast(PlaceActivity.this, getString(R.string.error_api_failure));
                        }
                    });
        }
    }

    void onPlaceCreated(final Place place) {
        // Callers only get RESULT_OK; the saved place is not put into the result intent.
        setResult(RESULT_OK);
        finish();
    }

    void onPlaceEdited(final Place place) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Static helper for the pages: it toggles the enabled state and swaps the background between
     * the primary selector and light gray.
     */
    public static void enableButton(final Button btn, final boolean enable) {

        if (enable) {
            ViewUtil.setViewEnabled(btn, true);
            btn.setBackgroundResource(R.drawable.rounded_corner_primary_button_selector);
        } else {
            ViewUtil.setViewEnabled(btn, false);
            btn.setBackgroundResource(R.drawable.button_light_gray);
        }
    }
}
