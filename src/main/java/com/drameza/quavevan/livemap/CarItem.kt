package com.drameza.quavevan.livemap

import android.util.Size
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterItem

class CarItem(var lat: Double, var long: Double, passedData: MapMarkerOverlay.VehicleData, val index: Int, var markerOptions: MarkerOptions,
              val pindDesc: Size, val vehicleRect: MapMarkerOverlay.VehicleRect?) : ClusterItem {

    // Fixed at construction; later changes to lat/long don't move it
    private val initialPosition = LatLng(lat, long)

    override fun getPosition(): LatLng = initialPosition

    val vehicleData = passedData

    val tag: String
    get() = vehicleData.key

    override fun getSnippet(): String = ""

    //Vehicle title
    override fun getTitle(): String = ""

    /**
     * Hashes the key, current lat/long and heading. A null heading adds the text "null" to the
     * hashed string.
     */
    override fun hashCode(): Int =
            (vehicleData.key + lat.toString() + long.toString() + vehicleData.heading?.toString()).hashCode()

    /**
     * Equality uses the vehicle key alone, so items for one vehicle at different positions are
     * equal.
     */
    override fun equals(other: Any?): Boolean =
            if(other is CarItem) other.vehicleData.key == tag else false
}
