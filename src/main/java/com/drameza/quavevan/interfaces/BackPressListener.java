/*
 * Asks whether the back press will be handled, then handles it.
 */
package com.drameza.quavevan.interfaces;

public interface BackPressListener {

    boolean willHandleBackPressed();

    void onBackPressed();
}
