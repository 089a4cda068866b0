/*
 * Loads the vehicle on a background thread, then populate fills the form and seeds driverKey and
 * scheduleKey from it. Each selector method starts a sub-screen under its own request code, and
 * onActivityResult stores the returned values in fields and refreshes the matching row. onSave
 * checks the typed fields, then passes them with those fields to DataModel.updateVehicle. The sub
 * field carries the load or save subscription and is dropped when the screen is destroyed. Users
 * who are not admins see the form disabled and the save button hidden.
 */
package com.drameza.quavevan.vehicle;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.contentprovider.QuavevanFileProvider;
import com.drameza.quavevan.entities.GroupUse;
import com.drameza.quavevan.entities.Schedule;
import com.drameza.quavevan.entities.TagUse;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.groups.GroupSelectionActivity;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.schedules.SelectScheduleActivity;
import com.drameza.quavevan.tag.TagSelectionActivity;
import com.drameza.quavevan.users.ProfileImageActivity;
import com.drameza.quavevan.users.SelectDriverActivity;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.NumberUtil;
import com.drameza.quavevan.utils.PermissionsUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.utils.ViewUtil;
import com.drameza.quavevan.utils.VinInputFilter;
import com.drameza.quavevan.views.LabelValueSelector;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Edits one vehicle, found by the "vehicleKey" extra. Sub-screens return the driver, year/make/
 * model/trim, schedule, groups, tags, VIN, fuel cost and picture; Save sends everything and
 * returns RESULT_OK.
 */
public class VehicleEditActivity extends BaseActivity {
    /**
     * Checked and requested together before the image picker opens.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Distinct codes let onActivityResult tell which screen each result comes from; REQ_PERM_ALL
     * is used only for the permission request.
     */
    static final int DRIVER_REQUEST = 1, VEHICLE_DATA_REQUEST = 2, SCHEDULE_REQUEST = 3, GROUPS_REQUEST = 4,
            TAGS_REQUEST = 5, VIN_REQUEST = 6, FUEL_COST_REQUEST = 7, REQ_CODE_CHOOSE = 8, REQ_CODE_CROP = 9, REQ_PERM_ALL = 10;

    Toolbar toolbar;
    ScrollView scrlParent;
    Button btnNext;
    CircleImageView imgVehicle;
    ImageView editImageIcon;
    LabelValueSelector selectorDriver;
    LabelValueSelector selectorMakeModel;
    LabelValueSelector selectorDrivingHours;
    LabelValueSelector selectorGroups;
    LabelValueSelector selectorTags;
    TextInputLayout inputLayoutName;
    TextInputEditText inputName;
    TextInputLayout inputLayoutOdometer;
    TextInputEditText inputOdometer;
    TextInputLayout inputLayoutVin;
    TextInputEditText inputVin;
    TextInputLayout inputLayoutGasMileage;
    TextInputEditText inputGasMileage;
    ImageView btnScanVin;
    View checkedInDriverLayout;
    TextView txtLabelCheckedInDriver;
    CircleProgressBar progressBar;

    String vehicleKey;
    Vehicle vehicle;
    /**
     * Holds the current load or save subscription and is set to null once it finishes; the driver
     * and schedule lookups are not kept here.
     */
    Subscription sub;

