/*
 * Handles the map camera settling. It forwards the idle event to the overlay's three cluster
 * managers, stores the visible bounds, and recomputes the shared clustering flags from zoom and
 * settings before refreshing on-screen markers. Labels are re-checked 200 ms later, and only when
 * the zoom changed.
 */
package com.drameza.quavevan.livemap

import com.google.android.gms.maps.GoogleMap
import com.drameza.quavevan.utils.PreferencesUtil
import timber.log.Timber

internal class ClusterCameraIdleListener(private val overlay: MapMarkerOverlay) : GoogleMap.OnCameraIdleListener {
    override fun onCameraIdle() {
        if (overlay.clusterManagerForVehiclePins is GoogleMap.OnCameraIdleListener) {
            (overlay.clusterManagerForVehiclePins as GoogleMap.OnCameraIdleListener).onCameraIdle()
            (overlay.clusterManagerForVehicleLabels as GoogleMap.OnCameraIdleListener).onCameraIdle()
            (overlay.clusterManagerForPlacesPins as GoogleMap.OnCameraIdleListener).onCameraIdle()
        }

        val visibleRegion = overlay.map.projection.visibleRegion
        overlay.currentScreen = visibleRegion.latLngBounds
        // Vehicles cluster only at zoom 15 or below (14.5 clusters, 15.2 does not) and only when
        // both the user setting and the overlay allow it. Places cluster at zoom 10 or below.
        MapMarkerOverlay.shouldCluster = overlay.map.cameraPosition.zoom <= 15f &&
                PreferencesUtil.getMapShowClusters() && overlay.clusteringAllowed
        MapMarkerOverlay.shouldClusterPlaces = overlay.map.cameraPosition.zoom <= 10f
        overlay.updateClusterItemMarkersOnScreen()

        //Determining if the current zoom level changed
        if (overlay.currentZoomLevel != overlay.map.cameraPosition.zoom) {
            // Update label visibility after a short delay
            overlay.postDelayed({
                Timber.d("Show/hide labels onCameraIdle")
                overlay.determineLabelsVisibilityBasedOnIntersections()
                overlay.currentZoomLevel = overlay.map.cameraPosition.zoom
            }, 200)
        }
    }
}
