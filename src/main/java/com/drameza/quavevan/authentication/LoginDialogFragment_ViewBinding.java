/*
 * Finds the WebView (id web_view) and the progress bar in the dialog's inflated view and stores
 * them in LoginDialogFragment's fields; unbind clears those fields again. Each lookup throws,
 * naming the field, if the id is missing or the view has the wrong type.
 */
package com.drameza.quavevan.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class LoginDialogFragment_ViewBinding implements Unbinder {
  private LoginDialogFragment target;

  @UiThread
  public LoginDialogFragment_ViewBinding(LoginDialogFragment target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webview'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginDialogFragment target = this.target;
    // Only one unbind is allowed, because the first call clears target and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.progressBar = null;
  }
}
