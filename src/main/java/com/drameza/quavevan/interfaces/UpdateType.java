/*
 * Two-value enum separating data updates from interaction updates.
 */
package com.drameza.quavevan.interfaces;

public enum UpdateType {
    Data,
    Interaction
}
