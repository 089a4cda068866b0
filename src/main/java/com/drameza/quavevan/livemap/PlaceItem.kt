/*
 * Cluster item for a map place. Identity rests on key alone, so items with the same key are equal
 * and hash alike even when their position or name differ.
 */
package com.drameza.quavevan.livemap

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterItem

class PlaceItem(val key: String, var lat: Double, var long: Double, var name: String, var markerOptions: MarkerOptions) : ClusterItem {

    /**
     * The position is fixed at construction; changing lat or long later does not move the item.
     */
    private val mPosition: LatLng = LatLng(lat, long)

    override fun getPosition(): LatLng {
        return mPosition
    }

    override fun getSnippet(): String {
        return ""
    }

    override fun getTitle(): String {
        return ""
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return (other as? PlaceItem)?.key == this.key
    }
}
