/*
 * Connects AccountInviteDetailsActivity to its layout. The constructor looks up four views by id
 * into the activity's fields. It attaches debounced click listeners that call onUpPressed for the
 * skip view, onAccept for the accept button and showDeclineRequestAlert for the decline button.
 * unbind undoes this once: it nulls the activity's fields and detaches every listener.
 */
package com.drameza.quavevan.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountInviteDetailsActivity_ViewBinding implements Unbinder {
  private AccountInviteDetailsActivity target;

  /**
   * The click-bound views are kept so unbind can remove their listeners.
   */
  private View view2131297643;

  private View view2131296364;

  private View view2131296379;

  /**
   * This form searches the activity window's decor view, so it must run after setContentView has
   * inflated the layout.
   */
  public AccountInviteDetailsActivity_ViewBinding(AccountInviteDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountInviteDetailsActivity_ViewBinding(final AccountInviteDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another type.
    target.txtInviterName = Utils.findRequiredViewAsType(source, R.id.txtInviterName, "field 'txtInviterName'", TextView.class);
    target.txtAccountDetail = Utils.findRequiredViewAsType(source, R.id.txtAccountDetail, "field 'txtAccountDetail'", TextView.class);
    target.imgPicIcon = Utils.findRequiredViewAsType(source, R.id.imgPicIcon, "field 'imgPicIcon'", CircleImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
    view = Utils.findRequiredView(source, R.id.txtSkip, "method 'onUpPressed'");
    view2131297643 = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so one tap
    // triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAccept, "method 'onAccept'");
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccept();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDecline, "method 'showDeclineRequestAlert'");
    view2131296379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDeclineRequestAlert();
      }
    });
  }

  @Override
  public void unbind() {
    AccountInviteDetailsActivity target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtInviterName = null;
    target.txtAccountDetail = null;
    target.imgPicIcon = null;
    target.progressBar = null;

    view2131297643.setOnClickListener(null);
    view2131297643 = null;
    view2131296364.setOnClickListener(null);
    view2131296364 = null;
    view2131296379.setOnClickListener(null);
    view2131296379 = null;
  }
}
