/*
 * Fills a repair shop list row's holder with its name, rating, address and distance views,
 * searching the row view it is given as source. No click listeners are set here. unbind nulls the
 * four fields and throws if the binding was already cleared.
 */
package com.drameza.quavevan.vehicle;

import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class VehicleRepairShopsActivity$NormalViewHolder_ViewBinding implements Unbinder {
  private VehicleRepairShopsActivity.NormalViewHolder target;

  public VehicleRepairShopsActivity$NormalViewHolder_ViewBinding(
      VehicleRepairShopsActivity.NormalViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view has another type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating, "field 'ratingBar'", AppCompatRatingBar.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
  }

  @Override
  public void unbind() {
    VehicleRepairShopsActivity.NormalViewHolder target = this.target;
    // A second unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.ratingBar = null;
    target.address = null;
    target.distance = null;
  }
}
