package com.drameza.quavevan.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The private EMPTY sentinel, not null, marks the unset state, so a null result is cached and not
 * recomputed.
 */
private class Lazy<in T, out V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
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
