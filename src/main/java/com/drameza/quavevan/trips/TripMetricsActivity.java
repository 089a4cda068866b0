/*
 * Loads one month of a vehicle's insight data and shows it as a daily mileage bar chart, eight
 * daily line charts and a summary of month totals. onCreate reads the vehicle key and the starting
 * month from the intent and calls setDate. setDate fetches the data on an io thread and handles
 * the result on the main thread. On success it stores the month, the daily items and the period
 * item, then setStatsData fills the charts and summary and setChevronListeners sets the chevrons.
 * trendsSub is non-null while a request is pending, and month navigation is ignored until it
 * clears.
 */
package com.drameza.quavevan.trips;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.entities.MonthDate;
import com.drameza.quavevan.entities.insight.VehicleInsights;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.DateTimeUtil;
import com.drameza.quavevan.utils.DistanceUtil;
import com.drameza.quavevan.utils.GraphUtil;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the monthly driving metrics of a vehicle.
 */
public class TripMetricsActivity extends BaseActionBarActivity {

    @BindView(R.id.chevronRight)
    ImageView rightChevron;
    @BindView(R.id.chevronLeft)
    ImageView leftChevron;
    @BindView(R.id.monthString)
    TextView monthString;
    @BindView(R.id.tripLineGraph)
    LineChart tripLineGraph;

    @BindView(R.id.fuelCostLineGraph)
    LineChart fuelCostLineGraph;

    @BindView(R.id.rapidAccelsLineGraph)
    LineChart rapidAccelsLineGraph;

    @BindView(R.id.hardBrakesLineGraph)
    LineChart hardBrakesLineGraph;

    @BindView(R.id.idleTimeLineGraph)
    LineChart idleTimeLineGraph;

    @BindView(R.id.totalDurationLineGraph)
    LineChart totalDurationLineGraph;

    @BindView(R.id.overSpeedLineGraph)
    LineChart overSpeedLineGraph;

    @BindView(R.id.inTrafficLineGraph)
    LineChart inTrafficLineGraph;

    @BindView(R.id.lowerTransparency)
    ImageView lowerTransparency;

    @BindView(R.id.graphView)
    BarChart barChart;

    @BindView(R.id.txtNoData)
    TextView txtNoData;

    @BindView(R.id.fab_progress)
    CircleProgressBar progressBar;

    @BindView(R.id.txtDistance)
    TextView txtDistance;
    @BindView(R.id.txtDistanceUM)
    TextView txtDistanceUM;
    @BindView(R.id.txtTrips)
    TextView txtTrips;
    @BindView(R.id.txtFuelCost)
    TextView txtFuelCost;
    @BindView(R.id.txtFuelCostUM)
    TextView txtFuelCostUM;
    @BindView(R.id.txtFuelCostUMEuro)
    TextView txtFuelCostUMEuro;
    @BindView(R.id.txtRapidAccel)
    TextView txtRapidAccel;
    @BindView(R.id.txtHardBrakes)
    TextView txtHardBrakes;
    @BindView(R.id.txtIdleTime)
    TextView txtIdleTime;
    @BindView(R.id.txtTotalDuration)
    TextView txtTotalDuration;
    @BindView(R.id.txtInTraffic)
    TextView txtInTraffic;
    @BindView(R.id.txtOverSpeed)
    TextView txtOverSpeed;
    @BindView(R.id.txtIdleItemUM)
    TextView txtIdleItemUM;
    @BindView(R.id.txtInTrafficUM)
    TextView txtInTrafficUM;
    @BindView(R.id.txtOverSpeedUM)
    TextView txtOverSpeedUM;
    @BindView(R.id.txtTagBusiness)
    TextView txtTagBusiness;

    @BindView(R.id.relLayoutMetricsGraph)
    RelativeLayout relLayoutMetricsGraph;

