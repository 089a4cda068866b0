/*
 * Delegated read-only properties that find a view by id on first read and keep it. Every bindView
 * overload routes through required, which wraps the lookup in a Lazy that runs once and throws if
 * the id is not found. The layout must therefore already be inflated when such a property is first
 * read.
 */
package com.drameza.quavevan.utils

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

private class Lazy<in T, out V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    /**
     * EMPTY marks a value not yet computed, so a null result from the initializer is cached too
     * rather than computed again.
     */
    private var value: Any? = EMPTY

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == EMPTY) {
            value = initializer(thisRef, property)
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }

    private object EMPTY
}

/**
 * Kotlin view binding: the view with the given id, looked up on first read; a missing view throws.
 */
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = bindView(this, id)

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = bindView(this, id)

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = bindView(this, id)

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = bindView(this, id)

@JvmName("bindViewOf") fun <V : View> bindView(activity: Activity, id: Int): ReadOnlyProperty<Any?, V> = required(id) { activity.findViewById(id) }

@JvmName("bindViewOf") fun <V : View> bindView(view: View, id: Int): ReadOnlyProperty<Any?, V> = required(id) { view.findViewById(id) }

/**
 * Needs fragment.view to exist at first read; while it is still null the !! throws before any
 * lookup happens.
 */
@JvmName("bindViewOf") fun <V : View> bindView(fragment: Fragment, id: Int): ReadOnlyProperty<Any?, V> = required(id) { fragment.view!!.findViewById(id) }

@JvmName("bindViewOf") fun <V : View> bindView(holder: RecyclerView.ViewHolder, id: Int): ReadOnlyProperty<Any?, V> = required(id) { holder.itemView.findViewById(id) }

private fun <V : View> required(id: Int, finder: () -> V?): ReadOnlyProperty<Any?, V> =
        Lazy { _: Any?, property -> finder() ?: throw IllegalStateException("View ID $id for '${property.name}' not found.") }
