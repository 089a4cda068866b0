/*
 * Callback the stats widget invokes when its scroll listener asks for more months.
 */
package com.drameza.quavevan.livemap.widgets

interface VehicleStatsListener {
    fun needMoreVehicleStats()
}
