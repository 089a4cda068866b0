/*
 * Connects the intro video page to its layout. The constructor finds the help button and the video
 * view, stores them in the page's fields and routes help clicks to onHelpButtonPressed. unbind
 * undoes all of this.
 */
package com.drameza.quavevan.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.views.CustomVideoView;

public class ActivationPageIntroVideo_ViewBinding implements Unbinder {
  private ActivationPageIntroVideo target;

  private View btnHelpView;

  @UiThread
  public ActivationPageIntroVideo_ViewBinding(final ActivationPageIntroVideo target, View source) {
    this.target = target;

    View view;
    // This is a required lookup, and the description string names both the field and the method so
    // that a missing view fails with a readable message.
    view = Utils.findRequiredView(source, R.id.btnHelp, "field 'btnHelp' and method 'onHelpButtonPressed'");
    target.btnHelp = Utils.castView(view, R.id.btnHelp, "field 'btnHelp'", TextView.class);
    btnHelpView = view;
    // The debouncing listener drops rapid repeated taps, so one double tap does not open the help
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpButtonPressed();
      }
    });
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", CustomVideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivationPageIntroVideo target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnHelp = null;
    target.videoView = null;

    btnHelpView.setOnClickListener(null);
    btnHelpView = null;
  }
}
