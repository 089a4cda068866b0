/*
 * Wires the intro fragment's two buttons to its onNoKeyButtonClick and onSetupAccountButtonClick
 * handlers. It uses ButterKnife's debouncing listener, so a rapid second tap is dropped. The
 * button views are kept in fields so unbind can remove their listeners.
 */
package com.drameza.quavevan.onboarding;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class SignupIntroFragment_ViewBinding implements Unbinder {
  private SignupIntroFragment target;

  private View noKeyButtonView;

  private View setupAccountButtonView;

  @UiThread
  public SignupIntroFragment_ViewBinding(final SignupIntroFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.no_key_button, "method 'onNoKeyButtonClick'");
    noKeyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoKeyButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.setup_account_button, "method 'onSetupAccountButtonClick'");
    setupAccountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetupAccountButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are detached before the references are dropped, so a button that outlives the
    // fragment no longer calls into it.
    noKeyButtonView.setOnClickListener(null);
    noKeyButtonView = null;
    setupAccountButtonView.setOnClickListener(null);
    setupAccountButtonView = null;
  }
}
