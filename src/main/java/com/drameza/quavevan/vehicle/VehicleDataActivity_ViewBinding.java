/*
 * Binds the vehicle data activity's four spinners, its select button and its progress bar with
 * ButterKnife, each looked up by id under the given root view. The one-argument constructor uses
 * the activity's window decor view as that root. unbind nulls all six fields.
 */
package com.drameza.quavevan.vehicle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.drabetix.materialspinner.MaterialSpinner;

public class VehicleDataActivity_ViewBinding implements Unbinder {
  private VehicleDataActivity target;

  @UiThread
  public VehicleDataActivity_ViewBinding(VehicleDataActivity target) {
    // Searching from the decor view finds every view in the activity's content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VehicleDataActivity_ViewBinding(VehicleDataActivity target, View source) {
    this.target = target;

    target.spnrYear = Utils.findRequiredViewAsType(source, R.id.vehicle_year, "field 'spnrYear'", MaterialSpinner.class);
    target.spnrMake = Utils.findRequiredViewAsType(source, R.id.vehicle_make, "field 'spnrMake'", MaterialSpinner.class);
    target.spnrModel = Utils.findRequiredViewAsType(source, R.id.vehicle_model, "field 'spnrModel'", MaterialSpinner.class);
    target.spnrTrim = Utils.findRequiredViewAsType(source, R.id.vehicle_trim, "field 'spnrTrim'", MaterialSpinner.class);
    target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btnSelect, "field 'btnSelect'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleDataActivity target = this.target;
    // A second call to unbind fails here, because the first call already cleared the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spnrYear = null;
    target.spnrMake = null;
    target.spnrModel = null;
    target.spnrTrim = null;
    target.btnSelect = null;
    target.progressBar = null;
  }
}
