/*
 * Attaches the next button of SignupAllowNotifictionsFragment's layout to its onNext method
 * through a debounced click listener, and removes that listener in unbind. Only the button view is
 * kept, since no field of the fragment is bound.
 */
package com.drameza.quavevan.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class SignupAllowNotifictionsFragment_ViewBinding implements Unbinder {
  private SignupAllowNotifictionsFragment target;

  private View nextView;

  @UiThread
  public SignupAllowNotifictionsFragment_ViewBinding(final SignupAllowNotifictionsFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.next, "method 'onNext'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupAllowNotifictionsFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
