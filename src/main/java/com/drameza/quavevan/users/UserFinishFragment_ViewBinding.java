/*
 * Looks up the finish fragment's title and subtitle in a given root view and routes clicks on the
 * next view to onOK; unbind clears these and may be called only once.
 */
package com.drameza.quavevan.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class UserFinishFragment_ViewBinding implements Unbinder {
  private UserFinishFragment target;

  private View view2131297049;

  @UiThread
  public UserFinishFragment_ViewBinding(final UserFinishFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    // The next view is found only to attach a listener; the fragment keeps no field for it, so
    // unbind has nothing of it to clear on the target.
    view = Utils.findRequiredView(source, R.id.next, "method 'onOK'");
    view2131297049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOK();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFinishFragment target = this.target;
    // A second unbind fails here because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;

    view2131297049.setOnClickListener(null);
    view2131297049 = null;
  }
}
