/*
 * Looks up the fab_progress view as a CircleProgressBar and stores it in the activity's
 * progressBar field; unbind clears that field again.
 */
package com.drameza.quavevan.trips;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class TripsMapActivity_ViewBinding implements Unbinder {
  private TripsMapActivity target;

  @UiThread
  public TripsMapActivity_ViewBinding(TripsMapActivity target) {
    // The one-argument form searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TripsMapActivity_ViewBinding(TripsMapActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  public void unbind() {
    TripsMapActivity target = this.target;
    // A second unbind throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
