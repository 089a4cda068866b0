/*
 * Assigns AccountSignupActivity's pager and progress bar from its layout by id, and clears them
 * again in unbind.
 */
package com.drameza.quavevan.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.components.SwipeableViewPager;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class AccountSignupActivity_ViewBinding implements Unbinder {
  private AccountSignupActivity target;

  /**
   * Searches the activity's decor view, so it must run after setContentView, as onCreate does.
   */
  public AccountSignupActivity_ViewBinding(AccountSignupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountSignupActivity_ViewBinding(AccountSignupActivity target, View source) {
    this.target = target;

    // These lookups are required: a missing id or a view of a different type throws here.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", SwipeableViewPager.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  public void unbind() {
    AccountSignupActivity target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.progressBar = null;
  }
}
