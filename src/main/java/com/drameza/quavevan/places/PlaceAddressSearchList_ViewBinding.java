/*
 * Looks up the view with id address_list in the given root, casts it to AdapterLinearLayout and
 * stores it in the target's recyclerView field. unbind() releases the target and clears that
 * field.
 */
package com.drameza.quavevan.places;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.commit451.adapterlayout.AdapterLinearLayout;
import com.drameza.quavevan.R;

/**
 * Binds the result list of fragment_place_address_list, and clears it again in unbind().
 */
public class PlaceAddressSearchList_ViewBinding implements Unbinder {
  private PlaceAddressSearchList target;

  @UiThread
  public PlaceAddressSearchList_ViewBinding(PlaceAddressSearchList target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.address_list, "field 'recyclerView'", AdapterLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceAddressSearchList target = this.target;
    // A second unbind() finds the target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
