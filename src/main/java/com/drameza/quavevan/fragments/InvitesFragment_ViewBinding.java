/*
 * Binds InvitesFragment's txtLabelNoInvites and listViewLayout fields to views in the inflated
 * layout when ButterKnife.bind runs, and clears them again on unbind. Each lookup is required, so
 * a missing id or a wrong view type fails in this constructor instead of leaving a null field.
 */
package com.drameza.quavevan.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class InvitesFragment_ViewBinding implements Unbinder {
  private InvitesFragment target;

  @UiThread
  public InvitesFragment_ViewBinding(InvitesFragment target, View source) {
    this.target = target;

    target.txtLabelNoInvites = Utils.findRequiredViewAsType(source, R.id.txtLabelNoInvites, "field 'txtLabelNoInvites'", TextView.class);
    target.listViewLayout = Utils.findRequiredViewAsType(source, R.id.listViewLayout, "field 'listViewLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitesFragment target = this.target;
    // A second unbind call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLabelNoInvites = null;
    target.listViewLayout = null;
  }
}
