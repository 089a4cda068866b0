/*
 * Connects PlaceInfoPageFragment to its layout: the constructor looks up each required view by id,
 * casts it to the field's type and assigns it, and gives the start, end and save views click
 * listeners that call onClickStart, onClickEnd and onSave. References to those three clickable
 * views are kept so that unbind can detach their listeners after clearing every view field. unbind
 * may run only once.
 */
package com.drameza.quavevan.places;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.savvyapps.togglebuttonlayout.ToggleButtonLayout;
import com.drabetix.materialspinner.MaterialSpinner;

public class PlaceInfoPageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private PlaceInfoPageFragment target;

  /**
   * Held only so unbind can remove the click listeners later.
   */
  private View editStartClickTarget;
  private View editEndClickTarget;
  private View btnSaveClickTarget;

  public PlaceInfoPageFragment_ViewBinding(final PlaceInfoPageFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error Butter Knife raises when the id is
    // missing from the layout or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.inputName = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'inputName'", TextInputEditText.class);
    target.inputLayoutName = Utils.findRequiredViewAsType(source, R.id.input_layout_name, "field 'inputLayoutName'", TextInputLayout.class);
    target.placeType = Utils.findRequiredViewAsType(source, R.id.place_type, "field 'placeType'", MaterialSpinner.class);
    target.enableAlerts = Utils.findRequiredViewAsType(source, R.id.enable_alerts, "field 'enableAlerts'", SwitchCompat.class);
    target.arrivalNotifications = Utils.findRequiredViewAsType(source, R.id.switch_arrival_notifications, "field 'arrivalNotifications'", SwitchCompat.class);
    target.departureNotifications = Utils.findRequiredViewAsType(source, R.id.switch_departure_notifications, "field 'departureNotifications'", SwitchCompat.class);
    // alertsContainer is a plain View, so it needs no type cast.
    target.alertsContainer = Utils.findRequiredView(source, R.id.alerts_container, "field 'alertsContainer'");
    target.days = Utils.findRequiredViewAsType(source, R.id.days, "field 'days'", ToggleButtonLayout.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", TimePicker.class);
    target.labelDays = Utils.findRequiredViewAsType(source, R.id.label_days, "field 'labelDays'", TextView.class);
    target.starttime = Utils.findRequiredViewAsType(source, R.id.starttime, "field 'starttime'", TextView.class);
    // The view is looked up once and then used both for the typed field and as the click target.
    view = Utils.findRequiredView(source, R.id.editStart, "field 'editStart' and method 'onClickStart'");
    target.editStart = Utils.castView(view, R.id.editStart, "field 'editStart'", LinearLayout.class);
    editStartClickTarget = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so a double tap opens or
    // closes the picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStart();
      }
    });
    target.endtime = Utils.findRequiredViewAsType(source, R.id.endtime, "field 'endtime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editEnd, "field 'editEnd' and method 'onClickEnd'");
    target.editEnd = Utils.castView(view, R.id.editEnd, "field 'editEnd'", LinearLayout.class);
    editEndClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEnd();
      }
    });
    target.end = Utils.findRequiredViewAsType(source, R.id.end, "field 'end'", TimePicker.class);
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.button_container, "field 'buttonContainer'", FrameLayout.class);
    // The save button uses the id btnNext in the layout but is bound to the field btnSave and to
    // onSave.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnSave' and method 'onSave'");
    target.btnSave = Utils.castView(view, R.id.btnNext, "field 'btnSave'", Button.class);
    btnSaveClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
  }

  @Override
  public void unbind() {
    PlaceInfoPageFragment target = this.target;
    // A second unbind fails fast here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.scrollView = null;
    target.inputName = null;
    target.inputLayoutName = null;
    target.placeType = null;
    target.enableAlerts = null;
    target.arrivalNotifications = null;
    target.departureNotifications = null;
    target.alertsContainer = null;
    target.days = null;
    target.start = null;
    target.labelDays = null;
    target.starttime = null;
    target.editStart = null;
    target.endtime = null;
    target.editEnd = null;
    target.end = null;
    target.buttonContainer = null;
    target.btnSave = null;

    // Removing the listeners keeps the views from holding onto the fragment through the anonymous
    // click handlers.
    editStartClickTarget.setOnClickListener(null);
    editStartClickTarget = null;
    editEndClickTarget.setOnClickListener(null);
    editEndClickTarget = null;
    btnSaveClickTarget.setOnClickListener(null);
    btnSaveClickTarget = null;
  }
}
