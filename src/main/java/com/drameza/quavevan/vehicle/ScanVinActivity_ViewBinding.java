/*
 * Assigns the scan activity's five bound fields from views found by id, searching the window's
 * decor view unless a root view is given, and nulls them again in unbind. The pin field comes from
 * the id code. The no-permission view is fetched as a plain View, so it gets no type check. A
 * second unbind throws IllegalStateException because the first call clears target.
 */
package com.drameza.quavevan.vehicle;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chaos.view.PinView;
import com.drameza.quavevan.R;

public class ScanVinActivity_ViewBinding implements Unbinder {
  private ScanVinActivity target;

  @UiThread
  public ScanVinActivity_ViewBinding(ScanVinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanVinActivity_ViewBinding(ScanVinActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtAlert = Utils.findRequiredViewAsType(source, R.id.txtAlert, "field 'txtAlert'", TextView.class);
    // The field name and the layout id differ here, so a layout change has to keep the id code for
    // the pin view.
    target.vin = Utils.findRequiredViewAsType(source, R.id.code, "field 'vin'", PinView.class);
    target.scannerViewHolder = Utils.findRequiredViewAsType(source, R.id.scannerViewHolder, "field 'scannerViewHolder'", RelativeLayout.class);
    target.noCameraPermissions = Utils.findRequiredView(source, R.id.no_camera_permissions, "field 'noCameraPermissions'");
  }

  @Override
  public void unbind() {
    ScanVinActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtAlert = null;
    target.vin = null;
    target.scannerViewHolder = null;
    target.noCameraPermissions = null;
  }
}
