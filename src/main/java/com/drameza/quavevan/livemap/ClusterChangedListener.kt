/*
 * Implements the overlay's cluster-change callback as a no-op.
 */
package com.drameza.quavevan.livemap

class ClusterChangedListener : MapMarkerOverlay.OnClusterChanged {
    override fun onClusterChanged() {
        // DO nothing
    }

}
