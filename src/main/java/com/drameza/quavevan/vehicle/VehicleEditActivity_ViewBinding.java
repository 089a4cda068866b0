/*
 * Binds the views of a vehicle editing screen to fields of a VehicleEditActivity and wires click
 * handlers on eight of them, then undoes it all on unbind. The constructor looks up each required
 * view by resource id under a source view, casts it to the field's type and stores it on the
 * target. Each clickable view also gets a DebouncingOnClickListener that calls a target method,
 * and is kept in a view field here. unbind can succeed only once after construction: it nulls the
 * target's fields, detaches the listeners from the kept views and clears them, and a second call
 * throws.
 */
package com.drameza.quavevan.vehicle;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.views.LabelValueSelector;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class VehicleEditActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and reset to null by unbind, so a null value means the bindings are
   * already cleared.
   */
  private VehicleEditActivity target;

  /**
   * This field and the seven like it each keep one clickable view, set once in the constructor, so
   * that unbind can remove its click listener.
   */
  private View view2131296403;

  private View view2131296758;

  private View view2131297292;

  private View view2131297295;

  private View view2131297293;

  private View view2131297294;

  private View view2131297296;

  private View view2131296413;

  /**
   * Uses the window's decor view as the search root, so every id is looked up in the whole
   * activity layout; a required id missing from that layout makes the lookup fail.
   */
  public VehicleEditActivity_ViewBinding(VehicleEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup below searches under source, and each view-to-field assignment runs before any
   * click can reach the target's handlers.
   */
  public VehicleEditActivity_ViewBinding(final VehicleEditActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scrlParent = Utils.findRequiredViewAsType(source, R.id.scrlParent, "field 'scrlParent'", ScrollView.class);
    // The quoted description is used only to build the error message if the view is missing or has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onSave'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    // Kept so that unbind can reach this view after the target's btnNext field has been nulled.
    view2131296403 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a quick double tap calls onSave only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgVehicle, "field 'imgVehicle' and method 'handleUserImageViewPress'");
    target.imgVehicle = Utils.castView(view, R.id.imgVehicle, "field 'imgVehicle'", CircleImageView.class);
    view2131296758 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleUserImageViewPress();
      }
    });
    // editImageIcon is bound without a listener, so taps on it are not handled here.
    target.editImageIcon = Utils.findRequiredViewAsType(source, R.id.edit_icon, "field 'editImageIcon'", ImageView.class);
    // Each of the five selectors gets its own handler: driver, make/model, driving hours, groups
    // and tags each call a different target method.
    view = Utils.findRequiredView(source, R.id.selectorDriver, "field 'selectorDriver' and method 'navigateToSpinnerActivity'");
    target.selectorDriver = Utils.castView(view, R.id.selectorDriver, "field 'selectorDriver'", LabelValueSelector.class);
    view2131297292 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToSpinnerActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectorMakeModel, "field 'selectorMakeModel' and method 'onVehicleDataButtonPressed'");
    target.selectorMakeModel = Utils.castView(view, R.id.selectorMakeModel, "field 'selectorMakeModel'", LabelValueSelector.class);
    view2131297295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVehicleDataButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectorDrivingHours, "field 'selectorDrivingHours' and method 'onVehicleSchedule'");
    target.selectorDrivingHours = Utils.castView(view, R.id.selectorDrivingHours, "field 'selectorDrivingHours'", LabelValueSelector.class);
    view2131297293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVehicleSchedule();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectorGroups, "field 'selectorGroups' and method 'selectGroup'");
    target.selectorGroups = Utils.castView(view, R.id.selectorGroups, "field 'selectorGroups'", LabelValueSelector.class);
    view2131297294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectorTags, "field 'selectorTags' and method 'selectTags'");
    target.selectorTags = Utils.castView(view, R.id.selectorTags, "field 'selectorTags'", LabelValueSelector.class);
    view2131297296 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTags();
      }
    });
    // The text inputs and their layouts are bound as plain fields with no listeners; these lookups
    // are independent, so their order has no effect.
    target.inputLayoutName = Utils.findRequiredViewAsType(source, R.id.input_layout_name, "field 'inputLayoutName'", TextInputLayout.class);
    target.inputName = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'inputName'", TextInputEditText.class);
    target.inputLayoutOdometer = Utils.findRequiredViewAsType(source, R.id.input_layout_odometer, "field 'inputLayoutOdometer'", TextInputLayout.class);
    target.inputOdometer = Utils.findRequiredViewAsType(source, R.id.input_odometer, "field 'inputOdometer'", TextInputEditText.class);
    target.inputLayoutVin = Utils.findRequiredViewAsType(source, R.id.input_layout_vin, "field 'inputLayoutVin'", TextInputLayout.class);
    target.inputLayoutGasMileage = Utils.findRequiredViewAsType(source, R.id.input_layout_gas_mileage, "field 'inputLayoutGasMileage'", TextInputLayout.class);
    target.inputGasMileage = Utils.findRequiredViewAsType(source, R.id.input_gas_mileage, "field 'inputGasMileage'", TextInputEditText.class);
    target.inputVin = Utils.findRequiredViewAsType(source, R.id.input_vin, "field 'inputVin'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.btnScanVin, "field 'btnScanVin' and method 'launchScanner'");
    target.btnScanVin = Utils.castView(view, R.id.btnScanVin, "field 'btnScanVin'", ImageView.class);
    view2131296413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchScanner();
      }
    });
    // Bound as a plain View with no cast, so the layout may use any view type for this id.
    target.checkedInDriverLayout = Utils.findRequiredView(source, R.id.checkedInDriverLayout, "field 'checkedInDriverLayout'");
    target.txtLabelCheckedInDriver = Utils.findRequiredViewAsType(source, R.id.txtLabelCheckedInDriver, "field 'txtLabelCheckedInDriver'", TextView.class);
    // The field progressBar is filled from the id fab_progress.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  public void unbind() {
    // A local copy lets this.target be cleared at once while the old target's fields are still
    // nulled below.
    VehicleEditActivity target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on view fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the target's references to the views.
    target.toolbar = null;
    target.scrlParent = null;
    target.btnNext = null;
    target.imgVehicle = null;
    target.editImageIcon = null;
    target.selectorDriver = null;
    target.selectorMakeModel = null;
    target.selectorDrivingHours = null;
    target.selectorGroups = null;
    target.selectorTags = null;
    target.inputLayoutName = null;
    target.inputName = null;
    target.inputLayoutOdometer = null;
    target.inputOdometer = null;
    target.inputLayoutVin = null;
    target.inputLayoutGasMileage = null;
    target.inputGasMileage = null;
    target.inputVin = null;
    target.btnScanVin = null;
    target.checkedInDriverLayout = null;
    target.txtLabelCheckedInDriver = null;
    target.progressBar = null;

    // Removing each listener drops the view's link to the anonymous listener, which holds the
    // target; nulling the field then drops this binding's link to the view.
    view2131296403.setOnClickListener(null);
    view2131296403 = null;
    view2131296758.setOnClickListener(null);
    view2131296758 = null;
    view2131297292.setOnClickListener(null);
    view2131297292 = null;
    view2131297295.setOnClickListener(null);
    view2131297295 = null;
    view2131297293.setOnClickListener(null);
    view2131297293 = null;
    view2131297294.setOnClickListener(null);
    view2131297294 = null;
    view2131297296.setOnClickListener(null);
    view2131297296 = null;
    view2131296413.setOnClickListener(null);
    view2131296413 = null;
  }
}
