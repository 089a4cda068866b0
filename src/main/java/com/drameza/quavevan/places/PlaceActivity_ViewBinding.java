/*
 * Wires PlaceActivity's viewPager and progressBar to the views with ids pager and fab_progress,
 * and fails if either view is missing or has the wrong type. The one-argument constructor searches
 * under the activity's decor view. unbind nulls both fields and forgets the target, and a second
 * unbind throws IllegalStateException.
 */
package com.drameza.quavevan.places;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;
import com.drameza.quavevan.components.SwipeableViewPager;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class PlaceActivity_ViewBinding implements Unbinder {
  private PlaceActivity target;

  public PlaceActivity_ViewBinding(PlaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlaceActivity_ViewBinding(PlaceActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", SwipeableViewPager.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fab_progress, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  public void unbind() {
    PlaceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.progressBar = null;
  }
}
