/*
 * Shows one vehicle's status screen: it takes a vehicle key from the launching intent, loads that
 * vehicle, and fills a collapsing header with its nickname, VIN and picture. It then fills status
 * cards for battery, engine, fuel, maintenance and location. Each fetch runs on the io scheduler
 * and delivers on the main thread, and the long-lived subscriptions are kept in fields so
 * onDestroy can release them. Collapse offsets from the app bar fade the toolbar title in and the
 * header title block out, with two flags so each fade runs once. When the engine or battery is
 * red, the user's offers are fetched to show a perk row that opens offer details or the offer
 * confirmation.
 */
package com.drameza.quavevan.vehicle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.components.FuelLevelMeter;
import com.drameza.quavevan.entities.TroubleCode;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.entities.maintenence.MaintenanceAction;
import com.drameza.quavevan.entities.maintenence.UrgencyState;
import com.drameza.quavevan.entities.offers.Offer;
import com.drameza.quavevan.managers.ConfigurationManager;
import com.drameza.quavevan.managers.LocationManager;
import com.drameza.quavevan.maintenance.VehicleServiceActivity;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.model.VehicleMaintenance;
import com.drameza.quavevan.perks.OfferDetailsActivity;
import com.drameza.quavevan.perks.OfferServiceConfirmationActivity;
import com.drameza.quavevan.utils.ActivityUtils;
import com.drameza.quavevan.utils.DateTimeUtil;
import com.drameza.quavevan.utils.NumberUtil;
import com.drameza.quavevan.utils.OfferUtils;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.views.BlurredImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class VehicleProfileActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Opaque ARGB tints applied to the status icons with SRC_ATOP, so only the icon's drawn pixels
     * take the colour. Red marks a red battery, a red engine, overdue maintenance and fuel under
     * the user's threshold.
     */
    private static final int Red = 0xFFE37876;
    private static final int Yellow = 0xFFFDA629;
    private static final int Gray = 0xFF9B9B9B;
    private static final int Green = 0xFF2EB8A0;
    /**
     * Request code that onActivityResult matches to reload the vehicle after an edit.
     */
    private static final int EDIT_VEHICLE_REQUEST = 2000;


    /**
     * Collapse fraction runs from 0 when the header is fully expanded to 1 when it is fully
     * collapsed. At or above 0.9 the toolbar title fades in.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    /**
     * At or above 0.3 collapsed, the large title block in the header fades out. Below that it
     * fades back in.
     */
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;

    Toolbar toolbar;

    AppBarLayout appbar;
    CollapsingToolbarLayout collapsing;
    BlurredImageView coverImage;
    CircleImageView avatar;
    FrameLayout framelayoutTitle;
    LinearLayout linearlayoutTitle;
    TextView fullviewTitle;
    TextView fullviewSubtitle;
    TextView toolbarTitle;
    View engineLayout;
    View fuelLayout;
    View batteryLayout;
    LinearLayout maintenanceLayout;

    ImageView imgEngineHealth;
    ImageView imgBatteryHealth;
    ImageView imgFuel;
    FuelLevelMeter fuelMeter;
    ImageView imgMaintenanceHealth;
    TextView txtEngineHealth;
    TextView txtEngineHealthDescription;
    TextView txtBatteryHealth;
    TextView txtFuelLevel;
    TextView txtMaintenanceTitle;
    TextView txtMaintenanceDetail;
    LinearLayout layoutEngineHealth;
    RelativeLayout relLayoutATC;
    TextView txtBatteryHealthDescription;
    TextView txtRepairCost;
    ImageView imgRedDot;

    /**
     * Each stored subscription is set back to null by its own callback, and any still live are
     * unsubscribed in onDestroy.
     */
    Subscription vehicleSub;
    Subscription addressSub;
    Subscription userSub;
    Subscription maintenanceSub;

    TextView vehiclePlaceAddress;
    TextView vehiclePlaceTime;
    /**
     * Filled from the self_test_components_items string array in onCreate.
     */
    List<String> selfTestList;

    RelativeLayout enginePerkRow;
    RelativeLayout batteryPerkRow;


    Vehicle vehicle;
    String vehicleKey;
    /**
     * These flags hold the current faded state, so an animation starts only when a threshold is
     * crossed and not on every offset callback. They start as hidden toolbar title and shown
     * header block, matching the state set in onCreate.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_profile);
        ButterKnife.bind(this);

        // An empty title stops the action bar from drawing its own title. The separate
        // toolbarTitle view is faded in and out instead.
        toolbar.setTitle("");
        appbar.addOnOffsetChangedListener(this);

        setSupportActionBar(toolbar);

        // A zero duration hides toolbarTitle at once, so it matches mIsTheTitleVisible starting as
        // false.
        startAlphaAnimation(toolbarTitle, 0, View.INVISIBLE);

        Intent intent = getIntent();
        vehicleKey = intent.getStringExtra("vehicleKey");

        // Without a vehicle key there is nothing to load, so the screen closes. The return keeps
        // the later setup and the load from running.
        if (TextUtils.isEmpty(vehicleKey)) {
            finish();
            return;
        }

        ButterKnife.bind(this);

        selfTestList = new ArrayList<String>();
        Collections.addAll(selfTestList, getResources().getStringArray(R.array.self_test_components_items));
        loadVehicleData();
    }

    private void dismissAndFinish(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Kept in a field because Picasso holds only a weak reference to a Target. A target held only
     * by the load call could be collected before the bitmap arrives.
     */
    Target imageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The same bitmap fills both the circular avatar and the blurred cover behind it.
            avatar.setImageBitmap(bitmap);
            coverImage.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            // On failure the avatar falls back to the placeholder icon and the cover is cleared.
            avatar.setImageResource(R.drawable.vehicles_placeholder_icon);
            coverImage.setImageBitmap(null);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            // Clears the cover while a new load is pending, so an earlier picture does not stay on
            // screen.
            coverImage.setImageBitmap(null);
        }
    };

    void updateVehicleData() {
        Vehicle vehicle = this.vehicle;


        // Returns quietly when no vehicle has been loaded yet, leaving the header as it is.
        if (vehicle == null) {
            return;
        }
        toolbarTitle.setText(vehicle.getVehicleNick());
        fullviewTitle.setText(vehicle.getVehicleNick());
        fullviewSubtitle.setText(vehicle.getVIN());

        String imgUrl = vehicle.getImageUrl();
        // With no image URL the avatar gets the placeholder icon, and the cover is left as it is.
        if (!Utils.isEmpty(imgUrl)) {
            Picasso.with(this).load(imgUrl).into(imageTarget);
        } else {
            avatar.setImageResource(R.drawable.vehicles_placeholder_icon);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // Example: a scroll range of 400 and an offset of -360 give 0.9, so the toolbar title
        // shows. An offset of -120 gives 0.3, so the header block hides. If the range is 0, the
        // float division 0/0 gives NaN, both comparisons are false, and the header is treated as
        // expanded.
        float percentage = (float) Math.abs(offset) / (float) maxScroll;

        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    private void handleToolbarTitleVisibility(float percentage) {
        // Fades the toolbar title in once collapse reaches the threshold, and out again once it
        // drops below. The flag keeps repeated offsets from restarting the animation.
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            if (!mIsTheTitleVisible) {
                startAlphaAnimation(toolbarTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
            }

        } else {

            if (mIsTheTitleVisible) {
                startAlphaAnimation(toolbarTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    private void handleAlphaOnTitle(float percentage) {
        // Fades the header title block out at the lower threshold, so it is gone well before the
        // toolbar title appears at 0.9.
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(linearlayoutTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }

        } else {

            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(linearlayoutTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    /**
     * The visibility argument only picks the fade direction, 0 to 1 or 1 to 0. setFillAfter keeps
     * the final alpha, so a faded-out view stays laid out but unseen, and View.setVisibility is
     * not called.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the vehicle, user, address and maintenance subscriptions. The offer fetches are
        // not stored in fields, so they are not in this list.
        RxUtils.unsubscribe(vehicleSub);
        RxUtils.unsubscribe(userSub);
        RxUtils.unsubscribe(addressSub);
        RxUtils.unsubscribe(maintenanceSub);
    }

    /**
     * Fetches the user for the given key. A success only clears userSub. An error is passed to the
     * shared auth-error handler. An empty key returns before any request is made.
     */
    void updateDriver(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        userSub = DataModel.getUserByKey(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<User>() {
                    @Override
                    public void onSuccess(User user) {
                        userSub = null;
                    }

                    @Override
                    public void onError(Throwable error) {
                        UserModel.handleAuthError(VehicleProfileActivity.this, error);
                        userSub = null;
                    }
                });

    }

    public void loadVehicleData() {
        showBusy(true);
        // On success the vehicle is stored first, then updateVehicleData fills the header and
        // update fills the cards. Both read this.vehicle, so this order is needed.
        vehicleSub = DataModel.getVehicleByKey(vehicleKey, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Vehicle>() {
                    @Override
                    public void onSuccess(Vehicle vehicle) {
                        showBusy(false);
                        vehicleSub = null;
                        VehicleProfileActivity.this.vehicle = vehicle;
                        updateVehicleData();
                        update();
                    }

                    @Override
                    public void onError(Throwable error) {
                        UserModel.handleAuthError(VehicleProfileActivity.this, error);
                        showBusy(false);
                        vehicleSub = null;

                        // Without vehicle data the screen cannot be shown, so the dialog's OK
                        // button dismisses it and finishes the activity.
                        new AlertDialog.Builder(VehicleProfileActivity.this)
                                .setTitle("Error retrieving Vehicle Data")
                                .setMessage(error.getMessage())
                                .setPositiveButton("OK", (dialog, which) -> {
                                    dialog.dismiss();
                                    finish();
                                })
                                .show();
                    }
                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up in the action bar is handled by ActivityUtils.getUpOrBack and consumed by
                // returning true.
                ActivityUtils.getUpOrBack(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onVehicleEdit() {
        // Needs a loaded vehicle, because the key sent to the edit screen comes from
        // vehicle.getKey() and not from vehicleKey.
        startActivityForResult(new Intent(this, VehicleEditActivity.class)
                .putExtra("vehicleKey", vehicle.getKey()), EDIT_VEHICLE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case EDIT_VEHICLE_REQUEST:
                // Only a RESULT_OK from the edit screen reloads the vehicle. A cancelled edit
                // keeps the data already shown.
                if (resultCode == RESULT_OK) {
                    loadVehicleData();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void update() {
        getVehicleLocation();
        // All four cards are made visible first. The setters below may then hide their own card:
        // the engine card when its colour is not red or yellow, and the fuel card when there is no
        // reading.
        maintenanceLayout.setVisibility(View.VISIBLE);
        fuelLayout.setVisibility(View.VISIBLE);
        engineLayout.setVisibility(View.VISIBLE);
        batteryLayout.setVisibility(View.VISIBLE);

        setBatteryHealth(vehicle);
        setEngineHealth(vehicle);
        getVehicleLocation();
        setFuelLevelData(vehicle);
        setMaintenance(vehicle);
    }

    void getVehicleLocation() {
        if (vehicle.hasLocation()) {
            // Drops any geocode still running, so a late answer for an earlier load cannot
            // overwrite the new address.
            RxUtils.unsubscribe(addressSub);
            vehiclePlaceAddress.setText(QuavevanApplication.getInstance().getString(R.string.location_retrieving));

            // Turns the vehicle's coordinates into a short address on the io thread. On an error
            // the address text becomes the not-available string and the error also goes to the
            // auth-error handler.
            addressSub = LocationManager.geocode(vehicle.getLocation().getLatLng())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<LocationManager.PlaceAddress>() {
                        @Override
                        public void onSuccess(LocationManager.PlaceAddress address) {
                            addressSub = null;
                            vehiclePlaceAddress.setText(address.getShortAddress());
                        }

                        @Override
                        public void onError(Throwable error) {
                            Timber.w(error, "Unable to retrieve address from geo");
                            addressSub = null;
                            vehiclePlaceAddress.setText(QuavevanApplication.getInstance().getString(R.string.not_available));
                            UserModel.handleAuthError(VehicleProfileActivity.this, error);
                        }
                    });

            // If converting the timestamp throws, the time text stays empty and the stack trace is
            // printed.
            String vehicleLoctTime = "";

            try {
                vehicleLoctTime = DateTimeUtil.convertToLocalForProfileWidget(vehicle.getVehicleLocationTimestamp());
            } catch (Exception e) {
                e.printStackTrace();
            }
            vehiclePlaceTime.setText(vehicleLoctTime);
        } else {
            // With no location, the address shows not available and the time is blanked.
            vehiclePlaceAddress.setText(R.string.not_available);
            vehiclePlaceTime.setText("");
        }
    }


    void setBatteryHealth(Vehicle vehicle) {
        Double batteryVolts = vehicle.getBatteryVolts();
        // The voltage formatted to one decimal place, used in the red and green descriptions.
        String batteryIntString = NumberUtil.convertToFixedDecimalPlace(batteryVolts,1);


        String batteryColor = vehicle.getBatteryImageColor();
        // The colour string from the vehicle picks the branch. A value other than red, green or
        // gray leaves the battery views unchanged.
        if (batteryColor.equals("red")) {
            imgBatteryHealth.setColorFilter(Red, PorterDuff.Mode.SRC_ATOP);
            txtBatteryHealth.setText(R.string.battery_red);
            // A positive voltage is shown inside the low-battery text. A zero or negative reading
            // uses the generic low-battery text instead.
            if( batteryVolts > 0.0){
                txtBatteryHealthDescription.setText(getResources().getString(R.string.battery_low_sub_text_prefix) +" "+
                        batteryIntString +" "+ getResources().getString(R.string.battery_low_sub_text_suffix));
            } else{
                txtBatteryHealthDescription.setText(R.string.battery_low_sub_text);
            }

            // Only a red battery looks up a battery offer. The green and gray branches hide the
            // perk row.
            setUpBatteryPerk();
        } else if (batteryColor.equals("green")) {
            imgBatteryHealth.setColorFilter(Green, PorterDuff.Mode.SRC_ATOP);
            txtBatteryHealth.setText(R.string.battery_green);
            txtBatteryHealthDescription.setText(getResources().getString(R.string.battery_low_sub_text_prefix) +" " +
                    batteryIntString +" "+ getResources().getString(R.string.volts));
            batteryPerkRow.setVisibility(View.GONE);

        } else if (batteryColor.equals("gray")) {
            imgBatteryHealth.setColorFilter(Gray, PorterDuff.Mode.SRC_ATOP);
            txtBatteryHealth.setText( getResources().getString(R.string.analyzing));
            txtBatteryHealthDescription.setText(getResources().getString(R.string.battery_gray_widget));
            batteryPerkRow.setVisibility(View.GONE);
        }

    }

    void setMaintenance(Vehicle vehicle) {
        imgMaintenanceHealth.setVisibility(View.VISIBLE);
        txtMaintenanceDetail.setVisibility(View.VISIBLE);
        txtMaintenanceTitle.setVisibility(View.VISIBLE);

        // Resets the icon to gray and clears the detail text before the async fetch, so a previous
        // vehicle's maintenance does not show while loading.
        imgMaintenanceHealth.setColorFilter(Gray, PorterDuff.Mode.SRC_ATOP);
        txtMaintenanceDetail.setText("");

        RxUtils.unsubscribe(maintenanceSub);
        maintenanceSub = VehicleMaintenance.getMaintenanceActions(vehicle.getKey(), VehicleMaintenance.DataStatus.ANY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<MaintenanceAction>>() {
                    @Override
                    public void onSuccess(List<MaintenanceAction> maintenanceActions) {
                        updateMaintenance(maintenanceActions);

                    }

                    @Override
                    public void onError(Throwable error) {
                        UserModel.handleAuthError(VehicleProfileActivity.this, error);
                    }
                });
    }

    void updateMaintenance(List<MaintenanceAction> maintenanceActions) {
        // An empty list shows gray with the no-service-history text and stops there.
        if (maintenanceActions.size() == 0) {
            imgMaintenanceHealth.setColorFilter(Gray, PorterDuff.Mode.SRC_ATOP);
            txtMaintenanceDetail.setText(R.string.no_service_history);
            return;
        }


        // Only the first action in the returned list sets the card. Its urgency is worked out from
        // the vehicle's current odometer.
        MaintenanceAction maintenanceAction = maintenanceActions.get(0);
        UrgencyState stateUrgency = maintenanceAction.urgencyStateForVehicleMiles(vehicle.getOdometer());
        switch (stateUrgency) {
            case Unknown:
                imgMaintenanceHealth.setColorFilter(Gray, PorterDuff.Mode.SRC_ATOP);
                break;
            case Normal:
            // DueSoon shares green with Normal, so only Overdue turns the icon red.
            case DueSoon:
                imgMaintenanceHealth.setColorFilter(Green, PorterDuff.Mode.SRC_ATOP);
                break;
            case Overdue:
                imgMaintenanceHealth.setColorFilter(Red, PorterDuff.Mode.SRC_ATOP);
                break;
        }
        // Unknown urgency has no due description to show, so it falls back to the no-history text
        // after tinting gray.
        if (stateUrgency == UrgencyState.Unknown) {
            txtMaintenanceDetail.setText(R.string.no_service_history);
            return;
        }


        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(maintenanceAction.getSummary());
        stringBuilder.append(" ");
        // The detail reads as the action summary, a space, then the lower-cased next-due
        // description, which is built from the odometer and its unit.
        stringBuilder.append(maintenanceAction.getNextDueDescription(vehicle.getOdometer(), vehicle.getOdometerUnit()).toLowerCase());
        txtMaintenanceDetail.setText(stringBuilder.toString());
    }

    void setEngineHealth(Vehicle vehicle) {
        imgEngineHealth.setVisibility(View.VISIBLE);
        String engineColor = vehicle.getEngineImageColor();
        // Red and yellow both show the trouble-code panel, and only red looks up an engine offer.
        // Any other colour hides the whole engine card, including the engineLayout that update
        // made visible.
        switch (engineColor) {
            case "red":
                imgEngineHealth.setColorFilter(Red, PorterDuff.Mode.SRC_ATOP);
                layoutEngineHealth.setVisibility(View.VISIBLE);
                txtEngineHealth.setVisibility(View.VISIBLE);
                txtEngineHealth.setText(getResources().getString(R.string.engine_red));
                // The perk row is hidden first. setUpEnginePerk shows it again only once a
                // matching offer has been found.
                enginePerkRow.setVisibility(View.GONE);
                setATCList(vehicle);
                setUpEnginePerk();

                break;
            case "yellow":
                imgEngineHealth.setColorFilter(Yellow, PorterDuff.Mode.SRC_ATOP);
                layoutEngineHealth.setVisibility(View.VISIBLE);
                txtEngineHealth.setText(getResources().getString(R.string.engine_yellow));
                txtEngineHealth.setVisibility(View.VISIBLE);
                enginePerkRow.setVisibility(View.GONE);
                setATCList(vehicle);
                break;
            default:
                imgEngineHealth.setColorFilter(Green, PorterDuff.Mode.SRC_ATOP);
                layoutEngineHealth.setVisibility(View.GONE);
                relLayoutATC.setVisibility(View.GONE);
                txtEngineHealth.setVisibility(View.GONE);
                enginePerkRow.setVisibility(View.GONE);
                engineLayout.setVisibility(View.GONE);

                break;
        }
    }


    private void setUpEnginePerk() {
        // Loads the current user's offers and picks the engine offer. If one is found, the perk
        // row is shown and a tap passes the offer as the "offer" extra. An accepted offer opens
        // the confirmation screen; any other opens the offer details. With no engine offer the row
        // stays hidden.
        DataModel.getOffers(UserModel.user().getKey(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<Offer>>() {
                    @Override
                    public void onSuccess(List<Offer> offers) {
                        Offer engineOffer = OfferUtils.findEngineOffers(offers);
                        if(engineOffer != null) {
                            enginePerkRow.setVisibility(View.VISIBLE);
                            enginePerkRow.setClickable(true);
                            enginePerkRow.setOnClickListener(view ->{
                                if (engineOffer.isOfferAccepted()){
                                    Bundle bundle = new Bundle();
                                    Intent offerServiceConfirmationIntent = new Intent(VehicleProfileActivity.this, OfferServiceConfirmationActivity.class);
                                    bundle.putSerializable("offer",engineOffer);
                                    offerServiceConfirmationIntent.putExtras(bundle);
                                    startActivity(offerServiceConfirmationIntent);
                                }else {
                                    Bundle bundle = new Bundle();
                                    Intent offerDetailIntent = new Intent(VehicleProfileActivity.this, OfferDetailsActivity.class);
                                    bundle.putSerializable("offer",engineOffer);
                                    offerDetailIntent.putExtras(bundle);
                                    startActivity(offerDetailIntent);
                                }
                            });

                        }
                    }


                    @Override
                    public void onError(Throwable error) {
                        UserModel.handleAuthError(VehicleProfileActivity.this, error);
                    }

                });
    }
    private void setUpBatteryPerk() {
        // Same flow as the engine perk, using the battery offer. A missing offer returns early and
        // leaves the row hidden. The bundle is built once and reused by whichever screen the tap
        // opens.
        DataModel.getOffers(UserModel.user().getKey(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<Offer>>() {
                    @Override
                    public void onSuccess(List<Offer> offers) {
                        Offer batteryOffer  = OfferUtils.findBatteryOffers(offers);
                        if(batteryOffer == null) {
                            return;
                        }
                        batteryPerkRow.setVisibility(View.VISIBLE);
                        batteryPerkRow.setClickable(true);
                        batteryPerkRow.setOnClickListener(view ->{
                            Bundle batteryBundle = new Bundle();
                            batteryBundle.putSerializable("offer",batteryOffer);

                            if (batteryOffer.isOfferAccepted()){
                                Intent batteryConfirmationIntent = new Intent(VehicleProfileActivity.this, OfferServiceConfirmationActivity.class);
                                batteryConfirmationIntent.putExtras(batteryBundle);
                                startActivity(batteryConfirmationIntent);
                            }else {

                                Intent batteryOfferDetailIntent = new Intent(VehicleProfileActivity.this, OfferDetailsActivity.class);
                                batteryOfferDetailIntent.putExtras(batteryBundle);

                                startActivity(batteryOfferDetailIntent);
                            }
                        });

                    }


                    @Override
                    public void onError(Throwable error) {
                        UserModel.handleAuthError(VehicleProfileActivity.this, error);
                    }

                });
    }

    void onEngineClicked() {
        // Opens the trouble-code list for the same vehicle key.
        startActivity(new Intent(this, TroubleCodesActivity.class).putExtra("vehicleKey", vehicleKey));
    }

    void onBatteryClicked() {
    }

    void onMaintenanceClick() {
        // Opens the service screen for the same vehicle key.
        startActivity(new Intent(this, VehicleServiceActivity.class).putExtra("vehicleKey", vehicleKey));
    }

    private void setATCList(Vehicle vehicle) {
        relLayoutATC.setVisibility(View.VISIBLE);
        // Needs both a positive trouble-code count and a non-empty code list. Only the first
        // code's description and repair estimate are shown.
        if (vehicle.getTroubleCodeCount() > 0 && vehicle.getTroubleCodes().size() > 0){
            imgRedDot.setVisibility(View.VISIBLE);
            TroubleCode trc = vehicle.getTroubleCodes().get(0);
            txtEngineHealthDescription.setText(trc.getDescription());
            // When both repair costs are zero the estimate line is hidden. Otherwise the low and
            // high costs fill the repair_estimate format string.
            if(trc.getRepairCostLow() == 0 && trc.getRepairCostHigh() == 0){
                txtRepairCost.setVisibility(View.GONE);
            } else{
                String repairText = String.format(getString(R.string.repair_estimate),vehicle.getTroubleCodes().get(0).getRepairCostLow(), vehicle.getTroubleCodes().get(0).getRepairCostHigh());
                txtRepairCost.setText(repairText);
            }
        } else {
            // INVISIBLE keeps the red dot's space in the layout, so the text beside it does not
            // shift.
            imgRedDot.setVisibility(View.INVISIBLE);
            txtEngineHealthDescription.setText(getString(R.string.no_action_required));
            hideTextLocaleSpecific();
        }
    }

    private void hideTextLocaleSpecific() {
        // In a non-English locale the no-action-required description is hidden instead of shown.
        if(!ConfigurationManager.isEnglishLocale()){
            txtEngineHealthDescription.setVisibility(View.GONE);
        }
    }

    private void setFuelLevelData(Vehicle vehicle) {
        // A null or negative fuel level hides the fuel card and skips the meter.
        if (vehicle.getFuelLevel() == null || vehicle.getFuelLevel().intValue() < 0) {
            fuelLayout.setVisibility(View.GONE);
            return;
        }


        fuelLayout.setVisibility(View.VISIBLE);

        // The integer part of the fuel level is compared with the user's threshold. For example, a
        // threshold of 25 and a level of 18.7 gives 18, which is under 25, so the tint is Red; a
        // level of 25.0 gives Green.
        int fuelColor = vehicle.getFuelLevel().intValue() < UserModel.user().getLowFuelTankThreshold() ? Red : Green;

        imgFuel.setColorFilter(fuelColor, PorterDuff.Mode.SRC_ATOP);
        // The meter gets the threshold cast to int as its marker, plus the raw fuel level.
        fuelMeter.setProgress((int) UserModel.user().getLowFuelTankThreshold(), vehicle.getFuelLevel());
    }

    /**
     * Called with true before the vehicle load starts, and with false on either its success or its
     * error.
     */
    public void showBusy(boolean busy) {

    }
}
