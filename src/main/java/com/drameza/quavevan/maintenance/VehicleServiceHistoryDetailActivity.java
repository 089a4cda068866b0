/*
 * Shows one maintenance history entry for a vehicle and lets the user edit its date, odometer,
 * cost, service provider and notes, then save it. onCreate reads keys from the launching intent.
 * It then either builds a new entry at once or loads an existing one on an IO thread, and both
 * paths end in setHistoryItem, which copies the entry's values into working fields and calls
 * update to render them. Each row opens a dialog that changes only its own working field and text
 * view. The entry itself is untouched until onClickSave copies the fields back and hands the entry
 * to VehicleMaintenance.
 */
package com.drameza.quavevan.maintenance;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.maintenence.MaintenanceHistoryItem;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.model.VehicleMaintenance;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.Loader;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.Utils;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;
import org.joda.money.format.MoneyFormatter;
import org.joda.money.format.MoneyFormatterBuilder;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Screen for one history entry; all edits go through the working fields below, never straight into
 * historyItem.
 */
public class VehicleServiceHistoryDetailActivity extends BaseActivity
{

    /**
     * Passed as the vehicle key to every VehicleMaintenance call in this class: creating, loading
     * and saving.
     */
    String vehicleKey;
    /**
     * Null or empty means a new entry; isExistingItem and the branch in onCreate both test it.
     */
    String carMaintenanceHistoryKey;
    /**
     * Read only when building a new entry through getNewMaintenanceHistoryItem.
     */
    String carMaintenanceActionKey;
    /**
     * Null until setHistoryItem runs, so onClickSave does nothing before the entry exists or has
     * finished loading.
     */
    MaintenanceHistoryItem historyItem;
    /**
     * Renders month and year in UTC, matching the UTC time used when a month is picked in
     * onClickDateItem.
     */
    SimpleDateFormat dateFormatter;
    MoneyFormatter moneyFormatter;

