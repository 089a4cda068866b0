package com.drameza.quavevan.livemap

import com.drameza.quavevan.entities.VehicleLite

/**
 * Maps a vehicle to its key
 */
internal object VehicleKeySelector : (VehicleLite) -> String {
    /**
     * Lets the object stand wherever a (VehicleLite) -> String key function is expected.
     */
    override fun invoke(vehicle: VehicleLite): String {
        return vehicle.key
    }

}
