/*
 * Binds the motion-monitor dialog's text views and map view by id and wires its two buttons to
 * onViewLiveMap and onSettings. The button views are kept in fields so unbind can remove their
 * click listeners and clear every reference it set.
 */
package com.drameza.quavevan.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.drameza.quavevan.R;

public class MotionMonitorNotificationDialog_ViewBinding implements Unbinder {
  private MotionMonitorNotificationDialog target;

  /**
   * Held only so unbind can detach this button's listener.
   */
  private View viewLiveMap;

  private View viewSettings;

  public MotionMonitorNotificationDialog_ViewBinding(MotionMonitorNotificationDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required, so a layout missing one of these ids fails here instead of leaving a
   * null field.
   */
  public MotionMonitorNotificationDialog_ViewBinding(final MotionMonitorNotificationDialog target,
      View source) {
    this.target = target;

    View view;
    target.txtHeader = Utils.findRequiredViewAsType(source, R.id.txtHeader, "field 'txtHeader'", TextView.class);
    target.txtAddressLarge = Utils.findRequiredViewAsType(source, R.id.txtAddressLarge, "field 'txtAddressLarge'", TextView.class);
    target.txtAddressSmall = Utils.findRequiredViewAsType(source, R.id.txtAddressSmall, "field 'txtAddressSmall'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.btnViewLiveMap, "method 'onViewLiveMap'");
    viewLiveMap = view;
    // A debouncing listener ignores further taps until the current one has been handled, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewLiveMap();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSettings, "method 'onSettings'");
    viewSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSettings();
      }
    });
  }

  @Override
  public void unbind() {
    MotionMonitorNotificationDialog target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtHeader = null;
    target.txtAddressLarge = null;
    target.txtAddressSmall = null;
    target.mapView = null;

    // Removing the listeners drops the references to the dialog that the anonymous listener
    // classes hold.
    viewLiveMap.setOnClickListener(null);
    viewLiveMap = null;
    viewSettings.setOnClickListener(null);
    viewSettings = null;
  }
}