    /**
     * Working copies of the entry's values, filled by setHistoryItem, changed by the dialogs and
     * written back in onClickSave.
     */
    Date servicedDate;
    Integer odometerValue;
    String serviceProvider;
    String notes;
    Money cost;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.date_item) View dateItem;
    @BindView(R.id.odometer_item) View odometerItem;
    @BindView(R.id.cost_item) View costItem;
    @BindView(R.id.note_item) View noteItem;
    @BindView(R.id.service_provider_item) View serviceProviderItem;
    @BindView(R.id.textCategory) TextView textViewCategory;
    @BindView(R.id.date_text_view) TextView dateTextView;
    @BindView(R.id.odometer_text_view) TextView odometerTextView;
    @BindView(R.id.cost_text_view) TextView costTextView;
    @BindView(R.id.service_provider_text_view) TextView serviceProviderTextView;
    @BindView(R.id.note_text_view) TextView noteTextView;

    /**
     * Labels shown in the month picker; each index pairs with the same index in dateItemValues.
     */
    final static CharSequence[] dateItems = new CharSequence[] {
            "This month",
            "1 month ago",
            "2 month ago",
            "3 month ago",
            "6 month ago",
            "12 month ago",
            "24 month ago",
            "36 month ago"
    };

    /**
     * Months to subtract from now for each label, looked up by the picked index, so both arrays
     * must keep the same length and order; "6 month ago" at index 4 maps to 6.
     */
    final static int[] dateItemValues = new int[] {
            0, 1, 2, 3, 6, 12, 24, 36
    };

    /**
     * An entry counts as existing once a history key was passed in; the date and odometer rows are
     * locked for it.
     */
    private boolean isExistingItem()
    {
        return !Utils.isEmpty(carMaintenanceHistoryKey);
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_service_history_detail);
        ButterKnife.bind(this);

        // vehicleOdometer falls back to 0 when the extra is absent; it later stands in for an
        // entry with no odometer reading.
        vehicleKey = getIntent().getStringExtra("vehicleKey");
        vehicleNickname = getIntent().getStringExtra("vehicleNickname");
        vehicleOdometer = getIntent().getIntExtra("vehicleOdometer", 0);

        carMaintenanceActionKey = getIntent().getStringExtra("carMaintenanceActionKey");
        carMaintenanceHistoryKey = getIntent().getStringExtra("carMaintenanceHistoryKey");

        // Pattern gives an abbreviated month name and a four-digit year; the UTC zone keeps the
        // shown month aligned with the date computed from UTC.
        dateFormatter = new SimpleDateFormat("MMM yyyy");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Prints the localized currency symbol followed by the localized amount.
        moneyFormatter = new MoneyFormatterBuilder()
                .appendCurrencySymbolLocalized()
                .appendAmountLocalized()
                .toFormatter();

        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, -1));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                finish();
            }
        });
        toolbar.setTitle(vehicleNickname);
        toolbar.setSubtitle("Maintenance Entry");

        // Existing entries keep their stored date and odometer; the rows stop taking clicks and
        // lose the drawables beside their text.
        if (isExistingItem())
        {
            dateItem.setClickable(false);
            odometerItem.setClickable(false);
            dateTextView.setCompoundDrawables(null, null, null, null);
            odometerTextView.setCompoundDrawables(null, null, null, null);
        }

        // New entries are built synchronously; existing ones are fetched asynchronously, and
        // update waits until the fetch returns.
        if (TextUtils.isEmpty(carMaintenanceHistoryKey))
        {
            setHistoryItem(VehicleMaintenance.getNewMaintenanceHistoryItem(vehicleKey, carMaintenanceActionKey));
        }
        else
        {
            // Fetches on an IO thread and delivers on the main thread, because setHistoryItem
            // writes to views; toSingle expects exactly one item.
            VehicleMaintenance.getMaintenanceHistoryItem(vehicleKey, carMaintenanceHistoryKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<MaintenanceHistoryItem>()
                    {
                        @Override public void onSuccess(MaintenanceHistoryItem item)
                        {
                            setHistoryItem(item);
                        }
                        @Override public void onError(Throwable error)
                        {
                            // On failure historyItem stays null, so nothing is shown and save
                            // stays a no-op.
                            UserModel.handleAuthError(VehicleServiceHistoryDetailActivity.this, error);
                            Loader.hideLoader(VehicleServiceHistoryDetailActivity.this);
                        }
                    });
        }
    }

    /**
     * Toolbar title and odometer fallback, read from intent extras in onCreate.
     */
    private String vehicleNickname;
    private int vehicleOdometer;

    /**
     * Seeds the working fields with fallbacks: an entry with no mileage takes the vehicle's
     * odometer from the intent (42000 shows as 42,000 mi), and one with no date takes the current
     * time.
     */
    void setHistoryItem(MaintenanceHistoryItem item)
    {
        historyItem = item;
        odometerValue = (historyItem.getOdometerMiles() != null) ? historyItem.getOdometerMiles() : vehicleOdometer;
        servicedDate = (historyItem.getServicedDate() == null) ? new Date() : historyItem.getServicedDate();
        serviceProvider = historyItem.getServiceProvider();
        notes = historyItem.getNotes();
        cost = historyItem.getCost();

        update();
    }

    /**
     * Renders every field, showing "None" for any missing value; an odometer of 12345 reads
     * "12,345 mi" where the locale groups by commas.
     */
    void update()
    {
        textViewCategory.setText(historyItem.getSummary());
        dateTextView.setText((servicedDate != null) ? dateFormatter.format(servicedDate) : "None");
        odometerTextView.setText((odometerValue != null) ? NumberFormat.getInstance().format(odometerValue) + " mi" : "None");
        costTextView.setText((cost != null) ? moneyFormatter.print(historyItem.getCost()) : "None");
        serviceProviderTextView.setText((!Utils.isEmpty(serviceProvider)) ? serviceProvider : "None");
        noteTextView.setText((!Utils.isEmpty(notes)) ? notes : "None");
    }

    /**
     * Offers only whole-month offsets from now, not free dates; an existing entry ignores the
     * click.
     */
    @OnClick(R.id.date_item)
    void onClickDateItem()
    {
        if (isExistingItem())
            return;

        new AlertDialog.Builder(this)
                .setTitle("Month Interval")
                .setItems(dateItems, (dialogInterface, i) ->
                {
                    // Picking "3 month ago" gives index 3, m = 3, and a date three months before
                    // now in UTC.
                    int m = dateItemValues[i];
                    servicedDate = DateTime.now(DateTimeZone.UTC).minusMonths(m).toDate();
                    dateTextView.setText(dateFormatter.format(servicedDate));
                })
                .setNegativeButton("Cancel", null)
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Prefills the current reading with the cursor at the end and restricts input to digits.
     */
    @OnClick(R.id.odometer_item)
    void onClickOdometerItem()
    {
        View v = LayoutInflater.from(this).inflate(R.layout.view_dialog_textedit, null);
        EditText et = (EditText)v.findViewById(R.id.edittext);
        if (odometerValue != null)
        {
            et.setText(Integer.toString(odometerValue));
            et.setSelection(et.length());
        }
        et.setInputType(InputType.TYPE_CLASS_NUMBER);

        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("Set Odometer (mi)")
                .setPositiveButton("OK", (dialogInterface, i) ->
                {
                    // Empty input keeps the old value. Digits beyond int range, such as
                    // 9999999999, make parseInt throw, so the toast appears and the value is kept.
                    String s = et.getText().toString();
                    if (Utils.isEmpty(s))
                        return;
                    try
                    {
                        odometerValue = Integer.parseInt(s);
                        odometerTextView.setText(NumberFormat.getInstance().format(odometerValue) + " mi");
                    }
                    catch (NumberFormatException e)
                    {
                        MsgUtil.showLongToast(VehicleServiceHistoryDetailActivity.this, "Invalid number format");
                    }

                })
                .setNegativeButton("Cancel", null)
                .setView(v)
                .setCancelable(false)
                .create();
        // Asks for the keyboard to open with the dialog; the window exists only after create(), so
        // this must come before show().
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dlg.show();
    }

    /**
     * Edits the cost as a decimal number; the result is held in the default locale's currency.
     */
    @OnClick(R.id.cost_item)
    void onClickCostItem()
    {
        View v = LayoutInflater.from(this).inflate(R.layout.view_dialog_textedit, null);
        EditText et = (EditText)v.findViewById(R.id.edittext);
        if (cost != null)
        {
            // Prefills with the plain amount without symbol, such as 12.50, so it can be parsed
            // back.
            et.setText(cost.getAmount().toString());
            et.setSelection(et.length());
        }
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("Cost ($)")
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override public void onClick(DialogInterface dialogInterface, int i)
                    {
                        String s = et.getText().toString();
                        if (Utils.isEmpty(s))
                            return;

                        try
                        {
                            // Parses with the default locale's number rules. FLOOR rounds down to
                            // the currency's decimal places, so 12.349 in a two-decimal currency
                            // becomes 12.34.
                            Number num = NumberFormat.getInstance().parse(s);
                            cost = Money.of(CurrencyUnit.of(Locale.getDefault()), num.doubleValue(), RoundingMode.FLOOR);
                            costTextView.setText(moneyFormatter.print(cost));
                        }
                        catch (ParseException e)
                        {
                            Timber.e(e, "ParseError");
                            MsgUtil.showLongToast(VehicleServiceHistoryDetailActivity.this, "Invalid number format");
                        }

                    }
                })
                .setNegativeButton("Cancel", null)
                .setView(v)
                .setCancelable(false)
                .create();
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dlg.show();
    }

    @OnClick(R.id.note_item)
    void onClickNoteItem()
    {
        View v = LayoutInflater.from(this).inflate(R.layout.view_dialog_textedit, null);
        EditText et = (EditText)v.findViewById(R.id.edittext);
        // Prefills the current notes with the cursor at the end; input capitalises sentences.
        et.setText(notes);
        et.setSelection(et.length());
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("Notes")
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // Any text is accepted, including empty, and replaces the notes.
                        notes = et.getText().toString();
                        noteTextView.setText(notes);
                    }
                })
                .setNegativeButton("Cancel", null)
                .setView(v)
                .setCancelable(false)
                .create();
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dlg.show();
    }

    /**
     * Edits the provider name; input capitalises each word.
     */
    @OnClick(R.id.service_provider_item)
    void onClickServiceProviderItem()
    {
        View v = LayoutInflater.from(this).inflate(R.layout.view_dialog_textedit, null);
        EditText et = (EditText)v.findViewById(R.id.edittext);
        et.setText(serviceProvider);
        et.setSelection(et.length());
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("Service Provider")
                .setPositiveButton("OK", (dialogInterface, i) ->
                {
                    // Any text is accepted, including empty, and replaces the provider.
                    serviceProvider = et.getText().toString();
                    serviceProviderTextView.setText(serviceProvider);
                })
                .setNegativeButton("Cancel", null)
                .setView(v)
                .setCancelable(false)
                .create();
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dlg.show();
    }

    /**
     * Writes the working fields into the entry and saves it; the loader shown here is hidden in
     * both callbacks.
     */
    @OnClick(R.id.save)
    void onClickSave()
    {
        if (historyItem == null)
            return;
        Loader.showLoader(this);
        // Only an entry without a key takes the edited odometer and date; a stored entry keeps its
        // own.
        if (Utils.isEmpty(historyItem.getKey()))
        {
            historyItem.setOdometerMiles(odometerValue);
            historyItem.setServicedDate(servicedDate);
        }
        historyItem.setCost(cost);
        historyItem.setServiceProvider(serviceProvider);
        historyItem.setNotes(notes);
        VehicleMaintenance.addUpdateMaintenanceHistoryItem(vehicleKey, historyItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<MaintenanceHistoryItem>()
                {
                    // Takes the returned entry as the new state, then reports RESULT_FIRST_USER so
                    // the caller can tell a save happened, and closes.
                    @Override public void onSuccess(MaintenanceHistoryItem item)
                    {
                        historyItem = item;
                        odometerValue = historyItem.getOdometerMiles();
                        servicedDate = historyItem.getServicedDate();
                        serviceProvider = historyItem.getServiceProvider();
                        notes = historyItem.getNotes();
                        cost = historyItem.getCost();

                        Loader.hideLoader(VehicleServiceHistoryDetailActivity.this);
                        VehicleServiceHistoryDetailActivity.this.setResult(RESULT_FIRST_USER);
                        VehicleServiceHistoryDetailActivity.this.finish();
                        MsgUtil.showLongToast(VehicleServiceHistoryDetailActivity.this, "Vehicle maintenance updated");
                    }
                    // The screen stays open with the edits intact, so the user can try saving
                    // again.
                    @Override public void onError(Throwable error)
                    {
                        UserModel.handleAuthError(VehicleServiceHistoryDetailActivity.this, error);
                        Loader.hideLoader(VehicleServiceHistoryDetailActivity.this);
                        MsgUtil.showLongToast(VehicleServiceHistoryDetailActivity.this, "Update Failed");
                    }
                });



    }



}
