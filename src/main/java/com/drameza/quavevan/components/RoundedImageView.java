/*
 * Clips the canvas to a rounded rectangle that covers the whole view and only then lets ImageView
 * draw, so everything it draws is cut at the corners. The path and rectangle fields are reused on
 * each draw.
 */
package com.drameza.quavevan.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.drameza.quavevan.utils.DisplayUtils;

/**
 * ImageView whose corners are rounded with an 8dp radius.
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = DisplayUtils.dpToPx(8);
        bounds.set(0, 0, getWidth(), getHeight());
        // The path is reset on each draw, since the size may have changed, and otherwise each draw
        // would add another rounded rectangle to it.
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The clip has to be set before super.onDraw, because a clip affects only what is drawn
        // after it.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
