/*
 * Fills the five view fields of a SelectAccountActivity.ViewHolder from one list row when the
 * holder's constructor calls ButterKnife.bind, and unbind sets them back to null. Every lookup
 * carries the field name in its error text, so a row layout that lacks one of these ids fails as
 * soon as the holder is created, with that name, instead of failing later at bind(). The partner
 * and arrow icons are plain ImageViews, while the user icon must be a CircleImageView.
 */
package com.drameza.quavevan.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SelectAccountActivity$ViewHolder_ViewBinding implements Unbinder {
  private SelectAccountActivity.ViewHolder target;

  @UiThread
  public SelectAccountActivity$ViewHolder_ViewBinding(SelectAccountActivity.ViewHolder target,
      View source) {
    this.target = target;

    target.imgUser = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgUser'", CircleImageView.class);
    target.imgPartner = Utils.findRequiredViewAsType(source, R.id.partnerImageIcon, "field 'imgPartner'", ImageView.class);
    target.txtAccountNickname = Utils.findRequiredViewAsType(source, R.id.txtAccountNickName, "field 'txtAccountNickname'", TextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.imgArrow, "field 'imgArrow'", ImageView.class);
    target.txtAccountLocked = Utils.findRequiredViewAsType(source, R.id.txtAccountLocked, "field 'txtAccountLocked'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAccountActivity.ViewHolder target = this.target;
    // A repeated unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgUser = null;
    target.imgPartner = null;
    target.txtAccountNickname = null;
    target.imgArrow = null;
    target.txtAccountLocked = null;
  }
}
