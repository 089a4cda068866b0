/*
 * Camera animation callback that ignores both finish and cancel events.
 */
package com.drameza.quavevan.livemap

import com.google.android.gms.maps.GoogleMap

class ZoomAllVehiclesCallback : GoogleMap.CancelableCallback {
    override fun onFinish() {
        // DO nothing
    }

    override fun onCancel() {
        // DO nothing
    }
}
