/*
 * Shows one maintenance action for one vehicle: whether it is overdue or due soon, the next due
 * mileage and month, the reminder interval and a related offer. It also lets the user change the
 * interval or record the service as done. onCreate reads the vehicle and action keys from the
 * launching intent and starts fetchMaintenanceAction; its result arrives on the main thread, and
 * update() redraws every view from the maintenanceAction field. Picking a new interval changes
 * that field and sends it with updateMaintenanceAction, which replaces the field with the returned
 * copy and redraws again. getSub and updateSub hold requests still in flight and are released in
 * onDestroy.
 */
package com.drameza.quavevan.maintenance;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.maintenence.MaintenanceAction;
import com.drameza.quavevan.entities.offers.Offer;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.model.VehicleMaintenance;
import com.drameza.quavevan.perks.OfferDetailsActivity;
import com.drameza.quavevan.utils.ActivityUtils;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VehicleServiceDetailActivity extends BaseActivity {

    /**
     * Request code for the completion screen; it is also the result code this activity hands back
     * to its caller whenever the action changed.
     */
    static final int COMPLETE_SERVICE_REQUEST = 1;
    /**
     * Used only as a request code; onActivityResult checks result codes, not request codes.
     */
    static final int HISTORY_REQUEST = 2;

    String vehicleKey;
    String vehicleNickname;
    /**
     * Defaults to 0 when the extra is absent; it is passed to isOverdue and isDueSoon and
     * forwarded to the child screens.
     */
    Integer vehicleOdometer;
    String carMaintenanceActionKey;
    MaintenanceAction maintenanceAction;
    /**
     * Formats the next service date as abbreviated month name plus four-digit year in the default
     * locale.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM yyyy");
    /**
     * First offer found for the current action's offer category; it stays null until one is found,
     * and viewOffer sends it on.
     */
    Offer offer;
    /**
     * Non-null only while a fetch is running; both callbacks set it back to null.
     */
    Subscription getSub;
    /**
     * Non-null only while an interval update is running; both callbacks set it back to null.
     */
    Subscription updateSub;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.due_by_text) TextView dueByText;
    @BindView(R.id.service_type_image) ImageView serviceImage;
    @BindView(R.id.service_type) TextView serviceType;
    @BindView(R.id.vehicle_date) TextView dueDate;
    @BindView(R.id.vehicle_miles) TextView dueMiles;
    @BindView(R.id.mark_as_complete) Button completeButton;
    @BindView(R.id.interval) TextView interval;
    @BindView(R.id.vehicle_or) TextView orText;
    @BindView(R.id.view_history) TextView viewHistory;
    @BindView(R.id.offer_container) View offerContainer;
    @BindView(R.id.offer_image) ImageView offerImage;
    @BindView(R.id.offer1) TextView offerLine1;
    @BindView(R.id.offer2) TextView offerLine2;
    @BindView(R.id.fab_progress) CircleProgressBar progressBar;

    /**
     * Labels pair with dateItemValues by index, so the two arrays must keep the same length and
     * order, e.g. tapping index 3, "6 months", stores 6.
     */
    final CharSequence[] dateItems = new CharSequence[] {"1 month", "2 months", "3 months", "6 months", "12 months", "24 months",};
    final int dateItemValues[] = new int[]{1, 2, 3, 6, 12, 24};

    /**
     * setMiles builds its labels from these values, so a tapped index maps straight back here,
     * e.g. index 4 stores 7500, shown as "7,500 miles" where the locale groups with commas.
     */
    private final int miles[] = new int[] {1000, 2000, 3000, 5000, 7500, 10000, 15000, 25000, 50000};

    /**
     * The offer travels as a Serializable extra under "offer"; the container that triggers this is
     * hidden whenever offer is null.
     */
    void viewOffer() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("offer", offer);
        startActivity(new Intent(this, OfferDetailsActivity.class).putExtras(bundle));
    }

    /**
     * The action key comes from the loaded maintenanceAction, not from the intent extra, and the
     * vehicle extras are forwarded so the history screen can launch further screens.
     */
    void viewHistory() {
        startActivityForResult(
                new Intent(this, VehicleServiceHistoryActivity.class)
                        .putExtra("vehicleKey", vehicleKey).putExtra("vehicleNickname", vehicleNickname).putExtra("vehicleOdometer", vehicleOdometer)
                        .putExtra("carMaintenanceActionKey", maintenanceAction.getCarMaintenanceActionKey()),
                HISTORY_REQUEST
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        vehicleKey = intent.getStringExtra("vehicleKey");
        carMaintenanceActionKey = intent.getStringExtra("carMaintenanceActionKey");
        vehicleNickname = intent.getStringExtra("vehicleNickname");
        vehicleOdometer = intent.getIntExtra("vehicleOdometer", 0);

        // Without both keys there is nothing to fetch, so the activity closes before any layout is
        // inflated; the return skips view binding on a finishing activity.
        if (Utils.isEmpty(vehicleKey) || Utils.isEmpty(carMaintenanceActionKey)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_vehicle_service_detail);
        // Must follow setContentView, since binding looks views up in the window; after it the
        // @BindView fields and @OnClick handlers are live.
        ButterKnife.bind(this);

        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, Color.WHITE));
        toolbar.setNavigationOnClickListener(v -> finish());
        offerContainer.setOnClickListener(v -> viewOffer());
        viewHistory.setOnClickListener(v -> viewHistory());

        // First load; the views stay unfilled until its success callback runs update().
        fetchMaintenanceAction();
    }

    @Override
    protected void onDestroy() {
        RxUtils.unsubscribe(updateSub);
        RxUtils.unsubscribe(getSub);
        super.onDestroy();
    }

    void fetchMaintenanceAction() {
        // The progress bar is hidden again in both callbacks.
        progressBar.setVisibility(View.VISIBLE);
        // The query runs on the IO scheduler and its callbacks on the main thread, because they
        // touch views; toSingle turns an empty or multi-item result into onError.
        getSub = VehicleMaintenance.getMaintenanceActionByCarMaintenanceActionKey(vehicleKey,
                carMaintenanceActionKey,
                VehicleMaintenance.DataStatus.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<MaintenanceAction>() {
                    @Override
                    public void onSuccess(MaintenanceAction fetched) {
                        getSub = null;
                        progressBar.setVisibility(View.GONE);
                        maintenanceAction = fetched;
                        update();
                    }

                    @Override
                    public void onError(Throwable error) {
                        getSub = null;
                        progressBar.setVisibility(View.GONE);
                        // On failure maintenanceAction keeps its old value, null on the first
                        // load, and update() is not called.
                        UserModel.handleAuthError(VehicleServiceDetailActivity.this, error);
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns COMPLETE_SERVICE_REQUEST makes this screen pass the same
        // code to its caller and reload the action, whichever request launched the child.
        if (resultCode == COMPLETE_SERVICE_REQUEST) {
            setResult(COMPLETE_SERVICE_REQUEST);
            fetchMaintenanceAction();
        }
    }

    /**
     * Expects a non-null maintenanceAction; it is called only from the fetch and update success
     * callbacks.
     */
    void update() {
        toolbar.setTitle(vehicleNickname);
        serviceType.setText(maintenanceAction.getSummary());

        // Any category other than these three leaves the image as it was, the layout default or
        // the previous icon.
        switch(maintenanceAction.getCategory()) {
            case "oil":
                serviceImage.setImageResource(R.drawable.ic_oil_24dp);
                break;
            case "brakes":
                serviceImage.setImageResource(R.drawable.ic_brakes_96dp);
                break;
            case "tires":
                serviceImage.setImageResource(R.drawable.ic_tires_96dp);
                break;
            case "":
                break;
        }
        // The tint is applied after any image change so every icon gets the same colour.
        serviceImage.setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_ATOP);

        // Takes the first offer in the list; when the list is empty, offer keeps whatever value it
        // already had.
        List<Offer> offers = DataModel.getOffersForOfferCategory(maintenanceAction.getOfferCategoryId());
        if (!ListUtils.isEmpty(offers)) {
            offer = offers.get(0);
        }

        Drawable icon = DrawableUtils.getTintedDrawable(this, R.drawable.ic_alert_24dp, Color.WHITE);
        // Overdue is tested before due soon, so an action that is both shows the past-due text;
        // both states show the alert icon, and the plain due-by state clears it.
        if (maintenanceAction.isOverdue(vehicleOdometer)) {
            dueByText.setText(R.string.service_past_due);
            dueByText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        } else if (maintenanceAction.isDueSoon(vehicleOdometer)) {
            dueByText.setText(R.string.service_due_soon);
            dueByText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        } else {
            dueByText.setText(R.string.service_due_by);
            dueByText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Each next-due value shows only when present; the "or" label shows only when both do, so
        // a mileage and a month appear as two choices.
        if (maintenanceAction.getNextServiceMiles() != null) {
            dueMiles.setText(NumberFormat.getInstance().format(maintenanceAction.getNextServiceMiles()) + " miles");
            dueMiles.setVisibility(View.VISIBLE);
        } else {
            dueMiles.setVisibility(View.GONE);
        }
        if (maintenanceAction.getNextServiceDate() != null) {
            dueDate.setText(dateFormatter.format(maintenanceAction.getNextServiceDate()));
            dueDate.setVisibility(View.VISIBLE);
        } else {
            dueDate.setVisibility(View.GONE);
        }
        if (maintenanceAction.getNextServiceDate() != null
                && maintenanceAction.getNextServiceMiles() != null) {
            orText.setVisibility(View.VISIBLE);
        } else {
            orText.setVisibility(View.GONE);
        }

        // A miles interval wins over a months interval, the same order onInterval uses to pick its
        // dialog; with neither, the text is left unchanged.
        if (maintenanceAction.getMilesInterval() != null) {
            interval.setText(NumberFormat.getInstance().format(maintenanceAction.getMilesInterval()) + " miles");
        } else if (maintenanceAction.getMonthsInterval() != null) {
            interval.setText(NumberFormat.getInstance().format(maintenanceAction.getMonthsInterval()) + " months");
        }

        if (offer != null) {
            offerContainer.setVisibility(View.VISIBLE);
            Drawable offerIcon = DrawableUtils.getTintedDrawable(this, R.drawable.ic_alert_24dp, Color.WHITE);
            offerImage.setImageDrawable(offerIcon);
            offerLine2.setText(offer.getDescription());
        } else {
            offerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored until the first fetch has filled maintenanceAction; the completion screen's result
     * comes back through onActivityResult.
     */
    @OnClick(R.id.mark_as_complete)
    void completeService() {
        if (maintenanceAction == null) {
            return;
        }
        startActivityForResult(
                new Intent(this, VehicleServiceHistoryDetailActivity.class)
                        .putExtra("vehicleKey", vehicleKey)
                        .putExtra("carMaintenanceActionKey", maintenanceAction.getCarMaintenanceActionKey())
                        .putExtra("vehicleOdometer", vehicleOdometer)
                        .putExtra("vehicleNickname", vehicleNickname),
                COMPLETE_SERVICE_REQUEST);
    }

    /**
     * Ignored before the first load; the dialog shown matches the interval kind that update()
     * displays.
     */
    @OnClick(R.id.interval)
    void onInterval() {
        if (maintenanceAction == null) {
            return;
        }
        if (maintenanceAction.getMilesInterval() != null) {
            setMiles();
        } else if (maintenanceAction.getMonthsInterval() != null) {
            setMonths();
        }
    }

    /**
     * Labels are formatted from the miles array, so the tapped index gives the stored value, e.g.
     * index 0 sets 1000.
     */
    void setMiles() {
        CharSequence[] items = new CharSequence[miles.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = NumberFormat.getInstance().format(miles[i]) + " miles";
        }
        new AlertDialog.Builder(this)
                .setTitle("Reminder Interval")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // The local action is changed before the server answers;
                        // updateMaintenanceAction then sends the whole object.
                        maintenanceAction.setMilesInterval(miles[item]);
                        updateMaintenanceAction();
                    }
                })
                .setCancelable(true)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    void setMonths() {
        new AlertDialog.Builder(this)
                .setTitle("Reminder Interval")
                .setItems(dateItems, (dialog, item) -> {
                    maintenanceAction.setMonthsInterval(dateItemValues[item]);
                    updateMaintenanceAction();
                })
                .setCancelable(true)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


    /**
     * Sends the whole current action for this vehicle; on success the returned object replaces the
     * local one before redrawing.
     */
    void updateMaintenanceAction() {
        progressBar.setVisibility(View.VISIBLE);
        updateSub = VehicleMaintenance.updateMaintenanceAction(vehicleKey, maintenanceAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<MaintenanceAction>() {
                    @Override
                    public void onSuccess(MaintenanceAction updated) {
                        maintenanceAction = updated;
                        updateSub = null;
                        progressBar.setVisibility(View.GONE);
                        update();
                        MsgUtil.showLongToast(VehicleServiceDetailActivity.this, "Vehicle maintenance updated");
                        // Tells the launching screen that this action changed, even though no
                        // service was completed.
                        setResult(COMPLETE_SERVICE_REQUEST);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure nothing is redrawn, so the views keep their last shown
                        // values.
                        updateSub = null;
                        UserModel.handleAuthError(VehicleServiceDetailActivity.this, error);
                        progressBar.setVisibility(View.GONE);
                        MsgUtil.showLongToast(VehicleServiceDetailActivity.this, "Update failed");
                    }
                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home item goes through ActivityUtils.getUpOrBack; every other item
                // falls through to the base class.
                ActivityUtils.getUpOrBack(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
