/*
 * A switch that can change its checked state without notifying its listener. It remembers the
 * listener passed to setOnCheckedChangeListener; setCheckedSilent and state restoration detach it
 * around the change and then attach it again.
 */
package com.drameza.quavevan.views;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SmartSwitch extends SwitchCompat {
  private CompoundButton.OnCheckedChangeListener listener;

  public SmartSwitch(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    this.listener = listener;
    super.setOnCheckedChangeListener(listener);
  }

  @Override public void onRestoreInstanceState(Parcelable state) {
    // Restoring saved state sets the checked value, which would otherwise fire the listener as if
    // the user had toggled the switch.
    super.setOnCheckedChangeListener(null);
    super.onRestoreInstanceState(state);
    super.setOnCheckedChangeListener(listener);
  }

  public void setCheckedSilent(boolean value) {
    super.setOnCheckedChangeListener(null);
    super.setChecked(value);
    super.setOnCheckedChangeListener(listener);
  }
}
