/*
 * Connects SelectScheduleActivity to its layout by finding the RecyclerView into the activity's
 * recyclerView field and making the btnAddNew view call addNewSchedule through a debounced click
 * listener. unbind clears that field and listener. It throws if it is called a second time.
 */
package com.drameza.quavevan.schedules;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class SelectScheduleActivity_ViewBinding implements Unbinder {
  private SelectScheduleActivity target;

  private View addNewView;

  @UiThread
  public SelectScheduleActivity_ViewBinding(SelectScheduleActivity target) {
    // With no source given, lookups start at the window's decor view, so setContentView must have
    // run first, as it does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectScheduleActivity_ViewBinding(final SelectScheduleActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnAddNew, "method 'addNewSchedule'");
    addNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewSchedule();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectScheduleActivity target = this.target;
    // A null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    addNewView.setOnClickListener(null);
    addNewView = null;
  }
}
