/*
 * Connects VehicleServiceDetailActivity's view fields and click methods to the inflated layout,
 * and undoes that connection. The constructor looks up each required view by id in source and
 * assigns it to the matching field on target. The mark_as_complete and interval views also get
 * debouncing click listeners that call completeService and onInterval. Those two views are kept so
 * unbind can detach their listeners; unbind then clears every field and may run only once.
 */
package com.drameza.quavevan.maintenance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class VehicleServiceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  private VehicleServiceDetailActivity target;

  /**
   * Keeps the mark_as_complete view so unbind can remove its click listener.
   */
  private View view2131296917;

  /**
   * Keeps the interval view so unbind can remove its click listener.
   */
  private View view2131296824;

  @UiThread
  public VehicleServiceDetailActivity_ViewBinding(VehicleServiceDetailActivity target) {
    // Binds against the activity window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VehicleServiceDetailActivity_ViewBinding(final VehicleServiceDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view makes the lookup fail with an exception whose message names
    // the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.dueByText = Utils.findRequiredViewAsType(source, R.id.due_by_text, "field 'dueByText'", TextView.class);
    target.serviceImage = Utils.findRequiredViewAsType(source, R.id.service_type_image, "field 'serviceImage'", ImageView.class);
    target.serviceType = Utils.findRequiredViewAsType(source, R.id.service_type, "field 'serviceType'", TextView.class);
    target.dueDate = Utils.findRequiredViewAsType(source, R.id.vehicle_date, "field 'dueDate'", TextView.class);
    target.dueMiles = Utils.findRequiredViewAsType(source, R.id.vehicle_miles, "field 'dueMiles'", TextView.class);
    // One lookup serves both the field and the click method, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.mark_as_complete, "field 'completeButton' and method 'completeService'");
    target.completeButton = Utils.castView(view, R.id.mark_as_complete, "field 'completeButton'", Button.class);
    view2131296917 = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not open the
    // completion screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.completeService();
      }
    });
    view = Utils.findRequiredView(source, R.id.interval, "field 'interval' and method 'onInterval'");
    target.interval = Utils.castView(view, R.id.interval, "field 'interval'", TextView.class);
    view2131296824 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onInterval();
      }
    });
    target.orText = Utils.findRequiredViewAsType(source, R.id.vehicle_or, "field 'orText'", TextView.class);
    target.viewHistory = Utils.findRequiredViewAsType(source, R.id.view_history, "field 'viewHistory'", TextView.class);
    target.offerContainer = Utils.findRequiredView(source, R.id.offer_container, "field 'offerContainer'");
    target.offerImage = Utils.findRequiredViewAsType(source, R.id.offer_image, "field 'offerImage'", ImageView.class);
    target.offerLine1 = Utils.findRequiredViewAsType(source, R.id.offer1, "field 'offerLine1'", TextView.class);
    target.offerLine2 = Utils.findRequiredViewAsType(source, R.id.offer2, "field 'offerLine2'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleServiceDetailActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.dueByText = null;
    target.serviceImage = null;
    target.serviceType = null;
    target.dueDate = null;
    target.dueMiles = null;
    target.completeButton = null;
    target.interval = null;
    target.orText = null;
    target.viewHistory = null;
    target.offerContainer = null;
    target.offerImage = null;
    target.offerLine1 = null;
    target.offerLine2 = null;
    target.progressBar = null;

    // Detaching the listeners stops these views from keeping the activity reachable through the
    // click callbacks.
    view2131296917.setOnClickListener(null);
    view2131296917 = null;
    view2131296824.setOnClickListener(null);
    view2131296824 = null;
  }
}
