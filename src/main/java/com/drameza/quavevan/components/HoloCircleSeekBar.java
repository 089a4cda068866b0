/*
 * Draws a ring and a thumb on it, and turns touches into a thumb position. onDraw uses only the
 * angle field. A touch sets the angle and derives the value from it, and then tells the listener
 * if one is set. setInitPosition stores both as given and does not check that they agree. getValue
 * returns the last value from either path.
 */
package com.drameza.quavevan.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular seek bar. The thumb sits at an angle in radians as Math.atan2 gives it on screen (0 at
 * three o'clock, growing clockwise). A drag sets the angle and a value from 0 to 100, counted
 * clockwise from twelve o'clock.
 */
public class HoloCircleSeekBar extends View {

    public interface OnCircleSeekBarChangeListener {
        void onProgressChanged(HoloCircleSeekBar seekBar, int value, boolean fromUser);
    }

    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private OnCircleSeekBarChangeListener listener;
    private boolean enabled = true;
    private int value;
    /**
     * Starts at -π/2, the top of the ring, which is where value 0 sits.
     */
    private float angle = (float) -Math.PI / 2;

    public HoloCircleSeekBar(Context context) {
        this(context, null);
    }

    public HoloCircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        thumbPaint.setColor(Color.DKGRAY);
    }

    public void setOnSeekBarChangeListener(OnCircleSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setIsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Places the thumb without telling the listener.
     */
    public void setInitPosition(int value, float angle) {
        this.value = value;
        this.angle = angle;
        invalidate();
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, touches are not consumed, so they go on to the views behind.
        if (!enabled)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Angle from the view's centre to the touch. atan2 gives -π to π, and because
                // screen y grows downward, positive angles run clockwise.
                angle = (float) Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f);
                // Degrees clockwise from twelve o'clock, 0 to 360.
                double degrees = (Math.toDegrees(angle) + 450) % 360;
                // Worked: a touch at three o'clock gives angle 0, degrees (0+450)%360 = 90, value
                // round(0.25×100) = 25. A touch at twelve gives (-90+450)%360 = 0, value 0. A
                // touch just left of twelve, 359.6°, rounds to 100.
                value = (int) Math.round(degrees / 360 * MAX);
                invalidate();
                if (listener != null)
                    listener.onProgressChanged(this, value, true);
                return true;
        }
        // Up, cancel and other actions are also consumed, but they leave the angle and value
        // unchanged.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb radius is a twelfth of the smaller side. The ring is inset by that amount so
        // the thumb stays inside the view.
        float thumb = Math.min(getWidth(), getHeight()) / 12f;
        ringPaint.setStrokeWidth(thumb / 2);
        bounds.set(thumb, thumb, getWidth() - thumb, getHeight() - thumb);
        canvas.drawOval(bounds, ringPaint);
        // The thumb centre lies on the oval, so in a view that is not square the thumb follows an
        // ellipse.
        float x = bounds.centerX() + (float) Math.cos(angle) * bounds.width() / 2;
        float y = bounds.centerY() + (float) Math.sin(angle) * bounds.height() / 2;
        canvas.drawCircle(x, y, thumb, thumbPaint);
    }
}
