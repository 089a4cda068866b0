/*
 * Assigns the fragment's webview field from the inflated layout and clears it again on unbind. The
 * constructor throws an IllegalStateException when R.id.webview is missing or is not a WebView.
 */
package com.drameza.quavevan.onboarding;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class SignupCreateAccountFragment_ViewBinding implements Unbinder {
  private SignupCreateAccountFragment target;

  @UiThread
  public SignupCreateAccountFragment_ViewBinding(SignupCreateAccountFragment target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  public void unbind() {
    SignupCreateAccountFragment target = this.target;
    // Only one unbind is allowed; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
