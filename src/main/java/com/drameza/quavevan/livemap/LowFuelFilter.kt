/*
 * Matches when fuelLevel is below the user's lowFuelTankThreshold, e.g. 10 under 15; a null level
 * compares as 0, so it does not match.
 */
package com.drameza.quavevan.livemap

import com.drameza.quavevan.entities.VehicleLite
import com.drameza.quavevan.model.UserModel

class LowFuelFilter: AdvancedFilter() {
    override val name: String = "Low Fuel Level"
    override val key: String = "6"

    override fun matches(vehicle: VehicleLite): Boolean {
        return (vehicle.fuelLevel?.toDouble()?.compareTo(UserModel.user().lowFuelTankThreshold) ?: 0) < 0
    }
}
