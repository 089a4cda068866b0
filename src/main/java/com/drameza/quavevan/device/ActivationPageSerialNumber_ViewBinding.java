/*
 * Connects the serial number page to its layout. The constructor finds six required views, casts
 * them to the page's field types and routes clear-button clicks to onClear. unbind nulls those
 * fields and removes the click listener, so the page keeps no references to the released views.
 */
package com.drameza.quavevan.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chaos.view.PinView;
import com.drameza.quavevan.R;

public class ActivationPageSerialNumber_ViewBinding implements Unbinder {
  private ActivationPageSerialNumber target;

  private View clearView;

  @UiThread
  public ActivationPageSerialNumber_ViewBinding(final ActivationPageSerialNumber target, View source) {
    this.target = target;

    View view;
    // A view that is missing or of another type throws here, and the message names the field.
    target.serialCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'serialCode'", PinView.class);
    view = Utils.findRequiredView(source, R.id.clearCode, "field 'clear' and method 'onClear'");
    target.clear = Utils.castView(view, R.id.clearCode, "field 'clear'", ImageView.class);
    clearView = view;
    // Debounced, so rapid repeated taps call onClear only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClear();
      }
    });
    target.txtAlert = Utils.findRequiredViewAsType(source, R.id.txtAlert, "field 'txtAlert'", TextView.class);
    target.txtSerialHint = Utils.findRequiredViewAsType(source, R.id.txtSerialHint, "field 'txtSerialHint'", TextView.class);
    target.activateKeyImage = Utils.findRequiredViewAsType(source, R.id.imgQuavevanKeyIcon, "field 'activateKeyImage'", ImageView.class);
    target.scannerViewHolder = Utils.findRequiredViewAsType(source, R.id.scannerViewHolder, "field 'scannerViewHolder'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivationPageSerialNumber target = this.target;
    // target is cleared before the fields are reset, so a second unbind throws instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serialCode = null;
    target.clear = null;
    target.txtAlert = null;
    target.txtSerialHint = null;
    target.activateKeyImage = null;
    target.scannerViewHolder = null;

    clearView.setOnClickListener(null);
    clearView = null;
  }
}
