/*
 * Binds the activity's toolbar, list and empty view, and clears them again on unbind. The
 * one-argument constructor delegates to the two-argument one with the window's decor view as the
 * search root. unbind nulls the three fields and the target, and throws if it is called a second
 * time.
 */
package com.drameza.quavevan.maintenance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class VehicleServiceHistoryActivity_ViewBinding implements Unbinder {
  private VehicleServiceHistoryActivity target;

  @UiThread
  public VehicleServiceHistoryActivity_ViewBinding(VehicleServiceHistoryActivity target) {
    // The decor view contains the whole content layout, so these lookups succeed only after
    // setContentView has run, which onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VehicleServiceHistoryActivity_ViewBinding(VehicleServiceHistoryActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emtpyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emtpyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleServiceHistoryActivity target = this.target;
    // Reaching this with a null target means unbind already ran once for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.emtpyView = null;
  }
}
