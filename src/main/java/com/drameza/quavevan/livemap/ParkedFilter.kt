/*
 * Advanced filter keyed "2" that matches vehicles whose location motionStatus is "stopped". A
 * vehicle with no location never matches.
 */
package com.drameza.quavevan.livemap

import com.drameza.quavevan.entities.VehicleLite

class ParkedFilter : AdvancedFilter() {
    override val name: String = "Parked"

    override val key: String = "2"

    override fun matches(vehicle: VehicleLite): Boolean {
        return vehicle.location?.motionStatus == "stopped"
    }
}
