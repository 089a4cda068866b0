/*
 * Binds ManageAccountWebViewActivity's toolbar, WebView and progress-bar fields to their layout
 * views, searching the window's decor view when no root is given. None of these views has a click
 * handler here, so unbind only clears the fields. It throws if the binding was already cleared.
 */
package com.drameza.quavevan.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class ManageAccountWebViewActivity_ViewBinding implements Unbinder {
  private ManageAccountWebViewActivity target;

  @UiThread
  public ManageAccountWebViewActivity_ViewBinding(ManageAccountWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManageAccountWebViewActivity_ViewBinding(ManageAccountWebViewActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the ID is missing from the layout or the view is not of the given
    // type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageAccountWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.progressBar = null;
  }
}
