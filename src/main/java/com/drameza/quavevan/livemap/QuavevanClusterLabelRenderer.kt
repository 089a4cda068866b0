/*
 * Renders car label items for a Google Maps cluster manager so that labels show one by one and
 * grouped labels vanish. shouldRenderAsCluster decides grouping from the item count and the shared
 * MapMarkerOverlay.shouldCluster flag. Single items get a marker built from their own
 * MarkerOptions, and that marker is tagged with the item's labelRect.
 */
package com.drameza.quavevan.livemap

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View

import com.github.alexjlockwood.kyrie.KyrieDrawable
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.VisibleRegion
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.drameza.quavevan.R
import com.drabetix.materialspinner.ContextUtil

import java.util.HashMap

import org.apache.commons.collections4.map.ListOrderedMap

class QuavevanClusterLabelRenderer(private val context: Context,
                                private val map: GoogleMap,
                                private val clusterManager: ClusterManager<CarLabelItem>)
    : DefaultClusterRenderer<CarLabelItem>(context, map, clusterManager) {

    private var cluster: Cluster<CarLabelItem>? = null

    private var visibleRegion: VisibleRegion? = null

    private val clusterIconGenerator = IconGenerator(context)

    private val clusterItemIconGenerator = IconGenerator(context)

    private val markerClusterView: View = LayoutInflater.from(context).inflate(R.layout.marker_cluster_layout, null, false)

    private val markerView: View = LayoutInflater.from(context).inflate(R.layout.marker_label_layout, null, false)

    private val clusterDrawable: KyrieDrawable = com.drameza.quavevan.livemap.MarkerGenerator.newMarker(true, null, ContextUtil.getPrimaryColor(context))

    private var icon: Bitmap? = null

    private val iconDrawable: KyrieDrawable = com.drameza.quavevan.livemap.MarkerGenerator.newMarker(false, null, ContextUtil.getPrimaryColor(context))

    private var shouldCluster = true

    private val vehicleTags = ListOrderedMap<String, MapMarkerOverlay.VehicleTag>()

    private var addedMarkersOnMap = HashMap<CarLabelItem, Marker>()

    override fun shouldRenderAsCluster(cluster: Cluster<CarLabelItem>?): Boolean {
        this.cluster = cluster
        // A cluster of 3 gives 3 > 3, which is false, so its labels are drawn one by one; a
        // cluster of 4 is grouped only when MapMarkerOverlay.shouldCluster is true. A null cluster
        // falls back to 4, which leaves the decision to the flag alone.
        shouldCluster = ((cluster?.size ?: 4) > 3) && MapMarkerOverlay.shouldCluster
        return shouldCluster
    }

    override fun onBeforeClusterItemRendered(item: CarLabelItem?, markerOptions: MarkerOptions?) {
        markerOptions?.icon(item?.markerOptions?.icon)
        // The anchor comes from MarkerGenerator.labelAnchor rather than from the item, so every
        // label shares one anchor point.
        markerOptions?.anchor(com.drameza.quavevan.livemap.MarkerGenerator.labelAnchor.x, com.drameza.quavevan.livemap.MarkerGenerator.labelAnchor.y)
        // Position, zIndex, draggable and flat are copied only when the item has MarkerOptions;
        // otherwise the values already in markerOptions stay.
        item?.markerOptions?.position?.let { position ->
            markerOptions?.position(position)
        }
        item?.markerOptions?.zIndex?.let { zIndex ->
            markerOptions?.zIndex(zIndex)
        }
        item?.markerOptions?.isDraggable?.let { draggable ->
            markerOptions?.draggable(draggable)
        }
        item?.markerOptions?.isFlat?.let { flat ->
            markerOptions?.flat(flat)
        }
    }

    override fun onClusterRendered(cluster: Cluster<CarLabelItem>?, marker: Marker?) {
        // The base class has already placed the cluster marker, so removing it here means a
        // grouped set of labels leaves nothing on the map.
        marker?.remove()
    }

    override fun onClusterItemRendered(clusterItem: CarLabelItem?, marker: Marker?) {
        // Keeps the item's labelRect on the marker so it can be read back from the Marker itself.
        marker?.tag = clusterItem?.labelRect
    }
}
