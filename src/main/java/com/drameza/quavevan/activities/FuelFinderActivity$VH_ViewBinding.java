/*
 * Looks up each view of a fuel station list row by its resource id and stores it in the matching
 * field of FuelFinderActivity.VH, then sets those fields back to null on unbind. The constructor
 * has to run before unbind, and unbind works only once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.drameza.quavevan.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class FuelFinderActivity$VH_ViewBinding implements Unbinder {
  private FuelFinderActivity.VH target;

  @UiThread
  public FuelFinderActivity$VH_ViewBinding(FuelFinderActivity.VH target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from source or the view has another class, and the
    // quoted text names the field in that failure.
    target.txtTag = Utils.findRequiredViewAsType(source, R.id.txtTag, "field 'txtTag'", TextView.class);
    target.imgFuelStationLogo = Utils.findRequiredViewAsType(source, R.id.imgFuelStationLogo, "field 'imgFuelStationLogo'", ImageView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.txtFuelStationTitle = Utils.findRequiredViewAsType(source, R.id.txtFuelStationTitle, "field 'txtFuelStationTitle'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'txtAddress'", TextView.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txtDistance, "field 'txtDistance'", TextView.class);
    // The layout id viewBottomSeperator goes into the field separator, and because that field is a
    // plain View no type check is made.
    target.separator = Utils.findRequiredView(source, R.id.viewBottomSeperator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FuelFinderActivity.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is nulled before the fields are, so a repeated unbind reaches the check above and
    // throws instead of clearing twice.
    this.target = null;

    target.txtTag = null;
    target.imgFuelStationLogo = null;
    target.txtPrice = null;
    target.txtFuelStationTitle = null;
    target.txtAddress = null;
    target.txtDistance = null;
    target.separator = null;
  }
}
