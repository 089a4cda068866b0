/*
 * Advanced filter keyed "3" that matches vehicles whose location motionStatus is "stale". A
 * vehicle with no location never matches.
 */
package com.drameza.quavevan.livemap

import com.drameza.quavevan.entities.VehicleLite

class StaleLocationFilter : AdvancedFilter() {
    override val name: String = "Stale Location"

    override val key: String = "3"

    override fun matches(vehicle: VehicleLite): Boolean {
        return vehicle.location?.motionStatus == "stale"
    }
}
