/*
 * Connects InviteMembersSelectionActivity's annotated fields and click handlers to the views of
 * its layout. The constructor finds each required view by ID and casts it into the matching field.
 * For each of the four buttons it also keeps the view and attaches a debouncing listener that
 * calls the activity's handler. unbind reverses this by clearing the fields and detaching those
 * listeners, and it may run only once per binding.
 */
package com.drameza.quavevan.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class InviteMembersSelectionActivity_ViewBinding implements Unbinder {
  private InviteMembersSelectionActivity target;

  /**
   * Each of these fields holds a button view found in the constructor, so unbind can still remove
   * that button's click listener after the activity's own fields are nulled.
   */
  private View view2131296392;

  private View view2131296390;

  private View view2131296387;

  private View view2131296391;

  @UiThread
  public InviteMembersSelectionActivity_ViewBinding(InviteMembersSelectionActivity target) {
    // With no explicit root, views are searched from the window's decor view, which contains the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteMembersSelectionActivity_ViewBinding(final InviteMembersSelectionActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the field when the ID is absent from the layout
    // or the view has the wrong type. A removed or renamed view therefore fails here at bind time
    // rather than as a later null.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnInviteFacebookMembers, "field 'btnInviteFacebookMembers' and method 'onInviteFacebookMembers'");
    target.btnInviteFacebookMembers = Utils.castView(view, R.id.btnInviteFacebookMembers, "field 'btnInviteFacebookMembers'", Button.class);
    view2131296392 = view;
    // DebouncingOnClickListener drops taps that arrive before the previous one has been processed,
    // so a double tap does not start a child screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteFacebookMembers();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnInviteContactMembers, "field 'btnInviteContactMembers' and method 'onInviteContactMembers'");
    target.btnInviteContactMembers = Utils.castView(view, R.id.btnInviteContactMembers, "field 'btnInviteContactMembers'", Button.class);
    view2131296390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteContactMembers();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnIMDone, "field 'btnIMDone' and method 'onDone'");
    target.btnIMDone = Utils.castView(view, R.id.btnIMDone, "field 'btnIMDone'", Button.class);
    view2131296387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnInviteEmail, "field 'btnInviteEmail' and method 'onInviteEmail'");
    target.btnInviteEmail = Utils.castView(view, R.id.btnInviteEmail, "field 'btnInviteEmail'", Button.class);
    view2131296391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteEmail();
      }
    });
    target.tableLayoutInvitedMembers = Utils.findRequiredViewAsType(source, R.id.tableLayoutInvitedMembers, "field 'tableLayoutInvitedMembers'", TableLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteMembersSelectionActivity target = this.target;
    // A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.btnInviteFacebookMembers = null;
    target.btnInviteContactMembers = null;
    target.btnIMDone = null;
    target.btnInviteEmail = null;
    target.tableLayoutInvitedMembers = null;

    view2131296392.setOnClickListener(null);
    view2131296392 = null;
    view2131296390.setOnClickListener(null);
    view2131296390 = null;
    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    view2131296391.setOnClickListener(null);
    view2131296391 = null;
  }
}
