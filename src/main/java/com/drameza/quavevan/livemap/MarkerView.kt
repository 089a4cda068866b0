/*
 * Abstract image view for map markers. Subclasses hold selection, heading, position and color, and
 * the view sizes itself to its drawable's intrinsic size and draws it centred and unscaled.
 */
package com.drameza.quavevan.livemap

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.widget.ImageView
import com.google.android.gms.maps.model.LatLng

abstract class MarkerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    abstract var markerSelected: Boolean

    abstract var heading: Int?

    abstract var latLng: LatLng

    abstract var color: Int

    init {
        scaleType = ImageView.ScaleType.CENTER
    }

    /**
     * Ignores the parent's measure specs. An image must be set before measuring, because the size
     * is read from the drawable.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        with(drawable) {
            setMeasuredDimension(intrinsicWidth, intrinsicHeight)
        }
    }
}
