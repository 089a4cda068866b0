/*
 * Matches only when maintenanceDue is true; false or null leaves the vehicle out.
 */
package com.drameza.quavevan.livemap

import com.drameza.quavevan.entities.VehicleLite

class MaintenanceDueFilter: AdvancedFilter() {
    override val name: String = "Maintenance Due"
    override val key: String = "7"

    override fun matches(vehicle: VehicleLite): Boolean {
        return vehicle.maintenanceDue == true
    }
}
