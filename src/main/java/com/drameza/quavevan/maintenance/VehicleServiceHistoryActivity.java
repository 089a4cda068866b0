/*
 * Shows the maintenance history of one vehicle, for the maintenance action key taken from the
 * Intent, as a list of swipeable rows that can be opened or deleted. onCreate reads the vehicle
 * from the launching Intent, builds the shared date and money formatters, and calls fetch. fetch
 * loads the list on the io scheduler and hands it to update on the main thread. update switches
 * between the empty view and a fresh Adapter. Each HistoryViewHolder reads the activity's keys and
 * formatters and either opens the detail screen for a result or deletes the entry and reloads the
 * list. The activity sets RESULT_FIRST_USER as its own result after a delete, or when the detail
 * screen returns that code.
 */
package com.drameza.quavevan.maintenance;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.maintenence.MaintenanceHistoryItem;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.model.VehicleMaintenance;
import com.drameza.quavevan.utils.DrawableUtils;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.Loader;
import com.drameza.quavevan.utils.MsgUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.joda.money.format.MoneyFormatter;
import org.joda.money.format.MoneyFormatterBuilder;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VehicleServiceHistoryActivity extends BaseActivity {

    /**
     * The request code passed to startActivityForResult for the detail screen and matched again in
     * onActivityResult. It is a mutable static, so a change to it affects both sides.
     */
    static int REQUEST_HISTORY_DETAIL = 1;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.empty_view)
    TextView emtpyView;

    /**
     * Both keys are read in onCreate and reused by every fetch and delete. carMaintenanceActionKey
     * is null when the Intent lacks that extra.
     */
    String vehicleKey;
    String carMaintenanceActionKey;

    /**
     * All rows share this formatter in bind. It prints month and year in the default locale, so a
     * serviced date of 15 March 2020 UTC shows as "Mar 2020" under English.
     */
    SimpleDateFormat format;
    /**
     * Prints a Joda Money amount as the localized currency symbol followed by the localized
     * amount. It is used only for the cost line.
     */
    MoneyFormatter moneyFormatter;

    private String vehicleNickname;
    /**
     * Defaults to 0 when the extra is absent. It is only forwarded to the detail screen.
     */
    private int vehicleOdometer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_service_history);
        ButterKnife.bind(this);

        Intent callingIntent = getIntent();
        // Without a vehicle key there is nothing to query, so the activity closes before any
        // toolbar or list setup and before fetch runs.
        if (!callingIntent.hasExtra("vehicleKey")){
            // no vehicle to show history for
            finish();
            return;
        }

        vehicleKey = getIntent().getStringExtra("vehicleKey");
        // The nickname and action-key extras are optional, and getStringExtra yields null for
        // whichever one is missing.
        vehicleNickname = callingIntent.getStringExtra("vehicleNickname");
        vehicleOdometer = callingIntent.getIntExtra("vehicleOdometer", 0);
        carMaintenanceActionKey = getIntent().getStringExtra("carMaintenanceActionKey");



         moneyFormatter =   new MoneyFormatterBuilder()
                .appendCurrencySymbolLocalized()
                .appendAmountLocalized()
                .toFormatter();

        format = new SimpleDateFormat("MMM yyyy");
        // Pinning UTC keeps the month from shifting with the device zone. For example, an instant
        // at 00:30 UTC on 1 April would otherwise print as March in a zone behind UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));


        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(this, R.drawable.ic_arrow_left_24dp, Color.WHITE));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(vehicleNickname);
        toolbar.setSubtitle("Maintenance History");


        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // fetch must come after binding and after the layout manager is set, because update
        // touches recyclerView and emtpyView.
        fetch();
    }

    /**
     * Shows the loader, queries on the io scheduler and delivers on the main thread. toSingle
     * expects exactly one emission; an empty or multi-item stream goes to onError instead. The
     * loader is hidden on both outcomes.
     */
    void fetch(){
        Loader.showLoader(this);
        VehicleMaintenance.getMaintenanceHistory(vehicleKey, carMaintenanceActionKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<List<MaintenanceHistoryItem>>() {
                    @Override
                    public void onSuccess(List<MaintenanceHistoryItem> maintenanceHistoryItems) {
                        Loader.hideLoader(VehicleServiceHistoryActivity.this);
                        update(maintenanceHistoryItems);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Auth errors are handed to UserModel first; the loader is still hidden
                        // and the toast still shows for every failure.
                        UserModel.handleAuthError(VehicleServiceHistoryActivity.this, error);
                        Loader.hideLoader(VehicleServiceHistoryActivity.this);
                        MsgUtil.showLongToast(VehicleServiceHistoryActivity.this, "Unable to retrieve maintenance history");
                    }
                });
    }

    public void update(List<MaintenanceHistoryItem> maintenanceHistoryItems){
        // Clearing the adapter in the empty branch leaves no stale rows attached to the hidden
        // list.
        if (ListUtils.isEmpty(maintenanceHistoryItems)){
            emtpyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            recyclerView.setAdapter(null);
        } else {
            emtpyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new Adapter is built on each update rather than mutating the old one, so the rows
            // always match the latest list.
            recyclerView.setAdapter(new Adapter(maintenanceHistoryItems));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the detail screen reloads the list, whatever the result code.
        if (requestCode == REQUEST_HISTORY_DETAIL){
            // returning from detail
            // update list
            fetch();

            // RESULT_FIRST_USER from the detail screen is passed on as this activity's result;
            // other codes leave the result unchanged.
            if (resultCode == RESULT_FIRST_USER){
                setResult(RESULT_FIRST_USER);
            }
        }
    }

    /**
     * Binds rows by position from the list it was built with. getSwipeLayoutResourceId tells
     * RecyclerSwipeAdapter which child of each row is the SwipeLayout.
     */
    class Adapter extends RecyclerSwipeAdapter<HistoryViewHolder> {

        List<MaintenanceHistoryItem> historyItems;

        Adapter(List<MaintenanceHistoryItem> historyItems){ this.historyItems = historyItems; }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_vehicle_service_history, parent, false);
            return new HistoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            holder.bind(historyItems.get(position));
        }

        @Override
        public int getItemCount() {
            return historyItems.size();
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipeLayout;
        }
    }

    /**
     * Each holder keeps the item it last showed in item, so its click handlers act on the entry
     * currently displayed even after the holder is recycled.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.swipeLayout)
        SwipeLayout swipeLayout;

        @BindView(R.id.bottom_view)
        ImageButton deleteView;

        @BindView(R.id.surface_view)
        View surfaceView;

        @BindView(R.id.summary_textview)
        TextView summeryTextView;

        @BindView(R.id.date_textview)
        TextView dateTextView;

        @BindView(R.id.miles_textview)
        TextView milesTextView;

        @BindView(R.id.cost_textview)
        TextView costTextView;

        @BindView(R.id.provider_textview)
        TextView providerTextView;

        @BindView(R.id.notes_textview)
        TextView notesTextView;

        MaintenanceHistoryItem item;

        HistoryViewHolder(View v){
            super(v);
            ButterKnife.bind(this, v);

            // A long press opens the swipe layout to reveal the delete button, as an alternative
            // to swiping.
            swipeLayout.setLongClickable(true);
            swipeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    swipeLayout.open();
                    return true;
                }
            });

            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is read at click time rather than at construction, so a recycled holder
                    // opens the entry it now shows.
                    Intent i = new Intent(VehicleServiceHistoryActivity.this, VehicleServiceHistoryDetailActivity.class)
                            .putExtra("vehicleKey", vehicleKey)
                            .putExtra("vehicleNickname", vehicleNickname)
                            .putExtra("vehicleOdometer", vehicleOdometer)
                            .putExtra("carMaintenanceHistoryKey", item.getKey());

                    startActivityForResult(i, REQUEST_HISTORY_DETAIL);

                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion needs confirmation. Yes deletes the holder's current item, and No
                    // closes the swipe layout back over the row.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VehicleServiceHistoryActivity.this);

                    alertDialogBuilder.setTitle(getResources().getString(R.string.are_you_sure));
                    alertDialogBuilder.setMessage("Remove maintenance history?")
                            .setCancelable(true)
                            .setPositiveButton(getResources().getString(R.string.yes),  new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    deleteHistoryItem(item);

                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.no),  new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    swipeLayout.close();
                                }
                            })
                            .show();
                }
            });
            // The delete icon is tinted white once per holder; it does not depend on the bound
            // item.
            deleteView.setImageDrawable(DrawableUtils.getTintedDrawable(deleteView.getContext(), R.drawable.ic_delete_24dp, Color.WHITE));

        }

        /**
         * Chains the delete and a fresh history query with concatMap, so the reload starts only
         * after the delete emits; both run on the io scheduler. If the delete completes without
         * emitting, no query runs and toSingle reports an error. The parameter shadows the
         * holder's item field. Unlike fetch, no loader is shown.
         */
        void deleteHistoryItem(final MaintenanceHistoryItem item){
            VehicleMaintenance.deleteMaintenanceHistoryItem(vehicleKey, item.getKey())
                    .concatMap(new Func1<Void, Observable<List<MaintenanceHistoryItem>>>() {
                        @Override
                        public Observable<List<MaintenanceHistoryItem>> call(Void aVoid) {
                            return VehicleMaintenance.getMaintenanceHistory(vehicleKey, carMaintenanceActionKey);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(new SingleSubscriber<List<MaintenanceHistoryItem>>() {
                        @Override
                        public void onSuccess(List<MaintenanceHistoryItem> maintenanceHistoryItems) {
                            // The result is marked as changed before the branch, so the caller
                            // sees RESULT_FIRST_USER whether or not the screen closes.
                            setResult(RESULT_FIRST_USER);
                            if (ListUtils.isEmpty(maintenanceHistoryItems)){
                                // When nothing is left, the screen closes instead of showing the
                                // empty view.
                                finish();
                            } else {
                                update(maintenanceHistoryItems);
                                MsgUtil.showLongToast(VehicleServiceHistoryActivity.this, "Item removed");
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            UserModel.handleAuthError(VehicleServiceHistoryActivity.this, error);
                            // The list is not reloaded on failure, so the row stays as it was
                            // shown.
                            MsgUtil.showLongToast(VehicleServiceHistoryActivity.this, "Delete failed");
                        }
                    });
        }

        /**
         * Stores the item for the click handlers, then fills the text views. Each optional field
         * sets its visibility in both branches because holders are recycled, and a null value
         * leaves no blank line.
         */
        void bind(MaintenanceHistoryItem item){
            this.item = item;
            summeryTextView.setText(item.getSummary());
            dateTextView.setText(format.format(item.getServicedDate()));
            // A non-null odometer uses the default-locale number format with grouping, so 45210
            // becomes "45,210 mi" under English. A null value blanks the text but keeps the view
            // visible.
            milesTextView.setText((item.getOdometerMiles() != null ? NumberFormat.getInstance().format(item.getOdometerMiles()) + " mi" : ""));
            // Cleared first so that a recycled row never keeps an earlier item's cost text.
            costTextView.setText("");
            if (item.getCost() != null){
                costTextView.setVisibility(View.VISIBLE);
                costTextView.setText("Cost: " + moneyFormatter.print(item.getCost()));
            } else {
                costTextView.setVisibility(View.GONE);
            }

            if (item.getServiceProvider() != null){
                providerTextView.setVisibility(View.VISIBLE);
                providerTextView.setText("Service Provider: " + item.getServiceProvider());
            } else {
                providerTextView.setVisibility(View.GONE);
            }

            if (item.getNotes() != null){
                notesTextView.setVisibility(View.VISIBLE);
                notesTextView.setText("Notes: " + item.getNotes());
            } else {
                notesTextView.setVisibility(View.GONE);
            }
        }
    }

}
