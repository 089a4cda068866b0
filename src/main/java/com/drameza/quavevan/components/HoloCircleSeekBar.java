package com.drameza.quavevan.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular slider with values 0..MAX, 0 at the top and growing clockwise. Dragging the ring sets
 * the value and reports it with fromUser true; setInitPosition places it without a report.
 */
public class HoloCircleSeekBar extends View {

    public static final int MAX = 100;

    public interface OnCircleSeekBarChangeListener {
        void onProgressChanged(HoloCircleSeekBar seekBar, int value, boolean fromUser);
    }

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCircleSeekBarChangeListener listener;
    private boolean enabled = true;
    private int value;

    public HoloCircleSeekBar(Context context) {
        this(context, null);
    }

    public HoloCircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(6 * density);
        ring.setColor(Color.LTGRAY);
        arc.set(ring);
        arc.setColor(Color.parseColor("#1565C0"));
        thumb.setColor(Color.parseColor("#0D47A1"));
    }

    public void setIsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Places the slider at value; angle is the caller's matching position (radians), unused here. */
    public void setInitPosition(int value, float angle) {
        this.value = Math.max(0, Math.min(MAX, value));
        invalidate();
    }

    public void setValue(int value) {
        setValue(value, false);
    }

    public int getValue() {
        return value;
    }

    public void setOnSeekBarChangeListener(OnCircleSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private void setValue(int value, boolean fromUser) {
        this.value = Math.max(0, Math.min(MAX, value));
        invalidate();
        if (listener != null) listener.onProgressChanged(this, this.value, fromUser);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - thumb.getStrokeWidth() - 12 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        canvas.drawCircle(cx, cy, r, ring);
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, 360f * value / MAX, false, arc);
        double a = Math.toRadians(360.0 * value / MAX - 90);
        canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), 10 * getResources().getDisplayMetrics().density, thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return false;
        getParent().requestDisallowInterceptTouchEvent(true);
        double deg = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 90;
        if (deg < 0) deg += 360;
        int v = (int) Math.round(deg * MAX / 360);
        if (v != value) setValue(v, true);
        return true;
    }
}
