/*
 * Shows make, model, year and a US-dollar market value for one vehicle, looked up by the key in
 * the launching intent. onCreate starts the lookup; on success it stores the vehicle and calls
 * initVehicleData to fill the views. On failure, or when the up button is pressed, the screen ends
 * with RESULT_CANCELED. The subscription is kept so onDestroy can drop a lookup still running.
 */
package com.drameza.quavevan.vehicle;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.entities.Vehicle;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;

import java.text.NumberFormat;
import java.util.Locale;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VehicleValueActivity extends BaseActionBarActivity {

    private Vehicle selectedVehicle;
    private Subscription vehicleSubscription;

    @BindView(R.id.relLayoutVehicleValue)
    RelativeLayout relLayoutVehicleValue;
    @BindView(R.id.txtMake)
    TextView txtMake;
    @BindView(R.id.txtModel)
    TextView txtModel;
    @BindView(R.id.txtModelYear)
    TextView txtModelYear;
    @BindView(R.id.link)
    TextView link;
    @BindView(R.id.txtVehicleValue)
    TextView txtVehicleValue;
    @BindView(R.id.txtNoValue)
    TextView txtNoValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_value);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String vehicleKey = intent.getStringExtra("vehicleKey");

        // The lookup runs on the io scheduler and reports on the main thread because the callbacks
        // touch views; toSingle turns an empty or multi-item result into onError.
        vehicleSubscription = DataModel.getVehicleByKey(vehicleKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Vehicle>() {
                    @Override
                    public void onSuccess(Vehicle vehicle) {
                        selectedVehicle = vehicle;
                        initVehicleData();
                    }

                    @Override
                    public void onError(Throwable error) {
                        UserModel.handleAuthError(VehicleValueActivity.this, error);
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Dropping the subscription keeps a late result from reaching a destroyed activity's
        // views.
        RxUtils.unsubscribe(vehicleSubscription);
        super.onDestroy();
    }

    @Override
    public void onUpPressed() {
        super.onUpPressed();

        setResult(RESULT_CANCELED);
        finish();
    }

    public void initVehicleData() {
        // Null until the lookup succeeds, so an early call leaves the views as inflated.
        if(selectedVehicle==null) return;

        // A missing VIN, or a missing year or missing make and model, hides the value block and
        // shows the no-value text; both branches toggle the two views as a pair.
        if(Utils.isEmpty(selectedVehicle.getVIN())
                || !areMakeYearModelAvailable(selectedVehicle)) {
            relLayoutVehicleValue.setVisibility(View.GONE);
            txtNoValue.setVisibility(View.VISIBLE);
        } else {
            relLayoutVehicleValue.setVisibility(View.VISIBLE);
            txtNoValue.setVisibility(View.GONE);

            txtMake.setText(selectedVehicle.getVehicleMake());
            txtModel.setText(selectedVehicle.getVehicleModel());
            // The year is non-null here, since areMakeYearModelAvailable returns false for a null
            // year.
            txtModelYear.setText(selectedVehicle.getVehicleModelYear().toString());

            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setParseIntegerOnly(true);
            // With no minimum fraction digits, a value of 12500 prints as "$12,500" rather than
            // "$12,500.00".
            format.setMinimumFractionDigits(0);

            // intValue truncates, so a value below one, such as 0.5, counts as no value and shows
            // the not-determined text.
            if (selectedVehicle.getMarketValue() != null
                    && selectedVehicle.getMarketValue().intValue() > 0) {
                txtVehicleValue.setText(format.format(selectedVehicle.getMarketValue()));
            } else {
                txtVehicleValue.setText(getResources().getString(R.string.not_determined));
            }
            // OR keeps the link's existing paint flags and only adds underline.
            link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            link.setText(getString(R.string.view_more));

            // The URL is read once when the views are filled; a click with an empty URL does
            // nothing, otherwise the URL goes to whatever app handles ACTION_VIEW.
            String url = selectedVehicle.getStyleUrl();
            link.setOnClickListener(v -> {
                if(Utils.isEmpty(url))
                    return;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            });
        }
    }

    private boolean areMakeYearModelAvailable(Vehicle vehicle){
        // A year plus either make or model is enough: year 2015 with a make and an empty model
        // passes, while a null year fails whatever the names hold.
        if(vehicle.getVehicleModelYear()==null || (Utils.isEmpty(vehicle.getVehicleMake()) && Utils.isEmpty(vehicle.getVehicleModel())))
            return false;
        else
            return true;
    }

    @Override
    public String getTitleString(){
        return getString(R.string.title_activity_vehicle_value);
    }

}
