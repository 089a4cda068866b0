/*
 * Scroll view that can be locked, and that reports two gestures to an OnOverScrollListener. Every
 * touch goes first to a gesture detector. While scrolling is disabled, the view takes touches
 * without scrolling, and an upward drag calls onOpen. While scrolling is enabled, normal scrolling
 * runs, and repeated overscroll at the top edge is counted until onClose fires. The
 * scrollingEnabled flag switches between these two modes, and a listener must be set before either
 * callback can run.
 */
package com.drameza.quavevan.views;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private boolean scrollingEnabled = true;
    GestureDetectorCompat gestureDetector;
    OnOverScrollListener listener;
    /**
     * Counts top-edge overscroll callbacks; it is reset only when onClose fires, so counts from
     * separate pulls add up.
     */
    int pullCounter = 0;

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomScrollView(Context context) {
        super(context);
        init(context);
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    void init(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            private static final String DEBUG_TAG = "Gestures";

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {

                // distanceY is the previous Y minus the current Y, so it is positive when the
                // finger moves up.
                if(!scrollingEnabled && distanceY > 0){
                    listener.onOpen();
                }

                return true;
            }
        });
    }

    public void setOnOverscrollListener(OnOverScrollListener listener){
        this.listener = listener;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector is fed before the enabled check so that onScroll still sees drags while
        // scrolling is disabled.
        gestureDetector.onTouchEvent(ev);

        if (isScrollingEnabled()) {
            return super.onTouchEvent(ev);
        }

        // Returning true keeps the rest of the gesture coming to this view, even though the
        // ScrollView does not move.
        return true;
    }

    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY){
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if(isScrollingEnabled()) {
            // Example: being clamped at scrollY 0 five times gives counts 1 to 5; at 5 the test
            // passes, onClose fires and the count restarts at 0.
            if (scrollY == 0 && clampedY) {
                pullCounter++;
                if (pullCounter > 4) {
                    listener.onClose();
                    pullCounter = 0;
                }
            }
        }
    }

    public interface OnOverScrollListener{
        void onOpen();
        void onClose();
    }

}
