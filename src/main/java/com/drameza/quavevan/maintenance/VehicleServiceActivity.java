/*
 * Shows one vehicle's maintenance screen. fetchData loads the vehicle and its latest maintenance
 * actions together off the main thread and stores both in fields, and update() renders the header
 * and a new list adapter from them. Tapping a row opens the last-service or detail screen,
 * depending on whether the action has a car-specific key and is due; tapping the footer row opens
 * the history screen. Child screens and the odometer dialog report changes with RESULT_FIRST_USER,
 * which this screen passes back to its own caller. List rows read the activity's vehicle field to
 * work out urgency.
 */
package com.drameza.quavevan.maintenance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.adapters.BaseListAdapter;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.entities.maintenence.MaintenanceAction;
import com.drameza.quavevan.entities.maintenence.UrgencyState;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.model.VehicleMaintenance;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.Loader;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.vehicle.VehicleEditActivity;
import com.drameza.quavevan.views.BlurredImageView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VehicleServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request codes used by onActivityResult. The first three share one reload path; only
     * REQUEST_VEHICLE_EDIT checks for RESULT_OK.
     */
    static final int REQUEST_LAST_SERVICE = 1;
    static final int REQUEST_DETAIL = 2;
    static final int REQUEST_HISTORY = 3;
    static final int REQUEST_VEHICLE_EDIT = 4;
    /**
     * Taken from the "vehicleKey" intent extra; every fetch and child screen is keyed by it.
     */
    String vehicleKey;
    Vehicle vehicle;
    /**
     * Replaced on each successful fetch and handed to a new adapter by update().
     */
    List<MaintenanceAction> maintenanceActions;
    /**
     * Each is set back to null in its own callbacks, so a non-null value means that request has
     * not finished yet.
     */
    Subscription subGet;
    Subscription subUpdateOdo;
    /**
     * Kept in a field so the same Target receives each Picasso load. A loaded bitmap fills both
     * the round image and the blurred backdrop.
     */
    Target vehicleImageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            vehicleImage.setImageBitmap(bitmap);
            blurredVehicleImage.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            vehicleImage.setImageResource(R.drawable.vehicles_placeholder_icon);
            blurredVehicleImage.setImageBitmap(null);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            blurredVehicleImage.setImageBitmap(null);
        }
    };

    /**
     * These are filled in by ButterKnife.bind in onCreate (see VehicleServiceActivity_ViewBinding)
     * and are null until then.
     */
    Toolbar toolbar;
    TextView txtTitle;
    ImageView imgSettings;
    CircleImageView vehicleImage;
    BlurredImageView blurredVehicleImage;
    TextView vehicleName;
    TextView vehicleOdo;
    ListView listview;
    Button schedule;
    CircleProgressBar progressBar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vehicleKey = getIntent().getStringExtra("vehicleKey");
        // A missing key ends the screen before setContentView, so no views are bound and fetchData
        // never runs.
        if(Utils.isEmpty(vehicleKey)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_vehicle_service);
        // Must come before any use of the view fields below.
        ButterKnife.bind(this);

        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, Color.WHITE));
        toolbar.setNavigationOnClickListener(v -> finish());

        imgSettings.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.ic_settings_24dp, Color.WHITE));
        imgSettings.setClickable(true);
        txtTitle.setText("");

        // The footer gets no ViewHolder tag. onItemClick relies on that null tag to tell a footer
        // tap from a service row.
        View footerView = LayoutInflater.from(this).inflate(R.layout.list_item_vehicle_history, listview, false);
        listview.addFooterView(footerView);
        listview.setOnItemClickListener(this);

        Drawable down = DrawableUtils.getTintedDrawable(this, R.drawable.ic_chevron_down_24dp, Color.WHITE);
        // Puts a down chevron at the right end of the odometer text; a tap on that view calls
        // onOdoClicked through the binding.
        vehicleOdo.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);

        fetchData();
    }

    void onImageClicked() {
    }

    void onOdoClicked() {
        // Does nothing until the first fetch has set vehicle. askOdometer and
        // updateOdometerForVehicle rely on this check.
        if(vehicle != null)
            askOdometer(vehicle.getOdometer(), vehicle.getOdometerUnit());
    }

    void onSettingsClicked() {
        // The edit screen reports with RESULT_OK, which onActivityResult turns into a reload.
        if(vehicle != null)
            startActivityForResult(new Intent(this, VehicleEditActivity.class).putExtra("vehicleKey", vehicle.getKey()), REQUEST_VEHICLE_EDIT);
    }

    void updateVehicleData() {
        // Returns early before the first successful fetch, leaving the header views unchanged.
        if(vehicle == null)
            return;

        vehicleName.setText(vehicle.getVehicleNick());
        // The odometer is formatted with the device locale's grouping; for example 123456 shows as
        // "Odometer: 123,456" in an English locale. A null odometer shows "Unknown".
        vehicleOdo.setText("Odometer: " + (vehicle.getOdometer() == null ? "Unknown" : NumberFormat.getInstance().format(vehicle.getOdometer())));

        String imageUrl = vehicle.getImageUrl();
        if(!Utils.isEmpty(imageUrl)) {
            Picasso.with(this)
                    .load(imageUrl)
                    .into(vehicleImageTarget);
        } else {
            // Without a URL only the round image gets the placeholder; the blurred backdrop is
            // left as it was.
            vehicleImage.setImageResource(R.drawable.vehicles_placeholder_icon);
        }
    }

    void update() {
        // Builds a new adapter each time rather than updating the old one, so every row recomputes
        // urgency from the current vehicle odometer.
        updateVehicleData();
        listview.setAdapter(new VehicleServiceAdapter(maintenanceActions));
    }

    /**
     * Opaque ARGB tints applied to row icons in ViewHolder.bind, chosen by urgency state.
     */
    static final int Red = 0xffe37876;
    static final int Green = 0xff2eb8a0;
    static final int Gray = 0xff9b9b9b;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only service rows carry a ViewHolder tag, so a null tag means the footer was tapped.
        VehicleServiceAdapter.ViewHolder holder = (VehicleServiceAdapter.ViewHolder) view.getTag();
        if(holder == null) {
            startActivityForResult(new Intent(this, VehicleServiceHistoryActivity.class)
                    .putExtra("vehicleKey", vehicle.getKey())
                    .putExtra("vehicleNickname", vehicle.getVehicleNick())
                    .putExtra("vehicleOdometer", vehicle.getOdometer()), REQUEST_HISTORY);
        } else {

            MaintenanceAction action = holder.maintenanceAction;
            // Uses the same test as ViewHolder.bind. An action with no car-specific key, or one
            // that is not due, opens the last-service screen by its general maintenanceActionKey.
            // Otherwise the detail screen opens by carMaintenanceActionKey.
            if (Utils.isEmpty(action.getCarMaintenanceActionKey()) || !action.isDue()) {
                startActivityForResult(new Intent(this, VehicleServiceLastServiceActivity.class)
                        .putExtra("vehicleKey", vehicle.getKey())
                        .putExtra("vehicleNickname", vehicle.getVehicleNick())
                        .putExtra("vehicleOdometer", vehicle.getOdometer())
                        .putExtra("maintenanceActionKey", action.getMaintenanceActionKey()), REQUEST_LAST_SERVICE);
            } else {
                startActivityForResult(new Intent(this, VehicleServiceDetailActivity.class)
                        .putExtra("vehicleKey", vehicle.getKey())
                        .putExtra("vehicleNickname", vehicle.getVehicleNick())
                        .putExtra("vehicleOdometer", vehicle.getOdometer())
                        .putExtra("carMaintenanceActionKey", action.getCarMaintenanceActionKey()), REQUEST_DETAIL);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LAST_SERVICE:
            case REQUEST_DETAIL:
            case REQUEST_HISTORY:
                // Child screens report changes with RESULT_FIRST_USER, not RESULT_OK. The flag is
                // passed on to this screen's caller and the data reloaded.
                if(resultCode == RESULT_FIRST_USER) {
                    // setResult only records the code; it reaches the caller whenever this screen
                    // finishes.
                    setResult(RESULT_FIRST_USER);
                    fetchData();
                }
                break;
            case REQUEST_VEHICLE_EDIT:
                if(resultCode == RESULT_OK) {
                    // The edit screen's RESULT_OK is changed to RESULT_FIRST_USER, so the caller
                    // sees the same change signal as from the other child screens.
                    setResult(RESULT_FIRST_USER);
                    fetchData();
                }
                break;
        }
    }

    void fetchData() {
        // Hidden again in both callbacks, whichever way the request ends.
        progressBar.setVisibility(View.VISIBLE);
        // zip waits for the vehicle and the action list and pairs their first emissions. An error
        // from either source ends the zip with that error.
        subGet = Observable.zip(DataModel.getVehicleByKey(vehicleKey),
                VehicleMaintenance.getMaintenanceActions(vehicleKey, VehicleMaintenance.DataStatus.LATEST),
                (vehicle1, actions) -> {
                    // A map carries both results to the subscriber, which casts them back out by
                    // these two keys.
                    Map<String, Object> m = new HashMap<>();
                    m.put("vehicle", vehicle1);
                    m.put("maintenanceActions", actions);
                    return m;
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> value) {
                        subGet = null;
                        progressBar.setVisibility(View.GONE);

                        // Both fields are set before update(), because rows read
                        // vehicle.getOdometer() when they bind.
                        vehicle = (Vehicle) value.get("vehicle");
                        maintenanceActions = (List<MaintenanceAction>) value.get("maintenanceActions");
                        update();
                    }

                    @Override
                    public void onError(Throwable error) {
                        subGet = null;
                        progressBar.setVisibility(View.GONE);

                        // The shared auth-error handling runs first; the toast is shown for every
                        // error.
                        UserModel.handleAuthError(VehicleServiceActivity.this, error);
                        MsgUtil.showLongToast(VehicleServiceActivity.this, "Error in Maintenance Action");
                    }
                });
    }

    /**
     * Opens a modal number dialog prefilled with the current odometer. Only a parsable, non-empty
     * entry reaches updateOdometerForVehicle.
     */
    void askOdometer(Integer odometer, String unit) {
        View editView = LayoutInflater.from(this).inflate(R.layout.view_dialog_textedit, null);
        EditText edittext = (EditText) editView.findViewById(R.id.edittext);
        if(odometer != null)
            edittext.setText(Integer.toString(odometer));
        // The number keyboard allows digits only, but long input can still exceed int range.
        edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Set Odometer (" + unit + ")")
                .setPositiveButton("OK", (dialog1, which) -> {
                    String mileage = edittext.getText().toString();
                    // Empty input closes the dialog without a request. A value such as
                    // "99999999999", which is above Integer.MAX_VALUE (2147483647), makes parseInt
                    // throw and shows the toast instead.
                    if (!Utils.isEmpty(mileage)) {
                        try {
                            updateOdometerForVehicle(Integer.parseInt(mileage));
                        } catch (NumberFormatException e) {
                            MsgUtil.showLongToast(VehicleServiceActivity.this, "Invalid number format");
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .setView(editView)
                .setCancelable(false)
                .create();
        // Asks for the soft keyboard to open with the dialog, so the field can be edited at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Reads vehicle directly, so it may only run after a fetch has set it; the only caller is the
     * dialog opened by onOdoClicked. The existing unit is sent back unchanged with the new value.
     */
    void updateOdometerForVehicle(Integer odometer){
        progressBar.setVisibility(View.VISIBLE);
        Loader.showLoader(this);

        subUpdateOdo = DataModel.updateVehicleOdometer(vehicle.getKey(), odometer, vehicle.getOdometerUnit())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Vehicle>() {
                    @Override
                    public void onSuccess(Vehicle value) {
                        subUpdateOdo = null;
                        // A null response keeps the current vehicle, so update() still has data to
                        // show.
                        if (value != null) vehicle = value;
                        progressBar.setVisibility(View.GONE);
                        Loader.hideLoader(VehicleServiceActivity.this);
                        // Tells this screen's caller that vehicle data changed, as
                        // onActivityResult does for child screens.
                        setResult(RESULT_FIRST_USER);
                        MsgUtil.showLongToast(VehicleServiceActivity.this, "Vehicle odometer updated");
                        // Only the vehicle is refreshed. update() re-renders using the
                        // maintenanceActions from the last fetch.
                        VehicleServiceActivity.this.update();
                    }

                    @Override
                    public void onError(Throwable error) {
                        subUpdateOdo = null;
                        // Hides the loader and progress bar here too, so neither is left showing
                        // after a failure.
                        UserModel.handleAuthError(VehicleServiceActivity.this, error);
                        progressBar.setVisibility(View.GONE);
                        Loader.hideLoader(VehicleServiceActivity.this);
                        MsgUtil.showLongToast(VehicleServiceActivity.this, "Vehicle odometer failed to update");
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both subscriptions go to RxUtils.unsubscribe. A finished request has already set its own
        // field to null.
        RxUtils.unsubscribe(subGet);
        RxUtils.unsubscribe(subUpdateOdo);
    }

    /**
     * Shows one row per maintenance action. The footer row added in onCreate is not part of this
     * count.
     */
    class VehicleServiceAdapter extends BaseListAdapter {
        List<MaintenanceAction> maintenanceActions;

        public VehicleServiceAdapter(List<MaintenanceAction> maintenanceActions) {
            this.maintenanceActions = maintenanceActions;
        }

        @Override
        public int getCount() {
            return maintenanceActions.size();
        }

        @Override
        public Object getItem(int pos) {
            return maintenanceActions.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The row position doubles as the id; actions have no stable id here.
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            MaintenanceAction maintenanceAction = maintenanceActions.get(pos);
            // A row is inflated and tagged with its ViewHolder only the first time. Recycled rows
            // reuse both, so bind must reset everything it shows.
            if(view == null) {
                view = LayoutInflater.from(VehicleServiceActivity.this).inflate(R.layout.list_item_vehicle_service, viewGroup, false);
                ViewHolder holder = new ViewHolder(view);
                view.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.bind(maintenanceAction);
            return view;
        }

        class ViewHolder {
            /**
             * The action last bound to this row; onItemClick reads it to pick the next screen.
             */
            MaintenanceAction maintenanceAction;

            ImageView serviceImage;
            TextView serviceType;
            TextView serviceDetail;
            /**
             * The row root that ButterKnife binds against.
             */
            View rootView;

            public ViewHolder(View v) {
                rootView = v;
                ButterKnife.bind(this, rootView);
            }

            public void bind(MaintenanceAction maintenanceAction) {
                this.maintenanceAction = maintenanceAction;
                // Chooses the icon by category. A category that matches no case sets no image, so
                // a recycled row keeps the icon it last showed.
                switch (maintenanceAction.getCategory()) {
                    case "":
                        serviceImage.setImageResource(R.drawable.ic_maintenence_48dp);
                        break;
                    case "oil":
                        serviceImage.setImageResource(R.drawable.ic_oil_24dp);
                        break;
                    case "tires":
                        serviceImage.setImageResource(R.drawable.ic_tires_48dp);
                        break;
                    case "brakes":
                        serviceImage.setImageResource(R.drawable.ic_brakes_48dp);
                        break;
                }
                serviceType.setText(maintenanceAction.getSummary());

                // Urgency is measured against the activity's vehicle odometer. The tint picked
                // here can be overridden just below.
                UrgencyState urgencyState = maintenanceAction.urgencyStateForVehicleMiles(vehicle.getOdometer());
                switch (urgencyState) {
                    case Overdue:
                        serviceImage.setColorFilter(Red, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case DueSoon:
                        serviceImage.setColorFilter(Green, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case Normal:
                        serviceImage.setColorFilter(Green, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case Unknown:
                        serviceImage.setColorFilter(Gray, PorterDuff.Mode.SRC_ATOP);
                        break;
                }

                // An action with no car-specific key, or one that is not due, is always gray and
                // shows the "no service history" text. For example, an Overdue action with an
                // empty carMaintenanceActionKey first gets the red tint, then gray.
                if (Utils.isEmpty(this.maintenanceAction.getCarMaintenanceActionKey()) || !this.maintenanceAction.isDue())
                {
                    serviceImage.setColorFilter(Gray, PorterDuff.Mode.SRC_ATOP);
                    serviceDetail.setText(VehicleServiceActivity.this.getString(R.string.no_service_history));
                }
                else {
                    serviceDetail.setText(this.maintenanceAction.getNextDueDescription(vehicle.getOdometer(), vehicle.getOdometerUnit()));
                }
            }
        }
    }
}
