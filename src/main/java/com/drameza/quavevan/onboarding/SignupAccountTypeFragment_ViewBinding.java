/*
 * Wires SignupAccountTypeFragment's personal and business buttons to onClickPersonal and
 * onClickBusiness. The fragment has no view fields, so this binding holds only the two button
 * references, which unbind uses to detach their click listeners.
 */
package com.drameza.quavevan.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class SignupAccountTypeFragment_ViewBinding implements Unbinder {
  private SignupAccountTypeFragment target;

  private View viewPersonalAccountButton;

  private View viewBusinessAccountButton;

  public SignupAccountTypeFragment_ViewBinding(final SignupAccountTypeFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.personal_account_button, "method 'onClickPersonal'");
    viewPersonalAccountButton = view;
    // The debouncing listener keeps a fast double tap from running the handler, and so the
    // listener's next step, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPersonal();
      }
    });
    view = Utils.findRequiredView(source, R.id.business_account_button, "method 'onClickBusiness'");
    viewBusinessAccountButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBusiness();
      }
    });
  }

  @Override
  public void unbind() {
    SignupAccountTypeFragment target = this.target;
    // unbind may run only once. target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewPersonalAccountButton.setOnClickListener(null);
    viewPersonalAccountButton = null;
    viewBusinessAccountButton.setOnClickListener(null);
    viewBusinessAccountButton = null;
  }
}
