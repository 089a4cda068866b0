/*
 * Binds the gas-station dialog's view fields by resource id and clears them again on unbind. Each
 * lookup is required, so a layout missing any of these ids fails at bind time instead of leaving a
 * null field.
 */
package com.drameza.quavevan.notification;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.drameza.quavevan.R;

public class GasStationMapDialog_ViewBinding implements Unbinder {
  private GasStationMapDialog target;

  public GasStationMapDialog_ViewBinding(GasStationMapDialog target) {
    // Binds against the activity window's decor view, covering the whole content tree.
    this(target, target.getWindow().getDecorView());
  }

  public GasStationMapDialog_ViewBinding(GasStationMapDialog target, View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'txtAddress'", TextView.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txtDistance, "field 'txtDistance'", TextView.class);
    target.txtHeading = Utils.findRequiredViewAsType(source, R.id.txtHeading, "field 'txtHeading'", TextView.class);
    target.txtFuelStationNotFound = Utils.findRequiredViewAsType(source, R.id.txtFuelStationNotFound, "field 'txtFuelStationNotFound'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    // The field name and the layout id differ (btnGetDirections and btnGetDirection); the string
    // only labels the error message.
    target.btnGetDirections = Utils.findRequiredViewAsType(source, R.id.btnGetDirection, "field 'btnGetDirections'", Button.class);
    // Bound as a plain View since the dialog only changes its visibility.
    target.mapViewHolder = Utils.findRequiredView(source, R.id.view, "field 'mapViewHolder'");
  }

  @Override
  public void unbind() {
    GasStationMapDialog target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtAddress = null;
    target.txtDistance = null;
    target.txtHeading = null;
    target.txtFuelStationNotFound = null;
    target.mapView = null;
    target.btnGetDirections = null;
    target.mapViewHolder = null;
  }
}
