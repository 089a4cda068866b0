// Stand-in for MapScaleView (MapScaleView): works out a round distance that fits the view's width at the map's zoom
// and latitude, and draws it as a bar with its text; not the real library.
package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapScaleView extends View {
    private static final double EQUATOR_METRES = 40075016.686;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float zoom = -1;
    private double latitude;

    public MapScaleView(Context context) { this(context, null); }
    public MapScaleView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public MapScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void update(float zoom, double latitude) {
        this.zoom = zoom;
        this.latitude = latitude;
        invalidate();
    }

    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        int h = Math.round(paint.getTextSize() * 1.6f + paint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(Math.round(100 * getResources().getDisplayMetrics().density), widthSpec), resolveSize(h, heightSpec));
    }

    @Override protected void onDraw(Canvas c) {
        int maxPx = getWidth() - getPaddingLeft() - getPaddingRight();
        if (zoom < 0 || maxPx <= 0) return;
        // metres per pixel of a map whose world is 256 dp wide at zoom 0
        double metresPerPx = EQUATOR_METRES * Math.cos(Math.toRadians(latitude)) / (256 * getResources().getDisplayMetrics().density * Math.pow(2, zoom));
        double maxMetres = metresPerPx * maxPx, metres = Math.pow(10, Math.floor(Math.log10(maxMetres)));
        if (metres * 5 <= maxMetres) metres *= 5; else if (metres * 2 <= maxMetres) metres *= 2;
        String text = metres >= 1000 ? Math.round(metres / 1000) + " km" : Math.round(metres) + " m";
        float len = (float) (metres / metresPerPx), y = getPaddingTop() + paint.getTextSize();
        c.drawText(text, getPaddingLeft(), y, paint);
        y += paint.getTextSize() * 0.4f;
        c.drawLine(getPaddingLeft(), y, getPaddingLeft() + len, y, paint);
    }
}
