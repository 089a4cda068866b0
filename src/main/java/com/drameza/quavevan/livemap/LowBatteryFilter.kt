/*
 * Matches when batteryVolts is below 12.1; a reading of exactly 12.1 or a missing reading does not
 * match.
 */
package com.drameza.quavevan.livemap

import com.drameza.quavevan.entities.VehicleLite

class LowBatteryFilter: AdvancedFilter() {
    override val name: String = "Low Battery"
    override val key: String = "4"

    override fun matches(vehicle: VehicleLite): Boolean {
        return vehicle.batteryVolts != null && vehicle.batteryVolts < 12.1
    }
}
