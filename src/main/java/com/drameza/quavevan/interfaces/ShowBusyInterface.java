/*
 * Single callback taking a flag for whether to show busy state.
 */
package com.drameza.quavevan.interfaces;

public interface ShowBusyInterface {
    void showBusy(boolean toDo);
}
