/*
 * Base for the live map's advanced filters: each one supplies a key, a display name and a test on
 * a VehicleLite, and the companion holds the registry of all of them.
 */
package com.drameza.quavevan.livemap

import com.drameza.quavevan.entities.VehicleLite

abstract class AdvancedFilter {
    companion object {

        val list: List<AdvancedFilter>
            get() {
                return filterList
            }

        /**
         * Returns the first registered filter with an equal key, or null if none matches.
         */
        fun find(key: String): AdvancedFilter? {
            filterList.forEach {
                if (it.key == key)
                    return it
            }

            return null
        }

        private val filterList = arrayListOf(
                InMotionFilter(),
                ParkedFilter(),
                StaleLocationFilter(),
                LowBatteryFilter(),
                CheckEngineLightOnFilter(),
                LowFuelFilter(),
                MaintenanceDueFilter())
    }

    abstract val key: String

    abstract val name: String

    abstract fun matches(vehicle: VehicleLite): Boolean
}
