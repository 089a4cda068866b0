// Stand-in for Google Play services maps (CircleOptions): the centre, radius (metres) and look of a circle; not the real library.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class CircleOptions {
    LatLng center;
    double radius;
    float strokeWidth = 10f, zIndex;
    int strokeColor = 0xff000000, fillColor;
    boolean visible = true, clickable;
    List<PatternItem> strokePattern;

    public CircleOptions center(LatLng c) { center = c; return this; }
    public CircleOptions radius(double r) { radius = r; return this; }
    public CircleOptions strokeWidth(float w) { strokeWidth = w; return this; }
    public CircleOptions strokeColor(int c) { strokeColor = c; return this; }
    public CircleOptions fillColor(int c) { fillColor = c; return this; }
    public CircleOptions zIndex(float z) { zIndex = z; return this; }
    public CircleOptions visible(boolean v) { visible = v; return this; }
    public CircleOptions clickable(boolean c) { clickable = c; return this; }
    public CircleOptions strokePattern(List<PatternItem> p) { strokePattern = p; return this; }

    public LatLng getCenter() { return center; }
    public double getRadius() { return radius; }
    public float getStrokeWidth() { return strokeWidth; }
    public int getStrokeColor() { return strokeColor; }
    public int getFillColor() { return fillColor; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public boolean isClickable() { return clickable; }
    public List<PatternItem> getStrokePattern() { return strokePattern; }

    CircleOptions copy() {
        return new CircleOptions().center(center).radius(radius).strokeWidth(strokeWidth).strokeColor(strokeColor).fillColor(fillColor)
                .zIndex(zIndex).visible(visible).clickable(clickable).strokePattern(strokePattern == null ? null : new ArrayList<>(strokePattern));
    }
}
