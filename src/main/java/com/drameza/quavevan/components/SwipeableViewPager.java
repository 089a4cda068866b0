/*
 * A `ViewPager` whose touch paging can be switched off through `swipe`. While it is false, both
 * touch callbacks return false without reaching `ViewPager`, so drags neither turn pages nor get
 * consumed by the pager.
 */
package com.drameza.quavevan.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeableViewPager extends ViewPager {

    private boolean swipe = true;

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeableViewPager(Context context) {
        super(context);
    }

    public boolean isSwipe() {
        return swipe;
    }

    public void setSwipe(boolean swipe) {
        this.swipe = swipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false never intercepts, so touches stay with the child views.
        if(!swipe) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The event is reported as unhandled and so passes back to the parent.
        if(!swipe) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

}
