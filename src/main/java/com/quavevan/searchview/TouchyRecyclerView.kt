/*
 * A recycler view that calls onTouched during touch interception while monitorTouch is on, and
 * still returns the normal interception result.
 */
package com.quavevan.searchview

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

class TouchyRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr) {

    var monitorTouch = false
    var onTouched: OnTouched? = null

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        val result = super.onInterceptTouchEvent(e)

        // ACTION_DOWN is skipped, so a following move or up fires the callback; a null event fires
        // it too.
        if (monitorTouch && (e == null || e.actionMasked != MotionEvent.ACTION_DOWN)) {
            onTouched?.onTouched()
        }

        return result
    }

    interface OnTouched {
        fun onTouched()
    }
}
