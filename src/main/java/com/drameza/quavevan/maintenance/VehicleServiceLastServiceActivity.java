/*
 * Lets the user record when a vehicle's maintenance item was last serviced (month and odometer
 * reading) and pick its reminder interval, then saves it. onCreate checks the intent extras, binds
 * the views and loads the MaintenanceAction off the main thread. The four editable fields
 * (lastServiceDate, lastServiceMiles, milesInterval, monthsInterval) are changed only through
 * dialogs, and each change calls update() to redraw the three text rows. onSave copies those
 * fields back into the loaded MaintenanceAction, sends it, and on success returns
 * RESULT_FIRST_USER to the caller and closes.
 */
package com.drameza.quavevan.maintenance;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.maintenence.MaintenanceAction;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.model.VehicleMaintenance;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.Loader;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.Utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VehicleServiceLastServiceActivity extends BaseActivity {

    /**
     * Parallel to dateItems: index i of the dialog maps to dateItemValues[i] months back, so "6
     * months ago" at index 4 gives 6.
     */
    static final int[] dateItemValues = { 0, 1, 2, 3, 6, 12, 24, 36 };
    static final CharSequence[] dateItems = { "This month", "1 month ago", "2 months ago", "3 months ago", "6 months ago", "12 months ago", "24 months ago", "36 months ago" };

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.service_type_image) ImageView serviceImage;
    @BindView(R.id.service_type) TextView serviceType;

    @BindView(R.id.date_item) View dateItem;
    /**
     * The chosen date is "now" in UTC minus the months offset, so picking "3 months ago" stores a
     * Date three calendar months before the current UTC instant; only its month and year are
     * shown.
     */
    @OnClick(R.id.date_item) void onClickDateItem() {
        new AlertDialog.Builder(VehicleServiceLastServiceActivity.this)
            .setTitle("Last service date?").setItems(dateItems, (di, i) -> { lastServiceDate = DateTime.now(DateTimeZone.UTC).minusMonths(dateItemValues[i]).toDate(); update(); })
            .setCancelable(true).setNegativeButton("Cancel", null).create().show();
    }
    @BindView(R.id.date_text_view) TextView dateTextView;

    @BindView(R.id.odometer_item) View odometerItem;
    @OnClick(R.id.odometer_item) void onClickOdometerItem() {
        // A null parent is passed because AlertDialog.setView attaches the inflated layout itself.
        View view = LayoutInflater.from(VehicleServiceLastServiceActivity.this).inflate(R.layout.view_dialog_textedit, null);
        final EditText editText = (EditText) view.findViewById(R.id.edittext);

        // Prefills the last recorded service mileage, or else the vehicle's current odometer, so
        // the user edits from a sensible starting value.
        if (lastServiceMiles != null) {
            editText.setText(Integer.toString(lastServiceMiles));
        } else {
            editText.setText(Integer.toString(vehicleOdometer));
        }
        // Puts the cursor after the prefilled digits so typing appends instead of inserting at the
        // start.
        editText.setSelection(editText.length());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Set Odometer (mi)")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String inputString = editText.getText().toString();
                        // Blank input leaves lastServiceMiles untouched; the dialog still closes.
                        if (Utils.isEmpty(inputString)) {
                            return;
                        } else {
                            try {
                                // Digit-only input can still exceed the int range (for example
                                // "99999999999"), which lands in the catch and shows a toast
                                // instead of changing the value.
                                lastServiceMiles = Integer.parseInt(inputString);
                                update();
                            } catch (NumberFormatException e) {
                                MsgUtil.showLongToast(VehicleServiceLastServiceActivity.this, "Invalid number format");
                            }
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .setView(view)
                .setCancelable(false)
                .create();
        // Asks for the soft keyboard to open with the dialog, so the number field is ready to type
        // in.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }
    @BindView(R.id.odometer_text_view) TextView odometerTextView;

    @BindView(R.id.reminder_item) View reminderItem;
    @OnClick(R.id.reminder_item) void onInterval() {
        // A miles interval takes precedence; the months picker is offered only when there is no
        // miles interval, and if both are null the tap does nothing.
        if (milesInterval != null) {
            setMiles();
        } else if (monthsInterval != null) {
            setMonths();
        }
    }
    @BindView(R.id.reminder_text_view) TextView reminderTextView;

    @OnClick(R.id.save) void onSave() {
        // The date is the one required field; mileage and intervals may stay null and are saved as
        // they are.
        if (lastServiceDate == null) {
            MsgUtil.showLongToast(this, "Select a Month");
            return;
        }

        maintenanceAction.setMilesInterval(milesInterval);
        maintenanceAction.setMonthsInterval(monthsInterval);
        maintenanceAction.setLastServicedDate(lastServiceDate);
        maintenanceAction.setLastServicedMiles(lastServiceMiles);
        // The loader stays up until one of the two callbacks below hides it.
        Loader.showLoader(VehicleServiceLastServiceActivity.this);
        VehicleMaintenance.updateMaintenanceAction(vehicleKey, maintenanceAction).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).toSingle()
                .subscribe(new SingleSubscriber<MaintenanceAction>() {
                    @Override
                    public void onSuccess(MaintenanceAction value) {
                        Loader.hideLoader(VehicleServiceLastServiceActivity.this);
                        // The fields are reloaded from the returned action so the screen reflects
                        // what the save call gave back before the activity finishes.
                        maintenanceAction = value;
                        milesInterval = maintenanceAction.getMilesInterval();
                        monthsInterval = maintenanceAction.getMonthsInterval();
                        lastServiceDate = maintenanceAction.getLastServicedDate();
                        lastServiceMiles = maintenanceAction.getLastServicedMiles();
                        MsgUtil.showLongToast(VehicleServiceLastServiceActivity.this, "Last Service updated");
                        update();
                        // RESULT_FIRST_USER tells the calling screen that the last service was
                        // changed.
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the activity stays open with the user's unsaved choices, so
                        // they can retry Save.
                        UserModel.handleAuthError(VehicleServiceLastServiceActivity.this, error);
                        Loader.hideLoader(VehicleServiceLastServiceActivity.this);
                        MsgUtil.showLongToast(VehicleServiceLastServiceActivity.this, "Update failed");
                    }
                });
    }

    /**
     * Set only by the load and save callbacks; onSave writes into it before sending.
     */
    MaintenanceAction maintenanceAction;

    private String vehicleKey;
    private String vehicleNickname;
    /**
     * Read from an int extra that defaults to 0, so after onCreate it is never null, even when the
     * extra is absent.
     */
    Integer vehicleOdometer;

    Date lastServiceDate;
    Integer lastServiceMiles;
    Integer milesInterval;
    Integer monthsInterval;

    SimpleDateFormat dateFormat;

    /**
     * Miles reminder choices; setMiles shows them as labels and stores the value at the tapped
     * index.
     */
    final int miles[] = { 1000, 2000, 3000, 5000, 10000, 15000, 25000, 50000 };
    final CharSequence reminderMonthsItems[] = { "1 month", "2 months", "3 months", "6 months", "12 months", "24 months" };
    /**
     * Parallel to reminderMonthsItems: index i stores reminderMonthsValues[i] months.
     */
    final int reminderMonthsValues[] = { 1, 2, 3, 6, 12, 24 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Both keys are needed to load the action; without them the activity closes before any
        // layout is set.
        if (!intent.hasExtra("vehicleKey") || !intent.hasExtra("maintenanceActionKey")) {
            finish();
            return;
        }
        vehicleKey = intent.getStringExtra("vehicleKey");
        vehicleNickname = intent.getStringExtra("vehicleNickname");
        vehicleOdometer = intent.getIntExtra("vehicleOdometer", 0);
        String maintActionId = intent.getStringExtra("maintenanceActionKey");

        // Formats in UTC to match the UTC arithmetic in the date dialog, so the month shown is the
        // one that was computed.
        dateFormat = new SimpleDateFormat("MMM yyyy");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        setContentView(R.layout.activity_vehicle_service_last);

        ButterKnife.bind(this);

        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, Color.WHITE));
        toolbar.setNavigationOnClickListener((view) -> finish());
        toolbar.setTitle(vehicleNickname);

        // Loads on the io scheduler and delivers on the main thread, because the callback touches
        // views.
        VehicleMaintenance.getMaintenanceActionByMaintenanceActionKey(vehicleKey, maintActionId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).toSingle()
                .subscribe(new SingleSubscriber<MaintenanceAction>() {
                    @Override
                    public void onSuccess(MaintenanceAction value) {
                        maintenanceAction = value;
                        // A missing action closes the screen, since nothing can be edited or saved
                        // without it.
                        if (maintenanceAction == null) {
                            VehicleServiceLastServiceActivity.this.finish();
                            return;
                        }

                        milesInterval = maintenanceAction.getMilesInterval();
                        monthsInterval = maintenanceAction.getMonthsInterval();
                        lastServiceDate = maintenanceAction.getLastServicedDate();
                        lastServiceMiles = maintenanceAction.getLastServicedMiles();

                        serviceType.setText(maintenanceAction.getSummary());
                        // Only "oil", "brakes" and "tires" change the icon; any other category
                        // keeps the layout's image.
                        switch (maintenanceAction.getCategory()) {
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
                        // SRC_ATOP paints the primary-light colour over the icon's opaque pixels,
                        // tinting whichever image is shown.
                        serviceImage.setColorFilter(getResources().getColor(R.color.colorPrimaryLight), PorterDuff.Mode.SRC_ATOP);

                        update();
                    }

                    @Override
                    public void onError(Throwable error) {
                        UserModel.handleAuthError(VehicleServiceLastServiceActivity.this, error);
                        VehicleServiceLastServiceActivity.this.finish();
                    }
                });
    }

    /**
     * Redraws the three rows from the current fields, using the default locale's grouping so 15000
     * shows as "15,000 miles" in a US locale.
     */
    void update() {
        if (milesInterval != null) {
            reminderTextView.setText(NumberFormat.getInstance().format(milesInterval) + " miles");
        } else if (monthsInterval != null) {
            reminderTextView.setText(monthsInterval + " months");
        }

        // Shows the recorded mileage, or else the vehicle's odometer, matching the value the
        // odometer dialog prefills.
        if (lastServiceMiles != null) {
            odometerTextView.setText(NumberFormat.getInstance().format(lastServiceMiles) + " miles");
        } else if (vehicleOdometer != null) {
            odometerTextView.setText(NumberFormat.getInstance().format(vehicleOdometer) + " miles");
        } else {
            odometerTextView.setText("Select");
        }

        if (lastServiceDate != null) {
            dateTextView.setText(dateFormat.format(lastServiceDate));
        } else {
            dateTextView.setText("Select");
        }
    }

    void setMiles() {
        // Builds the labels at click time, so they follow the device's number format, for example
        // 50000 → "50,000 miles".
        CharSequence items[] = new CharSequence[miles.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = NumberFormat.getInstance().format(miles[i]) + " miles";
        }

        new AlertDialog.Builder(this).setTitle("Reminder Interval")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped index maps straight into miles, so the items and the array
                        // must keep the same order and length.
                        milesInterval = miles[which];
                        update();
                    }
                })
                .setCancelable(true).setNegativeButton("Cancel", null)
                .create().show();
    }

    void setMonths() {
        new AlertDialog.Builder(this).setTitle("Reminder Interval")
                .setItems(reminderMonthsItems, (di, i) -> {
                    // Only monthsInterval changes; milesInterval stays null, which is why this
                    // path was chosen.
                    monthsInterval = reminderMonthsValues[i];
                    update();
                }).setCancelable(true).setNegativeButton("Cancel", null)
                .create().show();
    }
}
