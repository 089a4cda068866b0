/*
 * Connects MyNotificationPreferencesActivity to its layout. It assigns the required progress bar
 * view to the activity and routes clicks on the next button to updateUserNotificationSettings
 * through a debouncing listener. unbind reverses both steps, and calling it a second time throws.
 */
package com.drameza.quavevan.users;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class MyNotificationPreferencesActivity_ViewBinding implements Unbinder {
  private MyNotificationPreferencesActivity target;

  /**
   * The next button is kept here so unbind can detach its click listener.
   */
  private View view2131297049;

  @UiThread
  public MyNotificationPreferencesActivity_ViewBinding(MyNotificationPreferencesActivity target) {
    // With no explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyNotificationPreferencesActivity_ViewBinding(final MyNotificationPreferencesActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the given field description if the id is missing or has
    // another type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
    view = Utils.findRequiredView(source, R.id.next, "method 'updateUserNotificationSettings'");
    view2131297049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.updateUserNotificationSettings();
      }
    });
  }

  @Override
  public void unbind() {
    MyNotificationPreferencesActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;

    view2131297049.setOnClickListener(null);
    view2131297049 = null;
  }
}
