/*
 * Connects the activity's annotated fields and click methods to its layout. The constructor looks
 * up each view by id, stores it on the activity, and for the four clickable rows attaches a
 * listener that calls the matching activity method. unbind reverses this once, clearing the view
 * fields and removing the listeners.
 */
package com.drameza.quavevan.maintenance;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class VehicleServiceLastServiceActivity_ViewBinding implements Unbinder {
  private VehicleServiceLastServiceActivity target;

  private View dateItemClickView;
  private View odometerItemClickView;
  private View reminderItemClickView;
  private View saveClickView;

  public VehicleServiceLastServiceActivity_ViewBinding(VehicleServiceLastServiceActivity target) {
    // Binds against the window's decor view, so it must run after setContentView or the lookups
    // will not find the layout's views.
    this(target, target.getWindow().getDecorView());
  }

  public VehicleServiceLastServiceActivity_ViewBinding(final VehicleServiceLastServiceActivity target,
                                                       View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing or the view has a different type, so a layout
    // mismatch fails at bind time instead of later with a null view.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.serviceImage = Utils.findRequiredViewAsType(source, R.id.service_type_image, "field 'serviceImage'", ImageView.class);
    target.serviceType = Utils.findRequiredViewAsType(source, R.id.service_type, "field 'serviceType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.date_item, "field 'dateItem' and method 'onClickDateItem'");
    target.dateItem = view;
    dateItemClickView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDateItem();
      }
    });
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_text_view, "field 'dateTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.odometer_item, "field 'odometerItem' and method 'onClickOdometerItem'");
    target.odometerItem = view;
    odometerItemClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOdometerItem();
      }
    });
    target.odometerTextView = Utils.findRequiredViewAsType(source, R.id.odometer_text_view, "field 'odometerTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reminder_item, "field 'reminderItem' and method 'onInterval'");
    target.reminderItem = view;
    reminderItemClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInterval();
      }
    });
    target.reminderTextView = Utils.findRequiredViewAsType(source, R.id.reminder_text_view, "field 'reminderTextView'", TextView.class);
    // Save has a listener but no field on the activity, so only the click view is kept, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.save, "method 'onSave'");
    saveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
  }

  @Override
  public void unbind() {
    VehicleServiceLastServiceActivity target = this.target;
    // A second unbind call throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.serviceImage = null;
    target.serviceType = null;
    target.dateItem = null;
    target.dateTextView = null;
    target.odometerItem = null;
    target.odometerTextView = null;
    target.reminderItem = null;
    target.reminderTextView = null;

    // Removing the listeners drops their references to the activity, so the views no longer keep
    // it reachable.
    dateItemClickView.setOnClickListener(null);
    dateItemClickView = null;
    odometerItemClickView.setOnClickListener(null);
    odometerItemClickView = null;
    reminderItemClickView.setOnClickListener(null);
    reminderItemClickView = null;
    saveClickView.setOnClickListener(null);
    saveClickView = null;
  }
}
