/*
 * Finds the header TextView inside a section header's view and assigns it to the holder's
 * txtHeader field. unbind nulls that field and the stored holder, and any later unbind throws
 * IllegalStateException.
 */
package com.drameza.quavevan.users;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class UsersFragment$UserHeaderViewHolder_ViewBinding implements Unbinder {
  private UsersFragment.UserHeaderViewHolder target;

  @UiThread
  public UsersFragment$UserHeaderViewHolder_ViewBinding(UsersFragment.UserHeaderViewHolder target,
      View source) {
    this.target = target;

    target.txtHeader = Utils.findRequiredViewAsType(source, R.id.txtHeader, "field 'txtHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    UsersFragment.UserHeaderViewHolder target = this.target;
    // Clearing the target first is what makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtHeader = null;
  }
}
