/*
 * ButterKnife builds this binder for the trips list fragment. The constructor copies the
 * swipe-refresh container and the expandable list from the inflated layout into the fragment's
 * fields. unbind clears them and throws if it is called a second time.
 */
package com.drameza.quavevan.trips;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class TripsListFragment_ViewBinding implements Unbinder {
  private TripsListFragment target;

  public TripsListFragment_ViewBinding(TripsListFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // This uses the platform id android.R.id.list, so the fragment layout must give its expandable
    // list that id.
    target.listViewTrips = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listViewTrips'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    TripsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.listViewTrips = null;
  }
}
