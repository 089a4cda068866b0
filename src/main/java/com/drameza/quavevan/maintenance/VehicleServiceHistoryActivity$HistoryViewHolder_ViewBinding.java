/*
 * Wires a history row's holder to the views inside its row layout and later releases them. The
 * constructor looks up each id under the given source view and assigns the result directly into
 * the holder's package-visible fields, so those fields cannot be made private. unbind nulls those
 * fields and the stored target, which lets a binding be cleared only once.
 */
package com.drameza.quavevan.maintenance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.drameza.quavevan.R;

public class VehicleServiceHistoryActivity$HistoryViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs; a null value here marks the binding as already cleared.
   */
  private VehicleServiceHistoryActivity.HistoryViewHolder target;

  @UiThread
  public VehicleServiceHistoryActivity$HistoryViewHolder_ViewBinding(VehicleServiceHistoryActivity.HistoryViewHolder target,
      View source) {
    this.target = target;

    // Each string names the field being bound and is used in the error raised when the id is
    // missing from source.
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeLayout.class);
    target.deleteView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'deleteView'", ImageButton.class);
    // surfaceView is declared as a plain View, so no class check applies; the other lookups also
    // verify the view's type.
    target.surfaceView = Utils.findRequiredView(source, R.id.surface_view, "field 'surfaceView'");
    target.summeryTextView = Utils.findRequiredViewAsType(source, R.id.summary_textview, "field 'summeryTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_textview, "field 'dateTextView'", TextView.class);
    target.milesTextView = Utils.findRequiredViewAsType(source, R.id.miles_textview, "field 'milesTextView'", TextView.class);
    target.costTextView = Utils.findRequiredViewAsType(source, R.id.cost_textview, "field 'costTextView'", TextView.class);
    target.providerTextView = Utils.findRequiredViewAsType(source, R.id.provider_textview, "field 'providerTextView'", TextView.class);
    target.notesTextView = Utils.findRequiredViewAsType(source, R.id.notes_textview, "field 'notesTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleServiceHistoryActivity.HistoryViewHolder target = this.target;
    // A second call to unbind ends here with an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeLayout = null;
    target.deleteView = null;
    target.surfaceView = null;
    target.summeryTextView = null;
    target.dateTextView = null;
    target.milesTextView = null;
    target.costTextView = null;
    target.providerTextView = null;
    target.notesTextView = null;
  }
}
