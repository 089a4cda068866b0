/*
 * Connects an ActivationPageVehicleInfo to the views inside source and forwards view events to it.
 * The constructor looks up each view by id, casts it to the declared type and stores it in the
 * matching field of target. The three LabelValueSelector views get click listeners that call
 * navigateToSpinnerActivity, selectGroup or selectTags, and the odometer field gets a text watcher
 * that calls onOdometerChanged. The listened views and the watcher are kept in fields so unbind
 * can detach exactly those listeners and then drop every reference. Bindings are single use:
 * calling unbind after it has already run throws.
 */
package com.drameza.quavevan.device;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.views.LabelValueSelector;

public class ActivationPageVehicleInfo_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads it, then sets it to null so a second
   * call is detected.
   */
  private ActivationPageVehicleInfo target;

  private View view7f0a011a;

  /**
   * The same watcher instance added in the constructor must be passed to
   * removeTextChangedListener, so it is kept here.
   */
  private TextWatcher view7f0a011aTextWatcher;

  private View view7f0a0117;

  private View view7f0a011c;

  private View view7f0a011b;

  public ActivationPageVehicleInfo_ViewBinding(final ActivationPageVehicleInfo target, View source) {
    this.target = target;

    View view;
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_name, "field 'nameLayout'", TextInputLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'name'", AppCompatEditText.class);
    // The description names both the field and the method, so the error raised when the id is
    // absent from source says what needed it.
    view = Utils.findRequiredView(source, R.id.selectorDriver, "field 'driverSelector' and method 'navigateToSpinnerActivity'");
    target.driverSelector = Utils.castView(view, R.id.selectorDriver, "field 'driverSelector'", LabelValueSelector.class);
    view7f0a0117 = view;
    // The debouncing listener collapses rapid repeated taps, so a double tap does not start
    // navigateToSpinnerActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToSpinnerActivity();
      }
    });
    target.odometerLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_odometer, "field 'odometerLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.input_odometer, "field 'odometer' and method 'onOdometerChanged'");
    target.odometer = Utils.castView(view, R.id.input_odometer, "field 'odometer'", AppCompatEditText.class);
    view7f0a011a = view;
    // Only onTextChanged forwards. p0 is the whole current text, so onOdometerChanged receives the
    // full value after each edit, not just the changed span.
    view7f0a011aTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onOdometerChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a011aTextWatcher);
    view = Utils.findRequiredView(source, R.id.selectorGroups, "field 'selectorGroups' and method 'selectGroup'");
    target.selectorGroups = Utils.castView(view, R.id.selectorGroups, "field 'selectorGroups'", LabelValueSelector.class);
    view7f0a011c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectorTags, "field 'selectorTags' and method 'selectTags'");
    target.selectorTags = Utils.castView(view, R.id.selectorTags, "field 'selectorTags'", LabelValueSelector.class);
    view7f0a011b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTags();
      }
    });
  }

  @Override
  public void unbind() {
    ActivationPageVehicleInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameLayout = null;
    target.name = null;
    target.driverSelector = null;
    target.odometerLayout = null;
    target.odometer = null;
    target.selectorGroups = null;
    target.selectorTags = null;

    // Listeners are cleared before the view references are dropped, so the views no longer call
    // back into the released target.
    view7f0a0117.setOnClickListener(null);
    view7f0a0117 = null;
    ((TextView) view7f0a011a).removeTextChangedListener(view7f0a011aTextWatcher);
    view7f0a011aTextWatcher = null;
    view7f0a011a = null;
    view7f0a011c.setOnClickListener(null);
    view7f0a011c = null;
    view7f0a011b.setOnClickListener(null);
    view7f0a011b = null;
  }
}
