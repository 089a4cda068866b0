/*
 * Attaches a list row's two TextViews, ids line_1 and line_2, to the holder's line1 and line2
 * fields when the holder is created, and fails if either view is missing. unbind nulls both fields
 * and forgets the holder; calling it twice throws IllegalStateException.
 */
package com.drameza.quavevan.places;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class PlaceAddressSearchList$AddressAdapter$VH_ViewBinding implements Unbinder {
  private PlaceAddressSearchList.AddressAdapter.VH target;

  public PlaceAddressSearchList$AddressAdapter$VH_ViewBinding(PlaceAddressSearchList.AddressAdapter.VH target,
      View source) {
    this.target = target;

    target.line1 = Utils.findRequiredViewAsType(source, R.id.line_1, "field 'line1'", TextView.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.line_2, "field 'line2'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaceAddressSearchList.AddressAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.line1 = null;
    target.line2 = null;
  }
}
