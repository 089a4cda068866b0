/*
 * Paints its text twice per draw to outline it: first with the paint in stroke mode in
 * strokeColor, then filled in the view's own text color over the top. Width, color, join and miter
 * default from the fields and may be overridden from XML, but only when the stroke color attribute
 * is present.
 */
package com.drameza.quavevan.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

import com.drameza.quavevan.R

class OutlineTextView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : AppCompatTextView(context, attrs, defStyle) {

    private var drawing = false

    var strokeWidth = 1f
    var strokeColor = 0xdf000000.toInt()
    var strokeJoin = Paint.Join.MITER
    var strokeMiter = 10f

    init {
        if (attrs != null) {
            val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.OutlineTextView)

            // The other stroke attributes are read only when the stroke color is set; otherwise
            // all defaults stay.
            if (typedArray.hasValue(R.styleable.OutlineTextView_outlineStrokeColor)) {
                // getDimensionPixelSize gives whole pixels, so the defaults pass as 1 and 10 and
                // any fraction in the attribute is lost.
                strokeWidth = typedArray.getDimensionPixelSize(R.styleable.OutlineTextView_outlineStrokeWidth,
                        strokeWidth.toInt()).toFloat()
                strokeColor = typedArray.getColor(R.styleable.OutlineTextView_outlineStrokeColor,
                        strokeColor)
                strokeMiter = typedArray.getDimensionPixelSize(R.styleable.OutlineTextView_outlineStrokeMiter,
                        strokeMiter.toInt()).toFloat()

                // 0 or a missing value gives MITER, 1 BEVEL, 2 ROUND; any other value also falls
                // back to MITER.
                strokeJoin = when (typedArray.getInt(R.styleable.OutlineTextView_outlineStrokeJoin, 0)) {
                    1 -> Paint.Join.BEVEL
                    2 -> Paint.Join.ROUND
                    else -> Paint.Join.MITER
                }

                invalidate()
            }

            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Returns at once if entered again while a two-pass draw is still running.
        if (drawing) {
            return
        }

        drawing = true

        // Saved first because the next steps switch the text color to strokeColor and it must be
        // restored for the fill pass.
        val currentTextColor = currentTextColor
        val paint = getPaint()

        super.setTextColor(strokeColor)
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = strokeJoin
        paint.strokeMiter = strokeMiter
        paint.strokeWidth = strokeWidth
        super.onDraw(canvas)

        // Fill is drawn second so it covers the inner half of the stroke, leaving only the outer
        // edge visible.
        paint.style = Paint.Style.FILL
        super.setTextColor(currentTextColor)
        super.onDraw(canvas)

        drawing = false
    }
}
