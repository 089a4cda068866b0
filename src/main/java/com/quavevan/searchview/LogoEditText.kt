/*
 * An edit text that, once a logo is set and showing is turned on, draws only that logo and skips
 * the normal text drawing. Setting a logo marks its bounds stale and invalidates the view. The
 * next draw then recomputes the bounds from the view's current height and draws the logo.
 */
package com.quavevan.searchview

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

/**
 * An [AppCompatEditText] that can draw a logo in place of its contents.
 */
class LogoEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
        AppCompatEditText(context, attrs, defStyleAttr) {

    private var showLogo: Boolean = false
    private var logo: Drawable? = null

    /**
     * Set by setLogo and cleared in onDraw, so bounds are computed with the height the view has at
     * draw time, not at the moment the logo is set.
     */
    private var dirty: Boolean = false

    init {
        // In the layout editor preview, the bundled logo is shown.
        if (isInEditMode) {
            showLogo(true)
            setLogo(context.getDrawable(R.drawable.quavevan_logo)!!)
        }
    }

    /**
     * Tells the view whether the [logo] should be drawn or not.
     */
    fun showLogo(show: Boolean) {
        // This takes effect on the next draw, because no invalidate is requested here.
        showLogo = show
    }

    fun setLogo(res: Int) {
        this.setLogo(ResourcesCompat.getDrawable(resources, res, context.theme)!!)
    }

    fun setLogo(logo: Drawable) {
        this.logo = logo
        dirty = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (!showLogo || logo == null) {
            super.onDraw(canvas)
        } else {
            if (dirty) {
                updateLogoBounds()
                dirty = false
            }
            logo!!.draw(canvas)
        }
    }

    private fun updateLogoBounds() {
        if (logo == null) {
            return
        }
        // Fits the logo to the view height without enlarging it and keeps its aspect ratio. A
        // 200x100 logo in a 60px-tall view gets height 60, top 0 and width 200*60/100 = 120. In a
        // 150px view it stays 100 high, with top (150-100)/2 = 25.
        val logoHeight = Math.min(height, logo!!.intrinsicHeight)
        val top = (height - logoHeight) / 2
        val width = logo!!.intrinsicWidth * logoHeight / logo!!.intrinsicHeight
        logo?.setBounds(0, top, width, top + logoHeight)
    }
}
