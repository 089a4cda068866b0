/*
 * Looks up the heads-up fragment's title, subtitle and image in a given root view, failing if any
 * id is missing or has the wrong type, and routes clicks on the next view to the fragment's next
 * method; unbind clears all of this once.
 */
package com.drameza.quavevan.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class UserHeadsUpFragment_ViewBinding implements Unbinder {
  private UserHeadsUpFragment target;

  private View view2131297049;

  @UiThread
  public UserHeadsUpFragment_ViewBinding(final UserHeadsUpFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", AppCompatTextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.next, "method 'next'");
    // Only the click target is kept, since unbind needs it to remove the listener; the fragment
    // has no field for it.
    view2131297049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserHeadsUpFragment target = this.target;
    // Target is nulled before clearing fields so a repeated unbind throws rather than running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.imageView = null;

    view2131297049.setOnClickListener(null);
    view2131297049 = null;
  }
}
