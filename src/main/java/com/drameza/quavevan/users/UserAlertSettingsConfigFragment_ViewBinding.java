/*
 * Looks up the title, subtitle and next button inside a given root view, stores them in the
 * fragment's fields and sends button clicks to onNext; unbind later clears those fields and the
 * listener, and works only once.
 */
package com.drameza.quavevan.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class UserAlertSettingsConfigFragment_ViewBinding implements Unbinder {
  private UserAlertSettingsConfigFragment target;

  private View view2131297049;

  @UiThread
  public UserAlertSettingsConfigFragment_ViewBinding(final UserAlertSettingsConfigFragment target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onNext'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    // The button is kept so unbind can detach its listener after the fragment's own reference to
    // it is cleared.
    view2131297049 = view;
    // Repeated clicks posted in the same frame are dropped, so onNext runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAlertSettingsConfigFragment target = this.target;
    // Nulling target first turns a second unbind call into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.next = null;

    view2131297049.setOnClickListener(null);
    view2131297049 = null;
  }
}
