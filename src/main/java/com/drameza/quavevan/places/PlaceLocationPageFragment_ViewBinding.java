/*
 * Binds the fragment's view fields and the Next button click for Butter Knife. The constructor
 * looks up each required view by id, stores it in the fragment and sends debounced Next clicks to
 * onNext. unbind clears those fields and the listener, and throws if called a second time.
 */
package com.drameza.quavevan.places;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.drameza.quavevan.R;
import com.drameza.quavevan.views.InterceptingMapView;

import xyz.sahildave.widget.SearchViewLayout;

public class PlaceLocationPageFragment_ViewBinding implements Unbinder {
  private PlaceLocationPageFragment target;

  private View btnNextView;

  @UiThread
  public PlaceLocationPageFragment_ViewBinding(final PlaceLocationPageFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchViewLayout = Utils.findRequiredViewAsType(source, R.id.search_view_container, "field 'searchViewLayout'", SearchViewLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", InterceptingMapView.class);
    // The button is looked up once as a plain View because it serves as both a field and a click
    // target. It is kept in btnNextView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onNext'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    target.mapScale = Utils.findRequiredViewAsType(source, R.id.scaleView, "field 'mapScale'", MapScaleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceLocationPageFragment target = this.target;
    // A null target means unbind already ran, so a second call fails instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.searchViewLayout = null;
    target.mapView = null;
    target.btnNext = null;
    target.mapScale = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
