/*
 * Matches only when the location's motionStatus is exactly "moving"; a vehicle with no location
 * never matches.
 */
package com.drameza.quavevan.livemap

import com.drameza.quavevan.entities.VehicleLite

class InMotionFilter: AdvancedFilter() {
    override val name: String = "In Motion"
    override val key: String = "1"

    override fun matches(vehicle: VehicleLite): Boolean {
        return vehicle.location?.motionStatus == "moving"
    }
}
