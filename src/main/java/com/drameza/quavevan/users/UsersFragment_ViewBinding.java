/*
 * Binds the fragment's error text, add button, swipe layout and list to its fields, and routes
 * clicks on the add button to addUser. The button view is also kept in its own field so unbind can
 * remove its click listener after nulling the fragment's fields. A second unbind throws because
 * the target is cleared first.
 */
package com.drameza.quavevan.users;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drameza.quavevan.R;

public class UsersFragment_ViewBinding implements Unbinder {
  private UsersFragment target;

  private View fabAddView;

  @UiThread
  public UsersFragment_ViewBinding(final UsersFragment target, View source) {
    this.target = target;

    View view;
    target.txtErrorMessage = Utils.findRequiredViewAsType(source, R.id.txtErrorMessage, "field 'txtErrorMessage'", TextView.class);
    // The button is looked up and cast in two steps because the uncast view is also needed to
    // attach the click listener and to clear it later.
    view = Utils.findRequiredView(source, R.id.fabAdd, "field 'fabAdd' and method 'addUser'");
    target.fabAdd = Utils.castView(view, R.id.fabAdd, "field 'fabAdd'", FloatingActionButton.class);
    fabAddView = view;
    // The debouncing listener drops a click that follows another too quickly, so one quick double
    // tap does not start UserActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addUser();
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtErrorMessage = null;
    target.fabAdd = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;

    // Removing the listener stops the button from calling into the fragment after unbinding.
    fabAddView.setOnClickListener(null);
    fabAddView = null;
  }
}
