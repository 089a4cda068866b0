/*
 * Looks up each of the fragment's views by id, checks its type and assigns it to the matching
 * field, and wires the map-type, zoom and error views to onSwitchMapType, zoomTrip and
 * onErrorInfo. unbind reverses all of this: it nulls every bound field and detaches the three
 * click listeners, so those fields read null afterwards.
 */
package com.drameza.quavevan.trips;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.drameza.quavevan.R;
import com.drameza.quavevan.components.TripMetricsView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class TripsMapFragment_ViewBinding implements Unbinder {
  private TripsMapFragment target;

  /**
   * The three clickable views are kept only so unbind can remove their listeners.
   */
  private View btnMapTypeView;

  private View btnZoomView;

  private View errorLayoutView;

  @UiThread
  public TripsMapFragment_ViewBinding(final TripsMapFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btnMapType, "field 'btnMapType' and method 'onSwitchMapType'");
    target.btnMapType = Utils.castView(view, R.id.btnMapType, "field 'btnMapType'", FloatingActionButton.class);
    btnMapTypeView = view;
    // DebouncingOnClickListener ignores a click that comes right after another one, so a rapid
    // double tap runs onSwitchMapType once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchMapType();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZoom, "field 'btnZoom' and method 'zoomTrip'");
    target.btnZoom = Utils.castView(view, R.id.btnZoom, "field 'btnZoom'", FloatingActionButton.class);
    btnZoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomTrip();
      }
    });
    view = Utils.findRequiredView(source, R.id.errorLayout, "field 'errorLayout' and method 'onErrorInfo'");
    // errorLayout is a plain View, so no cast is needed here.
    target.errorLayout = view;
    errorLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onErrorInfo();
      }
    });
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", ViewGroup.class);
    target.tripMetricsView = Utils.findRequiredViewAsType(source, R.id.tripMetricsView, "field 'tripMetricsView'", TripMetricsView.class);
  }

  @Override
  public void unbind() {
    TripsMapFragment target = this.target;
    // Calling unbind twice throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMapType = null;
    target.btnZoom = null;
    target.errorLayout = null;
    target.mapView = null;
    target.progressBar = null;
    target.bottomSheet = null;
    target.tripMetricsView = null;

    // Removing the listeners stops the views from holding the fragment through their click
    // callbacks.
    btnMapTypeView.setOnClickListener(null);
    btnMapTypeView = null;
    btnZoomView.setOnClickListener(null);
    btnZoomView = null;
    errorLayoutView.setOnClickListener(null);
    errorLayoutView = null;
  }
}
