/*
 * Callback for changing a trip's tag or its driver.
 */
package com.drameza.quavevan.interfaces;

import com.drameza.quavevan.entities.Trip;

public interface OnTripWidgetItemListener {

    void onChangeTag(Trip trip);

    void onChangeDriver(Trip trip);
}