    /**
     * Intent extra passed to every insights request; it is read only when the intent carries
     * extras.
     */
    String vehicleKey;
    /**
     * Month on screen. It is set only after a successful load, so it is null before the first load
     * and keeps the old month when a load fails.
     */
    MonthDate statMonth;
    VehicleInsights insights;
    /**
     * Daily score rows for statMonth; set to null on each successful load and filled only when the
     * first result has score data.
     */
    List<VehicleInsights.VehicleScoreDataItem> items;
    /**
     * Whole-period summary taken from the second result. It is refreshed only when items are
     * found, and the summary reads it only in that case.
     */
    VehicleInsights.VehiclePeriodScoreDataItem itemsPeriod;
    static final String DEFAULT_BLANK_VALUE = "-";

    /**
     * Non-null only between the start of a request and its success or error callback.
     */
    Subscription trendsSub = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_metrics);
        ButterKnife.bind(this);

        // With no extras, no chevron listener is attached and no load starts, so the screen stays
        // in its no-data state.
        if (getIntent().getExtras() == null) {
            showErrorMessage();
            return;
        } else {
            vehicleKey = getIntent().getStringExtra("vehicleKey");
        }

        // The left chevron moves forward through after() and the right one moves back through
        // before().
        leftChevron.setOnClickListener(view -> nextMonth());
        rightChevron.setOnClickListener(view -> previousMonth());

        hideErrorMessage();
        // The first load uses the month extra; until it succeeds, statMonth stays null and both
        // navigation methods ignore clicks.
        setDate((MonthDate) getIntent().getParcelableExtra("month"));
    }

    /**
     * Ignores the click when no month has loaded yet or a request is still pending, so only one
     * load is outstanding at a time.
     */
    void previousMonth() {
        if (statMonth != null && trendsSub == null) {
            setDate(statMonth.before());
        }
    }

    void nextMonth() {
        if (statMonth != null && trendsSub == null) {
            setDate(statMonth.after());
        }
    }


    /**
     * The spinner shows until either callback hides it. toSingle turns an empty stream, or one
     * with more than one value, into an error that goes to onError.
     */
    private void setDate(MonthDate date) {
        progressBar.setVisibility(View.VISIBLE);
        trendsSub = UserModel.getInsightsForVehicle(vehicleKey, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<VehicleInsights>() {
                    @Override
                    public void onSuccess(VehicleInsights insights) {
                        progressBar.setVisibility(View.GONE);
                        // Clearing the subscription re-enables the chevrons.
                        trendsSub = null;
                        statMonth = date;
                        monthString.setText(statMonth.toString());
                        TripMetricsActivity.this.insights = insights;
                        // Reset so that a month without rows does not keep the previous month's
                        // items.
                        items = null;
                        // Only the first result is checked; when it has rows, the second result's
                        // period list is read as well.
                        if (!ListUtils.isEmpty(insights.getResults()) && !ListUtils.isEmpty(insights.getResults().get(0).getVehicleScoreData())) {
                            items = insights.getResults().get(0)
                                    .getVehicleScoreData();
                            itemsPeriod = insights.getResults().get(1).getVehiclePeriodScoreData().get(0);
                        }
                        setStatsData();
                        setChevronListeners();
                    }

                    @Override
                    public void onError(Throwable error) {
                        progressBar.setVisibility(View.GONE);
                        trendsSub = null;
                        // The no-data state is shown, but statMonth, items and the charts keep the
                        // previous month's values.
                        showErrorMessage();
                        UserModel.handleAuthError(TripMetricsActivity.this, error);
                        MsgUtil.showShortToast(TripMetricsActivity.this, getString(R.string.scores_error));
                    }
                });
    }

    /**
     * Builds one entry per calendar day for every chart, adds daily values into month totals, then
     * switches the summary between the data and no-data layouts.
     */
    private void setStatsData() {
        ArrayList<String> tickMarks = new ArrayList<>();
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<Entry> tripLineEntries = new ArrayList<>();
        ArrayList<Entry> fuelCostLineEntries = new ArrayList<>();
        ArrayList<Entry> rapidAccelsLineEntries = new ArrayList<>();
        ArrayList<Entry> hardBrakesLineEntries = new ArrayList<>();
        ArrayList<Entry> idleTimeLineEntries = new ArrayList<>();
        ArrayList<Entry> totalDurationLineEntries = new ArrayList<>();
        ArrayList<Entry> overSpeedLineEntries = new ArrayList<>();
        ArrayList<Entry> inTrafficLineEntries = new ArrayList<>();

        int totalTrips = 0;
        int totalrapidAccels = 0;
        int totalHardBrakes = 0;
        int barNumber = 0;
        float totalFuelcost = 0;

        LocalDate startDate = statMonth.startDate();
        LocalDate endDate = statMonth.endDate();

        // Index of the next data item to match against the current date
        int day = 0;
        // Walks every day from the first day to the last day of the month, both included, so a
        // 30-day month gives 30 bars.
        for (LocalDate myDate = statMonth.startDate(); myDate.isBefore(endDate) || myDate.equals(endDate); myDate = myDate.plusDays(1)) {
            // Only the first and last days get a label such as "Mar 01"; every other tick label is
            // empty.
            if (myDate.equals(startDate)) {
                tickMarks.add(myDate.toString("MMM dd"));
            } else if (myDate.equals(endDate)) {
                 tickMarks.add(myDate.toString("MMM dd"));
            } else {
                tickMarks.add("");
            }

            // Created a BarEntry for each day
            // If we have data for a day (indicated by matching dates) use items.get(day).getMileage() else add 0
            if (!ListUtils.isEmpty(items) && day < items.size() && myDate.equals(items.get(day).getStartDate())) {
                VehicleInsights.VehicleScoreDataItem item = items.get(day);
                totalTrips += item.getTripCount();
                totalrapidAccels += item.getRapidAccel();
                totalHardBrakes += item.getHardBrakeCount();
                totalFuelcost += item.getFuelCost();

                // The x position is the day offset from the first day of the month, which matches
                // the position in tickMarks.
                barEntries.add(new BarEntry((float) item.getMileage(), barNumber));
                tripLineEntries.add(new Entry((float) item.getTripCount(), barNumber));
                fuelCostLineEntries.add(new Entry((float) item.getFuelCost(), barNumber));
                rapidAccelsLineEntries.add(new Entry((float) item.getHardAccelCount(), barNumber));
                hardBrakesLineEntries.add(new Entry((float) item.getHardBrakeCount(), barNumber));
                idleTimeLineEntries.add(new Entry((float) item.getIdleTimePct(), barNumber));
                totalDurationLineEntries.add(new Entry((float) item.getTripDurationSecs(), barNumber));
                overSpeedLineEntries.add(new Entry((float) item.getOverSpeed(), barNumber));
                inTrafficLineEntries.add(new Entry((float) item.getTrafficDurationSecs(), barNumber));

                day++;
            } else {
                // One zero-valued entry object is placed in every series for a day with no data.
                BarEntry emptyEntry = new BarEntry(0, barNumber);
                barEntries.add(emptyEntry);
                tripLineEntries.add(emptyEntry);
                fuelCostLineEntries.add(emptyEntry);
                rapidAccelsLineEntries.add(emptyEntry);
                hardBrakesLineEntries.add(emptyEntry);
                idleTimeLineEntries.add(emptyEntry);
                totalDurationLineEntries.add(emptyEntry);
                overSpeedLineEntries.add(emptyEntry);
                inTrafficLineEntries.add(emptyEntry);
            }
            barNumber++;
        }

        txtTagBusiness.setText(String.format("%d %s", totalTrips, "TRIPS"));
        // Hidden here for the moment; the branch below shows it again through hideErrorMessage
        // when there is data, or removes it through showErrorMessage when there is none.
        txtTagBusiness.setVisibility(View.INVISIBLE);
        int blue = ContextCompat.getColor(this, R.color.blue);
        // All four bar colors are the same blue.
        int[] colors = {blue, blue, blue, blue};
        GraphUtil.drawStatsBarChart(barChart, tickMarks, barEntries, colors);
        GraphUtil.drawFilledLineChart(tripLineGraph, tickMarks, tripLineEntries, R.color.colorPrimaryDark);
        GraphUtil.drawFilledLineChart(fuelCostLineGraph, tickMarks, fuelCostLineEntries, R.color.colorPrimaryDark);
        GraphUtil.drawFilledLineChart(rapidAccelsLineGraph, tickMarks, rapidAccelsLineEntries, R.color.colorPrimaryDark);
        GraphUtil.drawFilledLineChart(hardBrakesLineGraph, tickMarks, hardBrakesLineEntries, R.color.colorPrimaryDark);
        GraphUtil.drawFilledLineChart(idleTimeLineGraph, tickMarks, idleTimeLineEntries, R.color.colorPrimaryDark);
        GraphUtil.drawFilledLineChart(overSpeedLineGraph, tickMarks, overSpeedLineEntries, R.color.colorPrimaryDark);
        GraphUtil.drawFilledLineChart(totalDurationLineGraph, tickMarks, totalDurationLineEntries, R.color.colorPrimaryDark);
        GraphUtil.drawFilledLineChart(inTrafficLineGraph, tickMarks, inTrafficLineEntries, R.color.colorPrimaryDark);


        //Set the month behavior summary area data
        if (ListUtils.isEmpty(items)) {
            showErrorMessage();
            txtDistance.setText(DEFAULT_BLANK_VALUE);
            txtDistanceUM.setVisibility(View.GONE);
            txtIdleItemUM.setVisibility(View.GONE);
            txtInTrafficUM.setVisibility(View.GONE);
            txtOverSpeedUM.setVisibility(View.GONE);
            txtTrips.setText(DEFAULT_BLANK_VALUE);
            txtFuelCostUM.setVisibility(View.GONE);
            txtFuelCostUMEuro.setVisibility(View.GONE);
            txtFuelCost.setText(DEFAULT_BLANK_VALUE);
            txtRapidAccel.setText(DEFAULT_BLANK_VALUE);
            txtHardBrakes.setText(DEFAULT_BLANK_VALUE);
            txtIdleTime.setText(DEFAULT_BLANK_VALUE);
            txtTotalDuration.setText(DEFAULT_BLANK_VALUE);
            txtInTraffic.setText(DEFAULT_BLANK_VALUE);
            txtOverSpeed.setText(DEFAULT_BLANK_VALUE);

            //show lower transparencies
            lowerTransparency.setVisibility(View.VISIBLE);

            //make graphs invisible
            tripLineGraph.setVisibility(View.INVISIBLE);
            fuelCostLineGraph.setVisibility(View.INVISIBLE);
            rapidAccelsLineGraph.setVisibility(View.INVISIBLE);
            hardBrakesLineGraph.setVisibility(View.INVISIBLE);
            totalDurationLineGraph.setVisibility(View.INVISIBLE);
            idleTimeLineGraph.setVisibility(View.INVISIBLE);
            overSpeedLineGraph.setVisibility(View.INVISIBLE);
            inTrafficLineGraph.setVisibility(View.INVISIBLE);

        } else {
            hideErrorMessage();
            txtOverSpeedUM.setVisibility(View.VISIBLE);
            txtDistanceUM.setVisibility(View.VISIBLE);
            txtIdleItemUM.setVisibility(View.VISIBLE);
            txtInTrafficUM.setVisibility(View.VISIBLE);

            //make graphs visible
            tripLineGraph.setVisibility(View.VISIBLE);
            fuelCostLineGraph.setVisibility(View.VISIBLE);
            rapidAccelsLineGraph.setVisibility(View.VISIBLE);
            hardBrakesLineGraph.setVisibility(View.VISIBLE);
            totalDurationLineGraph.setVisibility(View.VISIBLE);
            idleTimeLineGraph.setVisibility(View.VISIBLE);
            overSpeedLineGraph.setVisibility(View.VISIBLE);
            inTrafficLineGraph.setVisibility(View.VISIBLE);

            // Monthly distance comes from the period summary, not from the daily rows, and is
            // rounded to a whole number before the unit label is pluralized for it.
            txtDistance.setText(String.valueOf(Math.round(itemsPeriod.getMileage().doubleValue())));
            txtDistanceUM.setText(DistanceUtil.pluralizeDistanceString(Math.round(itemsPeriod.getMileage().doubleValue())));
            txtTrips.setText(String.valueOf(totalTrips));

            // When the symbol of the German locale's currency equals the currency_unit string, the
            // separate euro unit view is shown in place of the generic one.
            Currency currency = Currency.getInstance(Locale.GERMANY);
            if (currency.getSymbol().equals(getString(R.string.currency_unit))) {
                txtFuelCostUM.setVisibility(View.GONE);
                txtFuelCostUMEuro.setVisibility(View.VISIBLE);
            } else {
                txtFuelCostUM.setVisibility(View.VISIBLE);
                txtFuelCostUMEuro.setVisibility(View.GONE);
            }

            // Math.round on a float rounds half up, so a total of 12.5 shows as 13.
            txtFuelCost.setText(String.valueOf(Math.round(totalFuelcost)));
            txtFuelCostUM.setText(getString(R.string.currency_unit));

            txtRapidAccel.setText(String.valueOf(totalrapidAccels));
            txtHardBrakes.setText(String.valueOf(totalHardBrakes));
            // A missing or zero period duration blanks the four time-based values, which also
            // keeps the traffic percentage below from dividing by zero.
            if (itemsPeriod.getTripDurationSecs() == null || itemsPeriod.getTripDurationSecs().intValue() <= 0) {
                txtIdleTime.setText("");
                txtTotalDuration.setText("");
                txtOverSpeed.setText("");
                txtInTraffic.setText("");
            } else {
                txtIdleTime.setText(String.valueOf(itemsPeriod.getIdleTimePct()));
                txtTotalDuration.setText(DateTimeUtil.convertSecondsToHourMinutes(itemsPeriod.getTripDurationSecs()));
                txtOverSpeed.setText(String.valueOf(itemsPeriod.getOver65mphPct()));
                // Integer percentage of driving time spent in traffic: 900 seconds of traffic in a
                // 3600-second total gives 900 * 100 / 3600 = 25.
                txtInTraffic.setText(String.valueOf((itemsPeriod.getTrafficDurationSecs().intValue() * 100) / itemsPeriod.getTripDurationSecs().intValue()));
            }
            //lower all transparencies
            lowerTransparency.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpPressed() {
        // The activity is finished before the base class handles the up press.
        finish();
        super.onUpPressed();
    }

    @Override
    public String getTitleString() {
        return getString(R.string.trip_metrics);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending load so its callbacks do not update views after the activity is
        // destroyed.
        RxUtils.unsubscribe(trendsSub);
        trendsSub = null;
        super.onDestroy();
    }

    /**
     * Hides the left chevron, which moves forward a month, when the month shown is the current
     * calendar month. The right chevron is always shown.
     */
    private void setChevronListeners() {
        //immediately disable the left chevron for the current month, enable otherwise

        //check if the current month
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // For example, March is 2 in Calendar.MONTH and becomes 3, so it can be compared with
        // statMonth.month().
        int currentMonth = 1 + calendar.get(Calendar.MONTH); //calendar months are zero-based
        if (currentYear == statMonth.year() && currentMonth == statMonth.month()) {
            leftChevron.setVisibility(View.INVISIBLE);
        } else {
            leftChevron.setVisibility(View.VISIBLE);
        }

        rightChevron.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the no-data text and removes the bar chart, distance, distance unit and trips tag; the
     * graph container stays visible in both states.
     */
    private void showErrorMessage() {
        txtNoData.setVisibility(View.VISIBLE);
        relLayoutMetricsGraph.setVisibility(View.VISIBLE);
        barChart.setVisibility(View.GONE);
        txtDistance.setVisibility(View.GONE);
        txtTagBusiness.setVisibility(View.GONE);
        txtDistanceUM.setVisibility(View.GONE);
    }

    /**
     * Reverses showErrorMessage, and also shows the trips tag that setStatsData hid.
     */
    private void hideErrorMessage() {
        txtNoData.setVisibility(View.GONE);
        relLayoutMetricsGraph.setVisibility(View.VISIBLE);
        barChart.setVisibility(View.VISIBLE);
        txtDistance.setVisibility(View.VISIBLE);
        txtTagBusiness.setVisibility(View.VISIBLE);
        txtDistanceUM.setVisibility(View.VISIBLE);
    }

}
