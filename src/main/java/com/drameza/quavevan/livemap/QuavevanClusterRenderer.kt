/*
 * Renders car items for a Google Maps cluster manager, drawing groups of more than three as a
 * count badge when the shared MapMarkerOverlay.shouldCluster flag allows it. The constructor wires
 * a drawable background and an inflated layout into one IconGenerator, which
 * onBeforeClusterRendered then uses to make each badge bitmap. Single cars take their marker from
 * their own MarkerOptions and are tagged with their vehicleRect. Each change to the set of
 * clusters is passed on to a listener once setListener has supplied one.
 */
package com.drameza.quavevan.livemap

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View

import com.github.alexjlockwood.kyrie.KyrieDrawable
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.drameza.quavevan.R
import com.drabetix.materialspinner.ContextUtil

class QuavevanClusterRenderer(context: Context,
                           map: GoogleMap,
                           clusterManager: ClusterManager<CarItem>)
    : DefaultClusterRenderer<CarItem>(context, map, clusterManager) {

    private var cluster: Cluster<CarItem>? = null

    private val clusterIconGenerator = IconGenerator(context)

    private val markerClusterView: View = LayoutInflater.from(context).inflate(R.layout.marker_cluster_layout, null, false)

    private val clusterDrawable: KyrieDrawable = MarkerGenerator.newClusterMarker(ContextUtil.getPrimaryColor(context))

    private var shouldCluster = true

    private var listener: MapMarkerOverlay.OnClusterChanged? = null

    /**
     * The background and content view must be set before makeIcon is called, because every badge
     * is drawn from this one generator.
     */
    init {
        clusterIconGenerator.setBackground(clusterDrawable)
        clusterIconGenerator.setContentView(markerClusterView)
    }

    override fun onClustersChanged(clusters: MutableSet<out Cluster<CarItem>>?) {
        // The base class runs first, so its own cluster handling is finished before the listener
        // hears of the change; with no listener set, nothing is notified.
        super.onClustersChanged(clusters)
        listener?.onClusterChanged()
    }

    override fun shouldRenderAsCluster(cluster: Cluster<CarItem>?): Boolean {
        this.cluster = cluster
        shouldCluster = ((cluster?.size ?: 4) > 3) && MapMarkerOverlay.shouldCluster
        return shouldCluster
    }

    override fun onBeforeClusterItemRendered(item: CarItem?, markerOptions: MarkerOptions?) {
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
    }

    override fun onBeforeClusterRendered(cluster: Cluster<CarItem>?, markerOptions: MarkerOptions?) {
        // A null cluster counts as 0 and gets the badge text 0.
        val count = cluster?.size ?: 0
        var icon: Bitmap
        // Counts below 100 show exactly, and larger ones are bucketed: 250 shows 200+ and 1500
        // shows 1000+. A count above 1000000 falls through to its exact number.
        if (count < 100) {
            icon = clusterIconGenerator.makeIcon(count.toString())
            markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(icon))
        } else {
            // Large clusters show a bucketed label instead of the exact count
            val originalCount = when (count) {
                in 100..199 -> "100+"
                in 200..499 -> "200+"
                in 500..999 -> "500+"
                in 1000..1000000 -> "1000+"
                else -> cluster?.size.toString()
            }
            icon = clusterIconGenerator.makeIcon(originalCount)
            markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(icon))
        }
        // Clusters draw above any marker with a lower zIndex.
        markerOptions?.zIndex(30002F)
        markerOptions?.anchor(MarkerGenerator.clusterAnchor.x, MarkerGenerator.clusterAnchor.y)
    }

    override fun onClusterItemRendered(clusterItem: CarItem?, marker: Marker?) {
        marker?.tag = clusterItem?.vehicleRect
    }

    fun setListener(onClusterChangedListener: MapMarkerOverlay.OnClusterChanged) {
        listener = onClusterChangedListener
    }
}
