/*
 * Lets the user pick a vehicle through four chained spinners: year, make, model and trim. Each
 * list comes from a QuavevanRetrofit call that runs on the IO scheduler and delivers on the main
 * thread. handleStart loads the years. Each selection disables and empties the spinners below it,
 * then loads the next list from the values chosen above. Choosing a trim, or pressing the select
 * button, fetches that trim's detail and returns the four values and the trim's vehicle id to the
 * caller with RESULT_OK. Going up returns RESULT_CANCELED. vehicleDataSub tracks the lookup in
 * flight.
 */
package com.drameza.quavevan.vehicle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.entities.VehicleTrim;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.ViewUtil;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.nineoldandroids.view.ViewHelper;
import com.drabetix.materialspinner.MaterialSpinner;

import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VehicleDataActivity extends BaseActionBarActivity {
    @BindView(R.id.vehicle_year)
    MaterialSpinner spnrYear;
    @BindView(R.id.vehicle_make)
    MaterialSpinner spnrMake;
    @BindView(R.id.vehicle_model)
    MaterialSpinner spnrModel;
    @BindView(R.id.vehicle_trim)
    MaterialSpinner spnrTrim;

    @BindView(R.id.btnSelect)
    Button btnSelect;

    @BindView(R.id.fab_progress)
    CircleProgressBar progressBar;

    /**
     * vehicleDataSub holds the lookup currently running. Every callback resets it to null, and
     * handleStart will not start while it is set.
     */
    Subscription vehicleDataSub;
    Subscription vehicleSub;

    /**
     * Set to the fetched trim detail when save succeeds, and cleared when save fails.
     */
    VehicleTrim selectedVehicleTrim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_data);
        ButterKnife.bind(this);

        getSupportActionBar().setTitle(R.string.vehicle_data);

        // The select button stays disabled until a trim detail has loaded.
        ViewUtil.setViewEnabled(btnSelect, false);
        // The select button runs the same save that choosing a trim runs.
        btnSelect.setOnClickListener(view -> {
            save();
        });

        // All four spinners start disabled and empty until their lists arrive.
        setSpinnerEnabled(spnrYear, false);
        setSpinnerEnabled(spnrMake, false);
        setSpinnerEnabled(spnrModel, false);
        setSpinnerEnabled(spnrTrim, false);

        // The year result is delivered on the main thread only after onCreate returns, so the
        // selection listeners below are already attached when it arrives.
        handleStart();

        getSupportActionBar().setTitle(R.string.vehicle_data);

        spnrYear.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onSelectionChanged(MaterialSpinner spinner, int position) {
                handleOnYearSelected(position);
            }
        });

        spnrMake.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onSelectionChanged(MaterialSpinner spinner, int position) {
                handleOnMakeSelected(position);
            }
        });

        spnrModel.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onSelectionChanged(MaterialSpinner spinner, int position) {
                handleOnModelSelected(position);
            }
        });

        spnrTrim.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onSelectionChanged(MaterialSpinner spinner, int position) {
                handleOnTrimSelected(position);
            }
        });
    }

    @Override
    protected void onDestroy() {
        RxUtils.unsubscribe(vehicleDataSub);
        RxUtils.unsubscribe(vehicleSub);
        vehicleSub = null;
        super.onDestroy();
    }

    @Override
    public String getTitleString() {
        return getString(R.string.vehicle_data);
    }

    /**
     * Disabling also dims the spinner to 70% alpha and empties its items, so a list left over from
     * an earlier choice can't be picked. Enabling restores full opacity but leaves the items as
     * they are.
     */
    void setSpinnerEnabled(MaterialSpinner spinner, boolean enabled) {
        spinner.setEnabled(enabled);
        ViewHelper.setAlpha(spinner, enabled ? 1f : .7f);
        if (!enabled) {
            spinner.setItems(new String[]{});
        }
    }

    public void showBusy(boolean busy) {
        progressBar.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
    }

    public void handleStart() {

        // A year request that is still running is not started a second time.
        if (vehicleDataSub != null) return;

        showBusy(true);

        vehicleDataSub = QuavevanRetrofit.getVehicleYears()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<String>>() {
                    @Override
                    public void onSuccess(List<String> years) {
                        vehicleDataSub = null;
                        showBusy(false);
                        spnrYear.setItems(years);
                        setSpinnerEnabled(spnrYear, true);
                    }

                    @Override
                    public void onError(Throwable error) {
                        vehicleDataSub = null;
                        showBusy(false);
                    }
                });
    }

    /**
     * A new year invalidates the make, model and trim, so those spinners are cleared before the
     * makes for the chosen year load.
     */
    public void handleOnYearSelected(int position) {
        setSpinnerEnabled(spnrMake, false);
        setSpinnerEnabled(spnrModel, false);
        setSpinnerEnabled(spnrTrim, false);

        showBusy(true);

        // The running request is cancelled before it is replaced, so a late result from it cannot
        // fill a spinner.
        RxUtils.unsubscribe(vehicleDataSub);
        vehicleDataSub = QuavevanRetrofit.getVehicleYearMakes(
                spnrYear.getSelectedValue())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<String>>() {
                    @Override
                    public void onSuccess(List<String> vehicleMakes) {
                        vehicleDataSub = null;
                        showBusy(false);
                        spnrMake.setItems(vehicleMakes);
                        setSpinnerEnabled(spnrMake, true);
                        // Keeps the select button disabled, because the earlier trim no longer
                        // matches the new year.
                        ViewUtil.setViewEnabled(btnSelect, false);
                    }

                    @Override
                    public void onError(Throwable error) {
                        vehicleDataSub = null;
                        showBusy(false);
                    }
                });
    }

    public void handleOnMakeSelected(int position) {
        setSpinnerEnabled(spnrModel, false);
        setSpinnerEnabled(spnrTrim, false);

        showBusy(true);

        // Requests the models for the year and make currently selected in the spinners.
        vehicleDataSub = QuavevanRetrofit.getVehicleYearMakeModels(
                spnrYear.getSelectedValue(),
                spnrMake.getSelectedValue())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<String>>() {
                    @Override
                    public void onSuccess(List<String> vehicleModels) {
                        vehicleDataSub = null;
                        showBusy(false);
                        spnrModel.setItems(vehicleModels);
                        setSpinnerEnabled(spnrModel, true);
                    }

                    @Override
                    public void onError(Throwable error) {
                        vehicleDataSub = null;
                        showBusy(false);
                    }
                });
    }

    public void handleOnModelSelected(int position) {
        setSpinnerEnabled(spnrTrim, false);

        showBusy(true);

        // Requests the trims for the selected year, make and model.
        vehicleDataSub = QuavevanRetrofit.getVehicleYearMakeModelTrims(
                spnrYear.getSelectedValue(),
                spnrMake.getSelectedValue(),
                spnrModel.getSelectedValue())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<String>>() {
                    @Override
                    public void onSuccess(List<String> vehicleTrims) {
                        vehicleDataSub = null;
                        spnrTrim.setItems(vehicleTrims);
                        setSpinnerEnabled(spnrTrim, true);
                        showBusy(false);
                    }

                    @Override
                    public void onError(Throwable error) {
                        vehicleDataSub = null;
                        showBusy(false);
                    }
                });
    }

    public void handleOnTrimSelected(int position) {
        // No entry (a negative position) only disables the select button; any trim is saved right away
        if (position < 0) {
            ViewUtil.setViewEnabled(btnSelect, false);
            return;
        }

        save();
    }

    /**
     * Fetches the detail for the four selected values. On success the button is enabled,
     * selectedVehicleTrim is kept, and saveAndReturn closes the screen. On failure the button is
     * disabled and selectedVehicleTrim is cleared, so the user stays on the screen.
     */
    private void save() {
        showBusy(true);

        vehicleDataSub = QuavevanRetrofit.getVehicleTrimDetail(
                spnrYear.getSelectedValue(),
                spnrMake.getSelectedValue(),
                spnrModel.getSelectedValue(),
                spnrTrim.getSelectedValue())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<VehicleTrim>() {
                    @Override
                    public void onSuccess(VehicleTrim vehicleTrim) {
                        vehicleDataSub = null;
                        showBusy(false);
                        ViewUtil.setViewEnabled(btnSelect, true);
                        selectedVehicleTrim = vehicleTrim;
                        saveAndReturn(vehicleTrim);
                    }

                    @Override
                    public void onError(Throwable error) {
                        vehicleDataSub = null;
                        showBusy(false);
                        ViewUtil.setViewEnabled(btnSelect, false);
                        selectedVehicleTrim = null;
                    }
                });
    }

    public void saveAndReturn(VehicleTrim vehicleTrim) {

        // The values are read from the spinners again here, so the result matches what is shown
        // when the detail arrives.
        String year = spnrYear.getSelectedValue();
        String make = spnrMake.getSelectedValue();
        String model = spnrModel.getSelectedValue();
        String trim = spnrTrim.getSelectedValue();

        // The result reuses the launching intent, so its original extras go back to the caller
        // along with the new ones. STYLE_ID comes from the trim's vehicle id, and STYLE_PROVIDER
        // is always "dataone".
        setResult(Activity.RESULT_OK, getIntent()
                .putExtra("YEAR", year)
                .putExtra("MAKE", make)
                .putExtra("MODEL", model)
                .putExtra("TRIM", trim)
                .putExtra("STYLE_ID", vehicleTrim.getVehicleId())
                .putExtra("STYLE_PROVIDER", "dataone")
        );

        finish();
    }

    @Override
    public void onUpPressed() {
        // The cancel result is set before the screen finishes, so the caller sees RESULT_CANCELED
        // rather than a stale result.
        setResult(Activity.RESULT_CANCELED);
        finish();
        super.onUpPressed();
    }
}
