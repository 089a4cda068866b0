package com.quavevan.searchview

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.tooltip.Tooltip
import kotlin.properties.ReadOnlyProperty

/**
 * The child view with the given id, looked up on first read; a missing view throws.
 */
internal fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> =
        Lazy { view, _ -> view.findViewById<V>(id) ?: throw IllegalStateException("View ID $id not found.") }

internal fun hideSoftKeyboard(view: View) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Tooltip 0.1.9 draws its arrow unless the arrow is given no height.
 */
internal fun Tooltip.Builder.setArrowEnabled(enabled: Boolean): Tooltip.Builder = if (enabled) this else setArrowHeight(0)

internal fun Tooltip.Builder.show(): Tooltip = build().apply { show() }
