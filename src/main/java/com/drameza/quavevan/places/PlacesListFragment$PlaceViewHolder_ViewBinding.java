/*
 * Binds the four child views of one place row onto the fields of a PlaceViewHolder, looking each
 * one up by id in the row view and checking its type. unbind clears those fields again. The quoted
 * field names only appear in the error raised when a view is missing or has the wrong type.
 */
package com.drameza.quavevan.places;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class PlacesListFragment$PlaceViewHolder_ViewBinding implements Unbinder {
  private PlacesListFragment.PlaceViewHolder target;

  @UiThread
  public PlacesListFragment$PlaceViewHolder_ViewBinding(PlacesListFragment.PlaceViewHolder target,
      View source) {
    // The target is kept so that unbind can find the holder whose fields it must clear.
    this.target = target;

    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtPlaceName = Utils.findRequiredViewAsType(source, R.id.txtPlaceName, "field 'txtPlaceName'", TextView.class);
    target.txtPlaceAddress = Utils.findRequiredViewAsType(source, R.id.txtPlaceAddress, "field 'txtPlaceAddress'", TextView.class);
    target.txtPlacePolygonType = Utils.findRequiredViewAsType(source, R.id.txtPlacePolygonType, "field 'txtPlacePolygonType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacesListFragment.PlaceViewHolder target = this.target;
    // Clearing this.target first makes unbind usable once only, and a second call fails here
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.txtPlaceName = null;
    target.txtPlaceAddress = null;
    target.txtPlacePolygonType = null;
  }
}
