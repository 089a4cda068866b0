/*
 * Connects each view field of a TripMetricsActivity to a widget in its inflated layout and later
 * releases those references. Construction looks up every view by resource id under a root view and
 * assigns it straight into the activity's fields, so the activity's layout must already be set.
 * unbind() then nulls the same fields and clears the stored activity, which marks the binding as
 * spent so that a second unbind() fails.
 */
package com.drameza.quavevan.trips;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

/**
 * Implements the ButterKnife Unbinder contract; one instance serves one activity and is meant to
 * be unbound once.
 */
public class TripMetricsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind() sets it to null, and that null is how a repeated
   * call is detected.
   */
  private TripMetricsActivity target;

  /**
   * Uses the window's decor view as the lookup root, so every view in the activity's content is
   * reachable; calling this before the content view is set leaves the required lookups with
   * nothing to find.
   */
  public TripMetricsActivity_ViewBinding(TripMetricsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TripMetricsActivity_ViewBinding(TripMetricsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class,
    // and the quoted field description only feeds that error message. The first failure aborts
    // construction and leaves the later fields unassigned.
    target.tripLineGraph = Utils.findRequiredViewAsType(source, R.id.tripLineGraph, "field 'tripLineGraph'", LineChart.class);
    target.fuelCostLineGraph = Utils.findRequiredViewAsType(source, R.id.fuelCostLineGraph, "field 'fuelCostLineGraph'", LineChart.class);
    target.rapidAccelsLineGraph = Utils.findRequiredViewAsType(source, R.id.rapidAccelsLineGraph, "field 'rapidAccelsLineGraph'", LineChart.class);
    target.hardBrakesLineGraph = Utils.findRequiredViewAsType(source, R.id.hardBrakesLineGraph, "field 'hardBrakesLineGraph'", LineChart.class);
    target.totalDurationLineGraph = Utils.findRequiredViewAsType(source, R.id.totalDurationLineGraph, "field 'totalDurationLineGraph'", LineChart.class);
    target.idleTimeLineGraph = Utils.findRequiredViewAsType(source, R.id.idleTimeLineGraph, "field 'idleTimeLineGraph'", LineChart.class);
    target.inTrafficLineGraph = Utils.findRequiredViewAsType(source, R.id.inTrafficLineGraph, "field 'inTrafficLineGraph'", LineChart.class);
    target.overSpeedLineGraph = Utils.findRequiredViewAsType(source, R.id.overSpeedLineGraph, "field 'overSpeedLineGraph'", LineChart.class);
    target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txtNoData, "field 'txtNoData'", TextView.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txtDistance, "field 'txtDistance'", TextView.class);
    target.txtTagBusiness = Utils.findRequiredViewAsType(source, R.id.txtTagBusiness, "field 'txtTagBusiness'", TextView.class);
    target.txtDistanceUM = Utils.findRequiredViewAsType(source, R.id.txtDistanceUM, "field 'txtDistanceUM'", TextView.class);
    target.txtTrips = Utils.findRequiredViewAsType(source, R.id.txtTrips, "field 'txtTrips'", TextView.class);
    target.txtFuelCostUM = Utils.findRequiredViewAsType(source, R.id.txtFuelCostUM, "field 'txtFuelCostUM'", TextView.class);
    target.txtFuelCostUMEuro = Utils.findRequiredViewAsType(source, R.id.txtFuelCostUMEuro, "field 'txtFuelCostUMEuro'", TextView.class);
    target.txtFuelCost = Utils.findRequiredViewAsType(source, R.id.txtFuelCost, "field 'txtFuelCost'", TextView.class);
    target.txtRapidAccel = Utils.findRequiredViewAsType(source, R.id.txtRapidAccel, "field 'txtRapidAccel'", TextView.class);
    target.txtHardBrakes = Utils.findRequiredViewAsType(source, R.id.txtHardBrakes, "field 'txtHardBrakes'", TextView.class);
    target.txtIdleTime = Utils.findRequiredViewAsType(source, R.id.txtIdleTime, "field 'txtIdleTime'", TextView.class);
    target.txtIdleItemUM = Utils.findRequiredViewAsType(source, R.id.txtIdleItemUM, "field 'txtIdleItemUM'", TextView.class);
    target.txtTotalDuration = Utils.findRequiredViewAsType(source, R.id.txtTotalDuration, "field 'txtTotalDuration'", TextView.class);
    target.txtInTraffic = Utils.findRequiredViewAsType(source, R.id.txtInTraffic, "field 'txtInTraffic'", TextView.class);
    target.txtInTrafficUM = Utils.findRequiredViewAsType(source, R.id.txtInTrafficUM, "field 'txtInTrafficUM'", TextView.class);
    target.txtOverSpeed = Utils.findRequiredViewAsType(source, R.id.txtOverSpeed, "field 'txtOverSpeed'", TextView.class);
    target.txtOverSpeedUM = Utils.findRequiredViewAsType(source, R.id.txtOverSpeedUM, "field 'txtOverSpeedUM'", TextView.class);
    target.monthString = Utils.findRequiredViewAsType(source, R.id.monthString, "field 'monthString'", TextView.class);
    // Here and in the next lines the field name differs from the layout id (barChart from
    // graphView, the chevrons from chevronLeft and chevronRight, progressBar from fab_progress),
    // so renaming either side means updating this mapping.
    target.barChart = Utils.findRequiredViewAsType(source, R.id.graphView, "field 'barChart'", BarChart.class);
    target.leftChevron = Utils.findRequiredViewAsType(source, R.id.chevronLeft, "field 'leftChevron'", ImageView.class);
    target.rightChevron = Utils.findRequiredViewAsType(source, R.id.chevronRight, "field 'rightChevron'", ImageView.class);
    target.relLayoutMetricsGraph = Utils.findRequiredViewAsType(source, R.id.relLayoutMetricsGraph, "field 'relLayoutMetricsGraph'", RelativeLayout.class);
    target.lowerTransparency = Utils.findRequiredViewAsType(source, R.id.lowerTransparency, "field 'lowerTransparency'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  public void unbind() {
    TripMetricsActivity target = this.target;
    // A second call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the object counts as unbound, while the local copy is still
    // used below.
    this.target = null;

    // Dropping every view reference lets the views be reclaimed while the activity object lives
    // on; any field assigned in the constructor must be nulled here too.
    target.tripLineGraph = null;
    target.fuelCostLineGraph = null;
    target.rapidAccelsLineGraph = null;
    target.hardBrakesLineGraph = null;
    target.totalDurationLineGraph = null;
    target.idleTimeLineGraph = null;
    target.inTrafficLineGraph = null;
    target.overSpeedLineGraph = null;
    target.txtNoData = null;
    target.txtDistance = null;
    target.txtTagBusiness = null;
    target.txtDistanceUM = null;
    target.txtTrips = null;
    target.txtFuelCostUM = null;
    target.txtFuelCostUMEuro = null;
    target.txtFuelCost = null;
    target.txtRapidAccel = null;
    target.txtHardBrakes = null;
    target.txtIdleTime = null;
    target.txtIdleItemUM = null;
    target.txtTotalDuration = null;
    target.txtInTraffic = null;
    target.txtInTrafficUM = null;
    target.txtOverSpeed = null;
    target.txtOverSpeedUM = null;
    target.monthString = null;
    target.barChart = null;
    target.leftChevron = null;
    target.rightChevron = null;
    target.relLayoutMetricsGraph = null;
    target.lowerTransparency = null;
    target.progressBar = null;
  }
}
