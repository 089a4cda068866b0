/*
 * Info-window adapter that reuses one inflated view for every marker and only swaps the marker
 * title into vehicle_title. Because getInfoWindow returns a view, the Maps SDK uses it as the
 * whole window and does not ask getInfoContents.
 */
package com.drameza.quavevan.livemap

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.drameza.quavevan.R

class QuavevanCarItemsAdapter(private val context: Context) : GoogleMap.InfoWindowAdapter {

    /**
     * Inflated once at construction, so each call overwrites the previous title.
     */
    private val contentsView: View = LayoutInflater.from(context).inflate(R.layout.map_info_window_dialog, null)

    override fun getInfoWindow(marker: Marker?): View {
        with(contentsView.findViewById(R.id.vehicle_title) as TextView) {
            text = marker?.title
        }

        return contentsView
    }

    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

}
