/*
 * ButterKnife builds this binder for a trips group row holder. The constructor looks up the row's
 * title text and its two images and stores them in the holder's fields. unbind then clears those
 * fields, and it can run only once for each binder.
 */
package com.drameza.quavevan.trips;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class TripsListFragment$TripsExpandableListAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private TripsListFragment.TripsExpandableListAdapter.GroupViewHolder target;

  public TripsListFragment$TripsExpandableListAdapter$GroupViewHolder_ViewBinding(
      TripsListFragment.TripsExpandableListAdapter.GroupViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name goes into the error message.
    target.txtGroupName = Utils.findRequiredViewAsType(source, R.id.txtGroupTitle, "field 'txtGroupName'", TextView.class);
    target.imgSelector = Utils.findRequiredViewAsType(source, R.id.imgSelector, "field 'imgSelector'", ImageView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.imgArrow, "field 'imgArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    TripsListFragment.TripsExpandableListAdapter.GroupViewHolder target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtGroupName = null;
    target.imgSelector = null;
    target.imgArrow = null;
  }
}
