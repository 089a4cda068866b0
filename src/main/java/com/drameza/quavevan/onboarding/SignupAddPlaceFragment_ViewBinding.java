/*
 * Connects SignupAddPlaceFragment's annotated fields and click handlers to the views of its
 * inflated layout, and undoes that in unbind. The constructor finds each view by id, casts it to
 * the field's type and stores it on the target. The address box, the current-location button and
 * the done button also get listeners that call onClickAddress, onClickCurrentLocation and onDone.
 * Those three views are kept here so unbind can detach their listeners after clearing the fields.
 */
package com.drameza.quavevan.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.views.ClickToSelectEditText;

public class SignupAddPlaceFragment_ViewBinding implements Unbinder {
  private SignupAddPlaceFragment target;

  private View addressSearchView;

  private View currentLocationView;

  private View doneView;

  @UiThread
  public SignupAddPlaceFragment_ViewBinding(final SignupAddPlaceFragment target, View source) {
    this.target = target;

    // Every lookup is required. A missing id or wrong view type fails with an
    // IllegalStateException that quotes the description string naming the field or method.
    View view;
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'name'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.input_address, "field 'addressSearch' and method 'onClickAddress'");
    target.addressSearch = Utils.castView(view, R.id.input_address, "field 'addressSearch'", AppCompatAutoCompleteTextView.class);
    addressSearchView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has re-enabled
    // clicking after the previous one. A fast double tap therefore runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddress();
      }
    });
    target.type = Utils.findRequiredViewAsType(source, R.id.input_place_type, "field 'type'", ClickToSelectEditText.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_name, "field 'nameLayout'", TextInputLayout.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_address, "field 'addressLayout'", TextInputLayout.class);
    target.typeLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_place_type, "field 'typeLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.buttonCurrentLocation, "field 'currentLocationButton' and method 'onClickCurrentLocation'");
    target.currentLocationButton = Utils.castView(view, R.id.buttonCurrentLocation, "field 'currentLocationButton'", ImageView.class);
    currentLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCurrentLocation();
      }
    });
    // The done button is bound only to a method, so no field is assigned for it.
    view = Utils.findRequiredView(source, R.id.done, "method 'onDone'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupAddPlaceFragment target = this.target;
    // Clearing target first means a second unbind fails here instead of touching fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.name = null;
    target.addressSearch = null;
    target.type = null;
    target.nameLayout = null;
    target.addressLayout = null;
    target.typeLayout = null;
    target.currentLocationButton = null;

    addressSearchView.setOnClickListener(null);
    addressSearchView = null;
    currentLocationView.setOnClickListener(null);
    currentLocationView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
