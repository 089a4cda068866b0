/*
 * Fills the five view fields of a DevicesFragment.DeviceViewHolder from its row layout and clears
 * them again. The constructor looks up each id in source and casts it, failing if any is missing.
 * unbind sets the fields back to null and throws if the bindings were already cleared. No
 * listeners are attached here.
 */
package com.drameza.quavevan.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class DevicesFragment$DeviceViewHolder_ViewBinding implements Unbinder {
  private DevicesFragment.DeviceViewHolder target;

  public DevicesFragment$DeviceViewHolder_ViewBinding(DevicesFragment.DeviceViewHolder target,
      View source) {
    this.target = target;

    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.imgIconBackground = Utils.findRequiredViewAsType(source, R.id.imgIconBackground, "field 'imgIconBackground'", ImageView.class);
    target.txtQuavevanKey = Utils.findRequiredViewAsType(source, R.id.txtQuavevanKey, "field 'txtQuavevanKey'", TextView.class);
    target.txtVehicleInfo = Utils.findRequiredViewAsType(source, R.id.txtVehicleInfo, "field 'txtVehicleInfo'", TextView.class);
    target.txtVehicleNick = Utils.findRequiredViewAsType(source, R.id.txtVehicleNick, "field 'txtVehicleNick'", TextView.class);
  }

  @Override
  public void unbind() {
    DevicesFragment.DeviceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    target.imgIcon = null;
    target.imgIconBackground = null;
    target.txtQuavevanKey = null;
    target.txtVehicleInfo = null;
    target.txtVehicleNick = null;
  }
}
