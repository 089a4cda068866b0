/*
 * Binds the five view fields of a SwitchAccountsFragment.ViewHolder by id from an inflated row,
 * and clears them again on unbind. The constructor fails through Utils.findRequiredViewAsType when
 * a view is missing or of the wrong type, naming the quoted field in the error. unbind nulls each
 * field and may run only once; a second call throws IllegalStateException.
 */
package com.drameza.quavevan.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SwitchAccountsFragment$ViewHolder_ViewBinding implements Unbinder {
  private SwitchAccountsFragment.ViewHolder target;

  public SwitchAccountsFragment$ViewHolder_ViewBinding(SwitchAccountsFragment.ViewHolder target,
      View source) {
    this.target = target;

    target.imgUser = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgUser'", CircleImageView.class);
    target.imgPartner = Utils.findRequiredViewAsType(source, R.id.partnerImageIcon, "field 'imgPartner'", ImageView.class);
    target.txtAccountNickname = Utils.findRequiredViewAsType(source, R.id.txtAccountNickName, "field 'txtAccountNickname'", TextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.imgArrow, "field 'imgArrow'", ImageView.class);
    target.txtAccountLocked = Utils.findRequiredViewAsType(source, R.id.txtAccountLocked, "field 'txtAccountLocked'", TextView.class);
  }

  @Override
  public void unbind() {
    SwitchAccountsFragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call hit the exception above.
    this.target = null;

    target.imgUser = null;
    target.imgPartner = null;
    target.txtAccountNickname = null;
    target.imgArrow = null;
    target.txtAccountLocked = null;
  }
}
