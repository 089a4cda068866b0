/*
 * Binds the fragment's WebView and progress bar from the inflated layout and fails with an error
 * naming the field if either id is missing. unbind nulls both fields once and throws if it is
 * called again.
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

public class CreateAccountDialogFragment_ViewBinding implements Unbinder {
  private CreateAccountDialogFragment target;

  @UiThread
  public CreateAccountDialogFragment_ViewBinding(CreateAccountDialogFragment target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webview'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateAccountDialogFragment target = this.target;
    // A cleared target marks the binding as used up, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.progressBar = null;
  }
}
