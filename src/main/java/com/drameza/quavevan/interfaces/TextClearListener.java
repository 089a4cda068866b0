/*
 * Single callback run when text is cleared, taking no arguments.
 */
package com.drameza.quavevan.interfaces;

public interface TextClearListener {
    void textCleared();
}
