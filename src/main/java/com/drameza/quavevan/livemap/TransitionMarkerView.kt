/*
 * Marker view that shows the morph MarkerGenerator builds between the small and large pin. Each
 * constructor and each setTransition call replaces the drawable with a new one built from the
 * stored color. A color change therefore takes effect at the next transition. Nothing animates
 * until setTransition is called with playImmediate or playTransition is called.
 */
package com.drameza.quavevan.livemap

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import com.github.alexjlockwood.kyrie.KyrieDrawable
import com.google.android.gms.maps.model.LatLng

@SuppressLint("ViewConstructor")
class TransitionMarkerView : MarkerView {

    override var markerSelected: Boolean = false

    override var heading: Int? = null

    private var toSelected: Boolean = true

    override var latLng: LatLng = LatLng(0.0, 0.0)

    override var color: Int = Color.CYAN

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        scaleType = ImageView.ScaleType.CENTER
        this.toSelected = true
        this.color = Color.CYAN
        markerSelected = false
        latLng = LatLng(0.0, 0.0)
        // With no arguments, the drawable is an unselected-to-selected morph in cyan with no
        // heading.
        setImageDrawable(MarkerGenerator.newAnimatedMarker(markerSelected, toSelected, null, color))
    }

    constructor(context: Context, fromSelected: Boolean, toSelected: Boolean, latLng: LatLng, heading: Int?, color: Int)
            : super(context) {
        scaleType = ImageView.ScaleType.CENTER
        this.toSelected = toSelected
        this.color = color
        markerSelected = fromSelected
        this.latLng = latLng
        this.heading = heading
        setImageDrawable(MarkerGenerator.newAnimatedMarker(fromSelected, toSelected, heading, color))
    }

    fun setTransition(fromSelected: Boolean, toSelected: Boolean, heading: Int?, playImmediate: Boolean = false) {
        this.toSelected = toSelected
        // markerSelected records the starting state, not the target; toSelected holds the target.
        markerSelected = fromSelected
        this.heading = heading

        with(MarkerGenerator.newAnimatedMarker(fromSelected, toSelected, heading, color)) {
            addListener(KyrieListener())
            setImageDrawable(this)
            if (playImmediate) {
                with(drawable as KyrieDrawable) {
                    start()
                }
            }
        }
    }

    fun playTransition() {
        with(drawable as KyrieDrawable) {
            // Rewinding to zero makes each call replay the whole morph instead of resuming where
            // it stopped.
            setCurrentPlayTime(0)
            start()
        }
    }
}
