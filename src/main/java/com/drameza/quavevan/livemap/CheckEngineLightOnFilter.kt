/*
 * Matches when milStatus is present and is any value other than exactly "green"; a null status
 * never matches.
 */
package com.drameza.quavevan.livemap

import com.drameza.quavevan.entities.VehicleLite

class CheckEngineLightOnFilter: AdvancedFilter() {
    override val name: String = "Check Engine Light On"
    override val key: String = "5"

    override fun matches(vehicle: VehicleLite): Boolean {
        return vehicle.milStatus != null && vehicle.milStatus != "green"
    }
}
