/*
 * Binds each `TripMetricsView` field to the child with the matching id and wires the merge, map
 * and tag views to `onMergeButton`, `onMapButton` and `onTagButton`. The three clickable views are
 * kept in their own fields so that `unbind` can detach their listeners after clearing the target's
 * fields.
 */
package com.drameza.quavevan.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.views.TripGridItemView;

/**
 * `unbind` nulls `target`, and a second call then throws.
 */
public class TripMetricsView_ViewBinding implements Unbinder {
  private TripMetricsView target;

  /**
   * Holds the merge view so that its click listener can be removed in `unbind`. The next two
   * fields do the same for the map and tag views.
   */
  private View view2131296402;

  private View view2131296400;

  private View view2131296422;

  /**
   * The view itself is both the binding target and the tree searched for child ids.
   */
  @UiThread
  public TripMetricsView_ViewBinding(TripMetricsView target) {
    this(target, target);
  }

  /**
   * `target` is final because the click listeners below capture it.
   */
  @UiThread
  public TripMetricsView_ViewBinding(final TripMetricsView target, View source) {
    this.target = target;

    View view;
    target.buttons = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttons'", ViewGroup.class);
    // The view is fetched untyped and then cast, so the same instance serves both as the field
    // value and as the listener owner. A missing id or a wrong class fails here.
    view = Utils.findRequiredView(source, R.id.btnMerge, "field 'btnMerge' and method 'onMergeButton'");
    target.btnMerge = Utils.castView(view, R.id.btnMerge, "field 'btnMerge'", TextView.class);
    view2131296402 = view;
    // `DebouncingOnClickListener` suppresses rapid repeated clicks before calling `doClick`. The
    // handler then forwards to `onMergeButton`, which depends on the current merge state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMergeButton();
      }
    });
    target.txtTripsCount = Utils.findRequiredViewAsType(source, R.id.txtTripsCount, "field 'txtTripsCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnMap, "field 'btnMap' and method 'onMapButton'");
    target.btnMap = Utils.castView(view, R.id.btnMap, "field 'btnMap'", TextView.class);
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMapButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTag, "field 'btnTag' and method 'onTagButton'");
    target.btnTag = Utils.castView(view, R.id.btnTag, "field 'btnTag'", TextView.class);
    view2131296422 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTagButton();
      }
    });
    target.distanceItem = Utils.findRequiredViewAsType(source, R.id.distanceItem, "field 'distanceItem'", TripGridItemView.class);
    target.timeItem = Utils.findRequiredViewAsType(source, R.id.timeItem, "field 'timeItem'", TripGridItemView.class);
    target.fuelItem = Utils.findRequiredViewAsType(source, R.id.fuelItem, "field 'fuelItem'", TripGridItemView.class);
    // Field names differ from ids here: `metricsView` fills `metricsContainer`, `idleTimeItem`
    // fills `idelTimeItem`, and `majorSpeedingItem` fills `severeSpeedingItem`.
    target.metricsContainer = Utils.findRequiredViewAsType(source, R.id.metricsView, "field 'metricsContainer'", ViewGroup.class);
    target.hardBrakesItem = Utils.findRequiredViewAsType(source, R.id.hardBrakesItem, "field 'hardBrakesItem'", TripGridItemView.class);
    target.rapidAccelsItem = Utils.findRequiredViewAsType(source, R.id.rapidAccelsItem, "field 'rapidAccelsItem'", TripGridItemView.class);
    target.idelTimeItem = Utils.findRequiredViewAsType(source, R.id.idleTimeItem, "field 'idelTimeItem'", TripGridItemView.class);
    target.topSpeedItem = Utils.findRequiredViewAsType(source, R.id.topSpeedItem, "field 'topSpeedItem'", TripGridItemView.class);
    target.minorSpeedingItem = Utils.findRequiredViewAsType(source, R.id.minorSpeedingItem, "field 'minorSpeedingItem'", TripGridItemView.class);
    target.severeSpeedingItem = Utils.findRequiredViewAsType(source, R.id.majorSpeedingItem, "field 'severeSpeedingItem'", TripGridItemView.class);
  }

  /**
   * Clears every bound field, then removes each click listener, so the kept views no longer hold
   * the listeners that capture the target.
   */
  @Override
  public void unbind() {
    TripMetricsView target = this.target;
    // A second `unbind` call throws here, because the first one set `target` to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttons = null;
    target.btnMerge = null;
    target.txtTripsCount = null;
    target.btnMap = null;
    target.btnTag = null;
    target.distanceItem = null;
    target.timeItem = null;
    target.fuelItem = null;
    target.metricsContainer = null;
    target.hardBrakesItem = null;
    target.rapidAccelsItem = null;
    target.idelTimeItem = null;
    target.topSpeedItem = null;
    target.minorSpeedingItem = null;
    target.severeSpeedingItem = null;

    // Each listener is removed before its view reference is dropped, since it can only be reached
    // through that field.
    view2131296402.setOnClickListener(null);
    view2131296402 = null;
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
    view2131296422.setOnClickListener(null);
    view2131296422 = null;
  }
}
