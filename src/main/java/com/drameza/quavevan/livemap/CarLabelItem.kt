package com.drameza.quavevan.livemap

import android.util.Size
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterItem

class CarLabelItem(val key: String, val lat: Double, val long: Double, passedData: MapMarkerOverlay.VehicleData?, val index: Int,
                   var markerOptions: MarkerOptions?, val labelDesc: Size?, val labelRect: MapMarkerOverlay.LabelRect?) : ClusterItem {

    /**
     * Taken once at construction from lat/long.
     */
    private val initialPosition = LatLng(lat, long)

    override fun getPosition(): LatLng = initialPosition

    val vehicleData = passedData

    val tag: String
        get() = key

    override fun getSnippet(): String = ""

    //Vehicle title
    override fun getTitle(): String = ""

    /**
     * Hashes key, lat/long and heading, the same values equals compares. The cluster renderer keys
     * its markers by item, so a moved or turned vehicle gets a new label marker.
     */
    override fun hashCode(): Int =
            (key + lat.toString() + long.toString() + vehicleData?.heading?.toString()).hashCode()

    /**
     * Equality uses key, lat/long and heading, matching hashCode.
     */
    override fun equals(other: Any?): Boolean =
            if(other is CarLabelItem) other.key == key && other.lat == lat && other.long == long &&
                    other.vehicleData?.heading == vehicleData?.heading else false
}
