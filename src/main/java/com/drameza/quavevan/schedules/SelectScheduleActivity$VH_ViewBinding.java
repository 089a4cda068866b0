/*
 * Wires a VH row holder to its views by putting the name label and check box into the holder's
 * fields and attaching debounced click listeners on the edit and delete views that call
 * onEditClicked and onDeleteClicked. unbind reverses this by clearing those fields, removing both
 * listeners and dropping its own references. It works only once: a second call finds target null
 * and throws.
 */
package com.drameza.quavevan.schedules;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class SelectScheduleActivity$VH_ViewBinding implements Unbinder {
  private SelectScheduleActivity.VH target;

  private View editView;

  private View deleteView;

  @UiThread
  public SelectScheduleActivity$VH_ViewBinding(
      final SelectScheduleActivity.VH target, View source) {
    this.target = target;

    View view;
    target.scheduleName = Utils.findRequiredViewAsType(source, R.id.scheduleName, "field 'scheduleName'", TextView.class);
    target.scheduleSelected = Utils.findRequiredViewAsType(source, R.id.scheduleSelected, "field 'scheduleSelected'", CheckBox.class);
    // findRequiredView throws if the layout has no edit_view, and this description string names
    // the bound method in that error message.
    view = Utils.findRequiredView(source, R.id.edit_view, "method 'onEditClicked'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_view, "method 'onDeleteClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectScheduleActivity.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scheduleName = null;
    target.scheduleSelected = null;

    // Each listener is removed from its view before the reference is dropped, so the view no
    // longer holds a path back to the holder.
    editView.setOnClickListener(null);
    editView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
