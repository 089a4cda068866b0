/*
 * Connects SignupAccountNameFragment to its inflated layout. The constructor looks up each view by
 * resource id, stores it in the fragment's matching field and makes the next button call onNext,
 * and unbind reverses all of it. ButterKnife.bind in onCreateView creates this object and returns
 * it as the Unbinder, so unbind runs from the fragment's onDestroyView.
 */
package com.drameza.quavevan.onboarding;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.views.ClickToSelectEditText;

public class SignupAccountNameFragment_ViewBinding implements Unbinder {
  /**
   * The first unbind sets this to null, and a null value marks the bindings as already cleared.
   */
  private SignupAccountNameFragment target;

  /**
   * Kept only so unbind can remove the click listener from the next button.
   */
  private View viewNext;

  public SignupAccountNameFragment_ViewBinding(final SignupAccountNameFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing from the layout
    // or the view has another type. The quoted field name is used in that message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The descrption field is bound to the view whose id is description.
    target.descrption = Utils.findRequiredViewAsType(source, R.id.description, "field 'descrption'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'name'", AppCompatEditText.class);
    target.industry = Utils.findRequiredViewAsType(source, R.id.input_industry, "field 'industry'", ClickToSelectEditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.input_address, "field 'address'", AppCompatEditText.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.input_city, "field 'city'", AppCompatEditText.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.input_state, "field 'state'", ClickToSelectEditText.class);
    target.zip = Utils.findRequiredViewAsType(source, R.id.input_zip, "field 'zip'", AppCompatEditText.class);
    target.zubies = Utils.findRequiredViewAsType(source, R.id.input_zubies, "field 'zubies'", AppCompatEditText.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_name, "field 'nameLayout'", TextInputLayout.class);
    target.industryLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_industry, "field 'industryLayout'", TextInputLayout.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_address, "field 'addressLayout'", TextInputLayout.class);
    target.cityLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_city, "field 'cityLayout'", TextInputLayout.class);
    target.zipLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_zip, "field 'zipLayout'", TextInputLayout.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_state, "field 'stateLayout'", TextInputLayout.class);
    target.zubiesLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_zubies, "field 'zubiesLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.next, "method 'onNext'");
    viewNext = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted reset runs, so a quick
    // double tap calls onNext once instead of validating and advancing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
  }

  @Override
  public void unbind() {
    SignupAccountNameFragment target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.descrption = null;
    target.name = null;
    target.industry = null;
    target.address = null;
    target.city = null;
    target.state = null;
    target.zip = null;
    target.zubies = null;
    target.nameLayout = null;
    target.industryLayout = null;
    target.addressLayout = null;
    target.cityLayout = null;
    target.zipLayout = null;
    target.stateLayout = null;
    target.zubiesLayout = null;

    // Removing the listener breaks the button's reference back to the fragment through the
    // anonymous class.
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
