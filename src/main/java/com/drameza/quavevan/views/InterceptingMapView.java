package com.drameza.quavevan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

/**
 * A MapView inside a scrolling parent: while a finger is on the map, the parents do not take the
 * gesture, so the map pans instead of the page.
 */
public class InterceptingMapView extends MapView {
  public InterceptingMapView(Context context) {
    super(context);
  }

  public InterceptingMapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public InterceptingMapView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (getParent() != null)
      getParent().requestDisallowInterceptTouchEvent(true);
    return super.dispatchTouchEvent(ev);
  }
}
