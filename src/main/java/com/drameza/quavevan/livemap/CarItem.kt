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
     * Hashes the key, current lat/long and heading, the same values equals compares. The cluster
     * renderer keys its markers by item, so a moved or turned vehicle gets a new marker.
     */
    override fun hashCode(): Int =
            (vehicleData.key + lat.toString() + long.toString() + vehicleData.heading?.toString()).hashCode()

    /**
     * Equality uses the vehicle key, lat/long and heading, matching hashCode.
     */
    override fun equals(other: Any?): Boolean =
            if(other is CarItem) other.vehicleData.key == tag && other.lat == lat && other.long == long &&
                    other.vehicleData.heading == vehicleData.heading else false
}
