/*
 * Looks up every view the vehicle profile screen uses in a view tree and stores each one in a
 * field of VehicleProfileActivity. It also attaches click listeners to the battery, engine and
 * maintenance layouts, and these forward to the activity's matching handler methods. The
 * one-argument constructor passes the window's decor view to the two-argument constructor, which
 * does all the lookups. unbind reverses that work by nulling every field and detaching the three
 * listeners. A second unbind call on the same binding throws.
 */
package com.drameza.quavevan.vehicle;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.components.FuelLevelMeter;
import com.drameza.quavevan.views.BlurredImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class VehicleProfileActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private VehicleProfileActivity target;

  /**
   * Keeps the engine layout separately from target.engineLayout so unbind can still reach it to
   * remove the listener after the activity's fields are nulled.
   */
  private View viewEngineLayout;

  private View viewBatteryLayout;

  private View viewMaintenanceLayout;

  /**
   * Searches the activity's decor view, so the activity's content view must already be set, or
   * every required lookup fails.
   */
  public VehicleProfileActivity_ViewBinding(VehicleProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VehicleProfileActivity_ViewBinding(final VehicleProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that error message.
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.collapsing = Utils.findRequiredViewAsType(source, R.id.collapsing, "field 'collapsing'", CollapsingToolbarLayout.class);
    target.coverImage = Utils.findRequiredViewAsType(source, R.id.imageview_placeholder, "field 'coverImage'", BlurredImageView.class);
    target.framelayoutTitle = Utils.findRequiredViewAsType(source, R.id.framelayout_title, "field 'framelayoutTitle'", FrameLayout.class);
    target.linearlayoutTitle = Utils.findRequiredViewAsType(source, R.id.linearlayout_title, "field 'linearlayoutTitle'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'toolbarTitle'", TextView.class);
    target.fullviewTitle = Utils.findRequiredViewAsType(source, R.id.fullViewTitle, "field 'fullviewTitle'", TextView.class);
    target.fullviewSubtitle = Utils.findRequiredViewAsType(source, R.id.fullViewSubtitle, "field 'fullviewSubtitle'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.vehiclePlaceAddress = Utils.findRequiredViewAsType(source, R.id.txtPlaceAddress, "field 'vehiclePlaceAddress'", TextView.class);
    target.vehiclePlaceTime = Utils.findRequiredViewAsType(source, R.id.txtTimePlace, "field 'vehiclePlaceTime'", TextView.class);
    // The battery layout is kept as a plain View, so no cast is needed; the description names both
    // the field and the click method for the error text.
    view = Utils.findRequiredView(source, R.id.layoutBatteryHealth, "field 'batteryLayout' and method 'onBatteryClicked'");
    target.batteryLayout = view;
    viewBatteryLayout = view;
    // The debouncing listener ignores clicks until the main thread re-enables it, so a fast double
    // tap calls onBatteryClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBatteryClicked();
      }
    });
    target.batteryPerkRow = Utils.findRequiredViewAsType(source, R.id.relLayoutBatteryPerk, "field 'batteryPerkRow'", RelativeLayout.class);
    target.imgBatteryHealth = Utils.findRequiredViewAsType(source, R.id.imgBatteryHealth, "field 'imgBatteryHealth'", ImageView.class);
    target.txtBatteryHealth = Utils.findRequiredViewAsType(source, R.id.txtBatteryHealth, "field 'txtBatteryHealth'", TextView.class);
    target.txtBatteryHealthDescription = Utils.findRequiredViewAsType(source, R.id.txtBatteryHealthDescription, "field 'txtBatteryHealthDescription'", TextView.class);
    // The fuel layout gets no click listener, unlike the battery, engine and maintenance layouts.
    target.fuelLayout = Utils.findRequiredView(source, R.id.layoutFuel, "field 'fuelLayout'");
    target.fuelMeter = Utils.findRequiredViewAsType(source, R.id.fuelMeter, "field 'fuelMeter'", FuelLevelMeter.class);
    target.imgFuel = Utils.findRequiredViewAsType(source, R.id.imgFuel, "field 'imgFuel'", ImageView.class);
    target.txtFuelLevel = Utils.findRequiredViewAsType(source, R.id.txtFuelLevel, "field 'txtFuelLevel'", TextView.class);
    target.txtRepairCost = Utils.findRequiredViewAsType(source, R.id.txtRepairCost, "field 'txtRepairCost'", TextView.class);
    target.relLayoutATC = Utils.findRequiredViewAsType(source, R.id.relLayoutATC, "field 'relLayoutATC'", RelativeLayout.class);
    // Same pattern as the battery layout: the view fills the field, is remembered for unbind, and
    // forwards clicks to onEngineClicked.
    view = Utils.findRequiredView(source, R.id.layoutEngine, "field 'engineLayout' and method 'onEngineClicked'");
    target.engineLayout = view;
    viewEngineLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEngineClicked();
      }
    });
    target.txtEngineHealth = Utils.findRequiredViewAsType(source, R.id.txtEngineHealth, "field 'txtEngineHealth'", TextView.class);
    target.txtEngineHealthDescription = Utils.findRequiredViewAsType(source, R.id.txtEngineHealthDescription, "field 'txtEngineHealthDescription'", TextView.class);
    target.imgEngineHealth = Utils.findRequiredViewAsType(source, R.id.imgEngineHealth, "field 'imgEngineHealth'", ImageView.class);
    target.enginePerkRow = Utils.findRequiredViewAsType(source, R.id.relLayoutEnginePerk, "field 'enginePerkRow'", RelativeLayout.class);
    target.imgRedDot = Utils.findRequiredViewAsType(source, R.id.imgRedDot, "field 'imgRedDot'", ImageView.class);
    target.layoutEngineHealth = Utils.findRequiredViewAsType(source, R.id.layoutEngineHealth, "field 'layoutEngineHealth'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layoutMaintenance, "field 'maintenanceLayout' and method 'onMaintenanceClick'");
    // castView fails if the view with this id is not a LinearLayout; the uncast view is what
    // viewMaintenanceLayout keeps for listener removal.
    target.maintenanceLayout = Utils.castView(view, R.id.layoutMaintenance, "field 'maintenanceLayout'", LinearLayout.class);
    viewMaintenanceLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMaintenanceClick();
      }
    });
    target.imgMaintenanceHealth = Utils.findRequiredViewAsType(source, R.id.imgMaintenanceHealth, "field 'imgMaintenanceHealth'", ImageView.class);
    target.txtMaintenanceTitle = Utils.findRequiredViewAsType(source, R.id.txtMaintenanceTitle, "field 'txtMaintenanceTitle'", TextView.class);
    target.txtMaintenanceDetail = Utils.findRequiredViewAsType(source, R.id.txtMaintenanceDetail, "field 'txtMaintenanceDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    VehicleProfileActivity target = this.target;
    // A binding can be cleared only once; a repeated call throws instead of silently returning.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field resets means any later unbind call hits the check above.
    this.target = null;

    // Each view field on the activity is nulled so the activity no longer holds references into
    // the view tree.
    target.appbar = null;
    target.collapsing = null;
    target.coverImage = null;
    target.framelayoutTitle = null;
    target.linearlayoutTitle = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.fullviewTitle = null;
    target.fullviewSubtitle = null;
    target.avatar = null;
    target.vehiclePlaceAddress = null;
    target.vehiclePlaceTime = null;
    target.batteryLayout = null;
    target.batteryPerkRow = null;
    target.imgBatteryHealth = null;
    target.txtBatteryHealth = null;
    target.txtBatteryHealthDescription = null;
    target.fuelLayout = null;
    target.fuelMeter = null;
    target.imgFuel = null;
    target.txtFuelLevel = null;
    target.txtRepairCost = null;
    target.relLayoutATC = null;
    target.engineLayout = null;
    target.txtEngineHealth = null;
    target.txtEngineHealthDescription = null;
    target.imgEngineHealth = null;
    target.enginePerkRow = null;
    target.imgRedDot = null;
    target.layoutEngineHealth = null;
    target.maintenanceLayout = null;
    target.imgMaintenanceHealth = null;
    target.txtMaintenanceTitle = null;
    target.txtMaintenanceDetail = null;

    // Listeners are removed through the private copies because the activity's fields were just
    // nulled; each listener captures target, so an attached one would keep the activity reachable
    // from the view.
    viewBatteryLayout.setOnClickListener(null);
    viewBatteryLayout = null;
    viewEngineLayout.setOnClickListener(null);
    viewEngineLayout = null;
    viewMaintenanceLayout.setOnClickListener(null);
    viewMaintenanceLayout = null;
  }
}
