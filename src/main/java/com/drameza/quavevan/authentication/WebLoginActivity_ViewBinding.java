/*
 * Finds WebLoginActivity's WebView (id webView) and progress bar and stores them in its fields;
 * unbind clears them and throws if it is called twice. The one-argument constructor uses the
 * window's decor view as the root, so it must run after setContentView. Each lookup throws, naming
 * the field, when the view is missing or has another type.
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

public class WebLoginActivity_ViewBinding implements Unbinder {
  private WebLoginActivity target;

  @UiThread
  public WebLoginActivity_ViewBinding(WebLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebLoginActivity_ViewBinding(WebLoginActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webview'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.progressBar = null;
  }
}
