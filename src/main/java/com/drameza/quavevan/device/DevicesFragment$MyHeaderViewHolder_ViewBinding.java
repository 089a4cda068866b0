/*
 * Binds the single header TextView of a DevicesFragment.MyHeaderViewHolder by id and nulls it in
 * unbind; a second unbind throws because target has already been cleared.
 */
package com.drameza.quavevan.device;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class DevicesFragment$MyHeaderViewHolder_ViewBinding implements Unbinder {
  private DevicesFragment.MyHeaderViewHolder target;

  public DevicesFragment$MyHeaderViewHolder_ViewBinding(DevicesFragment.MyHeaderViewHolder target,
      View source) {
    this.target = target;

    // The lookup fails if the inflated header layout lacks txtHeader.
    target.txtHeader = Utils.findRequiredViewAsType(source, R.id.txtHeader, "field 'txtHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    DevicesFragment.MyHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtHeader = null;
  }
}
