/*
 * Lets the user edit a vehicle's fuel economy value, its unit and its fuel type, and returns those
 * three values to the calling activity as intent extras with RESULT_OK. On creation it binds views
 * and fills the unit and fuel-type lists from string-array resources. It then wires the spinners
 * and the Done button, and loads the vehicle named by the "vehicleKey" extra off the main thread
 * so the form can be pre-filled. Pressing Done reads both spinners and validates the typed number.
 * It then either returns the values or shows a toast with the validation message.
 */
package com.drameza.quavevan.vehicle;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.components.CustomEditText;
import com.drameza.quavevan.entities.Result;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.managers.ConfigurationManager;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.NumberUtil;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.views.CustomSpinner;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CustomizeFuelCostActivity extends BaseActionBarActivity implements View.OnClickListener {

    @BindView(R.id.txtFuelEconomy)
    CustomEditText txtFuelEconomy;
    @BindView(R.id.spnrFuelEconomyUm)
    CustomSpinner spnrFuelEconomyUm;
    @BindView(R.id.spnrFuelType)
    CustomSpinner spnrFuelType;
    @BindView(R.id.fab_progress)
    CircleProgressBar progressBar;
    @BindView(R.id.btnDone)
    Button btnDone;

    /**
     * Holds the message and target field from the latest validate() call; makeEditVehicleRequest
     * reads its message for the error toast.
     */
    private Result result;
    private Vehicle selectedVehicle;
    private String fuelEconomyUm;
    private String fuelType;
    /**
     * Null when the text field is empty, so the "fuel_economy" extra can carry no value.
     */
    private Double fuelEconomy;

    /**
     * Loaded from the fuel_economy_um and fuel_type string arrays; populateVehicleData uses their
     * indexes as spinner positions.
     */
    private ArrayList<String> fuelEconomyUmsList, fuelTypesList;
    private ArrayList<CustomSpinner> listOfSpinners = new ArrayList<>();
    private HashMap<Integer, Method> spnrSelectionHandler = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_fuel_cost);
        getSupportActionBar().hide();
        // Binding has to happen before initUI, which uses the bound spinners and button.
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        fuelEconomyUmsList = new ArrayList<>();
        fuelTypesList = new ArrayList<>();
        // These lists must be filled before the vehicle loads, because populateVehicleData looks
        // up indexes in them.
        Collections.addAll(fuelEconomyUmsList, getResources().getStringArray(R.array.fuel_economy_um));
        Collections.addAll(fuelTypesList, getResources().getStringArray(R.array.fuel_type));
        listOfSpinners.add(spnrFuelType);
        listOfSpinners.add(spnrFuelEconomyUm);
        initSpinnerListeners();
        btnDone.setOnClickListener(this);
        // Shows the action bar that onCreate hid and calls updateTitleString; the setTitle call
        // below then sets the fuel economy string as the title.
        updateUIForVehicleEdit();
        getSupportActionBar().setTitle(getApplicationContext().getString(R.string.fuel_economy));

        String vehicleKey = getIntent().getStringExtra("vehicleKey");
        // The progress indicator stays visible until the lookup either succeeds or fails.
        progressBar.setVisibility(View.VISIBLE);

        // The lookup runs on the io scheduler and reports on the main thread so the callbacks can
        // touch views; toSingle turns an empty or multi-item result into an error.
        DataModel.getVehicleByKey(vehicleKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Vehicle>() {
                    @Override
                    public void onSuccess(Vehicle vehicle) {
                        progressBar.setVisibility(View.GONE);
                        selectedVehicle = vehicle;
                        populateVehicleData(selectedVehicle);
                    }

                    @Override
                    public void onError(Throwable error) {
                        progressBar.setVisibility(View.GONE);
                        // On failure the form keeps its empty state and the error is passed to
                        // UserModel.handleAuthError with this activity.
                        UserModel.handleAuthError(CustomizeFuelCostActivity.this, error);
                    }
                });
    }

    public void populateVehicleData(Vehicle vehicle) {
        // A formatting failure is caught and printed, so a bad or missing economy value leaves the
        // text field as it was while the spinners are still set below.
        try {
            txtFuelEconomy.setText(NumberUtil.convertToFixedDecimalPlace(vehicle.getFuelEconomy(), 1));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        /*
        * Default to the first unit for the English locale and to the third
        * for any other locale.
        * */
        int defaultIndex = (ConfigurationManager.isEnglishLocale()) ? 0 : 2;
        // indexOf gives -1 when the stored value is null or not in the list. For example, an
        // unknown unit selects position 0 in an English locale and position 2 otherwise.
        int economyDefaultIndex = fuelEconomyUmsList.indexOf(vehicle.getFuelEconomyUm());
        int fuelTypeDefaultIndex = fuelTypesList.indexOf(vehicle.getFuelType());

        spnrFuelEconomyUm.setSelection(economyDefaultIndex != -1 ? economyDefaultIndex : defaultIndex);
        // A fuel type that is not in the list falls back to the first entry.
        spnrFuelType.setSelection(fuelTypeDefaultIndex != -1 ? fuelTypeDefaultIndex : 0);
    }

    private void updateUIForVehicleEdit() {
        getSupportActionBar().show();
        updateTitleString();
    }

    @Override
    public void onClick(View view) {
        // Only the Done button is registered with this listener.
        switch (view.getId()) {
            case R.id.btnDone:
                makeEditVehicleRequest();
                break;

        }
    }

    @Override
    public String getTitleString() {
        return getString(R.string.fuel_consumption);
    }

    private void initSpinnerListeners() {
        // Each spinner is made focusable in touch mode, which would normally spend the first tap
        // on taking focus.
        for (final CustomSpinner spnr : listOfSpinners) {
            spnr.setFocusableInTouchMode(true);
            spnr.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // On finger lift over a spinner that has no focus yet, a click is performed so
                    // the first tap still opens it; returning false lets the spinner's own touch
                    // handling run as well.
                    if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus()) {
                        v.performClick();
                    }
                    return false;
                }
            });

            spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    spnrSelectionHandler.get(spnr.getId());

                    fuelType = fuelTypesList.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Parses the economy text with a comma accepted as the decimal separator, so "5,4" becomes
     * 5.4. Non-numeric text fails with the error_fuel_economy message and the target field
     * "fuelEconomy". Empty text passes and sets fuelEconomy to null. A fresh Result is created on
     * every call.
     */
    private boolean validate() {
        boolean ret = true;
        String msg = "";
        String targetField = "";

        if (!Utils.isEmpty(txtFuelEconomy.getText())) {
            if (!NumberUtil.isNumeric(txtFuelEconomy.getText().replace(",", "."))) {
                msg = getString(R.string.error_fuel_economy);
                targetField = "fuelEconomy";
                ret = false;
            } else {
                fuelEconomy = Double.parseDouble(txtFuelEconomy.getText().replace(",", "."));
            }
        } else {
            fuelEconomy = null;
        }

        result = new Result();
        result.setMessage(msg);
        result.setTargetField(targetField);
        return ret;
    }

    public void makeEditVehicleRequest() {

        // Both spinner selections are read into fields before validation, and onEditVehicle uses
        // them only when validation passes.
        fuelEconomyUm = (String) spnrFuelEconomyUm.getSelectedItem();
        fuelType = (String) spnrFuelType.getSelectedItem();

        if (validate()) {
            onEditVehicle();
        } else {
            MsgUtil.showShortToast(this, result.getMessage());
        }
    }

    private void onEditVehicle() {
        // The three values are put on the intent that launched this activity, which is returned as
        // the result; fuelEconomy may be null.
        setResult(RESULT_OK,
                getIntent()
                        .putExtra("fuel_economy", fuelEconomy)
                        .putExtra("fuel_type", fuelType)
                        .putExtra("fuel_economy_um", fuelEconomyUm)
        );
        finish();
    }

    @Override
    public void onUpPressed() {
        // Up navigation reports RESULT_CANCELED so the caller ignores any edits.
        setResult(RESULT_CANCELED);
        finish();
        super.onUpPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (CustomSpinner customSpinner : listOfSpinners) {
            if (customSpinner.hasBeenOpened() && hasFocus) {
                customSpinner.performClosedEvent();
            }
        }
    }
}
