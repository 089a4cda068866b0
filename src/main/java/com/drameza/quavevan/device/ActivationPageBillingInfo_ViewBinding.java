/*
 * Binds ActivationPageBillingInfo's webView and progressBar to views found by id in the inflated
 * layout, failing if either is missing or of another type. unbind nulls both fields and drops
 * target, so calling it twice throws IllegalStateException.
 */
package com.drameza.quavevan.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class ActivationPageBillingInfo_ViewBinding implements Unbinder {
  private ActivationPageBillingInfo target;

  @UiThread
  public ActivationPageBillingInfo_ViewBinding(ActivationPageBillingInfo target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivationPageBillingInfo target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    target.progressBar = null;

    this.target = null;
  }
}
