/*
 * Info-window adapter that inflates the tag list-item layout anew on each call and returns it as
 * the window contents.
 */
package com.drameza.quavevan.livemap

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.drameza.quavevan.R

class MarkerInfoWindowAdapter(private val context: Context) : GoogleMap.InfoWindowAdapter {
    /**
     * Inflated with a null parent, so the layout root's params are dropped.
     */
    override fun getInfoContents(marker: Marker?): View {
        val layout = LayoutInflater.from(context).inflate(R.layout.list_item_tag, null)

        return layout
    }

    override fun getInfoWindow(marker: Marker?): View {
        TODO("not implemented")
    }
}
