/*
 * Lets the user pick a vehicle year, then make, then model from three spinners, and then shows a
 * picture and text for where the port is. Each list comes from a QuavevanRetrofit request that
 * runs on the io scheduler and reports back on the main thread. Years load in onCreate, a chosen
 * year loads makes, a chosen make loads models, and a chosen model starts the location lookup. The
 * pending request is held in vehicleDataSub, which every callback clears while also hiding the
 * progress bar. Position 0 in each spinner is a prompt entry added by CustomSpinnerAdapter, so
 * only positions above 0 count as a choice.
 */
package com.drameza.quavevan.device;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.VehiclePortLocation;
import com.drameza.quavevan.network.QuavevanRetrofit;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.views.CustomSpinner;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HelpFindPortActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.spnrMake)
    CustomSpinner spnrMake;

    @BindView(R.id.spnrModel)
    CustomSpinner spnrModel;

    @BindView(R.id.spnrYear)
    CustomSpinner spnrYear;

    @BindView(R.id.txtImageSubtitle)
    TextView txtImageSubtitle;

    @BindView(R.id.txtImage)
    TextView txtImage;

    @BindView(R.id.imgDLC)
    ImageView imgDLC;

    @BindView(R.id.fab_progress)
    CircleProgressBar progressBar;

    // Subscription of the current vehicle data request
    Subscription vehicleDataSub = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_find_port);
        ButterKnife.bind(this);

        // The back arrow is tinted opaque white, and tapping it simply finishes the activity.
        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, 0xFFFFFFFF));
        toolbar.setNavigationOnClickListener(v -> finish());

        // The spinners are focusable in touch mode; lifting a touch on a spinner
        // that has no focus yet performs the click right away
        spnrYear.setFocusableInTouchMode(true);
        spnrYear.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && !view.hasFocus()) {
                view.performClick();
            }
            // Returning false leaves the touch unconsumed, so the spinner still handles the event
            // itself.
            return false;
        });
        spnrYear.setOnItemSelectedListener(this);

        spnrMake.setOnItemSelectedListener(this);
        spnrMake.setFocusableInTouchMode(true);
        spnrMake.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && !view.hasFocus()) {
                view.performClick();
            }
            return false;
        });

        spnrModel.setOnItemSelectedListener(this);
        spnrModel.setFocusableInTouchMode(true);
        spnrModel.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && !view.hasFocus()) {
                view.performClick();
            }
            return false;
        });

        // Only years are fetched at start; make and model get their lists after a choice in the
        // spinner before them.
        populateYearsMenu();
    }

    /**
     * Any request still pending is cancelled first, so a late reply for an earlier choice is not
     * delivered on top of the new one.
     */
    public void handleOnYearSelected(int position) {
        if (vehicleDataSub != null) {
            vehicleDataSub.unsubscribe();
            vehicleDataSub = null;
            progressBar.setVisibility(View.GONE);
        }
        // Position 0 is the prompt, so choosing it resets make and model to their prompts and
        // disables both.
        if (position > 0) {
            // Get MAKE
            progressBar.setVisibility(View.VISIBLE);
            // The text of the chosen year is sent as the query for the makes list.
            vehicleDataSub = QuavevanRetrofit.getFindPortVehicleMakes(spnrYear.getSelectedItem().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<List<String>>() {
                        @Override
                        public void onSuccess(List<String> stringList) {
                            vehicleDataSub = null;
                            progressBar.setVisibility(View.GONE);

                            populateMakesMenu(stringList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            vehicleDataSub = null;
                            progressBar.setVisibility(View.GONE);
                        }
                    });

        } else {
            spnrMake.setSelection(0);
            spnrModel.setSelection(0);
            setSpinnerEnabled(spnrMake, false);
            setSpinnerEnabled(spnrModel, false);
        }

        // Changing the year hides any port result shown for the previous vehicle.
        toggleESBLocationImage(View.GONE);
    }

    /**
     * The models query sends both the chosen year and the chosen make; the model spinner is
     * enabled at once, before its list arrives.
     */
    public void handleOnMakeSelected(int position) {
        if (position > 0) {
            // Get MODEL
            progressBar.setVisibility(View.VISIBLE);
            vehicleDataSub = QuavevanRetrofit.getFindPortVehicleModels(spnrYear.getSelectedItem().toString(), spnrMake.getSelectedItem().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<List<String>>() {
                        @Override
                        public void onSuccess(List<String> stringList) {
                            vehicleDataSub = null;
                            progressBar.setVisibility(View.GONE);

                            populateModelMenu(stringList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            vehicleDataSub = null;
                            progressBar.setVisibility(View.GONE);
                        }
                    });

            setSpinnerEnabled(spnrModel, true);
        } else {
            // Choosing the make prompt puts both make and model back on their prompts and disables
            // the model spinner.
            spnrMake.setSelection(0);
            spnrModel.setSelection(0);
            setSpinnerEnabled(spnrModel, false);
        }

        toggleESBLocationImage(View.GONE);
    }

    /**
     * Picking a real model starts the port lookup straight away, without any separate button
     * press.
     */
    public void handleOnModelSelected(int position) {
        if (position > 0) {
            onSearchButtonPressed();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The call is routed by the id of the spinner that reported it; ids other than the three
     * spinners are ignored.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

            case R.id.spnrYear: {
                handleOnYearSelected(position);
                break;
            }
            case R.id.spnrMake: {
                handleOnMakeSelected(position);
                break;
            }
            case R.id.spnrModel: {
                handleOnModelSelected(position);
                break;
            }
        }
    }

    /**
     * The prompt is inserted at index 0 of the list passed in, so that list is changed in place
     * and must allow adding. For example, ["2019", "2020"] with the year prompt becomes [prompt,
     * "2019", "2020"], getCount returns 3, and position 1 is "2019".
     */
    public class CustomSpinnerAdapter extends BaseAdapter {
        List<String> items;

        public CustomSpinnerAdapter(List<String> items, String pleaseSelectTitle) {
            this.items = items;
            this.items.add(0, pleaseSelectTitle);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because the items carry no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused when one is offered; spinner_item is inflated only when
            // none is given.
            if (convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.spinner_item, null);
            }

            String item = (String) getItem(position);

            ((TextView)convertView.findViewById(R.id.name)).setText(item);

            return convertView;
        }
    }

    /**
     * A new make list replaces the old adapter and enables make, while model stays disabled until
     * a make is chosen.
     */
    public void populateMakesMenu(List<String> values) {
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(values, getString(R.string.enter_make));

        spnrMake.setAdapter(adapter);
        setSpinnerEnabled(spnrMake, true);
        setSpinnerEnabled(spnrModel, false);
    }

    /**
     * Only the adapter is swapped here; the model spinner was already enabled in
     * handleOnMakeSelected.
     */
    public void populateModelMenu(List<String> values) {
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(values, getString(R.string.enter_model));
        spnrModel.setAdapter(adapter);
    }

    public void populateYearsMenu() {
        progressBar.setVisibility(View.VISIBLE);
        // On success, year and make are enabled and model is disabled; on error, the spinners keep
        // their current state.
        vehicleDataSub = QuavevanRetrofit.getFindPortVehicleYears()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<String>>() {
                    @Override
                    public void onSuccess(List<String> stringList) {
                        vehicleDataSub = null;
                        progressBar.setVisibility(View.GONE);

                        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(stringList, getString(R.string.enter_year));
                        spnrYear.setAdapter(adapter);
                        setSpinnerEnabled(spnrYear, true);
                        setSpinnerEnabled(spnrMake, true);
                        setSpinnerEnabled(spnrModel, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        vehicleDataSub = null;
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Disabled spinners are drawn at 0.6 alpha and enabled ones at 1.0. The alpha is applied to
     * the field whose id matches, so a spinner with any other id only has its enabled state
     * changed.
     */
    private void setSpinnerEnabled(android.widget.Spinner spinner, boolean enabled){
        spinner.setEnabled(enabled);
        final float alpha = enabled ? 1.0f : 0.6f;

        int id = spinner.getId();
        if (id == R.id.spnrMake) {
            ViewHelper.setAlpha(spnrMake, alpha);
        } else if (id == R.id.spnrYear) {
            ViewHelper.setAlpha(spnrYear, alpha);
        } else if (id == R.id.spnrModel) {
            ViewHelper.setAlpha(spnrModel, alpha);
        }
    }

    /**
     * Year, make and model are checked in that order; the first one still on its prompt or empty
     * gets a toast and stops the lookup.
     */
    private void onSearchButtonPressed()
    {
        // Check for no selections
        if (spnrYear.getSelectedItem() == null || spnrYear.getSelectedItemPosition() == 0) {
            Toast.makeText(this, getString(R.string.please_select_year), Toast.LENGTH_LONG).show();
            return;
        }

        if (spnrMake.getSelectedItem() == null || spnrMake.getSelectedItemPosition() == 0) {
            Toast.makeText(this, getString(R.string.please_select_make), Toast.LENGTH_LONG).show();
            return;
        }

        if (spnrModel.getSelectedItem() == null || spnrModel.getSelectedItemPosition() == 0) {
            Toast.makeText(this, getString(R.string.please_select_model), Toast.LENGTH_LONG).show();
            return;
        }

        String year = spnrYear.getSelectedItem().toString();
        String make = spnrMake.getSelectedItem().toString();
        String model = spnrModel.getSelectedItem().toString();

        progressBar.setVisibility(View.VISIBLE);
        vehicleDataSub = QuavevanRetrofit.getFindPortVehicleTrim(year, make, model)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<VehiclePortLocation>() {
                    @Override
                    public void onSuccess(VehiclePortLocation vehiclePortLocation) {
                        vehicleDataSub = null;
                        progressBar.setVisibility(View.GONE);
                        // The port area is shown on success. On error it is hidden.
                        toggleESBLocationImage(View.VISIBLE);
                        // The image is loaded only when the URL is not empty; otherwise imgDLC
                        // keeps whatever it last showed, while the subtitle is always replaced.
                        if (!Utils.isEmpty(vehiclePortLocation.getPortLocationUrl())) {
                            Picasso.with(HelpFindPortActivity.this).load(vehiclePortLocation.getPortLocationUrl()).into(imgDLC);
                        }
                        txtImageSubtitle.setText(vehiclePortLocation.getPortLocationText());
                    }

                    @Override
                    public void onError(Throwable e) {
                        vehicleDataSub = null;
                        progressBar.setVisibility(View.GONE);
                        toggleESBLocationImage(View.GONE);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The request field is cleared before super.onDestroy, so the activity no longer holds any
        // request once it ends.
        RxUtils.unsubscribe(vehicleDataSub);
        vehicleDataSub = null;
        super.onDestroy();
    }

    /**
     * The title, subtitle and image are always shown or hidden together as one block.
     */
    private void toggleESBLocationImage(int visibility) {
        txtImage.setVisibility(visibility);
        txtImageSubtitle.setVisibility(visibility);
        imgDLC.setVisibility(visibility);
    }
}
