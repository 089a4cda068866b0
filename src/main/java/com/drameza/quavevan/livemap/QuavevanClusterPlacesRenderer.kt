/*
 * Renders place items on the map. Whether places group depends only on the shared
 * MapMarkerOverlay.shouldClusterPlaces flag, and grouped markers are hidden. Each single place
 * takes its icon and options from its own MarkerOptions and carries its key and name on the
 * marker.
 */
package com.drameza.quavevan.livemap

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

class QuavevanClusterPlacesRenderer(context: Context,
                                 map: GoogleMap,
                                 clusterManager: ClusterManager<PlaceItem>)
    : DefaultClusterRenderer<PlaceItem>(context, map, clusterManager) {

    override fun shouldRenderAsCluster(cluster: Cluster<PlaceItem>?): Boolean {
        // Cluster size plays no part here, unlike the two car renderers.
        return MapMarkerOverlay.shouldClusterPlaces
    }

    override fun onBeforeClusterItemRendered(item: PlaceItem?, markerOptions: MarkerOptions?) {
        markerOptions?.icon(item?.markerOptions?.icon)
        markerOptions?.anchor(MarkerGenerator.markerAnchor.x, MarkerGenerator.markerAnchor.y)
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
        // With y at 0, the info window sits at the top of the icon, at the same horizontal point
        // as the icon anchor.
        markerOptions?.infoWindowAnchor(MarkerGenerator.markerAnchor.x, 0F)
    }

    override fun onClusterRendered(cluster: Cluster<PlaceItem>?, marker: Marker?) {
        // The marker is hidden rather than removed, so it stays on the map but draws nothing.
        marker?.isVisible = false
    }

    override fun onClusterItemRendered(clusterItem: PlaceItem?, marker: Marker?) {
        marker?.tag = clusterItem?.key
        // The title is the text the map's default info window shows.
        marker?.title = clusterItem?.name
    }

}
