/*
 * Connects the activity's view fields to views in a layout by id, and clears them again. The
 * one-argument constructor searches the window's decor view; the two-argument one searches the
 * given root. A lookup fails with an exception if any of the five ids is missing or holds a view
 * of the wrong type. unbind nulls every field.
 */
package com.drameza.quavevan.vehicle;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.components.CustomEditText;
import com.drameza.quavevan.views.CustomSpinner;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class CustomizeFuelCostActivity_ViewBinding implements Unbinder {
  private CustomizeFuelCostActivity target;

  @UiThread
  public CustomizeFuelCostActivity_ViewBinding(CustomizeFuelCostActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomizeFuelCostActivity_ViewBinding(CustomizeFuelCostActivity target, View source) {
    this.target = target;

    target.txtFuelEconomy = Utils.findRequiredViewAsType(source, R.id.txtFuelEconomy, "field 'txtFuelEconomy'", CustomEditText.class);
    target.spnrFuelEconomyUm = Utils.findRequiredViewAsType(source, R.id.spnrFuelEconomyUm, "field 'spnrFuelEconomyUm'", CustomSpinner.class);
    target.spnrFuelType = Utils.findRequiredViewAsType(source, R.id.spnrFuelType, "field 'spnrFuelType'", CustomSpinner.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", Button.class);
  }

  @Override
  public void unbind() {
    CustomizeFuelCostActivity target = this.target;
    // Clearing target on the first call makes a second unbind detectable, and that second call
    // throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFuelEconomy = null;
    target.spnrFuelEconomyUm = null;
    target.spnrFuelType = null;
    target.progressBar = null;
    target.btnDone = null;
  }
}
