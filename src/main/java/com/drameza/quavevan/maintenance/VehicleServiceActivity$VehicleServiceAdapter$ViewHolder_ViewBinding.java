/*
 * Connects a row view's three child views to the fields of the maintenance list's ViewHolder, and
 * later clears them: the constructor looks each view up by id in the row, and unbind drops the
 * links.
 */
package com.drameza.quavevan.maintenance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class VehicleServiceActivity$VehicleServiceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VehicleServiceActivity.VehicleServiceAdapter.ViewHolder target;

  public VehicleServiceActivity$VehicleServiceAdapter$ViewHolder_ViewBinding(VehicleServiceActivity.VehicleServiceAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the row layout has no view with this id or it is of
    // another type; the quoted text names the field in that error.
    target.serviceImage = Utils.findRequiredViewAsType(source, R.id.service_type_image, "field 'serviceImage'", ImageView.class);
    target.serviceType = Utils.findRequiredViewAsType(source, R.id.service_type, "field 'serviceType'", TextView.class);
    target.serviceDetail = Utils.findRequiredViewAsType(source, R.id.service_detail, "field 'serviceDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    VehicleServiceActivity.VehicleServiceAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serviceImage = null;
    target.serviceType = null;
    target.serviceDetail = null;
  }
}
