package com.drameza.quavevan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

/**
 * MapView that keeps its touches from the parents (pager, scroll view), so dragging pans the map.
 */
public class InterceptingMapView extends MapView {

    public InterceptingMapView(Context context) {
        super(context);
    }

    public InterceptingMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }
}
