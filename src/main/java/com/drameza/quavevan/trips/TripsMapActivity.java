/*
 * Hosts a map screen for one or more trips: onCreate attaches a TripsMapFragment, works out which
 * trips were asked for from the launching intent, fetches them off the main thread through
 * DataModel and hands the result to the fragment's setTrips. The tripsSub and tripSub fields hold
 * the in-flight fetches so onDestroy can cancel them, and each callback clears its own field when
 * it finishes. Menu and up navigation go through ActivityUtils.getUpOrBack, while sharing is
 * delegated to the fragment's onShare.
 */
package com.drameza.quavevan.trips;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.entities.Trip;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.ActivityUtils;
import com.drameza.quavevan.utils.RxUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class TripsMapActivity extends BaseActionBarActivity {
    /**
     * Set while a fetch is running; cleared by its callback on success or error, and by onDestroy.
     */
    Subscription tripsSub = null;
    Subscription tripSub = null;

    /**
     * Created once in onCreate; the fetch callbacks and the share menu item all call into this
     * instance.
     */
    TripsMapFragment tripsMapFragment;

    @BindView(R.id.fab_progress)
    CircleProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_map);
        // Binding has to happen before loadTrip or loadTrips runs, because both show progressBar
        // right away.
        ButterKnife.bind(this);
        tripsMapFragment = new TripsMapFragment();
        Bundle args = new Bundle();
        // The vehicleKey extra is forwarded unchanged to the fragment as an argument; a missing
        // extra is stored as a null string.
        args.putString("vehicleKey", getIntent().getStringExtra("vehicleKey"));
        tripsMapFragment.setArguments(args);
        // commit() applies the transaction asynchronously, so the fragment's view may not exist
        // yet when onCreate returns; trips reach it later through setTrips from a fetch callback.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutContentForTripsMapView, tripsMapFragment).commit();
        Intent intent = getIntent();
        Uri data = intent.getData();
        // Sources are tried in order: data URI, then a single trip_key extra, then a trip_key_list
        // extra; with none of them the screen closes at once.
        if (data != null) {
            // Splitting on slashes puts the scheme with its colon at index 0, the empty piece
            // between the two slashes at 1 and the host at 2, so index 4 is the second path
            // segment, which is read as the trip key.
            String[] parts = data.toString().split("/");
            if (parts.length > 4) {
                loadTrip(parts[4]);
            } else {
                Timber.d("Data URI has no trip key, finishing");
                finish();
            }
        } else if (intent.hasExtra("trip_key")) {
            Timber.d("Has Trip Key: %s", intent.getStringExtra("trip_key"));
            loadTrip(intent.getStringExtra("trip_key"));
        } else if (intent.hasExtra("trip_key_list")) {
            loadTrips(intent.getStringArrayListExtra("trip_key_list"));
        } else {
            Timber.d("Nothing passed, finishing");
            finish();
        }
    }

    /**
     * toSingle requires getTrips to emit exactly one list; zero or several emissions arrive as
     * onError.
     */
    private void loadTrips(@NonNull List<String> tripKeyList) {
        progressBar.setVisibility(View.VISIBLE);
        tripsSub = DataModel.getTrips(tripKeyList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<Trip>>() {
                    @Override
                    public void onSuccess(List<Trip> value) {
                        // Clearing the field first means onDestroy does not act on a subscription
                        // that has already finished.
                        tripsSub = null;
                        progressBar.setVisibility(View.GONE);
                        tripsMapFragment.setTrips(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        tripsSub = null;
                        progressBar.setVisibility(View.GONE);
                        // On failure only handleAuthError is called; unlike loadTrip, no dialog is
                        // shown.
                        UserModel.handleAuthError(TripsMapActivity.this, error);
                    }
                });
    }

    /**
     * Loads one trip and wraps it in a one-item list, so the fragment handles single and multiple
     * trips the same way.
     */
    void loadTrip(String tripKey) {
        progressBar.setVisibility(View.VISIBLE);
        Observable<Trip> observable;
        // Launches flagged from_notification use the DoNotCache variant of the fetch; all others
        // use getTrip.
        if (getIntent().getBooleanExtra("from_notification", false)) {
            observable = DataModel.getTripDoNotCache(tripKey);
        } else {
            observable = DataModel.getTrip(tripKey);
        }
        tripSub = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Trip>() {
                    @Override
                    public void onSuccess(Trip value) {
                        tripSub = null;
                        progressBar.setVisibility(View.GONE);
                        List<Trip> tripList = new ArrayList<>();
                        tripList.add(value);
                        tripsMapFragment.setTrips(tripList);
                    }

                    @Override
                    public void onError(Throwable error) {
                        tripSub = null;
                        UserModel.handleAuthError(TripsMapActivity.this, error);
                        progressBar.setVisibility(View.GONE);
                        // The dialog text is the throwable's message as it stands.
                        new AlertDialog.Builder(TripsMapActivity.this)
                                .setTitle("Error")
                                .setMessage(error.getMessage())
                                .show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Both fetches are cancelled so no callback touches the progress bar or the fragment after
        // the activity is gone.
        RxUtils.unsubscribe(tripsSub);
        tripsSub = null;
        RxUtils.unsubscribe(tripSub);
        tripSub = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the menu holding item_share, which onOptionsItemSelected routes to the
        // fragment.
        inflater.inflate(R.menu.trips_map_menus, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button and onUpPressed use the same navigation helper.
                ActivityUtils.getUpOrBack(this);
                return true;
            case R.id.item_share:
                tripsMapFragment.onShare();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onUpPressed() {
        ActivityUtils.getUpOrBack(this);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.trip_map);
    }
}
