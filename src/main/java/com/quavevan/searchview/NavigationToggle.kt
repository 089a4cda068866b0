/*
 * An image view whose drawable state carries one custom flag: back while editing, drawer
 * otherwise. A state-list drawable can use that flag to pick its icon. Changing editing logs the
 * change and rebuilds the drawable state through onCreateDrawableState, which merges in exactly
 * one of the two flags.
 */
package com.quavevan.searchview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView

/**
 * An [ImageView] with two drawable states: [STATE_DRAWER] and [STATE_BACK]. Setting
 * [editing] will toggle this view's state.
 */
class NavigationToggle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = -1
) :
        ImageView(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        /**
         * Single-attribute arrays. Exactly one of them is merged into the drawable state at any
         * time.
         */
        private val STATE_BACK = intArrayOf(R.attr.state_back)
        private val STATE_DRAWER = intArrayOf(R.attr.state_drawer)
    }

    var editing: Boolean = false
        set(value) {
            Log.i("NavigationToggle", if (value) "Edit TRUE" else "Edit FALSE")
            field = value
            // Makes the view call onCreateDrawableState again, so the drawable shows the new flag.
            refreshDrawableState()
        }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState: IntArray
        if (editing) {
            Log.i("NavigationToggle", "Setting state back")
            // Reserves one extra slot in the state array. mergeDrawableStates writes the single
            // custom state into that free space.
            drawableState = super.onCreateDrawableState(extraSpace + 1)
            View.mergeDrawableStates(drawableState, STATE_BACK)
        } else {
            Log.i("NavigationToggle", "Setting state drawer")
            drawableState = super.onCreateDrawableState(extraSpace + 1)
            View.mergeDrawableStates(drawableState, STATE_DRAWER)
        }
        return drawableState
    }
}
