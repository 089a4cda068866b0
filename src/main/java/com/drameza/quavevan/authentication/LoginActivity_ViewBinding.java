/*
 * Connects LoginActivity's four view fields and two click handlers to the views in its layout, and
 * unbind undoes all of it.
 */
package com.drameza.quavevan.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131296397;

  private View view2131296418;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws, and the quoted string names the field in that
    // error.
    target.btnLoginFb = Utils.findRequiredViewAsType(source, R.id.btnLoginFb, "field 'btnLoginFb'", LoginButton.class);
    target.textViewPolicy = Utils.findRequiredViewAsType(source, R.id.textViewPolicy, "field 'textViewPolicy'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.relLayoutButtons, "field 'buttonContainer'", RelativeLayout.class);
    // The debouncing listener drops repeated taps that come in quick succession, so one tap starts
    // the web login only once.
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onQuavevanLogin'");
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onQuavevanLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignup, "method 'onSignUp'");
    view2131296418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSignUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLoginFb = null;
    target.textViewPolicy = null;
    target.progressBar = null;
    target.buttonContainer = null;

    // Removing the listeners stops these views from holding the activity through their click
    // handlers.
    view2131296397.setOnClickListener(null);
    view2131296397 = null;
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
  }
}
