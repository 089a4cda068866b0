/*
 * Connects VehicleServiceActivity's view fields to views in its layout and wires three of them to
 * its click handlers. The one-argument constructor binds against the activity window's decor view.
 * unbind clears every field and removes the three listeners, which is why their views are kept in
 * fields.
 */
package com.drameza.quavevan.maintenance;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.views.BlurredImageView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class VehicleServiceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind call.
   */
  private VehicleServiceActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View imgSettingsClickView;

  private View vehicleImageClickView;

  private View vehicleOdoClickView;

  public VehicleServiceActivity_ViewBinding(VehicleServiceActivity target) {
    // Looks up views from the whole window, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public VehicleServiceActivity_ViewBinding(final VehicleServiceActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    // findRequiredView fails at once if the id is absent. castView then checks the type, and the
    // quoted text names the field and method in either error.
    view = Utils.findRequiredView(source, R.id.imgSettings, "field 'imgSettings' and method 'onSettingsClicked'");
    target.imgSettings = Utils.castView(view, R.id.imgSettings, "field 'imgSettings'", ImageView.class);
    imgSettingsClickView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat taps, so one quick double tap
    // does not open the edit screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.vehicle_image, "field 'vehicleImage' and method 'onImageClicked'");
    target.vehicleImage = Utils.castView(view, R.id.vehicle_image, "field 'vehicleImage'", CircleImageView.class);
    vehicleImageClickView = view;
    // Wires image taps to onImageClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked();
      }
    });
    target.blurredVehicleImage = Utils.findRequiredViewAsType(source, R.id.blurred_vehicle_image, "field 'blurredVehicleImage'", BlurredImageView.class);
    target.vehicleName = Utils.findRequiredViewAsType(source, R.id.vehicle_name, "field 'vehicleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vehicle_odometer, "field 'vehicleOdo' and method 'onOdoClicked'");
    target.vehicleOdo = Utils.castView(view, R.id.vehicle_odometer, "field 'vehicleOdo'", TextView.class);
    vehicleOdoClickView = view;
    // Wires odometer taps to onOdoClicked, which opens the odometer dialog once a vehicle is
    // loaded.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOdoClicked();
      }
    });
    target.listview = Utils.findRequiredViewAsType(source, R.id.service_listview, "field 'listview'", ListView.class);
    target.schedule = Utils.findRequiredViewAsType(source, R.id.schedule, "field 'schedule'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  public void unbind() {
    VehicleServiceActivity target = this.target;
    // A second call fails because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtTitle = null;
    target.imgSettings = null;
    target.vehicleImage = null;
    target.blurredVehicleImage = null;
    target.vehicleName = null;
    target.vehicleOdo = null;
    target.listview = null;
    target.schedule = null;
    target.progressBar = null;

    // Removing the listeners stops a later tap from calling into an activity whose fields are now
    // null.
    imgSettingsClickView.setOnClickListener(null);
    imgSettingsClickView = null;
    vehicleImageClickView.setOnClickListener(null);
    vehicleImageClickView = null;
    vehicleOdoClickView.setOnClickListener(null);
    vehicleOdoClickView = null;
  }
}
