/*
 * Connects the activity's bound fields and click handlers to views in its layout and releases them
 * again. The constructor finds each view by id under the given root, assigns it to the matching
 * activity field and, for the five rows and the save button, attaches a DebouncingOnClickListener
 * that calls the matching handler. unbind clears every field and listener and works once; a second
 * call throws IllegalStateException.
 */
package com.drameza.quavevan.maintenance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class VehicleServiceHistoryDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also lets a second unbind be detected.
   */
  private VehicleServiceHistoryDetailActivity target;

  /**
   * Views holding click listeners are kept here so unbind can detach them; the save button has no
   * activity field and is held only here.
   */
  private View view2131296535;

  private View view2131297068;

  private View view2131296517;

  private View view2131297057;

  private View view2131297304;

  private View view2131297237;

  @UiThread
  public VehicleServiceHistoryDetailActivity_ViewBinding(VehicleServiceHistoryDetailActivity target) {
    // Uses the window's decor view as root so lookups cover the whole window, toolbar included.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VehicleServiceHistoryDetailActivity_ViewBinding(final VehicleServiceHistoryDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws, and the description string names the field
    // in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.date_item, "field 'dateItem' and method 'onClickDateItem'");
    target.dateItem = view;
    view2131296535 = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap does
    // not open two dialogs or save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDateItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.odometer_item, "field 'odometerItem' and method 'onClickOdometerItem'");
    target.odometerItem = view;
    view2131297068 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOdometerItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.cost_item, "field 'costItem' and method 'onClickCostItem'");
    target.costItem = view;
    view2131296517 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCostItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.note_item, "field 'noteItem' and method 'onClickNoteItem'");
    target.noteItem = view;
    view2131297057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNoteItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.service_provider_item, "field 'serviceProviderItem' and method 'onClickServiceProviderItem'");
    target.serviceProviderItem = view;
    view2131297304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickServiceProviderItem();
      }
    });
    target.textViewCategory = Utils.findRequiredViewAsType(source, R.id.textCategory, "field 'textViewCategory'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_text_view, "field 'dateTextView'", TextView.class);
    target.odometerTextView = Utils.findRequiredViewAsType(source, R.id.odometer_text_view, "field 'odometerTextView'", TextView.class);
    target.costTextView = Utils.findRequiredViewAsType(source, R.id.cost_text_view, "field 'costTextView'", TextView.class);
    target.serviceProviderTextView = Utils.findRequiredViewAsType(source, R.id.service_provider_text_view, "field 'serviceProviderTextView'", TextView.class);
    target.noteTextView = Utils.findRequiredViewAsType(source, R.id.note_text_view, "field 'noteTextView'", TextView.class);
    // The save button is bound only for its click, so no field on the target is set.
    view = Utils.findRequiredView(source, R.id.save, "method 'onClickSave'");
    view2131297237 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleServiceHistoryDetailActivity target = this.target;
    // Guards against unbinding twice, since the target reference is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.dateItem = null;
    target.odometerItem = null;
    target.costItem = null;
    target.noteItem = null;
    target.serviceProviderItem = null;
    target.textViewCategory = null;
    target.dateTextView = null;
    target.odometerTextView = null;
    target.costTextView = null;
    target.serviceProviderTextView = null;
    target.noteTextView = null;

    // Detaching the listeners drops their references to the activity after unbind.
    view2131296535.setOnClickListener(null);
    view2131296535 = null;
    view2131297068.setOnClickListener(null);
    view2131297068 = null;
    view2131296517.setOnClickListener(null);
    view2131296517 = null;
    view2131297057.setOnClickListener(null);
    view2131297057 = null;
    view2131297304.setOnClickListener(null);
    view2131297304 = null;
    view2131297237.setOnClickListener(null);
    view2131297237 = null;
  }
}
