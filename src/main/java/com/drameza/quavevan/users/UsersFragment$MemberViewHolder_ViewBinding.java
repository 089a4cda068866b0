/*
 * Looks up the three views of a member row inside the inflated item view and stores them on the
 * holder's fields, each one required and checked against its expected type. unbind nulls those
 * fields and the stored holder, so a second call throws.
 */
package com.drameza.quavevan.users;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UsersFragment$MemberViewHolder_ViewBinding implements Unbinder {
  private UsersFragment.MemberViewHolder target;

  @UiThread
  public UsersFragment$MemberViewHolder_ViewBinding(UsersFragment.MemberViewHolder target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtRole = Utils.findRequiredViewAsType(source, R.id.txtRole, "field 'txtRole'", TextView.class);
    // The field imgIcon is filled from the view with id imgThumbnail, so renaming either side must
    // keep this pairing.
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgThumbnail, "field 'imgIcon'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    UsersFragment.MemberViewHolder target = this.target;
    // A null target means unbind already ran, because the reference is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtRole = null;
    target.imgIcon = null;
  }
}
