/*
 * Shows the trouble codes reported for one vehicle, picked by the "vehicleKey" intent extra.
 * onCreate binds the views with ButterKnife and loads the vehicle through DataModel on the IO
 * scheduler. The result is delivered on the main thread to updateVehicle, which fills the heading
 * and hands the code list to a RecyclerView adapter shown in an AdapterLinearLayout. updateVehicle
 * also tints the status bar, heading and toolbar from the vehicle's engine image color. Each row's
 * view holder shows one code and, when tapped, opens the detail screen with a shared-element
 * transition if that code has detail.
 */
package com.drameza.quavevan.vehicle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.commit451.adapterlayout.AdapterLinearLayout;
import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.TroubleCode;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.ActivityUtils;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.RxUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.Date;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TroubleCodesActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.content)
    View content;
    @BindView(R.id.heading)
    View heading;
    @BindView(R.id.engine_icon)
    ImageView engineIcon;
    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.vehicle)
    TextView vehicleTextView;
    @BindView(R.id.touble_code_list)
    AdapterLinearLayout adapterLayout;

    @BindView(R.id.fab_progress)
    CircleProgressBar progressBar;

    String vehicleKey;
    /**
     * Holds the pending vehicle load so onDestroy can cancel it. Both callbacks reset it to null
     * once the load has ended.
     */
    Subscription vehicleSub = null;

    Vehicle vehicle;

    int engineSeverity = 0;
    /**
     * The heading color picked in updateVehicle from the vehicle's engine image color.
     */
    int engineColor = Color.WHITE;

    /**
     * These colors are resolved once in onCreate, then reused by updateVehicle and by every row's
     * bind.
     */
    int colorRed;
    int colorYellow;

    int colorPrimary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble_codes);

        // Without extras there is no vehicle key to look up, so the screen is asked to close.
        if (getIntent().getExtras() != null) {
            vehicleKey = getIntent().getExtras().getString("vehicleKey");
        } else {
            finish();
        }

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // Shows the up arrow, which onOptionsItemSelected handles, and hides the default action
        // bar title.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        colorRed = ContextCompat.getColor(this, R.color.metrics_red_value_color);
        colorYellow = ContextCompat.getColor(this, R.color.metrics_yellow_value_color);
        colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);

        // The progress bar stays visible until onSuccess hides it.
        progressBar.setVisibility(View.VISIBLE);

        // toSingle expects the source to emit exactly one vehicle. The lookup runs on the IO
        // scheduler, and the callbacks run on the main thread so they can touch views.
        vehicleSub = DataModel.getVehicleByKey(vehicleKey, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Vehicle>() {
                    @Override
                    public void onSuccess(Vehicle vehicle) {
                        vehicleSub = null;
                        progressBar.setVisibility(View.GONE);
                        // A vehicle with zero trouble codes closes the screen.
                        if (vehicle.getTroubleCodeCount() == 0) finish();
                        updateVehicle(vehicle);
                    }

                    @Override
                    public void onError(Throwable error) {
                        vehicleSub = null;
                        // Load errors go to UserModel.handleAuthError, with this activity passed
                        // in as the context.
                        UserModel.handleAuthError(TroubleCodesActivity.this, error);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        RxUtils.unsubscribe(vehicleSub);
        vehicle = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow navigates through ActivityUtils.getUpOrBack and consumes the event.
            ActivityUtils.getUpOrBack(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.find_a_repair_shop)
    void onFindRepairShop() {
        // Passes the same vehicle key on, so the repair shop screen works on the vehicle shown
        // here.
        startActivity(new Intent(this, VehicleRepairShopsActivity.class)
                .putExtra("vehicleKey", vehicleKey));
    }

    private void updateVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;

        // For example, model year 2015, make A and model B produce the text "2015 A B".
        vehicleTextView.setText(vehicle.getVehicleModelYear() + " " + vehicle.getVehicleMake() + " " + vehicle.getVehicleModel());

        TroubleCodeAdapter adapter = new TroubleCodeAdapter(vehicle.getTroubleCodes());
        adapterLayout.setAdapter(adapter);

        // "red" maps to colorRed and "yellow" to colorYellow. Any other string falls back to
        // colorPrimary.
        switch (vehicle.getEngineImageColor()) {
            case "red":
                engineColor = colorRed;
                break;
            case "yellow":
                engineColor = colorYellow;
                break;
            default:
                engineColor = colorPrimary;
                break;
        }
        // setStatusBarColor exists only from Lollipop (API 21) on, so older devices keep their
        // status bar color.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(engineColor);
        }
        heading.setBackgroundColor(engineColor);
        toolbar.setBackgroundColor(engineColor);

        // The content is made visible only after the heading and the list have been filled.
        content.setVisibility(View.VISIBLE);
    }

    /**
     * Shows one row per trouble code from the list it was built with. getItemCount reports 0 when
     * ListUtils.isEmpty says the list is empty.
     */
    private class TroubleCodeAdapter extends RecyclerView.Adapter<TroubleCodeViewHolder> {
        List<TroubleCode> troubleCodes;

        public TroubleCodeAdapter(List<TroubleCode> troubleCodes) {
            this.troubleCodes = troubleCodes;
        }

        @Override
        public TroubleCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TroubleCodeViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(TroubleCodeViewHolder holder, int position) {
            holder.bind(troubleCodes.get(position));
        }

        @Override
        public int getItemCount() {
            if (ListUtils.isEmpty(troubleCodes)) return 0;
            return troubleCodes.size();
        }
    }

    /**
     * Inflates one row, binds its three text views, and listens for taps on the whole row.
     * troubleCode keeps the item last passed to bind, so onClick opens the code the row currently
     * shows.
     */
    class TroubleCodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.code)
        TextView code;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.description)
        TextView description;

        TroubleCode troubleCode;

        public TroubleCodeViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(TroubleCodesActivity.this)
                    .inflate(R.layout.list_item_trouble_code, parent, false));
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(TroubleCode troubleCode) {
            this.troubleCode = troubleCode;
            code.setText(troubleCode.getCode());

            // Severity 2 or 3 colors the code red. Any other value, such as 0, 1 or 4, leaves it
            // yellow.
            int severityColor = colorYellow;
            switch (troubleCode.getSeverity()) {
                case 2:
                case 3:
                    severityColor = colorRed;
                    break;
            }
            code.setTextColor(severityColor);

            Date d = troubleCode.getReported();
            // Formats the reported time with the month, day and time of day but no year, using the
            // device locale.
            date.setText(DateUtils.formatDateTime(TroubleCodesActivity.this, d.getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_TIME));
            description.setText(troubleCode.getDescription());
        }

        @Override
        public void onClick(View v) {
            // Rows whose code has no detail ignore taps.
            if (troubleCode.hasDetail()) {
                startActivity(new Intent(TroubleCodesActivity.this, TroubleCodeDetailActivity.class)
                                .putExtra("trouble_code", troubleCode),
                        ActivityOptionsCompat.makeSceneTransitionAnimation(TroubleCodesActivity.this,
                                Pair.create(code, "code-code"),
                                Pair.create(description, "code-title"),
                                Pair.create(date, "code-date")
                        ).toBundle());
            }
        }
    }
}
