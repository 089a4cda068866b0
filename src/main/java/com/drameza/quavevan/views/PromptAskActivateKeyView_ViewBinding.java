/*
 * Wires the two buttons of a PromptAskActivateKeyView to its onUpgradeNowPressed and activate
 * methods, and removes that wiring on unbind. The button views are kept in fields only so that
 * unbind can clear their listeners later.
 */
package com.drameza.quavevan.views;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class PromptAskActivateKeyView_ViewBinding implements Unbinder {
  private PromptAskActivateKeyView target;

  private View noKeyButtonView;
  private View activateButtonView;

  @UiThread
  public PromptAskActivateKeyView_ViewBinding(PromptAskActivateKeyView target) {
    this(target, target);
  }

  @UiThread
  public PromptAskActivateKeyView_ViewBinding(final PromptAskActivateKeyView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.no_key_button, "method 'onUpgradeNowPressed'");
    noKeyButtonView = view;
    // ButterKnife's debouncing listener suppresses a rapid repeat tap, so a double tap does not
    // launch two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpgradeNowPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.activate_button, "method 'activate'");
    activateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activate();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener drops the anonymous listener's reference to the target, so the button
    // no longer keeps the released target reachable. A second unbind call throws at the null check
    // above.
    noKeyButtonView.setOnClickListener(null);
    noKeyButtonView = null;
    activateButtonView.setOnClickListener(null);
    activateButtonView = null;
  }
}
