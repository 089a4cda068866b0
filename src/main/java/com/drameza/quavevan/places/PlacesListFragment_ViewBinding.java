/*
 * Connects PlacesListFragment to its layout: it finds the add button, the empty-state text, the
 * list and the refresh layout by id and assigns them to the fragment's fields. It also sends
 * add-button clicks to newPlace. unbind clears those fields and removes the click listener, and it
 * may be called only once.
 */
package com.drameza.quavevan.places;

import android.support.annotation.CallSuper;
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

public class PlacesListFragment_ViewBinding implements Unbinder {
  private PlacesListFragment target;

  /**
   * Kept so unbind can remove the listener from the same view after the fragment's fabAdd field
   * has been cleared.
   */
  private View fabAddView;

  @UiThread
  public PlacesListFragment_ViewBinding(final PlacesListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnCreatePlace, "field 'fabAdd' and method 'newPlace'");
    target.fabAdd = Utils.castView(view, R.id.btnCreatePlace, "field 'fabAdd'", FloatingActionButton.class);
    fabAddView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread
    // re-enables it. A quick double tap therefore starts PlaceActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.newPlace();
      }
    });
    target.txtAddPlacesEmpty = Utils.findRequiredViewAsType(source, R.id.txtAddPlacesEmpty, "field 'txtAddPlacesEmpty'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.listRefreshable, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacesListFragment target = this.target;
    // A second unbind fails here, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabAdd = null;
    target.txtAddPlacesEmpty = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;

    // The anonymous listener captures the fragment, so removing it stops the button from keeping
    // the fragment reachable after unbind.
    fabAddView.setOnClickListener(null);
    fabAddView = null;
  }
}