    /**
     * What Save sends. Values the user did not change stay as loaded; null ones are left out of
     * the request.
     */
    String driverKey, styleId, styleProvider, fuelType, fuelEconomyUm, scheduleKey, groupKey;
    /**
     * Stays null until the fuel cost screen returns, as do fuelType and fuelEconomyUm.
     */
    Double fuelEconomy;
    /**
     * Null until the tag screen returns; after that it holds the whole chosen set, possibly empty.
     */
    String[] tagKeys;
    /**
     * Set only by a successful crop; null otherwise.
     */
    Bitmap selectedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_edit);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The back arrow is tinted white to show on the toolbar, and it simply finishes, leaving
        // the cancelled result.
        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, Color.WHITE));
        toolbar.setNavigationOnClickListener(v -> finish());
        getSupportActionBar().setTitle(R.string.title_activity_vehicle_edit);

        // Same VIN rules as the scan screen: valid characters only, capitals, at most 17.
        inputVin.setFilters(new InputFilter[]{new VinInputFilter(), new InputFilter.AllCaps(), new InputFilter.LengthFilter(17)});
        // The fuel field is not typed into; a tap opens the fuel cost screen.
        inputGasMileage.setFocusable(false);
        // vehicleKey is read when the tap happens, so assigning it a few lines later is in time.
        inputGasMileage.setOnClickListener(v -> startActivityForResult(new Intent(this, CustomizeFuelCostActivity.class)
                .putExtra("vehicleKey", vehicleKey), FUEL_COST_REQUEST));

        vehicleKey = getIntent().getStringExtra("vehicleKey");
        // Set before anything else so every way out, including a failed load, reports a cancel;
        // only a finished save replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        progressBar.setVisibility(View.VISIBLE);
        // toSingle turns an empty stream, or one with more than one vehicle, into an error, so
        // both cases end in onError.
        sub = DataModel.getVehicleByKey(vehicleKey, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Vehicle>() {
                    @Override
                    public void onSuccess(Vehicle v) {
                        // The subscription is finished, so there is nothing left for onDestroy to
                        // cancel.
                        sub = null;
                        progressBar.setVisibility(View.GONE);
                        vehicle = v;
                        populate();
                    }

                    @Override
                    public void onError(Throwable error) {
                        sub = null;
                        progressBar.setVisibility(View.GONE);
                        UserModel.handleAuthError(VehicleEditActivity.this, error);
                        // Without a vehicle there is nothing to edit, so the screen closes with
                        // the cancelled result.
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops a pending load or save so its callbacks cannot touch the views of a destroyed
        // activity.
        RxUtils.unsubscribe(sub);
        super.onDestroy();
    }

    /**
     * Runs once the vehicle has loaded; the fields for the chosen style, fuel, group, tags and
     * picture are not filled here and stay null.
     */
    void populate() {
        inputName.setText(vehicle.getVehicleNick());
        // A null odometer shows as an empty field, which onSave then sends as null.
        inputOdometer.setText(vehicle.getOdometer() == null ? "" : Integer.toString(vehicle.getOdometer()));
        // The hint gains the unit in parentheses only when the vehicle has one.
        if (!Utils.isEmpty(vehicle.getOdometerUnit()))
            inputLayoutOdometer.setHint(getString(R.string.veh_odometer) + " (" + vehicle.getOdometerUnit() + ")");
        inputVin.setText(vehicle.getVIN());
        // VIN editing follows the vehicle's flag here; the non-admin branch below disables the
        // scan button regardless.
        inputVin.setEnabled(vehicle.isVinEditable());
        btnScanVin.setEnabled(vehicle.isVinEditable());
        // Shows the loaded economy and unit without touching the fuel fields.
        setFuelEconomy(vehicle.getFuelEconomy(), vehicle.getFuelEconomyUm());
        selectorMakeModel.setValue(vehicle.getVehicleMakeModel());

        // Seeded from the vehicle so Save resends it unchanged and the schedule picker opens on
        // it.
        scheduleKey = vehicle.getScheduleKey();
        updateScheduleName();

        // Seeded the same way; an empty key shows Unassigned with no lookup.
        driverKey = vehicle.getPrimaryDriverKey();
        if (Utils.isEmpty(driverKey)) {
            selectorDriver.setValue(getString(R.string.unassigned));
        } else {
            DataModel.getUserByKey(driverKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<User>() {
                        @Override
                        public void onSuccess(User user) {
                            // A null user also reads as Unassigned; on error the row is left as it
                            // was.
                            selectorDriver.setValue(user != null ? user.getUserFullName() : getString(R.string.unassigned));
                        }

                        @Override
                        public void onError(Throwable error) {
                            UserModel.handleAuthError(VehicleEditActivity.this, error);
                        }
                    });
        }
        // A driver checked in to this vehicle is named above the driver row.
        if (vehicle.getDriver() != null && !Utils.isEmpty(vehicle.getDriver().getCheckinKey())) {
            checkedInDriverLayout.setVisibility(View.VISIBLE);
            txtLabelCheckedInDriver.setText(getString(R.string.veh_checked_in_driver, vehicle.getDriver().getUserFullName()));
        } else {
            checkedInDriverLayout.setVisibility(View.GONE);
        }

        // The groups row shows the first of the vehicle's sorted groups, or the account name when
        // it has none, and is hidden for accounts without groups.
        if (DataModel.hasGroups()) {
            List<GroupUse> groups = vehicle.getSortedGroups();
            selectorGroups.setValue(groups.isEmpty() ? UserModel.account().getAccountName() : groups.get(0).getName());
        } else {
            selectorGroups.setVisibility(View.GONE);
        }
        if (DataModel.hasVehicleTags()) {
            setTags(vehicle.getSortedTags());
        } else {
            selectorTags.setVisibility(View.GONE);
        }

        if (!Utils.isEmpty(vehicle.getImageUrl())) {
            // Picasso loads in the background and shows the placeholder until the image arrives.
            Picasso.with(this).load(vehicle.getImageUrl()).placeholder(R.drawable.vehicles_placeholder_icon).into(imgVehicle);
        } else {
            imgVehicle.setImageResource(R.drawable.vehicles_placeholder_icon);
        }

        // Only admins change vehicles; everyone else sees the values dimmed and cannot save.
        if (!UserModel.user().isAdmin()) {
            ViewUtil.enableEdit(false, inputLayoutName, inputName);
            ViewUtil.enableEdit(false, inputLayoutOdometer, inputOdometer);
            ViewUtil.enableEdit(false, inputLayoutVin, inputVin);
            ViewUtil.enableEdit(false, inputLayoutGasMileage, inputGasMileage);
            ViewUtil.enableEdit(false, selectorDriver);
            ViewUtil.enableEdit(false, selectorMakeModel);
            ViewUtil.enableEdit(false, selectorDrivingHours);
            ViewUtil.enableEdit(false, selectorGroups);
            ViewUtil.enableEdit(false, selectorTags);
            btnScanVin.setEnabled(false);
            imgVehicle.setEnabled(false);
            editImageIcon.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            btnNext.setVisibility(View.INVISIBLE);
        }
    }

    void setFuelEconomy(Double economy, String um) {
        // A null economy clears the text even when a unit is known; an empty unit adds no trailing
        // space.
        inputGasMileage.setText(economy == null ? "" : NumberUtil.convertToFixedDecimalPlace(economy, 1) + (Utils.isEmpty(um) ? "" : " " + um));
    }

    void setTags(List<TagUse> tags) {
        List<String> values = new ArrayList<>();
        for (TagUse tag : tags) values.add(tag.getValue());
        // For example, tags valued A and B show as "A, B"; an empty list shows the select-tags
        // prompt.
        selectorTags.setValue(tags.isEmpty() ? getString(R.string.veh_select_tags) : TextUtils.join(", ", values));
    }

    /**
     * An empty key, or one no longer in the list, shows the "No Schedule" name.
     */
    void updateScheduleName() {
        // The lookup runs asynchronously and reads scheduleKey when it answers, so the row shows
        // the latest choice even if it changed meanwhile.
        DataModel.getSchedules()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<Schedule>>() {
                    @Override
                    public void onSuccess(List<Schedule> schedules) {
                        String name = new Schedule().getName();
                        // Every schedule is checked, and the last one with an equal key wins; an
                        // empty key matches none.
                        for (Schedule s : schedules)
                            if (!Utils.isEmpty(scheduleKey) && scheduleKey.equals(s.getKey())) name = s.getName();
                        selectorDrivingHours.setValue(name);
                    }

                    @Override
                    public void onError(Throwable error) {
                        UserModel.handleAuthError(VehicleEditActivity.this, error);
                    }
                });
    }

    void navigateToSpinnerActivity() {
        // Passes the current key, which may be empty for unassigned.
        startActivityForResult(new Intent(this, SelectDriverActivity.class).putExtra("driverKey", driverKey), DRIVER_REQUEST);
    }

    void onVehicleDataButtonPressed() {
        // No current values are passed; the result carries the style ids and the year, make, model
        // and trim text.
        startActivityForResult(new Intent(this, VehicleDataActivity.class), VEHICLE_DATA_REQUEST);
    }

    void onVehicleSchedule() {
        startActivityForResult(new Intent(this, SelectScheduleActivity.class).putExtra("scheduleKey", scheduleKey), SCHEDULE_REQUEST);
    }

    void selectGroup() {
        // The key passed is the chosen groupKey if any, even an empty one for the account level;
        // otherwise it is the vehicle's first group, or empty when the vehicle has none or has not
        // loaded.
        startActivityForResult(new Intent(this, GroupSelectionActivity.class)
                .putExtra("select", GroupSelectionActivity.SELECT_SINGLE)
                .putExtra("group_key", groupKey != null ? groupKey : vehicle == null || vehicle.getGroups().isEmpty() ? "" : vehicle.getGroups().get(0).getKey()), GROUPS_REQUEST);
    }

    void selectTags() {
        String[] keys = tagKeys;
        // Before any tag choice, the vehicle's own tag keys are passed; a null vehicle leaves the
        // extra null.
        if (keys == null && vehicle != null) {
            keys = new String[vehicle.getTags().size()];
            for (int i = 0; i < keys.length; i++) keys[i] = vehicle.getTags().get(i).getKey();
        }
        startActivityForResult(new Intent(this, TagSelectionActivity.class)
                .putExtra("type", "Car")
                .putExtra("single_select", false)
                .putExtra("tag_keys", keys), TAGS_REQUEST);
    }

    void launchScanner() {
        startActivityForResult(new Intent(this, ScanVinActivity.class), VIN_REQUEST);
    }

    void handleUserImageViewPress() {
        // On Android 6 and later, the three permissions are asked for first and the picker opens
        // only from the granted callback; earlier versions grant them at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionsUtil.hasPermissions(this, PERMISSIONS)) {
            requestPermissions(PERMISSIONS, REQ_PERM_ALL);
            return;
        }
        // The chosen image comes back to onActivityResult under REQ_CODE_CHOOSE.
        ImagePicker.create(this)
                .returnMode(ReturnMode.ALL)
                .single()
                .showCamera(true)
                .enableLog(false)
                .start(REQ_CODE_CHOOSE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or a cancelled request with empty results, just stops here; the next tap asks
        // again.
        if (requestCode == REQ_PERM_ALL && PermissionsUtil.permissionsGranted(permissions, grantResults))
            handleUserImageViewPress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub-screen changes nothing, so every case below can rely on data being
        // non-null.
        if (resultCode != RESULT_OK || data == null) return;

        switch (requestCode) {
            case DRIVER_REQUEST:
                // No driver in the result means unassigned, sent as an empty key.
                User driver = data.getParcelableExtra("driver");
                driverKey = driver == null ? "" : driver.getKey();
                selectorDriver.setValue(driver == null ? getString(R.string.unassigned) : driver.getUserFullName());
                break;
            case VEHICLE_DATA_REQUEST:
                styleId = data.getStringExtra("STYLE_ID");
                styleProvider = data.getStringExtra("STYLE_PROVIDER");
                // The row shows "YEAR MAKE MODEL, TRIM" built from four extras; only the two style
                // values are kept for Save.
                selectorMakeModel.setValue(data.getStringExtra("YEAR") + " " + data.getStringExtra("MAKE") + " "
                        + data.getStringExtra("MODEL") + ", " + data.getStringExtra("TRIM"));
                break;
            case SCHEDULE_REQUEST:
                scheduleKey = data.getStringExtra("scheduleKey");
                // The name is found again from the schedule list rather than taken from the
                // result.
                updateScheduleName();
                break;
            case GROUPS_REQUEST:
                // Empty, or one group with an empty key, means the account level.
                ArrayList<GroupUse> groups = data.getParcelableArrayListExtra("groups");
                // && binds tighter than ||, so the account level is chosen for an empty list or
                // for a single group with an empty key; otherwise the first group wins.
                if (groups.size() == 0 || groups.size() == 1 && TextUtils.isEmpty(groups.get(0).getKey())) {
                    groupKey = "";
                    selectorGroups.setValue(UserModel.account().getAccountName());
                } else {
                    groupKey = groups.get(0).getKey();
                    selectorGroups.setValue(groups.get(0).getName());
                }
                break;
            case TAGS_REQUEST:
                ArrayList<TagUse> tags = data.getParcelableArrayListExtra("tags");
                // The new array replaces the whole tag set; no tags give a zero-length array, not
                // null.
                tagKeys = new String[tags.size()];
                for (int i = 0; i < tagKeys.length; i++) tagKeys[i] = tags.get(i).getKey();
                setTags(tags);
                break;
            case VIN_REQUEST:
                // setText runs the field's input filters, so a scanned VIN is also capitalised and
                // capped.
                inputVin.setText(data.getStringExtra("vehicleVIN"));
                break;
            case FUEL_COST_REQUEST:
                // The economy arrives as a Serializable Double and may be null, which
                // setFuelEconomy shows as empty text.
                fuelEconomy = (Double) data.getSerializableExtra("fuel_economy");
                fuelType = data.getStringExtra("fuel_type");
                fuelEconomyUm = data.getStringExtra("fuel_economy_um");
                setFuelEconomy(fuelEconomy, fuelEconomyUm);
                break;
            case REQ_CODE_CHOOSE:
                List<Image> images = ImagePicker.getImages(data);
                // Only a single picked image goes on. Its file becomes a content Uri for the crop
                // screen, and a null Uri stops the flow there.
                if (images != null && images.size() == 1) {
                    Uri contentUri = QuavevanFileProvider.getFileUri(this, new File(images.get(0).getPath()));
                    if (contentUri != null)
                        startActivityForResult(new Intent(this, ProfileImageActivity.class).setData(contentUri), REQ_CODE_CROP);
                }
                break;
            case REQ_CODE_CROP:
                try {
                    // Decodes the cropped image at full size from the returned Uri.
                    selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    imgVehicle.setImageBitmap(selectedBitmap);
                } catch (IOException e) {
                    // The picture could not be read; the previous one stays.
                }
                break;
        }
    }

    /**
     * Nickname is required, the odometer must be a whole number if given, and a VIN must be empty
     * or 17 characters. The first bad field is scrolled into view.
     */
    void onSave() {
        // Pressing Save before the vehicle has loaded does nothing.
        if (vehicle == null) return;
        // Old errors are cleared so only the first failure of this attempt shows.
        inputLayoutName.setError(null);
        inputLayoutOdometer.setError(null);
        inputLayoutVin.setError(null);

        String name = inputName.getText().toString().trim();
        String odometerText = inputOdometer.getText().toString().trim();
        // The VIN is taken untrimmed, unlike the name and odometer.
        String vin = inputVin.getText().toString();
        Integer odometer = null;

        if (Utils.isEmpty(name)) {
            inputLayoutName.setError(getString(R.string.veh_error_vehicle_nickname));
            ViewUtil.scrollToView(scrlParent, inputLayoutName);
            return;
        }
        if (!Utils.isEmpty(odometerText)) {
            try {
                // parseInt also accepts a sign, so -5 passes; "12,345" or a value past the int
                // range fails.
                odometer = Integer.parseInt(odometerText);
            } catch (NumberFormatException e) {
                inputLayoutOdometer.setError(getString(R.string.veh_error_odometer));
                ViewUtil.scrollToView(scrlParent, inputLayoutOdometer);
                return;
            }
        }
        // An empty VIN is allowed; 16 characters fail and 17 pass.
        if (vin.length() != 0 && vin.length() != 17) {
            inputLayoutVin.setError(getString(R.string.vin_length));
            ViewUtil.scrollToView(scrlParent, inputLayoutVin);
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // The button is disabled while the request runs and re-enabled only on error.
        btnNext.setEnabled(false);
        // Positions follow the request's fields: nickname, vin, odometer, odometer unit, driver,
        // style id, style provider, fuel type, fuel economy, its unit, schedule, picture, group
        // and tags.
        sub = DataModel.updateVehicle(vehicleKey, name, vin, odometer, vehicle.getOdometerUnit(), driverKey,
                styleId, styleProvider, fuelType, fuelEconomy, fuelEconomyUm, scheduleKey, selectedBitmap, groupKey, tagKeys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Vehicle>() {
                    @Override
                    public void onSuccess(Vehicle v) {
                        sub = null;
                        progressBar.setVisibility(View.GONE);
                        // Replaces the cancelled result set in onCreate.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable error) {
                        sub = null;
                        progressBar.setVisibility(View.GONE);
                        // The form keeps the typed values, so the user can try again.
                        btnNext.setEnabled(true);
                        UserModel.handleAuthError(VehicleEditActivity.this, error);
                        MsgUtil.showShortToast(VehicleEditActivity.this, getString(R.string.veh_error_vehicle_save));
                    }
                });
    }
}
