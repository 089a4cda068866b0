/*
 * ButterKnife builds this binder for a trip row holder. The holder's constructor calls
 * ButterKnife.bind, which creates this binder. The binder copies ten views from the inflated trip
 * row into the holder's fields: times, places, distance, the two separators, the checkbox image,
 * the tag container and the bottom divider. unbind clears the same ten fields and throws if it is
 * called a second time.
 */
package com.drameza.quavevan.trips;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class TripsListFragment$TripsExpandableListAdapter$TripViewHolder_ViewBinding implements Unbinder {
  private TripsListFragment.TripsExpandableListAdapter.TripViewHolder target;

  public TripsListFragment$TripsExpandableListAdapter$TripViewHolder_ViewBinding(
      TripsListFragment.TripsExpandableListAdapter.TripViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from the row layout or the view is not of
    // the requested class. So the row layout must provide every one of these ids.
    target.txtStartTime = Utils.findRequiredViewAsType(source, R.id.txtStartTime, "field 'txtStartTime'", TextView.class);
    target.txtEndTime = Utils.findRequiredViewAsType(source, R.id.txtEndTime, "field 'txtEndTime'", TextView.class);
    target.txtStartPlace = Utils.findRequiredViewAsType(source, R.id.txtStartPlace, "field 'txtStartPlace'", TextView.class);
    target.txtEndPlace = Utils.findRequiredViewAsType(source, R.id.txtEndPlace, "field 'txtEndPlace'", TextView.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txtDistance, "field 'txtDistance'", TextView.class);
    // The field and id names differ here and on the next line, so a layout id rename has to be
    // matched in both this binder and the holder's annotation.
    target.txtSeparator = Utils.findRequiredViewAsType(source, R.id.txtTimeSeparator, "field 'txtSeparator'", TextView.class);
    target.txtPlaceSeperator = Utils.findRequiredViewAsType(source, R.id.txtPlaceSeparator, "field 'txtPlaceSeperator'", TextView.class);
    target.imgSelector = Utils.findRequiredViewAsType(source, R.id.imgSelector, "field 'imgSelector'", ImageView.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tagLayout, "field 'tagLayout'", LinearLayout.class);
    // Here the lookup has no type, because the holder's field is a plain View and any view class
    // is accepted.
    target.bottomSeperator = Utils.findRequiredView(source, R.id.viewBottomSeperator, "field 'bottomSeperator'");
  }

  @Override
  public void unbind() {
    TripsListFragment.TripsExpandableListAdapter.TripViewHolder target = this.target;
    // Nulling the target first makes a repeated unbind fail fast instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtStartTime = null;
    target.txtEndTime = null;
    target.txtStartPlace = null;
    target.txtEndPlace = null;
    target.txtDistance = null;
    target.txtSeparator = null;
    target.txtPlaceSeperator = null;
    target.imgSelector = null;
    target.tagLayout = null;
    target.bottomSeperator = null;
  }
}
