/*
 * Fills a TripGridItemView's four child-view fields by id lookups under a source view, and clears
 * them on unbind. Each lookup is required, so a layout missing any of these ids fails at binding
 * time instead of leaving a null field.
 */
package com.drameza.quavevan.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class TripGridItemView_ViewBinding implements Unbinder {
  private TripGridItemView target;

  @UiThread
  public TripGridItemView_ViewBinding(TripGridItemView target) {
    this(target, target);
  }

  @UiThread
  public TripGridItemView_ViewBinding(TripGridItemView target, View source) {
    this.target = target;

    target.labelView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelView'", TextView.class);
    target.valueView = Utils.findRequiredViewAsType(source, R.id.value, "field 'valueView'", TextView.class);
    target.unitsView = Utils.findRequiredViewAsType(source, R.id.units, "field 'unitsView'", TextView.class);
    target.perfRatingView = Utils.findRequiredView(source, R.id.perfRating, "field 'perfRatingView'");
  }

  @Override
  public void unbind() {
    // The target is copied and the stored reference cleared before the fields are nulled, so a
    // second unbind call hits the null check and throws IllegalStateException.
    TripGridItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelView = null;
    target.valueView = null;
    target.unitsView = null;
    target.perfRatingView = null;
  }
}
