/*
 * Shows the trips list for the vehicle key passed in the launching intent, and lets that list take
 * over the back button when it chooses to.
 */
package com.drameza.quavevan.trips;

import android.os.Bundle;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;

public class TripsActivity extends BaseActivity {

    VehicleTripsFragment tripsFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips);

        tripsFragment = new VehicleTripsFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayoutContentForTripsView, tripsFragment)
                .commit();

        // commit() only schedules the transaction, so arguments set after it still reach the
        // fragment before it is attached; a missing extra gives a null key.
        Bundle bundle = new Bundle();
        bundle.putString("vehicleKey", getIntent().getStringExtra("vehicleKey"));
        tripsFragment.setArguments(bundle);

    }


    @Override
    public void onBackPressed() {
        // The listener may be null; the fragment is asked first, and the activity's default back
        // handling runs only if it declines.
        if (tripsFragment.getBackPressListener() != null &&
                tripsFragment.getBackPressListener().willHandleBackPressed()) {
            tripsFragment.getBackPressListener().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

}
